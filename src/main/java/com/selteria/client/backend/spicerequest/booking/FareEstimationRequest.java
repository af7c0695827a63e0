/*
 * Asks for a fare estimate for a Booking, with the reply typed as FareEstimationAPIResponse. It
 * has the same constructor shape and stored state as BookTaxiRequest, and differs only in the
 * response type and the BookingAPI builder it calls.
 */
package com.selteria.client.backend.spicerequest.booking;

import com.selteria.client.backend.api.booking.BookingAPI;
import com.selteria.client.backend.api.booking.response.FareEstimationAPIResponse;
import com.selteria.client.backend.spicerequest.AbstractTaxiSpiceRequest;
import com.selteria.client.model.booking.Booking;
import com.selteria.client.webservices.OnWSRequestFailureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class FareEstimationRequest extends AbstractTaxiSpiceRequest<FareEstimationAPIResponse>
{
  private Booking booking;

  public FareEstimationRequest(String url, String userId, Booking booking, OnWSRequestFailureListener failureListener)
  {
    super(FareEstimationAPIResponse.class, url, userId, failureListener);
    this.booking = booking;
  }

  /**
   * The body is built from the Booking at call time, so a Booking edited after construction is
   * estimated in its edited form.
   */
  @Override
  public JSONObject getJSONRequest() throws JSONException
  {
    return BookingAPI.createFareEstimationJSONRequest(userId, booking);
  }
}
