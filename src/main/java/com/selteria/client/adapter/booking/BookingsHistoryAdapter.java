package com.selteria.client.adapter.booking;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selteria.client.R;
import com.selteria.client.model.booking.BookingHistory;

import java.util.List;

/**
 * Each row shows a booking's date and time in one text and its start and end names in another.
 */
public class BookingsHistoryAdapter extends BaseAdapter {
    Context context;
    int layoutResourceId;
    private List<BookingHistory> bookings;
    private boolean areAllItemsEnabled;

    public BookingsHistoryAdapter(Context context, int layoutResourceId,
                                  List<BookingHistory> bookings, boolean areAllItemsEnabled) {
        super();
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.bookings = bookings;
        this.areAllItemsEnabled = areAllItemsEnabled;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return areAllItemsEnabled;
    }

    /**
     * Every row shares the constructor flag, so when it is false no row can be clicked or
     * selected.
     */
    @Override
    public boolean isEnabled(int position) {
        return areAllItemsEnabled;
    }

    @Override
    public int getCount() {
        return this.bookings.size();
    }

    @Override
    public BookingHistory getItem(int pos) {
        return bookings.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        BookingHolder holder;

        if (row == null) {
            // The context must be an Activity; any other Context fails this cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new BookingHolder();
            holder.dateTextView = (TextView) row.findViewById(R.id.tv_date);
            holder.locationsTextView = (TextView) row.findViewById(R.id.tv_locations);
            // The holder is kept on the row so that recycled convertViews skip the view lookups.
            row.setTag(holder);
        } else {
            holder = (BookingHolder) row.getTag();
        }

        BookingHistory bookingHistory = bookings.get(position);
        holder.dateTextView.setText(getHumanDate(bookingHistory));
        holder.locationsTextView.setText(getHumanLocationPair(bookingHistory));

        return row;
    }

    private String getHumanDate(BookingHistory bookingHistory) {
        // Joins date and time with a comma and a space, e.g. date D and time T show as "D, T".
        // String concatenation prints a null part as "null".
        return bookingHistory.getDate() + ", " + bookingHistory.getTime();
    }

    private String getHumanLocationPair(BookingHistory bookingHistory) {
        return bookingHistory.getStartLocationName() + " - " +
                bookingHistory.getEndLocationName();
    }

    static class BookingHolder {
        TextView dateTextView;
        TextView locationsTextView;
    }
}
