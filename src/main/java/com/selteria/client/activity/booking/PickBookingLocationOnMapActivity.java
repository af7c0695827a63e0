/*
 * Lets the user tap a map to mark either a start or an end point for a booking, then resolves that
 * point to an address and returns it to the caller. The caller passes a request code string that
 * decides which marker taps move, plus optional coordinates of earlier picks, which are shown as
 * markers and used to centre the camera. Choosing sends the marked point to an address picker;
 * when it reports a selection, the address and the same request code go back as an OK result.
 * Cancel returns RESULT_CANCELED with no data.
 */
package com.selteria.client.activity.booking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lorrevan.Util;
import com.lorrevan.util.JerseyMapUtils;
import com.lorrevan.util.location.UserLocationProvider;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selteria.client.R;
import com.selteria.client.TaxiApplication;
import com.selteria.client.activity.AbstractTaxiActivity;
import com.selteria.client.fragment.booking.picker.LocationRelatedAddressesPicker;
import com.selteria.client.listener.booking.AddressSelectionListener;
import com.selteria.client.model.Location;
import com.selteria.client.model.booking.Address;
import com.selteria.client.webservices.booking.BookingBackendService;

/**
 * Activity presenting the map user can use to pick booking location.
 */
public class PickBookingLocationOnMapActivity extends AbstractTaxiActivity {
    /**
     * String values for the extraRequestCode extra, not integer request codes;
     * isPickingStartLocation compares against the start value and treats any other value as an end
     * pick.
     */
    public final class ActivityRequestCode {
        public static final String PICK_START_LOCATION_ON_MAP_REQUEST = "PICK_START_LOCATION_ON_MAP_REQUEST";
        public static final String PICK_END_LOCATION_ON_MAP_REQUEST = "PICK_END_LOCATION_ON_MAP_REQUEST";
    }

    /**
     * Set only by a map tap; until then the choose button shows a toast instead of opening the
     * picker, even when a marker from an earlier pick is already visible.
     */
    protected boolean isLocationChoosen;

    private Button chooseLocationButton;
    private Button cancelButton;

    private GoogleMap map;
    private Marker startLocationMarker;
    private Marker endLocationMarker;

    private UserLocationProvider userLocationProvider;
    /**
     * Last known device position read once at creation; it is checked for null when centring the
     * camera.
     */
    private android.location.Location lastUserLocation;
    private LatLng lastPickedStartLocation;
    private LatLng lastPickedEndLocation;

    private String extraRequestCode;

    private BookingBackendService bookingBackendService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_location_on_map);

        bookingBackendService = new BookingBackendService(apiUrl,
                TaxiApplication.getUserID(), spiceManager, this);

        // Built with no listener; here it is only asked once for the last known position.
        userLocationProvider = new UserLocationProvider.Builder()
                .setContextWrapper(this)
                .setLocationListener(null)
                .build();
        lastUserLocation = userLocationProvider.getLastUserLocation();

        // The request code and earlier picks must be read before initMap, which places the markers
        // and the camera from them.
        initRequestCode();
        initLastPickedLocations();
        initMap();
        initButtons();
    }

    private boolean isPickingStartLocation() {
        // Any other value of the extra means the end marker is the one being placed.
        return extraRequestCode.equals(ActivityRequestCode.PICK_START_LOCATION_ON_MAP_REQUEST);
    }

    private void initRequestCode() {
        extraRequestCode = getIntent().getStringExtra("extraRequestCode");
    }

    private void initLastPickedLocations() {
        // Both coordinates must be present; the 0 defaults are never used because presence is
        // checked first.
        if (getIntent().hasExtra("start_latitude") && getIntent().hasExtra("start_longitude")) {
            lastPickedStartLocation = new LatLng(getIntent().getDoubleExtra("start_latitude", 0), getIntent().getDoubleExtra("start_longitude", 0));
        }
        if (getIntent().hasExtra("end_latitude") && getIntent().hasExtra("end_longitude")) {
            lastPickedEndLocation = new LatLng(getIntent().getDoubleExtra("end_latitude", 0), getIntent().getDoubleExtra("end_longitude", 0));
        }
    }

    private void initButtons() {
        chooseLocationButton = (Button) findViewById(R.id.btn_choose_location);
        chooseLocationButton.setOnClickListener(chooseLocationButtonListener);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(cancelButtonListener);
    }

    private void initMap() {
        map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        map.setOnMapClickListener(mapClickListener);

        // Configuration and markers come before the camera move; the camera step only reads the
        // stored points.
        initMapConfiguration();
        initLocationsMarker();
        initMapCamera();
    }

    /**
     * Priority is the earlier start pick, then the earlier end pick, then the device location,
     * each at zoom 12; with none of them it falls back to JerseyMapUtils.showJerseyMap sized to
     * the screen with default padding.
     */
    private void initMapCamera() {
        if (lastPickedStartLocation != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(lastPickedStartLocation.latitude, lastPickedStartLocation.longitude),
                    12
            ));
        } else if (lastPickedEndLocation != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(lastPickedEndLocation.latitude, lastPickedEndLocation.longitude),
                    12
            ));
        } else if (lastUserLocation != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(lastUserLocation.getLatitude(), lastUserLocation.getLongitude()),
                    12
            ));
        } else {
            JerseyMapUtils.showJerseyMap(map, Util.getScreenWidth(this), Util.getScreenHeight(this), JerseyMapUtils.DEFAULT_PADDING);
        }
    }

    private void initMapConfiguration() {
        // Turns on the device location layer and its button, along with the zoom controls below.
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(true);
    }

    private void initLocationsMarker() {
        // Both markers are always created, at 0,0 and hidden when there is no earlier point, so a
        // tap only has to move and show one.
        startLocationMarker = map.addMarker(new MarkerOptions()
                .position(new LatLng(0, 0))
                .title(getResources().getString(R.string.marker_choosen_booking_start_location)));
        if (lastPickedStartLocation != null) {
            startLocationMarker.setPosition(lastPickedStartLocation);
            startLocationMarker.setVisible(true);
        } else {
            startLocationMarker.setVisible(false);
        }
        endLocationMarker = map.addMarker(new MarkerOptions()
                .position(new LatLng(0, 0))
                .title(getResources().getString(R.string.marker_choosen_booking_end_location)));
        if (lastPickedEndLocation != null) {
            endLocationMarker.setPosition(lastPickedEndLocation);
            endLocationMarker.setVisible(true);
        } else {
            endLocationMarker.setVisible(false);
        }
    }

    private GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // A tap moves only the marker for the current mode; the other keeps its earlier
            // position, and repeated taps just move the same marker again.
            if (isPickingStartLocation()) {
                startLocationMarker.setPosition(latLng);
                startLocationMarker.setVisible(true);
            } else {
                endLocationMarker.setPosition(latLng);
                endLocationMarker.setVisible(true);
            }
            isLocationChoosen = true;
        }
    };

    private View.OnClickListener chooseLocationButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The point comes from the marker for the current mode, e.g. a start-mode tap at 49.2,
            // -2.1 yields a Location with those two values.
            if (isLocationChoosen) {
                Location location = new Location();
                if (isPickingStartLocation()) {
                    location.setLatitude(startLocationMarker.getPosition().latitude);
                    location.setLongitude(startLocationMarker.getPosition().longitude);
                } else {
                    location.setLatitude(endLocationMarker.getPosition().latitude);
                    location.setLongitude(endLocationMarker.getPosition().longitude);
                }
                // The picker receives the backend service, the point and the selection listener;
                // this activity finishes only when that listener fires.
                LocationRelatedAddressesPicker addressPicker = new LocationRelatedAddressesPicker(
                        PickBookingLocationOnMapActivity.this,
                        bookingBackendService,
                        location,
                        addressSelectionListener
                );
                addressPicker.prepareAndShow();
            } else {
                Toast.makeText(
                        PickBookingLocationOnMapActivity.this,
                        getResources().getString(R.string.toast_mark_location_on_map),
                        Toast.LENGTH_LONG
                ).show();
            }
        }
    };

    private View.OnClickListener cancelButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cancel carries no intent data, only the result code.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    };

    private AddressSelectionListener addressSelectionListener = new AddressSelectionListener() {
        @Override
        public void onSelected(Address address) {
            Intent resultIntent = new Intent();
            // The request code is echoed back, which lets the caller tell a start address from an
            // end address.
            resultIntent.putExtra("extraRequestCode", extraRequestCode);
            // The address goes in as an intent extra, so it passes through the Parcelable or
            // Serializable overload of putExtra.
            resultIntent.putExtra("address", address);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    };
}
