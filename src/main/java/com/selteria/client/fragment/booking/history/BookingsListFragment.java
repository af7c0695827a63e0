/*
 * Base list fragment for booking history. In onCreate it reads the serialized bookings from its
 * arguments, wraps them in an adapter, and builds a booking backend service on its own
 * SpiceManager, which runs from onStart to onStop. Subclasses use the protected bookings, adapter
 * and service. Rows become clickable when a subclass implements AdapterView.OnItemClickListener,
 * and the no-bookings view shows when the list is empty.
 */
package com.selteria.client.fragment.booking.history;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lorrevan.service.BaseSpiceService;
import com.lorrevan.webservice.APIProperties;
import com.octo.android.robospice.SpiceManager;
import com.selteria.client.R;
import com.selteria.client.TaxiApplication;
import com.selteria.client.adapter.booking.BookingsHistoryAdapter;
import com.selteria.client.model.booking.BookingHistory;
import com.selteria.client.webservices.OnWSRequestFailureListener;
import com.selteria.client.webservices.booking.BookingBackendService;

import java.util.List;

/**
 * Base of the bookings history lists: shows the bookings passed in the "bookings" argument.
 */
public class BookingsListFragment extends ListFragment {

    /**
     * One manager per fragment. It is started in onStart and asked to stop in onStop, so it runs
     * only while the fragment is started.
     */
    private SpiceManager spiceManager = new SpiceManager(BaseSpiceService.class);

    protected List<BookingHistory> bookings;
    protected BookingsHistoryAdapter listAdapter;
    protected BookingBackendService bookingBackendService;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A "bookings" argument holding a List of BookingHistory is required, because
        // getArguments() is null when no arguments were set; the cast is unchecked, hence the
        // suppression.
        bookings = (List<BookingHistory>) getArguments().getSerializable("bookings");

        // the rows can be clicked only in a list that listens to clicks on them
        listAdapter = new BookingsHistoryAdapter(getActivity(), R.layout.list_row_booking_history, bookings,
                this instanceof AdapterView.OnItemClickListener);
        setListAdapter(listAdapter);

        // The host activity must implement OnWSRequestFailureListener, or this cast throws
        // ClassCastException.
        bookingBackendService = new BookingBackendService(APIProperties.getAPIUrl(),
                TaxiApplication.getUserID(), spiceManager, (OnWSRequestFailureListener) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bookings_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list view and its empty view exist only after the layout is inflated, which is why
        // this runs here and not in onCreate.
        getListView().setEmptyView(view.findViewById(R.id.tv_no_bookings));
    }

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // shouldStop is skipped when the manager is not started.
        if (spiceManager.isStarted()) spiceManager.shouldStop();
    }
}
