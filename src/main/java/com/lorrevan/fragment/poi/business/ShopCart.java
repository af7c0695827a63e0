/*
 * Holds the product orders of a cart, plus a delivery cost and a delivery-available flag. It is
 * Serializable so it can be passed in Bundles and Intents. Product and total costs are recomputed
 * from the orders on each call rather than stored.
 */
package com.lorrevan.fragment.poi.business;

import com.lorrevan.model.poi.shop.ProductOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCart implements Serializable {

    private List<ProductOrder> orders = new ArrayList<>();

    private float deliveryCost;

    private boolean deliveryAvailable;

    public void addOrder(ProductOrder order) {
        orders.add(order);
    }

    public List<ProductOrder> getOrders() {
        return orders;
    }

    /**
     * Replaces the list by reference; passing null makes hasOrders and the cost methods throw
     * NullPointerException.
     */
    public void setOrders(List<ProductOrder> orders) {
        this.orders = orders;
    }

    public boolean hasOrders() {
        return !orders.isEmpty();
    }

    public float getDeliveryCost() {
        return deliveryCost;
    }

    public void setDeliveryCost(float deliveryCost) {
        this.deliveryCost = deliveryCost;
    }

    /**
     * Adds deliveryCost whatever deliveryAvailable says.
     */
    public float getTotalOrderCost() {
        return getProductCost() + deliveryCost;
    }

    /**
     * Sums price times quantity, for example 2.5 × 3 + 4 × 1 = 11.5; an empty cart gives 0.
     */
    public float getProductCost() {
        float cost = 0;
        for (ProductOrder order : orders) {
            cost += order.getProduct().getPrice() * order.getQuantity();
        }
        return cost;
    }

    public boolean isDeliveryAvailable() {
        return deliveryAvailable;
    }

    public void setDeliveryAvailable(boolean deliveryAvailable) {
        this.deliveryAvailable = deliveryAvailable;
    }

}
