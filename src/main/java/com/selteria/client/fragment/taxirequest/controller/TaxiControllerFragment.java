/*
 * Base for the taxi control panels. It holds the TaxiControllerListener that subclasses call from
 * their buttons and a shared click handler that shows an offline toast. It receives network
 * connection callbacks only between onStart and onStop, when it is registered with HomeActivity.
 */
package com.selteria.client.fragment.taxirequest.controller;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.lorrevan.util.network.NetworkConnectionListener;
import com.selteria.client.R;
import com.selteria.client.activity.HomeActivity;
import com.selteria.client.listener.taxi.TaxiControllerListener;

/**
 * Abstract class used for implementing fragments which will control taxi place operations like taxi request or rating
 */
public abstract class TaxiControllerFragment extends Fragment implements NetworkConnectionListener
{
	public static final String TAG=TaxiControllerFragment.class.getName();
	/**
	 * Set by the host through setListener; subclasses dereference it in click handlers without a
	 * null check.
	 */
	protected TaxiControllerListener listener;

	/**
	 * Subclasses can install this on a button while offline so a tap shows a toast instead of
	 * sending a request.
	 */
	protected View.OnClickListener offlineModeControllerClickListener=new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Toast.makeText(TaxiControllerFragment.this.getActivity(),
					TaxiControllerFragment.this.getResources().getString(R.string.taxi_controller_operation_not_supported_offline_mode), 
					Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public void onStart()
	{
		super.onStart();
		// Pairing registration with onStart and onStop limits connection callbacks to the time the
		// fragment is started.
		HomeActivity.registerNetworkConnectionListener(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		HomeActivity.unregisterNetworkConnectionListener(this);
	}


	public void setListener(TaxiControllerListener listener)
	{
		this.listener = listener;
	}

}
