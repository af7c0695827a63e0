/*
 * Shows a dialog for choosing how many units of a product to add to the cart, taking into account
 * what the cart already holds for that product. The product and the existing cart order arrive
 * through the arguments. onCreate starts a fresh order of 1 for the selection, and onCreateDialog
 * raises it toward the product minimum, refreshes the price and buttons, then builds the alert.
 * The stepper buttons change only the new order, while the limit checks add the cart quantity to
 * it. Once the dialog is shown, the positive button passes just the newly selected quantity,
 * without the cart amount, to the listener.
 */
package com.lorrevan.fragment.poi.business.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevan.R;
import com.lorrevan.model.poi.shop.Product;
import com.lorrevan.model.poi.shop.ProductOrder;
import com.lorrevan.util.poi.shop.ProductUtils;

public class OrderQuantitySelectionDialog extends DialogFragment {

	public static final String TAG = OrderQuantitySelectionDialog.class.getName();

	private Context context;
	private Product product;
	private AlertDialog dialog;
	private View view;
	private TextView priceTextView;
	private Button addButton;
	private Button subtractButton;

	private QuantitySelectionListener quantitySelectionListener;
	/**
	 * Only read, never changed: the cart order feeds the limit checks, the default quantity and
	 * the message.
	 */
	private ProductOrder orderInCart;
	/**
	 * Holds the quantity being picked in this dialog; it is separate from what is already in the
	 * cart.
	 */
	private ProductOrder currentOrder;

	private View.OnClickListener addButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			currentOrder.increaseQuantity(1);
			updatePrice();
		}
	};

	private View.OnClickListener subtractButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			currentOrder.decreaseQuantity(1);
			updatePrice();
		}
	};

	private DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {

		@Override
		public void onShow(DialogInterface dialogInterface) {
			Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					quantitySelectionListener.onQuantitySelected(currentOrder.getQuantity());
				}
			});
		}

	};

	/**
	 * The price text shows only the new selection, but the limits count the cart too. Example:
	 * minimum 5, cart 2, selection 3 gives a total of 5, so subtract is disabled. Maximum 10, cart
	 * 8, selection 2 reaches 10, so add is disabled.
	 */
	private void updatePrice() {
		priceTextView.setText(ProductUtils.buildOrderPrice(currentOrder));
		if (isOrderMinimumOne() || currentOrder.getQuantity() == 1.0F) {
			subtractButton.setEnabled(false);
		} else {
			subtractButton.setEnabled(true);
		}

		if (isOrderMaximumOne()) {
			addButton.setEnabled(false);
		} else {
			addButton.setEnabled(true);
		}
	}

	/**
	 * Uses <= so a cart that already meets or passes the maximum also disables add. Example:
	 * maximum 4, cart 5, selection 1 gives 4 <= 6, so add is disabled.
	 */
	private boolean isOrderMaximumOne() {
		return product.hasMaxQuantityOrder()
				&& product.getMaxQuantity() <= currentOrder.getQuantity()
						+ orderInCart.getQuantity();
	}

	/**
	 * Compares the minimum to the combined total with exact equality. When the cart alone already
	 * exceeds the minimum, subtract stays disabled at a selection of 1 only through the
	 * quantity-of-1 rule in updatePrice.
	 */
	private boolean isOrderMinimumOne() {
		return product.hasMinQuantityOrder()
				&& product.getMinQuantity() == currentOrder.getQuantity()
						+ orderInCart.getQuantity();
	}

	@SuppressWarnings("unused")
	private void onMaxOrderQuantityExceeded() {
		Toast.makeText(context,
				context.getResources().getString(R.string.toast_order_quantity_exceeded_max_limit),
				Toast.LENGTH_LONG).show();
	}

	@SuppressWarnings("unused")
	private void onMinOrderQuantityNotFulfilled() {
		Toast.makeText(context, context.getResources().getString(R.string.toast_please_fulfill_min_product_order),
				Toast.LENGTH_LONG).show();
	}

	public interface QuantitySelectionListener {

		void onQuantitySelected(float quantity);

	}

	public static OrderQuantitySelectionDialog newInstance(Product product, ProductOrder orderInCart) {
		OrderQuantitySelectionDialog dialog = new OrderQuantitySelectionDialog();
		Bundle args = new Bundle();
		args.putSerializable("product", product);
		args.putSerializable("orderInCart", orderInCart);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		product = (Product) getArguments().getSerializable("product");
		orderInCart = (ProductOrder) getArguments().getSerializable("orderInCart");
		// Starts at 1; onCreateDialog overwrites this through initDefaultQuantity before anything
		// is displayed.
		currentOrder = new ProductOrder(product, 1.0F);
		if (quantitySelectionListener == null) {
			// re-created by the system without the screen's listener: the dialog closes, the product is added again
			dismiss();
		}
	}

	public void setQuantitySelectionListener(QuantitySelectionListener listener) {
		this.quantitySelectionListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		initView();
		// Has to come before updatePrice, so that the first price text and button states reflect
		// the default quantity rather than 1.
		initDefaultQuantity();

		updatePrice();

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(buildDialogTitle()).setMessage(buildDialogMessage())
				.setNegativeButton(context.getResources().getString(R.string.btn_cancel), null).setView(view);

		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.btn_add), null);

		dialog = alertDialogBuilder.create();
		dialog.setOnShowListener(onShowListener);

		return dialog;
	}

	private void initDefaultQuantity() {
		currentOrder.setQuantity(getDefaultQuantity());
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.dialog_product_quantity_form, null);

		priceTextView = (TextView) view.findViewById(R.id.tv_price_details);

		addButton = (Button) view.findViewById(R.id.btn_add);
		addButton.setOnClickListener(addButtonListener);

		subtractButton = (Button) view.findViewById(R.id.btn_subtract);
		subtractButton.setOnClickListener(subtractButtonListener);
	}

	/**
	 * Fills the gap up to the product minimum when the cart is below it, and otherwise returns 1.
	 * Example: minimum 5 and cart 2 gives 3. An empty cart with minimum 5 gives 5. A cart of 6, or
	 * a product with no minimum, gives 1.
	 */
	private float getDefaultQuantity() {
		float defaultQuantity = 1.0F;
		if (product.hasMinQuantityOrder()) {
			if (orderInCart.getQuantity() < product.getMinQuantity()) {
				defaultQuantity = product.getMinQuantity() - orderInCart.getQuantity();
			}
		}
		return defaultQuantity;
	}

	private String buildDialogTitle() {
		return context.getResources().getString(R.string.dialog_title_select_product_quantity) + " ("
				+ product.getQuantityType() + ")";
	}

	private String buildDialogMessage() {
		StringBuilder message = new StringBuilder();
		message.append(getResources().getString(R.string.tv_product_price));
		message.append(": ");
		message.append(ProductUtils.buildProductPrice(product));
		message.append("\n");
		// The already-in-cart line appears only when the cart quantity is positive; with an empty
		// cart the message holds just the unit price line.
		if (orderInCart.getQuantity() > 0) {
			message.append(context.getResources().getString(R.string.tv_already_in_cart));
			message.append(": ");
			message.append(ProductUtils.buildOrderPrice(orderInCart));
		}
		return message.toString();
	}
}
