/*
 * Drives the city-guide tab of HomeActivity end to end under Robolectric against the Backend that
 * Host.backend() returns, started once for the class and shared by every test. Each test except
 * the one with nothing stored starts with openCityGuide, which registers and activates a user,
 * runs the splash screen and switches the home screen to the POIFragment tab. The helpers read the
 * current ListView through its adapter, tap rows by their names, wait for a business page's pager,
 * pick entries from the actions dialog and collect map markers from fragments found by their
 * fragment-manager tags. Spice services are bound before each test and stopped after it.
 */
package com.lorrevan.fragment.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.lorrevan.db.DatabaseHelper;
import com.lorrevan.fragment.ImageDialogFragment;
import com.lorrevan.fragment.poi.business.POIMapFragment;
import com.lorrevan.fragment.poi.list.POIItemsMapFragment;
import com.lorrevan.model.poi.POIBusiness;
import com.lorrevan.service.BaseSpiceService;
import com.selteria.client.R;
import com.selteria.client.TaxiApplication;
import com.selteria.client.activity.HomeActivity;
import com.selteria.client.activity.RegistrationActivity;
import com.selteria.client.activity.SplashScreenActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Backend;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class POIFragmentTest {

    /**
     * Static so the one backend started in startBackend serves all tests; the tests read
     * activation codes, subscriptions and recorded business actions from it.
     */
    private static Backend backend;
    /**
     * Reassigned whenever a test builds or recreates the home activity, so the helpers always
     * search the activity currently shown.
     */
    private HomeActivity home;
    /**
     * Kept from openCityGuide so a test can recreate that same activity and check what survives.
     */
    private ActivityController<HomeActivity> controller;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Host.backend();
    }

    @Before
    public void bindSpiceServices() {
        // Bound per test and stopped in stopServices, so each test works with freshly bound
        // services.
        Host.bindSpiceServices(BaseSpiceService.class);
    }

    @After
    public void stopServices() {
        Host.stopServices();
    }

    /**
     * A registered, activated user in Northbridge: the splash fills the database, then the home screen's City guide tab.
     * The fix is coarse, so the Taxi tab that opens first keeps waiting for a better one.
     */
    private void openCityGuide() throws Exception {
        // The latitude equals one of the town marker latitudes, 51.5074, that the top-list test
        // expects on the map.
        Location northbridge = new Location(LocationManager.NETWORK_PROVIDER);
        northbridge.setLatitude(51.5074);
        northbridge.setLongitude(-0.1278);
        northbridge.setAccuracy(500);
        northbridge.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled before the location is simulated, so the reading comes
        // from a provider reported as enabled.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).simulateLocation(northbridge);
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be filled in.
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) registration.findViewById(R.id.ed_name)).setText("Dee");
        ((EditText) registration.findViewById(R.id.ed_phone)).setText("07700900200");
        // Registration completes asynchronously; the activity finishing is taken as the signal
        // that it is done and the activation screen has been started.
        registration.findViewById(R.id.btn_register).performClick();
        Host.idleUntil(registration::isFinishing);
        // The activation screen is the next started activity; its views are found through its
        // window's decor view.
        View activation = Host.nextActivity().getWindow().getDecorView();
        ((EditText) activation.findViewById(R.id.ed_activation_code))
                .setText(backend.activationCode(TaxiApplication.getUserID()));
        activation.findViewById(R.id.btn_activate).performClick();
        // An alert dialog appearing is the signal that activation has been answered.
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Host.idleUntil(splash::isFinishing);
        // The controller is kept for a later recreate; the fragment transaction started by
        // onTabChanged only runs once the looper is idled.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        home.onTabChanged(POIFragment.TAG);
        idle();
    }

    /**
     * Runs every task queued on the main looper, flushing clicks, fragment transactions and
     * callbacks posted by the previous step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looked up on every call, so it returns the list of whichever home activity and level is
     * showing now.
     */
    private ListView list() {
        return home.findViewById(R.id.lv_poi_list);
    }

    /**
     * Each row is made with getView and no recycled view, so every adapter position is read, not
     * only the rows laid out on screen.
     */
    private List<String> rows() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list().getCount(); i++) {
            names.add(((TextView) row(i).findViewById(R.id.tv_poi_name)).getText().toString());
        }
        return names;
    }

    private View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    /**
     * A name that is not listed gives index -1, and building row -1 fails the test there. The
     * position doubles as the item id.
     */
    private void tap(String name) {
        int position = rows().indexOf(name);
        list().performItemClick(row(position), position, position);
        idle();
    }

    /**
     * Only VISIBLE counts, so both INVISIBLE and GONE read as not shown.
     */
    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The business page's pager, once its details are loaded. */
    private ViewPager businessPager() {
        // The null check is needed because layout_pb does not exist until the business page is
        // inflated; the progress layout turning GONE marks the details as loaded.
        Host.idleUntil(() -> home.findViewById(R.id.layout_pb) != null
                && home.findViewById(R.id.layout_pb).getVisibility() == View.GONE);
        return home.findViewById(R.id.view_pager);
    }

    /**
     * Titles come back in page order, so index i is the title of pager page i.
     */
    private static List<String> tabs(ViewPager pager) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    /**
     * Opens the more-options dialog and clicks the entry with this label; a missing label gives
     * index -1.
     */
    private void chooseAction(String action) {
        home.findViewById(R.id.btn_more_options).performClick();
        idle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(action));
        idle();
    }

    /**
     * The map is page 1 of the items fragment's pager, found by the tag FragmentPagerAdapter gives
     * its pages, "android:switcher:" plus the pager's id and the position. Its private "markers"
     * field is read by reflection, and the latitudes are sorted so the order in which markers were
     * added does not matter.
     */
    private List<Double> markerLatitudes() {
        Fragment items = home.getSupportFragmentManager().findFragmentByTag(POIFragment.TAG)
                .getChildFragmentManager().findFragmentByTag("ProductListFragment");
        POIItemsMapFragment map = (POIItemsMapFragment) items.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        List<Double> latitudes = new ArrayList<Double>();
        for (Marker marker : ReflectionHelpers.<List<Marker>>getField(map.getMap(), "markers")) {
            latitudes.add(marker.getPosition().latitude);
        }
        Collections.sort(latitudes);
        return latitudes;
    }

    @Test
    public void topListShowsTopCategoriesAndBusinessesAndTheMapTheirPositionsAndKeepsAnOpenedBusiness() throws Exception {
        openCityGuide();

        // The top level lists the two categories first, then the one business that has no
        // sub-category.
        assertEquals(Arrays.asList("Eat and drink", "Shopping", "Northbridge Taxi Office"), rows());
        View category = row(0);
        // A category row shows an arrow and no address; a business row shows its address with no
        // arrow, and no shop icon for a business without a shop.
        assertTrue(shown(category, R.id.img_category_arrow));
        assertFalse(shown(category, R.id.tv_poi_address));
        View office = row(2);
        assertEquals("2 Station Road, Northbridge", ((TextView) office.findViewById(R.id.tv_poi_address)).getText().toString());
        assertFalse(shown(office, R.id.img_category_arrow));
        assertFalse(shown(office, R.id.img_poi_shop_icon));
        ImageView icon = office.findViewById(R.id.img_poi_icon);
        // The icon is loaded asynchronously, so the test waits for the drawable instead of
        // checking it at once.
        Host.idleUntil(() -> icon.getDrawable() != null);

        // the businesses with a position (not Corner Books) and the three towns
        Host.idleUntil(() -> markerLatitudes().size() >= 6);
        assertEquals(Arrays.asList(50.3755, 51.5069, 51.5074, 51.508, 51.509, 52.2053), markerLatitudes());

        tap("Northbridge Taxi Office");
        businessPager();
        // A new home activity, not a recreation, opened on the city guide after a business page
        // was shown must still start at the top-level list.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onTabChanged(POIFragment.TAG);
        idle();
        assertEquals(Arrays.asList("Eat and drink", "Shopping", "Northbridge Taxi Office"), rows());
    }

    @Test
    public void withNothingStoredYetTheCityGuideFetchesItsList() throws Exception {
        // No splash screen runs before this home screen, so the rows it checks cannot come from
        // the splash; the test waits until the list view exists at all.
        Host.activeClient("Gil", "07700900202");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onTabChanged(POIFragment.TAG);
        Host.idleUntil(() -> list() != null);
        assertEquals(Arrays.asList("Eat and drink", "Shopping", "Northbridge Taxi Office"), rows());
    }

    @Test
    public void aCategoryShowsItsSubCategoriesAndBusinessesAndBackReturnsOneLevelThenLeaves() throws Exception {
        openCityGuide();

        tap("Eat and drink");
        // Inside a category, sub-categories come before businesses, and the title bar shows the
        // category's name.
        assertEquals(Arrays.asList("Cafes", "Market Deli"), rows());
        assertEquals("Eat and drink", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        tap("Cafes");
        assertEquals(Arrays.asList("Bridge Cafe"), rows());
        // A business with a shop shows the shop icon, unlike the taxi office in the top list.
        assertTrue(shown(row(0), R.id.img_poi_shop_icon));

        // Each back press moves up one level; only at the top level does back finish the activity.
        home.onBackPressed();
        idle();
        assertEquals(Arrays.asList("Cafes", "Market Deli"), rows());
        home.onBackPressed();
        idle();
        assertEquals(Arrays.asList("Eat and drink", "Shopping", "Northbridge Taxi Office"), rows());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aTownReplacesTheBusinessesAndATownWithoutAnyShowsTheToast() throws Exception {
        openCityGuide();

        home.findViewById(R.id.btn_region).performClick();
        ShadowAlertDialog towns = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Towns are listed in this order, so item 2 is Westmoor and item 1 is Eastfield.
        assertEquals("[Northbridge, Eastfield, Westmoor]", Arrays.toString(towns.getItems()));
        towns.clickOnItem(2);
        Host.idleUntil(() -> "There are no POIs available for this town".equals(ShadowToast.getTextOfLatestToast()));
        // The toast appears before the list is redrawn; idling lets the refresh run. Only the
        // categories remain, with no business at the top level.
        idle();
        assertEquals(Arrays.asList("Eat and drink", "Shopping"), rows());

        home.findViewById(R.id.btn_region).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Choosing Eastfield replaces the stored businesses; exactly one business in the database
        // means the download for that town has finished.
        Host.idleUntil(() -> DatabaseHelper.getInstance().getNoOfPOIBusinesses() == 1);
        tap("Eat and drink");
        assertEquals(Arrays.asList("Cafes", "Eastfield Bakery"), rows());
    }

    /**
     * Follows POIFragment, then POIBusinessFragment, then the pager page at this position; with
     * all five tabs, 0 is Gallery and 4 is Map.
     */
    private Fragment businessTab(int position) {
        return home.getSupportFragmentManager().findFragmentByTag(POIFragment.TAG).getChildFragmentManager()
                .findFragmentByTag("POIBusinessFragment").getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    /**
     * Reads the HTML last passed to loadDataWithBaseURL in the details and news views, which is
     * the content stored for business 10.
     */
    private void assertDetailsAndNews() {
        WebView details = home.findViewById(R.id.wv_description);
        assertEquals("<p>Coffee and cakes by the river.</p>", shadowOf(details).getLastLoadDataWithBaseURL().data);
        WebView news = home.findViewById(R.id.wv_news);
        assertEquals("<p>Open late on Fridays.</p>", shadowOf(news).getLastLoadDataWithBaseURL().data);
    }

    /**
     * Page 4 is the Map tab only when all five tabs exist, as they do for the business with a shop
     * and a position.
     */
    private List<Marker> businessMarkers() {
        return ReflectionHelpers.getField(((POIMapFragment) businessTab(4)).getMap(), "markers");
    }

    @Test
    public void aBusinessPageShowsItsGalleryDetailsNewsAndMapAndComesBackWhenTheScreenIsRecreated() throws Exception {
        openCityGuide();
        tap("Eat and drink");
        tap("Cafes");
        tap("Bridge Cafe");

        ViewPager pager = businessPager();
        assertEquals(Arrays.asList("Gallery", "Shop", "Details", "News", "Map"), tabs(pager));
        // The page opens on index 2, the Details tab, not on the first tab.
        assertEquals(2, pager.getCurrentItem());
        assertDetailsAndNews();

        pager.setCurrentItem(0);
        idle();
        GridView gallery = home.findViewById(R.id.gv_gallery);
        Host.idleUntil(() -> gallery.getCount() == 2);
        // Tapping the second picture opens an ImageDialogFragment in the gallery tab's own child
        // fragment manager.
        gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
        idle();
        Fragment picture = businessTab(0).getChildFragmentManager().findFragmentByTag("ImageDialogFragment");
        assertTrue(picture instanceof ImageDialogFragment && ((ImageDialogFragment) picture).getDialog().isShowing());

        pager.setCurrentItem(4);
        idle();
        Host.idleUntil(() -> businessMarkers().size() == 1);
        // The business's single marker is at 51.508, one of the latitudes the list map shows as
        // well.
        assertEquals(51.508, businessMarkers().get(0).getPosition().latitude, 0);

        // re-created with the picture and the actions open: the page, its tabs and the actions come back
        pager.setCurrentItem(0);
        // The actions dialog is left open across the recreate.
        home.findViewById(R.id.btn_more_options).performClick();
        idle();
        home = controller.recreate().get();
        pager = businessPager();
        assertEquals("Bridge Cafe", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        // After the recreate the picture dialog is gone, while the page, its title and its web
        // content are restored.
        assertEquals(null, businessTab(0).getChildFragmentManager().findFragmentByTag("ImageDialogFragment"));
        assertDetailsAndNews();
        pager.setCurrentItem(0);
        idle();
        GridView pictures = home.findViewById(R.id.gv_gallery);
        Host.idleUntil(() -> pictures.getCount() == 2);
        pager.setCurrentItem(4);
        idle();
        Host.idleUntil(() -> businessMarkers().size() == 1);
        // The latest alert dialog is the restored actions dialog; subscribing through it reaches
        // the backend for business 10.
        ShadowAlertDialog actions = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        actions.clickOnItem(Arrays.asList(actions.getItems()).indexOf("Subscribe"));
        Host.idleUntil(() -> backend.isSubscribed(TaxiApplication.getUserID(), 10));

        // and so do the lists behind it
        home.onBackPressed();
        idle();
        assertEquals(Arrays.asList("Bridge Cafe"), rows());
        Host.idleUntil(() -> markerLatitudes().contains(51.508));
        home.onBackPressed();
        home.onBackPressed();
        idle();
        assertEquals(Arrays.asList("Eat and drink", "Shopping", "Northbridge Taxi Office"), rows());
        // The region button is shown again at the top level.
        assertTrue(home.findViewById(R.id.region_btn_container).isShown());
        tap("Shopping");
        // Shopping holds only this business here; Kiosk is added to the database only in the test
        // that follows.
        assertEquals(Arrays.asList("Corner Books"), rows());
    }

    @Test
    public void aBusinessWithoutPositionDetailsOrNewsHasNoMapTabAndSaysSo() throws Exception {
        openCityGuide();
        // Added straight to the database with no address, position, details or news, under
        // category 2, which the Shopping list then shows.
        POIBusiness kiosk = new POIBusiness();
        kiosk.setId(14);
        kiosk.setName("Kiosk");
        kiosk.setCategoryId(2);
        kiosk.setHasShop(false);
        DatabaseHelper.getInstance().addPOIBusiness(kiosk);
        tap("Shopping");
        // a row that showed an address, reused for a business without one, shows none
        assertFalse(shown(list().getAdapter().getView(rows().indexOf("Kiosk"), row(rows().indexOf("Corner Books")), list()),
                R.id.tv_poi_address));
        tap("Corner Books");

        // A business without a shop and without a position gets only three tabs, and each empty
        // tab shows its message.
        assertEquals(Arrays.asList("Gallery", "Details", "News"), tabs(businessPager()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_details).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_news).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_picture).getVisibility());
    }

    @Test
    public void moreCallsEmailsSubscribesAndUnsubscribes() throws Exception {
        openCityGuide();
        tap("Northbridge Taxi Office");
        businessPager();
        // Actions already recorded are counted first, so only the two this test triggers are
        // compared.
        int reported = backend.businessActions().size();

        // Call starts ACTION_CALL with the business's number; e-mail is wrapped in a chooser whose
        // EXTRA_INTENT carries the address.
        chooseAction("Call");
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+442079460004", call.getDataString());
        chooseAction("Send e-mail");
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[office@taxi.example]", Arrays.toString(email.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        Host.idleUntil(() -> backend.businessActions().size() == reported + 2);
        // The backend records each action as the business id and the kind of action; 13 is the
        // taxi office.
        assertEquals(Arrays.asList("13 PHONE", "13 EMAIL"), backend.businessActions().subList(reported, reported + 2));

        String client = TaxiApplication.getUserID();
        // A subscription is confirmed both in the stored deep data and on the backend, and
        // unsubscribing reverses both.
        chooseAction("Subscribe");
        Host.idleUntil(() -> DatabaseHelper.getInstance().getPOIBusinessDeepDataById(13).isSubscribed());
        assertTrue(backend.isSubscribed(client, 13));
        chooseAction("Unsubscribe");
        Host.idleUntil(() -> !DatabaseHelper.getInstance().getPOIBusinessDeepDataById(13).isSubscribed());
        assertFalse(backend.isSubscribed(client, 13));
    }

    @Test
    public void offlineTheBusinessPageShowsTheStoredCopyAndSubscribingFails() throws Exception {
        openCityGuide();
        tap("Northbridge Taxi Office");
        businessPager();
        // The first, online visit stores the page, which the offline visit then shows.
        home.onBackPressed();
        idle();

        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both calls are needed so that no active network is reported.
        shadowOf(network).clearAllNetworks();
        shadowOf(network).setActiveNetworkInfo(null);
        tap("Northbridge Taxi Office");
        // The stored copy has no Shop tab, and its details differ from Bridge Cafe's.
        assertEquals(Arrays.asList("Gallery", "Details", "News", "Map"), tabs(businessPager()));
        WebView details = home.findViewById(R.id.wv_description);
        assertEquals("<p>Open all night.</p>", shadowOf(details).getLastLoadDataWithBaseURL().data);

        chooseAction("Subscribe");
        Host.idleUntil(() -> home.getString(R.string.toast_poi_subscribe_action_failure)
                .equals(ShadowToast.getTextOfLatestToast()));
        // Without a network the subscription fails with a toast, and the stored flag stays
        // unsubscribed.
        assertFalse(DatabaseHelper.getInstance().getPOIBusinessDeepDataById(13).isSubscribed());
    }
}
