/*
 * Shows the PayPal top-up page in a WebView and watches what it loads to tell TCFragment when the
 * payment flow is over. setAmount must be called before the fragment starts, because onStart
 * builds the page address from the user ID and that amount. Any load error, or any resource whose
 * URL contains the cancel or success address, calls onPayPalTopUpProcessFinished, which returns to
 * the summary.
 */
package com.selteria.client.fragment.tc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorrevan.webservice.APIProperties;
import com.selteria.client.R;
import com.selteria.client.TaxiApplication;

/**
 * The PayPal page topping up the taxi card with the amount entered on {@link TCTopUpAmountFormFragment}.
 * The page ends on the success or the cancel address, which hands the user back to the card.
 */
public class TCPayPalPaymentFragment extends Fragment {

	public static final String TAG = TCPayPalPaymentFragment.class.getName();

	private WebView payPalWebView;

	private Float amount;

	private TCFragment parent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tc_paypal_payment, container, false);
		parent = (TCFragment) getParentFragment();

		payPalWebView = (WebView) rootView.findViewById(R.id.wv_paypal);
		// Overview mode together with a wide viewport makes the WebView zoom out so the page fits
		// the screen width.
		payPalWebView.getSettings().setLoadWithOverviewMode(true);
		payPalWebView.getSettings().setUseWideViewPort(true);
		payPalWebView.getSettings().setJavaScriptEnabled(true);

		payPalWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.d(TAG, "onReceivedError(), description: " + description + ", code: " + errorCode);

				parent.onPayPalTopUpProcessFinished();
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				Log.d(TAG, "onLoadResource(), url: " + url);

				// The check uses contains, so the end addresses match even with a query string
				// appended. It runs for every resource the page loads, not only for navigations.
				if (url.contains(APIProperties.PAYPAL_URL_CANCEL) || url.contains(APIProperties.PAYPAL_URL_SUCCESS)) {
					parent.onPayPalTopUpProcessFinished();
				}
			}
		});

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The page is requested each time the fragment starts, including on a return from the
		// background. The Float is appended through its string form, so an amount of 10 gives
		// "&amount=10.0".
		payPalWebView.loadUrl(APIProperties.PAYPAL_URL + "?clientID=" + TaxiApplication.getUserID() + "&amount=" + amount);
	}

	public void setParentFragment(TCFragment cardFragment) {
		parent = cardFragment;
	}

	public void setAmount(Float amount) {
		this.amount = amount;
	}

}
