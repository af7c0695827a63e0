/*
 * Fetches the user's default delivery details for orders through a request run on the
 * SpiceManager.
 */
package com.lorrevan.webservice;

import com.lorrevan.webservice.request.DeliverInfoRequest;
import com.lorrevan.webservice.response.DeliveryInfoResponse;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

public class UserPreferencesWebService extends WebService {

    public UserPreferencesWebService(String apiUrl, String userId, SpiceManager spiceManager) {
        super(apiUrl, userId, spiceManager);
    }

    public void fetchDefaultOrderDeliveryInfo(RequestListener<DeliveryInfoResponse> responseListener) {
        // The request carries only the API URL and user id, and the result arrives asynchronously
        // in responseListener.
        spiceManager.execute(new DeliverInfoRequest(apiUrl, userId), responseListener);
    }

}
