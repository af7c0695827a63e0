package co.fenvifen.android.utils.fragment.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.location.LocationRequest;
import com.lorrevan.manager.BaseSpiceManager;
import com.lorrevan.service.BaseSpiceService;
import com.octo.android.robospice.SpiceManager;

/**
 * Fragment which follows the device location and the network connection while it is started,
 * and holds a {@link SpiceManager} running for the same time.
 *
 * When started it connects to the location providers: {@link #onConnected(Bundle)} takes the best
 * known location and asks for updates as {@link #configureLocationRequest()} describes them; each
 * update comes to {@link #onLocationChanged(Location)}. Network changes come to
 * {@link #onNetworkConnectionActivated()} and {@link #onNetworkConnectionDeactivated()}.
 */
public class LocationAwareSpiceFragment extends Fragment implements LocationListener {

    /**
     * The order only matters for ties: two fixes with the same time keep the first provider in
     * this array, because the comparison below is strict.
     */
    private static final String[] LOCATION_PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    protected Location lastLocation;

    protected SpiceManager spiceManager = new BaseSpiceManager(BaseSpiceService.class);

    private LocationManager locationManager;
    private LocationRequest locationRequest;

    private BroadcastReceiver networkConnectionChangesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conMgr.getActiveNetworkInfo();
            // No active network (a null info) counts as disconnected, the same as a network that
            // is still connecting.
            if (info != null && info.isConnected()) {
                onNetworkConnectionActivated();
            } else {
                onNetworkConnectionDeactivated();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be attached here, because getActivity() is used to reach the location
        // service.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        locationRequest = configureLocationRequest();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is paired with the stop in onStop(), so the manager runs only while the fragment is
        // started.
        spiceManager.start(getActivity());
        getActivity().registerReceiver(networkConnectionChangesReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // This runs directly on every start, and no bundle is passed; onConnected() does not read
        // it.
        onConnected(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // One call removes the updates of both providers, since both were requested with this
        // listener.
        locationManager.removeUpdates(this);
        getActivity().unregisterReceiver(networkConnectionChangesReceiver);
        // shouldStop() is called only on a manager that is running.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }

    /**
     * Describes the location updates the fragment asks for: their interval is the least time between
     * two updates.
     */
    protected LocationRequest configureLocationRequest() {
        return LocationRequest.create();
    }

    /**
     * Called when a network connection becomes active.
     */
    protected void onNetworkConnectionActivated() {
    }

    /**
     * Called when the network connection is lost.
     */
    protected void onNetworkConnectionDeactivated() {
    }

    /**
     * Called when the fragment has connected to the location providers: takes the best known location
     * and starts the location updates.
     */
    public void onConnected(Bundle bundle) {
        for (String provider : LOCATION_PROVIDERS) {
            Location location = locationManager.getLastKnownLocation(provider);
            // This keeps the newest fix by time. For example, a GPS fix at 1000 ms and a network
            // fix at 1500 ms give the network fix. A location kept from an earlier start stays
            // unless a provider has a newer one.
            if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                lastLocation = location;
            }
        }

        for (String provider : LOCATION_PROVIDERS) {
            // Only providers present on the device are asked for updates; requesting updates from
            // a provider the device lacks fails.
            if (locationManager.getAllProviders().contains(provider)) {
                // The minimum distance of 0 leaves the interval (in milliseconds) as the only
                // limit on how often updates come.
                locationManager.requestLocationUpdates(provider, locationRequest.getInterval(), 0, this);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every update replaces the location, whatever its provider or age.
        lastLocation = location;
    }
}
