/*
 * Callback with separate success and failure notifications and no payload.
 */
package com.lorrevan.model.poi;

public interface ResultListener {

	public void onSuccess();
	public void onFailure();

}
