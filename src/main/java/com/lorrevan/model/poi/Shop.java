/*
 * Holds a business's shop settings and catalogue, mapped from JSON. Payment and delivery flags are
 * ints in which 1 means available. The shop also carries product and category lists.
 * arrangeCategoriesHierarchy nests categories under parents found in the list.
 * arrangeProductsInCategories gives each category in topCategories its products by category id, so
 * calling it after the hierarchy step reaches only the categories left on top. A ShopCart is
 * created with each Shop.
 */
package com.lorrevan.model.poi;

import com.lorrevan.fragment.poi.business.ShopCart;
import com.lorrevan.model.poi.shop.Product;
import com.lorrevan.model.poi.shop.ProductCategory;
import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Shop implements Serializable {

	/**
	 * Only 1 means available; any other value reads false.
	 */
	@Key("payOnDelivery") private int availablePaymentOnDelivery;
	@Key("payOnPickup") private int availablePaymentAtShop;
	
	@Key("paymentMethodDelivery") private ArrayList<String> paymentMethodsOnDelivery;
	@Key("paymentMethodPickup") private ArrayList<String> paymentMethodsAtShop;

	@Key("delivery") private int deliveryAvailable;
	@Key("deliveryCost") private float deliveryCost; 
	@Key("deliveryMinimumOrderAmount") private float deliveryMinimumOrderAmount; 

	@Key("products") private ArrayList<Product> products = new ArrayList<Product>();
	@Key("categories") private ArrayList<ProductCategory> topCategories = new ArrayList<ProductCategory>();
	
	/**
	 * Created with every Shop instance and returned as-is by getCart, so all callers work on the
	 * same cart for this shop.
	 */
	private ShopCart cart = new ShopCart();

	
	public Shop() {

	}

	public boolean hasProducts() {
		return this.products != null && !this.products.isEmpty();
	}

	public ArrayList<Product> getProducts() {
		return products;
	}
	
	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}
	
	public float getDeliveryCost() {
		return deliveryCost;
	}

	public void setDeliveryCost(float deliveryCost) {
		this.deliveryCost = deliveryCost;
	}

	public boolean isDeliveryAvailable() {
		return this.deliveryAvailable == 1;
	}
	
	public float getDeliveryMinimumOrderAmount() {
		return deliveryMinimumOrderAmount;
	}

	public ArrayList<ProductCategory> getTopCategories() {
		return topCategories;
	}
	
	public boolean hasCategories() {
		return !this.topCategories.isEmpty();
	}
	
	/**
	 * Each call appends products again to the same categories; there is no check for products
	 * already added.
	 */
	public void arrangeProductsInCategories() {
		for(ProductCategory cat : this.topCategories) {
			ArrayList<Product> ps = Product.findAllProductsBy(this.products, cat.getId());
			cat.addProducts(ps);
		}
	}
	
	// categories whose parent is in the list move under it, the rest stay on top
	public void arrangeCategoriesHierarchy() {
		// Parents are looked up in the list being iterated, not in the new one, so a child still
		// attaches to a parent that is itself nested. For example, take 1 with no parent in the
		// list, 2 with parent 1, and 3 with parent 2. Then 2 goes under 1, 3 goes under 2, and
		// only 1 stays on top.
		ArrayList<ProductCategory> tempTopCategories = new ArrayList<ProductCategory>();

		for(ProductCategory cat : this.topCategories) {
			ProductCategory parentCategory = ProductCategory.findCategoryById(this.topCategories, cat.getParentId());
			if( parentCategory != null) {
				parentCategory.addCategory(cat);
			}
			else {
				tempTopCategories.add(cat);
			}
		}
		this.topCategories = tempTopCategories;
	}

	public ArrayList<Product> findProductsWithoutCategory() {
		// Collects products carrying the NO_CATEGORY_ID marker first, then those with a null
		// category id. The result is empty when there are no products.
		ArrayList<Product> result = new ArrayList<Product>();
		if(this.products != null && !this.products.isEmpty()) {
			result.addAll( Product.findAllProductsBy(this.products, Product.NO_CATEGORY_ID) );
			result.addAll( Product.findAllProductsBy(this.products, null) );// null category id
		}
		return result;
	}
	
	public boolean isAvailablePaymentOnDelivery() {
		return this.availablePaymentOnDelivery == 1;
	}

	public boolean isAvailablePaymentAtShop() {
		return this.availablePaymentAtShop == 1;
	}

	public ArrayList<String> getPaymentMethodsAtShop() {
		return this.paymentMethodsAtShop;
	}

	public ArrayList<String> getPaymentMethodsOnDelivery() {
		return this.paymentMethodsOnDelivery;
	}

	public ShopCart getCart() {
		return cart;
	}
}
