/*
 * The yes button calls onTaxiRequestConfirmed and the no button calls onTaxiRequestCanceled on the
 * listener given by setListener; each button then dismisses the dialog.
 */
package com.selteria.client.fragment.taxirequest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.selteria.client.R;

/**
 * Asks the user to confirm the taxi request before it is sent.
 */
public class TaxiRequestConfirmationDialog extends DialogFragment {

    public interface TaxiRequestConfirmationDialogListener {
        void onTaxiRequestConfirmed();

        void onTaxiRequestCanceled();
    }

    /**
     * This must be set before a button is tapped, because both handlers call it without a null
     * check. It is a plain field, so an instance the framework recreates starts without it.
     */
    private TaxiRequestConfirmationDialogListener listener;

    public void setListener(TaxiRequestConfirmationDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setTitle(getResources().getString(R.string.taxi_request_confirmation_dialog_title));
        alertDialogBuilder.setMessage(getResources().getString(R.string.taxi_request_confirmation_dialog_content));

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is told before dismiss(), so its own code runs while the dialog is
                // still showing.
                listener.onTaxiRequestConfirmed();
                dialog.dismiss();
            }
        });

        // Back or an outside tap closes the dialog without reaching either callback, so
        // onTaxiRequestCanceled does not fire on every way the dialog can end.
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.btn_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onTaxiRequestCanceled();
                dialog.dismiss();
            }
        });

        return alertDialogBuilder.create();
    }
}
