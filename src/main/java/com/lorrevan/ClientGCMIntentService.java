/*
 * Base GCM service that turns push messages about POI businesses into system notifications.
 * handleMessage reads data.business_id from the raw JSON and routes by type to the update or news
 * handler. Each handler acts only if the business is stored locally and subscribed: it refetches
 * from the backend, writes the result to the database, then posts a notification whose tap opens
 * POIBusinessActivity. Notification ids come from a "notificationCounter" value in default shared
 * preferences, which buildNotification and showNotification both read, so a notification must be
 * built before it is shown. Subclasses supply the icon, the title and the intent that opens the
 * app.
 */
package com.lorrevan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lorrevan.activity.POIBusinessActivity;
import com.lorrevan.backend.api.APICall;
import com.lorrevan.backend.api.BaseGCMAPI;
import com.lorrevan.backend.api.POIAPI;
import com.lorrevan.backend.api.poi.BusinessAPI;
import com.lorrevan.db.DatabaseHelper;
import com.lorrevan.manager.gcm.GCMRegistrationManager;
import com.lorrevan.model.poi.POIBusiness;
import com.lorrevan.model.poi.POIBusinessDetails;
import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ClientGCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMBaseIntentService";
    /**
     * LED on and off times in milliseconds, so the light blinks one second on and one second off.
     */
    private static final int NOTIFICATION_RATE_MS = 1000;
    private static final int NOTIFICATION_COLOR = Color.BLUE;

    /**
     * Read once in onCreate from preferences. A later BaseApplication.setUserId does not change it
     * for this service instance.
     */
    private String userId;

    protected abstract int getAppIconResource();

    @Override
    protected void onError(Context context, String errorId) {
        // Error ids are matched case-insensitively and only logged at verbose level; unrecognized
        // ids are ignored.
        if ("ACCOUNT_MISSING".equalsIgnoreCase(errorId)) {
            Log.v(TAG, "Error Account Missing");
        } else if ("AUTHENTICATION_FAILED".equalsIgnoreCase(errorId)) {
            Log.v(TAG, "Error Authentication Failed");
        } else if ("INVALID_PARAMETERS".equalsIgnoreCase(errorId)) {
            Log.v(TAG, "Error Invalid Parameters");
        } else if ("INVALID_SENDER".equalsIgnoreCase(errorId)) {
            Log.v(TAG, "Error Invalid Sender");
        } else if ("PHONE_REGISTRATION_ERROR".equalsIgnoreCase(errorId)) {
            Log.v(TAG, "Error Phone Registration Error");
        } else if ("SERVICE_NOT_AVAILABLE".equalsIgnoreCase(errorId)) {
            Log.v(TAG, "Error Service Not Available");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Taken from saved preferences, not from the BaseApplication static field.
        userId = BaseApplication.getSavedUserId(this);
    }

    protected abstract Intent getOpenApplicationIntent();

    /**
     * Checks if can handle message with specific messageName.
     *
     * @param type - message type;
     * @return boolean flag to indicate if application can handle message with
     *         specific message type;
     */
    public boolean canHandleMessage(String type) {
        // A null type throws NullPointerException here, because equals is called on it.
        return type.equals("PN_POI_BUSINESS_NEWS")
                || type.equals("PN_POI_BUSINESS_UPDATE");
    }

    protected void handleUnknownMessage(String message) {
        // Used for messages with no dedicated handler: default title, raw text, and a tap that
        // opens the app.
        showNotification(buildNotification(getDefaultNotificationTitle(), message, getOpenApplicationIntent()));
    }

    /**
     * Dispatches a POI business update or news message to its handler.
     * @param type message type
     * @param message notification text
     * @param rawMessage JSON payload holding the business id
     */
    public void handleMessage(String type, String message, String rawMessage) {
        // Invalid JSON, a missing "data" object or a missing "business_id" is logged and the
        // message is dropped with no notification. A type that is neither of the two handled ones
        // is parsed and then ignored.
        try {
            JSONObject pnMessage = new JSONObject(rawMessage);
            JSONObject pnData = pnMessage.getJSONObject("data");
            int affectedBusinessID = pnData.getInt("business_id");

            if (type.equals("PN_POI_BUSINESS_UPDATE")) {
                handlePOIUpdateMessage(affectedBusinessID, message);
            } else if (type.equals("PN_POI_BUSINESS_NEWS")) {
                handlePOINewsMessage(affectedBusinessID, message);
            }

        } catch (JSONException e) {
            Log.e(TAG, "[handleMessage()], malformed message content. Exception: " + e.getMessage());
        }
    }

    /**
     * Refreshes a subscribed business and notifies about the update.
     */
    protected void handlePOIUpdateMessage(int businessID, String pnMessage) throws JSONException{
        // A business that is not stored locally, or not subscribed, gets no refresh and no
        // notification.
        POIBusiness business = DatabaseHelper.getInstance().getPOIBusinessDeepDataById(businessID);
        if (business != null && business.isSubscribed()) {
            // A failure in the network fetch or the database write is printed and swallowed, so no
            // notification appears.
            try {
                POIBusiness updatedBusiness = fetchPOIBusiness(businessID);
                // Null when the backend did not report success for the business list.
                if (updatedBusiness != null) {
                    DatabaseHelper.getInstance().updateBusiness(updatedBusiness);
                    showPOIBusinessUpdateNotification(updatedBusiness, pnMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Refreshes the details of a subscribed business and notifies about its news.
     */
    protected void handlePOINewsMessage(int businessID, String pnMessage) throws JSONException {
        POIBusiness business = DatabaseHelper.getInstance().getPOIBusinessDeepDataById(businessID);
        if (business != null && business.isSubscribed()) {
            try {
                POIBusinessDetails details = fetchBusinessDetails(businessID);
                // Only the details are refetched. They are attached to the locally stored object,
                // which is then written back as shallow data.
                business.setDetails(details);
                DatabaseHelper.getInstance().replacePOIBusinessShallowData(business);
                showPOINewsUpdateNotification(business, pnMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the shallow data of all businesses for the user, passing empty strings for the two
     * other parameters. It picks out the one matching businessId, then makes a second request for
     * its details. It returns null when the first response is not a success.
     */
    private POIBusiness fetchPOIBusiness(int businessId) throws JSONException,
            IllegalStateException, IOException {
        // fetch all shallow data
        JSONObject fetchPOIRequest = POIAPI.createFetchShallowPOIBusinessesDataRequest(userId, "", "");
        JSONObject responseObject = APICall.sendJSONByPOST(fetchPOIRequest);
        POIBusiness poiBusiness = null;
        if (APICall.isSuccess(responseObject)) {
            ArrayList<POIBusiness> fetchedBusinesses = POIAPI.getBusinesses(responseObject);
            poiBusiness = POIBusiness.findBusinessById(fetchedBusinesses,
                    businessId);
            poiBusiness.setDetails(fetchBusinessDetails(businessId));
        }

        return poiBusiness;
    }

    private POIBusinessDetails fetchBusinessDetails(int businessId)
            throws JSONException, IllegalStateException, IOException {
        JSONObject request = BusinessAPI.createBusinessDetailsAPIRequest(userId, businessId);
        // The response's success flag is not checked here. A reply without a "data" object throws
        // JSONException, which reaches the caller.
        return BusinessAPI.extractBusinessDetails(APICall.sendJSONByPOST(request).getJSONObject("data"));
    }

    private void showPOIBusinessUpdateNotification(POIBusiness poiBusiness, String message) {
        // A null push text falls back to a generic resource string.
        String messageToBePassed = message == null ? getResources().getString(R.string.notification_poi_details) : message;
        Notification notification = buildNotification(getDefaultNotificationTitle(), messageToBePassed, getShowBusinessDetailsIntent(poiBusiness));
        showNotification(notification);
    }

    protected Intent getShowBusinessDetailsIntent(POIBusiness poiBusiness) {
        Intent intent = new Intent(this, POIBusinessActivity.class);
        intent.setAction("com.lorrevan.jerseyclientbase.ACTION_OPEN_BUSINESS_DETAILS");
        // The business travels in the intent, so the activity can show it without another lookup.
        intent.putExtra("business", poiBusiness);
        return intent;
    }

    protected Intent getShowBusinessNewsIntent(POIBusiness poiBusiness) {
        Intent intent = new Intent(this, POIBusinessActivity.class);
        intent.setAction("com.lorrevan.jerseyclientbase.ACTION_OPEN_POI_NEWS");
        intent.putExtra("business", poiBusiness);
        return intent;
    }

    private void showPOINewsUpdateNotification(POIBusiness poiBusiness, String message) {
        String display = message == null ? getResources().getString(R.string.notification_poi_news) : message;
        Notification notification = buildNotification(getDefaultNotificationTitle(), display,
                getShowBusinessNewsIntent(poiBusiness));
        showNotification(notification);
    }

    protected abstract String getDefaultNotificationTitle();

    protected Notification buildNotification(String title, String description, Intent onSelectIntent) {
        // Example: with a stored counter of 4, the request code is 5. showNotification then raises
        // the counter to 5 and posts under id 5.
        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText(description)
                .setSmallIcon(getAppIconResource())
                // request code: the number showNotification gives it, so each notification keeps its own intent
                .setContentIntent(PendingIntent.getActivity(this, PreferenceManager.getDefaultSharedPreferences(this)
                        .getInt("notificationCounter", 0) + 1, onSelectIntent, 0))
                .setAutoCancel(true).build();

        // The LED settings are applied only on devices that report a camera flash feature.
        if (getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH)) {
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.ledARGB = NOTIFICATION_COLOR;
            notification.ledOnMS = NOTIFICATION_RATE_MS;
            notification.ledOffMS = NOTIFICATION_RATE_MS;
        }

        // Vibration is added on top of whatever defaults the builder set.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        return notification;
    }

    protected void showNotification(Notification notification) {
        // Read, increment and commit synchronously before notifying. The first notification gets
        // id 1, and every later one gets a new id, so notifications stack rather than replace each
        // other.
        int notificationCounter = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("notificationCounter", 0);
        notificationCounter++;
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putInt("notificationCounter", notificationCounter).commit();

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(notificationCounter, notification);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.d(TAG, "onRegistered(), regId: " + registrationId);

        // Informing backend about device registration.
        GCMRegistrationManager registrationManager = new GCMRegistrationManager(this, userId);
        // The backend is told about the new registration id under the user id loaded in onCreate.
        registrationManager.informBackendServiceAboutDevRegId();
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.d(TAG, "onUnregistered()");

        // The backend's response is ignored. JSON, state and I/O failures are printed and
        // swallowed, so the unregistration is not retried.
        try {
            JSONObject unregisterDeviceAPIRequest = BaseGCMAPI.createUnregisterDeviceRequest(userId,
                    registrationId);
            APICall.sendJSONByPOST(unregisterDeviceAPIRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
