/*
 * Name, mobile, address and delivery choice of an order, bound to the reply keys by
 * google-http-client and kept serializable.
 */
package com.lorrevan.model.poi.shop;

import com.google.api.client.util.Key;

import java.io.Serializable;

/**
 * Details an order is delivered or collected with. The keys are those the
 * order (SP_ORDER) sends, under which the last ones are fetched back
 * (SP_FETCH_DELIVERY_INFO).
 */
public class DeliveryInfo implements Serializable {

    @Key("clientFirstname")
    private String firstname;
    @Key("clientLastname")
    private String lastname;
    @Key("clientMobile")
    private String phone;
    @Key("clientAddress")
    private String address;

    private boolean withHomeDelivery;

    /**
     * Each has method treats null and the empty string alike as absent, so a form field left blank
     * counts as missing.
     */
    public boolean hasFirstname() {
        return firstname != null && !firstname.equals("");
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public boolean hasLastname() {
        return lastname != null && !lastname.equals("");
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public boolean hasPhone() {
        return phone != null && !phone.equals("");
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public boolean isWithHomeDelivery() {
        return withHomeDelivery;
    }

    public void setWithHomeDelivery(boolean withHomeDelivery) {
        this.withHomeDelivery = withHomeDelivery;
    }
}
