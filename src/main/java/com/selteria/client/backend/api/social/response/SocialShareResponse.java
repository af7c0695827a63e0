/*
 * Its getData override returns SocialShareTexts, which the language allows only because that type
 * extends the base Data.
 */
package com.selteria.client.backend.api.social.response;

import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.selteria.client.model.social.SocialShareTexts;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply to SOCIAL_SHARE_TEXTS: its data holds the fields of {@link SocialShareTexts}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocialShareResponse extends SimpleAPIResponse {

	@JsonProperty("data")
	private SocialShareTexts socialShareTexts;

	@Override
	public SocialShareTexts getData() {
		return socialShareTexts;
	}

	/**
	 * Returns the same object as getData, typed without a cast.
	 */
	public SocialShareTexts getSocialShareTexts() {
		return socialShareTexts;
	}
}
