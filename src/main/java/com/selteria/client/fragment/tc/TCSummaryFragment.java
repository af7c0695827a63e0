/*
 * Shows the taxi card balance and the payment history for the PIN given through setUserPIN. Every
 * onStart and every refresh click sends two independent requests through the backend service. The
 * billing request switches between a progress bar and a scroll view and fills that view with a
 * table. The balance request stores the amount in the shared Billing object and shows or hides the
 * balance layout. The change-PIN and top-up buttons only forward to the parent TCFragment, and the
 * PIN is kept across recreation under the "userPIN" key.
 */
package com.selteria.client.fragment.tc;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevan.util.LocalizationUtils;
import com.lorrevan.webservice.APIProperties;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.R;
import com.selteria.client.backend.api.tc.response.AmountUpdateAPIResponse;
import com.selteria.client.backend.api.tc.response.BillingUpdateAPIResponse;
import com.selteria.client.fragment.TaxiSpiceFragment;
import com.selteria.client.model.tc.Billing;
import com.selteria.client.model.tc.Payment;
import com.selteria.client.webservices.tc.TaxiCardBackendService;

import java.util.List;

public class TCSummaryFragment extends TaxiSpiceFragment implements View.OnClickListener {
	
	public static final String TAG = TCSummaryFragment.class.getName();
	
	private Button refreshButton;
	private Button changePINButton;
	private Button topUpButton;
	
	private TextView balanceTextView;
	
	private ProgressBar pbLoading;
	
	private ScrollView billingScrollView;
	
	/**
	 * The balance is held here rather than only in the TextView, so a value set through setBalance
	 * before the view exists can still be shown in onViewCreated.
	 */
	private Billing billing = new Billing();
	
	private TCFragment parent;	
	
	/**
	 * Stays null unless setUserPIN or the saved state supplies it, and it is passed unchanged to
	 * both requests.
	 */
	private String userPIN;
	
	private TaxiCardBackendService tcBackendService;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tcBackendService = new TaxiCardBackendService(APIProperties.getAPIUrl(), userId, spiceManager, this);
		parent = (TCFragment) getParentFragment();
		// On recreation the saved PIN replaces whatever the field held.
		if (savedInstanceState != null) {
			userPIN = savedInstanceState.getString("userPIN");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("userPIN", userPIN);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_tc_summary, container, false);
    	
    	pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
    	
    	refreshButton = (Button) view.findViewById(R.id.btn_refresh);
    	refreshButton.setOnClickListener(this);
    	
    	billingScrollView = (ScrollView) view.findViewById(R.id.sc_billing);
    	
    	topUpButton = (Button) view.findViewById(R.id.btn_top_up);
    	topUpButton.setOnClickListener(this);
    	
    	changePINButton = (Button) view.findViewById(R.id.btn_change_pin);
    	changePINButton.setOnClickListener(this);
    	
    	balanceTextView = (TextView) view.findViewById(R.id.tv_tc_balance);
    	
    	return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	
		//if balance has already been set, display it
		if (billing.hasBalance()) {
			// This path writes "£ " plus the raw balance string, while updateBalance formats
			// through LocalizationUtils, so the two outputs can differ in form.
			balanceTextView.setText("£ " + billing.getBalance());
		}
    }

	
	@Override
	public void onStart() {
		super.onStart();
		
		// onStart runs every time the fragment becomes started, so both requests are sent again
		// each time.
		refresh();
			
	}
	
	public void setParent(TCFragment parentFragment) {
		parent = parentFragment;
	}
	
	public void updateBillingView(List<Payment> payments) {
		// An empty list leaves the previous table in place instead of clearing it.
		if(payments.size() > 0)
		{
		
			TableLayout all = new TableLayout(getActivity());
			all.setStretchAllColumns(true);
			all.setShrinkAllColumns(true);
		
			// Header row holding the date, time and amount labels; the data rows below follow the
			// same column order.
			TableRow linel = new TableRow(getActivity());
			linel.setPadding(5, 5, 5, 5);
			
			TextView datel = new TextView(getActivity());
			datel.setText(getResources().getString(R.string.tv_date) + ":");
			linel.addView(datel);
	
			TextView timel = new TextView(getActivity());
			timel.setText(getResources().getString(R.string.tv_time) + ":");
			linel.addView(timel);
	
			TextView amountl = new TextView(getActivity());
			amountl.setText(getResources().getString(R.string.tv_amount) + ":");
			linel.addView(amountl);
			
			all.addView(linel);
			
			for (int i = 0; i < payments.size(); i++) {
			    
				TableRow line = new TableRow(getActivity());
				line.setPadding(5, 5, 5, 5);
				
				// Odd indexes get a grey background, so with four payments rows 1 and 3 (the
				// second and fourth) are shaded.
				if(i%2 == 1) {
					line.setBackgroundColor(Color.LTGRAY);
				}
				
				TextView date = new TextView(getActivity());
				date.setText(payments.get(i).getDate());
				line.addView(date);
	
				TextView time = new TextView(getActivity());
				time.setText(payments.get(i).getTime());
				line.addView(time);
	
				TextView amount = new TextView(getActivity());
				amount.setText(LocalizationUtils.printWithUKCurrencySymbol(payments.get(i).getAmount()));
				line.addView(amount);
	
				all.addView(line);
			  
			}
			
			// A ScrollView may hold only one child, so the old table is removed before the new one
			// is added.
			billingScrollView.removeAllViews();
			billingScrollView.addView(all);
		
		}
	}
	
	public void updateBalance() {
        tcBackendService.fetchBalance(userPIN, new RequestListener<AmountUpdateAPIResponse>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
            	onBalanceCannotBeDetermined();              
            }

            @Override
            public void onRequestSuccess(AmountUpdateAPIResponse response) {
            	// The layout shown here is the one that onBalanceCannotBeDetermined hides, so each
            	// fetch leaves it in a state that matches the latest result.
            	if(response.isSuccess()) {
            		billing.setBalance(response.getData().getAmount());
            		balanceTextView.setText(LocalizationUtils.printWithUKCurrencySymbol(billing.getBalance()));
            		getView().findViewById(R.id.layout_balance).setVisibility(View.VISIBLE);
            	} else {
            		// A message from the server is preferred, and the generic string is used only
            		// when none is present.
            		if (response.getData().hasMessage()) {
            			onBalanceCannotBeDetermined(response.getData().getMessage());
            		} else {
	            		onBalanceCannotBeDetermined();	
	            	}
            	}           	
            }
        });
	}
	
	/**
	 * Falls back to the generic resource message, then shares the toast-and-hide path with the
	 * server-message case.
	 */
	private void onBalanceCannotBeDetermined() {
		onBalanceCannotBeDetermined(getResources().getString(R.string.tc_balance_cannot_be_determined));
	}
	
	private void onBalanceCannotBeDetermined(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		//hide balance info
    	LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.layout_balance);
    	linearLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		
		case R.id.btn_refresh:
			
			refresh();
			
			break;
			
		case R.id.btn_change_pin:
			
			// Change-PIN and top-up navigation belong to the parent, and this fragment keeps no
			// state for them.
			parent.onChangePINButtonClick();
			
			break;
			
		case R.id.btn_top_up:
		
			parent.onTopUpButtonClick();			
			
			break;
			
		}	
	}
	
	private void refresh() {
		// The two requests run independently, and their completion order is not fixed.
		updateBilling();
		updateBalance();
	}
	
	private void updateBilling() {
		// The table stays hidden behind the progress bar until a billing result or a failure
		// arrives.
		pbLoading.setVisibility(View.VISIBLE);
		billingScrollView.setVisibility(View.GONE);
		
		tcBackendService.getBilling(userPIN, new RequestListener<BillingUpdateAPIResponse>() {

			@Override
			public void onRequestSuccess(BillingUpdateAPIResponse result) {
				
				if (result.isSuccess()) {
					// The table is rebuilt before the scroll view is made visible again.
					updateBillingView(result.getData().getPayments());
					
					//hide progress bar
					pbLoading.setVisibility(View.GONE);
					
					//and show summary table
					billingScrollView.setVisibility(View.VISIBLE);
					
				} else {
					onBillingUpdateUnsuccessfull();
				}
				
			}

			@Override
			public void onRequestFailure(SpiceException spiceException) {
				onBillingUpdateUnsuccessfull();				
			}
			
		});
	}
	
	private void onBillingUpdateUnsuccessfull() {
		// On failure the scroll view is shown again with whatever table it already held.
		Toast.makeText(getActivity(), getResources().getString(R.string.toast_billing_update_unsuccessfull), Toast.LENGTH_LONG).show();	
		pbLoading.setVisibility(View.GONE);
		billingScrollView.setVisibility(View.VISIBLE);
	}
	
	public void setUserPIN(String pin) {
		userPIN = pin;
	}
	
	/**
	 * Only stores the value, and it reaches the screen on the next onViewCreated.
	 */
	public void setBalance(String balance) {
		billing.setBalance(balance);
	}
	
}
