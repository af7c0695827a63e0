/*
 * Sends the two user-management calls, registering a user by first name and phone and activating
 * the app with a code, as RoboSpice requests. Each request is built from the API URL, user id and
 * failure listener that the constructor hands to the inherited base class. Each call's result goes
 * to the listener the caller supplies.
 */
package com.selteria.client.webservices.um;

import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.backend.api.user.UserRegistrationAPIResponse;
import com.selteria.client.backend.spicerequest.user.AppActivationRequest;
import com.selteria.client.backend.spicerequest.user.UserRegistrationRequest;
import com.selteria.client.webservices.BackendService;
import com.selteria.client.webservices.OnWSRequestFailureListener;

public class AppManagementBackendService extends BackendService {

    public AppManagementBackendService(String apiUrl,
                                       String userId,
                                       SpiceManager spiceManager,
                                       OnWSRequestFailureListener onWSRequestFailureListener) {
        super(apiUrl, userId, spiceManager, onWSRequestFailureListener);
    }

    /**
     * Returns at once, because spiceManager.execute runs the request in the background and the
     * outcome reaches requestListener. The shared onWSRequestFailureListener also goes into the
     * request itself, so failures can be reported through both.
     */
    public void registerUser(final String firstname,
                             final String phone,
                             final RequestListener<UserRegistrationAPIResponse> requestListener) {
        spiceManager.execute(
                new UserRegistrationRequest(apiUrl,
                        userId,
                        firstname,
                        phone,
                        onWSRequestFailureListener),
                requestListener);
    }

    /**
     * Works like registerUser. Only the code varies, and the answer is a plain SimpleAPIResponse
     * rather than a registration response.
     */
    public void activateUser(final String code, final RequestListener<SimpleAPIResponse> requestListener) {
        spiceManager.execute(
                new AppActivationRequest(apiUrl,
                        userId,
                        code,
                        onWSRequestFailureListener),
                requestListener);
    }
}
