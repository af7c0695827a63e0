/*
 * Holds the user's past bookings, with no row actions of its own.
 */
package com.selteria.client.fragment.booking.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selteria.client.model.booking.BookingHistory;

import java.util.ArrayList;
import java.util.List;

public class PastBookingsListFragment extends BookingsListFragment {

    /**
     * Uses the same "bookings" argument key and ArrayList copy as FutureBookingsListFragment.
     */
    public static Fragment newInstance(List<BookingHistory> bookings) {
        PastBookingsListFragment pastBookingsListFragment = new PastBookingsListFragment();
        Bundle args = new Bundle();
        args.putSerializable("bookings", new ArrayList<>(bookings));
        pastBookingsListFragment.setArguments(args);
        return pastBookingsListFragment;
    }

}
