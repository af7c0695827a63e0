/*
 * Answers, for a Booking, whether an option counts as chosen and what text stands for it.
 * isOptionChoosed gives true for START_LOCATION regardless of the booking, true for DATE only when
 * a date is set, and false for any other option. getValueOfOption returns fixed text for those two
 * options and an empty string otherwise.
 */
package com.selteria.client.adapter.booking;

import com.selteria.client.fragment.booking.TaxiBookingFragment;
import com.selteria.client.model.booking.Booking;

public class BookingOptionsAdapterHelper {

    private Booking booking;

    public BookingOptionsAdapterHelper(Booking booking) {
        this.booking = booking;
    }

    public boolean isOptionChoosed(TaxiBookingFragment.Option option) {
        boolean isOptionChoosed = false;
        switch (option) {
            case START_LOCATION:
                isOptionChoosed =  true;
                break;
            case DATE:
                if(booking.getDate() != null) {
                    isOptionChoosed =  true;
                }
                break;
        }
        return isOptionChoosed;
    }

    public String getValueOfOption(TaxiBookingFragment.Option option) {
        String value = "";
        switch (option) {
            case START_LOCATION:
                value = "location";
                break;
            case DATE:
                value = "parsed date";
                break;
        }
        return value;
    }
}
