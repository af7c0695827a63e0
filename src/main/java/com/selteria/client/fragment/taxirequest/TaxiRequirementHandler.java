package com.selteria.client.fragment.taxirequest;

/**
 * Holds the dialog handler the special requirement selection belongs to.
 */
class TaxiRequirementHandler {

    final TaxiRequestDialogHandler owner;

    TaxiRequirementHandler(final TaxiRequestDialogHandler owner) {
        this.owner = owner;
    }
}
