package com.selteria.client.listener.taxi;

/**
 * This interface defines a listener where events, that are of interest for the taxi on the way, costumer and system will be handled.
 */
public interface TaxiListener {

	/**
	 * This method defines a callback for the action when backend service is searching for taxi.
	 * @param message message (notification) which should be shown on the map.
	 */
	void onBackendServiceIsSearchingForTaxi(String message);
	
	/**
	 * This method defines a callback for the event in which the taxi has been immediately found (that is, the booking request could be processed).
	 * @param message message (notification) which should be shown on the map.
	 */
	void onTaxiHasBeenFound(String message);
	
	/**
	 * This method defines a callback for the event in which the taxi has been found, but will be available in some time later.
	 * @param message message (notification) which should be shown on the map.
	 */
	void onTaxiIsDelayed(String message);
	
	/**
	 * This method defines a callback for the event notifying the user that a taxi has started driving to the pickup location.
	 * @param latitude {@link Float} representation of taxi position latitude coordinate.
	 * @param longitude {@link Float} representation of taxi position longitude coordinate.
	 * @param message message (notification) which should be shown on the map.
	 */
	void onTaxiIsDrivingToClient(float latitude, float longitude, String message);
	
	/**
	 * This method defines a callback for the event notifying the user that the taxi has arrived to the specified pickup location.
	 * @param latitude {@link Float} representation of taxi position latitude coordinate.
	 * @param longitude {@link Float} representation of taxi position longitude coordinate.
	 * @param message message (notification) which should be shown on the map.
	 */
	void onTaxiHasArrived(float latitude, float longitude, String message);
	
	/**
	 * This method defines a callback for the event when the client has been picked up.
	 */
	void onClientPickedUp();
	
	/**
	 * This method defines a callback for the event notifying the user that the client did not show up at the pickup location.
	 * @param message message (notification) which should be shown on the map.
	 */
	void onClientNoShow(String message);
	
	/**
	 * This method defines a callback for the event notifying the user that there is NO availability for a required service 
	 * (currently there are no taxis available whatsoever).
	 * @param title title of a notification which should be shown on the map.
	 * @param message message (notification) which should be shown on the map.
	 */
	void onNoTaxiAvailable(String title, String message);
	
	/**
	 * This method defines a callback for the event when the taxi cancellation request has been accepted by system/backend.
	 */
	void onTaxiCancellationAccepted();
}
