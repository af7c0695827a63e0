/*
 * Formats product and order prices as display strings with the UK currency symbol, two decimals
 * and the product's quantity type.
 */
package com.lorrevan.util.poi.shop;

import com.lorrevan.model.poi.shop.Product;
import com.lorrevan.model.poi.shop.ProductOrder;
import com.lorrevan.util.LocalizationUtils;

public class ProductUtils {
	
	public static String buildProductPrice(Product product) {
		String ukCurrency = LocalizationUtils.getUKCurrencySymbol();
		// Rounds to cents in double arithmetic: for example, 3.456 becomes 345.6, rounds to 346
		// and gives 3.46.
		float priceRounded = (float) (Math.round(product.getPrice() * 100.0) / 100.0);
		return ukCurrency + String.format("%.2f", priceRounded) + " / " + product.getQuantityType();
	}
	
	public static String buildOrderPrice(ProductOrder order) {
		String ukCurrency = LocalizationUtils.getUKCurrencySymbol();
		// This is the line total before rounding. For example, price 1.5 times quantity 3 gives
		// 4.5, shown as 4.50 followed by the quantity and unit.
		float orderPrice = order.getProduct().getPrice() * order.getQuantity();
		float price = (float) (Math.round(orderPrice * 100.0) / 100.0);
		return ukCurrency + String.format("%.2f", price) + " / " + order.getQuantity() + " " + order.getProduct().getQuantityType();
	}

}
