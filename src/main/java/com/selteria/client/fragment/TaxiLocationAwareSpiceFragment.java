/*
 * Gives fragments built on LocationAwareSpiceFragment a shared response to web-service failures.
 * Four callbacks have empty bodies for subclasses to override. The session-inactive callback marks
 * the user unregistered, opens RegistrationActivity with the server message on top of a cleared
 * stack, and finishes the host activity.
 */
package com.selteria.client.fragment;

import android.content.Intent;

import co.fenvifen.android.utils.fragment.location.LocationAwareSpiceFragment;

import com.selteria.client.activity.RegistrationActivity;
import com.selteria.client.preferences.UserPreferences;
import com.selteria.client.webservices.OnWSRequestFailureListener;

public class TaxiLocationAwareSpiceFragment extends LocationAwareSpiceFragment implements
    OnWSRequestFailureListener {

  @Override
  public void onUnknownWSError(int unknown, String message) {}

  @Override
  public void onDisplayWSError(int unknown, String message) {}

  @Override
  public void onBadRequestWSError(int badRequest, String message) {}

  @Override
  public void onAPIMovedWSError(int apiMoved, String message) {}

  @Override
  public void onWSSessionInactive(final String message) {
    // Posted to the UI thread because it changes activities. Saving the flag first means
    // registration starts with the user already marked unregistered.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        UserPreferences.saveIsUserRegistered(getActivity(), false);
        Intent intent = new Intent(getActivity(), RegistrationActivity.class);
        intent.putExtra("userUnauthorized", true);
        intent.putExtra("message", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
      }
    });
  }
}
