/*
 * Looks up addresses for a postcode string, with the reply typed as
 * PostcodeRelatedAddressesAPIResponse, the same type that LocationRelatedAddressesRequest uses.
 */
package com.selteria.client.backend.spicerequest.booking;

import com.selteria.client.backend.api.booking.BookingAPI;
import com.selteria.client.backend.api.booking.response.PostcodeRelatedAddressesAPIResponse;
import com.selteria.client.backend.spicerequest.AbstractTaxiSpiceRequest;
import com.selteria.client.webservices.OnWSRequestFailureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PostcodeRelatedAddressesRequest extends AbstractTaxiSpiceRequest<PostcodeRelatedAddressesAPIResponse>
{
  /**
   * The postcode is stored exactly as given: no trimming, case change or empty check happens here
   * before BookingAPI receives it.
   */
  private String postcode;

  public PostcodeRelatedAddressesRequest(String url, String userId, String postcode, OnWSRequestFailureListener failureListener)
  {
    super(PostcodeRelatedAddressesAPIResponse.class, url, userId, failureListener);
    this.postcode = postcode;
  }

  @Override
  public JSONObject getJSONRequest() throws JSONException
  {
    return BookingAPI.createPostcodeLookupJSONRequest(userId, postcode);
  }

}
