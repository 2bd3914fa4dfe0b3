/*
 * Stand-in for the Google Analytics v3 SDK (no registry serves it). Hits are written at once, so
 * the dispatch period is only kept.
 */
package com.google.analytics.tracking.android;

public class GAServiceManager {
	private static final GAServiceManager instance = new GAServiceManager();
	private int localDispatchPeriod;

	public static GAServiceManager getInstance() {
		return instance;
	}

	public void setLocalDispatchPeriod(int seconds) {
		localDispatchPeriod = seconds;
	}
}
