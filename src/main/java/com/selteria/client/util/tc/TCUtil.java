/*
 * Returns the symbol of the UK locale's currency, as shown in the default display locale.
 */
package com.selteria.client.util.tc;

import java.util.Currency;
import java.util.Locale;

public class TCUtil {

    public static String getCurrencySign() {
        Currency currency = Currency.getInstance(Locale.UK);
        return currency.getSymbol();
    }

}
