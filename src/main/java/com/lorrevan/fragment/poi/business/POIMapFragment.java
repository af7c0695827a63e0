/*
 * Shows one business as a marker on a Google map. onCreate reads the business and zoom level from
 * the arguments and computes the icon size. onActivityCreated obtains the map once and calls
 * initMap, which turns on the my-location layer and button and requests the business icon from the
 * shared icon manager. The load callback adds either a custom marker scaled to `iconSize` or a
 * default marker, then animates the camera to the business at `onePointZoomDegree`. A cancelled
 * load adds no marker and leaves the camera where it is.
 */
package com.lorrevan.fragment.poi.business;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.lorrevan.Util;
import com.lorrevan.config.poi.MapIconConfig;
import com.lorrevan.manager.poi.image.POIMapIconImageManger;
import com.lorrevan.model.poi.POIBusiness;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class POIMapFragment extends SupportMapFragment {

    public static final String TAG = POIMapFragment.class.getName();

    private POIBusinessFragment parentFragment;

    private GoogleMap map;

    private POIBusiness business;

    /**
     * Zoom level passed to CameraUpdateFactory.newLatLngZoom when centring on the business.
     */
    private int onePointZoomDegree;

    /**
     * Used as both width and height when scaling the loaded icon, so custom markers are always
     * square.
     */
    protected int iconSize;

    public static POIMapFragment newInstance(POIBusiness business, int onePointZoomDegree) {
        POIMapFragment mapFragment = new POIMapFragment();
        Bundle args = new Bundle();
        args.putSerializable("business", business);
        args.putInt("onePointZoomDegree", onePointZoomDegree);
        mapFragment.setArguments(args);
        return mapFragment;
    }

    private void setOnePointZoomDegree(int onePointZoomDegree) {
        this.onePointZoomDegree = onePointZoomDegree;
    }

    private void setBusiness(POIBusiness business) {
        this.business = business;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBusiness((POIBusiness) getArguments().getSerializable("business"));
        setOnePointZoomDegree(getArguments().getInt("onePointZoomDegree"));
        // The cast requires this fragment to be a child of a POIBusinessFragment; under any other
        // parent it throws ClassCastException.
        parentFragment = (POIBusinessFragment) getParentFragment();
        iconSize = MapIconConfig.getMapIconSize(getActivity(), false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check means initMap runs once per instance, so markers are not added twice if
        // onActivityCreated runs again.
        if (map == null) {
            map = getMap();
            initMap();
        }
    }

    private void initMap() {
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        POIMapIconImageManger.getInstance().loadImage(business.getIconUrl(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the business is still shown, with the stock marker, and the camera
                // still moves to it.
                addDefaultMarker();
                animateCameraToBusinessLocation();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A completed load can still deliver a null bitmap; in that case the stock marker
                // is used.
                if (loadedImage != null) {
                    addCustomMarker(loadedImage);
                } else {
                    addDefaultMarker();
                }
                animateCameraToBusinessLocation();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

    }

    /**
     * Marker with the loaded icon scaled to iconSize by iconSize, plus the same title and snippet
     * as the default marker.
     */
    private void addCustomMarker(Bitmap bitmapIcon) {
        map.addMarker(new MarkerOptions()
                .position(business.getLatLng())
                .title(getMarkerTitle())
                .snippet(getMarkerSnippet())
                .icon(BitmapDescriptorFactory.fromBitmap(Util.getScaledBitmap(bitmapIcon, iconSize, iconSize))));
    }

    private void animateCameraToBusinessLocation() {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(business.getLatLng(), onePointZoomDegree));
    }

    private void addDefaultMarker() {
        map.addMarker(new MarkerOptions()
                .position(business.getLatLng())
                .title(getMarkerTitle())
                .snippet(getMarkerSnippet()));
    }

    /**
     * Returns the name, or an empty string when the business has none, so the marker title is
     * never null.
     */
    private String getMarkerTitle() {
        String markerTitle = "";
        if (business.hasName()) {
            markerTitle = business.getName();
        }
        return markerTitle;
    }

    /**
     * Returns the address, or an empty string when there is none.
     */
    private String getMarkerSnippet() {
        String markerSnippet = "";
        if (business.hasAddress()) {
            markerSnippet = business.getAddress();
        }
        return markerSnippet;
    }


}
