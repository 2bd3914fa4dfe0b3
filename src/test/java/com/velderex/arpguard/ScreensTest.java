/*
 * Opens each secondary screen from the main menu and checks that it sends its view hit to both
 * trackers and handles Up, with MainActivity named as its parent.
 */
package com.velderex.arpguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class ScreensTest extends AppTest {

	@Test
	public void menuOpensEachScreenAndUpLeadsBack() throws Exception {
		int[] items = { R.id.action_view, R.id.action_info, R.id.action_about };
		Class<?>[] screens = { ViewArpTable.class, Info.class, About.class };
		// The names the screens report, which need not match their class names.
		String[] names = { "ViewARPTable", "Info", "About" };
		for (int i = 0; i < items.length; i++) {
			// A fresh main screen each pass, so getNextStartedActivity sees only this click.
			MainActivity main = startMain();
			shadowOf(main).clickMenuItem(items[i]);
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());

			// Clears earlier hits, so the assertions below match only the new screen's view.
			ShadowLog.reset();
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), opened).setup().get();
			String view = "&cd=ARP Guard " + names[i] + " Activity";
			assertTrue(hits("UA-XXXXXXXX-1").contains(view));
			assertTrue(hits("UA-XXXXXXXX-2").contains(view));

			// Up is handled and leads to the parent that the manifest names.
			assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
			assertEquals(MainActivity.class.getName(), screen.getParentActivityIntent().getComponent().getClassName());
		}
	}
}
