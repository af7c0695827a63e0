/*
 * Drives the Taxi card tab of HomeActivity under Robolectric against a local Backend HTTP server
 * that is started once for the class. Each test registers and activates a fresh client by posting
 * raw JSON commands, may sign a card up with a PIN, then builds the activity, switches to the
 * TCFragment tab and works its views by id, idling the main looper after each click. Payments and
 * PIN changes made "elsewhere" go straight to the server, so the app only sees them when it
 * reloads. After each test, services stop and payments are switched back to unpaid.
 */
package com.selteria.client.fragment.tc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorrevan.service.BaseSpiceService;
import com.lorrevan.webservice.APIProperties;
import com.selteria.client.R;
import com.selteria.client.TaxiApplication;
import com.selteria.client.activity.HomeActivity;
import com.selteria.client.preferences.UserPreferences;
import com.selteria.client.util.AsterixPasswordTransformationMethod;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class TaxiCardTest {

    /**
     * Static, so one server serves every test and keeps all their clients and payments; each test
     * therefore registers a client of its own.
     */
    private static Backend backend;

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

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
        // The switch is a field the server thread reads, so without this reset a test that turned
        // payments on would make the next test's unpaid rounds pay.
        backend.payPalPays(false);
    }

    /** The body of a GET of the address, or of a POST of the form field json to it. */
    private static String http(String address, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        if (json != null) {
            connection.setDoOutput(true);
            // The JSON goes unencoded after "json="; Backend.api strips that prefix and decodes
            // only values starting with "%7B", so a raw "{" is parsed as it is.
            connection.getOutputStream().write(("json=" + json).getBytes(StandardCharsets.UTF_8));
        }
        // Opening the input stream sends the request; API errors still come back as 200 with
        // "status":"error", so a refused command returns its reply rather than throwing, while a
        // 404 page throws IOException.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Sends a command for the app's client, as another device of the client would. */
    private static String command(String command, String data) throws IOException {
        // The data is spliced in unquoted, so callers pass a JSON object literal; the client ID
        // must already be set by openTab.
        return http(backend.url() + Backend.API_PATH, "{\"clientID\":\"" + TaxiApplication.getUserID()
                + "\",\"command\":\"" + command + "\",\"data\":" + data + "}");
    }

    /** A registered, activated client (with a card taken out with the PIN when it is not null), and the Taxi card tab. */
    private void openTab(String pin) throws Exception {
        // Registration uses client ID "0" because none exists yet; the reply's data.clientID
        // becomes the app's user ID.
        String reply = http(backend.url() + Backend.API_PATH, "{\"clientID\":\"0\",\"command\":\"REGISTER\","
                + "\"data\":{\"firstname\":\"Ann\",\"mobile\":\"07700900200\"}}");
        TaxiApplication.setUserId(new ObjectMapper().readTree(reply).path("data").path("clientID").asText());
        command("ACTIVATE", "{\"code\":\"" + backend.activationCode(TaxiApplication.getUserID()) + "\"}");
        if (pin != null) {
            command("TC_SIGNUP", "{\"pin\":\"" + pin + "\"}");
            // TC_SIGNUP changes only the server, so the flag the app sets after its own sign-up
            // (asserted in the first test) is saved here by hand.
            UserPreferences.saveHasTaxiCard(RuntimeEnvironment.getApplication(), true);
        }
        // The activity is built only after the user ID is set, so it starts as the activated
        // client.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        home.onTabChanged(TCFragment.TAG);
        // Runs the tab switch posted to the main looper, so the tab's first screen exists before
        // the test looks up its views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private boolean toasted(int message) {
        return ShadowToast.showedToast(home.getString(message));
    }

    /** Signs in with the PIN and waits for the summary's balance. */
    private void signIn(String pin, String balance) {
        type(R.id.ed_pin, pin);
        click(R.id.btn_sign_in);
        // The balance view exists only on the summary screen, so the null check must come before
        // reading its text, e.g. "£12.50".
        Host.idleUntil(() -> home.findViewById(R.id.tv_tc_balance) != null && balance.equals(text(R.id.tv_tc_balance)));
    }

    /** The billing table's rows, each as "date|time|amount;" (the header first). */
    private String billing() {
        StringBuilder rows = new StringBuilder();
        ScrollView scroll = home.findViewById(R.id.sc_billing);
        // An empty ScrollView counts as an empty table, so billing() answers "" instead of
        // throwing, which the PIN-change test relies on.
        TableLayout table = scroll.getChildCount() == 0 ? new TableLayout(home) : (TableLayout) scroll.getChildAt(0);
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                // Each row has three cells: "|" follows the first two and ";" the third, e.g. the
                // header "Date:|Time:|Amount:;".
                rows.append(((TextView) row.getChildAt(j)).getText()).append(j < 2 ? "|" : ";");
            }
        }
        return rows.toString();
    }

    /** Pays an amount through the stand-in's top-up page, as a browser on another device would. */
    private void payElsewhere(String amount) throws IOException {
        backend.payPalPays(true);
        // The amount is in pounds, "12.5" for £12.50; the returned page must link to the success
        // address, and fetching that link while payments are on records the payment.
        String page = http(APIProperties.PAYPAL_URL + "?clientID=" + TaxiApplication.getUserID() + "&amount=" + amount, null);
        http(link(page, APIProperties.PAYPAL_URL_SUCCESS), null);
    }

    private static String link(String page, String address) {
        // Pattern.quote makes the address match literally; group 1 is the whole href from the
        // address up to its closing quote.
        Matcher link = Pattern.compile("href=\"(" + Pattern.quote(address) + "[^\"]*)\"").matcher(page);
        // The page is the failure message, so a missing link shows the HTML that was served.
        assertTrue(page, link.find());
        return link.group(1);
    }

    @Test
    public void signUpTakesTwoMatchingMaskedPINsThenLeadsToPINSignIn() throws Exception {
        openTab(null);

        click(R.id.btn_tc_sign_up);
        click(R.id.btn_signup);
        EditText pin = home.findViewById(R.id.ed_new_pin);
        assertTrue(pin.getTransformationMethod() instanceof AsterixPasswordTransformationMethod);
        type(R.id.ed_new_pin, "1234");
        // With only the first PIN filled in, sign-up is refused with the "please enter pins"
        // toast.
        click(R.id.btn_signup);
        assertTrue(toasted(R.string.tc_signup_please_enter_pins));
        // "1243" against "1234" fills both fields but differs, giving the mismatch toast.
        type(R.id.ed_new_pin_reentered, "1243");
        click(R.id.btn_signup);
        assertTrue(toasted(R.string.tc_signup_pins_dont_match));

        type(R.id.ed_new_pin_reentered, "1234");
        click(R.id.btn_signup);
        // A successful sign-up replaces the form with the PIN sign-in screen, so this waits for
        // its PIN field.
        Host.idleUntil(() -> home.findViewById(R.id.ed_pin) != null);
        assertTrue(toasted(R.string.tc_signup_successfull));
        assertTrue(UserPreferences.hasTaxiCard(home));
        signIn("1234", "£0.00");
    }

    @Test
    public void pinSignInRefusesAWrongPINAndOpensTheSummaryWithTheRightOne() throws Exception {
        openTab("4321");

        type(R.id.ed_pin, "1111");
        click(R.id.btn_sign_in);
        Host.idleUntil(() -> toasted(R.string.entered_pin_is_invalid));
        // A refused PIN leaves the field empty for the next attempt.
        assertEquals("", text(R.id.ed_pin));

        signIn("4321", "£0.00");
    }

    @Test
    public void summaryShowsBalanceAndBillingRefreshesAndToastsAFailure() throws Exception {
        openTab("2468");
        // Paying before sign-in makes the summary's first load show £12.50.
        payElsewhere("12.5");

        signIn("2468", "£12.50");
        Host.idleUntil(() -> billing().endsWith("|£12.50;"));
        assertTrue(billing().startsWith("Date:|Time:|Amount:;"));

        payElsewhere("7.5");
        click(R.id.btn_refresh);
        // 12.50 plus 7.50 gives £20.00, and the newest row ends the table; only Refresh makes the
        // app see a payment made outside it.
        Host.idleUntil(() -> "£20.00".equals(text(R.id.tv_tc_balance)) && billing().endsWith("|£7.50;"));

        // Changing the PIN on the server makes the PIN the tab kept from sign-in stale, so Refresh
        // fails: a toast, and the balance layout hidden.
        command("TC_PIN_UPDATE", "{\"old_pin\":\"2468\",\"new_pin\":\"1357\"}");
        click(R.id.btn_refresh);
        Host.idleUntil(() -> toasted(R.string.toast_billing_update_unsuccessfull));
        Host.idleUntil(() -> home.findViewById(R.id.layout_balance).getVisibility() == View.GONE);
        // Restoring the old PIN lets the kept PIN work again, so Refresh shows the balance without
        // a new sign-in.
        command("TC_PIN_UPDATE", "{\"old_pin\":\"1357\",\"new_pin\":\"2468\"}");
        click(R.id.btn_refresh);
        Host.idleUntil(() -> home.findViewById(R.id.layout_balance).getVisibility() == View.VISIBLE);
    }

    @Test
    public void screensRecreatedOnRotationStillReportToTheTabWhichKeepsThePIN() throws Exception {
        openTab("8642");
        payElsewhere("3");
        signIn("8642", "£3.00");

        click(R.id.btn_change_pin);
        // recreate() rebuilds the activity as a rotation would, with the PIN-change screen open.
        home = controller.recreate().get();
        // Cancel on the rebuilt screen must still return to the summary with the balance.
        click(R.id.btn_cancel_pin_change);
        Host.idleUntil(() -> home.findViewById(R.id.tv_tc_balance) != null && "£3.00".equals(text(R.id.tv_tc_balance)));
        home = controller.recreate().get();
        Host.idleUntil(() -> "£3.00".equals(text(R.id.tv_tc_balance)));
        click(R.id.btn_top_up);
        assertTrue(home.findViewById(R.id.ed_amount) != null);
    }

    @Test
    public void pinChangeChecksTheOldPINAndTheSummaryUsesTheNewOne() throws Exception {
        openTab("1111");
        signIn("1111", "£0.00");

        click(R.id.btn_change_pin);
        type(R.id.ed_old_pin, "2222");
        type(R.id.ed_new_pin, "3333");
        click(R.id.btn_ack_pin_change);
        Host.idleUntil(() -> toasted(R.string.old_pin_invalid));

        type(R.id.ed_old_pin, "1111");
        click(R.id.btn_ack_pin_change);
        Host.idleUntil(() -> home.findViewById(R.id.tv_tc_balance) != null && "£0.00".equals(text(R.id.tv_tc_balance)));
        assertTrue(toasted(R.string.successfull_pin_change));
        // A client with no payments gets an empty billing table and no failure toast.
        assertTrue(billing().isEmpty());
        assertFalse(toasted(R.string.toast_billing_update_unsuccessfull));
    }

    @Test
    public void topUpFormatsTheAmountAndPaysThroughThePayPalPageUnlessCancelledOrUnpaid() throws Exception {
        openTab("5555");
        signIn("5555", "£0.00");

        click(R.id.btn_top_up);
        // The first click opens the top-up form and the second, with no amount, is refused with a
        // toast.
        click(R.id.btn_top_up);
        assertTrue(toasted(R.string.please_enter_topup_amount));
        type(R.id.ed_amount, "1");
        // Typed digits read as pence: "1" gives £0.01, the digits of "£0.012" give 12 pence, and
        // "123456" gives £1,234.56.
        assertEquals("£0.01", text(R.id.ed_amount));
        type(R.id.ed_amount, "£0.012");
        assertEquals("£0.12", text(R.id.ed_amount));
        type(R.id.ed_amount, "123456");
        assertEquals("£1,234.56", text(R.id.ed_amount));
        click(R.id.btn_cancel);
        Host.idleUntil(() -> home.findViewById(R.id.tv_tc_balance) != null && "£0.00".equals(text(R.id.tv_tc_balance)));

        // cancelled, then Pay while PayPal does not pay, then Pay once it does
        String[] ends = {APIProperties.PAYPAL_URL_CANCEL, APIProperties.PAYPAL_URL_SUCCESS,
                APIProperties.PAYPAL_URL_SUCCESS};
        for (int i = 0; i < ends.length; i++) {
            // Only the third round (i == 2) has payments on.
            backend.payPalPays(i == 2);
            click(R.id.btn_top_up);
            // "1250" reads as £12.50, which the page address carries as amount=12.5.
            type(R.id.ed_amount, "1250");
            click(R.id.btn_top_up);
            WebView page = home.findViewById(R.id.wv_paypal);
            String address = shadowOf(page).getLastLoadedUrl();
            assertEquals(APIProperties.PAYPAL_URL + "?clientID=" + TaxiApplication.getUserID() + "&amount=12.5", address);
            // Robolectric's WebView loads nothing, so the test fetches the page and its end link
            // itself.
            String pageEnd = link(http(address, null), ends[i]);
            http(pageEnd, null);
            // It then reports the end address to the app's WebViewClient as if the page had loaded
            // it.
            shadowOf(page).getWebViewClient().onLoadResource(page, pageEnd);
            shadowOf(Looper.getMainLooper()).idle();
            // The cancelled and unpaid rounds leave £0.00; only the paid round reaches £12.50.
            String balance = i < 2 ? "£0.00" : "£12.50";
            Host.idleUntil(() -> home.findViewById(R.id.tv_tc_balance) != null && balance.equals(text(R.id.tv_tc_balance)));
        }
        Host.idleUntil(() -> billing().endsWith("|£12.50;"));
        // Header plus one payment row gives two parts, since split drops the trailing empty one;
        // the two unpaid rounds add no row.
        assertEquals(2, billing().split(";").length);
    }
}
