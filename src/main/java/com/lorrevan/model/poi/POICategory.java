/*
 * Category node in a tree of points of interest. Each node holds subcategories and businesses, and
 * the response fills neither list. getPOICategoryById searches the tree depth-first.
 * getPopulatedPOIItems uses that search to attach each business to its category, giving a mixed
 * list of categories and businesses without a category. getAllItemsFrom returns one category's
 * direct children as a single list.
 */
package com.lorrevan.model.poi;

import android.util.Log;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

public class POICategory extends POIItem {
	
	public static final String TAG = POICategory.class.getName();
	public static final long serialVersionUID = 1L;

	/*
	 * Not mapped from the response, filled separately
	 */
	private List<POICategory> subCategories = new ArrayList<POICategory>();
	private List<POIBusiness> businesses = new ArrayList<POIBusiness>();
	
	/**
	 * Defaults to "0", so when the response omits it, hasParentCategory is true and
	 * getParentCategoryId returns 0.
	 */
	@Key("parent_id") private String parentCategoryId = "0";

	/**
	 * Depth-first search. Each category is compared before its subcategories are searched, and the
	 * first match at any depth ends the search. A null id returns null at once.
	 */
	public static POICategory getPOICategoryById(List<POICategory> list, Integer categoryId) {
		POICategory toReturn = null;

		if(categoryId != null) {
			for(POICategory d : list) {
				if(d.getId() == categoryId) {
					toReturn = d;
					break;
				}
				if(d.hasSubCategories()) {
					toReturn = getPOICategoryById(d.getSubCategories(), categoryId);
					if(toReturn != null) {
						break;
					}
				}
			}
			if(categoryId != null && toReturn == null) Log.d(TAG, "getBusinessCategoryById("+categoryId+") is returning null category");
			return toReturn;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Each business whose category is found is appended to that category's businesses. The
	 * category is added to the result unless items.contains already reports it. A business whose
	 * category is not found is added directly. For example, businesses A and B in category 3 and C
	 * in a missing category give [category 3 holding A and B, C]. Calling this again on the same
	 * categories appends the businesses a second time.
	 */
	public static List<POIItem> getPopulatedPOIItems(List<POICategory> categories, List<POIBusiness> businesses) {
		List<POIItem> items = new ArrayList<POIItem>();
		for(POIBusiness b : businesses) {
			
			POICategory c = getPOICategoryById(categories, b.getCategoryId());
			if(c != null) {
				c.addBusiness(b);
				if(!items.contains(c)) {
					items.add(c);
				}
				Log.d(TAG, "Business: "+ b.getName() + " added to category: "+ c.getName());
			}
			else {
				items.add(b);
				Log.e(TAG, "Business: "+b.toString()+" doesn't have parentCategory");
			}
		}
		
		return items;
	}

	/**
	 * Subcategories come first, then the category's own businesses. Deeper levels are not
	 * expanded.
	 */
	public static List<POIItem> getAllItemsFrom(POICategory category) {
		List<POIItem> items = new ArrayList<POIItem>();
		if(category.hasSubCategories()) {
			for(POICategory c : category.getSubCategories()) {
				items.add(c);
			}
		}
		for(POIBusiness b : category.getBusinesses()) {
			items.add(b);
		}
		return items;

	}

	private void addBusiness(POIBusiness b) {
		this.businesses.add(b);		
	}
	
	public List<POICategory> getSubCategories() {
		return subCategories;
	}
	
	public void setBusinesses(List<POIBusiness> businesses) {
		this.businesses = businesses;
	}
	
	public List<POIBusiness> getBusinesses() {
		return this.businesses;
	}
	
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("name: " + this.name + "\n");
		if(subCategories != null) {
			for(POICategory category : subCategories) {
				strBuilder.append("subcategory: " + category.toString() + "\n");
			}
		}

		return strBuilder.toString();
	}

	public boolean hasSubCategories() {
		return subCategories != null && subCategories.size() != 0;
	}
	
	public boolean hasBusinesses() {
		return businesses != null && businesses.size() != 0;
	}
	
	/**
	 * Only null or empty counts as having no parent; the default "0" counts as having one.
	 */
	public boolean hasParentCategory() {
		return parentCategoryId != null && !parentCategoryId.equals("");
	}
	
	public Integer getParentCategoryId() {
		return (parentCategoryId != null && !parentCategoryId.equals("")) ? Integer.parseInt(parentCategoryId) : null;
	}
	
	public void setParentCategoryId(int categoryId) {
		parentCategoryId = Integer.toString(categoryId);
	}
}
