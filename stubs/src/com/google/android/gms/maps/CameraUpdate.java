// Stand-in for Google Play Services maps: a camera move, either to a point and zoom or to fit bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    /** To a target and zoom. */
    CameraUpdate(LatLng target, float zoom) {
        this(target, zoom, null, 0, 0, 0);
    }

    /** To fit bounds in a width x height area (or, with width and height -1, in the map) less padding on each side. */
    CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
        this(null, 0, bounds, width, height, padding);
    }

    private CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    void applyTo(GoogleMap map) {
        if (bounds == null) {
            map.setCamera(target, zoom);
            return;
        }
        int areaWidth = width < 0 ? map.getWidth() : width;
        int areaHeight = height < 0 ? map.getHeight() : height;
        double availableWidth = Math.max(1, areaWidth - 2 * padding);
        double availableHeight = Math.max(1, areaHeight - 2 * padding);
        double longitudeSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (longitudeSpan < 0) {
            longitudeSpan += 360;
        }
        double latitudeSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        // the largest zoom at which both spans fit; a zero span gives infinity, which the map caps
        double fitZoom = Math.min(log2(availableWidth / (longitudeSpan * Projection.PIXELS_PER_DEGREE_AT_ZOOM_0)),
                log2(availableHeight / (latitudeSpan * Projection.PIXELS_PER_DEGREE_AT_ZOOM_0)));
        map.setCamera(bounds.getCenter(), (float) fitZoom);
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
