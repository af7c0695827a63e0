/*
 * Shows one product and lets the user add a chosen quantity of it to a cart that is stored in the
 * database under the pair of businessId and product id. orderInCart is an in-memory copy of the
 * stored quantity for this product. The add button's enabled state and the price text are both
 * derived from orderInCart. After each selection the code writes to the database first, reads the
 * quantity back into orderInCart, and only then refreshes the button and the text, so the views
 * always reflect the stored value.
 */
package com.lorrevan.activity.poi.shop;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevan.R;
import com.lorrevan.db.DatabaseHelper;
import com.lorrevan.fragment.poi.business.shop.OrderQuantitySelectionDialog;
import com.lorrevan.model.poi.shop.Product;
import com.lorrevan.model.poi.shop.ProductOrder;
import com.lorrevan.util.SimpleImageLoader;
import com.lorrevan.util.poi.shop.ProductUtils;

public class ProductDetailsActivity extends FragmentActivity {

	public static final String TAG = ProductDetailsActivity.class.getName();

	private Product product;
	private ProductOrder orderInCart;
	private int businessId;

	private Button addToCartButton;

	private DatabaseHelper dbHelper;

	private View.OnClickListener addToCartButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialog receives the product together with the current cart order for that
			// product.
			final OrderQuantitySelectionDialog quantitySelectionDialog = OrderQuantitySelectionDialog.newInstance(product, orderInCart);
			quantitySelectionDialog.setQuantitySelectionListener(new OrderQuantitySelectionDialog.QuantitySelectionListener() {

				@Override
				public void onQuantitySelected(float quantity) {
					// The order matters: saveOrderInDb writes the new total, updateOrderInCart
					// reads it back, and the two update calls that follow read orderInCart, so
					// moving either of them earlier would show the old quantity.
					saveOrderInDb(quantity);
					updateOrderInCart();
					updateProductOrderAvailability();
					updatePriceDetailsView();
					quantitySelectionDialog.dismiss();
				}
			});
			quantitySelectionDialog.show(getSupportFragmentManager(), OrderQuantitySelectionDialog.TAG);
		}
	};

	private View.OnClickListener backButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	/**
	 * The selected quantity is added to what is already ordered. For example, 2 in the cart plus 3
	 * selected updates the row to 5. A stored quantity of 0 is treated as "no row yet", so a new
	 * row is inserted instead.
	 */
	private void saveOrderInDb(float quantity) {
		float quantityOfAlreadyOrderedProduct = getAlreadyOrderedProductQuantity();

		if (quantityOfAlreadyOrderedProduct == 0) {
			dbHelper.insertShopOrder(businessId, product.getId(), quantity);
		} else {
			dbHelper.updateShopOrder(businessId, product.getId(), quantityOfAlreadyOrderedProduct + quantity);
		}
	}

	private float getAlreadyOrderedProductQuantity() {
		return dbHelper.getOrderQuantityForShopProduct(businessId, product.getId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_product_details);

		dbHelper = DatabaseHelper.getInstance();

		// -1 is used when the intent has no businessId, and every database call below is keyed by
		// this value.
		businessId = getIntent().getIntExtra("businessId", -1);
		product = (Product) getIntent().getSerializableExtra("product");
		// orderInCart starts at 0 so that it is non-null, and updateOrderInCart then loads the
		// stored quantity into it.
		orderInCart = new ProductOrder(product, 0);

		// initViews must run first because it assigns addToCartButton, which
		// updateProductOrderAvailability uses.
		initViews();
		updateOrderInCart();
		updatePriceDetailsView();
		updateProductOrderAvailability();
	}

	private void updateProductOrderAvailability() {
		// Example: with a maximum of 5 and 5 already in the cart, the button is disabled and shows
		// the exceeded text. The second branch disables the button when the maximum is below the
		// minimum, because no quantity can satisfy both limits.
		if (product.hasMaxQuantityOrder() && orderInCart.getQuantity() >= product.getMaxQuantity()) {
            addToCartButton.setText(getResources().getString(R.string.tv_max_order_exceeded));
            addToCartButton.setEnabled(false);
		} else if (product.hasMaxQuantityOrder() && product.getMaxQuantity() < product.getMinQuantity()) {
			addToCartButton.setEnabled(false);
		} else {
			addToCartButton.setEnabled(true);
		}
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText(product.getName());
		((TextView) findViewById(R.id.tv_description)).setText(product.getDescription());

		if (product.hasPictureUrl()) {
			ImageView pictureImageView = (ImageView) findViewById(R.id.img_picture);

			SimpleImageLoader imageLoader = new SimpleImageLoader(this, true);
			imageLoader.displayImage(product.getPictureUrl(), pictureImageView);
		}

		addToCartButton = (Button) findViewById(R.id.btn_add_product_to_cart);
		addToCartButton.setOnClickListener(addToCartButtonListener);
		findViewById(R.id.btn_back).setOnClickListener(backButtonListener);
	}

	private void updateOrderInCart() {
		float quantity = dbHelper.getOrderQuantityForShopProduct(businessId, product.getId());
		orderInCart.setQuantity(quantity);
	}

	private void updatePriceDetailsView() {
		StringBuilder priceDetailsBuilder = new StringBuilder();

		priceDetailsBuilder.append(getResources().getString(R.string.tv_price));
		priceDetailsBuilder.append(": ");
		priceDetailsBuilder.append(ProductUtils.buildProductPrice(product));

		// The in-cart line is added only when the stored quantity is above zero.
		if (orderInCart.getQuantity() > 0) {
			priceDetailsBuilder.append("\n");
			priceDetailsBuilder.append(getResources().getString(R.string.tv_in_cart));
			priceDetailsBuilder.append(": ");
			priceDetailsBuilder.append(ProductUtils.buildOrderPrice(orderInCart));
		}

		((TextView) findViewById(R.id.tv_price_details)).setText(priceDetailsBuilder.toString());
	}
}
