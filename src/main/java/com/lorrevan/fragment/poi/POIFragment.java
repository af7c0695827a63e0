/*
 * Hosts the city guide inside a child fragment container. onCreate reads the user id, prepares the
 * image managers and a data manager, and builds a root category that exists only in memory. When
 * the view is created, initPOIList shows the top items stored in the database; if none are stored,
 * it fetches them first and then tries again. Clicks from item lists come back through the
 * listener callbacks and push either another item list or a business screen onto the child back
 * stack. The depth of that back stack drives back navigation, and a business queued before start
 * is opened once, right after the root list first appears.
 */
package com.lorrevan.fragment.poi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lorrevan.R;
import com.lorrevan.activity.HomeActivity;
import com.lorrevan.config.poi.MapIconConfig;
import com.lorrevan.db.DatabaseHelper;
import com.lorrevan.fragment.SpiceFragment;
import com.lorrevan.fragment.poi.business.POIBusinessFragment;
import com.lorrevan.fragment.poi.business.POIDetailsFragment;
import com.lorrevan.fragment.poi.business.POINewsFragment;
import com.lorrevan.fragment.poi.list.POIItemsFragment;
import com.lorrevan.fragment.poi.list.POIItemsListFragment;
import com.lorrevan.manager.POIDataManager;
import com.lorrevan.manager.poi.image.POIBusinessDetailsImageManager;
import com.lorrevan.manager.poi.image.POIListIconImageManger;
import com.lorrevan.manager.poi.image.POIMapIconImageManger;
import com.lorrevan.model.listener.BasicResultListener;
import com.lorrevan.model.poi.POIBusiness;
import com.lorrevan.model.poi.POICategory;
import com.lorrevan.model.poi.POIItem;
import com.lorrevan.model.poi.POIRegion;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Main POI Fragment, responsible for initializing and managing and switching fragments
 */
public class POIFragment extends SpiceFragment implements POIItemsListFragment.POIItemsListListener, HomeActivity.DeviceBackButtonListener {

    /**
     * The tag is the fully qualified class name.
     */
    public static final String TAG = POIFragment.class.getName();

    private String userID;
    private HomeActivity parentActivity;

    protected POIDataManager poiDataManager;
    protected List<POIItem> poiItems;
    /**
     * Loaded in onCreate and loaded again each time initPOIList finds top items; every item list
     * opened here receives this list.
     */
    protected List<POIRegion> regions;

    // UI references
    protected FrameLayout poiContent;
    protected ProgressBar poiContentLoadingBar;

    /**
     * Business to open on top of the root list the first time it is shown; set by
     * openPOIBusinessOnStart or openPOINewsOnStart and cleared once used.
     */
    private POIBusiness onStartPOIBusiness;
    /**
     * Tab class the queued business screen switches to first.
     */
    private Class defaultPOIFragmentClass;

    /**
     * Set once the root list is shown, so onViewCreated does not rebuild the list when only the
     * view is re-created.
     */
    private boolean isPOIDataVisible;

    /**
     * Synthetic root category with only a name set; it is the parent passed for items that have no
     * category of their own.
     */
    private POICategory mainCategory;

    /**
     * The user id goes into the arguments so that onCreate can read it again when the fragment is
     * re-created.
     */
    public static POIFragment newInstance(String userID){
        Bundle args = new Bundle();
        args.putString("userID", userID);
        POIFragment fragment = new POIFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the fragment was built by newInstance; otherwise getArguments() returns null and
        // this throws.
        userID = getArguments().getString("userID");
        POIMapIconImageManger.init(getActivity(), MapIconConfig.getMapIconSize(getActivity(), false));
        POIListIconImageManger.init(getActivity());
        POIBusinessDetailsImageManager.init(getActivity());
        // The cast requires the host activity to be a HomeActivity.
        parentActivity = (HomeActivity) getActivity();
        poiDataManager = new POIDataManager(parentActivity, userID, spiceManager);
        regions = DatabaseHelper.getInstance().getAllPOIRegions();

        // The root category gets its label from the about_city string resource.
        mainCategory = new POICategory();
        mainCategory.setName(getResources().getString(R.string.about_city));
    }

    /**
     * Inflates with a null root, so the layout_ attributes on the XML root are not applied against
     * the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View poiView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_poi, null);

        // Assign references to UI
        poiContent = (FrameLayout) poiView.findViewById(R.id.layout_poi_content);
        poiContentLoadingBar = (ProgressBar) poiView.findViewById(R.id.pb_poi_content_loading);

        return poiView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init POI data, unless the lists came back with the re-created fragment
        if(!isPOIDataVisible && getChildFragmentManager().getBackStackEntryCount() == 0) {
            initPOIList();
        }
    }

    /**
     * Hides the content and shows the spinner, then either opens the root list at once or goes
     * through the fetch below and calls itself again.
     */
    private void initPOIList(){
        poiContent.setVisibility(View.GONE);
        poiContentLoadingBar.setVisibility(View.VISIBLE);
        List<POIItem> topItems = DatabaseHelper.getInstance().getTopPOIItems();
        if(!topItems.isEmpty()) {
            regions = DatabaseHelper.getInstance().getAllPOIRegions();
            // The root list has no previous category; because it is the first back stack entry,
            // the back handling below never pops it.
            openPOIItemsFragment(null, mainCategory, topItems, regions);
            poiContentLoadingBar.setVisibility(View.GONE);
            isPOIDataVisible = true;
            if(onStartPOIBusiness != null) {
                openPOIBusiness(mainCategory, onStartPOIBusiness, defaultPOIFragmentClass);
                // Cleared so the queued business opens only once, even when initPOIList runs again
                // after a region click.
                onStartPOIBusiness = null;
            }
        } else {
            // nothing stored yet: fetch the city guide, then show it
            poiDataManager.fetchAndUpdateShallowPOIData(new BasicResultListener() {
                @Override
                public void onFinish(boolean success) {
                    // Checks the database rather than the success flag. It recurses only when
                    // items now exist, so an empty or failed fetch hides the spinner, leaves the
                    // content hidden and does not loop.
                    if (!DatabaseHelper.getInstance().getTopPOIItems().isEmpty()) {
                        initPOIList();
                    } else {
                        poiContentLoadingBar.setVisibility(View.GONE);
                    }
                }
            }, null, null);
        }
    }

    /**
     * Each list replaces the container content and adds one back stack entry, so the depth of the
     * stack equals the depth of navigation.
     */
    protected void openPOIItemsFragment(POICategory previousCategory, POICategory category, List<POIItem> poiItems, List<POIRegion> poiRegions){
        cleanContentLayout();
        poiContent.setVisibility(View.VISIBLE);
        POIItemsFragment itemsFragment = POIItemsFragment.newInstance(previousCategory, category, poiItems, poiRegions, poiDataManager);
        getChildFragmentManager().beginTransaction()
                .addToBackStack("ProductListFragment")
                .replace(R.id.layout_poi_content, itemsFragment,
                        "ProductListFragment").commit();
        // Runs the transaction at once, so the back stack count that isPOIMainCategoryVisible
        // reads is already up to date when this returns.
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Unlike openPOIItemsFragment, this commit runs later, so the back stack count changes only
     * after the transaction runs.
     */
    public void openPOIBusiness(POICategory category, POIBusiness business, Class fragmentClass){
        POIBusinessFragment poiFragment = POIBusinessFragment.newInstance(category, business, fragmentClass);
        getChildFragmentManager().beginTransaction()
                .addToBackStack("POIBusinessFragment")
                .replace(R.id.layout_poi_content, poiFragment,
                        "POIBusinessFragment").commit();
    }

    public void cleanContentLayout(){
        poiContent.removeAllViewsInLayout();
    }


    /**
     * Chooses what to do from the runtime type of the clicked item; the category passed in becomes
     * the back target of the screen that opens.
     */
    @Override
    public void onPOIItemClicked(POICategory category, POIItem item) {
        if (item instanceof POICategory) {
            // show POI Category
            List<POIItem> nextItems = new ArrayList<POIItem>();
            nextItems.addAll(poiDataManager.getPOICategoriesByFirstParentId(item.getId()));
            nextItems.addAll(poiDataManager.getPOIBusinessesByCategoryId(item.getId()));

            if(nextItems.size() > 0) {
                openPOIItemsFragment(category, (POICategory) item, nextItems, regions);
            }
        } else if (item instanceof POIBusiness) {
            // show POI Business details
            openPOIBusiness(category, (POIBusiness) item, POIDetailsFragment.class);
        } else if (item instanceof POIRegion) {
            // region clicked
            LayoutInflater.from(getActivity()).inflate(R.layout.fragment_poi, null);
            // Fetches data around the region's coordinates and then rebuilds the root list from
            // the database.
            poiContent.setVisibility(View.GONE);
            poiContentLoadingBar.setVisibility(View.VISIBLE);
            final LatLng ll = ((POIRegion) item).getLatLng();
            poiDataManager.fetchAndUpdateShallowPOIData(new BasicResultListener() {
                @Override
                public void onFinish(boolean success) {
                    initPOIList();
                    // Forces the spinner hidden and the content visible after initPOIList,
                    // whichever branch it took.
                    poiContentLoadingBar.setVisibility(View.GONE);
                    poiContent.setVisibility(View.VISIBLE);
                }
            }, String.valueOf(ll.latitude), String.valueOf(ll.longitude), true);
        }
    }

    /**
     * Finds the parent category of the item and hands it on to the two-argument overload. Items
     * without a parent get the root category, and item types other than business and category are
     * ignored.
     */
    @Override
    public void onPOIItemClicked(POIItem item) {

        // Get appropriate categories of the clicked POIItem
        if (item instanceof POIBusiness) {
            POIBusiness business = (POIBusiness) item;
            if (!business.hasCategory())
                onPOIItemClicked(mainCategory, business);
            else
                onPOIItemClicked(poiDataManager.getCategoryById(business.getCategoryId()), business);
        } else if (item instanceof POICategory) {
            POICategory category = (POICategory) item;
            if (!category.hasParentCategory())
                onPOIItemClicked(mainCategory, category);
            else
                onPOIItemClicked(poiDataManager.getCategoryById(category.getParentCategoryId()), category);
        }
    }

    @Override
    public void onDeviceBackButtonPressed() {
        // Pops only when more than one entry is on the stack, so the root list always stays.
        if(getChildFragmentManager().getBackStackEntryCount() > 1){
            getChildFragmentManager().popBackStack();
        }
    }

    public boolean isPOIMainCategoryVisible(){
        // True when only the root list is on the back stack.
        return getChildFragmentManager().getBackStackEntryCount() == 1;
    }

    public void onBackButtonClicked() {
        onDeviceBackButtonPressed();
    }

    /**
     * Takes effect the next time initPOIList finds stored items, which is normally the first
     * display.
     */
    public void openPOIBusinessOnStart(POIBusiness onStartBusiness){
        this.onStartPOIBusiness = onStartBusiness;
        this.defaultPOIFragmentClass = POIDetailsFragment.class;
    }

    public void openPOINewsOnStart(POIBusiness business){
        this.onStartPOIBusiness = business;
        this.defaultPOIFragmentClass = POINewsFragment.class;
    }

    public POICategory getMainPOICategory(){
        return mainCategory;
    }

    public POIDataManager getPOIDataManager(){
        return poiDataManager;
    }
    
}
