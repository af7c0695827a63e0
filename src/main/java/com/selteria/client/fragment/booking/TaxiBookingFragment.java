/*
 * Drives a taxi booking form as a list of six options (start, end, date, time, people, special
 * requirement), each row opening a picker that writes into one shared Booking and then refreshes
 * the list adapter. Location picks go through a LocationSelectionManager, which reports back
 * through the listener methods at the end, or through a map activity whose result arrives in
 * onActivityResult. The book button checks that the Booking is complete, asks for confirmation,
 * and sends it through BookingBackendService. A successful booking replaces the Booking with an
 * empty one and rebinds the list. A separate path estimates the fare first and offers to book from
 * the result dialog.
 */
package com.selteria.client.fragment.booking;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lorrevan.util.DialogUtils;
import com.lorrevan.util.DialogUtils.ButtonEventsListener;
import com.lorrevan.util.location.UserLocationProvider;
import com.lorrevan.webservice.APIProperties;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.R;
import com.selteria.client.TaxiApplication;
import com.selteria.client.activity.booking.BookingsHistoryActivity;
import com.selteria.client.activity.booking.PickBookingLocationOnMapActivity;
import com.selteria.client.adapter.booking.BookingOptionsAdapter;
import com.selteria.client.backend.api.booking.response.BookTaxiAPIResponse;
import com.selteria.client.backend.api.booking.response.FareEstimationAPIResponse;
import com.selteria.client.dialog.booking.NumberOfPeopleSelectionDialog;
import com.selteria.client.dialog.booking.NumberOfPeopleSelectionDialog.NumberOfPeopleSelectionDialogListener;
import com.selteria.client.dialog.taxirequest.SpecialRequirementDialog;
import com.selteria.client.dialog.taxirequest.SpecialRequirementDialog.SpecialRequirementSelectionListener;
import com.selteria.client.fragment.TaxiSpiceFragment;
import com.selteria.client.fragment.booking.picker.DatePickerFragment;
import com.selteria.client.fragment.booking.picker.TimePickerFragment;
import com.selteria.client.manager.booking.LocationSelectionManager;
import com.selteria.client.model.booking.Address;
import com.selteria.client.model.booking.Booking;
import com.selteria.client.model.booking.PlaceFromHistory;
import com.selteria.client.util.taxi.TaxiRequestUtils;
import com.selteria.client.webservices.booking.BookingBackendService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Taxi booking fragment.
 */
public class TaxiBookingFragment extends TaxiSpiceFragment implements LocationSelectionManager.LocationSelectionListener {

    public static final String TAG = TaxiBookingFragment.class.getName();

    /**
     * Request code for a start location taken from a previous booking; onActivityResult reads
     * latitude, longitude and name extras when this code comes back.
     */
    public static final int PICK_START_LOCATION_FROM_PREVIOUS_BOOKING_REQUEST = 1;
    /**
     * Request code passed to the bookings history activity both as the result code and as a
     * "requestCode" extra.
     */
    public static final int VIEW_BOOKING_HISTORY_REQUEST = 2;

    private BookingOptionsAdapter optionsAdapter;
    private ListView optionsListView;
    
    /**
     * Row order of the form, filled once in onCreate; every adapter built in this class is given
     * this same list instance.
     */
    private List<Option> options = new ArrayList<Option>();

    private BookingBackendService bookingBackendService;

    /**
     * Reset to false whenever the fragment's view is destroyed.
     */
    boolean isCurrentUserLocationDetermined;
    
    private UserLocationProvider locationProvider;
    
    private LocationSelectionManager locationSelectionManager;
    
    private Button historyButton, bookButton;
    
    /**
     * The booking being filled in; replaced by a fresh instance after each successful booking, so
     * listeners read the field at click time rather than keeping an old reference.
     */
    private Booking booking;

    /**
     * Order matters: the backend service and the update-tracking location provider must exist
     * before initManagers, which hands both to the LocationSelectionManager, and the options must
     * be filled before onCreateView builds the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bookingBackendService = new BookingBackendService(APIProperties.getAPIUrl(),
                TaxiApplication.getUserID(), spiceManager, this);
        
        locationProvider = new UserLocationProvider.Builder()
            .setContextWrapper(getActivity())
            .setMinDistanceBetweenUpdates(TaxiRequestUtils.MIN_DISTANCE_BETWEEN_LOCATION_UPDATES)
            .setMinTimeBetweenUpdates(TaxiRequestUtils.MIN_TIME_BETWEEN_LOCATION_UPDATES)
            .build();
        
        booking = new Booking();
        
        initManagers();
        initOptions();
    }
    
    /**
     * Yes/no prompt whose two outcomes are left wholly to the caller's listeners.
     */
    private void showBookTaxiOrEstimateFareDialog(ButtonEventsListener yesButtonListener,
            ButtonEventsListener noButtonListener) {
        DialogUtils.buildYesNoDialog(
                getActivity(),
                getResources().getString(R.string.dialog_title_book_taxi_or_estimate_fare),
                getResources().getString(R.string.dialog_msg_book_taxi_or_estimate_fare), yesButtonListener,
                noButtonListener).show();
    }

    
    /**
     * The "no" listener does nothing but return true, so declining leaves the booking form as it
     * is.
     */
    private void showBookingConfirmationDialog(ButtonEventsListener yesButtonListener) {
        
        DialogUtils.buildYesNoDialog(
                getActivity(),
                getResources().getString(R.string.dialog_title_booking_confirmation),
                getResources().getString(R.string.dialog_msg_booking_confirmation),
                yesButtonListener,
                new ButtonEventsListener() {
                    
                    @Override
                    public boolean onClicked() {
                        return true;
                    }
                }).show();
    }

    /**
     * The progress dialog is dismissed on both success and failure before any follow-up dialog is
     * shown, so it never stays on screen behind them.
     */
    private void manageFareEstimation() {

        final ProgressDialog progressDialog = DialogUtils.buildProgressDialog(getActivity(),
                getResources().getString(R.string.dialog_title_estimating_taxi_fare),
                getResources().getString(R.string.dialog_msg_estimating_taxi_fare));
        progressDialog.show();

        bookingBackendService.estimateFare(booking, new RequestListener<FareEstimationAPIResponse>() {

            @Override
            public void onRequestSuccess(FareEstimationAPIResponse result) {
                
                progressDialog.dismiss();
                
                // An estimate is shown only when the response succeeded and the data says it was
                // estimated; otherwise the server's message, if any, is used.
                if (result.isSuccess() && result.getData().isEstimated())
                    showFareEstimationResultDialog(result.getData().getFareEstimation());
                else
                    manageUnsuccessfulFareEstimation(result.getData().getMessage());
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                progressDialog.dismiss();
                // A transport failure has no server message, so null makes the fallback text be
                // used.
                manageUnsuccessfulFareEstimation(null);
            }
        });
    }

    /**
     * Whether or not a message is given, closing this info dialog leads straight to the booking
     * confirmation, so the user can still book without an estimate.
     */
    private void manageUnsuccessfulFareEstimation(String message) {
        
        if (message == null)
            message = getResources().getString(R.string.dialog_msg_fare_cannot_be_estimated);

        DialogUtils.buildInfoDialog(getActivity(),
                getResources().getString(R.string.dialog_title_fare_cannot_be_estimated), message, 
                new ButtonEventsListener() {
            
            @Override
            public boolean onClicked() {            
                showBookingConfirmationDialog(bookingConfirmedButtonListener);
                return true;
            }
        }).show();
    }

    /**
     * Locale.UK fixes the decimal separator as a point and %.2f rounds to two places; for example
     * 12.5 becomes "<label>: <symbol>12.50", then a newline and the confirmation question.
     */
    private void showFareEstimationResultDialog(float fareEstimation) {
        
        String message = String.format(Locale.UK, "%s: %s%.2f\n%s",
                getResources().getString(R.string.tv_estimated_cost_of_fare),
                TaxiApplication.getCurrencySymbol(), fareEstimation,
                getResources().getString(R.string.dialog_msg_booking_confirmation));

        DialogUtils.buildYesNoDialog(getActivity(),
                getResources().getString(R.string.dialog_title_fare_estimation_result),
                message,
                new ButtonEventsListener() {
                    
                    @Override
                    public boolean onClicked() {
                        // Books the current booking field directly; declining leaves the form
                        // untouched.
                        bookTaxi(booking);                  
                        return true;
                    }
                }, 
                new ButtonEventsListener() {
                    
                    @Override
                    public boolean onClicked() {
                        return true;
                    }
                }).show();
    }

    /**
     * Shared by the book button and the failed-estimate path; unlike the other listeners in this
     * class it returns false after starting the booking request.
     */
    private ButtonEventsListener bookingConfirmedButtonListener = new ButtonEventsListener() {
        
        @Override
        public boolean onClicked() {
            
            bookTaxi(booking);
            
            return false;
        }
    };

    /**
     * A second provider is built here only to read the last known position; it has no listener,
     * unlike the field provider that tracks updates.
     */
    private void initManagers() {

        // The last known user location is passed to the location selection manager as the
        // initial current location.
        UserLocationProvider userLocationProvider = new UserLocationProvider.Builder()
                .setContextWrapper(getActivity())
                .setLocationListener(null)
                .build();
        
        Location lastUserLocation = userLocationProvider.getLastUserLocation();
        // If no last location is known, this Location is passed on with no coordinates set.
        com.selteria.client.model.Location loc = new com.selteria.client.model.Location();
        if (lastUserLocation != null) {
            loc.setLatitude(lastUserLocation.getLatitude());
            loc.setLongitude(lastUserLocation.getLongitude());
        }
        
        locationSelectionManager = new LocationSelectionManager(getActivity(), locationProvider, bookingBackendService, this, loc);
        
    }

    /**
     * Sends the given booking; the result decides between clearing the form and showing why
     * booking failed.
     */
    private void bookTaxi(Booking booking) {
        
        bookingBackendService.bookTaxi(booking, new RequestListener<BookTaxiAPIResponse>() {

            @Override
            public void onRequestSuccess(BookTaxiAPIResponse result) {

                // Booking counts as done only when both the response and its data report success;
                // any other response shows the server's message.
                if (result.isSuccess() && result.getData().hasBooked())
                    onSuccessfullBooking();
                else
                    onUnsuccessfullBooking(result.getData().getMessage());
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Network or request failure has no server reason, so a generic "unknown reason"
                // message is shown.
                onUnsuccessfullBooking(getResources().getString(
                        R.string.dialog_msg_booking_unsuccessfull_unknown_reason));
                
            }
        });
    }

    private void onUnsuccessfullBooking(String message) {
        showUnsuccessfullBookingInfoDialog(message);
    }

    private void showUnsuccessfullBookingInfoDialog(String message) {
        
        DialogUtils.buildInfoDialog(getActivity(),
                getResources().getString(R.string.dialog_title_booking_unsuccessfull),
                message, null).show();
        
    }

    /**
     * The form is cleared before the success dialog appears, so the list already shows empty
     * options behind it.
     */
    private void onSuccessfullBooking() {
        clearBookingForm();
        showSuccessfullBookingInfoDialog();
    }

    private void showSuccessfullBookingInfoDialog() {
        
        String msg = String.format(getResources().getString(R.string.dialog_msg_booking_successfull),
                getResources().getString(R.string.app_name));
        
        DialogUtils.buildInfoDialog(getActivity(), getResources()
                .getString(R.string.dialog_title_booking_successfull), msg, null).show();
    }

    /**
     * A new adapter is needed because the old one was built with the previous Booking instance;
     * notifying it alone would still show the old values.
     */
    private void clearBookingForm() {
        
        booking = new Booking();
        
        optionsAdapter = new BookingOptionsAdapter(getActivity(), R.layout.list_row_taxi_booking_option, options,
                booking);
        optionsListView.setAdapter(optionsAdapter);
    }

    private void showAllOptionsMustBeSelectedBeforeTaxiBookingInfo() {
        Toast.makeText(getActivity(), getResources().getString(R.string.toast_select_all_options_before_taxi_book), Toast.LENGTH_LONG).show();
    }

    /**
     * Inflating with a null parent means layout parameters on the layout's root element are not
     * applied. Each new view builds a new adapter for the current booking and options list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_taxi_booking,  null);

        // Refreshes the manager's place list each time the view is created.
        locationSelectionManager.updatePlacesList();

        optionsAdapter = new BookingOptionsAdapter(getActivity(), R.layout.list_row_taxi_booking_option, options,
                booking);

        optionsListView = (ListView) view.findViewById(R.id.lv_booking_options);
        optionsListView.setAdapter(optionsAdapter);
        optionsListView.setOnItemClickListener(optionClickListener);
        
        initButtons(view);

        return view;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isCurrentUserLocationDetermined = false;
    }
    
    private void initButtons(View view) {
        historyButton = (Button) view.findViewById(R.id.btn_booking_history);
        historyButton.setOnClickListener(historyButtonListener);
        bookButton = (Button) view.findViewById(R.id.btn_book_taxi);
        bookButton.setOnClickListener(bookButtonListener);
    }
    
    /**
     * Both map picks use request code 0, so they are told apart only by the "extraRequestCode"
     * string in the returned data; the previous-booking case is matched by request code. Any other
     * OK result, such as from booking history, only refreshes the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        
        if (resultCode == Activity.RESULT_OK) {

            String extraRequestCode = data.getStringExtra("extraRequestCode");
            
            // Case if pick start address from started 'PickBookingLocationOnMap' activity option was selected.
            if ("PICK_START_LOCATION_ON_MAP_REQUEST".equals(extraRequestCode)) {
                Address startAddress = (Address) data.getSerializableExtra("address");
                booking.setStartLocation(startAddress);
                
            } else if (requestCode == PICK_START_LOCATION_FROM_PREVIOUS_BOOKING_REQUEST) {
                
                // Case if pick start address from started 'View Previous Booking' activity option 
                // was selected.
                PlaceFromHistory place = new PlaceFromHistory();
                // Missing coordinate extras fall back to 0.
                place.setLatitude(data.getDoubleExtra("latitude", 0));
                place.setLongitude(data.getDoubleExtra("longitude", 0));
                place.setName(data.getStringExtra("startLocationName"));
                booking.setStartLocation(place);
            } else if ("PICK_END_LOCATION_ON_MAP_REQUEST".equals(extraRequestCode)) {
                
                Address endAddress = (Address) data.getSerializableExtra("address");
                booking.setEndLocation(endAddress);
            }
            
            // Runs for every OK result, even when none of the branches above matched.
            optionsAdapter.notifyDataSetChanged();
        }
    }

    private OnClickListener historyButtonListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showBookingHistory(VIEW_BOOKING_HISTORY_REQUEST);
        }
    };
    
    /**
     * The Booking itself decides whether all needed options are set; an incomplete booking only
     * shows a toast and nothing is sent.
     */
    private OnClickListener bookButtonListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            
            if (booking.isPrepared())
                showBookingConfirmationDialog(bookingConfirmedButtonListener);
            else
                showAllOptionsMustBeSelectedBeforeTaxiBookingInfo();

        }
    };

    /**
     * Maps each row's Option to its picker; every picker writes its value into the booking and
     * refreshes the adapter.
     */
    private OnItemClickListener optionClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Option clickedOption = optionsAdapter.getItem(position);

            switch (clickedOption) {

            case START_LOCATION:
                // true marks the start location; the END_LOCATION case passes false for the end
                // location.
                locationSelectionManager.manageLocationSelection(true);
                break;

            case END_LOCATION:
                locationSelectionManager.manageLocationSelection(false);
                break;

            case DATE:
                displayBookingDatePickerView();
                break;

            case TIME:
                displayBookingTimePickerView();
                break;

            case NO_OF_PEOPLE:
                displayNumberOfPeoplePickerView();
                break;

            case SPECIAL_REQUIREMENT:
                displaySpecialRequirementSelectionView();
                break;
            }
        }
    };

    /**
     * Android's date picker reports monthOfYear counted from zero (March arrives as 2), and that
     * value is passed to setDate unchanged.
     */
    private void displayBookingDatePickerView() {

        DatePickerFragment.newInstance(new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                booking.setDate(year, monthOfYear, dayOfMonth);
                optionsAdapter.notifyDataSetChanged();
            }
        }).show(getChildFragmentManager(), DatePickerFragment.TAG);
    }

    private void displayBookingTimePickerView() {

        TimePickerFragment.newInstance(new TimePickerDialog.OnTimeSetListener() {

            // hourOfDay is in 24-hour form, 0 to 23.
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                booking.setTime(hourOfDay, minute);
                optionsAdapter.notifyDataSetChanged();
            }
        }).show(getChildFragmentManager(), "TimePickerFragment");
    }

    /**
     * Returns to this fragment's onActivityResult with the same request code.
     */
    private void showBookingHistory(int requestCode) {
        Intent bookingsIntent = new Intent(getActivity(), BookingsHistoryActivity.class);
        bookingsIntent.putExtra("requestCode", requestCode);
        startActivityForResult(bookingsIntent, requestCode);
    }

    /**
     * Kinds of row in the booking form; initOptions adds them in this declared order.
     */
    public enum Option {

        START_LOCATION, END_LOCATION, DATE, TIME, NO_OF_PEOPLE, SPECIAL_REQUIREMENT
    }

    private void displayNumberOfPeoplePickerView() {

        new NumberOfPeopleSelectionDialog(getActivity(), new NumberOfPeopleSelectionDialogListener() {

            @Override
            public void onNumberOfPeopleSelected(int people) {
                booking.setNoOfPeople(people);
                optionsAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    private void displaySpecialRequirementSelectionView() {

        new SpecialRequirementDialog(getActivity(), new SpecialRequirementSelectionListener() {

            @Override
            public void onRequirementSelected(String requirement) {
                booking.setSpecialRequirement(requirement);
                optionsAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    private void initOptions() {

        options.add(Option.START_LOCATION);
        options.add(Option.END_LOCATION);
        options.add(Option.DATE);
        options.add(Option.TIME);
        options.add(Option.NO_OF_PEOPLE);
        options.add(Option.SPECIAL_REQUIREMENT);
    }

    /**
     * Called when a location is chosen without the map; the flag picks whether it fills the start
     * or the end of the booking.
     */
    @Override
    public void onLocationSelected(com.selteria.client.model.Location location, boolean isStartLocation) {
        if(isStartLocation){
            booking.setStartLocation(location);
        }else {
            booking.setEndLocation(location);
        }
        optionsAdapter.notifyDataSetChanged();
    }

    /**
     * Passes any already-known start and end coordinates so the map can show them; a location that
     * is null or has no coordinates is left out of the Intent.
     */
    @Override
    public void onSelectLocationOnMap(com.selteria.client.model.Location currentStartLocation,
            com.selteria.client.model.Location currentEndLocation, boolean isStartLocation) {
        Intent pickLocationOnMapIntent = new Intent(getActivity(), PickBookingLocationOnMapActivity.class);
        if(currentStartLocation!=null && currentStartLocation.hasCoordinates()){
            pickLocationOnMapIntent.putExtra("start_latitude", currentStartLocation.getLatitude());
            pickLocationOnMapIntent.putExtra("start_longitude", currentStartLocation.getLongitude());
        }
        if(currentEndLocation!=null && currentEndLocation.hasCoordinates()){
            pickLocationOnMapIntent.putExtra("end_latitude", currentEndLocation.getLatitude());
            pickLocationOnMapIntent.putExtra("end_longitude", currentEndLocation.getLongitude());
        }
        // The request code is 0 in both cases, so the string extra set here is what
        // onActivityResult uses to tell a start pick from an end pick.
        if (isStartLocation) { //Start location request
            pickLocationOnMapIntent.putExtra("extraRequestCode", "PICK_START_LOCATION_ON_MAP_REQUEST");
            startActivityForResult(pickLocationOnMapIntent, 0);
        } else { //End location request
            pickLocationOnMapIntent.putExtra("extraRequestCode", "PICK_END_LOCATION_ON_MAP_REQUEST");
            startActivityForResult(pickLocationOnMapIntent, 0);
        }
    }
}
