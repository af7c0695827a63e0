package com.selteria.client.fragment.taxirequest;

/**
 * Holds the taxi request fragment for the listeners of its dialogs.
 */
class TaxiRequestDialogHandler {

    final TaxiRequestFragment fragment;

    TaxiRequestDialogHandler(final TaxiRequestFragment fragment) {
        this.fragment = fragment;
    }
}
