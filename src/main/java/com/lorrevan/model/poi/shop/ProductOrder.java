/*
 * Pairs a product with a float quantity in the cart.
 */
package com.lorrevan.model.poi.shop;

import java.io.Serializable;

/**
 * A product put in the shop cart, with its ordered quantity.
 */
public class ProductOrder implements Serializable {

    private Product product;

    private float quantity;

    public ProductOrder(Product product, float quantity) {
        this.product = product;
        this.quantity = quantity;
    }

    public Product getProduct() {
        return product;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    /**
     * Neither change is bounded: taking 1.5 from a quantity of 1.0 leaves -0.5, so callers keep
     * the range themselves.
     */
    public void increaseQuantity(float amount) {
        this.quantity += amount;
    }

    public void decreaseQuantity(float amount) {
        this.quantity -= amount;
    }
}
