package com.selteria.client.listener.api;

/**
 * This interface defines an abstract structure/model for an object which will be passed around as an event listener and waiting
 * for an API (backend) to respond.
 */
public interface APICallResultListener {

	/**
	 * If the result of the call was successful...
	 */
	void onSuccessfullAPIResponse();
	
	/**
	 * If the result of the call was NOT successful...
	 */
	void onUnsuccessfullAPIResponse();
}
