/*
 * Dialog button listener that places a phone call to a fixed number. It dismisses the dialog and
 * starts an ACTION_CALL intent for a "tel:" URI built from the trimmed number. It then hides the
 * progress shown by the taxi request controller fragment.
 */
package com.selteria.client.fragment.taxirequest;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selteria.client.fragment.taxirequest.controller.TaxiRequestControllerFragment;

class CallTelephoneListener implements DialogInterface.OnClickListener {

    final TaxiRequestDialogHandler handler;
    final String telephone;

    CallTelephoneListener(final TaxiRequestDialogHandler handler, final String telephone) {
        this.handler = handler;
        this.telephone = telephone;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        final String uri = "tel:" + telephone.trim();
        // ACTION_CALL dials at once without showing the dialer, which Android allows only with the
        // CALL_PHONE permission.
        final Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(uri));
        handler.fragment.startActivity(intent);
        final TaxiRequestControllerFragment controllerFragment = (TaxiRequestControllerFragment) TaxiRequestFragment.getControllerFragment(handler.fragment);
        // The call runs in another app, so the progress indicator is hidden here.
        controllerFragment.hideProgress();
    }

}
