/*
 * Shows a dialog for changing the quantity of an existing product order with plus and minus
 * buttons, along with the running order price. The order is passed in the fragment arguments and
 * read back in onCreate. onCreateDialog then inflates the form, refreshes the price and button
 * states, and builds the alert. The add and subtract handlers change that order object in place
 * and call updatePrice after each step. Once the dialog is shown, the positive button is wired to
 * report the final quantity to the listener set through setQuantitySelectionListener, which must
 * be set before that button is pressed.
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
import com.lorrevan.model.poi.shop.ProductOrder;
import com.lorrevan.util.poi.shop.ProductUtils;

public class ChangeOrderQuantityDialog extends DialogFragment {

	public static final String TAG = ChangeOrderQuantityDialog.class.getName();

	private Context context;
	private ProductOrder order;
	private AlertDialog dialog;
	private View view;
	private TextView priceTextView;
	private Button addButton;
	private Button subtractButton;

	private QuantitySelectionListener quantitySelectionListener;

	private View.OnClickListener addButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			order.increaseQuantity(1);
			updatePrice();
		}
	};

	private View.OnClickListener subtractButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			order.decreaseQuantity(1);
			updatePrice();
		}
	};

	private DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {

		@Override
		public void onShow(DialogInterface dialogInterface) {
			// Attaching a click listener to the shown button replaces the alert's default
			// dismiss-on-click handling. Pressing it therefore reports the quantity but leaves the
			// dialog open.
			Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					quantitySelectionListener.onQuantitySelected(order.getQuantity());
				}
			});
		}

	};

	/**
	 * Rewrites the price text and decides which steppers can be used. Subtract is disabled when
	 * the quantity equals the product minimum or is exactly 1, and add is disabled when the
	 * quantity equals the product maximum. Example: with a minimum of 3 and a quantity of 3,
	 * subtract is off; after one add the quantity is 4 and subtract is enabled again.
	 */
	private void updatePrice() {
		priceTextView.setText(ProductUtils.buildOrderPrice(order));
		if (isOrderMinimumOne() || order.getQuantity() == 1.0F) {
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

	private boolean isOrderMaximumOne() {
		return order.getProduct().hasMaxQuantityOrder()
				&& order.getProduct().getMaxQuantity() == order.getQuantity();
	}

	private boolean isOrderMinimumOne() {
		return order.getProduct().hasMinQuantityOrder()
				&& order.getProduct().getMinQuantity() == order.getQuantity();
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

	/**
	 * The order travels in the argument Bundle under the key "order". onCreate reads it back from
	 * there, and the arguments are also restored when the system re-creates the fragment.
	 */
	public static ChangeOrderQuantityDialog newInstance(ProductOrder order) {
		ChangeOrderQuantityDialog dialog = new ChangeOrderQuantityDialog();
		Bundle args = new Bundle();
		args.putSerializable("order", order);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		order = (ProductOrder) getArguments().getSerializable("order");
	}

	public void setQuantitySelectionListener(QuantitySelectionListener listener) {
		this.quantitySelectionListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// initView must run first, because updatePrice writes into the price view and the two
		// buttons that initView looks up.
		initView();
		updatePrice();

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		// The positive button gets a null listener here; its real handler is attached in
		// onShowListener, because the button only exists once the dialog is shown.
		alertDialogBuilder.setTitle(buildDialogTitle())
				.setMessage(buildDialogMessage())
				.setPositiveButton(getResources().getString(R.string.btn_change), null)
				.setNegativeButton(context.getResources().getString(R.string.btn_cancel), null)
				.setView(view);

		dialog = alertDialogBuilder.create();
		dialog.setOnShowListener(onShowListener);

		return dialog;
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

	private String buildDialogTitle() {
		return context.getResources().getString(R.string.dialog_title_change_product_quantity) + " ("
				+ order.getProduct().getQuantityType() + ")";
	}

	/**
	 * The message ends with the total label followed by a colon and a space. The order price
	 * itself appears in the form's price view, which updatePrice refreshes.
	 */
	private String buildDialogMessage() {
		return getResources().getString(R.string.tv_product_price) + ": "
				+ ProductUtils.buildProductPrice(order.getProduct()) + "\n"
				+ context.getResources().getString(R.string.tv_total) + ": ";
	}
}
