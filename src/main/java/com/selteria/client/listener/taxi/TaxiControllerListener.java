package com.selteria.client.listener.taxi;

/**
 * Holds one callback per taxi button press. None takes arguments, so the implementer must already
 * hold any booking state it needs.
 */
public interface TaxiControllerListener {

	/**
	 * This method defines a callback for the action when the user has chosen the button to request for a taxi.
	 */
	public void onTaxiRequestButtonClick();
	
	/**
	 * This method defines a callback for the action when the user has chosen the button to cancel taxi.
	 */
	public void onCancelTaxiButtonClick();
	
	/**
	 * This method defines a callback for the action when the user has chosen the button to rate a particular taxi.
	 */
	public void onRateTaxiButtonClick();
	
	/**
	 * This method defines a callback for the action when the user has chosen the button to NOT rate a particular taxi.
	 */
	public void onDontRateTaxiButtonClick();
}
