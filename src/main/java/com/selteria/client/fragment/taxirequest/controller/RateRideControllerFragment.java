/*
 * Shows a "rate" and a "don't rate" button and forwards each tap to the TaxiControllerListener
 * inherited from TaxiControllerFragment.
 */
package com.selteria.client.fragment.taxirequest.controller;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selteria.client.R;

public class RateRideControllerFragment extends TaxiControllerFragment
{
	public static final String TAG="RateRideControllerFragment";
	private View fragmentView;
	private Button dontRateTaxiButton;
	private Button rateTaxiButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreateView()");

		this.fragmentView=inflater.inflate(R.layout.fragment_taxi_rate_ride, null);

		this.rateTaxiButton=(Button)fragmentView.findViewById(R.id.btn_rate_taxi);

		// The listener field is read at tap time, not here, so setListener only needs to be called
		// before the user taps.
		this.rateTaxiButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				listener.onRateTaxiButtonClick();
			}
		});

		this.dontRateTaxiButton=(Button)fragmentView.findViewById(R.id.btn_dont_rate_taxi);

		this.dontRateTaxiButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				listener.onDontRateTaxiButtonClick();
			}
		});

		return this.fragmentView;
	}

	/**
	 * Network changes are ignored here, so both buttons keep working offline.
	 */
	@Override
	public void onConnectionActivated()
	{

	}

	@Override
	public void onConnectionDeactivated()
	{

	}
}
