/*
 * Offers a single-choice list of special requirements read from a string-array resource and
 * reports the tapped entry to the listener passed to the constructor. The array is cached in a
 * static field by getSpecialRequirements and reused by every later show.
 */
package com.selteria.client.dialog.taxirequest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selteria.client.R;

public class SpecialRequirementDialog {

  public static String[] SPECIAL_REQUIREMENTS;

  private Context context;
  private SpecialRequirementSelectionListener listener;

  public SpecialRequirementDialog(Context context, SpecialRequirementSelectionListener listener) {
    this.context = context;
    this.listener = listener;
  }

  /**
   * Loads the resource array on the first call only; later calls return the same cached array
   * whatever context is passed.
   */
  public static String[] getSpecialRequirements(Context context) {
    if (SPECIAL_REQUIREMENTS == null) SPECIAL_REQUIREMENTS = context.getResources().getStringArray(
        R.array.special_requirements);
    return SPECIAL_REQUIREMENTS;
  }

  public void show() {
    final String[] specialRequirements = getSpecialRequirements(context);

    // Item 0 starts checked, but tapping it still fires onClick. The dialog cannot be cancelled,
    // so it closes only after an entry is tapped, reported and dismissed.
    AlertDialog dialog = new AlertDialog.Builder(context).setSingleChoiceItems(specialRequirements,
        0, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            listener.onRequirementSelected(specialRequirements[which]);
            dialog.dismiss();
          }
        }).setCancelable(false).create();
    dialog.show();
  }

  public interface SpecialRequirementSelectionListener {

    void onRequirementSelected(String requirement);
  }
}
