// Stand-in for the legacy GCM client library: registration with a push service kept on the device.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
                    + Build.VERSION.SDK_INT + ")");
        }
    }

    /** The manifest must declare <package>.permission.C2D_MESSAGE and a receiver for the registration and message intents. */
    public static void checkManifest(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        try {
            packageManager.getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
        checkReceiver(context, GCMBaseIntentService.ACTION_REGISTRATION);
        checkReceiver(context, GCMBaseIntentService.ACTION_RECEIVE);
    }

    private static void checkReceiver(Context context, String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
            throw new IllegalStateException("No receiver allowed to receive " + action);
        }
    }

    /** Makes a registration id for the senders and hands it to the app's GCMIntentService. */
    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        if (senderIds.length == 0 || TextUtils.isEmpty(TextUtils.join("", senderIds))) {
            intent.putExtra(GCMBaseIntentService.EXTRA_ERROR, "INVALID_SENDER");
        } else {
            intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, UUID.randomUUID().toString().replace("-", ""));
        }
        GCMBaseIntentService.runIntentInService(context, intent);
    }

    /** Tells the app's GCMIntentService that the device is no longer registered. */
    public static void unregister(Context context) {
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, context.getPackageName());
        GCMBaseIntentService.runIntentInService(context, intent);
    }

    /** The registration id, or "" when the device is not registered. */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    static void setRegistrationId(Context context, String registrationId) {
        getPreferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
    }

    /** Forgets the registration id and answers the one it was. */
    static String clearRegistrationId(Context context) {
        String old = getRegistrationId(context);
        setRegistrationId(context, "");
        return old;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
