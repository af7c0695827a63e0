/*
 * Shows one category of the city guide: a title, either a back button or a region chooser, and a
 * ViewPager whose adapter receives the category's items, the businesses to place on the map and
 * the regions. newInstance stores the categories, items and regions as serializable arguments and
 * sets the data manager directly on the instance. onCreate reads the arguments back and, when no
 * manager was set, takes the one held by the parent POIFragment. The parent handles back presses
 * and region choices, and supplies the top-level category that decides which controls are shown.
 */
package com.lorrevan.fragment.poi.list;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorrevan.R;
import com.lorrevan.adapter.poi.POIItemsPagerAdapter;
import com.lorrevan.fragment.poi.POIFragment;
import com.lorrevan.manager.POIDataManager;
import com.lorrevan.model.poi.POIBusiness;
import com.lorrevan.model.poi.POICategory;
import com.lorrevan.model.poi.POIItem;
import com.lorrevan.model.poi.POIRegion;
import com.lorrevan.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of the city guide: the items of a category, as a list and on a map
 */
public class POIItemsFragment extends Fragment {

    private POICategory previousCategory;
    private POICategory category;
    private List<POIItem> items;
    private List<POIRegion> regions;
    private POIDataManager poiDataManager;

    private POIFragment parentFragment;

    public static POIItemsFragment newInstance(POICategory previousCategory, POICategory category, List<POIItem> items,
                                               List<POIRegion> regions, POIDataManager poiDataManager) {
        POIItemsFragment fragment = new POIItemsFragment();
        Bundle args = new Bundle();
        args.putSerializable("previousCategory", previousCategory);
        args.putSerializable("category", category);
        // Items and regions are copied into ArrayLists because putSerializable needs a
        // Serializable, which a List alone is not.
        args.putSerializable("items", new ArrayList<POIItem>(items));
        args.putSerializable("regions", new ArrayList<POIRegion>(regions));
        fragment.setArguments(args);
        // The manager is not put in the arguments, so only this freshly built instance holds it.
        fragment.setPOIDataManager(poiDataManager);
        return fragment;
    }

    private void setCategories(POICategory previousCategory, POICategory category) {
        this.previousCategory = previousCategory;
        this.category = category;
    }

    private void setItems(List<POIItem> items, List<POIRegion> regions) {
        this.items = items;
        this.regions = regions;
    }

    private void setPOIDataManager(POIDataManager poiDataManager) {
        this.poiDataManager = poiDataManager;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent must be a POIFragment, or this cast throws ClassCastException.
        parentFragment = (POIFragment) getParentFragment();
        Bundle args = getArguments();
        setCategories((POICategory) args.getSerializable("previousCategory"), (POICategory) args.getSerializable("category"));
        setItems((List<POIItem>) args.getSerializable("items"), (List<POIRegion>) args.getSerializable("regions"));
        if (poiDataManager == null) {
            // re-created by the system: the city guide's manager is the parent's
            setPOIDataManager(parentFragment.getPOIDataManager());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poi_items, container, false);

        TextView titleTextView = (TextView) view.findViewById(R.id.tv_title);
        // Category names may hold HTML markup, so they are rendered through Html.fromHtml.
        titleTextView.setText(Html.fromHtml(category.getName()));

        Button backButton = (Button) view.findViewById(R.id.btn_back);
        View regionButtonContainer = view.findViewById(R.id.region_btn_container);
        if (!isMainCategory()) {
            // a sub category: go back one level, the town can be changed only at the top
            if (previousCategory != null) {
                backButton.setText(Html.fromHtml(previousCategory.getName()));
            } else {
                backButton.setText(getResources().getString(R.string.btn_back));
            }
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going back is left to the parent fragment.
                    parentFragment.onBackButtonClicked();
                }
            });
            backButton.setVisibility(View.VISIBLE);
            regionButtonContainer.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.GONE);
            // The region button is hidden when there are no regions to choose from.
            regionButtonContainer.setVisibility(regions.isEmpty() ? View.GONE : View.VISIBLE);
            view.findViewById(R.id.btn_region).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRegionsDialog();
                }
            });
        }

        ViewPager pager = (ViewPager) view.findViewById(R.id.view_pager);
        PagerTabStrip tabStrip = (PagerTabStrip) view.findViewById(R.id.pager_tab_strip);
        tabStrip.setDrawFullUnderline(true);
        // The child fragment manager is used because the pages are nested inside this fragment.
        pager.setAdapter(new POIItemsPagerAdapter(getActivity(), getChildFragmentManager(), category, items,
                getBusinessesOnMap(), regions, poiDataManager));

        return view;
    }

    private boolean isMainCategory() {
        // Compared by id, so a different object for the same category still counts as the top
        // level.
        return category.getId() == parentFragment.getMainPOICategory().getId();
    }

    /**
     * The map shows every business of the town on the top level, and the businesses
     * of the category and its sub categories below it
     */
    private List<POIBusiness> getBusinessesOnMap() {
        if (isMainCategory()) {
            return poiDataManager.getAllPOIBusinesses();
        }
        return poiDataManager.getPOIBusinessesByAnyParentCategoryId(category.getId());
    }

    private void showRegionsDialog() {
        // Names are collected in the order of the regions list, so the position the dialog reports
        // maps back to the same region.
        List<String> regionNames = new ArrayList<String>();
        for (POIRegion region : regions) {
            regionNames.add(region.getName());
        }
        DialogUtils.buildItemsListDialog(getActivity(), regionNames, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen region is reported together with the current category; the parent
                // decides what opens next.
                parentFragment.onPOIItemClicked(category, regions.get(which));
            }
        }, null).show();
    }
}
