/*
 * Supplies a fixed two-page pager for a set of points of interest: page 0 lists every item and
 * page 1 shows them on a map built from the category, businesses, regions and data manager. The
 * constructor only stores its arguments. Pages are created on demand in getItem, and getPageTitle
 * reads the matching labels from the stored Context's resources. Both switch statements use the
 * same position order, so a change to one must be mirrored in the other.
 */
package com.lorrevan.adapter.poi;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorrevan.R;
import com.lorrevan.fragment.poi.list.POIItemsListFragment;
import com.lorrevan.fragment.poi.list.POIItemsMapFragment;
import com.lorrevan.manager.POIDataManager;
import com.lorrevan.model.poi.POIBusiness;
import com.lorrevan.model.poi.POICategory;
import com.lorrevan.model.poi.POIItem;
import com.lorrevan.model.poi.POIRegion;

import java.util.List;

public class POIItemsPagerAdapter extends FragmentPagerAdapter {
    protected Context context = null;
    protected POICategory category;
    protected List<POIItem> allItems;
    protected List<POIBusiness> businesses;
    protected List<POIRegion> regions;
    protected POIDataManager dataManager;

    public POIItemsPagerAdapter(Context context, FragmentManager mgr,
                                POICategory category, List<POIItem> allItems,
                                List<POIBusiness> businesses, List<POIRegion> regions,
                                POIDataManager dataManager) {
        super(mgr);
        this.context = context;
        this.category = category;
        this.allItems = allItems;
        this.businesses = businesses;
        this.regions = regions;
        this.dataManager = dataManager;
    }

    @Override
    public int getCount() {
        // Fixed at two pages, which matches the two cases in getItem and getPageTitle.
        return (2);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = POIItemsListFragment.newInstance(allItems);
                break;
            case 1:
                // The map page receives this adapter itself together with the data it draws.
                fragment = POIItemsMapFragment.getInstance(category, businesses, regions, dataManager, this);
                break;
            // getCount limits positions to 0 and 1, so this branch is only a fallback that returns
            // the list page instead of leaving the fragment unset.
            default:
                fragment = POIItemsListFragment.newInstance(allItems);
                break;
        }
        return (fragment);
    }

    @Override
    public String getPageTitle(int position) {
        String title;
        switch (position) {
            case 0:
                title = context.getResources().getString(R.string.tv_list);
                break;
            case 1:
                title = context.getResources().getString(R.string.tv_map);
                break;
            // Same fallback as getItem: any unexpected position is labelled as the list page.
            default:
                title = context.getResources().getString(R.string.tv_list);
                break;
        }
        return (title);
    }
}
