/*
 * Requests a telephone number related to a position, with the reply typed as
 * LocationRelatedTelephoneAPIResponse. CallUsAPI builds the body from the user id and the stored
 * location when getJSONRequest runs.
 */
package com.selteria.client.backend.spicerequest.call;

import android.location.Location;

import com.selteria.client.backend.api.call.CallUsAPI;
import com.selteria.client.backend.api.call.response.LocationRelatedTelephoneAPIResponse;
import com.selteria.client.backend.spicerequest.AbstractTaxiSpiceRequest;
import com.selteria.client.webservices.OnWSRequestFailureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CallUsTelephoneRequest extends AbstractTaxiSpiceRequest<LocationRelatedTelephoneAPIResponse>
{
  /**
   * Unlike the booking requests, this is the platform's android.location.Location, so callers must
   * pass that type rather than the app's model Location.
   */
  private Location location;

  public CallUsTelephoneRequest(String url, String userId, Location location, OnWSRequestFailureListener failureListener)
  {
    super(LocationRelatedTelephoneAPIResponse.class, url, userId, failureListener);
    this.location = location;
  }

  @Override
  public JSONObject getJSONRequest() throws JSONException
  {
    return CallUsAPI.createCallUsTelephoneJSONRequest(userId, location);
  }
}
