/*
 * Fetches a telephone number tied to a position. getTelephone wraps an android.location.Location
 * in a request, together with the inherited API URL, user id and failure listener. The shared
 * SpiceManager runs that request asynchronously and reports to the caller's listener.
 */
package com.selteria.client.webservices.call;

import android.location.Location;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.backend.api.call.response.LocationRelatedTelephoneAPIResponse;
import com.selteria.client.backend.spicerequest.call.CallUsTelephoneRequest;
import com.selteria.client.webservices.BackendService;
import com.selteria.client.webservices.OnWSRequestFailureListener;

public class CallUsBackendService extends BackendService {

    public CallUsBackendService(String apiUrl,
                                String userId,
                                SpiceManager spiceManager,
                                OnWSRequestFailureListener onWSRequestFailureListener) {
        super(apiUrl, userId, spiceManager, onWSRequestFailureListener);
    }

    /**
     * Takes the platform Location type, not the app's model Location used by the booking service,
     * so a location-manager fix can be passed directly.
     */
    public void getTelephone(final Location location, final RequestListener<LocationRelatedTelephoneAPIResponse> requestListenerTelephone) {
        spiceManager.execute(
                new CallUsTelephoneRequest(apiUrl,
                        userId,
                        location,
                        onWSRequestFailureListener),
                requestListenerTelephone);
    }
}
