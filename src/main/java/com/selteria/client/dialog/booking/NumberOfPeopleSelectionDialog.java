/*
 * Shows a single-choice list of people counts from a string array resource. The tapped count,
 * parsed to an int, goes to the listener, and then the dialog closes.
 */
package com.selteria.client.dialog.booking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selteria.client.R;

public class NumberOfPeopleSelectionDialog {

  private Context context;
  private NumberOfPeopleSelectionDialogListener listener;

  public NumberOfPeopleSelectionDialog(Context context, NumberOfPeopleSelectionDialogListener listener) {
    this.context = context;
    this.listener = listener;
  }

  public void show() {
    // Every entry must parse as an integer, because the tapped text goes through Integer.parseInt;
    // for example, the entry "3" yields 3.
    final String[] numbersOfPeople = context.getResources().getStringArray(R.array.no_of_people_array);

    // The dialog cannot be cancelled, so it ends only when an entry is tapped; the first entry
    // starts checked but is reported only if it is tapped.
    AlertDialog dialog = new AlertDialog.Builder(context)
        .setTitle(context.getResources().getString(R.string.dialog_title_provide_no_of_people))
        .setSingleChoiceItems(numbersOfPeople, 0, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            listener.onNumberOfPeopleSelected(Integer.parseInt(numbersOfPeople[which]));
            dialog.dismiss();
          }
        }).setCancelable(false).create();
    dialog.show();
  }

  public interface NumberOfPeopleSelectionDialogListener {

    void onNumberOfPeopleSelected(int people);
  }
}
