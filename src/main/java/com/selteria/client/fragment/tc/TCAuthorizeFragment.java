/*
 * Signs the user into the taxi card with a PIN, checked by asking the backend for the card
 * balance. onCreate builds the backend service from the inherited userId and spiceManager and
 * takes the card screen as parent. The sign-in button sends the PIN. A successful reply hands the
 * PIN and balance to the parent, a refused one clears the field, and a request failure only shows
 * a toast.
 */
package com.selteria.client.fragment.tc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrevan.webservice.APIProperties;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.R;
import com.selteria.client.backend.api.tc.response.AmountUpdateAPIResponse;
import com.selteria.client.fragment.TaxiSpiceFragment;
import com.selteria.client.util.AsterixPasswordTransformationMethod;
import com.selteria.client.webservices.tc.TaxiCardBackendService;

/**
 * PIN sign-in. There is no dedicated command: the PIN is checked by asking for the card's
 * balance (TC_AMOUNT_UPDATE), which the backend refuses for a wrong PIN.
 */
public class TCAuthorizeFragment extends TaxiSpiceFragment implements View.OnClickListener {

	public static final String TAG = TCAuthorizeFragment.class.getName();

	private EditText pinEditText;

	private TaxiCardBackendService tcBackendService;

	private TCFragment parent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tcBackendService = new TaxiCardBackendService(APIProperties.getAPIUrl(), userId, spiceManager, this);
		// Throws ClassCastException if the enclosing fragment is not a TCFragment.
		parent = (TCFragment) getParentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View formView = inflater.inflate(R.layout.fragment_tc_authorize, container, false);

		pinEditText = (EditText) formView.findViewById(R.id.ed_pin);
		pinEditText.setTransformationMethod(new AsterixPasswordTransformationMethod());

		Button signInButton = (Button) formView.findViewById(R.id.btn_sign_in);
		signInButton.setOnClickListener(this);

		return formView;
	}

	/**
	 * onCreate overwrites parent unconditionally, so a value set here before onCreate is lost.
	 */
	public void setParentFragment(TCFragment cardFragment) {
		parent = cardFragment;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.btn_sign_in:

			final String pin = pinEditText.getText().toString();

			// Only an exactly empty PIN is stopped here; a PIN of spaces is still sent.
			if (pin.equals("")) {
				Toast.makeText(getActivity(), getResources().getString(R.string.enter_pin_number), Toast.LENGTH_LONG).show();
			} else {
				tcBackendService.fetchBalance(pin, new RequestListener<AmountUpdateAPIResponse>() {

					@Override
					public void onRequestSuccess(AmountUpdateAPIResponse response) {
						if (response.isSuccess()) {
							// pin is final so the callback can pass the entered PIN on.
							parent.onSuccessfullSignIn(pin, response.getData().getAmount());
						} else {
							// A refused PIN is cleared so the user types it again.
							pinEditText.setText("");
							Toast.makeText(getActivity(), getResources().getString(R.string.entered_pin_is_invalid), Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onRequestFailure(SpiceException e) {
						// The PIN stays in the field, since the request failed rather than being
						// refused.
						Toast.makeText(getActivity(), getResources().getString(R.string.toast_tc_authorization_unsuccessfull), Toast.LENGTH_LONG).show();
					}
				});
			}

			break;
		}
	}

}
