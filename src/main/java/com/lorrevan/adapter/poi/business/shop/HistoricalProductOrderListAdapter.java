/*
 * Shows the products inside one past order as a read-only list. Each row holds the product name,
 * the line total (unit price times quantity, printed with a currency symbol) and the icon when one
 * exists. isEnabled returns false for every row, so rows cannot be selected or clicked. Rows are
 * recycled through a Holder stored in the view's tag.
 */
package com.lorrevan.adapter.poi.business.shop;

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
import com.lorrevan.model.poi.shop.OrderHistory;
import com.lorrevan.util.LocalizationUtils;
import com.lorrevan.util.SimpleImageLoader;

import java.util.List;

public class HistoricalProductOrderListAdapter extends BaseAdapter {

    private List<OrderHistory.ProductOrder> orders;
    private SimpleImageLoader imageLoader;
    Context context;

    public HistoricalProductOrderListAdapter(Context context, List<OrderHistory.ProductOrder> orders) {
        this.context = context;
        this.orders = orders;
        imageLoader = new SimpleImageLoader(context, true);
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public OrderHistory.ProductOrder getItem(int pos) {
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
        OrderHistory.ProductOrder order = orders.get(position);
        holder.nameTextView.setText(Html.fromHtml(order.getName()));
        // Example: a unit price of 2.5 with a quantity of 3 gives a line total of 7.5, which is
        // then formatted with the currency symbol.
        float amount = order.getPrice() * order.getQuantity();
        holder.priceTextView.setText(LocalizationUtils.printWithUKCurrencySymbol(amount));
        if (order.hasIconUrl()) {
            imageLoader.displayImage(order.getIconUrl(), holder.iconImageView);
            // Lets the ImageView resize its bounds to keep the icon's aspect ratio.
            holder.iconImageView.setAdjustViewBounds(true);
        } else {
            // no icon: clears the picture a reused row still shows and stops its loading
            imageLoader.displayImage(null, holder.iconImageView);
        }
        return row;
    }

    static class Holder {
        TextView nameTextView;
        TextView priceTextView;
        ImageView iconImageView;
    }

}
