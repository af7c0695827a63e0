/*
 * Lets the user check out a shop cart by filling in name, phone and address, choosing home
 * delivery or collection at the shop, and then sending the order to the server through a chain of
 * dialogs. The order button checks the delivery minimum and that all fields are filled, shows a
 * cost confirmation, then offers upfront PayPal payment; if that is declined, it lists the shop's
 * payment methods for delivery or pickup. Either path ends in manageOrderPlacing. Form values are
 * read fresh from the views by getDeliveryInfo, while the saved default delivery info fetched from
 * the server is kept in defaultDeliveryInfo for refilling the address. With PayPal, the order is
 * placed first and paid afterwards through a dialog fragment built once in onCreate.
 */
package com.lorrevan.activity.poi.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevan.BaseApplication;
import com.lorrevan.R;
import com.lorrevan.activity.BaseSpiceActivity;
import com.lorrevan.db.DatabaseHelper;
import com.lorrevan.fragment.poi.business.shop.PalPalPaymentDialogFragment;
import com.lorrevan.fragment.poi.business.shop.PayPalPaymentMethodSelectionDialog;
import com.lorrevan.manager.POIDataManager;
import com.lorrevan.model.listener.BasicResultListener;
import com.lorrevan.model.poi.POIBusinessDetails;
import com.lorrevan.model.poi.Shop;
import com.lorrevan.model.poi.shop.DeliveryInfo;
import com.lorrevan.model.poi.shop.listener.PaymentListener;
import com.lorrevan.preferences.OnlinePaymentsPreferences;
import com.lorrevan.properties.PayPalProperties;
import com.lorrevan.util.DialogUtils;
import com.lorrevan.util.DialogUtils.ButtonEventsListener;
import com.lorrevan.util.LocalizationUtils;
import com.lorrevan.util.network.NetworkUtil;
import com.lorrevan.util.poi.shop.PaymentServicesUtils;
import com.lorrevan.webservice.APIProperties;
import com.lorrevan.webservice.BusinessShopWebService;
import com.lorrevan.webservice.UserPreferencesWebService;
import com.lorrevan.webservice.response.DeliveryInfoResponse;
import com.lorrevan.webservice.response.shop.PlacedOrderResponse;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

/**
 * Expects the intent extras "businessId" and "shop", a serializable Shop whose cart supplies every
 * cost shown and sent.
 */
public class CheckoutActivity extends BaseSpiceActivity {

	public static final String TAG = "ProductDetailsActivity";

	private DatabaseHelper dbHelper;
	private BusinessShopWebService shopWebService;

	private Shop shop;
	/**
	 * Stays null until the default delivery info request succeeds, so switching back to delivery
	 * before then leaves the address field blank.
	 */
	private DeliveryInfo defaultDeliveryInfo;
	/**
	 * Falls back to -1 when the extra is missing; used both for placing the order and for loading
	 * the shop's details from the local database.
	 */
	private int businessId;
	/**
	 * Built once and reused for every payment; order id, drt and listener are set on it just
	 * before each showing.
	 */
	private PalPalPaymentDialogFragment palPalPaymentDialog;

	private EditText firstNameEditText;
	private EditText lastNameEditText;
	private EditText phoneEditText;
	private EditText deliveryAddressEditText;
	private CheckBox orderCollectionAtShopCheckBox;
	private TextView deliveryCostTextView;
	private TextView deliveryAddressTitleTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shop_order_checkout);

		dbHelper = DatabaseHelper.getInstance();
		// userId and spiceManager are inherited from BaseSpiceActivity.
		shopWebService = new BusinessShopWebService(APIProperties.getAPIUrl(), userId, spiceManager);

		businessId = getIntent().getIntExtra("businessId", -1);
		// The shop must be read before initViews, because filling the default fields immediately
		// queries shop.isDeliveryAvailable().
		shop = (Shop) getIntent().getSerializableExtra("shop");

		initViews();
		initDialogs();
	}

	private OnClickListener backButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	private OnClickListener orderButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// The minimum applies only to home delivery. For example, a total of 8.50 against a
			// minimum of 10.00 shows the dialog while the box is unchecked, but the same cart goes
			// ahead once collection at the shop is ticked.
			if (!orderCollectionAtShopCheckBox.isChecked() && !isMinimumDeliveryOrderFulfilled()) {

				showMinimumOrderMustBeFulfilledDialog();

			} else {

				// Snapshot of the form taken on the press; its delivery flag later decides which
				// payment-methods list is offered.
				final DeliveryInfo deliveryInfo = getDeliveryInfo();

				if (isDeliveryInfoComplete(deliveryInfo)) {

					// Confirm leads to the upfront PayPal choice. Choosing PayPal places the order
					// with payment; declining shows the pay-on-delivery or pickup methods, whose
					// yes places the order without PayPal. A no on the confirmation passes a null
					// listener, so nothing further happens.
					showConfirmationDialog(new ButtonEventsListener() {

						@Override
						public boolean onClicked() {

							showUpfrontPayPalPaymentMethodSelection(new ButtonEventsListener() {

								@Override
								public boolean onClicked() {

									manageOrderPlacing(true);

									return true;
								}
							}, new ButtonEventsListener() {

								@Override
								public boolean onClicked() {

									showPaymentMethodsDialog(deliveryInfo.isWithHomeDelivery(), new ButtonEventsListener() {

										@Override
										public boolean onClicked() {

											manageOrderPlacing(false);

											return true;
										}
									}, new ButtonEventsListener() {

										// Declining the payment methods just closes the dialog; no
										// order is placed.
										@Override
										public boolean onClicked() {
											return true;
										}
									});

									return true;
								}
							});

							return true;
						}
					});

				} else {

					showCompleteDeliveryInfoIsRequiredAlert();
				}
			}

		}
	};

	/**
	 * Swaps the address field between the shop's read-only contact details and the editable
	 * delivery address. It also fires when initFieldsWithDefaultData ticks the box in code,
	 * because the listener is attached first.
	 */
	private OnCheckedChangeListener orderCollectionAtShopCheckBoxListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			if (isChecked) {

				initShopAddressDetails();

			} else {

				initUserDefaultDeliveryAddress();
			}
		}
	};

	private void showPayPalPaymentErrorDialog() {

		DialogUtils.buildInfoDialog(this, getResources().getString(R.string.dialog_title_order_not_placed_payment_issue),
				getResources().getString(R.string.dialog_msg_order_not_placed_paypal_payment_issue), null).show();
	}

	/**
	 * Builds the message as prefix, colon, comma-joined methods, a full stop, then the confirm
	 * question. For example, ["Cash", "Card"] gives "<prefix>: Cash, Card.\n<question>". The list
	 * must hold at least one entry, since the first element is read unconditionally.
	 */
	private void showPaymentMethodsDialog(boolean isWithHomeDelivery, ButtonEventsListener ackPaymentButtonListener,
			ButtonEventsListener cancelPaymentButtonListener) {

		StringBuilder messageBuilder = new StringBuilder();
		String title;
		ArrayList<String> methods;

		if (isWithHomeDelivery) {

			title = getResources().getString(R.string.dialog_title_payment_methods_on_delivery);
			messageBuilder.append(getResources().getString(R.string.dialog_msg_prefix_payment_methods_on_delivery));
			methods = shop.getPaymentMethodsOnDelivery();

		} else {

			title = getResources().getString(R.string.dialog_title_payment_methods_on_pickup);
			messageBuilder.append(getResources().getString(R.string.dialog_msg_prefix_payment_methods_on_pickup));
			methods = shop.getPaymentMethodsAtShop();
		}

		messageBuilder.append(": ");
		messageBuilder.append(methods.get(0));

		// Starting at index 1 puts commas only between entries, never before the first.
		for (int i = 1; i < methods.size(); i++) {

			messageBuilder.append(", ");
			messageBuilder.append(methods.get(i));
		}

		messageBuilder.append(".\n");
		messageBuilder.append(getResources().getString(R.string.tv_do_you_confirm));

		DialogUtils.buildYesNoDialog(this, title, messageBuilder.toString(), ackPaymentButtonListener, cancelPaymentButtonListener).show();
	}

	private void showUpfrontPayPalPaymentMethodSelection(ButtonEventsListener payPalButtonListener, ButtonEventsListener cancelUpfrontPaymentButtonListener) {

		// The selection dialog gets a new DeliveryInfo built from the fields as they stand now.
		PayPalPaymentMethodSelectionDialog dialog = PayPalPaymentMethodSelectionDialog.newInstance(getDeliveryInfo());

		dialog.setMethodSelectionListener(payPalButtonListener, cancelUpfrontPaymentButtonListener);
		dialog.show(getSupportFragmentManager(), PayPalPaymentMethodSelectionDialog.TAG);
	}

	private void showConfirmationDialog(ButtonEventsListener confirmedButtonListener) {

		String title = getResources().getString(R.string.dialog_title_shop_last_order_confirmation);

		StringBuilder messageBuilder = new StringBuilder();

		// Delivery orders show total, product and delivery costs. Pickup orders show the product
		// cost alone as the total, leaving the delivery charge out.
		if (getDeliveryInfo().isWithHomeDelivery()) {

			messageBuilder.append(String.format("Total cost: %s%.2f", LocalizationUtils.getUKCurrencySymbol(), shop.getCart()
					.getTotalOrderCost()));

			messageBuilder.append(String.format("\nProducts cost: %s%.2f", LocalizationUtils.getUKCurrencySymbol(), shop.getCart()
					.getProductCost()));

			messageBuilder.append(String.format("\nDelivery cost: %s%.2f", LocalizationUtils.getUKCurrencySymbol(), shop.getCart()
					.getDeliveryCost()));

		} else {

			messageBuilder
					.append(String.format("Total cost: %s%.2f", LocalizationUtils.getUKCurrencySymbol(), shop.getCart().getProductCost()));
		}

		messageBuilder.append("\n\nDo you confirm the order?");

		DialogUtils.buildYesNoDialog(CheckoutActivity.this, title, messageBuilder.toString(), confirmedButtonListener, null).show();
	}

	private void showCompleteDeliveryInfoIsRequiredAlert() {

		Toast.makeText(CheckoutActivity.this, getResources().getString(R.string.toast_please_provide_all_required_information),
				Toast.LENGTH_LONG).show();
	}

	private boolean isDeliveryInfoComplete(DeliveryInfo deliveryInfo) {

		// All four parts are required even when collecting at the shop. In that mode the address
		// field holds the shop details text, which always contains at least a newline.
		return deliveryInfo.hasFirstname() && deliveryInfo.hasLastname() && deliveryInfo.hasAddress() && deliveryInfo.hasPhone();
	}

	private boolean isMinimumDeliveryOrderFulfilled() {

		// Equal amounts pass; for example, a total of 10.00 against a minimum of 10.00 counts as
		// fulfilled.
		return shop.getCart().getTotalOrderCost() >= shop.getDeliveryMinimumOrderAmount();
	}

	private void showMinimumOrderMustBeFulfilledDialog() {

		String minimumOrderPrefix = getResources().getString(R.string.prefix_minimum_delivery_order_is);
		String minimumOrderAmount = LocalizationUtils.printWithUKCurrencySymbol(shop.getDeliveryMinimumOrderAmount());
		String yourOrderPrefix = getResources().getString(R.string.prefix_your_order_is);
		String yourOrderAmount = LocalizationUtils.printWithUKCurrencySymbol(shop.getCart().getTotalOrderCost());

		DialogUtils.buildInfoDialog(CheckoutActivity.this,
				getResources().getString(R.string.dialog_title_minimum_order_amount_must_be_fulfilled), minimumOrderPrefix + ": "
						+ minimumOrderAmount + "\n" + yourOrderPrefix + ": " + yourOrderAmount, null)
				.show();
	}

	private void initViews() {

		((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.tv_checkout));
		findViewById(R.id.btn_back).setOnClickListener(backButtonListener);
		findViewById(R.id.btn_acknowledge).setOnClickListener(orderButtonListener);

		firstNameEditText = (EditText) findViewById(R.id.ed_name);
		lastNameEditText = (EditText) findViewById(R.id.ed_surname);
		phoneEditText = (EditText) findViewById(R.id.ed_phone);
		deliveryAddressEditText = (EditText) findViewById(R.id.ed_delivery_address);
		// make the address field scroll vertically
		deliveryAddressEditText.setScroller(new Scroller(this));
		deliveryAddressEditText.setVerticalScrollBarEnabled(true);
		deliveryAddressEditText.setMovementMethod(new ScrollingMovementMethod());
		orderCollectionAtShopCheckBox = (CheckBox) findViewById(R.id.cb_order_collection_at_shop);
		orderCollectionAtShopCheckBox.setOnCheckedChangeListener(orderCollectionAtShopCheckBoxListener);
		deliveryCostTextView = (TextView) findViewById(R.id.tv_delivery_cost);
		deliveryAddressTitleTextView = (TextView) findViewById(R.id.tv_delivery_address);

		initFieldsWithDefaultData();

		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void initDialogs() {

		// Only the fixed URLs and the user id are supplied here; the per-order values are set
		// later in showPayPalPaymentDialog.
		palPalPaymentDialog = PalPalPaymentDialogFragment.newInstance(PayPalProperties.getPayPalUrl(),
				PayPalProperties.getPayPalSuccessUrl(), PayPalProperties.getPayPalCancelUrl(),
				userId);
	}

	/**
	 * The newline after the address is always appended, so an address of "1 High St" with only an
	 * email gives "1 High St\n\nE-mail: ...", a blank line before the contact lines.
	 */
	private String buildShopAddressDetails(POIBusinessDetails businessInfo) {

		StringBuilder detailsBuilder = new StringBuilder();

		if (businessInfo.hasAddress()) {

			detailsBuilder.append(businessInfo.getAddress());
		}

		detailsBuilder.append("\n");

		if (businessInfo.hasEmail()) {

			detailsBuilder.append(String.format("\nE-mail: %s", businessInfo.getEmail()));
		}

		if (businessInfo.hasPhone()) {

			detailsBuilder.append(String.format("\nPhone: %s", businessInfo.getPhone()));
		}

		return detailsBuilder.toString();
	}

	private void initFieldsWithDefaultData() {

		// When the shop offers no delivery, collection is forced: the box is ticked and disabled,
		// so the user cannot switch to delivery.
		if (shop.isDeliveryAvailable()) {

			initUserDefaultDeliveryAddress();

		} else {

			initShopAddressDetails();

			orderCollectionAtShopCheckBox.setChecked(true);
			orderCollectionAtShopCheckBox.setEnabled(false);
		}

		UserPreferencesWebService preferencesWebService;

		preferencesWebService = new UserPreferencesWebService(APIProperties.getAPIUrl(), BaseApplication.getUserID(), spiceManager);

		// Fetched asynchronously after the fields are initialised. A failure is ignored, leaving
		// whatever the fields already show.
		preferencesWebService.fetchDefaultOrderDeliveryInfo(new RequestListener<DeliveryInfoResponse>() {

			@Override
			public void onRequestFailure(SpiceException spiceException) {
			}

			@Override
			public void onRequestSuccess(DeliveryInfoResponse deliveryInfoResponse) {

				defaultDeliveryInfo = deliveryInfoResponse.getDeliveryInfo();

				// Only fills the name, phone and, when in delivery mode, the address. Values the
				// user typed before the response arrives are overwritten.
				initDeliveryRelatedFields(deliveryInfoResponse.getDeliveryInfo());

				// Moves focus from the first field to the order button so no field is focused
				// after the prefill.
				firstNameEditText.clearFocus();

				findViewById(R.id.btn_acknowledge).requestFocus();
			}
		});
	}

	private void initDeliveryRelatedFields(DeliveryInfo deliveryInfo) {

		if (deliveryInfo.hasFirstname()) {

			firstNameEditText.setText(deliveryInfo.getFirstname());
		}

		if (deliveryInfo.hasLastname()) {

			lastNameEditText.setText(deliveryInfo.getLastname());
		}

		if (deliveryInfo.hasPhone()) {

			phoneEditText.setText(deliveryInfo.getPhone());
		}

		// The address is written only in delivery mode, so shop details shown for collection are
		// not replaced by the user's address.
		if (shop.isDeliveryAvailable() && !orderCollectionAtShopCheckBox.isChecked()) {

			if (deliveryInfo.hasAddress()) {

				deliveryAddressEditText.setText(deliveryInfo.getAddress());
			}
		}
	}

	private void initShopAddressDetails() {

		// Expects the local database to hold a record for businessId.
		POIBusinessDetails businessInfo = dbHelper.getPOIBusinessDeepDataById(businessId).getDetails();

		String shopAddressDetails = buildShopAddressDetails(businessInfo);

		deliveryAddressTitleTextView.setText(getResources().getString(R.string.tv_shop_address));
		deliveryAddressEditText.setText(shopAddressDetails);
		// Disabled so the shop details cannot be edited; initUserDefaultDeliveryAddress enables
		// the field again.
		deliveryAddressEditText.setEnabled(false);

		deliveryCostTextView.setVisibility(View.GONE);
	}

	private void initUserDefaultDeliveryAddress() {

		deliveryAddressTitleTextView.setText(getResources().getString(R.string.tv_delivery_address));

		deliveryCostTextView.setVisibility(View.VISIBLE);
		deliveryAddressEditText.setVisibility(View.VISIBLE);
		deliveryAddressEditText.setEnabled(true);

		// For example, a delivery cost of 2.5 shows as "<label>: <symbol>2.50".
		deliveryCostTextView.setText(String.format("%s: %s%.2f", getResources().getString(R.string.tv_delivery_cost),
				LocalizationUtils.getUKCurrencySymbol(), shop.getCart().getDeliveryCost()));

		// Restores the saved default address or clears the field, removing any shop details left
		// from collection mode.
		if (defaultDeliveryInfo != null && defaultDeliveryInfo.hasAddress()) {

			deliveryAddressEditText.setText(defaultDeliveryInfo.getAddress());

		} else {

			deliveryAddressEditText.setText("");
		}
	}

	private void managePayPalPayment(final int orderId, final PaymentListener payPalPaymentListener) {

		// Returning while the shared fragment is visible stops a second show of the same dialog.
		if (palPalPaymentDialog.isVisible()) {

			return;
		}

		// Three cases: with no stored DRT but a network, one is fetched first and the dialog shown
		// on success; with a stored DRT the dialog is shown at once; with neither, the listener
		// reports failure straight away.
		if (!OnlinePaymentsPreferences.hasPayPalDRT(this) && NetworkUtil.isNetworkAvailable(this)) {

			PaymentServicesUtils.initPayPalDRT(this, new BasicResultListener() {

				@Override
				public void onFinish(boolean success) {

					if (success) {

						showPayPalPaymentDialog(orderId, OnlinePaymentsPreferences.getPayPalDRT(CheckoutActivity.this),
								payPalPaymentListener);
					} else {

						payPalPaymentListener.onUnsuccessfulPayment();
					}
				}
			});

		} else if (OnlinePaymentsPreferences.hasPayPalDRT(this)) {

			showPayPalPaymentDialog(orderId, OnlinePaymentsPreferences.getPayPalDRT(this), payPalPaymentListener);

		} else {

			payPalPaymentListener.onUnsuccessfulPayment();
		}
	}

	/*
	 * If param payWithPayPal is true, order will be paid with PayPal.
	 */
	private void manageOrderPlacing(final boolean payWithPayPal) {

		// Captured once so the success message describes the same delivery choice that was sent.
		final DeliveryInfo deliveryInfo = getDeliveryInfo();
		final ProgressDialog progressDialog = DialogUtils.buildProgressDialog(this,
				getResources().getString(R.string.dialog_title_please_wait),
				getResources().getString(R.string.dialog_msg_finalizing_transaction));

		// The progress dialog is dismissed in both the failure and success callbacks.
		progressDialog.show();

		shopWebService.placeOrder(businessId, shop.getCart(), payWithPayPal, deliveryInfo, new RequestListener<PlacedOrderResponse>() {

			@Override
			public void onRequestFailure(SpiceException spiceException) {

				DialogUtils
						.buildInfoDialog(CheckoutActivity.this,
								getResources().getString(R.string.dialog_title_unsuccessful_payment_for_order),
								getResources().getString(R.string.dialog_title_unsuccessful_order_placing), new ButtonEventsListener() {

									@Override
									public boolean onClicked() {
										return true;
									}
								}).show();

				progressDialog.dismiss();
			}

			@Override
			public void onRequestSuccess(PlacedOrderResponse apiResponse) {

				progressDialog.dismiss();

				// Three outcomes: success with an order id goes on to payment or the success
				// dialog; success without an id shows a generic failure; a failed response shows
				// the server's message when it has one.
				if (apiResponse.isSuccess() && apiResponse.getData().hasOrderId()) {

					final String resultMessage = buildSuccessfulOrderPlacementResultMessage(apiResponse);

					if (payWithPayPal) {

						// The success dialog, which closes the screen, appears only after PayPal
						// reports success. A failed payment shows the error dialog and the
						// activity stays open.
						managePayPalPayment(apiResponse.getData().getOrderId(), new PaymentListener() {

							@Override
							public void onSuccessfulPayment() {

								showSuccessfulOrderPlacementInfoDialog(resultMessage);
							}

							@Override
							public void onUnsuccessfulPayment() {

								showPayPalPaymentErrorDialog();
							}
						});

					} else {

						showSuccessfulOrderPlacementInfoDialog(resultMessage);
					}

					// Runs as soon as the order is placed, without waiting for the PayPal result.
					POIDataManager.updatePOIShopOrdersHistory(spiceManager, null);

				} else if (apiResponse.isSuccess()) {

					String message = getResources().getString(R.string.dialog_title_unsuccessful_order_placing);

					showUnsuccessfulOrderPlacementInfoDialog(message);

				} else {

					showUnsuccessfulOrderPlacementInfoDialog(buildUnsuccessfulOrderPlacementResultMessage(apiResponse));
				}
			}

			// Prefers the server's message and falls back to the generic failure text.
			private String buildUnsuccessfulOrderPlacementResultMessage(PlacedOrderResponse apiResponse) {

				StringBuilder messageBuilder = new StringBuilder();

				if (apiResponse.getData().hasMessage()) {

					messageBuilder.append(apiResponse.getData().getMessage());

				} else {

					messageBuilder.append(getResources().getString(R.string.dialog_title_unsuccessful_order_placing));
				}

				return messageBuilder.toString();
			}

			// Prefers the server's message; otherwise it names the delivery address or says the
			// order will wait at the shop.
			private String buildSuccessfulOrderPlacementResultMessage(PlacedOrderResponse apiResponse) {

				StringBuilder messageBuilder = new StringBuilder();

				if (apiResponse.getData().hasMessage()) {

					messageBuilder.append(apiResponse.getData().getMessage());

				} else {

					if (deliveryInfo.isWithHomeDelivery()) {

						messageBuilder.append(String.format("%s: %s", getResources()
								.getString(R.string.dialog_msg_order_will_be_delivered_at), deliveryInfo.getAddress()));

					} else

					{
						messageBuilder.append(getResources().getString(R.string.dialog_msg_order_will_be_available_at_shop));
					}
				}

				return messageBuilder.toString();
			}
		});
	}

	private void showSuccessfulOrderPlacementInfoDialog(String message) {

		DialogUtils.buildInfoDialog(CheckoutActivity.this, getResources().getString(R.string.dialog_title_app_name), message,
				new ButtonEventsListener() {

					@Override
					public boolean onClicked() {

						// Hands RESULT_OK back to the caller only once the user acknowledges the
						// success dialog.
						setResult(Activity.RESULT_OK, new Intent());
						CheckoutActivity.this.finish();

						return true;
					}
				}).show();
	}

	private void showUnsuccessfulOrderPlacementInfoDialog(String message) {

		DialogUtils.buildInfoDialog(CheckoutActivity.this, getResources().getString(R.string.dialog_title_app_name), message,
				new ButtonEventsListener() {

					@Override
					public boolean onClicked() {

						return true;
					}
				}).show();
	}

	private void showPayPalPaymentDialog(int orderId, String drt, PaymentListener paymentListener) {

		// Per-order state is set on the shared fragment before each show, overwriting the previous
		// order's values.
		palPalPaymentDialog.setOrderId(orderId);
		palPalPaymentDialog.setDrt(drt);
		palPalPaymentDialog.setListener(paymentListener);

		palPalPaymentDialog.show(getSupportFragmentManager(), "PalPalPaymentDialogFragment");
	}

	/**
	 * Builds a new object from the current view contents on every call. Home delivery is the
	 * inverse of the collection box, and in collection mode the address carries the shop details
	 * text.
	 */
	private DeliveryInfo getDeliveryInfo() {

		DeliveryInfo deliveryInfo = new DeliveryInfo();

		deliveryInfo.setFirstname(firstNameEditText.getText().toString());
		deliveryInfo.setLastname(lastNameEditText.getText().toString());
		deliveryInfo.setPhone(phoneEditText.getText().toString());
		deliveryInfo.setAddress(deliveryAddressEditText.getText().toString());
		deliveryInfo.setWithHomeDelivery(!orderCollectionAtShopCheckBox.isChecked());

		return deliveryInfo;
	}

}
