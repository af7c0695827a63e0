/*
 * Holds fixed map camera settings: a zoom level for showing one point, and a bounding box given by
 * two corners, with padding and a zoom level for fitting that region.
 */
package com.lorrevan.config;

import com.google.android.gms.maps.model.LatLng;

public final class MapConstants {
    public final static int ONE_POINT_MAP_ZOOM_DEGREE = 12;

    // top-right and bottom-left coordinates of Jersey
    public final static LatLng JERSEY_BOTTOM_LEFT_LAT_LNG=new LatLng(53.468724,-2.267475);
    public final static LatLng JERSEY_TOP_RIGHT_LAT_LNG=new LatLng(53.490774,-2.218423);
    public final static int JERSEY_MAP_PADDING=50;
    public final static int JERSEY_MAP_ZOOM_DEGREE = 10; 
    
}
