/*
 * Collects a name and phone number, sends them to the backend for registration, and on success
 * stores the returned user id before moving to the activation screen. onCreate builds the backend
 * service, wires the views, then checks stored preferences so an already registered user skips the
 * form. Last, it reads intent extras that can clear the stored registration and activation flags
 * and show a message. Both the button and the keyboard's Done action start registration through
 * the same check for non-empty fields.
 */
package com.selteria.client.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevan.util.DialogUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.R;
import com.selteria.client.TaxiApplication;
import com.selteria.client.backend.api.user.UserRegistrationAPIResponse;
import com.selteria.client.preferences.UserPreferences;
import com.selteria.client.webservices.um.AppManagementBackendService;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * User registration activity.
 */
@ContentView(R.layout.activity_registeration)
public class RegistrationActivity extends AbstractTaxiActivity {
    @InjectView(R.id.ed_name)
    private EditText nameEditText;

    @InjectView(R.id.ed_phone)
    private EditText phoneEditText;

    @InjectView(R.id.btn_register)
    private Button registerButton;

    private AppManagementBackendService umBackendService;

    /**
     * Intent extra key; only when its boolean value is true does onCreate clear the stored
     * registration and activation flags.
     */
    public static final String INTENT_KEY_UNAUTHORIZED = "userUnauthorized";
    /**
     * Intent extra key for an optional message, read only when the unauthorized flag above is
     * true.
     */
    public static final String INTENT_KEY_MESSAGE = "message";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with whatever user id the application holds at this moment; apiUrl and
        // spiceManager are inherited from the base activity.
        umBackendService = new AppManagementBackendService(apiUrl, TaxiApplication.getUserID(), spiceManager, this);
        initViews();
        // If the stored flag says registered, activation starts and this activity finishes, yet
        // the unauthorized check below still runs during this same create.
        checkIfAlreadyRegistered();
        checkIfWasUnauthorized();
    }

    private void initViews() {
        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryToRegisterUser();
            }
        });
        nameEditText = (EditText) findViewById(R.id.ed_name);
        phoneEditText = (EditText) findViewById(R.id.ed_phone);
        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action starts registration; other actions return false so the
                // system handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    tryToRegisterUser();
                    handled = true;
                }
                return handled;
            }
        });

        // Pre-fills the phone field with the line number the telephony service reports, which can
        // be null or empty on some devices; the user can still edit it.
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        phoneEditText.setText(tm.getLine1Number());
    }

    private void tryToRegisterUser() {
        String username = nameEditText.getText().toString();
        String phoneNo = phoneEditText.getText().toString();

        // Both fields must be non-empty strings; a value made only of spaces still passes this
        // check.
        if (!username.equals("") && !phoneNo.equals("")) {
            final ProgressDialog progressDialog = DialogUtils.buildProgressDialog(this,
                    getResources().getString(R.string.dialog_title_please_wait),
                    getResources().getString(R.string.dialog_msg_user_registration));
            // Not cancelable, so it covers the screen until one of the two listener callbacks
            // below dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

            umBackendService.registerUser(
                    username,
                    phoneNo,
                    new RequestListener<UserRegistrationAPIResponse>() {
                        @Override
                        public void onRequestSuccess(UserRegistrationAPIResponse userRegistrationResponse) {
                            progressDialog.dismiss();
                            // A request can arrive yet report failure through isSuccess; that case
                            // and a transport failure show the same toast.
                            if (userRegistrationResponse.isSuccess()) {
                                // The numeric id from the response, e.g. 42, becomes the string
                                // "42", which is kept in the application and in preferences before
                                // leaving.
                                String userId = Integer.toString(userRegistrationResponse.getDetailedData().getUserId());
                                TaxiApplication.setUserId(userId);
                                // Persisting the flag lets checkIfAlreadyRegistered skip this form
                                // on later launches.
                                UserPreferences.saveIsUserRegistered(RegistrationActivity.this, true);
                                UserPreferences.saveUserId(RegistrationActivity.this, userId);
                                startAppActivationActivity();
                                Ln.d("%s%s", "Successful registration. User id: ", userId);
                            } else {
                                showRegistrationUnsuccessfulInfo();
                            }
                        }

                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            progressDialog.dismiss();
                            showRegistrationUnsuccessfulInfo();
                        }
                    }
            );
        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.activity_registration_provide_credentials),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    private void checkIfAlreadyRegistered() {
        if (UserPreferences.isUserRegistered(this)) {
            startAppActivationActivity();
        }
    }

    private void checkIfWasUnauthorized() {
        if (getIntent() != null && getIntent().hasExtra(INTENT_KEY_UNAUTHORIZED)) {
            if (getIntent().getBooleanExtra(INTENT_KEY_UNAUTHORIZED, false)) {
                // Clears both persisted flags, so later reads of these preferences treat the user
                // as neither registered nor activated.
                UserPreferences.saveIsUserRegistered(this, false);
                UserPreferences.saveIsUserActivated(this, false);
                if(getIntent().hasExtra(INTENT_KEY_MESSAGE)) {
                    String unauthMsg = getIntent().getStringExtra(INTENT_KEY_MESSAGE);
                    // The dialog has no title; its text comes straight from the intent extra.
                    DialogUtils.buildInfoDialog(this, null, unauthMsg, null).show();
                }
            }
        }
    }

    /**
     * Shared by both failure paths of the registration request.
     */
    private void showRegistrationUnsuccessfulInfo() {
        Toast.makeText(
                this, getResources().getString(R.string.client_registration_failure), Toast.LENGTH_LONG
        ).show();
    }

    private void startAppActivationActivity() {
        Intent intent = new Intent(getApplicationContext(), AppActivationActivity.class);
        // finish() removes this screen from the back stack; CLEAR_TOP also drops any activities
        // above an existing activation screen in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
