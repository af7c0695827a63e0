/*
 * Shows sign-up information with one button, which tells the parent TCFragment that the user has
 * acknowledged it.
 */
package com.selteria.client.fragment.tc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selteria.client.R;

public class TCSignUpInfoFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = "TCPINChangeFormFragment";
	
	View.OnClickListener listener;
	
	TCFragment parent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View formView = inflater.inflate(R.layout.fragment_tc_signup_info, container, false);
		// The parent is re-read from the enclosing fragment on every view creation, which replaces
		// any value given earlier through setParentFragment.
		parent = (TCFragment) getParentFragment();
		
		Button acknowledgeButton = (Button) formView.findViewById(R.id.btn_signup);
		acknowledgeButton.setOnClickListener(this);
		
		return formView;
		
	}
 
	public void setParentFragment(TCFragment cardFragment) {
		parent = cardFragment;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.btn_signup:
			// The parent decides what comes next, since this fragment only reports the
			// acknowledgement.
			parent.onSignUpInfoAcknowledged();
			break;
		}
		
	}

	
}
