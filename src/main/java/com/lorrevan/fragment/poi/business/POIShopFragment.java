/*
 * Hosts a drill-down catalogue of a shop's products inside a child container. onCreate reads the
 * shop and business id from the arguments. onViewCreated arranges the shop's products into a
 * category tree and pushes the first ProductListFragment. The child lists call back into
 * openProductSubCategory, openParentCategory and openProductDetails. Each level is a replace
 * transaction on the child back stack, so going up is a popBackStack.
 */
package com.lorrevan.fragment.poi.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevan.R;
import com.lorrevan.activity.poi.shop.ProductDetailsActivity;
import com.lorrevan.model.poi.Shop;
import com.lorrevan.model.poi.shop.Product;
import com.lorrevan.model.poi.shop.ProductCategory;

import java.util.ArrayList;

public class POIShopFragment extends Fragment {

    public static final String TAG = "POIShopFragment";

    private Shop shop;
    private int businessId;

    public static POIShopFragment newInstance(int businessId, Shop shop) {
        POIShopFragment poiShopFragment = new POIShopFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("shop", shop);
        bundle.putInt("businessId", businessId);
        poiShopFragment.setArguments(bundle);
        return poiShopFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shop = (Shop) getArguments().getSerializable("shop");
        businessId = getArguments().getInt("businessId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_poi_shop, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stays null when the shop has no categories; the first list then holds only the
        // uncategorised products.
        ArrayList<ProductCategory> mainProductsCategories = null;
        if (shop.hasCategories()) {
            // These calls work on the shop object itself and run every time the view is created.
            shop.arrangeProductsInCategories();
            shop.arrangeCategoriesHierarchy();
            mainProductsCategories = shop.getTopCategories();
        }

        // The top level is opened with hasParentCategory false, so it gets no "up" header.
        openProductItemsList(false, mainProductsCategories, shop.findProductsWithoutCategory());

    }

    /**
     * Passes the business id and the product as extras to the details activity.
     */
    public void openProductDetails(Product product) {
        Intent i = new Intent(getActivity(), ProductDetailsActivity.class);
        i.putExtra("businessId", businessId);
        i.putExtra("product", product);
        startActivity(i);

    }

    public void openProductSubCategory(ProductCategory category) {
        openProductItemsList(true, category.getCategories(), category.getProducts());
    }

    public void openParentCategory() {
        // Pops the top list level and shows the previous one. The root level is on the back stack
        // too, but it has no up header, so this is reached only from deeper levels.
        getChildFragmentManager().popBackStack();
    }

    /**
     * Each level replaces the content of R.id.layout_products and is added to the back stack.
     * Every level uses the same tag.
     */
    private void openProductItemsList(boolean hasParentCategory, ArrayList<ProductCategory> categories, ArrayList<Product> productsWithoutCategory) {
        getChildFragmentManager()
                .beginTransaction()
                .addToBackStack("POIBusinessFragment")
                .replace(R.id.layout_products, ProductListFragment.newInstance(hasParentCategory, categories, productsWithoutCategory), "POIBusinessFragment")
                .commit();
    }

}
