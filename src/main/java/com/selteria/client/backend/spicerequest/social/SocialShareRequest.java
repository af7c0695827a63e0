/*
 * Requests social-share texts, with the reply typed as SocialShareResponse, and needs only the
 * user id held by the base class. The builder, SocialShareAPI, comes from the api.taxi package,
 * while the response type comes from api.social.
 */
package com.selteria.client.backend.spicerequest.social;

import com.selteria.client.backend.api.social.response.SocialShareResponse;
import com.selteria.client.backend.api.taxi.SocialShareAPI;
import com.selteria.client.backend.spicerequest.AbstractTaxiSpiceRequest;
import com.selteria.client.webservices.OnWSRequestFailureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialShareRequest extends AbstractTaxiSpiceRequest<SocialShareResponse>
{

  public SocialShareRequest(String url, String userId, OnWSRequestFailureListener onWSRequestFailureListener)
  {
    super(SocialShareResponse.class, url, userId, onWSRequestFailureListener);
  }

  @Override
  public JSONObject getJSONRequest() throws JSONException
  {
    // No state besides the inherited userId is read when the body is built.
    return SocialShareAPI.createSocialShareTextsAPIRequest(userId);
  }
}
