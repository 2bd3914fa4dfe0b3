/*
 * Stand-in for the Google Analytics v3 SDK (no registry serves it): keeps the fields set on it and
 * writes each hit it sends, merged with them, to the log under the tag "GAv3". Nothing leaves the
 * device, and nothing is written while the app has opted out.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
	private final String trackingId;
	private final GoogleAnalytics analytics;
	private final Map<String, String> fields = new TreeMap<String, String>();

	Tracker(String trackingId, GoogleAnalytics analytics) {
		this.trackingId = trackingId;
		this.analytics = analytics;
	}

	/** Sets a field for every later hit; null clears it. */
	public void set(String name, String value) {
		if (value == null)
			fields.remove(name);
		else
			fields.put(name, value);
	}

	public void send(Map<String, String> hit) {
		if (analytics.isAppOptOut())
			return;
		Map<String, String> merged = new TreeMap<String, String>(fields);
		merged.putAll(hit);
		Log.i("GAv3", trackingId + (analytics.isDryRun() ? " (dry run) " : " ") + merged);
	}
}
