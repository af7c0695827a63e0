/*
 * Tests push handling end to end under Robolectric: each test sets up a registered, activated
 * client against a backend shared by the class, delivers a push through the same broadcast GCM
 * uses, and runs the services it starts. It then checks the notifications posted, the local POI
 * database and the screen that the notification's intent opens. The backend is created once per
 * class; spice services are bound before each test and stopped after it through Host. Helpers read
 * the shadow NotificationManager and drain the shadow application's queue of started services, so
 * the order in which they are called matters.
 */
package com.selteria.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.lorrevan.activity.POIBusinessActivity;
import com.lorrevan.backend.api.APICall;
import com.lorrevan.backend.api.POIAPI;
import com.lorrevan.db.DatabaseHelper;
import com.lorrevan.fragment.poi.POIFragment;
import com.lorrevan.model.poi.POIBusiness;
import com.lorrevan.service.BaseSpiceService;
import com.selteria.client.activity.HomeActivity;
import com.selteria.client.activity.SplashScreenActivity;
import com.selteria.client.backend.api.booking.BookingAPI;
import com.selteria.client.fragment.taxirequest.TaxiFragment;
import com.selteria.client.model.Location;
import com.selteria.client.model.booking.Booking;
import com.selteria.client.preferences.UserPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Backend;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    /**
     * Created once in startBackend and shared by every test in the class; queried directly, for
     * example for registered devices.
     */
    private static Backend backend;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set anew by activeClient before each test and sent with every subscription and booking
     * request.
     */
    private String clientId;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Host.backend();
    }

    /** A registered, activated client with the whole city guide stored (shallow) on the device. */
    @Before
    public void activeClient() throws Exception {
        // Binding comes first so that the spice requests made by the rest of the setup and by each
        // push have a service to run on.
        Host.bindSpiceServices(BaseSpiceService.class);
        clientId = Host.activeClient("Eve", "07700900300");
        UserPreferences.saveUserId(app, clientId);
        // Empty filters fetch the whole shallow business list. Deep fields such as the description
        // and news are read only after a push has refreshed a business.
        DatabaseHelper.getInstance().insertPOIBusinesses(POIAPI.getBusinesses(
                APICall.sendJSONByPOST(POIAPI.createFetchShallowPOIBusinessesDataRequest(clientId, "", ""))));
    }

    @After
    public void stopServices() {
        Host.stopServices();
    }

    /** Delivers a push as GCM does: its broadcast, then the app's GCMIntentService. */
    private void push(String command, String data, String text) throws Exception {
        // The data text is parsed, so it nests as a JSON object rather than a quoted string.
        // org.json's put removes the key for a null value, so a null text sends no "text" and the
        // app falls back to its own wording.
        String message = new JSONObject().put("command", command).put("data", new JSONObject(data)).put("text", text)
                .toString();
        // setPackage keeps the broadcast to this app's receivers, matching how a GCM message is
        // targeted.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("message", message));
        // Idling first lets the receiver run and start its intent service; Host.runServices then
        // executes that service, so without this step there would be nothing for it to run.
        shadowOf(Looper.getMainLooper()).idle();
        Host.runServices();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Throws IndexOutOfBoundsException when nothing was posted, so call it only after a push that
     * notifies.
     */
    private Notification last() {
        List<Notification> all = notifications();
        return all.get(all.size() - 1);
    }

    /**
     * Reads the Intent saved in the notification's PendingIntent without sending it.
     */
    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** The class and action of each service but the spice service started since last asked. */
    private List<String> started() {
        List<String> services = new ArrayList<String>();
        // Each getNextStartedService call removes one entry, so calling started() also empties the
        // queue; tests call it just to discard earlier starts.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // The spice service is started for its own requests, so it is left out to keep the
            // list to the services a push causes.
            if (!intent.getComponent().getClassName().equals(BaseSpiceService.class.getName())) {
                services.add(intent.getComponent().getClassName() + " " + intent.getAction());
            }
        }
        return services;
    }

    private void subscribe(int businessId) throws Exception {
        // Subscribes on the backend and then mirrors the flag locally so both sides agree; for
        // example, 12 is sent as "12".
        APICall.sendJSONByPOST(POIAPI.createPOIBusinessSubscriptionRequest(clientId, "" + businessId, true));
        DatabaseHelper.getInstance().updatePOIBusinessSubscription(businessId, true);
    }

    /** The tab the business page opened by the notification shows, once loaded. */
    private static CharSequence openedTab(Notification notification) {
        // The page is built from the notification's own intent. It counts as loaded once layout_pb
        // is GONE, and the answer is the title of the pager's current page.
        POIBusinessActivity page = Robolectric.buildActivity(POIBusinessActivity.class, opens(notification)).setup().get();
        Host.idleUntil(() -> page.findViewById(R.id.layout_pb).getVisibility() == View.GONE);
        ViewPager pager = page.findViewById(R.id.view_pager);
        return pager.getAdapter().getPageTitle(pager.getCurrentItem());
    }

    @Test
    public void unregisteringDropsTheDeviceOnTheBackend() throws Exception {
        // Host.runServices lets the registration service deliver the new id to the backend before
        // it is checked.
        GCMRegistrar.register(app, "YOUR_GCM_SENDER_ID");
        Host.runServices();
        String device = GCMRegistrar.getRegistrationId(app);
        assertTrue(backend.hasDevice(device));

        // After unregistering, both the backend record and the local registration must be gone.
        GCMRegistrar.unregister(app);
        Host.runServices();
        assertFalse(backend.hasDevice(device));
        assertFalse(GCMRegistrar.isRegistered(app));
    }

    @Test
    public void updateOfASubscribedBusinessRefreshesItAndOpensItsDetailsUnsubscribedGetsNothing() throws Exception {
        // Only business 12 is subscribed, so the push for 11 posts nothing. The push for 12
        // refreshes its deep data and posts exactly one notification with the push text.
        subscribe(12);
        push("PN_POI_BUSINESS_UPDATE", "{\"business_id\": 11}", "Corner Books changed");
        assertEquals(0, notifications().size());

        push("PN_POI_BUSINESS_UPDATE", "{\"business_id\": 12}", "Market Deli changed");
        assertEquals("<p>Cheese, bread and olives.</p>",
                DatabaseHelper.getInstance().getPOIBusinessDeepDataById(12).getHtmlDescription());
        assertEquals(1, notifications().size());
        assertEquals("Market Deli changed", shadowOf(last()).getContentText());
        assertEquals("Details", openedTab(last()));
    }

    @Test
    public void newsOfASubscribedBusinessRefreshesItAndOpensItsNews() throws Exception {
        subscribe(12);
        subscribe(10);
        // Both pushes carry no text, so the app's news string is shown. last() is the notification
        // for business 10, and its intent carries that business as the "business" extra.
        push("PN_POI_BUSINESS_NEWS", "{\"business_id\": 12}", null);
        push("PN_POI_BUSINESS_NEWS", "{\"business_id\": 10}", null);

        assertEquals("<p>Open late on Fridays.</p>", DatabaseHelper.getInstance().getPOIBusinessDeepDataById(10).getNews());
        assertEquals(app.getString(R.string.notification_poi_news), shadowOf(last()).getContentText());
        assertEquals("News", openedTab(last()));
        assertEquals(10, ((POIBusiness) opens(last()).getSerializableExtra("business")).getId());
    }

    @Test
    public void anUnknownPushShowsTheDefaultNotificationOpeningTheApp() throws Exception {
        // An unrecognised command still notifies: the title is the app name, the text is the push
        // text, and tapping it opens the splash screen.
        push("PN_SOMETHING_NEW", "{}", "Hello from the taxi office");

        assertEquals(app.getString(R.string.app_name), shadowOf(last()).getContentTitle());
        assertEquals("Hello from the taxi office", shadowOf(last()).getContentText());
        assertEquals(SplashScreenActivity.class.getName(), opens(last()).getComponent().getClassName());
    }

    @Test
    public void bookingIsStartingSwitchesTheOpenHomeToTheTaxiTabWhichFollowsTheBookedRide() throws Exception {
        // Books a ride for tomorrow for two people so that the backend holds a booked ride for
        // this client before the push.
        Booking booking = new Booking();
        booking.setStartLocation(new Location());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        booking.setDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        booking.setNoOfPeople(2);
        booking.setSpecialRequirement("None");
        APICall.sendJSONByPOST(BookingAPI.createBookTaxiJSONRequest(clientId, booking));
        Host.setLocation(52.2054, 0.1219);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        TabHost tabs = home.get().findViewById(android.R.id.tabhost);
        // Home is moved to the city guide first so that the push can be seen switching it back to
        // the Taxi tab.
        tabs.setCurrentTabByTag(POIFragment.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        // Drains earlier starts; the flag is cleared next so that the later assertions can only
        // pass because of the push's intent.
        started();
        TaxiApplication.setTaxiRequestInProgress(false);

        push("PN_C_REQUEST_UPDATE", "{}", null);
        assertEquals(app.getString(R.string.notification_msg_booking_is_starting), shadowOf(last()).getContentText());
        // Hands the notification's intent to the running home as onNewIntent, as tapping it with
        // home open would.
        home.newIntent(opens(last()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(TaxiFragment.TAG, tabs.getCurrentTabTag());
        assertTrue(TaxiApplication.isTaxiRequestInProgress());
        // Any started service with this action passes, whatever its class.
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(service -> "com.selteria.client.START_UPDATING_TAXI".equals(service.getAction())));

        // the driver's part: the office has started the booked ride, and its taxi is on the way
        Host.driver(clientId, "DRIVING", "&lat=52.2&lng=0.12&info=Five+minutes+away");
        Host.runServices();
        // The broadcast makes the open home ask for an update; the wait ends once tv_taxi_status
        // shows the driver's info text.
        app.sendBroadcast(new Intent("com.selteria.client.ACTION_REQUEST_UPDATE_TAXI"));
        Host.idleUntil(() -> home.get().findViewById(R.id.tv_taxi_status) != null && "Five minutes away"
                .equals(((TextView) home.get().findViewById(R.id.tv_taxi_status)).getText().toString()));
    }

    @Test
    public void paymentPushesReachTheHomeScreensPaymentActions() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Each round drains the started services and sets the in-progress flag. The push's intent
        // action is the command with the app prefix, for example ACTION_GCM_PN_PP_FAILURE.
        // Delivering it clears the flag and starts exactly one service apart from the spice one.
        for (String result : new String[]{"SUCCESS", "FAILURE"}) {
            started();
            TaxiApplication.setTaxiRequestInProgress(true);
            push("PN_PP_" + result, "{}", "Payment " + result);
            assertEquals("com.selteria.client.ACTION_GCM_PN_PP_" + result, opens(last()).getAction());

            home.newIntent(opens(last()));
            assertFalse(TaxiApplication.isTaxiRequestInProgress());
            assertEquals(Arrays.asList("com.selteria.client.service.ClientTaxiMonitorService com.selteria.client.START_UPDATING_TAXI"),
                    started());
        }
    }
}
