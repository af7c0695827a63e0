/*
 * Lists past orders, one row per order with three texts: a title from the order date, the
 * formatted order total, and a details block. The details block is the shop name plus an optional
 * status line. getView fills the recycled row through three private builders, each turning one
 * OrderHistory into a string. Positions index straight into the order list and serve as item ids.
 */
package com.lorrevan.adapter.poi.business.shop;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrevan.R;
import com.lorrevan.model.poi.shop.OrderHistory;
import com.lorrevan.util.LocalizationUtils;
import com.lorrevan.util.SimpleImageLoader;

import java.util.List;

public class OrdersHistoryListAdapter extends BaseAdapter {

    private List<OrderHistory> orders;
    private SimpleImageLoader imageLoader;
    Context context;

    public OrdersHistoryListAdapter(Context context, List<OrderHistory> orders) {
        this.context = context;
        // The list is kept by reference and must not be null, since getCount calls size() on it.
        this.orders = orders;
        imageLoader = new SimpleImageLoader(context, true);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public OrderHistory getItem(int pos) {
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
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // The context must be an Activity, otherwise the cast above throws ClassCastException.
            // This row layout has its own title, price and details views.
            row = inflater.inflate(R.layout.list_shop_order_history_row, parent, false);
            holder = new Holder();
            holder.titleTextView = (TextView) row.findViewById(R.id.tv_title);
            holder.priceTextView = (TextView) row.findViewById(R.id.tv_price);
            holder.detailsTextView = (TextView) row.findViewById(R.id.tv_details);
            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }
        OrderHistory order = orders.get(position);
        holder.titleTextView.setText(buildOrderHistoryTitle(order));
        holder.priceTextView.setText(buildOrderPrice(order));
        holder.detailsTextView.setText(buildOrderHistoryDetails(order));
        return row;
    }

    /**
     * Produces the shop name, then, only when a status is present, a line break, the tv_status
     * label, ": " and the status. The shop name's HTML is rendered, but appending it to the
     * StringBuilder keeps only its characters and drops any styling.
     */
    private String buildOrderHistoryDetails(OrderHistory order) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Html.fromHtml(order.getShopName()));
        if (order.hasStatus()) {
            stringBuilder.append("\n");
            stringBuilder.append(context.getResources().getString(R.string.tv_status));
            stringBuilder.append(": ");
            stringBuilder.append(order.getStatus());
        }
        return stringBuilder.toString();
    }

    private String buildOrderHistoryTitle(OrderHistory order) {
        // String concatenation gives the date's toString form, so a null date appears as the text
        // "null".
        return "" + order.getOrderDate();
    }

    private String buildOrderPrice(OrderHistory order) {
        // The total must not be null. It is converted with floatValue() before being printed with
        // the currency symbol.
        return LocalizationUtils.printWithUKCurrencySymbol(order.getOrderTotal().floatValue());
    }

    static class Holder {
        TextView titleTextView;
        TextView priceTextView;
        TextView detailsTextView;
    }

}
