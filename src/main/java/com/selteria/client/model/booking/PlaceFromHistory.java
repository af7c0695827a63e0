/*
 * Place variant that also carries the id of a place from history, bound to the JSON key historyID.
 */
package com.selteria.client.model.booking;

import org.codehaus.jackson.annotate.JsonProperty;

public class PlaceFromHistory extends Place {

	@JsonProperty("historyID")
	private int historicalPlaceId;

	public int getHistoricalPlaceId() {
		return historicalPlaceId;
	}

	public void setHistoricalPlaceId(int historicalPlaceId) {
		this.historicalPlaceId = historicalPlaceId;
	}
}
