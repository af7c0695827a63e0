/*
 * Client for point-of-interest endpoints: update timestamps, shallow and deep POI data, business
 * details, subscription changes, and reports of email or phone actions. Every method wraps the
 * inherited API URL and user id, plus any business id or coordinates, in a request object and
 * passes it to the SpiceManager. Nothing is returned directly; results and failures reach the
 * supplied RequestListener asynchronously.
 */
package com.lorrevan.webservice;

import com.lorrevan.webservice.request.poi.DeepPOIDataRequest;
import com.lorrevan.webservice.request.poi.EmailActionRequest;
import com.lorrevan.webservice.request.poi.LastPOIUpdateRequest;
import com.lorrevan.webservice.request.poi.POIBusinessDetailsRequest;
import com.lorrevan.webservice.request.poi.POIBusinessSubscribeRequest;
import com.lorrevan.webservice.request.poi.POIBusinessUnsubscribeRequest;
import com.lorrevan.webservice.request.poi.PhoneActionRequest;
import com.lorrevan.webservice.request.poi.ShallowPOIDataRequest;
import com.lorrevan.webservice.response.POIBusinessDetailsResponse;
import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.lorrevan.webservice.response.poi.LastPOIUpdateResponse;
import com.lorrevan.webservice.response.poi.POIDataResponse;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

public class POIWebService extends WebService {

    public POIWebService(String apiUrl, String userId, SpiceManager spiceManager) {
        super(apiUrl, userId, spiceManager);
    }

    /**
     * Requests only the last-update timestamp, delivered as a LastPOIUpdateResponse rather than as
     * POI data itself.
     */
    public void fetchLastPOIUpdateTimestamp(RequestListener<LastPOIUpdateResponse> responseListener) {
        spiceManager.execute(new LastPOIUpdateRequest(apiUrl, userId), responseListener);
    }

    /**
     * Unlike the other methods, this one takes the listener first. Latitude and longitude are
     * strings handed to the request unparsed, so their format is whatever the request expects.
     */
    public void fetchShallowPOIData(RequestListener<POIDataResponse> responseListener, String latitude, String longitude) {
        spiceManager.execute(new ShallowPOIDataRequest(apiUrl, userId, latitude, longitude), responseListener);
    }

    /**
     * Shares POIDataResponse with the shallow fetch but sends no coordinates, only the API URL and
     * user id.
     */
    public void fetchDeepPOIData(RequestListener<POIDataResponse> responseListener) {
        spiceManager.execute(new DeepPOIDataRequest(apiUrl, userId), responseListener);
    }

    public void fetchBusinessDetails(int bizId, RequestListener<POIBusinessDetailsResponse> responseListener) {
        spiceManager.execute(new POIBusinessDetailsRequest(apiUrl, userId, bizId), responseListener);
    }

    /**
     * Unsubscribe and subscribe differ only in their request class, and both report through
     * SimpleAPIResponse.
     */
    public void unSubscribeBusiness(int businessId, RequestListener<SimpleAPIResponse> responseListener) {
        spiceManager.execute(new POIBusinessUnsubscribeRequest(apiUrl, userId, businessId), responseListener);
    }

    public void subscribeBusiness(int businessId, RequestListener<SimpleAPIResponse> responseListener) {
        spiceManager.execute(new POIBusinessSubscribeRequest(apiUrl, userId, businessId), responseListener);
    }

    /**
     * The email and phone reports mirror each other, differing only in request class, and both
     * yield a SimpleAPIResponse.
     */
    public void reportEmailAction(int businessId, RequestListener<SimpleAPIResponse> responseListener) {
        spiceManager.execute(new EmailActionRequest(apiUrl, userId, businessId), responseListener);
    }

    public void reportPhoneAction(int businessId, RequestListener<SimpleAPIResponse> responseListener) {
        spiceManager.execute(new PhoneActionRequest(apiUrl, userId, businessId), responseListener);
    }
}
