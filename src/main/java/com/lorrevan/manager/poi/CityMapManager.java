/*
 * Shows a Google map with a user marker and a taxi marker and moves the camera to frame them.
 * initialize stores the icons and screen size and builds a SupportMapFragment; its
 * onActivityCreated fetches the GoogleMap, adds both markers hidden and notifies the MapListener.
 * Callers set positions through setUserLocation and setTaxiLocation and then call updateMap, which
 * does nothing until the map is initialized. With both positions known it slides the taxi toward
 * its new spot while fitting both in view. With only the user it zooms on the user, and with
 * neither it shows the city.
 */
package com.lorrevan.manager.poi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import com.lorrevan.model.poi.POIRegion;
import com.lorrevan.properties.map.CityMapProperties;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Manages draw map and cell position showing
 *
 */
public class CityMapManager {

	public static final String MAP_FRAGMENT_TAG = "SupportMapFragment";
	/**
	 * Static, so the region given to setCurrentRegion is shared by every instance and by the
	 * static showCity.
	 */
	private static POIRegion currentRegion; 
	private MapListener listener;
	private Context context;
	private SupportMapFragment mapFragment;
	private int padding;
	private int screenWidth;
	private int screenHeight;
	// zoom on google maps for one point
	private int onePointZoomDegree;
	private Marker userMarker;
	private Marker taxiMarker;
	private Bitmap clientIcon;
	private Bitmap driverIcon;

	private GoogleMap map;
	
	// position of taxi on the map
	private LatLng currentTaxiPosition;
	// last position of taxi on the map that was refreshed
	private LatLng lastTaxiPosition;
	// position of last position of mobile on the map
	private LatLng lastUserPosition;

	/**
	 * Set only from the fragment's onActivityCreated. updateMap checks it so the markers are not
	 * touched before initMarkers has created them.
	 */
	private boolean isMapInitialized;
	
	private CityMapManager() {}
	
	/**
	 * Builds a new instance on every call, bound to the given context, rather than returning a
	 * cached one.
	 */
	public static CityMapManager getInstance(Context context){
		CityMapManager instance = new CityMapManager();
		instance.setContext(context);
		return instance;
	}
	
	public void initialize(MapListener listener, Bitmap clientIcon, Bitmap driverIcon, int screenHeight, int screenWidth, int onePointZoomDegree)
			throws GooglePlayServicesNotAvailableException{
		this.listener = listener;
		this.clientIcon = clientIcon;
		this.driverIcon = driverIcon;
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		// driverIcon must be non-null here. A 40-pixel-wide icon, for example, gives 100 pixels of
		// padding around every bounds fit.
		this.padding = (int) (driverIcon.getWidth() * 2.5);
		this.onePointZoomDegree = onePointZoomDegree;

		MapsInitializer.initialize(context);
		mapFragment = SupportMapFragment.newInstance();
		// This anonymous fragment is the one getMapFragment returns. Its onActivityCreated sets up
		// the map once, while map is still null.
		mapFragment = new SupportMapFragment() {
			@Override
			public void onActivityCreated(Bundle savedInstanceState) {
				super.onActivityCreated(savedInstanceState);
				if (map == null) {
					isMapInitialized = true;
					onMapInitialized();
				}
			}
		};
	}

	public void updateMap() {
		if (isMapInitialized) {
			if (lastUserPosition != null) {
				userMarker.setPosition(lastUserPosition);
				userMarker.setVisible(true);
			} else
				userMarker.setVisible(false);

			if (currentTaxiPosition != null) {
				taxiMarker.setPosition(currentTaxiPosition);
				taxiMarker.setVisible(true);
			} else
				taxiMarker.setVisible(false);
			// With both positions the taxi slides and the camera fits both. With only the user the
			// camera zooms on the user at onePointZoomDegree. Otherwise the camera falls back to
			// the city view.
			if (lastUserPosition != null && currentTaxiPosition != null) {
				animateMap(lastUserPosition, currentTaxiPosition);
			} else if (lastUserPosition != null)
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(lastUserPosition, onePointZoomDegree));
			else
				showCity(map, screenWidth, screenHeight, padding);
		}
	}

	public static void setCurrentRegion(POIRegion region) {
		currentRegion = region;
	}

	/**
	 * Without a current region, the camera fits a box built from the two CityMapProperties
	 * corners. Taking min and max on each axis keeps southwest and northeast in valid order even
	 * if the stored corners are swapped. With a region, the camera zooms to level 14 on the
	 * region's point.
	 */
	public static void showCity(GoogleMap map, int screenWidth, int screenHeight, int padding) {
		if (currentRegion == null) {
			LatLng southwest = new LatLng(Math.min(CityMapProperties.getSouthWestLatLng().latitude,
					CityMapProperties.getNorthEastLatLng().latitude), Math.min(CityMapProperties.getSouthWestLatLng().longitude,
							CityMapProperties.getNorthEastLatLng().longitude));
			LatLng northeast = new LatLng(Math.max(CityMapProperties.getSouthWestLatLng().latitude, CityMapProperties.getNorthEastLatLng().latitude),
					Math.max(CityMapProperties.getSouthWestLatLng().longitude, CityMapProperties.getNorthEastLatLng().longitude));
			map.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(southwest, northeast), screenWidth, screenHeight, padding));
		} else
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentRegion.getLatLng(), 14));
	}

	public static void showCity(GoogleMap map, LatLng northEast, int screenWidth, int screenHeight, int padding) {
		// Centers the camera on northEast at zoom level 14.
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(northEast, 14));
	}

	/**
	 * Clearing both positions makes updateMap hide the taxi and choose the user-only or city view.
	 */
	public void removeTaxiFromMap() {
		lastTaxiPosition = null;
		currentTaxiPosition = null;
		updateMap();
	}

	/**
	 * The map must be fetched before initMarkers adds markers to it, and the listener is told only
	 * once both markers exist.
	 */
	private void onMapInitialized(){
		map = mapFragment.getMap();
		initMarkers();
		listener.onMapInitialized();
	}
	
	private void animateMap(final LatLng userPosition, final LatLng taxiPosition) {
		// The Handler is bound to the calling thread's Looper, so every frame runs on that thread.
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();

		Projection proj = map.getProjection();
		// Starts from lastTaxiPosition. On the first fix, setTaxiLocation makes this equal to the
		// new point, so the marker does not slide.
		Point startPoint = proj.toScreenLocation(lastTaxiPosition);
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final long duration = 400;

		final LinearInterpolator interpolator = new LinearInterpolator();

		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				// Linear in time and capped at 1. At 200 ms of the 400 ms run, t = 0.5 and the
				// marker is halfway; the final frame lands exactly on taxiPosition.
				float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed / duration));
				double lng = t * taxiPosition.longitude + (1 - t) * startLatLng.longitude;
				double lat = t * taxiPosition.latitude + (1 - t) * startLatLng.latitude;
				taxiMarker.setPosition(new LatLng(lat, lng));
				taxiMarker.setVisible(true);
				LatLng southwestCity = new LatLng(Math.min(userPosition.latitude, taxiPosition.latitude), Math.min(userPosition.longitude, taxiPosition.longitude));
				LatLng northeastCity = new LatLng(Math.max(userPosition.latitude, taxiPosition.latitude), Math.max(userPosition.longitude, taxiPosition.longitude));

				// The bounds are fitted into 80% of the height, so a 1000-pixel screen uses 800.
				int screenHeightFourFifths = (int) (screenHeight * 0.8);

				map.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(southwestCity, northeastCity), screenWidth, screenHeightFourFifths, padding));
				// Repeat till progress is complete.
				if (t < 1.0) {
					// Reposts itself every 10 ms until t reaches 1, and each frame requests the
					// camera fit again.
					handler.postDelayed(this, 10);
				}
			}
		});
	}

	private void initMarkers() {
		// Both markers start at 0,0 and hidden; updateMap later positions them and shows them.
		userMarker = map.addMarker(new MarkerOptions().position(new LatLng(0, 0)).title("Hello").snippet("You are here!")
				.icon(BitmapDescriptorFactory.fromBitmap(clientIcon)));
		userMarker.setVisible(false);

		taxiMarker = map.addMarker(new MarkerOptions().position(new LatLng(0, 0)).title("Hello").snippet("Taxi is here!")
				.icon(BitmapDescriptorFactory.fromBitmap(driverIcon)));
		taxiMarker.setVisible(false);
	}
	
	private void setContext(Context context){
		this.context = context;
	}

	public SupportMapFragment getMapFragment() {
		return mapFragment;
	}

	public void setUserLocation(LatLng latlng) {
		this.lastUserPosition = latlng;
	}

	public LatLng getUserLocation() {
		return this.lastUserPosition;
	}

	/**
	 * @param latLng the set position of taxi
	 */
	public void setTaxiLocation(LatLng latLng) {
		// On the first fix the previous position is set to the new point. After that, the former
		// current position becomes the previous one, which animateMap starts from.
		if (currentTaxiPosition == null)
			this.lastTaxiPosition = latLng;
		else
			this.lastTaxiPosition = currentTaxiPosition;
		this.currentTaxiPosition = latLng;
	}

	public boolean isUserLocationDetermined() {
		return this.lastUserPosition != null;
	}
	
	public interface MapListener{
		void onMapInitialized();
	}

}
