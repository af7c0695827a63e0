/*
 * Hosts the taxi card tab as a container that shows one screen fragment at a time in
 * layout_tc_content, swapping screens through the child fragment manager. Each screen gets a back
 * reference to this fragment and reports user actions through the public on… callbacks, and those
 * callbacks pick the next screen. Sign-up info leads to sign-up, and a successful sign-up sets the
 * card flag in preferences and moves to sign-in. Sign-in stores the PIN and opens the summary,
 * while PIN change, top-up and the PayPal page all return to the summary. The PIN is the only
 * state kept across screens, and it survives re-creation through the saved instance state.
 */
package com.selteria.client.fragment.tc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selteria.client.R;
import com.selteria.client.preferences.UserPreferences;

/**
 * Taxi card tab, responsible for switching the card screens:
 * sign-up info, sign-up, PIN sign-in, summary, PIN change and top-up.
 */
public class TCFragment extends Fragment {

	public static final String TAG = TCFragment.class.getName();

	/**
	 * PIN the user signed in with, the summary asks the backend with it
	 */
	private String userPIN;

	public TCFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only a first creation picks a start screen. After re-creation the child fragment manager
		// restores the screen that was showing, and replacing it here would restart the flow.
		if (savedInstanceState == null) {
			// onSuccessfullSignUp sets this flag, so a device that has signed up once starts at
			// PIN sign-in instead of the sign-up info.
			if (UserPreferences.hasTaxiCard(getActivity())) {
				showSignIn();
			} else {
				TCUnauthorizedUserInfoFragment unauthorizedUserInfoFragment = new TCUnauthorizedUserInfoFragment();
				unauthorizedUserInfoFragment.setParentFragment(this);
				showScreen(unauthorizedUserInfoFragment, TCUnauthorizedUserInfoFragment.TAG);
			}
		} else {
			// The key matches the one in onSaveInstanceState. Without this restore, a summary
			// opened after re-creation would get a null PIN.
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
		return inflater.inflate(R.layout.fragment_taxi_card, container, false);
	}

	/**
	 * replace removes whatever screen the container holds. The transaction is not added to the
	 * back stack, so Back does not step through these screens.
	 */
	private void showScreen(Fragment screen, String tag) {
		getChildFragmentManager().beginTransaction()
				.replace(R.id.layout_tc_content, screen, tag).commit();
	}

	private void showSignIn() {
		TCAuthorizeFragment authorizeFragment = new TCAuthorizeFragment();
		authorizeFragment.setParentFragment(this);
		showScreen(authorizeFragment, TCAuthorizeFragment.TAG);
	}

	/**
	 * A non-null balance is passed only right after sign-in. Returning from PIN change, top-up or
	 * PayPal passes null, and setBalance is then skipped.
	 */
	private void showSummary(String balance) {
		TCSummaryFragment summaryFragment = new TCSummaryFragment();
		summaryFragment.setParent(this);
		// The summary receives the PIN only when it is created, so callers assign userPIN before
		// calling showSummary.
		summaryFragment.setUserPIN(userPIN);
		if (balance != null) {
			summaryFragment.setBalance(balance);
		}
		showScreen(summaryFragment, TCSummaryFragment.TAG);
	}

	public void onTCSignUpButtonClick() {
		TCSignUpInfoFragment signUpInfoFragment = new TCSignUpInfoFragment();
		signUpInfoFragment.setParentFragment(this);
		showScreen(signUpInfoFragment, TCSignUpInfoFragment.TAG);
	}

	public void onSignUpInfoAcknowledged() {
		TCSignUpFragment signUpFragment = new TCSignUpFragment();
		signUpFragment.setParentFragment(this);
		showScreen(signUpFragment, TCSignUpFragment.TAG);
	}

	public void onSuccessfullSignUp() {
		UserPreferences.saveHasTaxiCard(getActivity(), true);
		Toast.makeText(getActivity(), getResources().getString(R.string.tc_signup_successfull), Toast.LENGTH_LONG).show();
		showSignIn();
	}

	public void onSuccessfullSignIn(String pin, String balance) {
		userPIN = pin;
		showSummary(balance);
	}

	public void onChangePINButtonClick() {
		TCPINChangeFormFragment pinChangeFragment = new TCPINChangeFormFragment();
		pinChangeFragment.setParentFragment(this);
		showScreen(pinChangeFragment, TCPINChangeFormFragment.TAG);
	}

	/**
	 * The new PIN replaces the stored one, so every later summary queries with it.
	 */
	public void onSuccessfullPINChange(String newPIN) {
		userPIN = newPIN;
		showSummary(null);
	}

	public void onPINChangeCancelButtonClicked() {
		showSummary(null);
	}

	public void onTopUpButtonClick() {
		TCTopUpAmountFormFragment topUpAmountFormFragment = new TCTopUpAmountFormFragment();
		topUpAmountFormFragment.setParentFragment(this);
		showScreen(topUpAmountFormFragment, TCTopUpAmountFormFragment.TAG);
	}

	public void onTCTopUpCancelButtonClicked() {
		showSummary(null);
	}

	/**
	 * The amount is handed over before the transaction, so it is already set when the page builds
	 * its address in onStart.
	 */
	public void onPayPalTopUpProcessStarted(Float amount) {
		TCPayPalPaymentFragment payPalPaymentFragment = new TCPayPalPaymentFragment();
		payPalPaymentFragment.setParentFragment(this);
		payPalPaymentFragment.setAmount(amount);
		showScreen(payPalPaymentFragment, TCPayPalPaymentFragment.TAG);
	}

	public void onPayPalTopUpProcessFinished() {
		showSummary(null);
	}

}
