/*
 * Tells the server which locale the user prefers. setLocale packs the locale string with the
 * inherited API URL, user id and failure listener into a request, which the shared SpiceManager
 * executes asynchronously.
 */
package com.selteria.client.webservices.locale;

import com.lorrevan.webservice.response.MessageAPIResponse;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.backend.spicerequest.locale.LocaleRequest;
import com.selteria.client.webservices.BackendService;
import com.selteria.client.webservices.OnWSRequestFailureListener;

public class LocaleBackendService extends BackendService {

    public LocaleBackendService(String apiUrl,
                                String userId,
                                SpiceManager spiceManager,
                                OnWSRequestFailureListener onWSRequestFailureListener) {
        super(apiUrl, userId, spiceManager, onWSRequestFailureListener);
    }

    /**
     * The locale string goes into the request as given, with no format check here; the reply is a
     * generic MessageAPIResponse.
     */
    public void setLocale(final String locale, RequestListener<MessageAPIResponse> requestListener) {
        spiceManager.execute(
                new LocaleRequest(
                        apiUrl,
                        userId,
                        locale,
                        onWSRequestFailureListener),
                requestListener);
    }
}
