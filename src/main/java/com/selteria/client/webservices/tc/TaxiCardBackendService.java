/*
 * Wraps the taxi card account calls: sign-up with a PIN, changing the PIN, and fetching billing or
 * balance. Each method puts its PIN arguments, with the inherited API URL, user id and failure
 * listener, into a RoboSpice request. It executes that request on the shared SpiceManager, which
 * delivers the typed response to the caller's listener. PINs are passed on as given; none is
 * checked or stored here.
 */
package com.selteria.client.webservices.tc;

import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.backend.api.tc.response.AmountUpdateAPIResponse;
import com.selteria.client.backend.api.tc.response.BillingUpdateAPIResponse;
import com.selteria.client.backend.spicerequest.tc.AmountUpdateRequest;
import com.selteria.client.backend.spicerequest.tc.BillingUpdateRequest;
import com.selteria.client.backend.spicerequest.tc.PINChangeRequest;
import com.selteria.client.backend.spicerequest.tc.TCSignUpRequest;
import com.selteria.client.webservices.BackendService;
import com.selteria.client.webservices.OnWSRequestFailureListener;

public class TaxiCardBackendService extends BackendService {

    public TaxiCardBackendService(String apiUrl,
                                  String userId,
                                  SpiceManager spiceManager,
                                  OnWSRequestFailureListener onWSRequestFailureListener) {
        super(apiUrl, userId, spiceManager, onWSRequestFailureListener);
    }

    /**
     * Both PINs go into one request, old then new, so swapping the arguments would send them
     * reversed; the reply is a plain SimpleAPIResponse.
     */
    public void changePIN(final String oldPIN,
                          final String newPIN,
                          RequestListener<SimpleAPIResponse> requestListenerPINChangeResponse) {

        spiceManager.execute(new PINChangeRequest(
                apiUrl,
                userId,
                oldPIN,
                newPIN,
                onWSRequestFailureListener),
                requestListenerPINChangeResponse);
    }

    /**
     * Sign-up takes only the chosen PIN and gets back a plain SimpleAPIResponse.
     */
    public void signUp(final String pin, RequestListener<SimpleAPIResponse> requestListenerTaxiCardSignUp) {

        spiceManager.execute(new TCSignUpRequest(
                apiUrl,
                userId,
                pin,
                onWSRequestFailureListener), requestListenerTaxiCardSignUp);

    }

    /**
     * The PIN is needed on every billing fetch, and each call sends a new request because nothing
     * is cached in this class.
     */
    public void getBilling(String pin, RequestListener<BillingUpdateAPIResponse> requestListenerBillingUpdate) {
        spiceManager.execute(
                new BillingUpdateRequest(apiUrl, userId, pin, onWSRequestFailureListener),
                requestListenerBillingUpdate);
    }

    /**
     * Balance lookup likewise needs the PIN on every call; it returns an AmountUpdateAPIResponse,
     * a type distinct from the billing response.
     */
    public void fetchBalance(String pin, RequestListener<AmountUpdateAPIResponse> requestListenerTaxiCardAmountUpdate) {
        spiceManager.execute(new AmountUpdateRequest(
                apiUrl,
                userId,
                pin,
                onWSRequestFailureListener), requestListenerTaxiCardAmountUpdate);
    }
}
