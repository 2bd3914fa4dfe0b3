/*
 * Stand-in for the Google Analytics v3 SDK (no registry serves it). Trackers write each hit at
 * once, so there is no queue to dispatch.
 */
package com.google.analytics.tracking.android;

public class GAServiceManager {
	private static final GAServiceManager instance = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return instance;
	}

	public void setLocalDispatchPeriod(int seconds) {
	}
}
