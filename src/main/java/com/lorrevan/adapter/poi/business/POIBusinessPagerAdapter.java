/*
 * Builds the tabbed pages for one business. Gallery, details and news are always present, a shop
 * page is added when the business has a working shop and the network is up, and a map page is
 * added when coordinates are known. getCount, getItem, getPositionOfFragment and
 * getPOIShopFragment each re-check the same shop condition to decide the page order, so they must
 * change together. instantiateItem keeps the shop fragment the pager actually attaches, so callers
 * can reach it through getPOIShopFragment.
 */
package com.lorrevan.adapter.poi.business;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lorrevan.R;
import com.lorrevan.config.MapConstants;
import com.lorrevan.fragment.poi.business.POIDetailsFragment;
import com.lorrevan.fragment.poi.business.POIGalleryFragment;
import com.lorrevan.fragment.poi.business.POIMapFragment;
import com.lorrevan.fragment.poi.business.POINewsFragment;
import com.lorrevan.fragment.poi.business.POIShopFragment;
import com.lorrevan.model.poi.POIBusiness;
import com.lorrevan.util.network.NetworkUtil;

public class POIBusinessPagerAdapter extends FragmentPagerAdapter {
    protected Context context = null;
    protected POIBusiness business;
    private POIShopFragment shopFragment;

    public POIBusinessPagerAdapter(Context context, FragmentManager mgr, POIBusiness business) {
        super(mgr);
        this.context = context;
        this.business = business;
    }

    @Override
    public int getCount() {
        // gallery, details and news are always shown; shop and map are optional
        int count = 3;
        // The shop tab needs both a functional shop and a network connection at the moment of the
        // call, which is the same test getItem uses to pick its layout.
        if (business.hasFunctionalShop() && NetworkUtil.isNetworkAvailable(context)){
            count++;
        }
        // The map is always the last page in getItem, so leaving it out only drops the final
        // index. For example, with a shop, a network and coordinates there are 5 pages: gallery 0,
        // shop 1, details 2, news 3, map 4.
        if (business.hasLatLng()) {
            count++;
        }
       return count;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // With the shop tab present, the shop takes index 1 and shifts details, news and map one
        // place later than in the layout below.
        if (business.hasFunctionalShop() && NetworkUtil.isNetworkAvailable(context)) {
            switch (position) {
                case 0:
                    fragment = POIGalleryFragment.newInstance(business);
                    break;
                case 1:
                    fragment = POIShopFragment.newInstance(business.getId(), business.getShop());
                    break;
                case 2:
                    fragment = POIDetailsFragment.getInstance(business);
                    break;
                case 3:
                    fragment = POINewsFragment.newInstance(business);
                    break;
                case 4:
                    fragment = POIMapFragment.newInstance(business, MapConstants.ONE_POINT_MAP_ZOOM_DEGREE);
                    break;
                // Positions beyond the layout fall back to the details page.
                default:
                    fragment = POIDetailsFragment.getInstance(business);
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    fragment = POIGalleryFragment.newInstance(business);
                    break;
                case 1:
                    fragment = POIDetailsFragment.getInstance(business);
                    break;
                case 2:
                    fragment = POINewsFragment.newInstance(business);
                    break;
                case 3:
                    fragment = POIMapFragment.newInstance(business, MapConstants.ONE_POINT_MAP_ZOOM_DEGREE);
                    break;
                default:
                    fragment = POIDetailsFragment.getInstance(business);
                    break;
            }
        }
        return (fragment);
    }

    /**
     * Returns the index of the details or news page under the current layout; any other class,
     * including the gallery, gives 0. For example, without the shop tab news is at 2, and with it
     * news is at 3.
     */
    public int getPositionOfFragment(Class fragmentClass) {
        if (business.hasFunctionalShop() && NetworkUtil.isNetworkAvailable(context)) {
            if (fragmentClass == POINewsFragment.class) {
                return 3;
            } else if (fragmentClass == POIDetailsFragment.class) {
                return 2;
            }
        } else {
            if (fragmentClass == POINewsFragment.class) {
                return 2;
            } else if (fragmentClass == POIDetailsFragment.class) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter returns the fragment already held by the FragmentManager for this
        // position if there is one, and only otherwise calls getItem to create it.
        Object item = super.instantiateItem(container, position);
        if (item instanceof POIShopFragment) {
            // the shop page the pager shows, not a new copy
            shopFragment = (POIShopFragment) item;
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return (position);
    }

    @Override
    public String getPageTitle(int position) {
        // A fresh fragment is built only to test its type, so each title always matches the page
        // that getItem would create at that position.
        Fragment fragment = getItem(position);
        String title;
        if (fragment instanceof POIGalleryFragment) {
            title = context.getResources().getString(R.string.tv_gallery);
        } else if (fragment instanceof POIShopFragment) {
            title = context.getResources().getString(R.string.tv_shop);
        } else if (fragment instanceof POIDetailsFragment) {
            title = context.getResources().getString(R.string.tv_details);
        } else if (fragment instanceof POINewsFragment) {
            title = context.getResources().getString(R.string.tv_news);
        } else {
            // The remaining case is the map page.
            title = context.getResources().getString(R.string.tv_map);
        }
        return (title);
    }

    public POIShopFragment getPOIShopFragment(){
        // Gives null whenever the shop tab is not shown, and also until instantiateItem has seen
        // the shop fragment.
        return business.hasFunctionalShop() && NetworkUtil.isNetworkAvailable(context)? shopFragment : null;
    }
}
