package com.selteria.client.manager.booking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;

import com.lorrevan.dialog.PromptDialog;
import com.lorrevan.util.DialogUtils;
import com.lorrevan.util.location.UserLocationProvider;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.R;
import com.selteria.client.backend.api.booking.response.LocationsAPIResponse;
import com.selteria.client.backend.api.booking.response.PostcodeRelatedAddressesAPIResponse;
import com.selteria.client.fragment.booking.picker.LocationRelatedAddressesPicker;
import com.selteria.client.listener.booking.AddressSelectionListener;
import com.selteria.client.model.Location;
import com.selteria.client.model.booking.Address;
import com.selteria.client.model.booking.Place;
import com.selteria.client.model.booking.PlaceFromHistory;
import com.selteria.client.util.taxi.TaxiRequestUtils;
import com.selteria.client.webservices.booking.BookingBackendService;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines a module/service which will handle all points of interest related with selection of locations
 * during booking process.
 */
public class LocationSelectionManager {

	/**
	 * The value is in milliseconds: 10000 ms is 10 s. With the 1000 ms tick this gives about ten
	 * flag checks before the error dialog.
	 */
	public static final long MAX_TIME_TO_DETERMINE_CURRENT_LOCATION = 10000;

	/**
	 * Every string and dialog of this manager is built from this context.
	 */
	private Context context;
	private Location startLocation;
	private Location endLocation;
	
	/**
	 * This is shared by the timer and the location listener of one current-location run, and reset
	 * at the start of each run.
	 */
	private boolean isCurrentUserLocationDetermined;
	
	private BookingBackendService bookingBackendService;
	private UserLocationProvider locationProvider;
	private LocationSelectionListener locationSelectionListener;
	private Location location;
	
	/**
	 * These are filled only by updatePlacesList and stay null until its first successful response.
	 */
	private List<Place> popularPlaces;
	private List<PlaceFromHistory> placesFromHistory;
	
	// ================================================================================================================
	// == CONTRUCTION ==
	// ================================================================================================================
	
	/**
	 * This constructor will instantiate a new instance of this class with {@link Context} (most probably {@link Activity}), 
	 * which will act as a "parent" of this instance, its methods and logic (and in most cases where its methods will be displayed).
	 * @param parentContext the view (activity, fragment) which will act as a "parent" of this instance.
	 * @param locationProvider provider used to determine the current user location.
	 * @param backendService specifies reference to the backend service.
	 * @param locationSelectionListener listener object which will handle various location selection events.
	 * @param location instance of {@link Location} that shall be used for context related data from the server.
	 */
	public LocationSelectionManager(Context parentContext, UserLocationProvider locationProvider, BookingBackendService backendService, LocationSelectionListener locationSelectionListener, Location location) {
		
		// Only references are stored here. Popular places and history need a separate
		// updatePlacesList call.
		this.context = parentContext;
		this.locationProvider = locationProvider;
		this.locationSelectionListener = locationSelectionListener;
		this.bookingBackendService = backendService;
		this.location = location;
	}
	
	/**
	 * This method tries to (asynchronously) update a set of lists/collections related to various places of interests around user 
	 * (such as popular places or places from considering user booking history).
	 * <br><br>
	 * This list of places is retrieved based on the location passed at construction.
	 */
	public void updatePlacesList() {

		// This call is asynchronous. Until a successful response arrives, both place lists stay
		// null, and the popular places and history options show their empty dialogs. It therefore
		// has to run before those options are offered.
		bookingBackendService.getPopularPlaces(location, new RequestListener<LocationsAPIResponse>() {

			@Override
			public void onRequestSuccess(LocationsAPIResponse result) {
				
				// An unsuccessful result leaves both lists unchanged, so data from an earlier
				// successful call stays in use.
				if(result.isSuccess())
				{
					popularPlaces = result.getData().getPlaces();
					placesFromHistory = result.getData().getPlacesFromHistory();
				}			
			}

			// Failures are ignored the same way: the previous lists remain, or null if none have
			// loaded yet.
			@Override
			public void onRequestFailure(SpiceException spiceException) { 
				
			}
			
		});
	}
	
	// ================================================================================================================
	// == LOCATION SELECTION HANDLING ==
	// ================================================================================================================
	
	/**
	 * This method triggers a process of choosing a place (location).
	 * @param isStartLocation indicates whether start or the end location was selected.
	 */
	public void manageLocationSelection(final boolean isStartLocation) {
		
		// The array order must match the switch cases in the click listener: 0 is current
		// location, 1 postcode, 2 popular places, 3 map, 4 history. Reordering one means
		// reordering the other.
		final String[] locationTypes = new String[5];
		locationTypes[0] = context.getResources().getString(R.string.item_cur_loc);
		locationTypes[1] = context.getResources().getString(R.string.item_entr_pcode);
		locationTypes[2] = context.getResources().getString(R.string.item_popular_places);
		locationTypes[3] = context.getResources().getString(R.string.item_choose_on_map);
		locationTypes[4] = context.getResources().getString(R.string.item_places_from_prev_bkings);
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(context.getResources().getString(R.string.dialog_title_select_booking_location));
		dialogBuilder.setItems(locationTypes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// which is the position of the tapped item in locationTypes.
				switch(which)
				{
					case 0: // Current location selected...
						onChooseCurrentLocationOptionSelected(isStartLocation);
						break;
						
					case 1: // User wishes to provide POSTCODE...						
						onChooseFromPostcodeOptionSelected(isStartLocation);
						break;
						
					case 2: // User wish's to choose one of the places from the list of popular places...
						onChooseFromPopularPlacesOptionSelected(isStartLocation);						
						break;
						
					case 3: // User wishes to choose a location from the map module...						
						onChooseLocationOnMapOptionSelected(isStartLocation);
						break;
						
					case 4: // User wishes to choose one of the places from the list of places from his previous bookings...			
						onChooseFromHistoryOptionSelected(isStartLocation);
						break;
					
					default:
						break;
				}
			}
			
		});
		
		// With a null listener, cancel just closes the dialog. No selection callback fires, and
		// the cached start and end locations stay as they were.
		dialogBuilder.setNegativeButton(context.getResources().getString(R.string.btn_cancel), null);
		dialogBuilder.create().show();
	}
	
	// ================================================================================================================
	// == USER POSITION ==
	// ================================================================================================================
	
	/**
	 * This method is triggered whenever the user choose a current position as a pickup or a destination location position.
	 * @param isStartLocation indicates whether start or the end location was selected.
	 */
	private void onChooseCurrentLocationOptionSelected(final boolean isStartLocation) {
		
		// The flag is a field shared by the timer and the location listener, and it outlives a
		// single selection. It is reset here because a true value left from an earlier run would
		// make the new timer finish on a tick and skip the error dialog.
		isCurrentUserLocationDetermined = false;
		
		// Reuse the last location (maximum of 5 minutes old) or determine a new one...
		android.location.Location lastUserLocation = locationProvider.getLastUserLocation(TaxiRequestUtils.MAX_TIME_FROM_LAST_KNOWN_LOCATION);
		
		// Location of the user is determined!
		if(lastUserLocation != null) {
			
			isCurrentUserLocationDetermined = true;
			// Address is passed on as a Location, so onLocationSelected needs Address and Place to
			// stay subtypes of Location.
			showLocationRelatedAddressesPicker(getLocation(lastUserLocation), new AddressSelectionListener() {
				
				@Override
				public void onSelected(Address address) {

					onLocationSelected(address, isStartLocation);
				}
			});
		}
		// Find a new location
		else {
			
			// If the current user position could not be determined immediately, display a progress dialog which will notify user.
			final ProgressDialog progressDialog = DialogUtils.buildProgressDialog(context, context.getResources().getString(R.string.dialog_title_determining_current_location), 
																						   context.getResources().getString(R.string.dialog_msg_determining_current_location));

			progressDialog.show();
			
			// This runs for at most 10000 ms and ticks every 1000 ms. Each tick checks the flag so
			// the wait can end early. If time runs out with no location, onFinish shows the error
			// dialog.
			final CountDownTimer dialogVisibilityTimer = new CountDownTimer(MAX_TIME_TO_DETERMINE_CURRENT_LOCATION, 1000) {
	
				@Override
				public void onTick(long millisUntilFinished) {
					// If user current position is already determined, don't wait for a timer to expire, just do what needs to be done...
					if(isCurrentUserLocationDetermined) {
						
						// Calling onFinish here does not cancel the timer, so onFinish can run
						// again when the countdown expires. It must tolerate repeated calls:
						// dismiss, stop tracking, then a flag check that is true by then.
						onFinish();
					}
				}
	
				@Override
				public void onFinish() {
					// Hide progress dialog...
			
					progressDialog.dismiss();
					// Stop tracking user location...
					locationProvider.stopTrackingLocation();
					
					// In the defined time interval, user location was not determined -> provide a proper message for the user.
					if(!isCurrentUserLocationDetermined) {
						
						// This is reached only on timeout, because an update sets the flag before
						// it finishes the timer.
						DialogUtils.buildInfoDialog(context,
													context.getResources().getString(R.string.location_determining_error_title),
													context.getResources().getString(R.string.location_determining_error_msg),
													null).show();
					}
				}
			};
			
			dialogVisibilityTimer.start();
			
			// The listener is installed before startTrackingLocation at the end of this branch, so
			// it is in place when updates begin.
			locationProvider.setLocationListener(new UserLocationProvider.LocationProviderListener() {

				@Override
				public void onLocationOutOfService() {
					// Not providing any implementation at the moment...
				}

				@Override
				public void onLocationUpdate(android.location.Location updatedUserLocation) {

					// This must be set before onFinish runs below, because onFinish reads it to
					// choose between closing quietly and showing the error dialog.
					isCurrentUserLocationDetermined = true;
					
					// User current location is determined -> stop the timer and force its progress dialog dismissal...
					dialogVisibilityTimer.cancel();
					// cancel() stops all further timer callbacks, including the scheduled
					// onFinish. So onFinish is called directly here to dismiss the progress dialog
					// and stop tracking. The flag was set just above, so the error dialog is not
					// shown.
					dialogVisibilityTimer.onFinish();						
					showLocationRelatedAddressesPicker(getLocation(updatedUserLocation), new AddressSelectionListener() {
						
						@Override
						public void onSelected(Address address) {

							onLocationSelected(address, isStartLocation);
						}
					});
				}
			});
			
			locationProvider.startTrackingLocation();
		}
	}
	
	/**
	 * This method construct and shows a list picker for a specified (passed) {@link Location} object.
	 * For a passed {@link Location} object, this method will construct and show a list picker from which the user can select a specific (exact, complete) {@link Address} object.
	 * @param location location for which related addresses shall be found.
	 * @param addressSelectionListener a listener object which will serve as a callback point when an address representing a certain location was selected.
	 */
	private void showLocationRelatedAddressesPicker(Location location, AddressSelectionListener addressSelectionListener) {
		
		// location here is the parameter, which shadows the field of the same name. The field is
		// used only for the popular places request.
		LocationRelatedAddressesPicker openPicker = new LocationRelatedAddressesPicker(context, bookingBackendService, location, addressSelectionListener);
		openPicker.prepareAndShow();
	}
	
	/**
	 * This method will serve as a helper method which will pass the selected location to the listener 
	 * and also cache it as the start or end location.
	 * @param location actual instance of {@link Location} representing a location that was selected by user.
	 * @param isStartLocation indicates whether start or the end location was selected.
	 */
	private void onLocationSelected(Location location, boolean isStartLocation) {
		
		// Notify the listener about the user's selected location.
		locationSelectionListener.onLocationSelected(location, isStartLocation);
		
		// Remember "the location" for later reuse.
		if(isStartLocation)
		{
			// The cached values serve only the map option, which hands both to the listener. A
			// location picked on the map is not cached, because that flow never passes through
			// this method.
			startLocation = location;
		} else {
			
			endLocation = location;
		}
	}
	
	/**
	 * This method converts {@link android.location.Location} object to {@link com.selteria.client.model.Location} object.
	 * @param androidLocationObject {@link android.location.Location} object (sent per geodata listener) which should be used to construct {@link com.selteria.client.model.Location}.
	 * @return {@link com.selteria.client.model.Location} object.
	 */
	private Location getLocation(android.location.Location androidLocationObject) {
		
		// Only latitude and longitude are copied; accuracy, time and all other fix data from the
		// platform object are dropped.
		Location location = new Location();
		location.setLatitude(androidLocationObject.getLatitude());
		location.setLongitude(androidLocationObject.getLongitude());
		
		return location;
	}
	
	// ================================================================================================================
	// == POSTCODE ==
	// ================================================================================================================
	
	/**
	 * This method defines a scenario which will be executed when the user choose to specify location using a postcode.
	 * <br><br>
	 * Firstly, we will ask user to provide a postcode and then ask backend for related address options (which we will then 
	 * show to our user and ask him to choose one...).
	 * <br><br>
	 * On the end of this flow, we will pass the selected location back to the listener.
	 * @param isStartLocation indicates whether start or the end location was selected.
	 */
	private void onChooseFromPostcodeOptionSelected(final boolean isStartLocation) {
		
		// Returning true from the OK handler closes the prompt. The typed text goes to the lookup
		// unchanged.
		DialogUtils.buildPromptDialog(context, context.getResources().getString(R.string.dialog_title_provide_postcode), null,  new PromptDialog.EventsListener() {

			@Override
			public boolean onOkButtonClicked(String input){
				// Show postcode related addresses selection dialog, if needed...
				showPostcodeAddressesSelectionDialog(input, isStartLocation);
				// Force prompt dialog dismissal...
				return true;				
			}			
		}).show();
	}
	
	/**
	 * For a specified postcode (its string representation), this method tries to retrieve all location related addresses and present a user with a proper
	 * dialog in which he will select a precise (concrete, exact) location.
	 * @param postcode specifies a postcode which should be used to retrieve related location addresses.
	 * @param isStartLocation indicates whether start or the end location was selected.
	 */
	private void showPostcodeAddressesSelectionDialog(String postcode, final boolean isStartLocation) {
			

		// This is shown before the request starts. Both callbacks dismiss it before showing
		// anything else, so it never stays over a result dialog.
		final ProgressDialog progressDialog = DialogUtils.buildProgressDialog(context, context.getResources().getString(R.string.dialog_title_searching_for_postcode_addresses), 
																					   context.getResources().getString(R.string.dialog_msg_searching_for_postcode_addresses));
		progressDialog.show();
		
		bookingBackendService.getLocationsRelatedToPostcode(postcode, new RequestListener<PostcodeRelatedAddressesAPIResponse>() {
			
			@Override
			public void onRequestSuccess(PostcodeRelatedAddressesAPIResponse postcodeRelatedAddresses) {
				
				progressDialog.dismiss();
				
				// If the addresses were retrieved successfully, show them in a form of dialog and ask user to select one...
				if(postcodeRelatedAddresses.isSuccess()) {			
												
					List<Address> lookupAddresses = postcodeRelatedAddresses.getData().getAddresses();

					// A null list and an empty list both end in the same no-addresses dialog.
					if(lookupAddresses != null)
					{
						if(lookupAddresses.size() != 0)
						{
							showPostcodeRelatedAddressesSelectionDialog(lookupAddresses, new AddressSelectionListener() {
								
								@Override
								public void onSelected(Address address) {

									onLocationSelected(address, isStartLocation);
								}
							});
						} else {
							// No related postcode addressess were found...
							
							showNoRelatedAddressesFoundDialog();
						}
					} else {
						// No related postcode addressess were found...
						
						showNoRelatedAddressesFoundDialog();
					}
				} else {
					
					// Just show message that the postcode lookup was unsuccessfull...
					if(postcodeRelatedAddresses.getData() != null && postcodeRelatedAddresses.getData().getMessage() != null)
					{
						// This is reached only when the failed response has both data and a
						// message. Otherwise this branch shows nothing after the progress dialog
						// closes.
						String msg = postcodeRelatedAddresses.getData().getMessage();
						DialogUtils.buildInfoDialog(context, null, msg, null).show();
					}
				}
			}
			
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				
				progressDialog.dismiss();				
				// Every transport failure gets the same connection message, whatever the
				// exception.
				DialogUtils.buildInfoDialog(context, null, context.getResources().getString(R.string.toast_connection_refused_exception), null).show();
			}
		});		
	}
	
	/**
	 * This method displays a dialog which will notify user about the fact that there were no location related addresses.
	 */
	private void showNoRelatedAddressesFoundDialog() {
		
		DialogUtils.buildInfoDialog(context, 
									context.getResources().getString(R.string.dialog_title_no_related_postcode_addressess), 
									context.getResources().getString(R.string.dialog_msg_no_related_postcode_addressess), 
									null).show();
	}
	
	/**
	 * This method specifies a scenario which will print various address options related to specified (prior caught) postcode and let user to choose one option from the list. 
	 * @param addresses a list of location related addresses.
	 * @param addressSelectionListener a listener object which will serve as a callback point when an address representing a certain location was selected.
	 */
	private void showPostcodeRelatedAddressesSelectionDialog(final List<Address> addresses, final AddressSelectionListener addressSelectionListener) {
		
		// The labels are built in the same order as addresses, so the tapped index maps straight
		// back to addresses.get(which). The caller never passes an empty list.
		List<String> addressesAsString = new ArrayList<String>();
		for(Address currentAddress : addresses) {
			
			addressesAsString.add(currentAddress.getAddress());
		}
		
		DialogUtils.buildItemsListDialog(context, addressesAsString, null, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Fire callback from specified listener so that someone could be aware of the address that user has selected...
				addressSelectionListener.onSelected(addresses.get(which));
			}
		}, null).show();
	}
	
	// ================================================================================================================
	// == POPULAR PLACES ==
	// ================================================================================================================
	
	/**
	 * This method defines a scenario which will be executed when the user choose to specify location by choosing a popular location (such as airport etc.).
	 * <br><br>
	 * The previously retrieved list of popular places is shown to the user, who is asked to choose one...
	 * <br><br>
	 * On the end of this flow, we will pass the selected location back to the listener.
	 * @param isStartLocation indicates whether start or the end location was selected.
	 */
	private void onChooseFromPopularPlacesOptionSelected(final boolean isStartLocation) {
		
		
		// Null covers both a list not loaded yet and a failed load. Null and empty both show the
		// postcode no-addresses dialog rather than a popular-places one.
		if(popularPlaces != null && !popularPlaces.isEmpty())
		{
			showPopularPlacesSelectionDialog(popularPlaces, new PlaceSelectionListener() {
				
				@Override
				public void onSelected(Place place) {

					onLocationSelected(place, isStartLocation);
				}
			});
		} else {
			
			showNoRelatedAddressesFoundDialog();
		}
	}
	
	/**
	 * For a given list of places, this method displays a dialog from which the user can select one of them.
	 */
	private void showPopularPlacesSelectionDialog(final List<Place> places, final PlaceSelectionListener placeSelectionListener) {
		
		// Names are added in list order, so which selects the matching Place.
		List<String> placesAsString = new ArrayList<String>();
		for(Place currentPopularPlace : places) {
			
			placesAsString.add(currentPopularPlace.getName());
		}
		
		DialogUtils.buildItemsListDialog(context, placesAsString, null, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				placeSelectionListener.onSelected(places.get(which));
			}
		}, null).show();
	}
	
	// ================================================================================================================
	// == MAPS ==
	// ================================================================================================================
	
	/**
	 * This method defines a scenario which will be executed when the user choose to specify location by choosing it from a map (location manually specified by marker).
	 * <br><br>
	 * The selection on the map is delegated to the listener.
	 * @param isStartLocation indicates whether start or the end location was selected.
	 */
	private void onChooseLocationOnMapOptionSelected(final boolean isStartLocation) {
		
		// Either value is null until a location of that kind has been chosen through the current
		// location, postcode, popular or history options.
		locationSelectionListener.onSelectLocationOnMap(startLocation, endLocation, isStartLocation);
	}
	
	// ================================================================================================================
	// == PLACES FROM HISTORY ==
	// ================================================================================================================
	
	/**
	 * This method defines a scenario which will be executed when the user choose to specify location by choosing a place (location) from his own booking history (list of previuos bookings).
	 * <br><br>
	 * The previously retrieved list of places from history is shown to the user, who is asked to choose one...
	 * <br><br>
	 * On the end of this flow, we will pass the selected location back to the listener.
	 * @param isStartLocation indicates whether start or the end location was selected.
	 */
	private void onChooseFromHistoryOptionSelected(final boolean isStartLocation) {
				
		// Null or empty gives a history-specific info dialog, unlike the popular places option.
		if(placesFromHistory != null && !placesFromHistory.isEmpty())
		{
			showPlacesFromHistorySelectionDialog(placesFromHistory, new PlaceSelectionListener() {
				
				@Override
				public void onSelected(Place place) {

					onLocationSelected(place, isStartLocation);
				}
			});
		} else {
			// Notify user that there is no any content for this location selection driver...
			
			showInfoDialog(context.getResources().getString(R.string.dialog_title_no_history_places),
						   context.getResources().getString(R.string.dialog_msg_no_history_places));
		}
	}
	
	/**
	 * Entries are read and passed on as Place, so PlaceFromHistory must stay a subtype of Place.
	 * Names keep list order, so which picks the matching entry.
	 */
	private void showPlacesFromHistorySelectionDialog(final List<PlaceFromHistory> places, final PlaceSelectionListener placeSelectionListener) {
		
		List<String> placesAsString = new ArrayList<String>();
		for(Place currentPlaceFromHistory : places) {
			
			placesAsString.add(currentPlaceFromHistory.getName());
		}
		
		DialogUtils.buildItemsListDialog(context, placesAsString, null, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				placeSelectionListener.onSelected(places.get(which));
			}
		}, null).show();
	}
	
	// ================================================================================================================
	// == DIALOGS ==
	// ================================================================================================================
	
	private void showInfoDialog(String title, String message) {
		
		DialogUtils.buildInfoDialog(context, title, message, null).show();
	}
	
	// ================================================================================================================
	// == LISTENER OBJECTS ==
	// ================================================================================================================
	
	/**
	 * Defines a listener object which should be informed about a certain events related with selection of the location.
	 */
	public interface LocationSelectionListener {
		
		/**
		 * Indicates that a user selected a certain location.
		 * @param location specifies a location that was selected. 
		 * @param isStartLocation indicates whether start or the end location was selected.
		 */
		public void onLocationSelected(Location location, boolean isStartLocation);
		
		/**
		 * Indicates that a user wishes to select a location using our maps services...
		 * @param startLocation a {@link com.selteria.client.model.Location} object representing starting location.
		 * @param endLocation a {@link com.selteria.client.model.Location} object representing end (destination) location.
		 * @param isStartLocation indicates whether start or the end location was selected.
		 */
		public void onSelectLocationOnMap(Location startLocation, Location endLocation, boolean isStartLocation);
	}
	
	/**
	 * Defines a listener object which should be informed about a certain events related with selection of a place.
	 */
	public interface PlaceSelectionListener {
		
		/**
		 * This method defines a callback for the event in which a user has selected a certain place.
		 * @param place a {@link Place} object which represents the place being the user selection.
		 */
		public void onSelected(Place place);
	}
}
