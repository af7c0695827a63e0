/*
 * Passes the requirement text picked in SpecialRequirementDialog to
 * TaxiRequestFragment.applySpecialRequirement, on the fragment reached through the handler's
 * owner.
 */
package com.selteria.client.fragment.taxirequest;

import com.selteria.client.dialog.taxirequest.SpecialRequirementDialog;

class RequirementSelectionListener implements SpecialRequirementDialog.SpecialRequirementSelectionListener {

    final TaxiRequirementHandler handler;

    RequirementSelectionListener(final TaxiRequirementHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onRequirementSelected(final String requirements) {
        TaxiRequestFragment.applySpecialRequirement(this.handler.owner.fragment, requirements);
    }
}
