/*
 * Builds the org.json request envelopes for the TC commands and reads their responses. Every
 * request has the same shape: a top-level clientID, a command name, and a nested data object that
 * holds the PIN fields. The two readers take a response's data object and pull out either the
 * billing list or the amount string.
 */
package com.selteria.client.backend.api.tc;

import com.selteria.client.model.tc.Billing;
import com.selteria.client.model.tc.Payment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TCAPI {

	
	/**
	 * Produces {clientID, command: TC_SIGNUP, data: {pin}}, so the PIN is nested inside data
	 * rather than sitting at the top level.
	 */
	public static JSONObject createSignUpRequest(String clientId, String clientPIN) throws JSONException{
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("clientID", clientId);
		jsonRequest.put("command", "TC_SIGNUP");
		JSONObject data = new JSONObject();
		data.put("pin", clientPIN);
		jsonRequest.put("data", data);
		return jsonRequest;
	}

	public static JSONObject createTCBillingRequest(String clientId, String clientPIN) throws JSONException{
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("clientID", clientId);
		jsonRequest.put("command", "TC_BILLING");
		JSONObject data = new JSONObject();
		data.put("pin", clientPIN);
		jsonRequest.put("data", data);
		return jsonRequest;
	}

	/**
	 * Unlike the other TC requests, data holds two keys, old_pin and new_pin, and no pin key.
	 */
	public static JSONObject createPINChangeRequest(String clientId, String oldPIN, String newPIN) throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("clientID", clientId);
		jsonRequest.put("command", "TC_PIN_UPDATE");
		JSONObject data = new JSONObject();
		data.put("old_pin", oldPIN);
		data.put("new_pin", newPIN);
		jsonRequest.put("data", data);
		return jsonRequest;
	}
	
	public static JSONObject  createTCAmountUpdateRequest(String clientId, String clientPIN)throws JSONException{
		JSONObject jsonRequest=new JSONObject();
		jsonRequest.put("clientID",clientId);
		jsonRequest.put("command","TC_AMOUNT_UPDATE");
		JSONObject data=new JSONObject();
		data.put("pin",clientPIN);
		jsonRequest.put("data",data);
		return jsonRequest;
		
	}
	
	/**
	 * Turns data.billing into Payment objects in array order. Without a billing key the result is
	 * a Billing over an empty list, while a missing data object, or a missing amount, date or time
	 * in any entry, throws JSONException.
	 */
	public static Billing createTCBillingFrom(JSONObject response) throws JSONException {
		List<Payment> payments = new ArrayList<Payment>();
		if(response.getJSONObject("data").has("billing")){
			JSONArray billing =  response.getJSONObject("data").getJSONArray("billing");
			for(int i = 0; i < billing.length(); i++){
				Payment payment = new Payment();
				// amount is read as a double and narrowed to float, so for example 1234567.89 is
				// stored as 1234567.875.
				payment.setAmount((float) billing.getJSONObject(i).getDouble("amount"));
				payment.setDate(billing.getJSONObject(i).getString("date"));
				payment.setTime(billing.getJSONObject(i).getString("time"));
				payments.add(payment);
			}
		}
	    return new Billing(payments);
	}
	
	public static String getTCAmountUpdateFrom(JSONObject response)throws JSONException{
		return response.getJSONObject("data").getString("amount");
    }
	
}
