/*
 * Spice request for registering a user, whose reply is parsed into UserRegistrationAPIResponse.
 * The superclass receives the URL, user id and failure listener, and this class supplies the JSON
 * body.
 */
package com.selteria.client.backend.spicerequest.user;

import com.selteria.client.backend.api.user.RegistrationAPI;
import com.selteria.client.backend.api.user.UserRegistrationAPIResponse;
import com.selteria.client.backend.spicerequest.AbstractTaxiSpiceRequest;
import com.selteria.client.webservices.OnWSRequestFailureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegistrationRequest extends AbstractTaxiSpiceRequest<UserRegistrationAPIResponse>
{
  private String firstname;
  private String phone;

  public UserRegistrationRequest(String url, String userId, String firstname, String phone, OnWSRequestFailureListener failureListener)
  {
    super(UserRegistrationAPIResponse.class, url, userId, failureListener);
    this.firstname = firstname;
    this.phone = phone;
  }

  @Override
  public JSONObject getJSONRequest() throws JSONException
  {
    // The body is built from the first name and phone alone; the user id reaches only the
    // superclass.
    return RegistrationAPI.createRegisterRequest(firstname, phone);
  }
}
