/*
 * Binds a list of booking option kinds to list rows. Each row shows either a prompt or the value
 * already chosen in the shared Booking. getView inflates a row only when none is recycled and
 * caches its two views in an ElementHolder stored as the row's tag. prepareOptionView then fills
 * that holder for the option at the row's position. The Booking is read on every bind, so changes
 * to the same object show once rows are rebound.
 */
package com.selteria.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selteria.client.R;
import com.selteria.client.fragment.booking.TaxiBookingFragment;
import com.selteria.client.model.booking.Booking;

import java.text.SimpleDateFormat;
import java.util.List;

public class BookingOptionsAdapter extends BaseAdapter {
    /**
     * Must be an Activity, because getView casts it to reach the layout inflater; any other
     * Context throws ClassCastException there.
     */
    Context context;
    int layoutResourceId;
    private List<TaxiBookingFragment.Option> options;
    private Booking booking;

    public BookingOptionsAdapter(Context context, int layoutResourceId, List<TaxiBookingFragment.Option> elements, Booking booking) {
        super();
        this.context = context;
        this.options = elements;
        this.layoutResourceId = layoutResourceId;
        this.booking = booking;
    }

    @Override
    public int getCount() {
        return this.options.size();
    }

    @Override
    public TaxiBookingFragment.Option getItem(int pos) {
        return options.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ElementHolder holder;

        // A null convertView means there is no row to recycle. The row is inflated with
        // attachToRoot false, so parent only supplies layout params, and the holder is saved as
        // the tag that the else branch reads back on reuse.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ElementHolder();
            holder.optionStatusLayout = (LinearLayout) row
                    .findViewById(R.id.layout_option_status);
            holder.optionNameTextView = (TextView) row
                    .findViewById(R.id.tv_option_name);
            row.setTag(holder);
        } else {
            holder = (ElementHolder) row.getTag();
        }

        prepareOptionView(options.get(position), holder);

        return row;
    }

    private void prepareOptionView(TaxiBookingFragment.Option option, ElementHolder holder) {
        // For each handled option, a null value hides the status layout and shows the bare prompt,
        // while a set value shows the layout and the value. An option with no case here leaves the
        // row as inflated or recycled, so a reused row keeps its earlier text.
        switch (option) {
            case DATE:
                if(booking.getDate() == null) {
                    holder.optionStatusLayout.setVisibility(View.GONE);
                    holder.optionNameTextView.setText(context.getResources().getString(
                                    R.string.tv_select_datetime));
                    break;
                }
                holder.optionStatusLayout.setVisibility(View.VISIBLE);
                // The pattern gives year-month-day, then a comma, then 24-hour hours and minutes,
                // formatted in the device's default locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd, HH:mm");
                String formattedDate = dateFormat.format(booking.getDate());
                holder.optionNameTextView.setText(formattedDate);
                break;
            case NO_OF_PEOPLE:
                if(booking.getNoOfPeople() == null) {
                    holder.optionStatusLayout.setVisibility(View.GONE);
                    holder.optionNameTextView.setText(context.getResources().getString(
                			R.string.tv_num_of_people));
                    break;
                }
                holder.optionStatusLayout.setVisibility(View.VISIBLE);
                // Example: with three people, the row reads the tv_num_of_people string followed
                // by ": 3".
                holder.optionNameTextView.setText(context.getResources().getString(
                        R.string.tv_num_of_people) + ": " +
                        booking.getNoOfPeople());
                break;
            case SPECIAL_REQUIREMENT:
                if(booking.getSpecialRequirement() == null) {
                    holder.optionStatusLayout.setVisibility(View.GONE);
                    holder.optionNameTextView.setText(context.getResources().getString(
                            R.string.tv_special_req));
                    break;
                }
                holder.optionStatusLayout.setVisibility(View.VISIBLE);
                holder.optionNameTextView.setText(context.getResources().getString(
                        R.string.tv_special_req) + ": " +
                        booking.getSpecialRequirement());
                break;
        }
    }

    static class ElementHolder {
        LinearLayout optionStatusLayout;
        TextView optionNameTextView;
    }
}
