/*
 * Requests the user's booking history, with the reply typed as BookingHistoryAPIResponse; it keeps
 * no state beyond what the base class holds.
 */
package com.selteria.client.backend.spicerequest.booking;

import com.selteria.client.backend.api.booking.BookingAPI;
import com.selteria.client.backend.api.booking.response.BookingHistoryAPIResponse;
import com.selteria.client.backend.spicerequest.AbstractTaxiSpiceRequest;
import com.selteria.client.webservices.OnWSRequestFailureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingHistoryRequest extends AbstractTaxiSpiceRequest<BookingHistoryAPIResponse>
{

  public BookingHistoryRequest(String url, String userId, OnWSRequestFailureListener failureListener)
  {
    super(BookingHistoryAPIResponse.class, url, userId, failureListener);
  }

  @Override
  public JSONObject getJSONRequest() throws JSONException
  {
    // The body is built from the inherited userId alone; nothing else on this request is read.
    return BookingAPI.createBookingHistoryJSONRequest(userId);
  }
}
