/*
 * Collects the old and the new PIN in masked fields and sends them to the taxi card backend
 * through TaxiCardBackendService. The reply decides the next step: the parent TCFragment either
 * returns to the summary with the new PIN, or the form stays open with a message. The parent
 * reference is set both by TCFragment through setParentFragment and in onCreate from
 * getParentFragment, so a form the fragment manager re-creates still has it. Cancel hands control
 * back to the parent without contacting the backend.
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
import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.R;
import com.selteria.client.fragment.TaxiSpiceFragment;
import com.selteria.client.util.AsterixPasswordTransformationMethod;
import com.selteria.client.webservices.tc.TaxiCardBackendService;

public class TCPINChangeFormFragment extends TaxiSpiceFragment implements View.OnClickListener {

	public static final String TAG = TCPINChangeFormFragment.class.getName();

	private EditText oldPINEditText;
	private EditText newPINEditText;

	private TaxiCardBackendService tcBackendService;

	private TCFragment parent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The service is built once per fragment instance from the userId and spiceManager fields
		// inherited from TaxiSpiceFragment. Every changePIN request goes through it.
		tcBackendService = new TaxiCardBackendService(APIProperties.getAPIUrl(), userId, spiceManager, this);
		parent = (TCFragment) getParentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View formView = inflater.inflate(R.layout.fragment_tc_pin_change, container, false);

		oldPINEditText = (EditText) formView.findViewById(R.id.ed_old_pin);
		oldPINEditText.setTransformationMethod(new AsterixPasswordTransformationMethod());

		newPINEditText = (EditText) formView.findViewById(R.id.ed_new_pin);
		newPINEditText.setTransformationMethod(new AsterixPasswordTransformationMethod());

		Button acknowledgeButton = (Button) formView.findViewById(R.id.btn_ack_pin_change);
		acknowledgeButton.setOnClickListener(this);

		Button cancelButton = (Button) formView.findViewById(R.id.btn_cancel_pin_change);
		cancelButton.setOnClickListener(this);

		return formView;
	}

	public void setParentFragment(TCFragment cardFragment) {
		parent = cardFragment;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.btn_ack_pin_change:

			String oldPIN = oldPINEditText.getText().toString();
			String newPIN = newPINEditText.getText().toString();

			// Only empty fields are rejected here, with a toast and no request. A value of spaces
			// is not empty and is sent as typed.
			if (oldPIN.equals("") || newPIN.equals("")) {
				Toast.makeText(getActivity(), getResources().getString(R.string.please_enter_pins), Toast.LENGTH_LONG).show();
			} else {
				changePIN(oldPIN, newPIN);
			}

			break;
		case R.id.btn_cancel_pin_change:
			parent.onPINChangeCancelButtonClicked();
			break;
		}
	}

	/**
	 * newPIN is final because the anonymous listener captures it and passes it to the parent after
	 * a successful reply.
	 */
	private void changePIN(String oldPIN, final String newPIN) {
		tcBackendService.changePIN(oldPIN, newPIN, new RequestListener<SimpleAPIResponse>() {

			@Override
			public void onRequestSuccess(SimpleAPIResponse result) {
				// A reply can arrive and still report failure; that case is shown as an invalid
				// old PIN. Only the old PIN field is cleared, so the typed new PIN stays for the
				// retry.
				if (result.isSuccess()) {
					Toast.makeText(getActivity(), getResources().getString(R.string.successfull_pin_change), Toast.LENGTH_LONG).show();
					parent.onSuccessfullPINChange(newPIN);
				} else {
					oldPINEditText.setText("");
					Toast.makeText(getActivity(), getResources().getString(R.string.old_pin_invalid), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onRequestFailure(SpiceException e) {
				// This branch covers the request itself failing rather than the backend refusing
				// it. Both fields keep their text and the form stays open, so the user can press
				// the button again.
				Toast.makeText(getActivity(), getResources().getString(R.string.unsuccessfull_pin_change), Toast.LENGTH_LONG).show();
			}
		});
	}

}
