package com.selteria.client;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorrevan.ClientGCMIntentService;
import com.lorrevan.backend.api.BaseGCMAPI;
import com.selteria.client.activity.HomeActivity;
import com.selteria.client.activity.SplashScreenActivity;
import com.selteria.client.backend.api.gcm.GCMAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the push messages of the backend. A push carries in its "message" extra a JSON
 * {"command": "PN_...", "data": {...}, "text": "..."}: the command names the message, the data
 * holds its details (e.g. the business_id of a POI message) and the text is shown to the user.
 */
public class GCMIntentService extends ClientGCMIntentService {

    private static final String TAG = GCMIntentService.class.getName();

    /**
     * The Google API project number (sender id), the one the home screen registers with.
     */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private static final String EXTRA_MESSAGE = "message";

    private static final String ACTION_BOOKING_IS_STARTING = "com.selteria.client.ACTION_BOOKING_IS_STARTING";
    private static final String ACTION_GCM_PN_PP_SUCCESS = "com.selteria.client.ACTION_GCM_PN_PP_SUCCESS";
    private static final String ACTION_GCM_PN_PP_FAILURE = "com.selteria.client.ACTION_GCM_PN_PP_FAILURE";

    @Override
    protected String[] getSenderIds(Context context) {
        return new String[]{SENDER_ID};
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        String rawMessage = intent.getStringExtra(EXTRA_MESSAGE);
        Log.d(TAG, "onMessage(), message: " + rawMessage);

        try {
            String type = BaseGCMAPI.getTypeOfMessage(rawMessage);
            String text = new JSONObject(rawMessage).optString("text", null);

            if (canHandleMessage(type)) {
                handleMessage(type, text, rawMessage);
            } else if (type.equals(GCMAPI.PN_C_REQUEST_UPDATE)) {
                showBookingIsStartingNotification(text);
            } else if (type.equals(GCMAPI.PN_PP_SUCCESS)) {
                showNotification(buildNotification(getDefaultNotificationTitle(), text,
                        getOpenHomeIntent(ACTION_GCM_PN_PP_SUCCESS)));
            } else if (type.equals(GCMAPI.PN_PP_FAILURE)) {
                showNotification(buildNotification(getDefaultNotificationTitle(), text,
                        getOpenHomeIntent(ACTION_GCM_PN_PP_FAILURE)));
            } else {
                handleUnknownMessage(text);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[onMessage()], malformed message content. Exception: " + e.getMessage());
        }
    }

    private void showBookingIsStartingNotification(String message) {
        String display = message == null ? getResources().getString(R.string.notification_msg_booking_is_starting) : message;
        Notification notification = buildNotification(getDefaultNotificationTitle(), display,
                getOpenHomeIntent(ACTION_BOOKING_IS_STARTING));
        notification.tickerText = getResources().getString(R.string.notification_ticker_booking_is_starting);
        showNotification(notification);
    }

    /**
     * @return an intent bringing the home screen to the front with the action, which it handles in onNewIntent
     *         when it is already open.
     */
    private Intent getOpenHomeIntent(String action) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected int getAppIconResource() {
        return R.drawable.ic_launcher;
    }

    @Override
    protected Intent getOpenApplicationIntent() {
        return new Intent(this, SplashScreenActivity.class);
    }

    @Override
    protected String getDefaultNotificationTitle() {
        return getResources().getString(R.string.app_name);
    }
}
