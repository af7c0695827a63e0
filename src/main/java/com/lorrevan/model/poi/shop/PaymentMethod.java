/*
 * Constants for payment method codes, and a check whether a given code appears in a list of
 * available codes.
 */
package com.lorrevan.model.poi.shop;

import java.util.List;

public class PaymentMethod {
	
	public static final String PAY_PAL = "CC";
	
	public static final String CASH = "CASH";
	
	/**
	 * Calls equals on each list entry, so a null supportedPayment gives false while a null entry
	 * throws.
	 */
	public static boolean isAvailable(String supportedPayment, List<String> availablePaymentMethods) {
		for (String currentPaymentMethod : availablePaymentMethods) {
			if (currentPaymentMethod.equals(supportedPayment)) {
				return true;
			}
		}
		return false;
	}
}
