/*
 * Picture reference holding one URL, mapped from JSON by @Key. Unknown JSON properties are
 * ignored.
 */
package com.lorrevan.model.poi;

import com.google.api.client.util.Key;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PictureInfo implements Serializable {
	
	@Key("url") private String url;

	/**
	 * Leaves url null, so hasUrl reports false until a URL is mapped.
	 */
	public PictureInfo() {
		
	}

	public PictureInfo(String url) {
		this.url = url;
	}

	public boolean hasUrl() {
		return this.url != null && !this.url.equals("");
	}
	public String getUrl() {
		return url;
	}
}
