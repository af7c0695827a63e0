/*
 * Requests a taxi at a map coordinate along with a special-requirement text, with the reply typed
 * as RequestTaxiAPIResponse. The LatLng is kept whole and split into latitude and longitude only
 * when getJSONRequest runs.
 */
package com.selteria.client.backend.spicerequest.taxi;

import com.google.android.gms.maps.model.LatLng;
import com.selteria.client.backend.api.taxi.RequestTaxiAPI;
import com.selteria.client.backend.api.taxi.response.RequestTaxiAPIResponse;
import com.selteria.client.backend.spicerequest.AbstractTaxiSpiceRequest;
import com.selteria.client.webservices.OnWSRequestFailureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTaxiRequest extends AbstractTaxiSpiceRequest<RequestTaxiAPIResponse>
{
  private String specialRequirement;
  private LatLng latLng;

  public RequestTaxiRequest(String url, String userId, LatLng latLng, String specialRequirement, OnWSRequestFailureListener failureListener)
  {
    super(RequestTaxiAPIResponse.class, url, userId, failureListener);
    this.specialRequirement = specialRequirement;
    this.latLng = latLng;
  }

  @Override
  public JSONObject getJSONRequest() throws JSONException
  {
    // latLng is dereferenced only here, so a null LatLng passes the constructor but throws
    // NullPointerException when the body is built. For example, a LatLng of 51.5, -0.12 reaches
    // RequestTaxiAPI as the two doubles 51.5 and -0.12.
    return RequestTaxiAPI.createJSONRequest(userId, latLng.latitude, latLng.longitude, specialRequirement);
  }

}
