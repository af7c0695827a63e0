/*
 * Binds a list of POI items to list rows and reuses inflated rows through a view holder stored as
 * the row's tag. Each row shows the item's name as HTML. A POIBusiness row also shows its address
 * and shop icon when it has them, and any other item shows an arrow instead. The icon is loaded
 * through the image manager, which the constructor leaves null, so setImageManager must be called
 * before the first getView. The icon is capped at maxIconSize in both directions.
 */
package com.lorrevan.adapter.poi.list;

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
import com.lorrevan.manager.poi.image.POIImageManager;
import com.lorrevan.model.poi.POIBusiness;
import com.lorrevan.model.poi.POIItem;

import java.util.List;

public class POIItemsListAdapter extends BaseAdapter {

    int layoutResourceId;
    Context context;
    private List<POIItem> poiItems;

    private POIImageManager imageManager;

    private int maxIconSize;

    public POIItemsListAdapter(Context context, int layoutResourceId, List<POIItem> data, int maxIconSize) {
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.poiItems = data;
        this.maxIconSize = maxIconSize;
    }

    @Override
    public int getCount() {
        return poiItems.size();
    }

    @Override
    public POIItem getItem(int pos) {
        return poiItems.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        Holder holder = null;

        if (row == null) {
            // The context is cast to Activity, so the adapter must be built with an Activity; any
            // other Context type throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new Holder();
            holder.nameTextView = (TextView) row.findViewById(R.id.tv_poi_name);
            holder.addressTextView = (TextView) row.findViewById(R.id.tv_poi_address);
            holder.iconImageView = (ImageView) row.findViewById(R.id.img_poi_icon);
            holder.shopImageView = (ImageView) row.findViewById(R.id.img_poi_shop_icon);
            holder.categoryArrowImageView = (ImageView) row.findViewById(R.id.img_category_arrow);

            // Keeping the holder as the tag lets a recycled row skip the findViewById lookups.
            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }

        POIItem item = poiItems.get(position);

        holder.nameTextView.setText(Html.fromHtml(poiItems.get(position).getName()));

        // Every optional view gets its visibility set in both branches because a recycled row
        // keeps the state of the item it showed before. For example, a row reused from a business
        // with a shop must hide the shop icon when it shows a category.
        if(item instanceof POIBusiness){
            POIBusiness business = (POIBusiness) item;

            if(business.hasAddress()){
                holder.addressTextView.setVisibility(View.VISIBLE);
                holder.addressTextView.setText(Html.fromHtml(business.getAddress()));
            } else {
                holder.addressTextView.setVisibility(View.GONE);
            }

            if(business.hasShop()){
                holder.shopImageView.setVisibility(View.VISIBLE);
            } else {
                holder.shopImageView.setVisibility(View.GONE);
            }

            holder.categoryArrowImageView.setVisibility(View.GONE);
        } else { //POI Category

            holder.addressTextView.setVisibility(View.GONE);
            holder.shopImageView.setVisibility(View.GONE);

            holder.categoryArrowImageView.setVisibility(View.VISIBLE);
        }

        // The icon is requested on every bind, including recycled rows, so the image manager is
        // expected to handle being asked again for the same view.
        imageManager.displayImage(poiItems.get(position).getIconUrl(), holder.iconImageView);
        // adjustViewBounds must be on for the max height and width limits below to take effect.
        holder.iconImageView.setAdjustViewBounds(true);
        holder.iconImageView.setMaxHeight(maxIconSize);
        holder.iconImageView.setMaxWidth(maxIconSize);

        return row;
    }

    static class Holder {
        TextView nameTextView;
        TextView addressTextView;
        ImageView iconImageView;
        ImageView shopImageView;
        ImageView categoryArrowImageView;
    }

    public void setImageManager(POIImageManager imageManager) {
        this.imageManager = imageManager;
    }
}
