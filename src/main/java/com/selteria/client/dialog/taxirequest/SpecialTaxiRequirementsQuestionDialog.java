/*
 * The yes and no buttons report true or false to the listener given by setListener, and each then
 * dismisses the dialog.
 */
package com.selteria.client.dialog.taxirequest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.selteria.client.R;

/**
 * Asks the user whether the taxi must meet special requirements.
 */
public class SpecialTaxiRequirementsQuestionDialog extends DialogFragment {

  public interface SpecialTaxiRequirementsQuestionListener {
    void hasClientSpecialRequirements(boolean hasRequirements);
  }

  /**
   * This must be set before either button is tapped, because both click handlers call it without a
   * null check. It lives only in this instance, so an instance the framework recreates starts
   * without one.
   */
  private SpecialTaxiRequirementsQuestionListener listener;

  public void setListener(SpecialTaxiRequirementsQuestionListener listener) {
    this.listener = listener;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

    alertDialogBuilder.setTitle(getResources().getString(R.string.special_requirements_question_dialog_title));
    alertDialogBuilder.setMessage(getResources().getString(R.string.special_requirements_question_dialog_content));

    // Yes passes true. The listener runs before dismiss(), so the dialog is still showing while
    // the listener's own code executes.
    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        listener.hasClientSpecialRequirements(true);
        dialog.dismiss();
      }
    });

    // No passes false. Closing the dialog with back or an outside tap calls neither button's
    // handler, so in that case the listener hears nothing.
    alertDialogBuilder.setNegativeButton(getResources().getString(R.string.btn_no), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        listener.hasClientSpecialRequirements(false);
        dialog.dismiss();
      }
    });

    return alertDialogBuilder.create();
  }
}
