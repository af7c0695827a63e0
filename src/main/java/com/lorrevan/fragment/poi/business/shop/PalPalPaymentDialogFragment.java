/*
 * Hosts a payment page in a WebView inside a dialog and turns the page's loading into success or
 * failure callbacks. The base, success and failure URLs and the client id come through the
 * arguments. The order id, drt value and PaymentListener are set directly on the instance, and
 * they must be set before onActivityCreated, because that is when the request URL is built and
 * loaded. Each resource the page loads is checked against the two URL markers. A failure marker or
 * any load error dismisses the dialog and reports failure, and a success marker dismisses it and
 * reports success.
 */
package com.lorrevan.fragment.poi.business.shop;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lorrevan.R;
import com.lorrevan.model.poi.shop.listener.PaymentListener;

public class PalPalPaymentDialogFragment extends DialogFragment {

	public static final String TAG = "PalPalPaymentDialogFragment";

	private String drt;
	private WebView payPalWebView;
	private PaymentListener listener;
	private String payPalServiceUrl;
	private String successfulPaymentUrl;
	private String unsuccessfulPaymentUrl;
	private String basePaymentUrl;
	private String clientId;
	private int orderId;
	private ProgressBar loadingProgressBar;

	public static PalPalPaymentDialogFragment newInstance(String basePaymentUrl, String successfulPaymentUrl,
			String unsuccessfulPaymentUrl, String clientId) {
		PalPalPaymentDialogFragment dialog = new PalPalPaymentDialogFragment();
		Bundle args = new Bundle();
		args.putString("successfulPaymentUrl", successfulPaymentUrl);
		args.putString("unsuccessfulPaymentUrl", unsuccessfulPaymentUrl);
		args.putString("basePaymentUrl", basePaymentUrl);
		args.putString("clientId", clientId);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		basePaymentUrl = getArguments().getString("basePaymentUrl");
		successfulPaymentUrl = getArguments().getString("successfulPaymentUrl");
		unsuccessfulPaymentUrl = getArguments().getString("unsuccessfulPaymentUrl");
		clientId = getArguments().getString("clientId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_shop_paypal_payment, container, false);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		loadingProgressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading_progress_bar);
		loadingProgressBar.setVisibility(View.VISIBLE);

		payPalWebView = (WebView) rootView.findViewById(R.id.wv_paypal);

		// Overview mode together with a wide viewport scales the page to fit the dialog's width.
		// JavaScript is enabled for the loaded page.
		payPalWebView.getSettings().setLoadWithOverviewMode(true);
		payPalWebView.getSettings().setUseWideViewPort(true);

		payPalWebView.setVerticalScrollBarEnabled(true);
		payPalWebView.setHorizontalScrollBarEnabled(true);
		payPalWebView.getSettings().setJavaScriptEnabled(true);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// prepareTransaction builds the URL and installs the WebViewClient before startTransaction
		// loads that URL, so resources from the very first page are already checked.
		prepareTransaction();
		startTransaction();
	}

	private String buildPayPalServiceUrl() {
		// Example: with orderId 42, the query becomes ?clientID= followed by the client id, then
		// &orderID=42, then &drt= followed by the drt value. The values are concatenated as they
		// are, with no encoding.
		return basePaymentUrl + "?clientID=" + clientId + "&orderID=" + orderId + "&drt=" + drt;
	}

	private void prepareTransaction() {
		payPalServiceUrl = buildPayPalServiceUrl();

		payPalWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.d(TAG, "onReceivedError(), description: " + description + ", code: " + errorCode);

				getDialog().dismiss();
				listener.onUnsuccessfulPayment();
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				Log.d(TAG, "onLoadResource(), url: " + url);
				Log.d(TAG, "onLoadResource(), content: ");

				// The failure marker is checked first, so a URL that contains both markers counts
				// as a failure. Matching is a substring test that runs for every loaded resource,
				// not only for page navigations.
				if (url.contains(unsuccessfulPaymentUrl)) {
					getDialog().dismiss();
					listener.onUnsuccessfulPayment();
				} else if (url.contains(successfulPaymentUrl)) {
					getDialog().dismiss();
					listener.onSuccessfulPayment();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every finished page, so the spinner shown in onCreateView is hidden
				// once the first page is done.
				loadingProgressBar.setVisibility(View.GONE);
			}
		});
		// On touch down or up, focuses the WebView if it lacks focus. Returning false leaves the
		// touch event for the WebView's own handling.
		payPalWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});
	}

	private void startTransaction() {
		payPalWebView.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
		payPalWebView.loadUrl(payPalServiceUrl);
	}

	public void setDrt(String drt) {
		this.drt = drt;
	}

	public void setListener(PaymentListener listener) {
		this.listener = listener;
	}

	public PaymentListener getListener() {
		return listener;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getOrderId() {
		return this.orderId;
	}
}
