/*
 * Tests opening a business page from a link or an intent action, with the Backend returned by
 * Host. Before each test an activated client is created, and the business list fetched from the
 * backend is stored in the database, so the activity can find businesses by id locally. One test
 * checks that the subscribe link resolves to POIBusinessActivity and subscribes business 12 both
 * on the device and on the backend. It also checks the toast and that the pager shows the Details
 * page. The other test checks that an unknown id, a non-numeric id, or an action with no link
 * finishes the activity.
 */
package com.lorrevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.lorrevan.R;
import com.lorrevan.backend.api.APICall;
import com.lorrevan.backend.api.POIAPI;
import com.lorrevan.db.DatabaseHelper;
import com.lorrevan.manager.home.ActivityIntentManager;
import com.lorrevan.service.BaseSpiceService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class POIBusinessActivityTest {

    private static Backend backend;
    private String clientId;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend is started once for the class and shared by both tests.
        backend = Host.backend();
    }

    /** A registered, activated client with the city guide stored on the device. */
    @Before
    public void activeClient() throws Exception {
        // The spice services are bound first, before this setup sends any request.
        Host.bindSpiceServices(BaseSpiceService.class);
        clientId = Host.activeClient("Fay", "07700900301");
        // The fetch runs inside setup, so the businesses are stored before any test opens a link.
        DatabaseHelper.getInstance().insertPOIBusinesses(POIAPI.getBusinesses(
                APICall.sendJSONByPOST(POIAPI.createFetchShallowPOIBusinessesDataRequest(clientId, "", ""))));
    }

    @After
    public void stopServices() {
        Host.stopServices();
    }

    /** Opens the link as Android does: the activity whose intent filter takes it. */
    private static POIBusinessActivity open(String link) {
        // The BROWSABLE category marks the intent the way a link from a browser would.
        // resolveActivity then proves that the manifest's intent filter accepts the evnoto scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        String activity = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0)
                .activityInfo.name;
        assertEquals(POIBusinessActivity.class.getName(), activity);
        return Robolectric.buildActivity(POIBusinessActivity.class, intent).setup().get();
    }

    @Test
    public void theSubscribeLinkSubscribesAStoredBusinessAndShowsItsDetails() throws Exception {
        POIBusinessActivity page = open("evnoto://subscribe/12");

        // Subscribing finishes asynchronously, so the test waits for the stored business to be
        // marked subscribed before asking the backend.
        Host.idleUntil(() -> DatabaseHelper.getInstance().getPOIBusinessDeepDataById(12).isSubscribed());
        assertTrue(backend.isSubscribed(clientId, 12));
        assertEquals(page.getString(R.string.toast_started_subscribing_business) + " Market Deli",
                ShadowToast.getTextOfLatestToast());
        ViewPager pager = page.findViewById(R.id.view_pager);
        Host.idleUntil(() -> pager.getAdapter() != null);
        // The title of the current pager item confirms that the page opened on its Details tab.
        assertEquals("Details", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aLinkOrActionWithoutAStoredBusinessFinishes() throws Exception {
        assertTrue(open("evnoto://subscribe/99").isFinishing());
        // 99 is not among the stored businesses, and "abc" cannot be read as an id; both must
        // finish the activity.
        assertTrue(open("evnoto://subscribe/abc").isFinishing());
        // This intent carries no data at all.
        assertTrue(Robolectric.buildActivity(POIBusinessActivity.class,
                new Intent(ActivityIntentManager.ACTION_OPEN_BUSINESS_DETAILS)).setup().get().isFinishing());
    }
}
