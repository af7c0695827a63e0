/*
 * Map cluster item for the maps clustering utility. It pairs a position, name, icon bitmap and
 * snippet with the POIItem it stands for. The position is built from the latitude and longitude
 * passed to the constructor.
 */
package com.lorrevan.model.poi;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class POICluster implements ClusterItem{
	public LatLng position;
	public String name;
	public Bitmap icon;
	public String snippet;
	public POIItem poiItem;
	
	public POICluster(double lat, double lng, Bitmap icon, String name, String description, POIItem poi) {
		position = new LatLng(lat, lng);
		this.name = name;
		this.icon = icon;
		// The description argument is stored as the snippet.
		snippet = description;
		poiItem = poi;
	}

	public boolean hasName() {
		return name != null && !name.equals("");
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean hasIconUrl() {
		return icon != null && !icon.equals("");
	}
	public Bitmap getIcon() {
		return icon;
	}
	
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	
	/**
	 * Required by ClusterItem; the clusterer reads it to place and group the item.
	 */
	@Override
	public LatLng getPosition() {
		return this.position;
	}
	public void setPosition(LatLng position) {
		this.position = position;
	}
	public String getSnippet() {
		return snippet;
	}
	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}
	
	public POIItem getPOIItem() {
		return poiItem;
	}
	public void setPOIItem(POIItem poiItem) {
		this.poiItem = poiItem;
	}
}
