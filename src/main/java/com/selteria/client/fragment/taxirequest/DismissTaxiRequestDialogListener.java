/*
 * Dialog button listener that only dismisses its dialog; it keeps a TaxiRequestCancelHandler and
 * does not act on it.
 */
package com.selteria.client.fragment.taxirequest;

import android.content.DialogInterface;

class DismissTaxiRequestDialogListener implements DialogInterface.OnClickListener {

    final TaxiRequestCancelHandler handler;

    DismissTaxiRequestDialogListener(final TaxiRequestCancelHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }


}
