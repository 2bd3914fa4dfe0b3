/*
 * Stand-in for the Google Analytics v3 SDK (no registry serves it): one instance per process,
 * handing out one Tracker per tracking id. Nothing leaves the device.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	private final Logger logger = new Logger();
	private boolean dryRun;
	private boolean appOptOut;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId, this);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	public synchronized void closeTracker(String trackingId) {
		trackers.remove(trackingId);
	}

	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	boolean isDryRun() {
		return dryRun;
	}

	/** While set, no tracker writes a hit. */
	public void setAppOptOut(boolean optOut) {
		appOptOut = optOut;
	}

	boolean isAppOptOut() {
		return appOptOut;
	}

	public Logger getLogger() {
		return logger;
	}
}
