/*
 * Hosts the taxi screen and switches its content between a "service unavailable" child fragment
 * and the taxi request child fragment. Both children sit in R.id.container_content. The request
 * fragment is enabled only when the network is up and the last location fix is accurate and
 * recent. Network and location callbacks drive the switch, and isServiceDisabled records which
 * child is showing; that flag survives recreation through the saved state. The fragment owns a
 * SpiceManager tied to onStart and onStop, and uses it to send the device language to the backend.
 * Several public methods forward to the request fragment and do nothing while it is absent.
 */
package com.selteria.client.fragment.taxirequest;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.fenvifen.android.utils.fragment.location.LocationAwareSpiceFragment;

import com.lorrevan.service.BaseSpiceService;
import com.lorrevan.util.network.NetworkUtil;
import com.lorrevan.webservice.APIProperties;
import com.lorrevan.webservice.response.MessageAPIResponse;
import com.google.android.gms.location.LocationRequest;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.R;
import com.selteria.client.TaxiApplication;
import com.selteria.client.webservices.locale.LocaleBackendService;

import java.util.Locale;

public class TaxiFragment extends LocationAwareSpiceFragment {


    public static final String TAG = TaxiFragment.class.getName();

    /**
     * Location updates are requested every 5 s and accepted no more often than every 2 s; both
     * values feed configureLocationRequest.
     */
    private static final long LOCATION_UPDATE_FASTEST_INTERVAL_MS = 2000;
    private static final long LOCATION_UPDATE_INTERVAL_MS = 5000;

    /**
     * Created with the fragment and shared with localeBackendService, so the locale request goes
     * through this manager.
     */
    private SpiceManager spiceManager = new SpiceManager(BaseSpiceService.class);
    private LocaleBackendService localeBackendService;
    /**
     * Set only by a successful locale request; it is an instance field, so a recreated fragment
     * starts false and sends the locale again.
     */
    private boolean isLocaleSet = false;

    private TaxiServiceUnavailableFragment serviceUnavailableFragment;
    private TaxiRequestFragment taxiRequestFragment;

    /**
     * If <code>isServiceDisabled == true</code>, we learn whether network availability change in order to check
     * whether we can go back to "service available" state.
     */
    private boolean isServiceDisabled;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isLocaleSet) {
            // Sends only the language part of the current locale; a failed request leaves
            // isLocaleSet false.
            localeBackendService = new LocaleBackendService(APIProperties.getAPIUrl(),
                    TaxiApplication.getUserID(), spiceManager, null);

            Locale current = getActivity().getResources().getConfiguration().locale;
            localeBackendService.setLocale(current.getLanguage(), new RequestListener<MessageAPIResponse>() {
                @Override
                public void onRequestFailure(SpiceException e) {

                }

                @Override
                public void onRequestSuccess(MessageAPIResponse messageAPIResponse) {
                    isLocaleSet = true;
                }
            });
        }


        // On first creation the screen starts disabled with the unavailable fragment added.
        // Enabling happens later from the location or network callbacks.
        if (savedInstanceState == null) {
            serviceUnavailableFragment = new TaxiServiceUnavailableFragment();

            getChildFragmentManager().beginTransaction()
                    .add(R.id.container_content, serviceUnavailableFragment, TaxiServiceUnavailableFragment.TAG)
                    .commit();

            isServiceDisabled = true;
        } else {
            // After recreation the child fragment manager restores the children itself, so only
            // the flag is read back. The child references are looked up again in
            // onViewStateRestored.
            isServiceDisabled = savedInstanceState.getBoolean("isServiceDisabled");
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isServiceDisabled", isServiceDisabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent; the fragment manager places the returned view in the
        // container.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_taxi, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops only a manager that was started, matching the start in onStart.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Child fragment fields are not saved, so they are found again by tag. The request
            // fragment is null if the service was never enabled before recreation.
            serviceUnavailableFragment = ((TaxiServiceUnavailableFragment)
                    getChildFragmentManager().findFragmentByTag(TaxiServiceUnavailableFragment.TAG));

            taxiRequestFragment = ((TaxiRequestFragment)
                    getChildFragmentManager().findFragmentByTag(TaxiRequestFragment.TAG));
        }
    }

    @Override
    protected LocationRequest configureLocationRequest() {
        LocationRequest locationRequest = LocationRequest.create();
        // High accuracy priority matches the accuracy threshold in isLastUserLocationGoodQuality.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(LOCATION_UPDATE_INTERVAL_MS);
        locationRequest.setFastestInterval(LOCATION_UPDATE_FASTEST_INTERVAL_MS);

        return locationRequest;
    }

    private void disableTaxiService() {
        // Looks the fragment up by tag rather than using the field, so it also finds a request
        // fragment restored by the manager.
        TaxiRequestFragment taxiRequestFragment = (TaxiRequestFragment)
                getChildFragmentManager().findFragmentByTag(TaxiRequestFragment.TAG);

        if (taxiRequestFragment != null) {
            // Detach rather than remove keeps the request fragment in the manager, so
            // enableTaxiService can reattach the same instance.
            getChildFragmentManager().beginTransaction().detach(taxiRequestFragment).commit();
        }

        getChildFragmentManager().beginTransaction().attach(serviceUnavailableFragment).commit();
        isServiceDisabled = true;
    }


    public void setPublishingRequestInProgress(boolean isInProgress) {

        // Forwards only when the request fragment exists, so calls made before the service is
        // first enabled are dropped.
        if (taxiRequestFragment != null) {
            taxiRequestFragment.setPublishingRequestInProgress(isInProgress);
        }
    }

    public void manageFbShare() {

        if (taxiRequestFragment != null) {
            Log.e(TAG, "## NIE TU 3");
            taxiRequestFragment.manageFbShare();
        }
    }


    private void enableTaxiService() {
        getChildFragmentManager().beginTransaction().detach(serviceUnavailableFragment).commit();
        // Reuses a request fragment already in the manager, so repeated enable and disable cycles
        // keep a single instance.
        taxiRequestFragment = (TaxiRequestFragment)
                getChildFragmentManager().findFragmentByTag(TaxiRequestFragment.TAG);

        if (taxiRequestFragment == null) {
            // A new request fragment starts from the current lastLocation, which has passed the
            // quality check before this point.
            taxiRequestFragment = TaxiRequestFragment.newInstance(lastLocation);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.container_content, taxiRequestFragment,
                            TaxiRequestFragment.TAG).commit();
        } else {
            getChildFragmentManager().beginTransaction().attach(taxiRequestFragment).commit();
        }

        isServiceDisabled = false;
    }

    @Override
    protected void onNetworkConnectionActivated() {
        // With the network back but no good fix, nothing happens here; onLocationChanged enables
        // the service once a good fix arrives.
        if (isServiceDisabled && isLastUserLocationGoodQuality()) {
            enableTaxiService();
        }
    }

    @Override
    protected void onNetworkConnectionDeactivated() {
        // An app-wide taxi request in progress keeps the request fragment on screen even when the
        // network drops.
        if (!TaxiApplication.isTaxiRequestInProgress() && !isServiceDisabled) {
            disableTaxiService();
        }
        // The unavailable fragment is told about the lost connection even when it is not the one
        // shown.
        serviceUnavailableFragment.onConnectionDeactivated();
    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        // Replays the last known fix through onLocationChanged, so the screen can switch right
        // away instead of waiting for the first update.
        onLocationChanged(lastLocation);
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);

        // Only the disabled state reacts to location changes; once enabled, a poorer fix does not
        // switch the screen back.
        if (isServiceDisabled) {
            if (isLastUserLocationGoodQuality()) {
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    enableTaxiService();
                }
            } else { // location is not ready yet
                serviceUnavailableFragment.onLocationStillBeingDetermined();
            }
        }
    }

    public void onStartRealizingBookingRequest() {
        if (taxiRequestFragment != null) {
            taxiRequestFragment.onStartRealizingBookingRequest();
        }
    }

    public void onGcmPaymentDone() {
        if (taxiRequestFragment != null) {
            taxiRequestFragment.onGcmPaymentDone();
        }
    }

    /**
     * getAccuracy is in metres and the fix age is in milliseconds. A fix with 30 m accuracy taken
     * 60 s ago passes. The same fix 130 s old fails because 130000 is not below 120000. A null
     * lastLocation fails the check.
     */
    private boolean isLastUserLocationGoodQuality() {
        return lastLocation != null && lastLocation.getAccuracy() < 50 &&
                System.currentTimeMillis() - lastLocation.getTime() < 120000;
    }
}
