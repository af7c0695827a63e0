/*
 * Serializable base of the city guide items, filled by google-http-client from the keys id, name,
 * icon and pos.
 */
package com.lorrevan.model.poi;

import com.google.api.client.util.Key;

import java.io.Serializable;

/**
 * Common part of the city guide items: categories, businesses and regions.
 */
public class POIItem implements Serializable {

	/**
	 * Kept fixed so saved items still read back while the fields stay compatible.
	 */
	public static final long serialVersionUID = 1L;

	@Key("id")
	protected int id;
	@Key("name")
	protected String name;
	@Key("icon")
	private String iconUrl;
	/**
	 * An Integer rather than an int, so a reply without pos leaves it null instead of 0.
	 */
	@Key("pos")
	private Integer position;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * False for both null and the empty string.
	 */
	public boolean hasName() {
		return name != null && !name.equals("");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean hasIconUrl() {
		return iconUrl != null && !iconUrl.equals("");
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}
}
