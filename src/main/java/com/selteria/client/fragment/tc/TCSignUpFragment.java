/*
 * Runs the sign-up form, which collects a PIN twice, checks that both fields are filled and equal,
 * and then sends the PIN through the taxi card backend service. A progress dialog blocks the
 * screen while the request runs. On a successful response control passes to the parent
 * TCFragment's onSuccessfullSignUp. A failed response or a transport failure clears the first PIN
 * field and shows a toast. The service is created in onCreate and the views and dialog in
 * onCreateView, so a click relies on both having run.
 */
package com.selteria.client.fragment.tc;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrevan.util.DialogUtils;
import com.lorrevan.webservice.APIProperties;
import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.R;
import com.selteria.client.fragment.TaxiSpiceFragment;
import com.selteria.client.util.AsterixPasswordTransformationMethod;
import com.selteria.client.webservices.tc.TaxiCardBackendService;

public class TCSignUpFragment extends TaxiSpiceFragment implements View.OnClickListener {
	
	public static final String TAG = TCSignUpFragment.class.getName();
	
	private ProgressDialog progressDialog;
	
	private EditText pinEditText;
	private EditText pinReenteredEditText;
	
	private TaxiCardBackendService tcBackendService;
	
	private TCFragment parent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// userId and spiceManager are not declared in this class, so they are inherited from
		// TaxiSpiceFragment; this fragment is also passed to the service.
		tcBackendService = new TaxiCardBackendService(APIProperties.getAPIUrl(), userId, spiceManager, this);
		// Takes the enclosing fragment as the parent, and the cast requires it to be a TCFragment;
		// setParentFragment can replace this value later.
		parent = (TCFragment) getParentFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View formView = inflater.inflate(R.layout.fragment_tc_signup, container, false);
		
		Button acknowledgeButton = (Button) formView.findViewById(R.id.btn_signup);
		acknowledgeButton.setOnClickListener(this);
		
		pinEditText = (EditText) formView.findViewById(R.id.ed_new_pin);
		// Each PIN field gets its own transformation instance, so its text is shown masked rather
		// than as typed digits.
		pinEditText.setTransformationMethod(new AsterixPasswordTransformationMethod());
		
		pinReenteredEditText = (EditText) formView.findViewById(R.id.ed_new_pin_reentered);
		pinReenteredEditText.setTransformationMethod(new AsterixPasswordTransformationMethod());
		
		initViews();
		
		return formView;
		
	}
	
	/**
	 * Builds the dialog once per view creation, and signUp shows and dismisses that same instance.
	 */
	private void initViews() {
		progressDialog = DialogUtils.buildProgressDialog(getActivity(), getResources().getString(R.string.dialog_title_please_wait), getResources().getString(R.string.dialog_msg_please_wait_request_in_progress));
	}
	
	public void setParentFragment(TCFragment cardFragment) {
		parent = cardFragment;
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.btn_signup:
			
			String pin = pinEditText.getText().toString();
			String pinReentered = pinReenteredEditText.getText().toString();
			
			// The empty check runs before the match check, so two empty fields give the "please
			// enter" toast, and no request is sent in either error case; for example "1234" and
			// "1243" only show the mismatch toast.
			if (pin.equals("") || pinReentered.equals("")) {
				Toast.makeText(getActivity(), getResources().getString(R.string.tc_signup_please_enter_pins), Toast.LENGTH_LONG).show();	
			} else if (!pin.equals(pinReentered) ) {
				Toast.makeText(getActivity(), getResources().getString(R.string.tc_signup_pins_dont_match), Toast.LENGTH_LONG).show();			
			} else {
				signUp(pin);
			}
			
			break;
		}
	}
	
	private void signUp(String pin) {
		// The dialog cannot be cancelled while the request is pending, so both callbacks below
		// must dismiss it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		tcBackendService.signUp(pin, new RequestListener<SimpleAPIResponse>() {

			@Override
			public void onRequestSuccess(SimpleAPIResponse result) {
				progressDialog.dismiss();
				
				// A request can complete but still report failure in its body; that case and a
				// transport failure end in the same handler.
				if (result.isSuccess()) {
					parent.onSuccessfullSignUp();
				} else {
					onSignUpUnsuccessfull();
				}
			}

			@Override
			public void onRequestFailure(SpiceException e) {
				Log.e(TAG, "[signUp()][onRequestFailure()] \n" + e.getMessage());
				progressDialog.dismiss();
				onSignUpUnsuccessfull();
			}
		});
		
	}
	
	private void onSignUpUnsuccessfull() {
		// Only the first PIN field is cleared, and the re-entered field keeps its text.
		pinEditText.setText("");
		Toast.makeText(getActivity(), getResources().getString(R.string.tc_signup_unsuccessfull), Toast.LENGTH_LONG).show();
	}
	
	
	
}
