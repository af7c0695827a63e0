/*
 * Tells the user why a taxi request is unavailable, with a text message and a progress spinner.
 * The host calls onLocationStillBeingDetermined or onConnectionDeactivated after the view exists.
 * The chosen text is kept in cause and saved, so a recreated view shows it again.
 */
package com.selteria.client.fragment.taxirequest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selteria.client.R;

public class TaxiServiceUnavailableFragment extends Fragment
{
	public static final String TAG=TaxiServiceUnavailableFragment.class.getName();
	private TextView infoTextView;
	private ProgressBar loadingProgressBar;
	private String cause;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v=inflater.inflate(R.layout.fragment_taxi_unavailable, null);
		this.infoTextView=(TextView)v.findViewById(R.id.tv_taxi_request_unavailable_cause);
		this.loadingProgressBar=(ProgressBar)v.findViewById(R.id.pb);

		// Only the text is restored; the spinner and the text visibility go back to the layout
		// defaults.
		if(savedInstanceState!=null)
		{
			this.cause=savedInstanceState.getString("cause");
			this.infoTextView.setText(this.cause);
		}

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("cause", this.cause);
	}

	/**
	 * Shows the spinner because the location is still being found. Like onConnectionDeactivated,
	 * it uses the views directly, so onCreateView must have run first.
	 */
	public void onLocationStillBeingDetermined()
	{
		this.cause=getResources().getString(R.string.taxi_request_unavailable_cause_location);
		this.loadingProgressBar.setVisibility(View.VISIBLE);
		this.infoTextView.setVisibility(View.VISIBLE);
		this.infoTextView.setText(this.cause);
	}
	
	public void onConnectionDeactivated()
	{
		this.cause=getResources().getString(R.string.taxi_request_unavailable_cause_network_loss);
		// Hides the spinner: losing the network is not progress toward a result.
		this.loadingProgressBar.setVisibility(View.INVISIBLE);
		this.infoTextView.setVisibility(View.VISIBLE);
		this.infoTextView.setText(this.cause);
	}
}
