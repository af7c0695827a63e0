/*
 * Shows a list of product orders, one row per order, using the shop product row layout. The name
 * and icon come from each order's product, and the price text comes from
 * ProductUtils.buildOrderPrice. Positions index straight into the order list and also serve as
 * item ids. Rows are recycled through a Holder stored in the view's tag.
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
import com.lorrevan.model.poi.shop.ProductOrder;
import com.lorrevan.util.SimpleImageLoader;
import com.lorrevan.util.poi.shop.ProductUtils;

import java.util.List;

public class ProductOrdersListAdapter extends BaseAdapter {

    private List<ProductOrder> orders;
    private SimpleImageLoader imageLoader;
    Context context;

    public ProductOrdersListAdapter(Context context, List<ProductOrder> orders) {
        this.context = context;
        // The list is kept by reference, not copied, so changes made to it appear after
        // notifyDataSetChanged. It must not be null, since getCount calls size() on it.
        this.orders = orders;
        imageLoader = new SimpleImageLoader(context, true);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public ProductOrder getItem(int pos) {
        return orders.get(pos);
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
            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }
        ProductOrder order = orders.get(position);
        // Every order must have a product, since both the name and the icon are read from it. The
        // name passes through Html.fromHtml, so markup and entities in it are rendered rather than
        // shown raw.
        holder.nameTextView.setText(Html.fromHtml(order.getProduct().getName()));
        holder.priceTextView.setText(ProductUtils.buildOrderPrice(order));
        imageLoader.displayImage(order.getProduct().getIconUrl(), holder.iconImageView);
        // Lets the ImageView resize its bounds to keep the icon's aspect ratio.
        holder.iconImageView.setAdjustViewBounds(true);

        return row;
    }

    static class Holder {
        TextView nameTextView;
        TextView priceTextView;
        ImageView iconImageView;
    }

}
