/*
 * Shows one level of a shop catalogue: its categories, its uncategorised products and, below the
 * top level, an "up" row. onCreate reads the level from the arguments, finds the parent
 * POIShopFragment and builds the adapter. onCreateView adds the header when needed. onViewCreated
 * attaches the click listener and adapter. Clicks are passed to the parent, which opens a
 * subcategory, goes back up or opens product details.
 */
package com.lorrevan.fragment.poi.business;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorrevan.R;
import com.lorrevan.adapter.poi.business.ProductListAdapter;
import com.lorrevan.model.poi.shop.Product;
import com.lorrevan.model.poi.shop.ProductCategory;

import java.util.ArrayList;

public class ProductListFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "ProductListFragment";

    private ListView itemsListView;
    private ProductListAdapter listAdapter;

    private POIShopFragment poiShopFragment;

    private ArrayList<ProductCategory> productCategories;
    private ArrayList<Product> productsWithoutCategory;

    private boolean hasParentCategory;

    public static ProductListFragment newInstance(boolean hasParentCategory, ArrayList<ProductCategory> productCategories, ArrayList<Product> productsWithoutCategory) {
        ProductListFragment productListFragment = new ProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasParentCategory", hasParentCategory);
        bundle.putSerializable("productCategories", productCategories);
        bundle.putSerializable("productsWithoutCategory", productsWithoutCategory);
        productListFragment.setArguments(bundle);
        return productListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the parent to be a POIShopFragment; the click handling relies on it
        // for every navigation.
        poiShopFragment = (POIShopFragment) getParentFragment();

        hasParentCategory = getArguments().getBoolean("hasParentCategory");
        // These casts are unchecked; they rely on newInstance having stored ArrayLists under these
        // keys.
        productCategories = (ArrayList<ProductCategory>) getArguments().getSerializable("productCategories");
        productsWithoutCategory = (ArrayList<Product>) getArguments().getSerializable("productsWithoutCategory");

        // Built once per instance in onCreate and reused by every view created later, so a
        // recreated list shows the same data.
        listAdapter = new ProductListAdapter(getActivity(), hasParentCategory, productCategories, productsWithoutCategory);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_shop_product_list, null);
        itemsListView = (ListView) view.findViewById(R.id.lv_items);

        if (hasParentCategory) {
            // The header is added before setAdapter, which older Android versions require. It is
            // marked selectable so taps on it reach onItemClick.
            View listHeader = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_list_header_up, null);
            itemsListView.addHeaderView(listHeader, null, true);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        itemsListView.setOnItemClickListener(this);

        if (itemsListView.getAdapter() == null) {
            itemsListView.setAdapter(listAdapter);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a header present, ListView wraps the adapter in a HeaderViewListAdapter, which
        // reports id -1 for header rows; this branch therefore catches the up row.
        if (id == -1) {
            // parent category clicked
            poiShopFragment.openParentCategory();
        } else {
            // getItemAtPosition goes through the header-wrapping adapter, so with the up header
            // shown, position 1 maps to the adapter's item 0.
            Object item = itemsListView.getItemAtPosition(position);
            if (item != null) {
                if (item instanceof ProductCategory) {
                    poiShopFragment.openProductSubCategory((ProductCategory) item);
                } else if (item instanceof Product) {
                    poiShopFragment.openProductDetails((Product) item);
                }
            }
        }
    }
}
