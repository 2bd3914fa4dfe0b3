/*
 * Stand-in for the Google Analytics v3 SDK (no registry serves it): builds the fields of one hit,
 * an app view or an event.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> fields = new HashMap<String, String>();

	private MapBuilder set(String name, String value) {
		if (value != null)
			fields.put(name, value);
		return this;
	}

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action)
				.set("&el", label).set("&ev", value == null ? null : value.toString());
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(fields);
	}
}
