/*
 * Looks up the addresses the backend links to a given location and lets the user pick one from a
 * list dialog. The constructor stores its inputs and builds a progress dialog once. prepareAndShow
 * shows that progress dialog, starts the request, and dismisses it in either callback. A non-empty
 * address list opens a selection dialog that reports the chosen Address to the listener. An empty
 * or null list, an unsuccessful response, and a request failure all end in the same "no addresses
 * found" dialog.
 */
package com.selteria.client.fragment.booking.picker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorrevan.util.DialogUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.R;
import com.selteria.client.backend.api.booking.response.PostcodeRelatedAddressesAPIResponse;
import com.selteria.client.listener.booking.AddressSelectionListener;
import com.selteria.client.model.Location;
import com.selteria.client.model.booking.Address;
import com.selteria.client.webservices.booking.BookingBackendService;

import java.util.ArrayList;
import java.util.List;

public class LocationRelatedAddressesPicker {

    private BookingBackendService bookingBackendService;
    private Location location;
    private Context context;
    private ProgressDialog progressDialog;
    private AddressSelectionListener listener;


    public LocationRelatedAddressesPicker(Context context, BookingBackendService bookingBackendService,
                                          Location location, AddressSelectionListener listener) {
        this.location = location;
        this.bookingBackendService = bookingBackendService;
        this.context = context;
        this.listener = listener;
        // Builds the progress dialog once here, so every call to prepareAndShow reuses the same
        // dialog.
        init();
    }

    private void init() {
        progressDialog = DialogUtils.buildProgressDialog(context,
                context.getResources().getString(R.string.dialog_title_searching_for_postcode_addresses),
                context.getResources().getString(R.string.dialog_msg_searching_for_postcode_addresses));
    }

    public void prepareAndShow() {
        progressDialog.show();

        bookingBackendService.getAddressesRelatedToLocation(location,
                new RequestListener<PostcodeRelatedAddressesAPIResponse>() {
                    @Override
                    public void onRequestSuccess(PostcodeRelatedAddressesAPIResponse postcodeRelatedAddressesAPIResponse) {
                        progressDialog.dismiss();

                        // An unsuccessful response, a null list and an empty list are not told
                        // apart; each shows the same info dialog.
                        if (postcodeRelatedAddressesAPIResponse.isSuccess()) {
                            List<Address> addresses = postcodeRelatedAddressesAPIResponse.getData().getAddresses();

                            if (addresses != null && !addresses.isEmpty()) {
                                showLocationRelatedAddressesSelectionDialog(addresses, listener);
                            } else {
                                showNoRelatedAddressesFoundDialog();
                            }

                        } else {
                            showNoRelatedAddressesFoundDialog();
                        }
                    }

                    @Override
                    public void onRequestFailure(SpiceException e) {
                        progressDialog.dismiss();
                        showNoRelatedAddressesFoundDialog();
                    }
                });
    }

    private void showLocationRelatedAddressesSelectionDialog(final List<Address> addresses,
                                                             final AddressSelectionListener listener) {
        // The labels are added in the same order as the addresses, so the clicked index "which"
        // picks the matching Address.
        List<String> placesAsString = new ArrayList<>();

        for (Address address : addresses) {
            placesAsString.add(address.getAddress());
        }

        Dialog dialog = DialogUtils.buildItemsListDialog(context, placesAsString, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reports the Address object rather than its label, so the listener gets the full
                // model.
                listener.onSelected(addresses.get(which));
            }
        }, null);

        dialog.show();
    }

    private void showNoRelatedAddressesFoundDialog() {
        DialogUtils.buildInfoDialog(context,
                context.getResources().getString(R.string.dialog_title_no_related_postcode_addressess),
                context.getResources().getString(R.string.dialog_msg_no_related_postcode_addressess), null).show();
    }

    /**
     * Callback contract with one method for a picked address and one for when no related address
     * is found.
     */
    public interface LocationRelatedAddressesPickerListener {
        void onAddressPicked(Address address);

        void onNoRelatedAddressesFound();
    }


}
