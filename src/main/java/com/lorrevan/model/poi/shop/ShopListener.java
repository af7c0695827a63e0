/*
 * Callback for code that needs to know when a product was bought.
 */
package com.lorrevan.model.poi.shop;

public interface ShopListener {

    void onProductBought(Product product);
}
