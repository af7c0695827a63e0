/*
 * Callback that reports whether a payment succeeded or failed.
 */
package com.lorrevan.model.poi.shop.listener;

public interface PaymentListener {

    void onSuccessfulPayment();

    void onUnsuccessfulPayment();
}
