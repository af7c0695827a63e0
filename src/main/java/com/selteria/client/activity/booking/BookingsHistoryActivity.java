/*
 * Loads the user's booking history from the backend and shows past and future bookings as pages of
 * a tabbed pager. The pager starts hidden while a progress bar runs during the single request. On
 * success an adapter is built from both lists and the pager replaces the progress bar. A failed
 * request or a response marked unsuccessful hides the progress bar and shows a toast instead,
 * leaving the pager hidden. The back button just finishes the activity.
 */
package com.selteria.client.activity.booking;

import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.R;
import com.selteria.client.TaxiApplication;
import com.selteria.client.activity.AbstractTaxiActivity;
import com.selteria.client.adapter.booking.BookingsHistoryPagerAdapter;
import com.selteria.client.backend.api.booking.response.BookingHistoryAPIResponse;
import com.selteria.client.model.booking.BookingHistory;
import com.selteria.client.webservices.booking.BookingBackendService;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity presenting bookings history.
 */
public class BookingsHistoryActivity extends AbstractTaxiActivity {
    private ViewPager viewPager;
    private ProgressBar progressBar;

    private BookingBackendService bookingBackendService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookings_history);
        // Built with the application's current user id and the inherited apiUrl and spiceManager.
        bookingBackendService = new BookingBackendService(apiUrl,
                TaxiApplication.getUserID(), spiceManager, this);
        // initViews must run first, because initHistory uses the progress bar and pager it looks
        // up.
        initViews();
        initHistory();
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(backButtonListener);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Kept hidden until data arrives, so an empty pager is never shown beside the progress
        // bar.
        viewPager.setVisibility(View.GONE);

        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_tab_strip);
        // Draws the underline across the whole strip rather than only under the current tab title.
        pagerTabStrip.setDrawFullUnderline(true);

        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so initViews can
     * attach this listener.
     */
    private View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private void initHistory() {
        progressBar.setVisibility(View.VISIBLE);
        fetchHistory(new RequestListener<BookingHistoryAPIResponse>() {
            @Override
            public void onRequestSuccess(BookingHistoryAPIResponse bookingHistoryResponse) {
                if (bookingHistoryResponse.isSuccess()) {
                    List<BookingHistory> pastBookings = bookingHistoryResponse.getData().getPastBookings();
                    List<BookingHistory> futureBookings = bookingHistoryResponse.getData().getFutureBookings();
                    // A null list from the server becomes an empty one, so the adapter always
                    // receives two lists.
                    if (pastBookings == null) pastBookings = new ArrayList<BookingHistory>();
                    if (futureBookings == null) futureBookings = new ArrayList<BookingHistory>();
                    viewPager.setAdapter(new BookingsHistoryPagerAdapter(
                            BookingsHistoryActivity.this,
                            getSupportFragmentManager(),
                            pastBookings,
                            futureBookings
                    ));
                    progressBar.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                } else {
                    // Uses the message the server put in the response to explain the failure.
                    onHistoryUnavailable(bookingHistoryResponse.getData().getMessage());
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Transport failures use a fixed string resource instead of a server message.
                onHistoryUnavailable(getResources().getString(R.string.toast_connection_refused_exception));
            }
        });
    }

    /**
     * Only the progress bar is hidden here; the pager stays hidden, so no pages appear.
     */
    private void onHistoryUnavailable(String message) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Thin wrapper that hands the listener to the booking service.
     */
    private void fetchHistory(RequestListener<BookingHistoryAPIResponse> requestListener) {
        bookingBackendService.getBookingHistory(requestListener);
    }
}
