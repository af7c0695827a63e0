/*
 * Process-wide static holder for web service endpoints. Each URL getter returns whatever its
 * setter last stored, or null before any set.
 */
package com.lorrevan.webservice;

public class APIProperties {
	
	/**
	 * These fields are public, non-final and never assigned here, so they stay null until other
	 * code writes them.
	 */
	public static String PAYPAL_URL;
	
	public static String PAYPAL_URL_SUCCESS;
	
	public static String PAYPAL_URL_CANCEL;

	private static String apiUrl;
	
	private static String apiBackupUrl;
	
	private static String splashScreenUrl;

	public static String getAPIUrl() {
		return apiUrl;
	}

	public static void setAPIUrl(String apiUrl) {
		APIProperties.apiUrl = apiUrl;
	}
	
	public static String getAPIBackupUrl() {
		return apiBackupUrl;
	}

	public static void setAPIBackupUrl(String apiBackupUrl) {
		APIProperties.apiBackupUrl = apiBackupUrl;
	}
	
	public static String getSplashScreenUrl() {
		return splashScreenUrl;
	}

	public static void setSplashScreenUrl(String splashScreenUrl) {
		APIProperties.splashScreenUrl = splashScreenUrl;
	}

}
