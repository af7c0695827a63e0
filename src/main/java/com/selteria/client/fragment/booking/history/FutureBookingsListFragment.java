/*
 * Lists the user's upcoming bookings and lets a tap on a row cancel that booking. The booking list
 * and its adapter come from BookingsListFragment. A tap either opens a yes/no confirmation or,
 * when the booking is no longer cancellable, an info dialog. Confirming sends the cancellation to
 * the backend behind a wait dialog. On success the row is removed from the shared list and the
 * adapter is refreshed; otherwise an error dialog is shown.
 */
package com.selteria.client.fragment.booking.history;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.lorrevan.util.DialogUtils;
import com.lorrevan.webservice.response.MessageAPIResponse;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.R;
import com.selteria.client.model.booking.BookingHistory;

import java.util.ArrayList;
import java.util.List;

public class FutureBookingsListFragment extends BookingsListFragment implements AdapterView.OnItemClickListener {


    /**
     * Copies the list into an ArrayList because Bundle.putSerializable needs a Serializable value
     * and the List interface is not. PastBookingsListFragment stores its argument under the same
     * "bookings" key.
     */
    public static Fragment newInstance(List<BookingHistory> bookings) {
        FutureBookingsListFragment futureBookingsListFragment = new FutureBookingsListFragment();
        Bundle args = new Bundle();
        args.putSerializable("bookings", new ArrayList<>(bookings));
        futureBookingsListFragment.setArguments(args);
        return futureBookingsListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list the adapter shows, so the list and the adapter must
        // stay in step.
        BookingHistory bookingHistory = bookings.get(position);

        if (bookingHistory.isCancellable()) {
            manageBookingCancelation(bookingHistory);
        } else {
            showBookingIsNoLongerCancellableInfo();
        }
    }

    private void showBookingIsNoLongerCancellableInfo() {
        String title = getResources().getString(R.string.dialog_title_cannot_cancel_booking);
        String msg = getResources().getString(R.string.dialog_msg_booking_not_cancellable);

        DialogUtils.buildInfoDialog(getActivity(), title, msg, null).show();
    }

    private void manageBookingCancelation(final BookingHistory bookingHistory) {
        DialogUtils.buildYesNoDialog(getActivity(), getResources().getString(R.string.dialog_title_cancel_future_booking),
                getResources().getString(R.string.dialog_msg_cancel_future_booking),
                new DialogUtils.ButtonEventsListener() {
                    @Override
                    public boolean onClicked() {
                        // Only the Yes button starts the cancellation; the No listener does
                        // nothing but return true.
                        cancelBooking(bookingHistory);
                        return true;
                    }
                }, new DialogUtils.ButtonEventsListener() {
                    @Override
                    public boolean onClicked() {
                        return true;
                    }
                }).show();
    }

    private void cancelBooking(final BookingHistory bookingHistory) {
        final ProgressDialog progressDialog = DialogUtils.buildPleaseWaitDialog(getActivity());
        // The wait dialog is shown before the request and is dismissed first in both callbacks, so
        // it never outlives the request.
        progressDialog.show();

        bookingBackendService.cancelBooking(bookingHistory.getId(), new RequestListener<MessageAPIResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                progressDialog.dismiss();
                // A transport failure passes null, so the dialog falls back to the generic "cannot
                // cancel" text.
                showCannotCancelBookingDialog(null);
            }

            @Override
            public void onRequestSuccess(MessageAPIResponse messageAPIResponse) {
                progressDialog.dismiss();

                if (messageAPIResponse.isSuccess()) {
                    removeFromList(bookingHistory);
                } else {
                    // The backend's own reason is shown when it gives one; a null message falls
                    // back to the default text.
                    showCannotCancelBookingDialog(messageAPIResponse.getData().getMessage());
                }
            }
        });
    }

    private void showCannotCancelBookingDialog(String backendServiceMessage) {
        String title = getResources().getString(R.string.dialog_title_cancel_future_booking);
        String msg = getResources().getString(R.string.dialog_msg_cannot_cancel_future_booking);

        // A non-null backend message replaces the default text; an empty string would still
        // replace it.
        if (backendServiceMessage != null) {
            msg = backendServiceMessage;
        }

        DialogUtils.buildInfoDialog(getActivity(), title, msg, null).show();
    }

    private void removeFromList(BookingHistory bookingHistory) {
        // List.remove(Object) matches by equals, and notifyDataSetChanged makes the list view
        // redraw without the removed row.
        bookings.remove(bookingHistory);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This registration is what routes row taps to onItemClick; it runs after super so the
        // list view exists.
        getListView().setOnItemClickListener(this);
    }

}
