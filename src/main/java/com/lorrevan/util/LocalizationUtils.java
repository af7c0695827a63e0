/*
 * Formats prices with the UK currency symbol, either keeping a price string as given or rounding a
 * float to two decimals, so 3.5f gives the symbol followed by 3.50.
 */
package com.lorrevan.util;

import java.util.Currency;
import java.util.Locale;

public class LocalizationUtils {

	/*
	 * UK Currency utils
	 */
	public static String getUKCurrencySymbol() {
		return Currency.getInstance(Locale.UK).getSymbol();
	}
	
	public static String printWithUKCurrencySymbol(String price) {
		return String.format("%s%s", getUKCurrencySymbol(), price);
	}
	
	public static String printWithUKCurrencySymbol(float price) {
		return String.format("%s%.2f", getUKCurrencySymbol(), price);
	}

}
