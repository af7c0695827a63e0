package com.selteria.client.fragment.taxirequest;

/**
 * Holds the taxi request fragment for the callback of a submitted taxi request.
 */
class TaxiRequestSubmitHandler {

    final TaxiRequestFragment fragment;

    TaxiRequestSubmitHandler(final TaxiRequestFragment fragment) {
        this.fragment = fragment;
    }
}
