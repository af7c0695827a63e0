/*
 * Describes a shop product as parsed from JSON: name, description, price, image URLs, an optional
 * category and order limits. Two static helpers search product lists, one by id and one by
 * category, where a null category id stands for uncategorised products.
 */
package com.lorrevan.model.poi.shop;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Product implements Serializable {
    public static final Integer NO_CATEGORY_ID = 0;

    @Key("id")
    private int id;
    @Key("name")
    private String name;
    @Key("description")
    private String description;
    @Key("price")
    private float price;
    @Key("icon")
    private String iconUrl;
    @Key("picture")
    private String pictureUrl;
    /**
     * Boxed so a product without a category can be told apart from one that has a category id;
     * null means uncategorised.
     */
    @Key("categoryID") //integer
    private Integer categoryId;
    @Key("quantityTypeName")
    private String quantityType;
    @Key("minQuantity")
    private int minQuantity;
    @Key("maxQuantity")
    private int maxQuantity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public boolean hasIconUrl() {
        return iconUrl != null && !iconUrl.equals("");
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public boolean hasPictureUrl() {
        return pictureUrl != null && !pictureUrl.equals("");
    }

    /**
     * Returns the first product whose id matches, or null when none does or the list is empty.
     */
    public static Product getProductById(List<Product> products, int id) {
        for (Product product : products) {
            if (product.getId() == id) {
                return product;
            }
        }
        return null;
    }

    public int getMinQuantity() {
        return minQuantity;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    /**
     * A limit of 0, which is also the value when the JSON omits it, counts as no limit;
     * hasMaxQuantityOrder follows the same rule.
     */
    public boolean hasMinQuantityOrder() {
        return minQuantity != 0;
    }

    public boolean hasMaxQuantityOrder() {
        return maxQuantity != 0;
    }

    public String getQuantityType() {
        return quantityType;
    }

    /**
     * A null categoryId keeps only products without a category; otherwise it keeps only products
     * with that exact id. For example, categoryId 3 keeps products in category 3 and drops both
     * other categories and uncategorised products, preserving the order of allProducts.
     */
    public static ArrayList<Product> findAllProductsBy(ArrayList<Product> allProducts, Integer categoryId) {
        ArrayList<Product> resultProducts = new ArrayList<Product>();

        for (Product product : allProducts) {
            // The values are compared with intValue because == on two Integer objects compares
            // references, not values.
            if ((product.hasCategoryId() && categoryId != null)
                    && product.getCategoryId().intValue() == categoryId.intValue()) {
                resultProducts.add(product);
            } else if (!product.hasCategoryId() && categoryId == null) {
                resultProducts.add(product);
            }
        }
        return resultProducts;
    }

    private boolean hasCategoryId() {
        return categoryId != null;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
