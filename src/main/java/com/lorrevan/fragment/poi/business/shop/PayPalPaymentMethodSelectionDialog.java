/*
 * Asks the user whether to pay up front with a pay button in the layout or to pay later. The
 * pay-later label depends on whether the delivery info from the arguments includes home delivery.
 * Both ButtonEventsListener callbacks are set together through setMethodSelectionListener before
 * the dialog is shown. The layout button triggers the first callback and the negative button the
 * second, and each dismisses the dialog after its callback runs.
 */
package com.lorrevan.fragment.poi.business.shop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.lorrevan.R;
import com.lorrevan.model.poi.shop.DeliveryInfo;
import com.lorrevan.util.DialogUtils;

public class PayPalPaymentMethodSelectionDialog extends DialogFragment {

	public static final String TAG = PayPalPaymentMethodSelectionDialog.class.getName();

	private DeliveryInfo deliveryInfo;
	private DialogUtils.ButtonEventsListener payByPalButtonListener;
	private DialogUtils.ButtonEventsListener cancelUpfrontPaymentButtonListener;

	public interface PaymentMethodSelectionListener {
		void onMethodSelected(String paymentMethodType);
	}

	/**
	 * The pay button sits in the inflated layout rather than in the alert's button bar, so it
	 * needs its own dismiss call after running the callback.
	 */
	private View.OnClickListener paypalButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			payByPalButtonListener.onClicked();
			dismiss();
		}
	};

	private DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			cancelUpfrontPaymentButtonListener.onClicked();
			dismiss();
		}
	};

	public static PayPalPaymentMethodSelectionDialog newInstance(DeliveryInfo deliveryInfo) {
		PayPalPaymentMethodSelectionDialog dialog = new PayPalPaymentMethodSelectionDialog();
		Bundle args = new Bundle();
		args.putSerializable("deliveryInfo", deliveryInfo);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deliveryInfo = (DeliveryInfo) getArguments().getSerializable("deliveryInfo");
		if (payByPalButtonListener == null) {
			// re-created by the system without the checkout's listeners: the dialog closes, the order is asked for again
			dismiss();
		}
	}

	public void setMethodSelectionListener(DialogUtils.ButtonEventsListener payByPalButtonListener,
			DialogUtils.ButtonEventsListener cancelUpfrontPaymentButtonListener) {
		this.payByPalButtonListener = payByPalButtonListener;
		this.cancelUpfrontPaymentButtonListener = cancelUpfrontPaymentButtonListener;
	}

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, because the AlertDialog supplies the container through
		// setView; the lint warning for this is suppressed on the method.
		View view = inflater.inflate(R.layout.dialog_payment_method_selection, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle(buildDialogTitle()).setMessage(buildDialogMessage())
				.setNegativeButton(buildNegativeButtonText(), cancelButtonListener).setView(view);

		// The click handler is attached directly on the inflated view, so it works before the
		// dialog is created or shown.
		view.findViewById(R.id.btn_paypal).setOnClickListener(paypalButtonListener);

		return alertDialogBuilder.create();
	}

	/**
	 * Picks the pay-later label from the delivery info: one text for home delivery, another for
	 * collection.
	 */
	private String buildNegativeButtonText() {
		return deliveryInfo.isWithHomeDelivery() ? getResources().getString(R.string.btn_pay_on_delivery)
				: getResources().getString(R.string.btn_pay_on_collection);
	}

	private String buildDialogTitle() {
		return getActivity().getResources().getString(R.string.dialog_title_payment_method_selection) + "";
	}

	private String buildDialogMessage() {
		return getActivity().getResources().getString(R.string.dialog_msg_payment_method_selection) + "";
	}
}
