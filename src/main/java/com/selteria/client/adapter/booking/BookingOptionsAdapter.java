/*
 * Fills list rows for the taxi booking options. Each row shows the option's label and, once the
 * Booking holds a value for that option, a status layout with the value. getView inflates a new
 * row and ElementHolder on every call, then prepareOptionView sets the label, visibility and value
 * for the option at that position. A location is shown by name for a Place, by address text for an
 * Address, and with the picked-on-map text for any other Location. The Booking is read at bind
 * time, so edits to that object appear when rows are rebound.
 */
package com.selteria.client.adapter.booking;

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
import com.selteria.client.model.Location;
import com.selteria.client.model.booking.Address;
import com.selteria.client.model.booking.Booking;
import com.selteria.client.model.booking.Place;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class BookingOptionsAdapter extends BaseAdapter {
    private List<TaxiBookingFragment.Option> options;
    private Booking booking;

    /**
     * Must be an Activity, since getView casts it to reach the layout inflater.
     */
    Context context;
    int layoutResourceId;

    public BookingOptionsAdapter(Context context, int layoutResourceId,
                                 List<TaxiBookingFragment.Option> elements, Booking booking) {
        super();
        this.context = context;
        this.options = elements;
        this.layoutResourceId = layoutResourceId;
        this.booking = booking;
    }

    @Override
    public int getCount() {
        return options.size();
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
    public View getView(int position, View row, ViewGroup parent) {
        // A fresh view is inflated even when a recycled row is passed in. No holder is kept as a
        // tag, so nothing from an earlier binding carries over to the new view.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        View view = inflater.inflate(layoutResourceId, parent, false);

        ElementHolder holder = new ElementHolder();
        holder.optionSelectedLayout = (LinearLayout) view.findViewById(R.id.layout_option_status);
        holder.optionNameTextView = (TextView) view.findViewById(R.id.tv_option_name);
        holder.optionValueTextView = (TextView) view.findViewById(R.id.tv_option_value);

        prepareOptionView(options.get(position), holder);

        return view;
    }

    private void prepareOptionView(TaxiBookingFragment.Option option, ElementHolder holder) {
        // Every handled option sets its label first, so the label shows whether or not a value is
        // chosen; a missing value hides only the status layout. A null option throws
        // NullPointerException at this switch.
        switch (option) {
            case START_LOCATION:
                holder.optionNameTextView.setText(context.getResources().getString(
                        R.string.tv_start_loc));
                if (booking.getStartLocation() == null) {
                    holder.optionSelectedLayout.setVisibility(View.GONE);
                    break;
                }
                holder.optionSelectedLayout.setVisibility(View.VISIBLE);
                Location startLocation = booking.getStartLocation();
                // The instanceof checks run Place first, then Address, so an object matching both
                // would show its name. Anything else falls through to the picked-on-map text.
                if (startLocation instanceof Place) {
                    holder.optionValueTextView.setText(context.getResources()
                            .getString(R.string.tv_at) + " " +
                            ((Place) startLocation).getName());
                    break;
                }
                if (startLocation instanceof Address) {
                    holder.optionValueTextView.setText(context.getResources()
                            .getString(R.string.tv_at) + " " +
                            ((Address) startLocation).getAddress());
                    break;
                }
                holder.optionValueTextView.setText(context.getResources()
                        .getString(R.string.tv_picked_on_map));
                break;
            case END_LOCATION:
                holder.optionNameTextView.setText(context.getResources().getString(
                        R.string.tv_end_loc));
                if (booking.getEndLocation() == null) {
                    holder.optionSelectedLayout.setVisibility(View.GONE);
                    break;
                }
                holder.optionSelectedLayout.setVisibility(View.VISIBLE);
                Location endLocation = booking.getEndLocation();
                if (endLocation instanceof Place) {
                    holder.optionValueTextView.setText(context.getResources()
                            .getString(R.string.tv_at) + " " +
                            ((Place) endLocation).getName());
                    break;
                }
                if (endLocation instanceof Address) {
                    holder.optionValueTextView.setText(context.getResources()
                            .getString(R.string.tv_at) + " " +
                            ((Address) endLocation).getAddress());
                    break;
                }
                holder.optionValueTextView.setText(context.getResources()
                        .getString(R.string.tv_picked_on_map));
                break;
            case TIME:
                holder.optionNameTextView.setText(context.getResources().getString(
                        R.string.tv_time));
                // TIME and DATE test the booking's set flags rather than a null date. Both format
                // booking.getDate(), so they rely on the date being non-null whenever the flag is
                // true.
                if(!booking.isTimeSet()) {
                    holder.optionSelectedLayout.setVisibility(View.GONE);
                    break;
                }
                holder.optionSelectedLayout.setVisibility(View.VISIBLE);
                // Locale.UK with "HH:mm" gives 24-hour time with Western digits regardless of
                // device locale; for example, 9:05 pm shows as 21:05.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.UK);
                String formattedDate = dateFormat.format(booking.getDate());
                holder.optionValueTextView.setText(formattedDate);
                break;
            case DATE:
                holder.optionNameTextView.setText(context.getResources().getString(
                        R.string.tv_date));
                if(!booking.isDateSet()) {
                    holder.optionSelectedLayout.setVisibility(View.GONE);
                    break;
                }
                holder.optionSelectedLayout.setVisibility(View.VISIBLE);
                // dateFormat and formattedDate are declared in the TIME case. All cases share the
                // switch block's scope, so DATE reassigns them instead of redeclaring them. Unlike
                // TIME, this format uses the device's default locale.
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                formattedDate = dateFormat.format(booking.getDate());
                // This is the only case that explicitly makes the value view visible.
                holder.optionValueTextView.setVisibility(View.VISIBLE);
                holder.optionValueTextView.setText(formattedDate);
                break;
            case NO_OF_PEOPLE:
                holder.optionNameTextView.setText(context.getResources().getString(
                        R.string.tv_num_of_people));
                if(booking.getNoOfPeople() == null) {
                    holder.optionSelectedLayout.setVisibility(View.GONE);
                    break;
                }
                holder.optionSelectedLayout.setVisibility(View.VISIBLE);
                // getNoOfPeople is unboxed here, and the null check above keeps that from
                // throwing.
                holder.optionValueTextView.setText(
                        Integer.toString(booking.getNoOfPeople()));
                break;
            case SPECIAL_REQUIREMENT:
                holder.optionNameTextView.setText(context.getResources().getString(
                        R.string.tv_special_req));
                if(booking.getSpecialRequirement() == null) {
                    holder.optionSelectedLayout.setVisibility(View.GONE);
                    break;
                }
                holder.optionSelectedLayout.setVisibility(View.VISIBLE);
                holder.optionValueTextView.setText(booking.getSpecialRequirement());
                break;
        }
    }

    private static class ElementHolder {
        LinearLayout optionSelectedLayout;
        TextView optionNameTextView;
        TextView optionValueTextView;
    }
}
