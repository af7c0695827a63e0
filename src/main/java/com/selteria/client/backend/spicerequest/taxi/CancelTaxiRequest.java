/*
 * Cancels a taxi for the user and expects a SimpleAPIResponse; the body is built from the user id
 * alone.
 */
package com.selteria.client.backend.spicerequest.taxi;

import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.selteria.client.backend.api.taxi.CancelTaxiAPI;
import com.selteria.client.backend.spicerequest.AbstractTaxiSpiceRequest;
import com.selteria.client.webservices.OnWSRequestFailureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelTaxiRequest extends AbstractTaxiSpiceRequest<SimpleAPIResponse>
{

  public CancelTaxiRequest(String url, String userId, OnWSRequestFailureListener failureListener)
  {
    super(SimpleAPIResponse.class, url, userId, failureListener);
  }

  @Override
  public JSONObject getJSONRequest() throws JSONException
  {
    // Unlike CancelBookingRequest, no booking id is sent; CancelTaxiAPI receives only the user id.
    return CancelTaxiAPI.createJSONRequest(userId);
  }
}
