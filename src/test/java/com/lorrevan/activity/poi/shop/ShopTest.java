/*
 * Runs end-to-end tests of the shop reached through the City guide under Robolectric. They cover
 * category and product browsing, quantity limits, checkout rules for minimum order, delivery and
 * collection, pay-later and PayPal payment, and the order history. Every test starts with
 * openBusiness, which registers and activates a user at a simulated location, runs the splash
 * screen and walks the guide's list to a business page. The helpers click views, rows and dialog
 * buttons and idle the main looper after each click, so that dialogs and lists have updated before
 * they are read. Orders are seeded through DatabaseHelper by shop id, product id and quantity, so
 * (10, 103, 9) means nine of product 103 at shop 10.
 */
package com.lorrevan.activity.poi.shop;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrevan.R;
import com.lorrevan.db.DatabaseHelper;
import com.lorrevan.db.poi.shop.DbShopDAO;
import com.lorrevan.fragment.poi.POIFragment;
import com.lorrevan.fragment.poi.business.shop.OrderQuantitySelectionDialog;
import com.lorrevan.fragment.poi.business.shop.PayPalPaymentMethodSelectionDialog;
import com.lorrevan.properties.PayPalProperties;
import com.lorrevan.service.BaseSpiceService;
import com.paypal.android.MECL.PayPal;
import com.selteria.client.TaxiApplication;
import com.selteria.client.activity.HomeActivity;
import com.selteria.client.activity.RegistrationActivity;
import com.selteria.client.activity.SplashScreenActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private static Backend backend;
    private ActivityController<HomeActivity> home;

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
        // One test sets a device token and makes the backend pay, so both are reset for the next
        // test.
        PayPal.setDeviceReferenceTokenForTests(null);
        backend.payPalPays(false);
    }

    /** A registered, activated user in Northbridge (a coarse fix), on the business page the City guide's names lead to. */
    private void openBusiness(String... names) throws Exception {
        // An accuracy of 500 metres makes this the coarse fix that the method comment refers to.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(51.5074);
        here.setLongitude(-0.1278);
        here.setAccuracy(500);
        here.setTime(System.currentTimeMillis());
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        // The provider is enabled before the fix is simulated, so the fix is delivered for that
        // provider.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.simulateLocation(here);
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(registration, R.id.ed_name, "Ann");
        type(registration, R.id.ed_phone, "07700900400");
        registration.findViewById(com.selteria.client.R.id.btn_register).performClick();
        // Registration finishes once the backend replies, and the next started activity is the
        // activation screen.
        Host.idleUntil(registration::isFinishing);
        Activity activation = Host.nextActivity();
        // The activation code is read from the backend for the user ID that registration has just
        // stored.
        type(activation, com.selteria.client.R.id.ed_activation_code, backend.activationCode(TaxiApplication.getUserID()));
        activation.findViewById(com.selteria.client.R.id.btn_activate).performClick();
        // Activation ends by showing an alert dialog, so its appearance marks activation as done.
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Host.idleUntil(splash::isFinishing);
        // This drains the activities queued by registration, activation and the splash screen.
        // Afterwards, Host.nextActivity returns only screens opened by the test's own clicks.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens the start opened are built above
        }
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The guide tab is selected through the callback directly instead of by tapping the tab
        // host.
        home.get().onTabChanged(POIFragment.TAG);
        idle();
        for (String name : names) {
            tap(view(R.id.lv_poi_list), R.id.tv_poi_name, name);
        }
        // The progress layout may not exist until the business page is built, hence the null check
        // before waiting for it to be hidden.
        Host.idleUntil(() -> view(R.id.layout_pb) != null && view(R.id.layout_pb).getVisibility() == View.GONE);
    }

    private <T extends View> T view(int id) {
        return home.get().findViewById(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows' texts in the view of that id (the row's own text when it has none, as the "up" row). */
    private static List<String> rows(ListView list, int id) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row without a view of the given id, such as the Back row, contributes its own
            // text.
            rows.add(((TextView) (row.findViewById(id) == null ? row : row.findViewById(id))).getText().toString());
        }
        return rows;
    }

    private static void tap(ListView list, int id, String text) {
        int i = rows(list, id).indexOf(text);
        // The clicked row is a fresh view from getView with no recycled view, paired with the
        // adapter's item id at that position.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        idle();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /**
     * A null activity means the home screen. The return value is the activity the click opened,
     * such as the cart or the checkout.
     */
    private Activity click(Activity activity, int id) throws Exception {
        (activity == null ? home.get() : activity).findViewById(id).performClick();
        idle();
        return Host.nextActivity();
    }

    /** Orders from the checkout; answers the confirmation, the pay-later button and the shop's payment methods seen. */
    private static String order(Activity checkout, boolean payPal) {
        checkout.findViewById(R.id.btn_acknowledge).performClick();
        idle();
        // The result is built up from the parts seen. First comes the confirmation message, then,
        // after OK, the payment dialog's pay-later button text. With payPal the PayPal button is
        // pressed and only those two parts are returned. Otherwise pay-later is pressed and its
        // message is added, giving for example "Total cost…|Pay on delivery|On delivery you can
        // pay by: CASH.\nDo you confirm?".
        String seen = message();
        press(BUTTON_POSITIVE);
        seen += "|" + dialog().getButton(BUTTON_NEGATIVE).getText();
        if (payPal) {
            dialog().findViewById(R.id.btn_paypal).performClick();
            idle();
            return seen;
        }
        press(BUTTON_NEGATIVE);
        seen += "|" + message();
        press(BUTTON_POSITIVE);
        return seen;
    }

    private static void fillIn(Activity checkout) {
        type(checkout, R.id.ed_name, "Ann");
        type(checkout, R.id.ed_surname, "Lee");
        type(checkout, R.id.ed_phone, "07700900400");
    }

    /** The checkout ended with its result, which the cart receives. */
    private static void placed(Activity cart, Activity checkout) {
        // OK on the final message must finish the checkout. Its result code and intent are then
        // delivered to the cart, which must finish as well.
        press(BUTTON_POSITIVE);
        assertTrue(checkout.isFinishing());
        shadowOf(cart).receiveResult(checkout.getIntent(), shadowOf(checkout).getResultCode(),
                shadowOf(checkout).getResultIntent());
        assertTrue(cart.isFinishing());
    }

    private static Fragment shown(Activity activity, String tag) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Reads a page from the backend over HTTP; the PayPal test uses it to find the links on the
     * payment page.
     */
    private static String http(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theShopListsCategoriesThenProductsAndTheDetailsAddToTheCartWithinTheLimits() throws Exception {
        openBusiness("Eat and drink", "Cafes", "Bridge Cafe");
        ViewPager pager = view(R.id.view_pager);
        // The shop is the pager's second page, at index 1.
        assertEquals("Shop", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        idle();
        assertEquals(asList("Coffee", "Coffee beans", "Flapjack"), rows(view(R.id.lv_items), R.id.tv_title));
        // Opening a category refills the same list with a Back row first, so two Backs return to
        // the top level.
        tap(view(R.id.lv_items), R.id.tv_title, "Coffee");
        assertEquals(asList("Back", "Iced coffee", "Latte"), rows(view(R.id.lv_items), R.id.tv_title));
        tap(view(R.id.lv_items), R.id.tv_title, "Iced coffee");
        assertEquals(asList("Back", "Iced latte"), rows(view(R.id.lv_items), R.id.tv_title));
        tap(view(R.id.lv_items), R.id.tv_title, "Back");
        tap(view(R.id.lv_items), R.id.tv_title, "Back");
        assertEquals(asList("Coffee", "Coffee beans", "Flapjack"), rows(view(R.id.lv_items), R.id.tv_title));

        tap(view(R.id.lv_items), R.id.tv_title, "Coffee beans");
        // The controller is kept so the details page can be re-created while the quantity dialog
        // is open.
        ActivityController<? extends Activity> detailsPage = Host.nextActivityController();
        Activity details = detailsPage.get();
        assertEquals("Coffee beans|Our house blend, roasted this week.|Price: £6.00 / bag", text(details, R.id.tv_title)
                + "|" + text(details, R.id.tv_description) + "|" + text(details, R.id.tv_price_details));
        ImageView picture = details.findViewById(R.id.img_picture);
        // The product picture loads asynchronously, so the test waits until the ImageView has a
        // drawable.
        Host.idleUntil(() -> picture.getDrawable() != null);

        // re-created with the quantity dialog open: without its listener the dialog closes
        details.findViewById(R.id.btn_add_product_to_cart).performClick();
        idle();
        details = detailsPage.recreate().get();
        assertEquals(null, shown(details, OrderQuantitySelectionDialog.TAG));

        // at least 2 bags: the dialog starts there; at most 4 in all, counting those in the cart
        Button addToCart = details.findViewById(R.id.btn_add_product_to_cart);
        // Each pair gives the number of + presses and the bag count expected in the cart after OK.
        // Round one presses nothing and gives 2; round two presses once and gives 4. Subtract is
        // disabled when the dialog opens both times. + stays enabled in round one but is disabled
        // after the press in round two, when the limit of 4 is reached.
        int[][] steps = {{0, 2}, {1, 4}};
        for (int[] step : steps) {
            addToCart.performClick();
            idle();
            assertEquals("Select quantity (bag)", shadowOf(dialog()).getTitle().toString());
            assertFalse(dialog().findViewById(R.id.btn_subtract).isEnabled());
            for (int i = 0; i < step[0]; i++) {
                dialog().findViewById(R.id.btn_add).performClick();
            }
            assertEquals(step[0] == 0, dialog().findViewById(R.id.btn_add).isEnabled());
            press(BUTTON_POSITIVE);
            // The third argument is the tolerance for comparing doubles.
            assertEquals(step[1], DatabaseHelper.getInstance().getOrderQuantityForShopProduct(10, 103), 0);
        }
        // The cart total is 4 bags × £6.00 = £24.00. At the limit the button is disabled and
        // relabelled.
        assertEquals("Price: £6.00 / bag\nIn cart: £24.00 / 4.0 bag", text(details, R.id.tv_price_details));
        assertFalse(addToCart.isEnabled());
        assertEquals("Max order exceeded", addToCart.getText().toString());

        // a cart already past the most, as when the shop lowers it: nothing more can be added
        DatabaseHelper.getInstance().updateShopOrder(10, 103, 5);
        tap(view(R.id.lv_items), R.id.tv_title, "Coffee beans");
        assertFalse(Host.nextActivity().findViewById(R.id.btn_add_product_to_cart).isEnabled());
    }

    @Test
    public void theCartChangesAndRemovesOrdersAndTheCheckoutKeepsItsRulesThenOrdersForDelivery() throws Exception {
        // The orders are seeded before the shop opens, so the cart starts with £5.00 for 2 cups
        // and £1.80 for 1 piece, a total of £6.80.
        DatabaseHelper.getInstance().insertShopOrder(10, 101, 2);
        DatabaseHelper.getInstance().insertShopOrder(10, 104, 1);
        openBusiness("Eat and drink", "Cafes", "Bridge Cafe");
        Activity cart = click(null, R.id.btn_cart);
        ListView orders = cart.findViewById(R.id.lv_orders);
        assertEquals(asList("£5.00 / 2.0 cup", "£1.80 / 1.0 piece"), rows(orders, R.id.tv_price_details));
        assertEquals("Total price: £6.80", text(cart, R.id.tv_total_sum));
        tap(orders, R.id.tv_title, "Flapjack");
        // The negative button on the row's dialog removes that order, leaving only Latte.
        press(BUTTON_NEGATIVE);
        assertEquals(asList("Latte"), rows(orders, R.id.tv_title));

        Activity checkout = click(cart, R.id.btn_add_product_to_cart);
        checkout.findViewById(R.id.btn_acknowledge).performClick();
        idle();
        // With delivery, 2 cups at £5.00 plus £1.50 delivery make £6.50, which is below the £10.00
        // minimum. Ticking collection removes the delivery cost, and the same cart then reaches
        // the £5.00 confirmation.
        assertEquals("Minimum order: £10.00\nYour order: £6.50", message());
        press(BUTTON_POSITIVE);
        ((CheckBox) checkout.findViewById(R.id.cb_order_collection_at_shop)).setChecked(true);
        fillIn(checkout);
        checkout.findViewById(R.id.btn_acknowledge).performClick();
        idle();
        assertEquals("Total cost: £5.00\n\nDo you confirm the order?", message());
        // The checkout is closed without confirming, so the cart can change the quantity.
        checkout.finish();

        tap(orders, R.id.tv_title, "Latte");
        // OK on the Latte dialog opens the quantity dialog. Two + presses take it from 2 to 4
        // cups, and at £2.50 a cup the total becomes £10.00.
        press(BUTTON_POSITIVE);
        dialog().findViewById(R.id.btn_add).performClick();
        dialog().findViewById(R.id.btn_add).performClick();
        press(BUTTON_POSITIVE);
        assertEquals("Total price: £10.00", text(cart, R.id.tv_total_sum));
        assertEquals(4, DatabaseHelper.getInstance().getOrderQuantityForShopProduct(10, 101), 0);

        checkout = click(cart, R.id.btn_add_product_to_cart);
        checkout.findViewById(R.id.btn_acknowledge).performClick();
        // Acknowledging with empty fields shows a toast rather than a dialog.
        assertEquals("Please fill in all the fields.", ShadowToast.getTextOfLatestToast());
        fillIn(checkout);
        type(checkout, R.id.ed_delivery_address, "3 River Street, Northbridge");
        assertEquals("Delivery cost: £1.50", text(checkout, R.id.tv_delivery_cost));
        // £10.00 of products plus £1.50 delivery gives £11.50 for this delivery order.
        assertEquals("Total cost: £11.50\nProducts cost: £10.00\nDelivery cost: £1.50\n\nDo you confirm the order?"
                + "|Pay on delivery|On delivery you can pay by: CASH.\nDo you confirm?", order(checkout, false));
        // The order number comes from the backend as SH followed by digits, so the success message
        // is matched by pattern.
        Host.idleUntil(() -> message().matches(
                "Ann Lee, your order SH\\d+ \\(£11\\.50\\) will be delivered to 3 River Street, Northbridge\\."));
        placed(cart, checkout);
        // After a placed order, the shop's current orders are empty.
        assertTrue(DatabaseHelper.getInstance().getCurrentShopOrders(10).isEmpty());
    }

    @Test
    public void aShopThatDoesNotDeliverIsCollectedAndTheNextCheckoutIsPrefilledAndAnOrderPastTheLimitIsRefused()
            throws Exception {
        // One item is seeded at shop 12, and 9 coffee beans at shop 10, above that product's limit
        // of 4. The shop 10 order is for the second checkout.
        DatabaseHelper.getInstance().insertShopOrder(12, 201, 1);
        DatabaseHelper.getInstance().insertShopOrder(10, 103, 9);
        openBusiness("Eat and drink", "Market Deli");
        Activity cart = click(null, R.id.btn_cart);
        Activity checkout = click(cart, R.id.btn_add_product_to_cart);
        CheckBox collect = checkout.findViewById(R.id.cb_order_collection_at_shop);
        // This shop does not deliver, so collection is ticked and locked, and the address field
        // shows the shop's contact details.
        assertTrue(collect.isChecked() && !collect.isEnabled());
        assertEquals("Shop address", text(checkout, R.id.tv_delivery_address));
        String deli = "9 Market Square, Northbridge\n\nE-mail: deli@market.example\nPhone: +442079460003";
        assertEquals(deli, text(checkout, R.id.ed_delivery_address));
        fillIn(checkout);
        assertEquals("Total cost: £3.20\n\nDo you confirm the order?|Pay on collection"
                + "|At the shop you can pay by: CASH, CC.\nDo you confirm?", order(checkout, false));
        Host.idleUntil(() -> message().matches(
                "Ann Lee, your order SH\\d+ \\(£3\\.20\\) will be ready for collection at Market Deli\\."));
        placed(cart, checkout);

        // Back returns to the guide's list, from which the other shop is opened.
        home.get().onBackPressed();
        idle();
        tap(view(R.id.lv_poi_list), R.id.tv_poi_name, "Cafes");
        tap(view(R.id.lv_poi_list), R.id.tv_poi_name, "Bridge Cafe");
        Host.idleUntil(() -> view(R.id.btn_cart).getVisibility() == View.VISIBLE);
        cart = click(null, R.id.btn_cart);
        Activity bridge = click(cart, R.id.btn_add_product_to_cart);
        // The next checkout is prefilled asynchronously with the name, surname and phone of the
        // last order. The delivery address stays empty because that order was collected.
        Host.idleUntil(() -> text(bridge, R.id.ed_name).equals("Ann"));
        assertEquals("Lee|07700900400|", text(bridge, R.id.ed_surname) + "|" + text(bridge, R.id.ed_phone) + "|"
                + text(bridge, R.id.ed_delivery_address));
        ((CheckBox) bridge.findViewById(R.id.cb_order_collection_at_shop)).setChecked(true);
        // Ticking collection fills the address field with this shop's address.
        assertTrue(text(bridge, R.id.ed_delivery_address).startsWith("1 River Street, Northbridge\n"));
        // 9 bags at £6.00 make £54.00. The backend then refuses the order because 9 exceeds the
        // limit of 4, and the checkout stays open.
        assertEquals("Total cost: £54.00\n\nDo you confirm the order?|Pay on collection"
                + "|At the shop you can pay by: CASH, CC.\nDo you confirm?", order(bridge, false));
        Host.idleUntil(() -> message().equals("Coffee beans: you can order at most 4 bag."));
        press(BUTTON_POSITIVE);
        assertFalse(bridge.isFinishing());
        bridge.finish();
        // Remove all empties shop 10's orders and closes the cart.
        cart.findViewById(R.id.btn_remove_all).performClick();
        assertTrue(cart.isFinishing() && DatabaseHelper.getInstance().getCurrentShopOrders(10).isEmpty());
    }

    /** History rows as "price|shop and status", sorted. */
    private static List<String> history(Activity history) {
        ListView list = history.findViewById(R.id.lv_orders);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            assertTrue(rows(list, R.id.tv_title).get(i).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
            rows.add(rows(list, R.id.tv_price).get(i) + "|" + rows(list, R.id.tv_details).get(i));
        }
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void payPalWithoutATokenLeavesTheOrderUnpaidWithOneItIsPaidOrCancelledOnItsPageAndTheHistoryShowsIt()
            throws Exception {
        // Two of product 201 at £3.20 make the £6.40 seen in every order below.
        DatabaseHelper.getInstance().insertShopOrder(12, 201, 2);
        openBusiness("Eat and drink", "Market Deli");
        Activity cart = click(null, R.id.btn_cart);
        cart.findViewById(R.id.btn_add_product_to_cart).performClick();
        ActivityController<? extends Activity> checkoutPage = Host.nextActivityController();
        Activity checkout = checkoutPage.get();
        fillIn(checkout);
        // re-created with the payment choice open: without the checkout's listeners the choice closes
        checkout.findViewById(R.id.btn_acknowledge).performClick();
        idle();
        press(BUTTON_POSITIVE);
        checkout = checkoutPage.recreate().get();
        assertEquals(null, shown(checkout, PayPalPaymentMethodSelectionDialog.TAG));
        // Without a device reference token, the order is still stored in the history, but payment
        // is reported as not completed and the checkout stays open.
        assertEquals("Total cost: £6.40\n\nDo you confirm the order?|Pay on collection", order(checkout, true));
        Host.idleUntil(() -> !DbShopDAO.getOrdersHistory().isEmpty());
        assertEquals("The PayPal payment was not completed.", message());
        assertFalse(checkout.isFinishing());

        PayPal.setDeviceReferenceTokenForTests("DRT-7");
        backend.payPalPays(true);
        // The first pass follows the cancel link and the second the success link. placed is the
        // history size expected after each order: 2, then 3.
        String[] ends = {PayPalProperties.getPayPalCancelUrl(), PayPalProperties.getPayPalSuccessUrl()};
        for (int i = 0; i < ends.length; i++) {
            int placed = i + 2;
            order(checkout, true);
            Host.idleUntil(() -> DbShopDAO.getOrdersHistory().size() == placed);
            // The payment fragment is looked up under the tag "PalPalPaymentDialogFragment",
            // spelled exactly that way.
            WebView page = shown(checkout, "PalPalPaymentDialogFragment").getView().findViewById(R.id.wv_paypal);
            String address = shadowOf(page).getLastLoadedUrl();
            // The page address must carry the user ID, a numeric order ID and the token given
            // above.
            assertTrue(address, address.matches(Pattern.quote(PayPalProperties.getPayPalUrl() + "?clientID="
                    + TaxiApplication.getUserID() + "&orderID=") + "\\d+&drt=DRT-7"));
            // The page's HTML is fetched from the backend, and the first link starting with the
            // expected end address is taken.
            Matcher link = Pattern.compile("href=\"(" + Pattern.quote(ends[i]) + "[^\"]*)\"").matcher(http(address));
            assertTrue(link.find());
            // the user follows the page's link, leaves the app and comes back: the page stays where it was
            page.loadUrl(link.group(1));
            checkoutPage.pause().stop().restart().resume();
            assertEquals(link.group(1), shadowOf(page).getLastLoadedUrl());
            http(link.group(1));
            // After the end address is fetched, it is reported through onLoadResource, the hook
            // the app watches for end addresses.
            shadowOf(page).getWebViewClient().onLoadResource(page, link.group(1));
            idle();
            // Cancel must show the not-completed message; success must show the collection
            // confirmation with a five-digit order number.
            assertTrue(message(), message().matches(i == 0 ? "The PayPal payment was not completed\\."
                    : "Ann Lee, your order SH\\d{5} \\(£6\\.40\\) will be ready for collection at Market Deli\\."));
        }
        placed(cart, checkout);

        home.pause().resume();
        Activity history = click(null, R.id.btn_orders_history);
        String unpaid = "£6.40|Market Deli\nStatus: Awaiting payment";
        String cancelled = "£6.40|Market Deli\nStatus: Cancelled";
        // Before the refresh there are three entries. The tokenless order and the successful one
        // both await payment, and the cancelled one is cancelled. The refresh turns one awaiting
        // entry into Paid.
        assertEquals(asList(unpaid, unpaid, cancelled), history(history));
        history.findViewById(R.id.btn_refresh).performClick();
        Host.idleUntil(() -> history(history).equals(asList(unpaid, cancelled, "£6.40|Market Deli\nStatus: Paid")));

        ListView orders = history.findViewById(R.id.lv_orders);
        tap(orders, R.id.tv_details, "Market Deli\nStatus: Paid");
        Activity details = Host.nextActivity();
        // The details show the paid status followed by the order number, SH and five digits.
        assertTrue(text(details, R.id.tv_details).matches("Market Deli\nStatus: Paid\nNo\\.: SH\\d{5}"));
        assertEquals("Total: £6.40", text(details, R.id.tv_total_sum));
        ListView products = details.findViewById(R.id.lv_products);
        assertEquals(asList("Olives|£6.40"), asList(rows(products, R.id.tv_title).get(0) + "|"
                + rows(products, R.id.tv_price_details).get(0)));
    }
}
