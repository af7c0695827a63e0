// Stand-in for the legacy GCM client library: the IntentService that turns GCM intents into callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Routes GCM intents by action: registration replies store or clear the id and reach onRegistered,
 * onUnregistered or onError, and messages reach onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    /** Subclasses made with the no-arg constructor name their senders here. */
    protected String[] getSenderIds(Context context) {
        throw new IllegalStateException("sender id not set on constructor");
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    protected final void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            handleRegistration(intent);
        } else if (ACTION_RECEIVE.equals(action)) {
            onMessage(this, intent);
        }
    }

    private void handleRegistration(Intent intent) {
        String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
        String error = intent.getStringExtra(EXTRA_ERROR);
        if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
            onUnregistered(this, GCMRegistrar.clearRegistrationId(this));
        } else if (error != null) {
            // Unlike the library, errors reach onError at once, and SERVICE_NOT_AVAILABLE gets no
            // retry.
            onError(this, error);
        } else {
            GCMRegistrar.setRegistrationId(this, registrationId);
            onRegistered(this, registrationId);
        }
    }

    /** Starts <package>.GCMIntentService with the intent. */
    static void runIntentInService(Context context, Intent intent) {
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        context.startService(intent);
    }
}
