/*
 * Spice request for a PIN change whose reply is parsed into the plain SimpleAPIResponse. The
 * superclass gets the URL, user id and failure listener, and this class supplies the JSON body.
 */
package com.selteria.client.backend.spicerequest.tc;

import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.selteria.client.backend.api.tc.TCAPI;
import com.selteria.client.backend.spicerequest.AbstractTaxiSpiceRequest;
import com.selteria.client.webservices.OnWSRequestFailureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PINChangeRequest extends AbstractTaxiSpiceRequest<SimpleAPIResponse>
{
  private String oldPIN;
  private String newPIN;

  public PINChangeRequest(String url, String userId, String oldPIN, String newPIN, OnWSRequestFailureListener failureListener)
  {
    super(SimpleAPIResponse.class, url, userId, failureListener);
    this.oldPIN = oldPIN;
    this.newPIN = newPIN;
  }

  /**
   * The old PIN is passed before the new one, so swapping the constructor arguments would request
   * the reverse change.
   */
  @Override
  public JSONObject getJSONRequest() throws JSONException
  {
    return TCAPI.createPINChangeRequest(userId, oldPIN, newPIN);
  }
}
