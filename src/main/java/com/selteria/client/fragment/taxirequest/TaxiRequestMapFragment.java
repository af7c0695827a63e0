/*
 * Shows the client and the taxi as markers on a Google map and moves the camera to fit whichever
 * positions are known. onCreate takes the user position from the newInstance arguments, or both
 * positions from saved state, and decodes the marker icons. onActivityCreated then builds both
 * markers once, hidden at (0,0), and passes the stored positions to updateMap. updateMap is the
 * single entry point after that: it shows or hides each marker by whether its position is null and
 * picks one of three camera modes. When both positions are known, a Handler loop moves the taxi
 * marker frame by frame for about 400 ms and refits the camera on each frame.
 */
package com.selteria.client.fragment.taxirequest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import com.lorrevan.Util;
import com.lorrevan.config.MapConstants;
import com.lorrevan.util.JerseyMapUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selteria.client.R;

import java.io.File;

public class TaxiRequestMapFragment extends SupportMapFragment
{
	public static final String TAG=TaxiRequestMapFragment.class.getName();

	private GoogleMap map;
	private LatLng userLatLng;
	private LatLng taxiLatLng;
	private Bitmap clientIcon;
	private Bitmap driverIcon;
	private Marker userMarker;
	private Marker taxiMarker;
	/**
	 * Set only at the end of initMap; onActivityCreated checks it so one instance never adds a
	 * second pair of markers.
	 */
	private boolean isInitialized;

    /**
     * Computed once in onCreate. padding is 3.5 times the taxi icon width, so a 40 px icon gives
     * 140 px. heightBoundary is 80% of the screen height, so 1920 px gives 1536, the height used
     * for bounds fits.
     */
    private int screenHeight,screenWidth, padding, heightBoundary;


    /**
     * Stores the user position under "userLatLng"; onCreate reads it back only when there is no
     * saved state, and a fresh instance starts with no taxi position.
     */
    public static TaxiRequestMapFragment newInstance(LatLng userLatLng)
	{
		TaxiRequestMapFragment f=new TaxiRequestMapFragment();
		Bundle b=new Bundle();
		b.putParcelable("userLatLng", userLatLng);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Saved state takes precedence over the arguments, and only saved state can supply
		// taxiLatLng.
		if(savedInstanceState!=null)
		{
			userLatLng=savedInstanceState.getParcelable("userLatLng");
			taxiLatLng=savedInstanceState.getParcelable("taxiLatLng");
		}
		else
			userLatLng=getArguments().getParcelable("userLatLng");

		// Must run before the padding calculation below, which reads driverIcon's width.
		initMarkerIcons();

        screenHeight= Util.getScreenHeight(getActivity());
        screenWidth=Util.getScreenWidth(getActivity());
        padding =(int) (driverIcon.getWidth()*3.5);
        heightBoundary=(int)(screenHeight*0.8);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("userLatLng", userLatLng);
		outState.putParcelable("taxiLatLng", taxiLatLng);
	}

	private void initMarkerIcons()
	{
		clientIcon=BitmapFactory.decodeResource(getResources(), R.drawable.taxi_person_ico);
		driverIcon=BitmapFactory.decodeResource(getResources(), R.drawable.taxi_taxi_ico);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if(!this.isInitialized)
			initMap();
	}

	private void initMap()
	{
		map=getMap();
		map.getUiSettings().setMyLocationButtonEnabled(true);

		// Both markers start hidden at (0,0), so updateMap only ever has to move them and toggle
		// their visibility.
		this.userMarker=map.addMarker(new MarkerOptions()
		.position(new LatLng(0, 0))
		.title(getResources().getString(R.string.hello))
		.snippet(getResources().getString(R.string.ur_here))
		.icon(BitmapDescriptorFactory.fromBitmap(this.clientIcon)));

		this.userMarker.setVisible(false);

		this.taxiMarker=map.addMarker(new MarkerOptions()
		.position(new LatLng(0, 0))
		.title(getResources().getString(R.string.hello))
		.snippet(getResources().getString(R.string.taxis_here))
		.icon(BitmapDescriptorFactory.fromBitmap(this.driverIcon)));

		this.taxiMarker.setVisible(false);

		// Uses the positions read in onCreate; the markers must already exist because updateMap
		// uses them without null checks.
		this.updateMap(userLatLng, taxiLatLng);

		this.isInitialized=true;
	}

	/**Displays both taxi and client position
	 * adjusting the zoom to fit them both*/
	private void showUserAndTaxiPosition(LatLng userLatLng, LatLng taxiLatLng, boolean animate)
	{
		LatLngBounds bounds=buildLatLngBounds(userLatLng, taxiLatLng);

		if(animate)
			map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,this.screenWidth, this.heightBoundary,this.padding));
		else
			map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,this.screenWidth, this.heightBoundary,this.padding));
	}

	/**
	 * Must not be called before initMap has created the markers. A null position hides its marker,
	 * and both values are stored so onSaveInstanceState keeps them.
	 */
	public void updateMap(LatLng userLatLng, LatLng taxiLatLng)
	{
		//if null markers are hidden
		this.userLatLng=userLatLng;
		this.taxiLatLng=taxiLatLng;
		
		if(userLatLng!=null)
		{
			this.userMarker.setPosition(userLatLng);
			this.userMarker.setVisible(true);
		}
		else
		{
			this.userMarker.setVisible(false);
		}

		if(taxiLatLng!=null)
		{
			this.taxiMarker.setPosition(taxiLatLng);
			this.taxiMarker.setVisible(true);
		}
		else
		{
			this.taxiMarker.setVisible(false);
		}
		
		// Both set: animated two-point fit. User only: instant zoom on the user. Neither set, or
		// only the taxi set: the camera falls back to JerseyMapUtils.showJerseyMap.
		if(userLatLng!=null&&taxiLatLng!=null)
			showUserAndTaxiMarkers(userLatLng, taxiLatLng);
		else 	if(userLatLng!=null)
			showOnlyUserMarker(userLatLng, false);
		else
			JerseyMapUtils.showJerseyMap(map, screenWidth, screenHeight,padding);
	}

	private void showOnlyUserMarker(LatLng userLatLng, boolean animate)
	{
		if(animate)
			this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, MapConstants.ONE_POINT_MAP_ZOOM_DEGREE));
		else 
			this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, MapConstants.ONE_POINT_MAP_ZOOM_DEGREE));

	}

	/**
	 * Animates taxi marker movement and also camera zoom according to movement
	 */
	private void showUserAndTaxiMarkers(final LatLng userLatLng, final LatLng taxiLatLng)
	{
		// The Handler posts to the calling thread's looper; the runnable reposts itself every 10
		// ms until t reaches 1.
		final Handler handler=new Handler();

		final long start=SystemClock.uptimeMillis();
		final Projection proj=this.map.getProjection();
		Point taxiStartPoint=proj.toScreenLocation(taxiLatLng);
		// The start point is taxiLatLng converted to a screen pixel and back, so the movement runs
		// from that pixel-snapped point to taxiLatLng.
		final LatLng taxiStartLatLng=proj.fromScreenLocation(taxiStartPoint);

		final float animationDuration=400.0f;
		final LinearInterpolator interpolator=new LinearInterpolator();

		handler.post(new Runnable()
		{

			@Override
			public void run()
			{
				long elapsed = SystemClock.uptimeMillis() - start;
				// LinearInterpolator returns its input, so t is the elapsed fraction: 200 ms gives
				// 0.5. Math.min caps t at 1, so the last frame lands exactly on taxiLatLng and
				// ends the loop.
				float t = interpolator.getInterpolation(Math.min(1f, elapsed/animationDuration));

				double lng = t * taxiLatLng.longitude + (1 - t) * taxiStartLatLng.longitude;
				double lat = t * taxiLatLng.latitude + (1 - t) * taxiStartLatLng.latitude;
				taxiMarker.setPosition(new LatLng(lat, lng));
				taxiMarker.setVisible(true);
				// The camera refit is started again on every frame, up to about 40 times over the
				// 400 ms.
				showUserAndTaxiPosition(userLatLng, taxiLatLng,true);

				if (t < 1.0)	
					handler.postDelayed(this, 10);
			}
		});
	}

	/**
	 * Takes the per-axis minimum and maximum. User (49.20, -2.10) and taxi (49.18, -2.05) give
	 * southwest (49.18, -2.10) and northeast (49.20, -2.05).
	 */
	private LatLngBounds buildLatLngBounds(LatLng userLatLng, LatLng taxiLatLng)
	{
		LatLng southwest=new LatLng(Math.min(userLatLng.latitude,taxiLatLng.latitude), Math.min(userLatLng.longitude,taxiLatLng.longitude));
		LatLng northeast = new LatLng(Math.max(userLatLng.latitude,taxiLatLng.latitude), Math.max(userLatLng.longitude,taxiLatLng.longitude));
		LatLngBounds bounds=new LatLngBounds(southwest, northeast);

		return bounds;
	}
	
	/**
	 * Callback contract: onInitialized delivers a File on success, and onFailure reports failure
	 * without details.
	 */
	public interface OnFileInitializedListener {
		
		public void onInitialized(File file);
		
		public void onFailure();
	}
}
