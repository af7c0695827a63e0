/*
 * Interface holding the PayPal payment settings: an environment selector, an app id, and the
 * checkout, success and cancel page addresses the payment flow uses.
 */
package com.lorrevan.config.backend;

public interface APIConstants {
    /*
    * Paypal related
    */
    public static final int PAYPAL_ENVIRONMENT = 0;
    public static final String PAYPAL_APP_ID = "YOUR_PAYPAL_APP_ID";
    public static final String PAYPAL_URL = "http://payments.example/shop/paypal.php";
    public static final String PAYPAL_URL_SUCCESS = "http://payments.example/shop/paypal_success.php";
    public static final String PAYPAL_URL_CANCEL = "http://payments.example/shop/cancel.php";

}
