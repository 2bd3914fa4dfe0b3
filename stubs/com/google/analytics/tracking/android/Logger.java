/*
 * Stand-in for the Google Analytics v3 SDK (no registry serves it): the SDK's own log verbosity,
 * kept only, since the stand-in logs nothing but the hits.
 */
package com.google.analytics.tracking.android;

public class Logger {
	public enum LogLevel { INFO }

	private LogLevel logLevel = LogLevel.INFO;

	public void setLogLevel(LogLevel level) {
		logLevel = level;
	}
}
