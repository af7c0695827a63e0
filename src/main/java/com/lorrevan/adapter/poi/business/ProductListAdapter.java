/*
 * Feeds a list in which product categories come first and products without a category follow, both
 * drawn with the same row layout. getItem maps a flat position onto one of the two lists. getView
 * then picks the row's look from the type of the returned object: categories show an arrow and no
 * price, and products show a price and no arrow. Rows are recycled through a Holder kept in the
 * view's tag, and icons load through one SimpleImageLoader.
 */
package com.lorrevan.adapter.poi.business;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevan.R;
import com.lorrevan.model.poi.shop.Product;
import com.lorrevan.model.poi.shop.ProductCategory;
import com.lorrevan.util.SimpleImageLoader;
import com.lorrevan.util.poi.shop.ProductUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {

    private final boolean hasHeader;
    private List<Product> products;
    private List<ProductCategory> categories;
    private SimpleImageLoader imageLoader;
    private Context context;

    /**
     * Categories are listed first, followed by the products without a category.
     */
    public ProductListAdapter(Context context, boolean hasHeader, List<ProductCategory> categories, List<Product> productsWithoutCategory) {
        this.hasHeader = hasHeader;
        this.context = context;
        // The product list is used without a null check, so it must not be null, because getCount
        // and getItem call size() on it.
        this.products = productsWithoutCategory;
        // A null category list is swapped for an empty one so that size() and get() work without
        // checks.
        if (categories == null) {
            this.categories = new ArrayList<ProductCategory>();
        } else {
            this.categories = categories;
        }

        imageLoader = new SimpleImageLoader(context, true);
    }

    @Override
    public int getCount() {
        return categories.size() + products.size();
    }

    @Override
    public Object getItem(int pos) {
        // Example: with 2 categories and 3 products, positions 0 and 1 are categories and
        // positions 2 to 4 map to products 0 to 2. Position 5 or higher returns null.
        if (pos < categories.size()) {
            return categories.get(pos);
        } else {
            int productsPosition = pos - categories.size();
            return productsPosition < products.size() ? products.get(productsPosition) : null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        Holder holder;
        if (row == null) {
            // The context must be an Activity, otherwise this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.list_shop_product_row, parent, false);
            holder = new Holder();
            holder.nameTextView = (TextView) row.findViewById(R.id.tv_title);
            holder.priceTextView = (TextView) row.findViewById(R.id.tv_price_details);
            holder.iconImageView = (ImageView) row.findViewById(R.id.img_icon);
            holder.categoryArrowImageView = (ImageView) row.findViewById(R.id.img_category_arrow);
            // The holder is stored in the tag so a recycled row skips the findViewById lookups.
            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }

        Object object = getItem(position);
        // Each branch sets the visibility of both the price and the arrow, because a recycled row
        // may last have shown the other kind. A null item leaves the row as it was.
        if (object instanceof ProductCategory) {
            ProductCategory category = (ProductCategory) object;
            holder.nameTextView.setText(Html.fromHtml(category.getName()));
            imageLoader.displayImage(category.getIconUrl(), holder.iconImageView);
            holder.iconImageView.setAdjustViewBounds(true);
            holder.priceTextView.setVisibility(View.GONE);
            holder.categoryArrowImageView.setVisibility(View.VISIBLE);
        } else if (object instanceof Product) {
            Product product = (Product) object;
            holder.nameTextView.setText(Html.fromHtml(product.getName()));
            holder.priceTextView.setVisibility(View.VISIBLE);
            holder.priceTextView.setText(ProductUtils.buildProductPrice(product));
            imageLoader.displayImage(product.getIconUrl(), holder.iconImageView);
            holder.iconImageView.setAdjustViewBounds(true);
            holder.categoryArrowImageView.setVisibility(View.GONE);
        }

        return row;
    }

    /**
     * Caches a row's child views so they are looked up once per inflated row.
     */
    static class Holder {
        TextView nameTextView;
        TextView priceTextView;
        ImageView iconImageView;
        ImageView categoryArrowImageView;
    }

}
