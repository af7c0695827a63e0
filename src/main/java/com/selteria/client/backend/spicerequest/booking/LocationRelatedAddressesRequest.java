/*
 * Looks up addresses related to a model Location. It reuses PostcodeRelatedAddressesAPIResponse as
 * the reply type, so callers parse the result the same way as a postcode lookup.
 */
package com.selteria.client.backend.spicerequest.booking;

import com.selteria.client.backend.api.booking.BookingAPI;
import com.selteria.client.backend.api.booking.response.PostcodeRelatedAddressesAPIResponse;
import com.selteria.client.backend.spicerequest.AbstractTaxiSpiceRequest;
import com.selteria.client.model.Location;
import com.selteria.client.webservices.OnWSRequestFailureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationRelatedAddressesRequest extends AbstractTaxiSpiceRequest<PostcodeRelatedAddressesAPIResponse>
{
  /**
   * This is the app's own com.selteria.client.model.Location, not the Android Location that
   * CallUsTelephoneRequest takes.
   */
  private Location location;

  public LocationRelatedAddressesRequest(String url, String userId, Location location, OnWSRequestFailureListener failureListener)
  {
    super(PostcodeRelatedAddressesAPIResponse.class, url, userId, failureListener);
    this.location = location;
  }

  /**
   * JSON construction is left to BookingAPI, and any JSONException it raises propagates to the
   * caller.
   */
  @Override
  public JSONObject getJSONRequest() throws JSONException
  {
    return BookingAPI.createLocationRelatedAddressesLookupJSONRequest(userId, location);
  }
}
