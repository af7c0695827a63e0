/*
 * Chooses a pixel size for list icons from the screen density of the given context.
 */
package com.lorrevan.config.poi;

import android.content.ContextWrapper;
import android.util.DisplayMetrics;

public class ListIconConfig {

    public final static int LOW_DENSITY_SIZE = 32;
    public final static int MEDIUM_DENSITY_SIZE = 32;
    public final static int HIGH_DENSITY_SIZE = 64;
    public final static int XHIGH_DENSITY_SIZE = 64;

    /**
     * Low and medium density both give 32, and high gives 64. Any other densityDpi, such as xhigh
     * or tvdpi, falls to the default of 64. For example, 160 (DENSITY_MEDIUM) returns 32 and 320
     * returns 64, so the starting 0 is never returned.
     */
    public static int getListIconSize(ContextWrapper contextWrapper){
        int size = 0;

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
            default:
                size = XHIGH_DENSITY_SIZE;
                break;
        }
        return size;
    }

}
