/*
 * Shows either a progress bar or a "request taxi" button, and forwards a tap on the button to the
 * inherited listener. Which one first appears depends on showRequestButton when the view is built;
 * hideProgress switches to the button afterwards. A separate ViewAnimator switches between its
 * child 0 and child 1 through showProgressIndicator and hideProgressIndicator.
 */
package com.selteria.client.fragment.taxirequest.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ViewAnimator;

import com.selteria.client.R;

public class TaxiRequestControllerFragment extends TaxiControllerFragment {

    public final static String TAG = TaxiRequestControllerFragment.class.getName();

    private View view;
    private Button requestTaxiButton;
    private ProgressBar progress;
    /**
     * False by default, so a new view starts with the progress bar and no button.
     */
    private boolean showRequestButton = false;
    private ViewAnimator viewAnimator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_taxi_request_controller, null);
        viewAnimator = (ViewAnimator)view.findViewById(R.id.va_progress_button);

        requestTaxiButton = (Button) view.findViewById(R.id.btn_request_taxi);
        progress = (ProgressBar) view.findViewById(R.id.request_taxi_pb);

        // The button stays GONE until showRequestButton is true at view creation or hideProgress
        // is called.
        if (!showRequestButton) {

            requestTaxiButton.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        } else {

            hideProgress();
        }

        requestTaxiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                listener.onTaxiRequestButtonClick();
            }
        });

        return view;
    }


    /**
     * Only affects the next onCreateView; an existing view changes only through hideProgress.
     */
    public void setRequestButtonEnabledState(boolean state) {

        this.showRequestButton = state;
    }

    /**
     * Uses the views directly, so onCreateView must have run first.
     */
    public void hideProgress() {

        requestTaxiButton.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onConnectionActivated() {
    }

    @Override
    public void onConnectionDeactivated() {

    }

    /**
     * Child index 1 of the ViewAnimator. This is separate from the button and progress bar
     * visibility set above.
     */
    public void showProgressIndicator(){
        viewAnimator.setDisplayedChild(1);
    }

    public void hideProgressIndicator(){
        viewAnimator.setDisplayedChild(0);
    }

}
