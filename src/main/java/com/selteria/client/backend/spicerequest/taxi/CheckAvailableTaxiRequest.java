/*
 * Asks whether taxis are available, with the reply typed as CheckAvailableTaxiAPIResponse. The
 * body comes from CheckAvailableTaxiAPI using the user id alone, since no location or other input
 * is stored here.
 */
package com.selteria.client.backend.spicerequest.taxi;

import com.selteria.client.backend.api.taxi.CheckAvailableTaxiAPI;
import com.selteria.client.backend.api.taxi.response.CheckAvailableTaxiAPIResponse;
import com.selteria.client.backend.spicerequest.AbstractTaxiSpiceRequest;
import com.selteria.client.webservices.OnWSRequestFailureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAvailableTaxiRequest extends AbstractTaxiSpiceRequest<CheckAvailableTaxiAPIResponse>
{
  public CheckAvailableTaxiRequest(String url, String userId, OnWSRequestFailureListener failureListener)
  {
    super(CheckAvailableTaxiAPIResponse.class, url, userId, failureListener);
  }

  @Override
  public JSONObject getJSONRequest() throws JSONException
  {
    // Any two instances for the same user id pass identical input to CheckAvailableTaxiAPI.
    return CheckAvailableTaxiAPI.createJSONRequest(userId);
  }
}
