/*
 * Runs the app's background services under Robolectric against the shared Backend:
 * AllPOIDataFetcherService, which downloads the whole city guide for offline use, and
 * PayPalDRTObtainerService, which the application starts itself. Services are started through the
 * application and executed by Host.runServices. The tests then inspect broadcast intents, the
 * notification manager's shadow, the default shared preferences, the database and the images
 * directory. Spice services are bound before each test; after each, services are stopped and the
 * PayPal test token is cleared so a token set in one test cannot reach the next.
 */
package com.lorrevan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.lorrevan.db.DatabaseHelper;
import com.lorrevan.manager.poi.image.POIImageManager;
import com.lorrevan.preferences.OnlinePaymentsPreferences;
import com.lorrevan.properties.PayPalProperties;
import com.paypal.android.MECL.PayPal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    private static Backend backend;
    /**
     * The Robolectric application, used to start services and to read its broadcasts, preferences
     * and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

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
        // The PayPal test token is reset so a later test starts without one.
        PayPal.setDeviceReferenceTokenForTests(null);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The offline download's broadcasts so far, as "action message". */
    private List<String> announced() {
        List<String> announced = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only broadcasts whose action starts with this prefix are kept; update broadcasts
            // carry a message extra and others carry none, hence the null check, giving for
            // example the UPDATE action followed by " Eastfield Bakery".
            if (intent.getAction().startsWith(".ACTION_POI_DATA_FETCHING")) {
                String message = intent.getStringExtra(AllPOIDataFetcherService.ACTION_POI_DATA_FETCHING_UPDATE_MSG_KEY);
                announced.add(intent.getAction() + (message == null ? "" : " " + message));
            }
        }
        return announced;
    }

    private void startOfflineDownload() throws Exception {
        // Starting only queues the service; Host.runServices makes it execute.
        app.startService(new Intent(app, AllPOIDataFetcherService.class));
        Host.runServices();
    }

    /** Whether the ongoing notification was shown (the one notification numbered) and is removed again. */
    private boolean notificationShownThenRemoved() {
        // A counter of exactly 1 means one notification was numbered, and an empty list means it
        // has been cancelled since.
        return PreferenceManager.getDefaultSharedPreferences(app).getInt("notificationCounter", 0) == 1
                && notifications().isEmpty();
    }

    private String lastAnnounced() {
        List<String> announced = announced();
        // Returns an empty string before any broadcast, so the polling equals check reads false
        // instead of failing on an empty list.
        return announced.isEmpty() ? "" : announced.get(announced.size() - 1);
    }

    @Test
    public void offlineDownloadStoresTheWholeGuideWithItsImagesAndAnnouncesItsProgress() throws Exception {
        startOfflineDownload();
        Host.idleUntil(() -> lastAnnounced().equals(AllPOIDataFetcherService.ACTION_POI_DATA_FETCHING_ENDED));

        List<String> announced = announced();
        assertEquals(AllPOIDataFetcherService.ACTION_POI_DATA_FETCHING_STARTED, announced.get(0));
        // The second broadcast is an update carrying "…" as its message, before any business name
        // is announced.
        assertEquals(AllPOIDataFetcherService.ACTION_POI_DATA_FETCHING_UPDATE + " …", announced.get(1));
        assertTrue(announced.contains(AllPOIDataFetcherService.ACTION_POI_DATA_FETCHING_UPDATE + " Eastfield Bakery"));
        assertTrue(notificationShownThenRemoved());
        DatabaseHelper db = DatabaseHelper.getInstance();
        assertEquals(3, db.getAllPOICategories().size());
        assertEquals(4, db.getAllPOIBusinesses().size());
        // Deep data and picture URLs are stored per business; business 10 has news and two
        // pictures.
        assertEquals("<p>Open late on Fridays.</p>", db.getPOIBusinessDeepDataById(10).getNews());
        assertEquals(2, db.getBusinessPictureUrls(10).size());
        // 5 business icons, 3 pictures and 3 category icons
        File images = POIImageManager.getImagesDir(app);
        assertEquals(11, images.list().length);
        // The file name is derived from the picture URL by getImageFileName, and a non-zero length
        // shows its bytes were written.
        assertTrue(new File(images, POIImageManager.getImageFileName(backend.url() + "/img/biz-10-b.png")).length() > 0);
    }

    @Test
    public void offlineDownloadWithoutNetworkAnnouncesTheFailureAndStoresNothing() throws Exception {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both calls are needed so that no active network is reported to the service.
        shadowOf(network).clearAllNetworks();
        shadowOf(network).setActiveNetworkInfo(null);

        startOfflineDownload();
        Host.idleUntil(() -> lastAnnounced().equals(AllPOIDataFetcherService.ACTION_POI_DATA_FETCHING_UNSUCCESSFUL));

        assertTrue(notificationShownThenRemoved());
        // A failed download still shows and removes its notification, and leaves no business
        // stored.
        assertEquals(0, DatabaseHelper.getInstance().getAllPOIBusinesses().size());
    }

    @Test
    public void payPalTokenServiceStartedWithTheAppStoresOnlyATokenPayPalGives() throws Exception {
        // Peeks without consuming the service start queued when the app was created; that intent
        // carries the PayPal app id.
        Intent obtain = shadowOf(app).peekNextStartedService();
        assertEquals(PayPalDRTObtainerService.class.getName(), obtain.getComponent().getClassName());
        assertEquals(PayPalProperties.getPayPalAppId(),
                obtain.getStringExtra(PayPalDRTObtainerService.PAYPAL_APP_ID_INTENT_KEY));
        Host.runServices();
        // Without a token from PayPal, running the service stores nothing.
        assertFalse(OnlinePaymentsPreferences.hasPayPalDRT(app));

        PayPal.setDeviceReferenceTokenForTests("DRT-42");
        // The same intent is started again once a token is set, and this time the token is stored.
        app.startService(obtain);
        Host.runServices();
        assertEquals("DRT-42", OnlinePaymentsPreferences.getPayPalDRT(app));
    }
}
