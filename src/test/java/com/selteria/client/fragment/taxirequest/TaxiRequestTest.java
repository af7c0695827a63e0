/*
 * Runs the Taxi tab's request screen and its monitor service under Robolectric, with the backend
 * created once and a client made active before each test. Tests move a ride by calling driver(),
 * which sets the request's state and fields on the backend. poll() then broadcasts a request
 * action so the monitor checks at once instead of waiting for its tick, and Host.idleUntil waits
 * for the screen to follow. Helpers reach fragments by tag, from TaxiFragment to
 * TaxiRequestFragment to TaxiRequestMapFragment, and read private marker fields by reflection.
 * Several tests open a request through APICall before the activity exists, so the screen starts
 * from a ride already in progress. The last two tests run CheckAvailableTaxiTask and
 * UpdateTaxiTask directly with listeners that record each call.
 */
package com.selteria.client.fragment.taxirequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lorrevan.backend.api.APICall;
import com.lorrevan.service.BaseSpiceService;
import com.lorrevan.webservice.APIProperties;
import com.selteria.client.R;
import com.selteria.client.TaxiApplication;
import com.selteria.client.activity.HomeActivity;
import com.selteria.client.backend.api.taxi.CancelTaxiAPI;
import com.selteria.client.backend.api.taxi.RequestTaxiAPI;
import com.selteria.client.service.ClientTaxiMonitorService;
import com.selteria.client.service.task.CheckAvailableTaxiTask;
import com.selteria.client.service.task.UpdateTaxiTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Backend;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class TaxiRequestTest {

    /**
     * Used both for the device location and for requests; the backend's geo_lat and geo_lng are
     * compared against these within 1e-9.
     */
    private static final double LAT = 52.2054;
    private static final double LNG = 0.1219;

    private static Backend backend;
    /**
     * Set fresh in activeClient for every test; driver() and the backend lookups are keyed by it.
     */
    private String clientId;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Host.backend();
    }

    @Before
    public void activeClient() throws Exception {
        Host.bindSpiceServices(BaseSpiceService.class);
        // Every test starts with bound spice services and a newly activated client, whose id the
        // rest of the test uses.
        clientId = Host.activeClient("Dee", "07700900126");
    }

    @After
    public void stopServices() {
        // Stops the services bound in activeClient, including the monitor, so no polling carries
        // into the next test.
        Host.stopServices();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HomeActivity home() {
        // The location is set before the activity is built, so the request screen starts with a
        // fix and shows the request button.
        Host.setLocation(LAT, LNG);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /** Plays the driver's part: moves the client's request on the stand-in. */
    private void driver(String state, String fields) throws Exception {
        // fields is a query-string tail that starts with '&' and uses '+' for spaces, e.g.
        // "&message=Heavy+traffic"; an empty string changes only the state.
        Host.driver(clientId, state, fields);
    }

    /** Makes the monitor service poll now instead of at its next tick. */
    private static void poll(String what) {
        // The action is the fixed prefix plus what, e.g. "UPDATE_TAXI" gives
        // com.selteria.client.ACTION_REQUEST_UPDATE_TAXI; the tests use CHECK_AVAILABLE_TAXI and
        // UPDATE_TAXI.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.selteria.client.ACTION_REQUEST_" + what));
    }

    private static String status(HomeActivity home) {
        // The status view exists only while a request is shown, so callers first wait for it to
        // appear.
        return ((TextView) home.findViewById(R.id.tv_taxi_status)).getText().toString();
    }

    private static AlertDialog dialog() {
        // Returns the most recently shown alert dialog, even one already closed, so callers read
        // it right after the click that opened the dialog they mean.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click runs the posted handling, so a dialog opened by the click is the
        // latest one when the next line reads it.
        idle();
    }

    private static void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        idle();
    }

    /** Requests a taxi with no special requirement, as the user does. */
    private static void requestTaxi(HomeActivity home) {
        // The first dialog asks for a special requirement, and its negative button declines one.
        click(home, R.id.btn_request_taxi);
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        // The second dialog is the confirmation; its positive button sends the request, and the
        // status view appears once the request is accepted.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        Host.idleUntil(() -> home.findViewById(R.id.tv_taxi_status) != null);
    }

    private static boolean visible(HomeActivity home, int id) {
        View view = home.findViewById(id);
        // A view missing from the current layout counts as not visible, so calls are safe
        // whichever screen is shown.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** Whether the monitor service runs: it listens for poll requests from creation to destruction. */
    private static boolean monitorRunning() throws Exception {
        // runServices applies pending service starts and stops first; a running monitor has a
        // receiver registered for the update action.
        Host.runServices();
        return shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent("com.selteria.client.ACTION_REQUEST_UPDATE_TAXI"));
    }

    private static Marker marker(HomeActivity home, String name) {
        // The map fragment is a child of the request fragment. Its marker fields are read by name,
        // "userMarker" or "taxiMarker", and the marker's own "visible" field is read the same way.
        TaxiRequestMapFragment map = (TaxiRequestMapFragment) request(home).getChildFragmentManager()
                .findFragmentByTag(TaxiRequestMapFragment.TAG);
        return ReflectionHelpers.getField(map, name);
    }

    private static TaxiRequestFragment request(HomeActivity home) {
        // Two levels of child fragment managers lie between the activity and the request fragment.
        return (TaxiRequestFragment) home.getSupportFragmentManager().findFragmentByTag(TaxiFragment.TAG)
                .getChildFragmentManager().findFragmentByTag(TaxiRequestFragment.TAG);
    }

    @Test
    public void tabWaitsForAFixAndANetworkThenShowsTheMapAndSendsTheLanguage() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network is kept so it can be put back later in this test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No location is set before building, so the first cause shown is the missing location
        // fix.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();

        TextView cause = home.findViewById(R.id.tv_taxi_request_unavailable_cause);
        assertEquals(home.getString(R.string.taxi_request_unavailable_cause_location), cause.getText().toString());
        // The client's language reaches the backend as "en" even while no fix is available.
        Host.idleUntil(() -> "en".equals(backend.language(clientId)));

        // The network is removed and the change broadcast before the fix arrives; with the fix now
        // present, the cause switches to network loss, so a location alone does not enable
        // requests.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.setLocation(LAT, LNG);
        idle();
        assertEquals(home.getString(R.string.taxi_request_unavailable_cause_network_loss), cause.getText().toString());

        // With both the fix and the network back, the request button and a visible user marker at
        // the fixed position appear.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_request_taxi).getVisibility());
        assertEquals(new LatLng(LAT, LNG), marker(home, "userMarker").getPosition());
        assertTrue(ReflectionHelpers.<Boolean>getField(marker(home, "userMarker"), "visible"));
    }

    @Test
    public void requestAsksForARequirementAndConfirmationThenOpensARequestOrShowsTheRefusal() throws Exception {
        // A request already open on the backend makes the screen's first attempt fail with the
        // unsuccessful-request toast.
        APICall.sendJSONByPOST(RequestTaxiAPI.createJSONRequest(clientId, LAT, LNG, null));
        HomeActivity home = home();

        click(home, R.id.btn_request_taxi);
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(home.getString(R.string.taxi_request_confirmation_dialog_content),
                shadowOf(dialog()).getMessage().toString());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        Host.idleUntil(() -> home.getString(R.string.dialog_taxi_request_unsuccessfull)
                .equals(ShadowToast.getTextOfLatestToast()));

        // Cancelling that request through the API lets the second attempt succeed.
        APICall.sendJSONByPOST(CancelTaxiAPI.createJSONRequest(clientId));
        click(home, R.id.btn_request_taxi);
        // This time the requirement dialog is accepted, which opens a list; item 2 is stored by
        // the backend as "Child seat".
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        shadowOf(dialog()).clickOnItem(2);
        idle();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        Host.idleUntil(() -> home.findViewById(R.id.tv_taxi_status) != null);

        assertEquals(home.getString(R.string.searching_taxi), status(home));
        // The backend's ride confirms what was sent: state SEARCHING, the chosen requirement and
        // the fixed coordinates.
        Map<String, Object> ride = backend.taxiRide(clientId);
        assertEquals("SEARCHING", ride.get("state"));
        assertEquals("Child seat", ride.get("special"));
        assertEquals(LAT, (Double) ride.get("geo_lat"), 1e-9);
        assertEquals(LNG, (Double) ride.get("geo_lng"), 1e-9);
        assertTrue(TaxiApplication.isTaxiRequestInProgress());
    }

    @Test
    public void monitorFollowsTheDriverFromSearchingToPickUp() throws Exception {
        // A one-element array lets the create listener lambda hand out the player shadow, since a
        // captured local must stay effectively final.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Every media source reports a 300 ms duration and no preparation delay, so a ping player
        // can start right away.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        HomeActivity home = home();
        requestTaxi(home);
        // Starts the monitor service that the successful request asked for.
        Host.runServices();

        // A SEARCHING message from the backend becomes the status text.
        driver("SEARCHING", "&message=Three+taxis+nearby");
        poll("CHECK_AVAILABLE_TAXI");
        Host.idleUntil(() -> status(home).equals("Three taxis nearby"));

        // A DELAYED message is shown in an alert dialog rather than in the status, and must be
        // accepted before continuing.
        driver("DELAYED", "&message=Heavy+traffic");
        poll("CHECK_AVAILABLE_TAXI");
        Host.idleUntil(() -> dialog() != null && "Heavy traffic".equals(shadowOf(dialog()).getMessage().toString()));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);

        // Both states are set before a single poll, so the screen goes from searching straight to
        // driving; the cancel button hides once the taxi is on its way.
        driver("FOUND", "&driver_phone=07700900999");
        driver("DRIVING", "&lat=52.2&lng=0.12&info=Five+minutes+away");
        poll("CHECK_AVAILABLE_TAXI");
        Host.idleUntil(() -> status(home).equals("Five minutes away") && !visible(home, R.id.btn_cancel_taxi));
        // Extra clock time lets delayed main-thread work run before the taxi marker is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The expected position is built from floats because the update listener passes lat and
        // lng as floats; 52.2f widened to double is not exactly 52.2.
        assertEquals(new LatLng(52.2f, 0.12f), marker(home, "taxiMarker").getPosition());
        assertTrue(ReflectionHelpers.<Boolean>getField(marker(home, "taxiMarker"), "visible"));

        // From ARRIVED onward the UPDATE_TAXI poll carries the ride: the silence button appears
        // and the status shows the arrival text.
        driver("ARRIVED", "&lat=52.2054&lng=0.1219&info=Your+taxi+is+waiting");
        poll("UPDATE_TAXI");
        Host.idleUntil(() -> visible(home, R.id.btn_silence));
        assertEquals("Your taxi is waiting", status(home));
        // Running services starts the arrival ping, which must play the taxi_arrived_ping resource
        // until it is silenced.
        Host.runServices();
        Host.idleUntil(() -> player[0] != null && player[0].getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(R.raw.taxi_arrived_ping, player[0].getSourceResId());
        click(home, R.id.btn_silence);
        assertFalse(visible(home, R.id.btn_silence));

        // After pick-up the rating button shows, the monitor stops, the player is released to END,
        // and the backend no longer marks the request open.
        driver("PICKED_UP", "");
        poll("UPDATE_TAXI");
        Host.idleUntil(() -> visible(home, R.id.btn_rate_taxi));
        assertFalse(monitorRunning());
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
        assertFalse(backend.taxiRide(clientId).get("open") == Boolean.TRUE);
        // Every broadcast whose action contains _RESPONSE_ must name the app's package; the action
        // is passed as the failure message so a failing one is identified.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (sent.getAction().contains("_RESPONSE_")) {
                assertEquals(sent.getAction(), home.getPackageName(), sent.getPackage());
            }
        }
    }

    @Test
    public void cancelBeforeATaxiIsFoundTakesTwoConfirmationsThenStopsTheServices() throws Exception {
        HomeActivity home = home();
        requestTaxi(home);
        Host.runServices();

        // Before a driver is found, cancelling asks twice: first the late-charge warning, then the
        // standard confirmation.
        click(home, R.id.btn_cancel_taxi);
        assertEquals("Your driver may already be on the way: a late cancellation may be charged. Cancel anyway?",
                shadowOf(dialog()).getMessage().toString());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(home.getString(R.string.dialog_msg_taxi_cancelation_confirmation),
                shadowOf(dialog()).getMessage().toString());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        Host.idleUntil(() -> home.getString(R.string.toast_taxi_cancelation_successfull)
                .equals(ShadowToast.getTextOfLatestToast()));

        // Success shows up in three places: the backend state, the stopped monitor and the request
        // button coming back.
        assertEquals("CANCELLED", backend.taxiRide(clientId).get("state"));
        assertFalse(monitorRunning());
        assertTrue(visible(home, R.id.btn_request_taxi));
    }

    @Test
    public void cancelAfterATaxiIsFoundWarnsOfTheTermsAndOfflineItIsNotSupported() throws Exception {
        HomeActivity home = home();
        requestTaxi(home);
        Host.runServices();
        // The fragment's private driver-phone field being set marks that the FOUND state has been
        // handled.
        driver("FOUND", "&driver_phone=07700900999");
        poll("CHECK_AVAILABLE_TAXI");
        Host.idleUntil(() -> "07700900999".equals(ReflectionHelpers.getField(request(home), "taxiDriverPhoneNo")));

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Offline, the cancel button shows a not-supported toast instead of any dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        click(home, R.id.btn_cancel_taxi);
        assertEquals(home.getString(R.string.taxi_controller_operation_not_supported_offline_mode),
                ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        click(home, R.id.btn_cancel_taxi);
        // Once a driver is assigned, cancelling first shows the terms warning; its positive button
        // dials the driver via a tel: intent.
        assertEquals(home.getString(R.string.dialog_msg_taxi_cancelation_confirmation_tos),
                shadowOf(dialog()).getMessage().toString());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:07700900999", shadowOf(home).getNextStartedActivity().getDataString());
        // Cancelling still works through the same dialog's neutral button, followed by the
        // confirmation.
        click(home, R.id.btn_cancel_taxi);
        click(dialog(), DialogInterface.BUTTON_NEUTRAL);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        Host.idleUntil(() -> "CANCELLED".equals(backend.taxiRide(clientId).get("state")));
    }

    @Test
    public void aCancelThatCannotReachTheServerSaysSoAndKeepsTheTaxi() throws Exception {
        // A request is open before the activity exists, so the screen begins by resuming it.
        APICall.sendJSONByPOST(RequestTaxiAPI.createJSONRequest(clientId, LAT, LNG, null));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.runServices();
        String api = APIProperties.getAPIUrl();
        APIProperties.setAPIUrl(backend.url() + "/unavailable");
        APIProperties.setAPIBackupUrl(backend.url() + "/unavailable");
        Host.setLocation(LAT, LNG);
        idle();
        // the request screen keeps the unreachable address, the monitor asks the main one first
        APIProperties.setAPIUrl(api);
        poll("CHECK_AVAILABLE_TAXI");
        Host.idleUntil(() -> visible(home, R.id.btn_cancel_taxi));

        // With the screen still using the unreachable address, the cancel fails with the
        // connection-refused toast, the ride stays SEARCHING and the cancel button remains.
        click(home, R.id.btn_cancel_taxi);
        click(dialog(), DialogInterface.BUTTON_NEUTRAL);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        Host.idleUntil(() -> home.getString(R.string.toast_connection_refused_exception)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("SEARCHING", backend.taxiRide(clientId).get("state"));
        assertTrue(visible(home, R.id.btn_cancel_taxi));
    }

    @Test
    public void theCauseOfAnUnavailableServiceOutlivesRecreations() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed before the activity exists, so the network-loss cause is the one
        // shown.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Host.setLocation(LAT, LNG);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        // After two recreations in a row the cause text is unchanged, so it survives saved-state
        // restores and not just one rebuild.
        HomeActivity home = controller.recreate().recreate().get();
        assertEquals(home.getString(R.string.taxi_request_unavailable_cause_network_loss),
                ((TextView) home.findViewById(R.id.tv_taxi_request_unavailable_cause)).getText().toString());
    }

    @Test
    public void ratingIsSentAndThanksWhileDontRateOnlyResets() throws Exception {
        // The ride is already picked up before the screen exists, so the monitor goes straight to
        // the rating step.
        APICall.sendJSONByPOST(RequestTaxiAPI.createJSONRequest(clientId, LAT, LNG, null));
        driver("FOUND", "&driver_phone=07700900999");
        driver("PICKED_UP", "");
        HomeActivity home = home();
        Host.runServices();
        Host.idleUntil(() -> visible(home, R.id.btn_rate_taxi));

        click(home, R.id.btn_rate_taxi);
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rb_rate)).setRating(4);
        idle();
        assertEquals(home.getString(R.string.toast_thank_you_for_ride, home.getString(R.string.app_name)),
                ShadowToast.getTextOfLatestToast());
        assertTrue(visible(home, R.id.btn_request_taxi));
        // The backend stores the rating as an Integer, hence the comparison with
        // Integer.valueOf(4).
        Host.idleUntil(() -> Integer.valueOf(4).equals(backend.taxiRide(clientId).get("rate")));
        assertFalse(monitorRunning());

        APICall.sendJSONByPOST(RequestTaxiAPI.createJSONRequest(clientId, LAT, LNG, null));
        driver("FOUND", "&driver_phone=07700900999");
        driver("PICKED_UP", "");
        // A second ride is picked up the same way, and onSuccessfulTaxiRequest restarts monitoring
        // on the same activity without the request dialogs.
        home.onSuccessfulTaxiRequest();
        Host.runServices();
        Host.idleUntil(() -> visible(home, R.id.btn_rate_taxi));
        click(home, R.id.btn_dont_rate_taxi);
        assertTrue(visible(home, R.id.btn_request_taxi));
        // Declining to rate resets the screen but leaves the backend's rate empty.
        assertEquals(null, backend.taxiRide(clientId).get("rate"));
    }

    @Test
    public void homeScreenPicksAnOpenRequestUpAgainOrResets() throws Exception {
        HomeActivity home = home();
        Host.runServices();
        // With no open request the services find nothing, clear the in-progress flag and stop, and
        // the screen resets.
        Host.idleUntil(() -> !TaxiApplication.isTaxiRequestInProgress());
        assertFalse(monitorRunning());
        assertTrue(visible(home, R.id.btn_request_taxi));

        // A ride driven to DRIVING before a second HomeActivity is built is picked up again with
        // its status text and a visible taxi marker.
        APICall.sendJSONByPOST(RequestTaxiAPI.createJSONRequest(clientId, LAT, LNG, null));
        driver("FOUND", "&driver_phone=07700900999");
        driver("DRIVING", "&lat=52.2&lng=0.12&info=Five+minutes+away");
        HomeActivity again = home();
        Host.runServices();
        Host.idleUntil(() -> visible(again, R.id.tv_taxi_status) && status(again).equals("Five minutes away"));
        assertTrue(TaxiApplication.isTaxiRequestInProgress());
        assertTrue(ReflectionHelpers.<Boolean>getField(marker(again, "taxiMarker"), "visible"));
    }

    @Test
    public void noTaxiOffersACallAndNoShowResetsBothStoppingTheServices() throws Exception {
        APICall.sendJSONByPOST(RequestTaxiAPI.createJSONRequest(clientId, LAT, LNG, null));
        // The NO_TAXI message appears in a dialog whose positive button dials the telephone number
        // the backend sent.
        driver("NO_TAXI", "&message=No+taxi+is+free&telephone=01223000000");
        HomeActivity home = home();
        Host.runServices();
        Host.idleUntil(() -> dialog() != null && "No taxi is free".equals(shadowOf(dialog()).getMessage().toString()));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:01223000000", shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(monitorRunning());
        // Afterwards the monitor has stopped and the backend request is closed.
        assertFalse((Boolean) backend.taxiRide(clientId).get("open"));

        APICall.sendJSONByPOST(RequestTaxiAPI.createJSONRequest(clientId, LAT, LNG, null));
        driver("FOUND", "&driver_phone=07700900999");
        // NO_SHOW ends a found ride with a message dialog, shows the request button again and
        // stops the monitor.
        driver("NO_SHOW", "&message=Your+driver+waited+ten+minutes");
        home.onSuccessfulTaxiRequest();
        Host.runServices();
        Host.idleUntil(() -> "Your driver waited ten minutes".equals(shadowOf(dialog()).getMessage().toString()));
        assertTrue(visible(home, R.id.btn_request_taxi));
        assertFalse(monitorRunning());
    }

    @Test
    public void checkTaskRoutesEachStateToItsCall() throws Exception {
        List<String> calls = new ArrayList<>();
        // Each callback appends a line, so the list records the order of the calls.
        CheckAvailableTaxiTask check = new CheckAvailableTaxiTask(new CheckAvailableTaxiTask.CheckAvailableTaxiTaskListener() {
            public void onBackendServiceStillSearchingForTaxi(String message) { calls.add("searching " + message); }
            public void onTaxiIsDelayed(String info) { calls.add("delayed " + info); }
            public void onTaxiHasBeenFound(String driverPhoneNo) { calls.add("found " + driverPhoneNo); }
            public void onNoTaxiAvailable(String message, String telephone) { calls.add(message + " " + telephone); }
            public void onNoRequest() { calls.add("no request"); }
        });
        // run() is called directly on the test thread; with no open request the first run reports
        // no request.
        check.run();
        APICall.sendJSONByPOST(RequestTaxiAPI.createJSONRequest(clientId, LAT, LNG, "Child seat"));
        // The searching message includes the requirement in brackets, e.g. "(Child seat)".
        check.run();
        driver("DELAYED", "&message=Heavy+traffic");
        check.run();
        driver("FOUND", "&driver_phone=07700900999");
        check.run();
        driver("NO_TAXI", "&message=No+taxi&telephone=01223000000");
        // The NO_TAXI run reports once with the message and telephone number; the request is then
        // closed, so the extra run reports no request.
        check.run();
        check.run();

        assertEquals(List.of("no request", "searching Searching for a taxi (Child seat)…", "delayed Heavy traffic",
                "found 07700900999", "No taxi 01223000000", "no request"), calls);
    }

    @Test
    public void updateTaskSendsThePositionAndRoutesEachStateToItsCall() throws Exception {
        List<String> calls = new ArrayList<>();
        UpdateTaxiTask update = new UpdateTaxiTask(clientId, new UpdateTaxiTask.UpdateTaxiTaskListener() {
            public void onTaxiIsDrivingToClient(float lat, float lng, String info) { calls.add(lat + "," + lng + " " + info); }
            public void onTaxiHasArrived(float lat, float lng, String info) { calls.add("arrived " + info); }
            public void onClientPickedUp() { calls.add("picked up"); }
            public void onClientNoShow(String message) { calls.add("no show " + message); }
        });
        // The update task reads the device position through the service, so a created monitor
        // service and a distinct location are supplied.
        Host.setLocation(52.21, 0.13);
        update.setService(Robolectric.buildService(ClientTaxiMonitorService.class).create().get());
        APICall.sendJSONByPOST(RequestTaxiAPI.createJSONRequest(clientId, LAT, LNG, null));
        driver("FOUND", "&driver_phone=07700900999");
        // In the FOUND state the run sends the client's current position, 52.21, to the backend
        // without calling the listener, which is why the first recorded call is the driving one.
        update.run();
        assertEquals(52.21, (Double) backend.taxiRide(clientId).get("geo_lat"), 1e-9);
        driver("DRIVING", "&lat=52.2&lng=0.12&info=Five+minutes+away");
        update.run();
        driver("ARRIVED", "&lat=52.21&lng=0.13&info=Waiting");
        update.run();
        driver("PICKED_UP", "");
        update.run();
        // A new request is opened after pick-up so the NO_SHOW state can be reached.
        APICall.sendJSONByPOST(RequestTaxiAPI.createJSONRequest(clientId, LAT, LNG, null));
        driver("NO_SHOW", "&message=Nobody+came");
        update.run();

        // The coordinates arrive as floats, and float concatenation prints them as "52.2,0.12".
        assertEquals(List.of("52.2,0.12 Five minutes away", "arrived Waiting", "picked up", "no show Nobody came"), calls);
    }
}
