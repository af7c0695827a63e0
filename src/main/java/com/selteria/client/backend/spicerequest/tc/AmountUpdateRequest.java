/*
 * Spice request for an amount update with the client's PIN. The superclass gets the reply type to
 * parse into, the URL, the user id and the failure listener, and this class only supplies the JSON
 * body.
 */
package com.selteria.client.backend.spicerequest.tc;

import com.selteria.client.backend.api.tc.TCAPI;
import com.selteria.client.backend.api.tc.response.AmountUpdateAPIResponse;
import com.selteria.client.backend.spicerequest.AbstractTaxiSpiceRequest;
import com.selteria.client.webservices.OnWSRequestFailureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AmountUpdateRequest extends AbstractTaxiSpiceRequest<AmountUpdateAPIResponse>
{
  private String pin;

  public AmountUpdateRequest(String url, String userId, String pin, OnWSRequestFailureListener failureListener)
  {
    super(AmountUpdateAPIResponse.class, url, userId, failureListener);
    this.pin = pin;
  }

  /**
   * The body is built when this is called, from the inherited userId and the PIN kept at
   * construction.
   */
  @Override
  public JSONObject getJSONRequest() throws JSONException
  {
    return TCAPI.createTCAmountUpdateRequest(userId, pin);
  }
}
