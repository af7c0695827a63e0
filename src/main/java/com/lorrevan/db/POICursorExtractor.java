/*
 * Turns the current row of a SQLite Cursor into a POIBusiness, POICategory or POIRegion, reversing
 * what POIContentValues writes. Each method reads only the row the cursor points at and neither
 * moves nor closes it. Callers must position the cursor first, for example inside a
 * moveToFirst/moveToNext loop, and close it afterwards. Columns are found by name with
 * getColumnIndex, so the query must select every column read here. Nullable columns are checked
 * with isNull before their numeric read.
 */
package com.lorrevan.db;

import android.database.Cursor;

import com.lorrevan.model.poi.POIBusiness;
import com.lorrevan.model.poi.POICategory;
import com.lorrevan.model.poi.POIRegion;

public class POICursorExtractor {
    public static POIBusiness getBusiness(Cursor businessesCursor) {
        POIBusiness poiBusiness = new POIBusiness();

        poiBusiness.setId(businessesCursor.getInt(businessesCursor.getColumnIndex("id")));
        poiBusiness.setName(businessesCursor.getString(businessesCursor.getColumnIndex("name")));
        poiBusiness.setAddress(businessesCursor.getString(businessesCursor.getColumnIndex("address")));
        poiBusiness.setPhone(businessesCursor.getString(businessesCursor.getColumnIndex("tel")));
        poiBusiness.setEmail(businessesCursor.getString(businessesCursor.getColumnIndex("email")));
        poiBusiness.setNews(businessesCursor.getString(businessesCursor.getColumnIndex("news")));
        poiBusiness.setHtmlDescription(businessesCursor.getString(businessesCursor.getColumnIndex("html_description")));
        // Flag columns count as true only for the stored value 1; any other value gives false.
        poiBusiness.setSubscribed(( businessesCursor.getInt(businessesCursor.getColumnIndex("subscribed")) == 1));
        // The category id is set only when the column is non-null, so a business without a
        // category keeps whatever default POIBusiness has.
        if (!businessesCursor.isNull(businessesCursor.getColumnIndex("poi_category_id"))) {
            poiBusiness.setCategoryId(businessesCursor.getInt(businessesCursor.getColumnIndex("poi_category_id")));
        }
        poiBusiness.setIconUrl(businessesCursor.getString(businessesCursor.getColumnIndex("icon_url")));
        poiBusiness.setHasShop((businessesCursor.getInt(businessesCursor.getColumnIndex("has_shop")) == 1));

        // Only lat is tested for null; when it is set, lng is read too. This matches
        // POIContentValues, which writes both or neither.
        if (!businessesCursor.isNull(businessesCursor.getColumnIndex("lat"))) {
            poiBusiness.setGeoLat(businessesCursor.getDouble(businessesCursor.getColumnIndex("lat")));
            poiBusiness.setGeoLng(businessesCursor.getDouble(businessesCursor.getColumnIndex("lng")));
        }

        return poiBusiness;
    }

    public static POICategory getPOICategory(Cursor categoriesCursor) {
        POICategory category = new POICategory();
        category.setId(categoriesCursor.getInt(categoriesCursor.getColumnIndex("id")));
        // An unset position is kept as null rather than read through getInt, so it stays distinct
        // from a real position of 0.
        if(categoriesCursor.isNull(categoriesCursor.getColumnIndex("position"))){
            category.setPosition(null);
        }else{
            category.setPosition(categoriesCursor.getInt(categoriesCursor.getColumnIndex("position")));
        }
        category.setName(categoriesCursor.getString(categoriesCursor.getColumnIndex("name")));

        category.setParentCategoryId(categoriesCursor.getInt(categoriesCursor.getColumnIndex("parent_category_id")));
        category.setIconUrl(categoriesCursor.getString(categoriesCursor.getColumnIndex("icon_url")));

        return category;
    }

    /**
     * Reads the id, the name and an optional location, using the same lat-then-lng rule as
     * getBusiness.
     */
    public static POIRegion getRegion(Cursor regionCursor) {
        POIRegion region = new POIRegion();
        region.setId(regionCursor.getInt(regionCursor.getColumnIndex("id")));
        region.setName(regionCursor.getString(regionCursor.getColumnIndex("name")));
        if (!regionCursor.isNull(regionCursor.getColumnIndex("lat"))) {
            region.setGeoLat(regionCursor.getDouble(regionCursor.getColumnIndex("lat")));
            region.setGeoLng(regionCursor.getDouble(regionCursor.getColumnIndex("lng")));
        }
        return region;

    }
}
