/*
 * Region of points of interest. Its coordinates are mapped from JSON as strings, and its business
 * and category lists are attached separately. Static helpers find a region in a list by id or by
 * exact name. getLatLng turns the stored strings into a map position only when both of them parse.
 */
package com.lorrevan.model.poi;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.api.client.util.Key;

import java.util.List;

public class POIRegion extends POIItem {
	
	public final static String TAG = POIRegion.class.getName();
	
	public static final long serialVersionUID = 1L;
	
	/*
	 * Not mapped from the response, set separately
	 */
	private List<POIBusiness> businesses;
	private List<POICategory> categories;

	@Key("geo_lat") private String geoLat;
	@Key("geo_lng") private String geoLng;
	
	/**
	 * Returns the first region with the given id. Returns null if none matches or if the id is
	 * null, and logs a miss at debug level.
	 */
	public static POIRegion getPOIRegionById(List<POIRegion> list, Integer regionId) {
		POIRegion toReturn = null;
		
		if(regionId != null) {
			for(POIRegion d : list) {
				if(d.getId() == regionId) {
					toReturn = d;
					break;
				}
			}		
			if(regionId != null && toReturn == null) Log.d(TAG, "getRegionById("+regionId+") is returning null region");
			return toReturn;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Matches with String.equals, so the name must be exact and case must agree. A region with a
	 * null name matches only a null argument.
	 */
	public static POIRegion getPOIRegionByName(List<POIRegion> list, String regionName) {
		for(POIRegion d : list) {
			String name = d.getName();
			if(name == null ? regionName == null : name.equals(regionName)) {
				return d;
			}
		}		
		Log.d(TAG, "getRegionByName("+regionName+") is returning null region");
		return null;

	}


	@Override
	public String toString() {
		String result = this.name;
		return result;
	}
	
	/**
	 * Parses on every call. Returns null if either value is absent or is not a number, and logs
	 * the failure with the region id.
	 */
	public LatLng getLatLng() {
		LatLng latLng = null;

		try {
			if( this.geoLat != null && this.geoLng != null) {
				double lat = Double.parseDouble(this.geoLat);
				double lng = Double.parseDouble(this.geoLng);
				latLng = new LatLng(lat, lng);
			}
		}
		catch(NumberFormatException ne) {
			Log.w(TAG, "[getLatLng()], region id: " + this.id+"\n"+ne.getMessage());
		}
		return latLng;
	}
	/**
	 * Null arguments are ignored and the current value is kept.
	 */
	public void setGeoLat(Double geoLat) {
		if(geoLat != null) this.geoLat = Double.toString(geoLat);
	}
	public boolean hasLatLng() {
		return this.getLatLng()!=null;
	}	
	public void setGeoLng(Double geoLng) {
		if(geoLng != null) this.geoLng = Double.toString(geoLng);
	}
	
	/**
	 * Null until setBusinesses is called.
	 */
	public List<POIBusiness> getBusinesses() {
		return businesses;
	}

	public List<POICategory> getCategories() {
		return categories;
	}
	
	public void setBusinesses(List<POIBusiness> businesses) {
		this.businesses = businesses;
	}

	public void setCategories(List<POICategory> categories) {
		this.categories = categories;
	}

}
