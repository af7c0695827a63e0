/*
 * Drives the Booking tab's form. Each test registers and activates a fresh client through the real
 * screens, opens the tab, fills rows by tapping them and answering the dialogs they raise, books,
 * and reads the outcome back from the form and the bookings history. The dialog helpers keep the
 * last dialog handled in shown, so dialog() waits for a newer one, and answer and pick act on it.
 * Row and way constants are positions in the form's list and in the location chooser.
 */
package com.selteria.client.fragment.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrevan.service.BaseSpiceService;
import com.lorrevan.webservice.APIProperties;
import com.selteria.client.R;
import com.selteria.client.TaxiApplication;
import com.selteria.client.activity.HomeActivity;
import com.selteria.client.activity.RegistrationActivity;
import com.selteria.client.activity.booking.BookingsHistoryActivity;
import com.selteria.client.activity.booking.PickBookingLocationOnMapActivity;
import com.selteria.client.model.booking.Address;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Backend;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class TaxiBookingFragmentTest {

    /**
     * Positions of the rows in lv_booking_options, in the order form() reports them.
     */
    private static final int START = 0, END = 1, DATE = 2, TIME = 3, PEOPLE = 4, REQUIREMENT = 5;
    /**
     * Item positions in the chooser that the Start and End rows open.
     */
    private static final int CURRENT = 0, POSTCODE = 1, POPULAR = 2, MAP = 3, HISTORY = 4;

    private static Backend backend;
    /**
     * home and options are set by openBookingTab; shown is the last dialog returned by dialog().
     */
    private HomeActivity home;
    private ListView options;
    private AlertDialog shown;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Host.backend();
    }

    @Before
    public void bindSpiceServices() {
        Host.bindSpiceServices(BaseSpiceService.class);
    }

    @After
    public void stopServices() {
        Host.stopServices();
    }

    /**
     * Registers and activates a client with this mobile number, as the app's screens do, and opens the Booking tab,
     * with the device at the fix when one is given. The fix comes once the Taxi tab is left: that tab is not ours.
     */
    private void openBookingTab(String mobile, double... fix) throws Exception {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) registration.findViewById(R.id.ed_name)).setText("Dee");
        ((EditText) registration.findViewById(R.id.ed_phone)).setText(mobile);
        registration.findViewById(R.id.btn_register).performClick();
        Host.idleUntil(registration::isFinishing);
        Activity activation = Host.nextActivity();
        ((EditText) activation.findViewById(R.id.ed_activation_code))
                .setText(backend.activationCode(TaxiApplication.getUserID()));
        activation.findViewById(R.id.btn_activate).performClick();
        // Waits for the terms dialog and accepts it, after which home is launched.
        dialog();
        answer(DialogInterface.BUTTON_POSITIVE);
        home = (HomeActivity) Host.nextActivity();
        // Home is moved to About before the fix is set, so the fix is already in place when the
        // Booking tab opens.
        home.onTabChanged("AboutApplicationFragment");
        shadowOf(Looper.getMainLooper()).idle();
        // A fix is applied only when exactly two values, latitude and longitude, are given.
        if (fix.length == 2) {
            Host.setLocation(fix[0], fix[1]);
        }
        home.onTabChanged(TaxiBookingFragment.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        options = home.findViewById(R.id.lv_booking_options);
        // Reads the fragment's locationSelectionManager by reflection and waits until its
        // popularPlaces are loaded, so a POPULAR choice has items to show.
        Object manager = ReflectionHelpers.getField(
                home.getSupportFragmentManager().findFragmentByTag(TaxiBookingFragment.TAG), "locationSelectionManager");
        Host.idleUntil(() -> ReflectionHelpers.getField(manager, "popularPlaces") != null);
    }

    /** The next dialog the app shows, progress dialogs aside. */
    private AlertDialog dialog() {
        // The previous dialog is captured so one still showing is not returned again; progress
        // dialogs are skipped because they appear while requests run.
        AlertDialog before = shown;
        Host.idleUntil(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest != before && latest.isShowing() && !(latest instanceof ProgressDialog);
        });
        return shown = ShadowAlertDialog.getLatestAlertDialog();
    }

    private String message() {
        // Waits for a new dialog first, so call it right after the action that opens one.
        return shadowOf(dialog()).getMessage().toString();
    }

    private List<String> items() {
        List<String> items = new ArrayList<>();
        for (CharSequence item : shadowOf(dialog()).getItems()) {
            items.add(item.toString());
        }
        return items;
    }

    private void answer(int button) {
        // Acts on shown without waiting; the following idle lets the click's handlers run.
        shown.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(int item) {
        shadowOf(shown).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the form and, for a location row, picks a way from its chooser. */
    private void choose(int row, int way) {
        // The row index serves as both position and id.
        options.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
        // Only Start and End (0 and 1) open a chooser; for any other row the way is ignored and
        // the caller handles the dialog.
        if (row <= END) {
            dialog();
            pick(way);
        }
    }

    private void postcode(int row, String postcode) {
        choose(row, POSTCODE);
        ((EditText) shadowOf(dialog()).getView()).setText(postcode);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** The form's rows, each with its chosen value. */
    private String form() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Builds each row view fresh from the adapter; a value is appended only when the
            // status layout is visible, for example "People: 2".
            View row = options.getAdapter().getView(i, null, options);
            String value = ((TextView) row.findViewById(R.id.tv_option_value)).getText().toString();
            rows.add(text(row, R.id.tv_option_name)
                    + (row.findViewById(R.id.layout_option_status).getVisibility() == View.VISIBLE ? ": " + value : ""));
        }
        return String.join("; ", rows);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Fills the date, time, people (2) and requirement (child seat) rows. */
    private void fill(Calendar when) {
        // The way argument is 0 because these rows have no chooser. pick(1) sets 2 people and
        // pick(2) sets the child seat.
        choose(DATE, 0);
        ((DatePickerDialog) dialog()).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH),
                when.get(Calendar.DAY_OF_MONTH));
        answer(DialogInterface.BUTTON_POSITIVE);
        choose(TIME, 0);
        ((TimePickerDialog) dialog()).updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        answer(DialogInterface.BUTTON_POSITIVE);
        choose(PEOPLE, 0);
        dialog();
        pick(1);
        choose(REQUIREMENT, 0);
        dialog();
        pick(2);
    }

    /** Books with the Book button and its confirmation; answers the message of the dialog that ends it. */
    private String book() {
        // Taps Book and accepts the confirmation; the returned text is the message of the dialog
        // that follows.
        home.findViewById(R.id.btn_book_taxi).performClick();
        dialog();
        answer(DialogInterface.BUTTON_POSITIVE);
        return message();
    }

    /**
     * For example, inMinutes(-24 * 60) is the same time yesterday.
     */
    private static Calendar inMinutes(int minutes) {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.MINUTE, minutes);
        return when;
    }

    private static String day(Calendar when) {
        // A fixed pattern and locale keep the expected strings the same wherever the test runs.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(when.getTime());
    }

    private static String minute(Calendar when) {
        return new SimpleDateFormat("HH:mm", Locale.UK).format(when.getTime());
    }

    /** Opens the history from the tab; answers its Future and Past lists. */
    private List<ListView> history() throws Exception {
        home.findViewById(R.id.btn_booking_history).performClick();
        BookingsHistoryActivity history = (BookingsHistoryActivity) Host.nextActivity();
        List<ListView> lists = new ArrayList<>();
        for (int page = 0; page < 2; page++) {
            // Pages are found by the tag FragmentPagerAdapter gives them, "android:switcher:" plus
            // the pager id and the position; page 0 is Future and page 1 is Past.
            String tag = "android:switcher:" + R.id.view_pager + ":" + page;
            Host.idleUntil(() -> history.getSupportFragmentManager().findFragmentByTag(tag) != null);
            lists.add(((ListFragment) history.getSupportFragmentManager().findFragmentByTag(tag)).getListView());
        }
        return lists;
    }

    /** The rows of a history list, each as "date, time start - end". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // An empty end leaves a trailing "- " in the locations text.
            rows.add(text(row, R.id.tv_date) + " " + text(row, R.id.tv_locations));
        }
        return rows;
    }

    @Test
    public void theFormHasSixRowsAndOffersThePopularPlacesNearestFirst() throws Exception {
        // With the fix near the station, the popular places come nearest first. A new client has
        // no earlier places, so the history way shows a message instead of a list.
        openBookingTab("07700900301", 52.2053, 0.1218);

        assertEquals("Start; End; Date; Time; People; Special requirement", form());
        choose(START, POPULAR);
        assertEquals(Arrays.asList("Eastfield Station", "Eastfield Airport",
                "Northbridge General Hospital", "Northbridge Station", "Riverside Shopping Centre"), items());
        pick(0);
        assertEquals("Start: At Eastfield Station; End; Date; Time; People; Special requirement", form());

        choose(END, HISTORY);
        assertEquals(home.getString(R.string.dialog_msg_no_history_places), message());
    }

    @Test
    public void withoutAFixAPostcodeOffersItsAddressesOrTheServersMessage() throws Exception {
        // Without a fix, a postcode lists its addresses. An unknown postcode returns the server's
        // message naming it, and the Start already chosen stays.
        openBookingTab("07700900302");

        postcode(START, "nb1 1aa");
        assertEquals(Arrays.asList("1 River Street, Northbridge", "3 River Street, Northbridge"), items());
        pick(1);
        postcode(END, "ZZ9 9ZZ");
        assertEquals("No addresses were found for the postcode ZZ9 9ZZ.", message());
        assertEquals("Start: At 3 River Street, Northbridge; End; Date; Time; People; Special requirement", form());
    }

    @Test
    public void theCurrentLocationAndAMapTapOfferTheAddressesNearThePoint() throws Exception {
        openBookingTab("07700900303", 51.5075, -0.1280);

        // CURRENT lists the addresses near the fix in the server's order. The map request then
        // carries the picked address's latitude, 51.5080, not the fix's 51.5075.
        choose(START, CURRENT);
        assertEquals(Arrays.asList("1 River Street, Northbridge", "9 Market Square, Northbridge",
                "3 River Street, Northbridge", "2 Station Road, Northbridge", "4 Hill Road, Northbridge"), items());
        pick(0);

        choose(END, MAP);
        Intent request = shadowOf(home).peekNextStartedActivityForResult().intent;
        // the start picked above was kept, so the map shows it and centres on it
        assertEquals(51.5080, request.getDoubleExtra("start_latitude", 0), 1e-9);
        PickBookingLocationOnMapActivity map = (PickBookingLocationOnMapActivity) Host.nextActivity();
        map.findViewById(R.id.btn_choose_location).performClick();
        // Choosing before marking a point only raises a toast.
        assertEquals(map.getString(R.string.toast_mark_location_on_map), ShadowToast.getTextOfLatestToast());
        View view = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // A down and then an up at the centre of the map view marks a point, and choosing then
        // lists the addresses near it in a new order.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        }
        map.findViewById(R.id.btn_choose_location).performClick();
        assertEquals(Arrays.asList("1 River Street, Northbridge", "3 River Street, Northbridge",
                "9 Market Square, Northbridge", "2 Station Road, Northbridge", "4 Hill Road, Northbridge"), items());
        pick(2);
        assertTrue(map.isFinishing());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals("9 Market Square, Northbridge", ((Address) result.getSerializableExtra("address")).getAddress());
        // The map's result is handed to home by hand. A cancelled map further on returns
        // RESULT_CANCELED and must leave both chosen locations unchanged.
        shadowOf(home).receiveResult(request, shadowOf(map).getResultCode(), result);
        String chosen = "Start: At 1 River Street, Northbridge; End: At 9 Market Square, Northbridge; Date; Time; "
                + "People; Special requirement";
        assertEquals(chosen, form());

        choose(END, MAP);
        request = shadowOf(home).peekNextStartedActivityForResult().intent;
        map = (PickBookingLocationOnMapActivity) Host.nextActivity();
        map.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(map).getResultCode());
        shadowOf(home).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals(chosen, form());
    }

    @Test
    public void bookingNeedsEveryOptionAndConfirmationThenClearsTheForm() throws Exception {
        openBookingTab("07700900304");

        // Booking an empty form stops at a toast.
        home.findViewById(R.id.btn_book_taxi).performClick();
        assertEquals(home.getString(R.string.toast_select_all_options_before_taxi_book),
                ShadowToast.getTextOfLatestToast());

        choose(START, POPULAR);
        dialog();
        pick(0);
        // A past time is refused with a message. Filling the rows again for tomorrow succeeds,
        // clears the form and adds one Future row with no end, while Past stays empty.
        Calendar yesterday = inMinutes(-24 * 60);
        fill(yesterday);
        assertEquals("Start: At Riverside Shopping Centre; End; Date: " + day(yesterday) + "; Time: "
                + minute(yesterday) + "; People: 2; Special requirement: Child seat", form());
        assertEquals("The time you picked has already passed. Please pick a later time.", book());

        Calendar tomorrow = inMinutes(24 * 60);
        fill(tomorrow);
        assertEquals(home.getString(R.string.dialog_msg_booking_successfull, home.getString(R.string.app_name)),
                book());
        assertEquals("Start; End; Date; Time; People; Special requirement", form());
        List<ListView> history = history();
        assertEquals(Arrays.asList(day(tomorrow) + ", " + minute(tomorrow) + " Riverside Shopping Centre - "),
                rows(history.get(0)));
        assertEquals(0, history.get(1).getAdapter().getCount());
    }

    @Test
    public void aBookingFromAnEarlierPlaceToAnAddressJoinsTheFutureBeforeThePhoneBookingsOfThePast() throws Exception {
        openBookingTab("07700900300");

        // This number belongs to a client the backend already knows, so the history way lists its
        // earlier places. The new booking appears in Future, and the client's earlier bookings in
        // Past.
        choose(START, HISTORY);
        assertEquals(Arrays.asList("Northbridge General Hospital", "4 Hill Road, Northbridge",
                "9 Market Square, Northbridge"), items());
        pick(0);
        postcode(END, "NB1 3CC");
        dialog();
        pick(0);
        Calendar when = inMinutes(3 * 24 * 60);
        fill(when);
        book();

        List<ListView> history = history();
        assertEquals(Arrays.asList(day(when) + ", " + minute(when)
                + " Northbridge General Hospital - 2 Station Road, Northbridge"), rows(history.get(0)));
        assertEquals(Arrays.asList("2025-06-02, 17:40 9 Market Square, Northbridge - ",
                "2025-03-14, 08:15 Northbridge General Hospital - 4 Hill Road, Northbridge"), rows(history.get(1)));
    }

    @Test
    public void aHistoryThatCannotBeLoadedSaysSo() throws Exception {
        openBookingTab("07700900306");
        // With both addresses unavailable, the history screen must hide its progress bar and show
        // the connection-refused toast.
        APIProperties.setAPIUrl(backend.url() + "/unavailable");
        APIProperties.setAPIBackupUrl(backend.url() + "/unavailable");

        home.findViewById(R.id.btn_booking_history).performClick();
        BookingsHistoryActivity history = (BookingsHistoryActivity) Host.nextActivity();
        Host.idleUntil(() -> history.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertEquals(history.getString(R.string.toast_connection_refused_exception), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFutureBookingIsCancelledOnlyWhileItIsCancellable() throws Exception {
        openBookingTab("07700900305");
        Calendar soon = inMinutes(30);
        Calendar later = inMinutes(2 * 24 * 60);
        // Books a ride in 30 minutes and one in two days, in that order, so row 0 is the sooner
        // one.
        for (Calendar when : new Calendar[] {soon, later}) {
            choose(START, POPULAR);
            dialog();
            pick(0);
            fill(when);
            book();
        }
        // Opening the history twice gives two separate lists; the second does not see the
        // cancellation made through the first.
        ListView future = history().get(0);
        ListView stale = history().get(0);

        // The sooner booking cannot be cancelled. Cancelling the later one shrinks the first list
        // to one row, and repeating it from the other list gets the server's already-cancelled
        // message.
        future.performItemClick(null, 0, 0);
        assertEquals(home.getString(R.string.dialog_msg_booking_not_cancellable), message());
        future.performItemClick(null, 1, 1);
        dialog();
        answer(DialogInterface.BUTTON_POSITIVE);
        Host.idleUntil(() -> future.getAdapter().getCount() == 1);
        stale.performItemClick(null, 1, 1);
        dialog();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("This booking is already cancelled.", message());

        assertEquals(Arrays.asList(day(soon) + ", " + minute(soon) + " Riverside Shopping Centre - "),
                rows(history().get(0)));
    }
}
