/*
 * Wraps the on-demand taxi calls: requesting a taxi at a position, checking availability,
 * cancelling and rating. Each method builds one RoboSpice request from the inherited API URL, user
 * id and failure listener plus its own arguments. It executes that request on the shared
 * SpiceManager, whose result reaches the given listener later. No state is kept here between
 * calls, so nothing in this class makes sure a taxi was requested before it is cancelled or rated.
 */
package com.selteria.client.webservices.taxi;

import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.backend.api.taxi.response.CheckAvailableTaxiAPIResponse;
import com.selteria.client.backend.api.taxi.response.RequestTaxiAPIResponse;
import com.selteria.client.backend.spicerequest.taxi.CancelTaxiRequest;
import com.selteria.client.backend.spicerequest.taxi.CheckAvailableTaxiRequest;
import com.selteria.client.backend.spicerequest.taxi.RateTaxiRequest;
import com.selteria.client.backend.spicerequest.taxi.RequestTaxiRequest;
import com.selteria.client.webservices.BackendService;
import com.selteria.client.webservices.OnWSRequestFailureListener;

public class TaxiBackendService extends BackendService {

    public TaxiBackendService(String apiUrl,
                              String userId,
                              SpiceManager spiceManager,
                              OnWSRequestFailureListener onWSRequestFailureListener) {
        super(apiUrl, userId, spiceManager, onWSRequestFailureListener);
    }

    /**
     * The rate goes into RateTaxiRequest before the user id, an order unlike the other requests;
     * the int is passed as given, with no range check here.
     */
    public void rateTaxi(final int rate, RequestListener<SimpleAPIResponse> requestListenerTaxiRateResponse) {
        spiceManager.execute(
                new RateTaxiRequest(apiUrl, rate, userId, onWSRequestFailureListener),
                requestListenerTaxiRateResponse);
    }

    /**
     * Sends the current position and the special requirement; specialRequirement is passed as
     * given, with no null or empty check here.
     */
    public void requestTaxi(LatLng currentLatLng, String specialRequirement, RequestListener<RequestTaxiAPIResponse> requestListenerTaxiRequest) {
        spiceManager.execute(
                new RequestTaxiRequest(apiUrl, userId, currentLatLng, specialRequirement, onWSRequestFailureListener),
                requestListenerTaxiRequest);
    }

    /**
     * Takes no position; the request carries only the API URL, user id and failure listener.
     */
    public void checkAvailableTaxi(RequestListener<CheckAvailableTaxiAPIResponse> requestListenerCheckAvailableTaxi) {
        spiceManager.execute(
                new CheckAvailableTaxiRequest(apiUrl, userId, onWSRequestFailureListener),
                requestListenerCheckAvailableTaxi);
    }

    /**
     * Carries no taxi or booking id, unlike BookingBackendService.cancelBooking, so on this side
     * the user id alone identifies what is cancelled.
     */
    public void cancelTaxi(RequestListener<SimpleAPIResponse> requestListenerTaxiCancel) {
        spiceManager.execute(
                new CancelTaxiRequest(apiUrl, userId, onWSRequestFailureListener),
                requestListenerTaxiCancel);
    }
}
