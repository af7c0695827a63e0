/*
 * Sends an integer rating and expects a SimpleAPIResponse; RateTaxiAPI builds the body from the
 * user id and the rating.
 */
package com.selteria.client.backend.spicerequest.taxi;

import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.selteria.client.backend.api.taxi.RateTaxiAPI;
import com.selteria.client.backend.spicerequest.AbstractTaxiSpiceRequest;
import com.selteria.client.webservices.OnWSRequestFailureListener;

import org.json.JSONObject;

public class RateTaxiRequest extends AbstractTaxiSpiceRequest<SimpleAPIResponse>
{
  private int rate;

  /**
   * Here the rating comes before userId, unlike the other request constructors; because one is an
   * int and the other a String, a swapped call does not compile.
   */
  public RateTaxiRequest(String url, int rate, String userId, OnWSRequestFailureListener failureListener)
  {
    super(SimpleAPIResponse.class, url, userId, failureListener);
    this.rate = rate;
  }

  @Override
  public JSONObject getJSONRequest()
  {
    return RateTaxiAPI.createRateRequest(userId, rate);
  }
}
