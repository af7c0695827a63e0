/*
 * Retrieves texts for social sharing from the server. fetchSocialShareTexts builds a request from
 * only the inherited API URL, user id and failure listener. The shared SpiceManager runs it
 * asynchronously and delivers a SocialShareResponse to the listener.
 */
package com.selteria.client.webservices.social;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.backend.api.social.response.SocialShareResponse;
import com.selteria.client.backend.spicerequest.social.SocialShareRequest;
import com.selteria.client.webservices.BackendService;
import com.selteria.client.webservices.OnWSRequestFailureListener;

public class SocialShareWebService extends BackendService {

    public SocialShareWebService(String apiUrl,
                                 String userId,
                                 SpiceManager spiceManager,
                                 OnWSRequestFailureListener onWSRequestFailureListener) {
        super(apiUrl, userId, spiceManager, onWSRequestFailureListener);
    }

    /**
     * Takes no arguments beyond the listener, so the only caller-specific input is the user id
     * held by this service.
     */
    public void fetchSocialShareTexts(RequestListener<SocialShareResponse> requestListener) {
        spiceManager.execute(
                new SocialShareRequest(
                        apiUrl,
                        userId,
                        onWSRequestFailureListener
                ),
                requestListener
        );
    }


}
