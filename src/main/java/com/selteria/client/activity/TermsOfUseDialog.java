/*
 * Shows a two-button dialog with the terms of use, with the app name placed into the content text,
 * and reports the user's choice to a listener. setListener must be called before either button is
 * pressed, because both button handlers call the listener directly.
 */
package com.selteria.client.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.selteria.client.R;

public class TermsOfUseDialog extends DialogFragment {
    public static final String TAG = "TermsOfUseDialog";

    /**
     * One method is called per button press, before the dialog is dismissed.
     */
    public interface TermsOfUseListener {
        void onTermsOfUseAccepted();

        void onTermsOfUseRejected();
    }

    /**
     * Plain field, not kept in arguments or saved state, so whoever shows the dialog sets it.
     */
    private TermsOfUseListener listener;

    public void setListener(TermsOfUseListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // Set title and details for the terms of service
        alertDialogBuilder.setTitle(
                getResources().getString(R.string.terms_of_use_question_dialog_title));
        // The content string resource is a format pattern whose placeholder receives the app name.
        String termsOfServiceDetails = String.format(
                getResources().getString(R.string.terms_of_use_question_dialog_content),
                getResources().getString(R.string.app_name));
        alertDialogBuilder.setMessage(termsOfServiceDetails);

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.terms_of_use_question_dialog_agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onTermsOfUseAccepted();
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.terms_of_use_question_dialog_disagree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onTermsOfUseRejected();
                dialog.dismiss();
            }
        });

        return alertDialogBuilder.create();
    }
}
