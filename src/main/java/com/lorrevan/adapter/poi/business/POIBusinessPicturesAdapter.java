/*
 * Feeds a grid with one row view per bitmap in the list it was given. The list is kept as passed,
 * not copied, so changes the caller makes show up after the adapter is told its data changed.
 */
package com.lorrevan.adapter.poi.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrevan.R;

import java.util.List;

/**
 * Pictures of a business in the gallery grid
 */
public class POIBusinessPicturesAdapter extends BaseAdapter {

    private Context context;
    private List<Bitmap> pictures;

    public POIBusinessPicturesAdapter(Context context, List<Bitmap> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Bitmap getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it only stays tied to a picture while the list order
        // holds.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused and only a missing one is inflated; the parent is passed for
        // layout params without attaching the row, which the grid does itself.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.list_poi_business_picture_row, parent, false);
        }
        ImageView imageView = (ImageView) row.findViewById(R.id.image);
        imageView.setImageBitmap(pictures.get(position));
        return row;
    }
}
