/*
 * Reply holding the addresses tied to a postcode, bound by Jackson only. Unknown keys in data are
 * ignored, and its Data extends the base Data so the error fields are still read.
 */
package com.selteria.client.backend.api.booking.response;

import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.selteria.client.model.booking.Address;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

public class PostcodeRelatedAddressesAPIResponse extends SimpleAPIResponse {
	
	@JsonProperty("data")
	private Data data;
	
	@Override
	public Data getData() {
		return data;
	}

	/**
	 * The setter lets Jackson or a caller put in the parsed data.
	 */
	public void setData(Data data) {
		this.data = data;
	}
	
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data extends SimpleAPIResponse.Data {
		
		@JsonProperty("addresses")
		private List<Address> addresses;

		public List<Address> getAddresses() {
			return addresses;
		}

		public void setAddresses(List<Address> addresses) {
			this.addresses = addresses;
		}
	}
}
