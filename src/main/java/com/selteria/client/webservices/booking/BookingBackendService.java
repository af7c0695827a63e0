/*
 * Wraps the booking-related server calls. Each method builds one RoboSpice request from the
 * inherited API URL and user id plus its own arguments, then hands it to the shared SpiceManager.
 * The manager runs the request off the caller's thread and reports the result to the given
 * RequestListener. The inherited failure listener goes into every request so that the request can
 * report web-service errors to it. Methods return at once and keep no state, so calls may be made
 * in any order.
 */
package com.selteria.client.webservices.booking;

import com.lorrevan.webservice.response.MessageAPIResponse;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.backend.api.booking.response.BookTaxiAPIResponse;
import com.selteria.client.backend.api.booking.response.BookingHistoryAPIResponse;
import com.selteria.client.backend.api.booking.response.FareEstimationAPIResponse;
import com.selteria.client.backend.api.booking.response.LocationsAPIResponse;
import com.selteria.client.backend.api.booking.response.PostcodeRelatedAddressesAPIResponse;
import com.selteria.client.backend.spicerequest.booking.BookTaxiRequest;
import com.selteria.client.backend.spicerequest.booking.BookingHistoryRequest;
import com.selteria.client.backend.spicerequest.booking.CancelBookingRequest;
import com.selteria.client.backend.spicerequest.booking.FareEstimationRequest;
import com.selteria.client.backend.spicerequest.booking.LocationRelatedAddressesRequest;
import com.selteria.client.backend.spicerequest.booking.PopularPlacesRequest;
import com.selteria.client.backend.spicerequest.booking.PostcodeRelatedAddressesRequest;
import com.selteria.client.model.Location;
import com.selteria.client.model.booking.Booking;
import com.selteria.client.webservices.BackendService;
import com.selteria.client.webservices.OnWSRequestFailureListener;

public class BookingBackendService extends BackendService {

    public BookingBackendService(String apiUrl,
                                 String userId,
                                 SpiceManager spiceManager,
                                 OnWSRequestFailureListener onWSRequestFailureListener) {
        super(apiUrl, userId, spiceManager, onWSRequestFailureListener);
    }

    /**
     * Asks for popular places for the given location; the result, or an error, arrives later at
     * requestListenerPopularPlaces rather than as a return value.
     */
    public void getPopularPlaces(final Location location,
                                 final RequestListener<LocationsAPIResponse> requestListenerPopularPlaces) {
        spiceManager.execute(
                new PopularPlacesRequest(
                        apiUrl,
                        userId,
                        location,
                        onWSRequestFailureListener),
                requestListenerPopularPlaces);
    }

    /**
     * Fetches the booking history; the user id is the only thing that says whose history, since no
     * other argument goes into the request.
     */
    public void getBookingHistory(final RequestListener<BookingHistoryAPIResponse> requestListenerHistory) {
        spiceManager.execute(
                new BookingHistoryRequest(
                        apiUrl,
                        userId,
                        onWSRequestFailureListener),
                requestListenerHistory);
    }

    /**
     * Requests a fare estimate for the given booking; bookTaxi takes the same Booking type, so one
     * object can be estimated and then booked.
     */
    public void estimateFare(final Booking booking,
                             final RequestListener<FareEstimationAPIResponse> requestListenerFareEstimation) {
        spiceManager.execute(new FareEstimationRequest(apiUrl,
                        userId,
                        booking,
                        onWSRequestFailureListener),
                requestListenerFareEstimation);
    }

    /**
     * Submits the booking; the reply is a BookTaxiAPIResponse, distinct from the estimate's type,
     * and reaches requestListenerBookTaxi asynchronously.
     */
    public void bookTaxi(final Booking booking, final RequestListener<BookTaxiAPIResponse> requestListenerBookTaxi) {
        spiceManager.execute(new BookTaxiRequest(apiUrl,
                        userId,
                        booking,
                        onWSRequestFailureListener),
                requestListenerBookTaxi);
    }

    /**
     * Looks up addresses for a postcode; the result type is shared with
     * getAddressesRelatedToLocation, so one listener type can serve both lookups.
     */
    public void getLocationsRelatedToPostcode(final String postcode,
                                              final RequestListener<PostcodeRelatedAddressesAPIResponse> requestListener) {
        spiceManager.execute(new PostcodeRelatedAddressesRequest(apiUrl,
                        userId,
                        postcode,
                        onWSRequestFailureListener),
                requestListener);
    }

    /**
     * Looks up addresses for a location given as the app's own model Location, unlike
     * CallUsBackendService, which takes android.location.Location.
     */
    public void getAddressesRelatedToLocation(final Location location, RequestListener<PostcodeRelatedAddressesAPIResponse> requestListener) {
        spiceManager.execute(new LocationRelatedAddressesRequest(apiUrl,
                        userId,
                        location,
                        onWSRequestFailureListener),
                requestListener);
    }

    /**
     * Cancels a booking by its numeric id; the server's reply comes back as a generic
     * MessageAPIResponse.
     */
    public void cancelBooking(final int bookingId, RequestListener<MessageAPIResponse> spiceCancelRequestListener) {
        spiceManager.execute(
                new CancelBookingRequest(apiUrl,
                        userId,
                        bookingId,
                        onWSRequestFailureListener),
                spiceCancelRequestListener);
    }
}
