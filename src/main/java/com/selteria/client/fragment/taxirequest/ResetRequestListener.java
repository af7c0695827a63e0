/*
 * Dialog button listener that resets the taxi request state and clears its in-progress flag on the
 * handler's fragment. It then closes the dialog.
 */
package com.selteria.client.fragment.taxirequest;

import android.content.DialogInterface;

class ResetRequestListener implements DialogInterface.OnClickListener {

    final TaxiRequestDialogHandler handler;

    ResetRequestListener(final TaxiRequestDialogHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        TaxiRequestFragment.resetRequestState(this.handler.fragment);
        TaxiRequestFragment.setRequestInProgress(this.handler.fragment, false);
        dialog.dismiss();
    }

}
