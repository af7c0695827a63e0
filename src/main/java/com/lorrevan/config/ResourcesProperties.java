/*
 * Static holder for app-wide resource values: the app name, the app icon resource id and the
 * about-city tab name. They stay null or 0 until set, and are shared across the process without
 * synchronization.
 */
package com.lorrevan.config;

public class ResourcesProperties {
	private static String appName;
	
	private static int appIcon;
	
	private static String aboutCityTabName;
	
	public static void setAppIcon(int appIcon) {
		ResourcesProperties.appIcon = appIcon;
	}

	public static int getAppIcon() {
		return appIcon;
	}

	public static void setAboutCityTabName(String aboutCityTabName) {
		ResourcesProperties.aboutCityTabName = aboutCityTabName;
	}

	public static String getAboutCityTabName() {
		return aboutCityTabName;
	}

	public static String getAppName() {
		return appName;
	}

	public static void setAppName(String appName) {
		ResourcesProperties.appName = appName;
	}
}
