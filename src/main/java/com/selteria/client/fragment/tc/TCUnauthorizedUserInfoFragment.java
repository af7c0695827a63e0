/*
 * Shows an information screen to a user who is not authorized for the taxi card, with one button
 * that asks the parent TCFragment to start sign-up.
 */
package com.selteria.client.fragment.tc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selteria.client.R;

public class TCUnauthorizedUserInfoFragment extends Fragment {

	public static final String TAG = "TCUnauthorizedUserInfoFragment";
	
	TCFragment parent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View formView = inflater.inflate(R.layout.fragment_tc_unauthorized_user_info, container, false);
		// The parent is re-read from the enclosing fragment on every view creation, which replaces
		// any earlier setParentFragment value.
		parent = (TCFragment) getParentFragment();
		
		Button tcSignUpButton = (Button) formView.findViewById(R.id.btn_tc_sign_up);
		tcSignUpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The parent field is read at click time, so a later setParentFragment call
				// changes which fragment receives the click.
				parent.onTCSignUpButtonClick();
			}
		});

		return formView;
		
	}
	
	public void setParentFragment(TCFragment cardFragment) {
		parent = cardFragment;
	}
	

}
