/*
 * Reply holding the city guide lists: categories, businesses and regions. Its Data extends the
 * base Data, so the error code and message stay readable alongside the lists, and getData is
 * overridden with this narrower type.
 */
package com.lorrevan.webservice.response.poi;

import com.google.api.client.util.Key;
import com.lorrevan.model.poi.POIBusiness;
import com.lorrevan.model.poi.POICategory;
import com.lorrevan.model.poi.POIRegion;
import com.lorrevan.webservice.response.SimpleAPIResponse;

import java.util.List;

public class POIDataResponse extends SimpleAPIResponse {

	@Key("data")
	private Data data;

	@Override
	public Data getData() {
		return data;
	}

	public static class Data extends SimpleAPIResponse.Data {

		@Key("categories")
		private List<POICategory> categories;

		@Key("businesses")
		private List<POIBusiness> businesses;

		@Key("regions")
		private List<POIRegion> regions;

		/**
		 * Each has method is false when its list is null or empty, so callers can skip a missing
		 * list.
		 */
		public boolean hasCategories() {
			return categories != null && !categories.isEmpty();
		}

		public List<POICategory> getCategories() {
			return categories;
		}

		public boolean hasBusinesses() {
			return businesses != null && !businesses.isEmpty();
		}

		public List<POIBusiness> getBusinesses() {
			return businesses;
		}

		public boolean hasRegions() {
			return regions != null && !regions.isEmpty();
		}

		public List<POIRegion> getRegions() {
			return regions;
		}
	}
}
