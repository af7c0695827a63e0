/*
 * Cancels one booking, identified by an integer id, and expects a MessageAPIResponse in return.
 * The id is stored at construction and combined with the user id when the JSON body is built.
 */
package com.selteria.client.backend.spicerequest.booking;

import com.lorrevan.webservice.response.MessageAPIResponse;
import com.selteria.client.backend.api.booking.BookingAPI;
import com.selteria.client.backend.spicerequest.AbstractTaxiSpiceRequest;
import com.selteria.client.webservices.OnWSRequestFailureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelBookingRequest extends AbstractTaxiSpiceRequest<MessageAPIResponse>
{

  /**
   * Because this is a primitive int it can never be null; it is passed unchanged to BookingAPI.
   */
  private int bookingId;

  public CancelBookingRequest(String url, String userId, int bookingId, OnWSRequestFailureListener failureListener)
  {
    super(MessageAPIResponse.class, url, userId, failureListener);
    this.bookingId = bookingId;
  }

  @Override
  public JSONObject getJSONRequest() throws JSONException
  {
    return BookingAPI.createCancelBookingJSONRequest(userId, bookingId);
  }
}
