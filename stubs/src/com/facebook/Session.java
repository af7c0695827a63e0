// Stand-in for the Facebook SDK 3.x: a plain sign-in session; opening it for publish signs in at once.
package com.facebook;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;
    /** Callbacks that follow whichever session is active (see UiLifecycleHelper). */
    private static final List<StatusCallback> activeSessionCallbacks = new ArrayList<StatusCallback>();

    private SessionState state = SessionState.CREATED;

    Session() {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    static void addActiveSessionCallback(StatusCallback callback) {
        activeSessionCallbacks.add(callback);
    }

    static void removeActiveSessionCallback(StatusCallback callback) {
        activeSessionCallbacks.remove(callback);
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED;
    }

    /** Signs in; the session becomes OPENED and the request's callback and, for the active session, the helpers' callbacks hear it. */
    public void openForPublish(OpenRequest openRequest) {
        // The session opens at once, with no login screen, and never fails, passing a null
        // exception. The SDK instead goes through OPENING and can end in CLOSED_LOGIN_FAILED.
        state = SessionState.OPENED;
        List<StatusCallback> toCall = new ArrayList<StatusCallback>();
        if (openRequest.callback != null) {
            toCall.add(openRequest.callback);
        }
        if (this == activeSession) {
            toCall.addAll(activeSessionCallbacks);
        }
        for (StatusCallback callback : toCall) {
            callback.call(this, state, null);
        }
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Session build() {
            return new Session();
        }
    }

    public static final class OpenRequest {

        private SessionLoginBehavior loginBehavior = SessionLoginBehavior.SSO_WITH_FALLBACK;
        private StatusCallback callback;
        private List<String> permissions = Collections.emptyList();

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            this.loginBehavior = loginBehavior;
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The permissions and login behavior are stored but never read, so nothing is asked of the
         * user, unlike the SDK.
         */
        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }
    }
}
