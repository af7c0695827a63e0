/*
 * Screen where the user enters an activation code. If preferences already mark the user as
 * activated, it goes straight to HomeActivity. Otherwise a non-empty code is sent through
 * AppManagementBackendService behind a blocking progress dialog. On success a terms-of-use dialog
 * is shown, and only accepting it stores the activated flag and opens HomeActivity. A failed
 * request or a rejected response shows a toast with the server message or a default text.
 */
package com.selteria.client.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevan.util.DialogUtils;
import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.R;
import com.selteria.client.preferences.UserPreferences;
import com.selteria.client.webservices.um.AppManagementBackendService;

import roboguice.inject.InjectView;

public class AppActivationActivity extends AbstractTaxiActivity {

	public static final String TAG = AppActivationActivity.class.getName();
	@InjectView(R.id.ed_activation_code)
	private EditText codeEditText;
	@InjectView(R.id.btn_activate)
	private Button activateButton;
	private ProgressDialog progressDialog;
	private AppManagementBackendService appManagementBackendService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// startHomeActivity calls finish(), which does not return from onCreate, so the layout,
		// views and services below are still set up even when the user is already activated.
		checkIfAlreadyActivated();
		setContentView(R.layout.activity_activate_app);
		initViews();
		// Needs apiUrl, userId and spiceManager, which super.onCreate and field initialization
		// provide.
		initBackendServices();
	}

	private void initBackendServices() {
		appManagementBackendService = new AppManagementBackendService(apiUrl, userId, spiceManager, AppActivationActivity.this);
	}

	private void initViews() {
		activateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tryToActivate();
			}
		});
		codeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action starts activation and consumes the event; any other action
				// returns false so the keyboard's default handling runs.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					tryToActivate();
					handled = true;
				}
				return handled;
			}
		});
		// Built once and reused for every attempt; tryToActivate shows it and both request
		// callbacks dismiss it.
		progressDialog = DialogUtils.buildProgressDialog(AppActivationActivity.this, getResources().getString(R.string.dialog_title_please_wait), getResources().getString(R.string.dialog_msg_user_activation));
	}

	private void checkIfAlreadyActivated() {
		boolean userActivated = UserPreferences.isUserActivated(AppActivationActivity.this);
		if(userActivated) {
			startHomeActivity();
		}
	}

	private void startHomeActivity() {
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
	}
	
	private void tryToActivate() {
		String activationCode = codeEditText.getText().toString();
		// An empty field sends no request and only shows a hint toast; whitespace-only text is not
		// treated as empty.
		if (activationCode.length() == 0) {
			Toast.makeText(AppActivationActivity.this, getResources().getString(R.string.toast_provide_activation_code), Toast.LENGTH_SHORT).show();
		} else {
			// Not cancelable, so the user cannot dismiss it and start a second request while one
			// is pending.
			progressDialog.setCancelable(false);
			progressDialog.show();
			appManagementBackendService.activateUser(activationCode, new RequestListener<SimpleAPIResponse>() {
				@Override
				public void onRequestFailure(SpiceException spiceException) {
					progressDialog.dismiss();
					// A transport failure carries no server text, so null selects the default
					// toast message.
					onActivationUnsuccessful(null);
				}

				@Override
				public void onRequestSuccess(SimpleAPIResponse response) {
					progressDialog.dismiss();
					if (response.isSuccess()) {
						onActivationSuccessful();
					} else {
						// A response that arrived but reports failure shows the server's message,
						// e.g. a rejected code, when it has one.
						onActivationUnsuccessful(response.getData().getMessage());
					}
				}
			});
		}
	}

	private void onActivationSuccessful() {
		showTermsOfUse();
	}

	private void onActivationUnsuccessful(String errorMessage) {
		// Null or empty text falls back to the toast_activation_unsuccessful string; any other
		// text is shown as given, for LENGTH_LONG.
		Toast.makeText(AppActivationActivity.this, (errorMessage == null || errorMessage.equals("") ? getResources().getString(R.string.toast_activation_unsuccessful) : errorMessage), Toast.LENGTH_LONG).show();
	}
	
	private void showTermsOfUse() {

		TermsOfUseDialog termsOfUseDialog=new TermsOfUseDialog();
		
		termsOfUseDialog.setListener(new TermsOfUseDialog.TermsOfUseListener() {
			
			@Override
			public void onTermsOfUseRejected()
			{
				// Rejection only shows a message, formatted with the app name, and leaves the user
				// on this screen without saving activation, so they can activate and accept again.
				AlertDialog.Builder builder=new AlertDialog.Builder(AppActivationActivity.this);
				String msg=String.format(getResources().getString(R.string.dialog_msg_you_must_agree_to_tos),getResources().getString(R.string.app_name));
				builder
						.setMessage(msg)
						.setCancelable(false)
						.setPositiveButton(getResources().getString(R.string.btn_ok),null);
				
				AlertDialog alert=builder.create();
				alert.show();
			}
			
			@Override
			public void onTermsOfUseAccepted()
			{
				// Saving the flag makes checkIfAlreadyActivated skip this screen on the next
				// launch; unlike startHomeActivity, this start adds no CLEAR_TOP flag.
				UserPreferences.saveIsUserActivated(AppActivationActivity.this,true);
				startActivity(new Intent(AppActivationActivity.this,HomeActivity.class));
				finish();
			}
		});
		FragmentManager fm=getSupportFragmentManager();
		// The tag lets the fragment manager find the shown dialog.
		termsOfUseDialog.show(fm,"TermsOfUseDialog");
		
		
	}

}
