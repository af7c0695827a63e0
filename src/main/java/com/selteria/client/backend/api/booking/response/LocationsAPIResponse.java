/*
 * Jackson reads a locations reply into this class, and its Data keeps plain places apart from
 * places from history. These are the two kinds that the booking request builder tells apart,
 * checking history first. The setters let either list be replaced after parsing.
 */
package com.selteria.client.backend.api.booking.response;

import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.selteria.client.model.booking.Place;
import com.selteria.client.model.booking.PlaceFromHistory;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

public class LocationsAPIResponse extends SimpleAPIResponse {
	
	@JsonProperty("data")
	private Data data;
	
	@Override
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
	
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data extends SimpleAPIResponse.Data {
		
		/**
		 * Stays null when the reply lacks this key, so callers must check before iterating.
		 */
		@JsonProperty("places")
		private List<Place> places;
		
		@JsonProperty("history")
		private List<PlaceFromHistory> placesFromHistory;

		public List<Place> getPlaces() {
			return places;
		}

		public void setPlaces(List<Place> places) {
			this.places = places;
		}
		
		public List<PlaceFromHistory> getPlacesFromHistory() {
			return placesFromHistory;
		}

		public void setPlacesFromHistory(List<PlaceFromHistory> placesFromHistory) {
			this.placesFromHistory = placesFromHistory;
		}
	}
}
