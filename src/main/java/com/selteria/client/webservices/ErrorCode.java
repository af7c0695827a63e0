/*
 * Integer codes that classify web-service errors; the values are sparse rather than consecutive.
 */
package com.selteria.client.webservices;

public class ErrorCode {

    public static final int UNKNOWN = 0;
    public static final int DISPLAY_ERROR = 1;
    public static final int BAD_REQUEST = 2;
    public static final int API_MOVED = 4;
    public static final int UNAUTHORIZED = 9;

}
