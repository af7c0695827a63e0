/*
 * Map page of a city-guide level: places a marker for each business and each region that has
 * coordinates, and moves the camera to fit them all. The lists arrive as serializable arguments,
 * read back in onCreate along with the icon size; onActivityCreated then gets the map once and
 * builds the markers. Each marker is added only after its icon load finishes, with the loaded
 * bitmap scaled to the icon size, or with the default marker when the load fails or is cancelled.
 * A marker can therefore appear after the camera has already moved.
 */
package com.lorrevan.fragment.poi.list;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.lorrevan.Util;
import com.lorrevan.adapter.poi.POIItemsPagerAdapter;
import com.lorrevan.config.poi.MapIconConfig;
import com.lorrevan.manager.POIDataManager;
import com.lorrevan.manager.poi.image.POIMapIconImageManger;
import com.lorrevan.model.poi.POIBusiness;
import com.lorrevan.model.poi.POICategory;
import com.lorrevan.model.poi.POICluster;
import com.lorrevan.model.poi.POIItem;
import com.lorrevan.model.poi.POIRegion;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The businesses of a category and the towns, as markers on the city map
 */
public class POIItemsMapFragment extends SupportMapFragment {

    private GoogleMap map;

    private List<POIBusiness> businesses;
    private List<POIRegion> regions;

    protected int iconSize;

    public static POIItemsMapFragment getInstance(POICategory category, List<POIBusiness> businesses, List<POIRegion> regions,
                                                  POIDataManager dataManager, POIItemsPagerAdapter pagerAdapter) {
        POIItemsMapFragment mapFragment = new POIItemsMapFragment();
        Bundle args = new Bundle();
        args.putSerializable("businesses", new ArrayList<POIBusiness>(businesses));
        args.putSerializable("regions", new ArrayList<POIRegion>(regions));
        mapFragment.setArguments(args);
        return mapFragment;
    }

    private void setItems(List<POIBusiness> businesses, List<POIRegion> regions) {
        this.businesses = businesses;
        this.regions = regions;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setItems((List<POIBusiness>) getArguments().getSerializable("businesses"),
                (List<POIRegion>) getArguments().getSerializable("regions"));
        // Computed once here and used both to scale the marker icons and as the padding around the
        // fitted bounds.
        iconSize = MapIconConfig.getMapIconSize(getActivity(), false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map is fetched and filled only on the first call, so a later onActivityCreated on
        // the same instance adds no duplicate markers.
        if (map == null) {
            map = getMap();
            initMap();
        }
    }

    private void initMap() {
        // Shows the device position on the map and the button that centers the map on it.
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        // LatLngBounds.Builder.build throws IllegalStateException when no point was included, so
        // this flag lets the camera move only when at least one point was added.
        boolean hasMarkers = false;
        for (POIBusiness business : businesses) {
            if (business.hasLatLng()) {
                loadMarker(business, business.getLatLng());
                // The bounds take the position at once, while the marker itself waits for its icon
                // to load.
                boundsBuilder.include(business.getLatLng());
                hasMarkers = true;
            }
        }
        for (POIRegion region : regions) {
            if (region.hasLatLng()) {
                loadMarker(region, region.getLatLng());
                boundsBuilder.include(region.getLatLng());
                hasMarkers = true;
            }
        }

        // show all the markers at once
        if (hasMarkers) {
            // Fits the bounds into a screen-sized box with iconSize pixels of padding, so icons at
            // the edges stay visible; giving the width and height explicitly lets this work before
            // the map view has been laid out.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(),
                    Util.getScreenWidth(getActivity()), Util.getScreenHeight(getActivity()), iconSize));
        }
    }

    /**
     * Adds the marker of the item once its icon is loaded, with the default icon when it cannot be loaded
     */
    private void loadMarker(final POIItem item, final LatLng position) {
        POIMapIconImageManger.getInstance().loadImage(item.getIconUrl(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // No icon is given here, so addMarker keeps the default marker.
                addMarker(new POICluster(position.latitude, position.longitude, null, item.getName(), null, item));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap is passed on as no icon, which also gives the default marker.
                Bitmap icon = loadedImage != null ? Util.getScaledBitmap(loadedImage, iconSize, iconSize) : null;
                addMarker(new POICluster(position.latitude, position.longitude, icon, item.getName(), null, item));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // A cancelled load is handled like a failure, so the item still gets a marker.
                onLoadingFailed(imageUri, view, null);
            }
        });
    }

    /**
     * Only the cluster's position, name and optional icon reach the marker; without an icon the
     * map's default marker is used.
     */
    private void addMarker(POICluster cluster) {
        MarkerOptions options = new MarkerOptions().position(cluster.getPosition()).title(cluster.getName());
        if (cluster.getIcon() != null) {
            options.icon(BitmapDescriptorFactory.fromBitmap(cluster.getIcon()));
        }
        map.addMarker(options);
    }
}
