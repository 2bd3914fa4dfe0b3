package com.velderex.arpguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsTest extends AppTest {

	@Test
	public void screenViewsAndEventsReachBothTrackers() {
		startMain();
		// The merged fields are kept sorted, so &cd comes before &t in the logged map.
		for (String id : new String[] { "UA-XXXXXXXX-1", "UA-XXXXXXXX-2" })
			assertTrue(hits(id).contains("{&cd=ARP Guard Main Activity, &t=appview}"));

		// Clears the screen-view hits from startMain, so the count below sees only the five events
		// sent next.
		ShadowLog.reset();
		MyApp.sendPlayButton("play");
		MyApp.sendRadioStationPressed("station");
		MyApp.sendWebsitePressed();
		MyApp.setFavourite("station");
		MyApp.removeFavourite("station");
		for (String id : new String[] { "UA-XXXXXXXX-1", "UA-XXXXXXXX-2" }) {
			String hits = hits(id);
			// Splitting on the category and subtracting one counts its occurrences, so each of the
			// five calls must write exactly one event hit to each tracker.
			assertEquals(5, hits.split("&ec=UI Event").length - 1);
			// Only sendPlayButton is given "play", so this hit is the one it sent.
			assertTrue(hits.contains("&ea=Button, &ec=UI Event, &el=play, &t=event"));
		}
	}

	@Test
	public void optedOutSendsNothing() {
		System.gc(); // the opt-out listener must outlive a collection
		// The preference is written before the main screen starts, so the opt-out must already be
		// in force when the screen's own view is sent.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("trackingPreference", true).commit();
		startMain();
		MyApp.sendWebsitePressed();
		// An empty tag also covers the main screen's view hit from startMain, not just the event.
		assertTrue(ShadowLog.getLogsForTag("GAv3").isEmpty());
	}
}
