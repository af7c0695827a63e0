/*
 * Callbacks for web-service failures, one per category; each receives the error code and message,
 * except the inactive-session case, which gets only the message.
 */
package com.selteria.client.webservices;

public interface OnWSRequestFailureListener {

    public void onBadRequestWSError(int ws_error_code, String ws_error_message);

    public void onAPIMovedWSError(int ws_error_code, String ws_error_message);

    public void onDisplayWSError(int ws_error_code, String ws_error_message);

    public void onWSSessionInactive(final String ws_error_message);

    public void onUnknownWSError(int ws_error_code, String ws_error_message);
}
