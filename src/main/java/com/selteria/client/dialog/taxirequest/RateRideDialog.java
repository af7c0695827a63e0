/*
 * Shows a dialog with a rating bar, titled from a string resource, and passes each rating change
 * to the listener given through setListener. That listener must be set before the user touches the
 * bar, because onRatingChanged calls it without a null check.
 */
package com.selteria.client.dialog.taxirequest;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.selteria.client.R;

public class RateRideDialog extends DialogFragment implements RatingBar.OnRatingBarChangeListener {

  public static final String TAG = "RateRideDialog";

  private RateDialogListener listener;

  private RatingBar ratingBar;

  public void setListener(RateDialogListener listener) {
    this.listener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_dialog_rate_ride, container);
    getDialog().setTitle(getResources().getString(R.string.rate_ride_dialog_title));
    ratingBar = (RatingBar) view.findViewById(R.id.rb_rate);
    ratingBar.setOnRatingBarChangeListener(this);
    return view;
  }

  @Override
  public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
    // fromUser is not checked, so a rating set from code is reported the same way as one chosen by
    // the user.
    listener.onRateChosen(rating);
  }

  public interface RateDialogListener {
    void onRateChosen(float rating);
  }
}
