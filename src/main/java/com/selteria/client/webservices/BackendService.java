/*
 * Base for the web-service wrappers: it holds the API URL, user id, RoboSpice manager and failure
 * listener, which each subclass passes into every request it builds and executes.
 */
package com.selteria.client.webservices;

import com.octo.android.robospice.SpiceManager;

public class BackendService {

    protected final OnWSRequestFailureListener onWSRequestFailureListener;

    protected String apiUrl;
    protected String userId;

    protected SpiceManager spiceManager;

    public BackendService(String apiUrl,
                          String userId,
                          SpiceManager spiceManager,
                          OnWSRequestFailureListener onWSRequestFailureListener) {
        this.spiceManager = spiceManager;
        this.apiUrl = apiUrl;
        this.userId = userId;
        this.onWSRequestFailureListener = onWSRequestFailureListener;
    }

}
