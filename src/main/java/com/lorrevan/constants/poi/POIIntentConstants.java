/*
 * Empty final class named for point-of-interest intent constants; it declares no members.
 */
package com.lorrevan.constants.poi;

public final class POIIntentConstants {
}
