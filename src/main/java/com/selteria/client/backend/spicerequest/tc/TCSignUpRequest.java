/*
 * Spice request for a sign-up with a PIN, whose reply is parsed into the plain SimpleAPIResponse.
 * The superclass gets the URL, user id and failure listener, and this class supplies the body.
 */
package com.selteria.client.backend.spicerequest.tc;

import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.selteria.client.backend.api.tc.TCAPI;
import com.selteria.client.backend.spicerequest.AbstractTaxiSpiceRequest;
import com.selteria.client.webservices.OnWSRequestFailureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class TCSignUpRequest extends AbstractTaxiSpiceRequest<SimpleAPIResponse>
{
  private String pin;

  public TCSignUpRequest(String url, String userId, String pin, OnWSRequestFailureListener failureListener)
  {
    super(SimpleAPIResponse.class, url, userId, failureListener);
    this.pin = pin;
  }

  @Override
  public JSONObject getJSONRequest() throws JSONException
  {
    // The body is built from the inherited userId and the stored PIN.
    return TCAPI.createSignUpRequest(userId, pin);
  }
}
