/*
 * Supplies a two-page pager for booking history. Page 0 lists future bookings and page 1 lists
 * past bookings, each built from the lists given at construction. getItem and getPageTitle use the
 * same position mapping, and both fall back to the future page for any other position, so a title
 * always matches its fragment.
 */
package com.selteria.client.adapter.booking;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selteria.client.R;
import com.selteria.client.fragment.booking.history.FutureBookingsListFragment;
import com.selteria.client.fragment.booking.history.PastBookingsListFragment;
import com.selteria.client.model.booking.BookingHistory;

import java.util.List;

public class BookingsHistoryPagerAdapter extends FragmentPagerAdapter {
    /**
     * Used only to resolve the page title strings.
     */
    protected Context context = null;
    private List<BookingHistory> pastBookings;
    private List<BookingHistory> futureBookings;

    public BookingsHistoryPagerAdapter(Context context, FragmentManager mgr,
                                       List<BookingHistory> pastBookings,
                                       List<BookingHistory> futureBookings) {
        super(mgr);
        this.context = context;
        this.pastBookings = pastBookings;
        this.futureBookings = futureBookings;
    }

    @Override
    public int getCount() {
        // The count is fixed at two, and the pager asks only for positions below it, so the
        // default branches matter only for direct calls with another position.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = FutureBookingsListFragment.newInstance(futureBookings);
                break;
            case 1:
                fragment = PastBookingsListFragment.newInstance(pastBookings);
                break;
            default:
                fragment = FutureBookingsListFragment.newInstance(futureBookings);
                break;
        }
        return fragment;
    }

    @Override
    public String getPageTitle(int position) {
        // Returning String narrows the CharSequence return type of the overridden method, which
        // Java permits as a covariant override.
        String pageTitle;
        switch (position) {
            case 0:
                pageTitle = context.getResources().getString(R.string.tv_future_bookings);
                break;
            case 1:
                pageTitle = context.getResources().getString(R.string.tv_past_bookings);
                break;
            default:
                pageTitle = context.getResources().getString(R.string.tv_future_bookings);
                break;
        }
        return pageTitle;
    }

}
