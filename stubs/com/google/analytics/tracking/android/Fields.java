/*
 * Stand-in for the Google Analytics v3 SDK (no registry serves it): the hit field names the app
 * uses. Nothing leaves the device; see GoogleAnalytics.
 */
package com.google.analytics.tracking.android;

public class Fields {
	/** The screen name field. */
	public static final String SCREEN_NAME = "&cd";
}
