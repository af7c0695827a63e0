/*
 * Represents a product category parsed from JSON, with a parent id and a position. It also keeps
 * in-memory lists of its products and subcategories, which callers fill through addProducts and
 * addCategory. findCategoryById looks up a category in a list.
 */
package com.lorrevan.model.poi.shop;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductCategory implements Serializable {

    @Key("id")
    private Integer id;
    @Key("parent_id")
    private Integer parentId;
    @Key("pos")
    private Integer position;
    @Key("name")
    private String name;
    @Key("icon")
    private String iconUrl;
    private ArrayList<Product> products = new ArrayList<Product>();
    private ArrayList<ProductCategory> categories = new ArrayList<ProductCategory>();

    private boolean hasId() {
        return id != null;
    }

    public Integer getId() {
        return id;
    }

    public Integer getParentId() {
        return parentId;
    }

    public Integer getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void addProducts(List<Product> products) {
        this.products.addAll(products);
    }

    public static ProductCategory findCategoryById(List<ProductCategory> parentCategories, int categoryId) {
        for (ProductCategory parentCategory : parentCategories) {
            // hasId runs first because comparing a null Integer with an int would unbox it and
            // throw NullPointerException. Categories without an id are skipped, and the first
            // match wins.
            if (parentCategory.hasId() && parentCategory.getId() == categoryId) {
                return parentCategory;
            }
        }
        return null;
    }

    public void addCategory(ProductCategory productCategory) {
        categories.add(productCategory);
    }

    public ArrayList<ProductCategory> getCategories() {
        return categories;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

}
