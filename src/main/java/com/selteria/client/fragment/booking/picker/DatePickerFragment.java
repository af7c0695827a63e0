/*
 * Builds a DatePickerDialog that reports the chosen date to the listener handed to newInstance;
 * TAG is the class's full name.
 */
package com.selteria.client.fragment.booking.picker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * Lets the user pick a date, today at first, and hands it to the given listener.
 */
public class DatePickerFragment extends DialogFragment {

    public static final String TAG = DatePickerFragment.class.getName();

    private DatePickerDialog.OnDateSetListener listener;

    public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.listener = listener;
        return datePickerFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();

        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it passes straight
        // through; for example, March is 2.
        return new DatePickerDialog(getActivity(), listener, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
    }
}
