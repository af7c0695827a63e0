/*
 * Sends a language string for the user and expects a MessageAPIResponse; LocaleAPI builds the body
 * from the user id and that language.
 */
package com.selteria.client.backend.spicerequest.locale;

import com.lorrevan.webservice.response.MessageAPIResponse;
import com.selteria.client.backend.api.locale.LocaleAPI;
import com.selteria.client.backend.spicerequest.AbstractTaxiSpiceRequest;
import com.selteria.client.webservices.OnWSRequestFailureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LocaleRequest extends AbstractTaxiSpiceRequest<MessageAPIResponse>
{
  /**
   * The field is package-private rather than private, so other classes in this package can read or
   * change it before getJSONRequest runs.
   */
  String language;

  public LocaleRequest(String url, String userId, String language, OnWSRequestFailureListener onWSRequestFailureListener)
  {
    super(MessageAPIResponse.class, url, userId, onWSRequestFailureListener);
    this.language = language;
  }

  @Override
  public JSONObject getJSONRequest() throws JSONException
  {
    return LocaleAPI.createLocaleJSONRequest(userId, language);
  }

}
