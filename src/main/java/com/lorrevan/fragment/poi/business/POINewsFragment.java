/*
 * Shows a business's news as HTML in a WebView, or a "no news" message when there is none.
 * onCreate reads the business from the arguments. onCreateView inflates the layout and shows the
 * progress bar. onViewCreated hides the bar straight away, since the HTML is already held by the
 * business object, then fills either the WebView or the message.
 */
package com.lorrevan.fragment.poi.business;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrevan.R;
import com.lorrevan.model.poi.POIBusiness;

public class POINewsFragment extends Fragment {

    public static final String TAG = "POINewsFragment";

    public static final String TITLE = "news";

    private WebView newsWebView;
    private TextView noNewsTextView;
    private ProgressBar progressBar;
    private View view;

    private POIBusiness business;

    public static POINewsFragment newInstance(POIBusiness business) {
        POINewsFragment newsFragment = new POINewsFragment();
        Bundle args = new Bundle();
        args.putSerializable("business", business);
        newsFragment.setArguments(args);

        return newsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBusiness((POIBusiness) getArguments().getSerializable("business"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_poi_news, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        progressBar.setVisibility(View.VISIBLE);
        noNewsTextView = (TextView) view.findViewById(R.id.tv_no_news);
        newsWebView = (WebView) view.findViewById(R.id.wv_news);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Nothing is fetched over the network at this step, so the bar is hidden before the
        // content is chosen.
        progressBar.setVisibility(View.GONE);
        if (business.hasNews()) {
            newsWebView.setVisibility(View.VISIBLE);
            // With a null base URL the HTML is loaded as about:blank, so relative links and image
            // paths in the news have no host to resolve against.
            newsWebView.loadDataWithBaseURL(null, business.getNews(), "text/html", "UTF-8", null);
        } else {
            noNewsTextView.setVisibility(View.VISIBLE);
        }

    }

    private void setBusiness(POIBusiness business) {
        this.business = business;
    }

}
