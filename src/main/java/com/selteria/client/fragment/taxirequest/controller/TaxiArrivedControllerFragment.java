/*
 * Shows a green arrival status and a silence button. Text and click handler are passed in through
 * setters and applied when the view is built.
 */
package com.selteria.client.fragment.taxirequest.controller;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selteria.client.R;

public class TaxiArrivedControllerFragment  extends TaxiControllerFragment
{
	public static final String TAG="TaxiArrivedControllerFragment";
	private View fragmentView;
	/**
	 * Read only in onCreateView; calling setStatus after the view exists does not change the
	 * displayed text.
	 */
	private String status;
	private TextView statusTextView;
	private Button silenceButton;
	/**
	 * Applied only in onCreateView, like status; a null value leaves the button with no click
	 * handler.
	 */
	private View.OnClickListener silenceListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreateView()");

		fragmentView=inflater.inflate(R.layout.fragment_taxi_arrived_controller, null);
		statusTextView=(TextView)fragmentView.findViewById(R.id.tv_taxi_status);
		statusTextView.setTextColor(Color.GREEN);
		statusTextView.setText(status);
		silenceButton=(Button)fragmentView.findViewById(R.id.btn_silence);
		silenceButton.setOnClickListener(silenceListener);

		return fragmentView;
	}
	
	public void setStatus(String status)
	{
		this.status=status;
	}

	public void setSilenceListener(View.OnClickListener silenceListener)
	{
		this.silenceListener = silenceListener;
	}

	/**
	 * Network changes are ignored here; the silence button keeps its listener.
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
