/*
 * Dialog button listener whose click only dismisses its dialog; it keeps a
 * TaxiRequestDialogHandler reference.
 */
package com.selteria.client.fragment.taxirequest;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final TaxiRequestDialogHandler handler;

    CancelDialogListener(final TaxiRequestDialogHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

}
