/*
 * Stand-in for the Google Analytics v3 SDK (no registry serves it): the SDK's own log verbosity.
 * The stand-in logs nothing but the hits, so the level changes nothing.
 */
package com.google.analytics.tracking.android;

public class Logger {
	public enum LogLevel { INFO }

	public void setLogLevel(LogLevel level) {
	}
}
