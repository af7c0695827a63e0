/*
 * Handles the backend reply to a taxi request. Any successful transport reply may carry a cancel
 * message, which is stored on the request fragment before the result is checked. An accepted
 * request shows the "searching taxi" status and notifies the request controller. A rejected
 * request or a transport failure shows the same toast and hides the controller's progress
 * indicator.
 */
package com.selteria.client.fragment.taxirequest;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.R;
import com.selteria.client.backend.api.taxi.response.RequestTaxiAPIResponse;
import com.selteria.client.fragment.taxirequest.controller.TaxiRequestControllerFragment;

class TaxiRequestCallback implements RequestListener<RequestTaxiAPIResponse> {

    final TaxiRequestSubmitHandler handler;
    final TaxiRequestControllerFragment controllerFragment;

    TaxiRequestCallback(final TaxiRequestSubmitHandler handler, final TaxiRequestControllerFragment fragment) {
        this.handler = handler;
        this.controllerFragment = fragment;
    }

    @Override
    public void onRequestSuccess(final RequestTaxiAPIResponse response) {
        // The cancel message is stored whether or not the request was accepted.
        if (response.getDetailedData().hasCancelMessage()) {
            TaxiRequestFragment.setCancelMessage(this.handler.fragment, response.getDetailedData().getCancelMessage());
        }
        if (response.isSuccess()) {
            TaxiRequestFragment.showStatusMessage(this.handler.fragment, this.handler.fragment.getResources().getString(
                    R.string.searching_taxi));
            // On success the progress indicator is left showing; moving on from the "searching"
            // state is left to the request controller.
            TaxiRequestFragment.getRequestController(this.handler.fragment).onSuccessfulTaxiRequest();
        } else {
            TaxiRequestFragment.ToastFactory.buildTCRequestUnsuccessful(this.handler.fragment.getActivity()).show();
            this.controllerFragment.hideProgressIndicator();
        }
    }

    @Override
    public void onRequestFailure(final SpiceException spiceException) {
        TaxiRequestFragment.ToastFactory.buildTCRequestUnsuccessful(this.handler.fragment.getActivity()).show();
        // Same handling as a rejected request, so the user sees one message for both cases.
        this.controllerFragment.hideProgressIndicator();
    }
}
