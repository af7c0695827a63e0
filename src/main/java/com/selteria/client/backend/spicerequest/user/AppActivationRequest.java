/*
 * Spice request that sends an activation code and parses the reply into SimpleAPIResponse. The
 * superclass holds the URL, user id and failure listener, and this class builds the JSON body.
 */
package com.selteria.client.backend.spicerequest.user;

import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.selteria.client.backend.api.user.AppActivationAPI;
import com.selteria.client.backend.spicerequest.AbstractTaxiSpiceRequest;
import com.selteria.client.webservices.OnWSRequestFailureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AppActivationRequest extends AbstractTaxiSpiceRequest<SimpleAPIResponse>
{
  private String activationCode;

  public AppActivationRequest(String url, String userId, String activationCode, OnWSRequestFailureListener failureListener)
  {
    super(SimpleAPIResponse.class, url, userId, failureListener);
    this.activationCode = activationCode;
  }

  @Override
  public JSONObject getJSONRequest() throws JSONException
  {
    // The activation code comes first and the user id second here, the reverse of the order the
    // other request builders take.
    return AppActivationAPI.createActivationRequest(activationCode, userId);
  }
}
