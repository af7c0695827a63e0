/*
 * Jackson binding for the billing reply. data.billing is mapped straight to a list of Payment
 * objects, unknown data keys are skipped, and success is decided only by status equalling
 * "success".
 */
package com.selteria.client.backend.api.tc.response;

import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.selteria.client.model.tc.Payment;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

public class BillingUpdateAPIResponse extends SimpleAPIResponse {

	@JsonProperty("data")
	private Data data;

	@Override
	public boolean isSuccess() {
		return status.equals("success");
	}

	@Override
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Data Object Class.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data extends SimpleAPIResponse.Data {
		/**
		 * The JSON key is billing even though the Java name is payments. If the key is absent, the
		 * list stays null rather than empty.
		 */
		@JsonProperty("billing")
		private List<Payment> payments;

		public List<Payment> getPayments() {
			return payments;
		}

		public void setPayments(List<Payment> payments) {
			this.payments = payments;
		}
	}

}
