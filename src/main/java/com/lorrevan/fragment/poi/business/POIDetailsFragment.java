/*
 * Shows a business's HTML description in a WebView, or a "no details" text when the business has
 * none. The business comes from the arguments set by getInstance, and the view kept in
 * onCreateView is used by onViewCreated to fill in the content.
 */
package com.lorrevan.fragment.poi.business;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorrevan.R;
import com.lorrevan.model.poi.POIBusiness;

public class POIDetailsFragment extends Fragment {

    public static final String TAG = "POIDetailsFragment";

    private POIBusiness business;

    private View view;

    /**
     * The business is stored as a Serializable so onCreate can read it back, including after
     * re-creation.
     */
    public static POIDetailsFragment getInstance(POIBusiness business){
        POIDetailsFragment poiDetailsFragment = new POIDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("business", business);
        poiDetailsFragment.setArguments(args);
        return poiDetailsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBusiness((POIBusiness) getArguments().getSerializable("business"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view = inflater.inflate(R.layout.fragment_poi_business_details, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initHTMLDescription();
    }

    private void setBusiness(POIBusiness business) {
        this.business = business;
    }

    private void initHTMLDescription(){
        WebView description = (WebView) view.findViewById(R.id.wv_description);
        TextView noDetailsTextView = (TextView) view.findViewById(R.id.tv_no_details);
        if (business.hasHtmlDescription()) {
            // A null base URL and a null history URL are passed, and the HTML string is loaded as
            // UTF-8 text.
            description.loadDataWithBaseURL(null, business.getHtmlDescription(), "text/html", "UTF-8", null);
        } else {
            // The WebView is removed from the layout so the fallback text takes its place.
            description.setVisibility(View.GONE);
            noDetailsTextView.setVisibility(View.VISIBLE);
        }
    }
}
