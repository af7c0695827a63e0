/*
 * Holds one past shop order as parsed from JSON: its id, number, date, total, shop name, status
 * and the products ordered. The @Key names give the JSON field that fills each member, and the has
 * methods let callers check a field before using it. Each ordered product is a ProductOrder, which
 * is a Product plus the quantity bought.
 */
package com.lorrevan.model.poi.shop;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped by Jackson instead of failing the parse, so extra fields in
 * the response do no harm.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderHistory implements Serializable {

    public static final String TAG = OrderHistory.class.getName();

    @Key("orderID")
    private Integer id;

    @Key("orderNo")
    private String no;

    @Key("orderDate")
    private String orderDate;

    @Key("orderTotal")
    private Float orderTotal;

    @Key("shopName")
    private String shopName;

    @Key("status")
    private String status;

    /**
     * Starts as an empty list so getProductOrders returns a list even when the JSON has no
     * products key, though setProductOrders may still replace it with null.
     */
    @Key("products")
    private List<ProductOrder> productOrders = new ArrayList<ProductOrder>();

    public void setId(Integer id) {
        this.id = id;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDate(String date) {
        this.orderDate = date;
    }

    public void setProductOrders(List<ProductOrder> productOrders) {
        this.productOrders = productOrders;
    }

    public Float getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(Float orderTotal) {
        this.orderTotal = orderTotal;
    }

    /**
     * A null status and an empty one both count as missing; hasNo and hasOrderDate use the same
     * rule.
     */
    public boolean hasStatus() {
        return (status != null && !status.equals(""));
    }

    public boolean hasNo() {
        return (no != null && !no.equals(""));
    }

    public boolean hasOrderId() {
        return id != null;
    }

    public Integer getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public String getShopName() {
        return shopName;
    }

    public String getStatus() {
        return status;
    }

    /**
     * False for a null list as well as an empty one.
     */
    public boolean hasProductOrders() {
        return productOrders != null && !productOrders.isEmpty();
    }

    public List<ProductOrder> getProductOrders() {
        return productOrders;
    }

    public boolean hasOrderDate() {
        return (orderDate != null && !orderDate.equals(""));
    }

    public String getOrderDate() {
        return orderDate;
    }

    public static class ProductOrder extends Product {

        @Key("quantity")
        private Float quantity;

        public Float getQuantity() {
            return quantity;
        }

        public void setQuantity(Float quantity) {
            this.quantity = quantity;
        }
    }
}
