/*
 * Data section of an API response holding the texts and links used when sharing through different
 * channels. Jackson binds each field to the exact JSON key in its annotation. Several keys differ
 * from the Java names (sharePicURL, SMStext, EMAILtext, TWtext, FBtext). A field can therefore be
 * renamed without changing the wire format, while editing an annotation changes which key is read.
 */
package com.selteria.client.model.social;

import com.lorrevan.webservice.response.SimpleAPIResponse;

import org.codehaus.jackson.annotate.JsonProperty;

public class SocialShareTexts extends SimpleAPIResponse.Data {

	@JsonProperty("shareInfoMessage")
	private String shareInfoMessage;

	@JsonProperty("sharePicURL")
	private String sharePicUrl;

	@JsonProperty("shareURL")
	private String shareUrl;

	/**
	 * Key matching is case-sensitive, so the capitalisation in these annotations must match the
	 * response exactly. A field whose key is absent stays null.
	 */
	@JsonProperty("SMStext")
	private String smsText;

	@JsonProperty("EMAILtext")
	private String emailText;

	@JsonProperty("EMAILsubject")
	private String emailSubject;

	@JsonProperty("TWtext")
	private String twText;

	@JsonProperty("FBtext")
	private String fbText;

	public String getShareInfoMessage() {
		return shareInfoMessage;
	}

	public void setShareInfoMessage(String shareInfoMessage) {
		this.shareInfoMessage = shareInfoMessage;
	}

	public String getSharePicUrl() {
		return sharePicUrl;
	}

	public void setSharePicUrl(String sharePicUrl) {
		this.sharePicUrl = sharePicUrl;
	}

	public String getSmsText() {
		return smsText;
	}

	public void setSmsText(String smsText) {
		this.smsText = smsText;
	}

	public String getEmailText() {
		return emailText;
	}

	public void setEmailText(String emailText) {
		this.emailText = emailText;
	}

	public String getEmailSubject() {
		return emailSubject;
	}

	public void setEmailSubject(String emailSubject) {
		this.emailSubject = emailSubject;
	}

	public String getTwText() {
		return twText;
	}

	public void setTwText(String twText) {
		this.twText = twText;
	}

	public String getFbText() {
		return fbText;
	}

	public void setFbText(String fbText) {
		this.fbText = fbText;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String url) {
		this.shareUrl = url;
	}
}
