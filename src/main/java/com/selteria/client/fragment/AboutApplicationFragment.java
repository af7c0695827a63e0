/*
 * Renders an HTML page held in a string resource inside a WebView, with JavaScript on. A progress
 * bar shows while it loads, and the WebView client swaps it for the page in onPageFinished.
 */
package com.selteria.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selteria.client.R;

public class AboutApplicationFragment extends Fragment {

	public static final String TAG = "AboutApplicationFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View aboutAppView = inflater.inflate(R.layout.fragment_about_application, container, false);

		final ProgressBar progressBar = (ProgressBar) aboutAppView.findViewById(R.id.pb_about_app);
		progressBar.setVisibility(View.VISIBLE);

		final WebView aboutAppWebView = (WebView) aboutAppView.findViewById(R.id.wv_about_app);
		aboutAppWebView.getSettings().setJavaScriptEnabled(true);
		// A null base URL loads the resource markup as plain data with no page origin.
		aboutAppWebView.loadDataWithBaseURL(null, getResources().getString(R.string.about_app_html), "text/html", "UTF-8", null);
		// The client is attached after loading starts. WebView loads asynchronously, so
		// onPageFinished still reaches it later on the UI thread and hides the spinner.
		aboutAppWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				aboutAppWebView.setVisibility(View.VISIBLE);
			}
		});
		return aboutAppView;
	}
}
