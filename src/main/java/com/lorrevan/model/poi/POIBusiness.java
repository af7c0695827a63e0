/*
 * Holds one point-of-interest business, filled from a JSON response through its @Key fields.
 * Coordinates and the category id are kept as strings and parsed only when read. The shop and
 * subscription flags are Integers that read as booleans and are written back as 1 or 0. The detail
 * fields can be copied out to a POIBusinessDetails or replaced from one. The Shop object is not
 * filled from the response and must be attached with setShop before hasFunctionalShop can return
 * true.
 */
package com.lorrevan.model.poi;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class POIBusiness extends POIItem implements Serializable {
	
	public final static String TAG = POIBusiness.class.getName();
	
	public static final long serialVersionUID = 1L;
	
	@Key("category_id")
	private String categoryId;
	@Key("email") 
	private String email;
	@Key("geo_lat") 
	private String geoLat;
	@Key("geo_lng") 
	private String geoLng;
	@Key("tel") 
	private String phone;
	@Key("shop") 
	private Integer hasShop;
	@Key("description") 
	private String htmlDescription;
	@Key("news") 
	private String news;
	@Key("pictures") 
	private List<PictureInfo> pictureInfos;
	@Key("subscribed") 
	private Integer subscribed = 0;
	@Key("address")
	private String address = "";
	
	/*
	 * Not mapped from the response, set separately
	 */
	private Shop shop;
	
	public boolean hasAddress() {
		return address != null && !address.equals("");
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Parses both coordinate strings on every call. Returns null when either string is missing or
	 * is not a number, and logs a parse failure with the business id. For example, "45.1" with
	 * "abc" gives null.
	 */
	public LatLng getLatLng() {
		LatLng latLng = null;
		
		try {
			if( this.geoLat != null && this.geoLng != null) {
				double lat = Double.parseDouble(this.geoLat);
				double lng = Double.parseDouble(this.geoLng);
				latLng = new LatLng(lat, lng);
			}
		}
		catch(NumberFormatException ne) {
			Log.w(TAG, "[getLatLng()], business id: " + this.id+"\n"+ne.getMessage());
		}
		return latLng;
	}
	/**
	 * A null argument leaves the stored latitude as it was instead of clearing it.
	 */
	public void setGeoLat(Double geoLat) {
		if(geoLat != null) this.geoLat = Double.toString(geoLat);
	}
	/**
	 * Runs the full parse, so a malformed coordinate counts as absent.
	 */
	public boolean hasLatLng() {
		return this.getLatLng()!=null;
	}	
	public void setGeoLng(Double geoLng) {
		if(geoLng != null) this.geoLng = Double.toString(geoLng);
	}
	
	/**
	 * Linear search that returns the first business whose id matches, or null if none does.
	 */
	public static POIBusiness findBusinessById(List<POIBusiness> businesses, int businessId) {
		POIBusiness toReturn = null;
		for(POIBusiness b : businesses) {
			if(b.getId() == businessId) {
				toReturn = b;
				break;
			}
		}
		return toReturn;
	}

	@Override
	public String toString() {
		// Gives the id and then the name, each followed by a comma and a space, for example "12,
		// Bakery, ".
		String result = this.id+", ";
		result += this.name+", ";
		return result;
	}

	public boolean hasShop() {
		// Only the value 1 means a shop; null, 0 or any other number reads false.
		return this.hasShop != null && this.hasShop == 1;
	}
	public void setShop(Shop shop) {
		this.shop = shop;
	}
	public Shop getShop() {
		return this.shop;
	}
	public void setHasShop(boolean hasShop) {
		this.hasShop = (hasShop)?1:0;
	}
	/**
	 * Unlike hasShop, which reads the response flag, this checks whether a Shop object has been
	 * attached through setShop.
	 */
	public boolean hasShopObject() {
		return this.shop != null;
	}
	public boolean hasCategory() {
		return this.categoryId != null && !this.categoryId.equals("");
	}
	public Integer getCategoryId() {
		// Null or empty gives null. A non-numeric string throws NumberFormatException from
		// Integer.parseInt.
		return (this.categoryId != null && !this.categoryId.equals("")) ? Integer.parseInt(this.categoryId) : null;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = Integer.toString(categoryId);
	}
	public String getEmail() {
		return email;
	}
	public String getPhone() {
		return phone;
	}
	
	public boolean hasHtmlDescription() {
		return htmlDescription != null && !htmlDescription.equals("");
	}
	public String getHtmlDescription() {
		return htmlDescription;
	}
	
	public boolean hasNews() {
		return news != null && !news.equals("");
	}
	public String getNews() {
		return news;
	}
	public boolean isSubscribed() {
		return this.subscribed == 1;
	}
	
	public boolean hasPictureInfos() {
		return pictureInfos != null && !pictureInfos.isEmpty();
	}
	public List<PictureInfo> getPictureInfos() {
		return pictureInfos;
	}
	
	public void setPictureInfos(List<PictureInfo> pictureInfos) {
		this.pictureInfos = pictureInfos;
	}
	
	public boolean hasEmail() {
		return email != null && !email.equals("");
	}
	public void setEmail(String email) {
		this.email = email;
	}
	
	public boolean hasPhone() {
		return phone != null && !phone.equals("");
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setHtmlDescription(String htmlDescription) {
		this.htmlDescription = htmlDescription;
	}
	
	public void setNews(String news) {
		this.news = news;
	}
	public void setSubscribed(boolean subscribed) {
		this.subscribed = (subscribed) ? 1:0;
	}
	
	/**
	 * Builds a new details object from the current fields. The picture list is passed by
	 * reference, so both objects share it.
	 */
	public POIBusinessDetails getDetails() {
		POIBusinessDetails details = new POIBusinessDetails();
		details.setAddress( this.address );
		details.setEmail( this.email );
		details.setHtmlDescription(this.htmlDescription);
		details.setNews(this.news);
		details.setSubscribed(isSubscribed());
		details.setPictureInfos(getPictureInfos());
		details.setPhone(this.phone);
		return details;
	}
	
	/**
	 * Overwrites every detail field from the given object, nulls included. The category,
	 * coordinates and shop are left untouched.
	 */
	public void setDetails(POIBusinessDetails details) {
		this.address = details.getAddress();
		this.subscribed = details.isSubscribed()?1:0;
		this.email = details.getEmail();
		this.phone = details.getPhone();
		this.htmlDescription = details.getHtmlDescription();
		this.news = details.getNews();
		this.pictureInfos = details.getPictureInfos();
	}
	
	public boolean hasFunctionalShop() {
		// True only when a Shop is attached and that shop has at least one product.
		return this.hasShopObject() && this.shop.hasProducts();
	}
}
