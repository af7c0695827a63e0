/*
 * Shows the current ride status and a cancel button whose taps go to the inherited listener.
 * Status text and whether cancelling is allowed are kept in fields and saved with the instance
 * state, so a rebuilt view shows them again. When the network drops, the button's handler is
 * swapped for the offline toast handler and restored when the connection returns.
 */
package com.selteria.client.fragment.taxirequest.controller;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selteria.client.R;

public class TaxiCancelControllerFragment extends TaxiControllerFragment
{
	public static final String TAG=TaxiCancelControllerFragment.class.getName();

	private Button cancelTaxiButton;
	private String status;
	private TextView statusTextView;
	private View fragmentView;
	//true by default so the cancel button is shown when the fragment is first created
	private boolean canCancelTaxi=true; 

	//button listener
	private View.OnClickListener defaultCancelTaxiButtonListener=new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			listener.onCancelTaxiButtonClick();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null)
		{
			this.status=savedInstanceState.getString("status");
			// Without a saved value getBoolean returns false, but onSaveInstanceState always
			// writes this key.
			this.canCancelTaxi=savedInstanceState.getBoolean("canCancelTaxi");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		this.fragmentView=inflater.inflate(R.layout.fragment_taxi_cancelation_controller, null);
		this.statusTextView=(TextView)this.fragmentView.findViewById(R.id.tv_taxi_status);
		this.statusTextView.setText(status);
		this.cancelTaxiButton=(Button)this.fragmentView.findViewById(R.id.btn_cancel_taxi);
		this.cancelTaxiButton.setOnClickListener(defaultCancelTaxiButtonListener);

		if(this.canCancelTaxi)
			this.cancelTaxiButton.setVisibility(View.VISIBLE);
		else 
			this.cancelTaxiButton.setVisibility(View.GONE);

			return this.fragmentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("status", status);
		outState.putBoolean("canCancelTaxi", this.canCancelTaxi);
	}


	public void setStatus(String status)
	{
		this.status=status;
	}

	/**
	 * Unlike updateStatus, this sets the colour without a null check, so the view must already
	 * exist. The green colour is not saved and is lost when the view is rebuilt.
	 */
	public void onTaxiArrived(String info)
	{
		this.updateStatus(info);
		this.statusTextView.setTextColor(Color.GREEN);
	}

	/**
	 * Safe to call before the view exists: the text is kept in status and applied in onCreateView.
	 */
	public void updateStatus(String info)
	{
		this.setStatus(info);
		if(this.statusTextView!=null)this.statusTextView.setText(info);
	}

	/**
	 * Taps then only show the offline toast instead of reaching the listener; both connection
	 * callbacks need the view to exist.
	 */
	@Override
	public void onConnectionDeactivated()
	{
		this.cancelTaxiButton.setOnClickListener(this.offlineModeControllerClickListener);
	}

	@Override
	public void onConnectionActivated()
	{
		this.cancelTaxiButton.setOnClickListener(this.defaultCancelTaxiButtonListener);
	}

	public boolean canCancelTaxi()
	{
		return canCancelTaxi;
	}
	
	/**
	 * The flag survives view rebuilds and saved state, but the visibility call here needs the
	 * button to exist already.
	 */
	public void enableTaxiCancellation()
	{
		this.canCancelTaxi=true;
		cancelTaxiButton.setVisibility(View.VISIBLE);
	}
	public void disableTaxiCancellation()
	{
		this.canCancelTaxi=false;
		this.cancelTaxiButton.setVisibility(View.GONE);
	}
}
