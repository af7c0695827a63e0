/*
 * Walks the first-run path of the app, from splash screen through registration and activation with
 * the terms of use to the home screen, driving each screen through its views under Robolectric
 * against a shared backend. Tests build an activity directly, then follow the one it launches
 * through Host.nextActivity or the shadow application's queue of started activities. They wait
 * with Host.idleUntil for background replies. State kept across screens, namely the user id in
 * TaxiApplication and the registered and activated flags in UserPreferences, is either set up
 * directly or checked afterwards.
 */
package com.selteria.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.lorrevan.db.DatabaseHelper;
import com.lorrevan.fragment.poi.POIFragment;
import com.lorrevan.service.BaseSpiceService;
import com.lorrevan.service.FileDownloaderIntentService;
import com.selteria.client.R;
import com.selteria.client.TaxiApplication;
import com.selteria.client.fragment.booking.TaxiBookingFragment;
import com.selteria.client.fragment.taxirequest.TaxiFragment;
import com.selteria.client.fragment.tc.TCFragment;
import com.selteria.client.preferences.UserPreferences;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Created once per class; read for activation codes and registered devices.
     */
    private static Backend backend;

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

    /** Registers through the registration screen and answers the activation screen it opens. */
    private Activity register(String name, String phone) throws Exception {
        // Waiting for the registration screen to finish means the backend's reply was handled; the
        // activity it launched is then taken from Host.
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) registration.findViewById(R.id.ed_name)).setText(name);
        ((EditText) registration.findViewById(R.id.ed_phone)).setText(phone);
        registration.findViewById(R.id.btn_register).performClick();
        Host.idleUntil(registration::isFinishing);
        return Host.nextActivity();
    }

    /** The class of the activity the app started last, without launching it. */
    private static String nextStarted() {
        // Each call removes the entry it returns, so a following null proves only one activity was
        // started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Taps without waiting; each caller waits for whatever toast or dialog it expects next.
     */
    private void activate(Activity activation, String code) {
        ((EditText) activation.findViewById(R.id.ed_activation_code)).setText(code);
        activation.findViewById(R.id.btn_activate).performClick();
    }

    @Test
    public void splashFillsThePOIDatabaseWithTheNearestTownAndOpensRegistration() throws Exception {
        // The location fix picks the nearest town. The splash shows the built-in image until it
        // finishes, then starts only the registration screen. The database then holds 3
        // categories, 3 regions and a single business.
        Host.setLocation(52.2054, 0.1219);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ImageView image = splash.findViewById(R.id.img_splash_screen);
        assertEquals(R.drawable.img_default_splash_screen, shadowOf(image.getDrawable()).getCreatedFromResId());
        Host.idleUntil(splash::isFinishing);

        assertEquals(RegistrationActivity.class.getName(), nextStarted());
        assertNull(nextStarted());
        DatabaseHelper db = DatabaseHelper.getInstance();
        assertEquals(3, db.getAllPOICategories().size());
        assertEquals(3, db.getAllPOIRegions().size());
        assertEquals("Eastfield Bakery", db.getAllPOIBusinesses().get(0).getName());
        assertEquals(1, db.getAllPOIBusinesses().size());
    }

    @Test
    public void splashOfARegisteredUserDownloadsANewerImageOnceAndShowsItNextTime() throws Exception {
        // With the registered flag set, the splash also fetches its image through the downloader
        // service, which Host.runServices runs.
        UserPreferences.saveIsUserRegistered(RuntimeEnvironment.getApplication(), true);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Host.idleUntil(splash::isFinishing);
        Host.runServices();

        // The cache file is named by the hash of the image URL, so the same URL always maps to the
        // same file.
        File cached = new File(splash.getFilesDir(), Integer.toString(
                (backend.url() + "/img/splash.png").hashCode()));
        assertTrue(cached.length() > 0);
        // A registered but unactivated user is still sent to the registration screen, which
        // forwards to activation.
        assertEquals(RegistrationActivity.class.getName(), nextStarted());
        assertNull(nextStarted());

        // The second splash shows the cached file as a BitmapDrawable rather than the drawable
        // resource.
        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ImageView image = again.findViewById(R.id.img_splash_screen);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        Host.idleUntil(again::isFinishing);
        assertEquals(RegistrationActivity.class.getName(), nextStarted());
        assertNull(nextStarted());
        // Drains the queue and fails if any start is the downloader, so the image is fetched only
        // once.
        for (Intent started; (started = shadowOf(again.getApplication()).getNextStartedService()) != null; ) {
            assertNotEquals(FileDownloaderIntentService.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void registrationStoresTheNewClientAndOpensActivation() throws Exception {
        // The new id must be held both in memory and in saved preferences, and the backend must
        // have issued a 4-character code for it.
        Activity activation = register("Ann", "07700900123");

        assertTrue(activation instanceof AppActivationActivity);
        String userId = TaxiApplication.getUserID();
        assertEquals(userId, TaxiApplication.getSavedUserId(activation));
        assertTrue(UserPreferences.isUserRegistered(activation));
        assertEquals(4, backend.activationCode(userId).length());
    }

    @Test
    public void registrationWithAnEmptyFieldShowsAToastAndSendsNothing() throws Exception {
        // An empty phone number stops at a toast: no user id is set and the registered flag stays
        // false.
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) registration.findViewById(R.id.ed_name)).setText("Ann");
        ((EditText) registration.findViewById(R.id.ed_phone)).setText("");
        registration.findViewById(R.id.btn_register).performClick();

        assertEquals(registration.getString(R.string.activity_registration_provide_credentials),
                ShadowToast.getTextOfLatestToast());
        assertNull(TaxiApplication.getUserID());
        assertFalse(UserPreferences.isUserRegistered(registration));
    }

    @Test
    public void registeredUserGoesStraightToActivation() throws Exception {
        // The flag alone makes the registration screen forward to activation during setup.
        UserPreferences.saveIsUserRegistered(RuntimeEnvironment.getApplication(), true);

        Robolectric.buildActivity(RegistrationActivity.class).setup();

        assertEquals(AppActivationActivity.class, Host.nextActivity().getClass());
    }

    private static AlertDialog awaitTermsOfUse(Activity activation) {
        // The expected text is the terms question formatted with the app name. The wait matches on
        // that message, so an older dialog does not satisfy it.
        String terms = activation.getString(R.string.terms_of_use_question_dialog_content,
                activation.getString(R.string.app_name));
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && terms.equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void activationChecksTheCodeThenTheTermsOfUseLeadHome() throws Exception {
        Activity activation = register("Bob", "07700900124");

        // An empty code only raises a toast, with nothing to wait for.
        activate(activation, "");
        assertEquals(activation.getString(R.string.toast_provide_activation_code), ShadowToast.getTextOfLatestToast());

        String code = backend.activationCode(TaxiApplication.getUserID());
        // Chooses a wrong code that is sure to differ from the real one: "1111" when the real code
        // is "0000", otherwise "0000".
        activate(activation, code.equals("0000") ? "1111" : "0000");
        Host.idleUntil(() -> "The activation code is not valid.".equals(ShadowToast.getTextOfLatestToast()));

        activate(activation, code);
        AlertDialog terms = awaitTermsOfUse(activation);
        // Declining shows a second dialog saying the terms must be accepted, and the activation
        // screen stays open.
        terms.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog mustAgree = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activation.getString(R.string.dialog_msg_you_must_agree_to_tos,
                activation.getString(R.string.app_name)), shadowOf(mustAgree).getMessage().toString());
        assertFalse(activation.isFinishing());

        // Activates again because declining left the user on this screen; accepting marks the user
        // activated and opens home.
        activate(activation, code);
        awaitTermsOfUse(activation).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserPreferences.isUserActivated(activation));
        assertEquals(HomeActivity.class, Host.nextActivity().getClass());
    }

    @Test
    public void homeShowsItsTabsAndRegistersTheDeviceForPushes() throws Exception {
        register("Cy", "07700900125");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // Tab titles are joined in tag order; every indicator must also have an icon, and no
        // "CallFragment" tab may exist.
        ShadowTabHost tabs = shadowOf((TabHost) home.findViewById(android.R.id.tabhost));
        String[] tags = {TaxiFragment.TAG, TaxiBookingFragment.TAG, TCFragment.TAG, POIFragment.TAG,
                "AboutApplicationFragment"};
        StringBuilder titles = new StringBuilder();
        for (String tag : tags) {
            View indicator = shadowOf(tabs.getSpecByTag(tag)).getIndicatorAsView();
            titles.append(((TextView) indicator.findViewById(R.id.tv_tab)).getText()).append(';');
            assertTrue(((ImageView) indicator.findViewById(R.id.img_icon)).getDrawable() != null);
        }
        assertEquals("Taxi;Booking;Taxi card;City guide;About;", titles.toString());
        assertNull(tabs.getSpecByTag("CallFragment"));

        // Running services lets home's GCM registration reach the backend.
        Host.runServices();
        assertTrue(backend.hasDevice(GCMRegistrar.getRegistrationId(home)));
    }

    @Test
    public void aboutTabShowsTheAboutTextAndBackLeaves() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // The tab is switched by calling onTabChanged directly. The about text is loaded through
        // loadDataWithBaseURL, and back then finishes home.
        home.onTabChanged("AboutApplicationFragment");
        shadowOf(Looper.getMainLooper()).idle();

        WebView about = home.findViewById(R.id.wv_about_app);
        assertEquals(home.getString(R.string.about_app_html), shadowOf(about).getLastLoadDataWithBaseURL().data);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void sessionInactiveLeadsBackToRegistrationWithTheServersMessage() throws Exception {
        // The backend answers activation for id "999" with session inactive. That finishes the
        // activation screen, clears the registered flag and shows the server's message on the
        // registration screen.
        TaxiApplication.setUserId("999");
        UserPreferences.saveIsUserRegistered(RuntimeEnvironment.getApplication(), true);
        AppActivationActivity activation = Robolectric.buildActivity(AppActivationActivity.class).setup().get();

        activate(activation, "1234");
        Host.idleUntil(activation::isFinishing);

        Activity registration = Host.nextActivity();
        assertTrue(registration instanceof RegistrationActivity);
        assertFalse(UserPreferences.isUserRegistered(registration));
        assertEquals("Your session is no longer active. Please register again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
