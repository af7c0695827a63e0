/*
 * Main tabbed screen. Each TabHost tab has an empty content view, and onTabChanged detaches the
 * previous fragment and adds or reattaches the one whose tag matches the tab, all inside
 * R.id.realtabcontent. Intent actions, from launch or onNewIntent, start a booking or report a
 * payment result. They toggle TaxiApplication's request-in-progress flag, call TaxiFragment and
 * start ClientTaxiMonitorService. A Facebook UiLifecycleHelper receives the lifecycle and activity
 * results, and an opened session resumes a pending share in TaxiFragment. Connectivity broadcasts
 * are relayed to a static list of NetworkConnectionListeners.
 */
package com.selteria.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorrevan.fragment.poi.POIFragment;
import com.lorrevan.util.network.NetworkConnectionListener;
import com.octo.android.robospice.SpiceManager;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.selteria.client.R;
import com.selteria.client.TaxiApplication;
import com.selteria.client.fragment.AboutApplicationFragment;
import com.selteria.client.fragment.CallFragment;
import com.selteria.client.fragment.booking.TaxiBookingFragment;
import com.selteria.client.fragment.taxirequest.TaxiFragment;
import com.selteria.client.fragment.tc.TCFragment;
import com.selteria.client.service.ClientTaxiMonitorService;
import com.selteria.client.service.TaxiArrivedAlarmService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeActivity extends com.lorrevan.activity.HomeActivity implements TabHost.OnTabChangeListener {

    private UiLifecycleHelper mFbUiHelper;

    /**
     * When true, the next OPENED session state makes onSessionStateChange resume the share in
     * TaxiFragment.
     */
    public void setPublishingRequestInProgress(boolean isRequestInProgress) {
        mPublishingRequestInProgress = isRequestInProgress;
    }

    protected boolean mPublishingRequestInProgress;
    private static final List<String> FB_SHARE_PERMISSIONS = Arrays.asList("publish_actions");

    /**
     * Passes each Facebook session state change to onSessionStateChange.
     */
    private Session.StatusCallback mFbStatusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that the result of a Facebook login or permission dialog reaches the
        // session.
        mFbUiHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        if (state == SessionState.OPENED && mPublishingRequestInProgress) {
            // Re-read by tag instead of using the field, so the fragment currently held by the
            // fragment manager gets the call.
            taxiFragment = (TaxiFragment) getSupportFragmentManager().findFragmentByTag(TaxiFragment.TAG);
            taxiFragment.manageFbShare();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mFbUiHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The session may have changed while the activity was paused, so an opened or closed state
        // is replayed on resume; sessions in any other state are skipped.
        Session session = Session.getActiveSession();
        if (session != null && (session.isOpened() || session.isClosed())) {
            onSessionStateChange(session, session.getState(), null);
        }
        mFbUiHelper.onResume();
    }

    /**
     * Static, so it is shared by every HomeActivity instance and outlives any one of them; the
     * receiver below notifies each entry in order.
     */
    private static List<NetworkConnectionListener> networkConnectionListeners = new ArrayList<NetworkConnectionListener>();
    private BroadcastReceiver networkConnectionChangesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conMgr.getActiveNetworkInfo();
            // No active network (null info) counts as disconnected, so every listener gets
            // onConnectionDeactivated.
            if (info != null && info.isConnected()) {
                for (NetworkConnectionListener listener : networkConnectionListeners) {
                    listener.onConnectionActivated();
                }
            } else {
                for (NetworkConnectionListener listener : networkConnectionListeners) {
                    listener.onConnectionDeactivated();
                }
            }
        }
    };

    private TabHost tabHost;
    private Fragment currentTabFragment;
    private TCFragment taxiCardFragment;
    private TaxiFragment taxiFragment;
    private TaxiBookingFragment taxiBookingFragment;
    private CallFragment callFragment;
    private AboutApplicationFragment aboutAppFragment;
    /**
     * Index of the taxi tab; it is 0 because initTabHost adds that tab first.
     */
    private int taxiTabNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tabs come first because on a fresh start initTabHost selects the taxi tab, which sets
        // taxiFragment, and the intent handlers called next use that field.
        initTabs(savedInstanceState);
        processIntent(getIntent());
        registerNetworkConnectionUpdatesReceiver();
        initFbShareHelper(savedInstanceState);
        // Runs on every creation: it sets the request-in-progress flag, starts the monitor service
        // with no action and broadcasts the available-taxi check.
        onSuccessfulTaxiRequest();
    }

    private void initFbShareHelper(Bundle savedInstanceState) {
        mFbUiHelper = new UiLifecycleHelper(this, mFbStatusCallback);
        mFbUiHelper.onCreate(savedInstanceState);
    }

    private void processIntent(Intent intent) {
        // At most one action is handled, checked in the order booking, payment success, payment
        // failure; any other or missing action does nothing.
        if (intent != null) {
            if (hasActionToStartBooking(intent)) {
                onBookingIsStarting();
            } else if (hasActionThatGcmPaymentSuccessful(intent)) {
                onGcmPaymentSuccessful();
            } else if (hasActionThatGcmPaymentNotSuccessful(intent)) {
                onGcmPaymentNotSuccessful();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to an existing instance goes through the same routing as the
        // launch intent.
        processIntent(intent);
    }

    private boolean hasActionToStartBooking(Intent intent) {
        boolean has = false;
        // Exact string match; a null intent or action yields false. The two methods below follow
        // the same pattern.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("com.selteria.client.ACTION_BOOKING_IS_STARTING")) {
                has = true;
            }
        }
        return has;
    }

    private boolean hasActionThatGcmPaymentSuccessful(Intent intent) {
        boolean has = false;
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("com.selteria.client.ACTION_GCM_PN_PP_SUCCESS")) {
                has = true;
            }
        }
        return has;
    }

    private boolean hasActionThatGcmPaymentNotSuccessful(Intent intent) {
        boolean has = false;
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("com.selteria.client.ACTION_GCM_PN_PP_FAILURE")) {
                has = true;
            }
        }
        return has;
    }

    private void switchToTaxiRequestTab() {
        tabHost.setCurrentTab(taxiTabNo);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Both tag and index are saved, but initTabHost reads back only the tag.
        savedInstanceState.putString("currentTabTag", tabHost.getCurrentTabTag());
        savedInstanceState.putInt("currentTabIndex", tabHost.getCurrentTab());
    }

    @Override
    protected String getGCMSenderID() {
        return "YOUR_GCM_SENDER_ID";
    }

    @Override
    protected int getContentViewLayoutResource() {
        // This layout must contain android.R.id.tabhost and R.id.realtabcontent, which initTabHost
        // and onTabChanged look up.
        return R.layout.activity_home;
    }

    private void initTabs(Bundle savedInstanceState) {
        initTabFragments(savedInstanceState);
        initTabHost(savedInstanceState);
    }

    private void initTabFragments(Bundle savedInstanceState) {
        // After recreation the fragment manager already holds the tab fragments, so the fields are
        // re-fetched by tag; on a fresh start they stay null until onTabChanged creates them.
        // poiFragment is an inherited field.
        if (savedInstanceState != null) {
            callFragment = (CallFragment) getSupportFragmentManager().findFragmentByTag("CallFragment");
            taxiFragment = (TaxiFragment) getSupportFragmentManager().findFragmentByTag(TaxiFragment.TAG);
            taxiCardFragment = (TCFragment) getSupportFragmentManager().findFragmentByTag(TCFragment.TAG);
            taxiBookingFragment = (TaxiBookingFragment) getSupportFragmentManager().findFragmentByTag(TaxiBookingFragment.TAG);
            poiFragment = (POIFragment) getSupportFragmentManager().findFragmentByTag(POIFragment.TAG);
            aboutAppFragment = (AboutApplicationFragment) getSupportFragmentManager().findFragmentByTag("AboutApplicationFragment");
        }
    }

    private void initTabHost(Bundle savedInstanceState) {
        taxiTabNo = 0;
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        // Tab tags match fragment tags, so onTabChanged can find each tab's fragment with
        // findFragmentByTag; the order of addTab calls sets the tab indices.
        tabHost.addTab(tabHost.newTabSpec(TaxiFragment.TAG).setIndicator(createTabIndicatorView(TaxiFragment.TAG)).setContent(new TabFactory()));
        // The call tab is only shown for the "CAC" backend type
        if ("APPY".equals("CAC")) {
            tabHost.addTab(tabHost.newTabSpec("CallFragment").setIndicator(createTabIndicatorView("CallFragment")).setContent(new TabFactory()));
        }
        tabHost.addTab(tabHost.newTabSpec(TaxiBookingFragment.TAG).setIndicator(createTabIndicatorView(TaxiBookingFragment.TAG)).setContent(new TabFactory()));
        tabHost.addTab(tabHost.newTabSpec(TCFragment.TAG).setIndicator(createTabIndicatorView(TCFragment.TAG)).setContent(new TabFactory()));
        tabHost.addTab(tabHost.newTabSpec(POIFragment.TAG).setIndicator(createTabIndicatorView(POIFragment.TAG)).setContent(new TabFactory()));
        tabHost.addTab(tabHost.newTabSpec("AboutApplicationFragment").setIndicator(createTabIndicatorView("AboutApplicationFragment")).setContent(new TabFactory()));
        // The listener is registered only after the tabs are added, so the automatic selection of
        // the first tab while adding did not reach onTabChanged.
        tabHost.setOnTabChangedListener(this);
        if (savedInstanceState != null) {
            String tabTag = savedInstanceState.getString("currentTabTag");
            tabHost.setCurrentTabByTag(tabTag);
            // Set directly so that the next tab switch detaches the restored fragment.
            currentTabFragment = getSupportFragmentManager().findFragmentByTag(tabTag);
        } else {
            // Called by hand because no change event fired for the first tab; this attaches
            // TaxiFragment and sets taxiFragment.
            onTabChanged(TaxiFragment.TAG);
        }
    }

    protected View createTabIndicatorView(String tag) {
        View tabview = LayoutInflater.from(this).inflate(R.layout.activity_home_tab, null);
        TextView tabTitle = (TextView) tabview.findViewById(R.id.tv_tab);
        ImageView tabIcon = (ImageView) tabview.findViewById(R.id.img_icon);
        // Matching uses endsWith, checked in this order; a tag matching none keeps the layout's
        // default icon and text.
        if (tag.endsWith("AboutApplicationFragment")) {
            tabIcon.setImageResource(R.drawable.tab_about);
            tabTitle.setText(getResources().getString(R.string.tab_about));
        }else if (tag.endsWith("CallFragment")) {
            tabIcon.setImageResource(R.drawable.tab_call);
            tabTitle.setText(getResources().getString(R.string.tab_call));
        } else if (tag.endsWith(TaxiFragment.TAG)) {
            tabIcon.setImageResource(R.drawable.tab_taxi);
            tabTitle.setText(getResources().getString(R.string.tab_taxi));
        } else if (tag.endsWith(TaxiBookingFragment.TAG)) {
            // The booking tab uses the same icon as the about tab, with its own title.
            tabIcon.setImageResource(R.drawable.tab_about);
            tabTitle.setText(getResources().getString(R.string.tab_booking));
        } else if (tag.endsWith(TCFragment.TAG)) {
            tabIcon.setImageResource(R.drawable.tab_card);
            tabTitle.setText(getResources().getString(R.string.tab_taxi_card));
        } else if (tag.endsWith(POIFragment.TAG)) {
            tabIcon.setImageResource(R.drawable.tab_about_jersey);
            tabTitle.setText(getResources().getString(R.string.btn_about_city));
        }
        return tabview;
    }

    /**
     * TabHost requires content for each tab, so it gets an empty view with zero minimum size; the
     * visible content is the fragment placed in R.id.realtabcontent.
     */
    private class TabFactory implements TabHost.TabContentFactory {
        @Override
        public View createTabContent(String tag) {
            View v = new View(HomeActivity.this);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerNetworkConnectionUpdatesReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onStart.
        unregisterReceiver(networkConnectionChangesReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both taxi services when the activity is destroyed.
        stopTaxiServices();
    }

    @Override
    public void onTabChanged(String tag) {
        if (currentTabFragment != null) {
            // Detach keeps the fragment in the manager under its tag, so a later visit can
            // reattach it instead of creating a new one.
            getSupportFragmentManager().beginTransaction().detach(currentTabFragment).commit();
        }

        Fragment fragment;
        // Each branch adds a new fragment under the tab's tag on the first visit and reattaches
        // the existing one afterwards. The final else handles any unmatched tag as the about tab.
        if (tag.equals(TaxiFragment.TAG)) {
            fragment = getSupportFragmentManager().findFragmentByTag(TaxiFragment.TAG);
            if (fragment == null) {
                fragment = new TaxiFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, fragment, TaxiFragment.TAG).commit();
            } else {
                getSupportFragmentManager().beginTransaction().attach(fragment).commit();
            }
            taxiFragment = (TaxiFragment) fragment;
        }

        else if (tag.equals("CallFragment")) {
            fragment = getSupportFragmentManager().findFragmentByTag("CallFragment");
            if (fragment == null) {
                // Uses the spiceManager inherited from the base activity.
                fragment = new CallFragment(spiceManager);
                getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, fragment, "CallFragment").commit();
            } else {
                getSupportFragmentManager().beginTransaction().attach(fragment).commit();
            }
        }
        else if (tag.equals(TCFragment.TAG)) {
            fragment = getSupportFragmentManager().findFragmentByTag(TCFragment.TAG);
            if (fragment == null) {
                fragment = new TCFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, fragment, TCFragment.TAG).commit();
            } else {
                getSupportFragmentManager().beginTransaction().attach(fragment).commit();
            }
        }
        else if (tag.equals(TaxiBookingFragment.TAG)) {
            fragment = getSupportFragmentManager().findFragmentByTag(TaxiBookingFragment.TAG);
            if (fragment == null) {
                fragment = new TaxiBookingFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, fragment, TaxiBookingFragment.TAG).commit();
            } else {
                getSupportFragmentManager().beginTransaction().attach(fragment).commit();
            }
        }
        else if (tag.equals(POIFragment.TAG)) {
            fragment = getSupportFragmentManager().findFragmentByTag(POIFragment.TAG);
            if (fragment == null) {
                // Created with the user id from TaxiApplication.
                fragment = POIFragment.newInstance(TaxiApplication.getUserID());
                getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, fragment, POIFragment.TAG).commit();
            } else {
                getSupportFragmentManager().beginTransaction().attach(fragment).commit();
            }
            poiFragment = (POIFragment) fragment;
        }
        else {
            fragment = getSupportFragmentManager().findFragmentByTag("AboutApplicationFragment");
            if (fragment == null) {
                fragment = new AboutApplicationFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, fragment, "AboutApplicationFragment").commit();
            } else {
                getSupportFragmentManager().beginTransaction().attach(fragment).commit();
            }
        }

        // Remembered so that the next tab change detaches it.
        currentTabFragment = fragment;
    }

    public void onSuccessfulTaxiRequest() {
        // Sets the in-progress flag before starting the service, so the flag is already set by the
        // time the monitor service and broadcast receivers run.
        TaxiApplication.setTaxiRequestInProgress(true);
        startTaxiMonitorService(null);
        announceCheckAvailableTaxiRequest();
    }

    private void announceCheckAvailableTaxiRequest() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.selteria.client.ACTION_REQUEST_CHECK_AVAILABLE_TAXI");
        // Restricting the broadcast to this package keeps other apps from receiving it.
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    private void onBookingIsStarting() {
        // Ignored while a request is already in progress, so a repeated booking intent does not
        // restart it.
        if (!TaxiApplication.isTaxiRequestInProgress()) {
            TaxiApplication.setTaxiRequestInProgress(true);
            taxiFragment.onStartRealizingBookingRequest();
            // Switches to the taxi tab only when the taxi fragment is not already visible.
            if (!taxiFragment.isVisible()) {
                switchToTaxiRequestTab();
            }
            startTaxiMonitorService("com.selteria.client.START_UPDATING_TAXI");
        }
    }

    private void onGcmPaymentSuccessful() {
        // Handled only while a request is in progress. It clears the flag, tells TaxiFragment the
        // payment is done and restarts taxi updates. The failure handler below does exactly the
        // same.
        if (TaxiApplication.isTaxiRequestInProgress()) {
            TaxiApplication.setTaxiRequestInProgress(false);
            taxiFragment.onGcmPaymentDone();
            startTaxiMonitorService("com.selteria.client.START_UPDATING_TAXI");
        }
    }

    private void onGcmPaymentNotSuccessful() {
        if (TaxiApplication.isTaxiRequestInProgress()) {
            TaxiApplication.setTaxiRequestInProgress(false);
            taxiFragment.onGcmPaymentDone();
            startTaxiMonitorService("com.selteria.client.START_UPDATING_TAXI");
        }
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    public void startTaxiMonitorService(String action) {
        Intent taxiMonitorIntent = new Intent(this, ClientTaxiMonitorService.class);
        // A null action is allowed; onSuccessfulTaxiRequest passes null.
        taxiMonitorIntent.setAction(action);
        startService(taxiMonitorIntent);
    }

    private void registerNetworkConnectionUpdatesReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkConnectionChangesReceiver, filter);
    }

    public static void registerNetworkConnectionListener(NetworkConnectionListener networkConnectionListener) {
        // Duplicates are kept, and remove drops only the first match, so each register needs its
        // own unregister. Because the list is static, entries stay until removed.
        networkConnectionListeners.add(networkConnectionListener);
    }

    public static void unregisterNetworkConnectionListener(NetworkConnectionListener networkConnectionListener) {
        networkConnectionListeners.remove(networkConnectionListener);
    }

    public void stopTaxiServices() {
        // Stops the monitor and alarm services; stopTaxiArrivedAlarmService below stops only the
        // alarm.
        stopService(new Intent(this, ClientTaxiMonitorService.class));
        stopService(new Intent(this, TaxiArrivedAlarmService.class));
    }

    public void stopTaxiArrivedAlarmService() {
        stopService(new Intent(this, TaxiArrivedAlarmService.class));
    }
}
