/*
 * Holds the descriptive part of a business, mapped from JSON by @Key: address, phone, email, HTML
 * description, news, pictures and the subscription flag. It is exchanged with POIBusiness through
 * that class's getDetails and setDetails. The subscription is stored as an Integer, and only 1
 * counts as subscribed.
 */
package com.lorrevan.model.poi;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class POIBusinessDetails implements Serializable {

	public static final String TAG = POIBusinessDetails.class.getName();

	public static final long serialVersionUID = 1L;
	
	@Key("address")
	private String address;
	/**
	 * Null until it is mapped or set; isSubscribed treats null as not subscribed.
	 */
	@Key("subscribed")
	private Integer subscribed;
	@Key("tel")
	private String phone;
	@Key("email")
	private String email;
	@Key("description")
	private String htmlDescription;
	@Key("news")
	private String news;
	@Key("pictures")
	private List<PictureInfo> picturesInfos = new ArrayList<PictureInfo>();

	
	public boolean isSubscribed() {
		return this.subscribed != null && this.subscribed == 1;
	}
	public boolean hasAddress() {
		return address != null && !address.equals("");
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public boolean hasHtmlDescription() {
		return this.htmlDescription != null && !this.htmlDescription.equals("");
	}
	public String getHtmlDescription() {
		return htmlDescription;
	}
	public void setHtmlDescription(String htmlDescription) {
		this.htmlDescription = htmlDescription;
	}
	public void setNews(String news) {
		this.news = news;
	}
	
	public String getNews() {
		return news;
	}
	
	public boolean hasNews() {
		return news != null && !news.equals("");
	}
	public boolean hasPhone() {
		return phone != null && !phone.equals("");
	}
	public boolean hasEmail() {
		return email != null && !email.equals("");
	}
	
	public boolean hasPictures() {
		// False for a null list as well as an empty one.
		return picturesInfos != null && picturesInfos.size() != 0;
	}	
	
	public List<PictureInfo> getPictureInfos() {
		return picturesInfos;
	}
	public void setPictureInfos(List<PictureInfo> pictureInfos) {
		this.picturesInfos = pictureInfos;
	}
	
	public void addPictureInfo(PictureInfo picInfo) {
		this.picturesInfos.add(picInfo);
	}
	public void setSubscribed(boolean subscribed) {
		// Stores 1 or 0 so the value matches the form the response uses.
		this.subscribed = (subscribed) ? 1 : 0;
		
	}
	
	@Override
	public String toString() {
		// Prints only the address and the raw subscribed value. A new, unfilled object prints
		// "address: null" and "subscribed: null" on two lines.
		StringBuffer sb = new StringBuffer();
		sb.append("address: "+ this.address+"\n");
		sb.append("subscribed: "+this.subscribed);
		return sb.toString();
	}
}
