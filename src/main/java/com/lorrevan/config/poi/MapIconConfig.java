/*
 * Chooses a pixel size for map marker icons from the screen density of the given context, and logs
 * the size it picks.
 */
package com.lorrevan.config.poi;

import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.util.Log;

public class MapIconConfig {

	private static final String TAG = "MapIconConfig";
	
    public final static int LOW_DENSITY_SIZE = 24;
    public final static int MEDIUM_DENSITY_SIZE = 24;
    public final static int HIGH_DENSITY_SIZE = 32;
    public final static int XHIGH_DENSITY_SIZE = 64;

    /**
     * Starts at 24, which is kept for any density the switch does not list, such as tvdpi or
     * xxhigh. Low and medium give 24, and high gives 32. At xhigh, openSourceLibsOn picks 64 when
     * true and 32 when false, so 320 dpi with the flag false returns 32.
     */
    public static int getMapIconSize(ContextWrapper contextWrapper, boolean openSourceLibsOn){
        int size = 24;

        int densityTypeDpi = contextWrapper.getResources().getDisplayMetrics().densityDpi;

        switch (densityTypeDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                size = MEDIUM_DENSITY_SIZE;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                size = HIGH_DENSITY_SIZE;
                break;
            case DisplayMetrics.DENSITY_LOW:
                size = LOW_DENSITY_SIZE;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                size = openSourceLibsOn ? XHIGH_DENSITY_SIZE : HIGH_DENSITY_SIZE;
                break;
            default:
                break;
        }
        
        Log.i(TAG, "[getMapIconSize] map icon size: " + size);
        
        return size;
    }
}
