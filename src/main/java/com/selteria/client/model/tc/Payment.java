/*
 * One payment: a float amount plus the date and time strings read from "amount", "date" and
 * "time". The setters let code fill it without Jackson.
 */
package com.selteria.client.model.tc;

import org.codehaus.jackson.annotate.JsonProperty;

public class Payment {

	@JsonProperty("amount")
	private float amount;

	@JsonProperty("date")
	private String date;

	@JsonProperty("time")
	private String time;

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
