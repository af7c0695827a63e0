/*
 * Builds ContentValues rows for SQLite inserts and updates from POI model objects, with one static
 * method per row shape and no shared state. The keys are the column names that POICursorExtractor
 * reads back, so renaming a key here needs the same change there. has_shop is written as 1 or 0.
 * lat and lng are put only when the model has a location; otherwise those keys are left out of the
 * row.
 */
package com.lorrevan.db;

import android.content.ContentValues;

import com.lorrevan.model.poi.POIBusiness;
import com.lorrevan.model.poi.POICategory;
import com.lorrevan.model.poi.POIRegion;
import com.google.android.gms.maps.model.LatLng;

public class POIContentValues {

    /**
     * Writes only the fields known before a business's details are loaded. There are no email,
     * tel, news, html_description or subscribed keys, so an update made with these values leaves
     * those columns as they are.
     */
    public static ContentValues getForShallowPOIBusinessData(POIBusiness business){
        ContentValues cv = new ContentValues();

        cv.put("id", business.getId());
        cv.put("name", business.getName());
        cv.put("address", business.getAddress());
        // The location is fetched before hasLatLng() is checked, but it is used only inside the
        // check, so a business without a location adds no lat or lng key.
        LatLng businessLatLng = business.getLatLng();
        if(business.hasLatLng()){
            cv.put("lat", businessLatLng.latitude);
            cv.put("lng", businessLatLng.longitude);
        }
        cv.put("has_shop", business.hasShop()?1:0);
        cv.put("icon_url", business.getIconUrl());
        cv.put("poi_category_id", business.getCategoryId());

        return cv;
    }

    /**
     * Full business row: the shallow fields plus contact details, news, description and the
     * subscription flag. subscribed is put as a Boolean, which SQLite binds as 1 or 0.
     */
    public static ContentValues getForBusiness(POIBusiness business){
        ContentValues cv = new ContentValues();

        cv.put("id", business.getId());
        cv.put("name", business.getName());
        cv.put("address", business.getAddress());
        LatLng businessLatLng = business.getLatLng();
        if(business.hasLatLng()){
            cv.put("lat", businessLatLng.latitude);
            cv.put("lng", businessLatLng.longitude);
        }
        cv.put("has_shop", business.hasShop()?1:0);
        cv.put("icon_url", business.getIconUrl());
        cv.put("poi_category_id", business.getCategoryId());
        cv.put("email", business.getEmail());
        cv.put("tel", business.getPhone());
        cv.put("news", business.getNews());
        cv.put("html_description", business.getHtmlDescription());
        cv.put("subscribed", business.isSubscribed());

        return cv;
    }
    public static ContentValues getForCategory(POICategory cat){
        ContentValues cv = new ContentValues();
        cv.put("id", cat.getId());
        cv.put("name", cat.getName());
        cv.put("position", cat.getPosition());
        cv.put("parent_category_id", cat.getParentCategoryId());
        cv.put("icon_url", cat.getIconUrl());
        return cv;
    }

    /**
     * Writes only the name and an optional location; lat and lng are read through getLatLng() only
     * when hasLatLng() is true.
     */
    public static ContentValues getForRegion(POIRegion region) {
        ContentValues cv = new ContentValues();
        cv.put("name", region.getName());
        if(region.hasLatLng()){
            cv.put("lat", region.getLatLng().latitude);
            cv.put("lng", region.getLatLng().longitude);
        }
        return cv;
    }

    /**
     * One shop order line. quantity is a float, so a fractional amount such as 0.5 is kept as is.
     */
    public static ContentValues getForShopOrder(int poiBusinessId, int productId, float quantity){
        ContentValues cv = new ContentValues();
        cv.put("poi_business_id", poiBusinessId);
        cv.put("product_id", productId);
        cv.put("quantity", quantity);
        return cv;
    }
}
