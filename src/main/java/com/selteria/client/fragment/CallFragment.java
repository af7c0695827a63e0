/*
 * Shows a call-us HTML page with a call button. Tapping the button sends the last known location
 * to CallUsBackendService for a phone number, then starts a call to it. The SpiceManager comes
 * from the constructor or, if null, from the hosting HomeActivity. onCreateView passes it to the
 * service with the user ID and this fragment as failure listener, so onClick relies on
 * onCreateView having run. While the request runs, the page and button hide behind the progress
 * bar. A session-inactive error clears the registered flag and returns the user to registration.
 */
package com.selteria.client.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.lorrevan.util.location.UserLocationProvider;
import com.lorrevan.webservice.APIProperties;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.R;
import com.selteria.client.TaxiApplication;
import com.selteria.client.activity.HomeActivity;
import com.selteria.client.activity.RegistrationActivity;
import com.selteria.client.backend.api.call.response.LocationRelatedTelephoneAPIResponse;
import com.selteria.client.preferences.UserPreferences;
import com.selteria.client.util.taxi.TaxiRequestUtils;
import com.selteria.client.webservices.OnWSRequestFailureListener;
import com.selteria.client.webservices.call.CallUsBackendService;

public class CallFragment extends Fragment implements OnWSRequestFailureListener, View.OnClickListener {
  public static final String TAG = "CallFragment";

  private CallUsBackendService callUsBackendService;
  private SpiceManager spiceManager;

  private UserLocationProvider locationProvider;

  private ProgressBar progressBar;
  private Button callBtn;
  private WebView callUsWebView;

  public CallFragment() {
  }

  public CallFragment(SpiceManager spiceManager) {
    this.spiceManager = spiceManager;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The no-argument constructor, which the system uses when it recreates a fragment, leaves
    // spiceManager null; the host must then be a HomeActivity or the cast fails.
    if (spiceManager == null) {
      spiceManager = ((HomeActivity) getActivity()).getSpiceManager();
    }
    // Rebuilt on every onCreateView, so a recreated view gets a service tied to the current spice
    // manager.
    callUsBackendService =
        new CallUsBackendService(APIProperties.getAPIUrl(),
            TaxiApplication.getUserID(), spiceManager, this);

    View callView = inflater.inflate(R.layout.fragment_call, container, false);
    progressBar = (ProgressBar) callView.findViewById(R.id.pb_call);
    callBtn = (Button) callView.findViewById(R.id.btn_call);
    callUsWebView = (WebView) callView.findViewById(R.id.wv_call_us);

    callUsWebView.setBackgroundColor(Color.TRANSPARENT);
    WebSettings webSettings = callUsWebView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    callUsWebView.loadDataWithBaseURL(null, getResources()
        .getString(R.string.call_us_html), "text/html", "UTF-8", null);
    callUsWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
        callUsWebView.setVisibility(View.VISIBLE);
        callBtn.setVisibility(View.VISIBLE);
      }
    });

    // Stays visible until onPageFinished hides it and reveals the page and the button.
    progressBar.setVisibility(View.VISIBLE);
    callBtn.setOnClickListener(this);
    return callView;
  }

  /**
   * ACTION_CALL dials at once rather than opening the dialer and needs the CALL_PHONE permission.
   * trim only strips the end, since the string starts with the scheme: " 123 " becomes "tel: 123".
   */
  private void doCall(String telNo) {
    String number = "tel:" + telNo;
    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number.trim()));
    startActivity(callIntent);
  }

  @Override
  public void onUnknownWSError(int unknown, String message) {

  }

  @Override
  public void onDisplayWSError(int unknown, String message) {

  }

  @Override
  public void onBadRequestWSError(int badRequest, String message) {

  }

  @Override
  public void onAPIMovedWSError(int apiMoved, String message) {

  }

  /**
   * Posted to the UI thread so the activity switch runs there whichever thread reports the error.
   * The message travels to RegistrationActivity as an extra, and the current activity is finished.
   */
  @Override
  public void onWSSessionInactive(final String message) {
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        UserPreferences.saveIsUserRegistered(getActivity(), false);
        Intent intent = new Intent(getActivity(), RegistrationActivity.class);
        intent.putExtra("userUnauthorized", true);
        intent.putExtra("message", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
        getActivity().finish();
      }
    });
  }

  @Override
  public void onClick(View v) {
    progressBar.setVisibility(View.VISIBLE);
    callBtn.setVisibility(View.GONE);
    callUsWebView.setVisibility(View.GONE);
    // A new provider is built on each tap and asked only for a fix no older than
    // MAX_TIME_FROM_LAST_KNOWN_LOCATION; no fresh update is awaited before calling getTelephone.
    locationProvider = new UserLocationProvider.Builder().setContextWrapper(getActivity())
        .setMinDistanceBetweenUpdates(TaxiRequestUtils.MIN_DISTANCE_BETWEEN_LOCATION_UPDATES)
        .setMinTimeBetweenUpdates(TaxiRequestUtils.MIN_TIME_BETWEEN_LOCATION_UPDATES).build();

    Location lastLocation = locationProvider.getLastUserLocation(TaxiRequestUtils.MAX_TIME_FROM_LAST_KNOWN_LOCATION);
    callUsBackendService.getTelephone(lastLocation,
        new RequestListener<LocationRelatedTelephoneAPIResponse>() {
          @Override
          public void onRequestFailure(SpiceException spiceException) {
            progressBar.setVisibility(View.GONE);
            callBtn.setVisibility(View.VISIBLE);
            callUsWebView.setVisibility(View.VISIBLE);
            doCall("01000000000");
          }

          @Override
          public void onRequestSuccess(LocationRelatedTelephoneAPIResponse response) {
            progressBar.setVisibility(View.GONE);
            callBtn.setVisibility(View.VISIBLE);
            callUsWebView.setVisibility(View.VISIBLE);
            // getData is read only when isSuccess is true; a response that reports failure falls
            // back to the same fixed number.
            if (response.isSuccess())
              doCall(response.getData().getTelephone());
            else
              doCall("01000000000");
          }
        });
  }
}
