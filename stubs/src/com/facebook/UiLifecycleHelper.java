// Stand-in for the Facebook SDK 3.x: ties the active session to an activity's lifecycle and reports its changes.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.callback = callback;
    }

    /** Makes sure there is an active session. */
    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) {
            Session.setActiveSession(new Session());
        }
    }

    /** While resumed, the callback hears the state changes of whichever session is active. */
    public void onResume() {
        if (callback != null) {
            Session.addActiveSessionCallback(callback);
        }
    }

    public void onPause() {
        if (callback != null) {
            Session.removeActiveSessionCallback(callback);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stand-in signs in and shows its dialogs without starting activities, so no result is its own.
    }
}
