/*
 * Drives MainActivity's controls and options menu, checking that each one writes to the
 * "com.velderex.arpguard" preferences and, where it applies, schedules or cancels the repeating
 * alarm that starts CheckARP. Preferences are written before startMain when the screen must read
 * them at creation.
 */
package com.velderex.arpguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MainScreenTest extends AppTest {

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the drawable resource the logo was created from, which tells the enabled artwork
	 * from the disabled one.
	 */
	private static int logo(MainActivity main) {
		return shadowOf(((ImageView) main.findViewById(R.id.logoimg)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startsFromStoredPreferences() {
		prefs().edit().putBoolean("ARPSERVICE", true).putInt("CHECK_INTERVAL", 20)
				.putBoolean("AUTOSTART", true).putBoolean("STATICARP", true).commit();
		MainActivity main = startMain();

		assertEquals("Enabled", text(main, R.id.statustxt));
		assertTrue(((Switch) main.findViewById(R.id.serviceswitch)).isChecked());
		assertEquals(R.drawable.arpguardlogo, logo(main));
		assertEquals("20", text(main, R.id.cpmtxt));
		assertEquals(20, ((SeekBar) main.findViewById(R.id.cpmseekbar)).getProgress());
		assertTrue(((CheckBox) main.findViewById(R.id.autocb)).isChecked());
		assertTrue(((CheckBox) main.findViewById(R.id.staticarpcb)).isChecked());
	}

	@Test
	public void switchSchedulesAndCancelsTheCheck() {
		// The stored rate is in checks per minute.
		prefs().edit().putInt("CHECK_INTERVAL", 30).commit();
		MainActivity main = startMain();
		Switch serviceswitch = (Switch) main.findViewById(R.id.serviceswitch);

		serviceswitch.setChecked(true);
		assertTrue(prefs().getBoolean("ARPSERVICE", false));
		List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(1, scheduled.size());
		// 30 checks a minute give 60000 / 30 = 2000 ms between alarms.
		assertEquals(2000, scheduled.get(0).getIntervalMs());
		// The alarm's PendingIntent starts a service, CheckARP, rather than an activity or
		// broadcast.
		assertTrue(shadowOf(scheduled.get(0).operation).isService());
		assertEquals(CheckARP.class.getName(),
				shadowOf(scheduled.get(0).operation).getSavedIntent().getComponent().getClassName());
		assertEquals("Enabled", text(main, R.id.statustxt));
		assertEquals(R.drawable.arpguardlogo, logo(main));

		serviceswitch.setChecked(false);
		assertFalse(prefs().getBoolean("ARPSERVICE", true));
		// Turning the switch off removes the alarm entirely, so no check runs afterwards.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertEquals("Disabled", text(main, R.id.statustxt));
		assertEquals(R.drawable.arpguardlogodis, logo(main));
	}

	@Test
	public void seekBarStoresChecksPerMinuteAndKeepsZeroAsOne() {
		MainActivity main = startMain();
		SeekBar bar = (SeekBar) main.findViewById(R.id.cpmseekbar);

		bar.setProgress(25);
		assertEquals(25, prefs().getInt("CHECK_INTERVAL", 0));
		assertEquals("25", text(main, R.id.cpmtxt));

		// A progress of 0 is stored and shown as 1, so the rate never drops to zero checks a
		// minute.
		bar.setProgress(0);
		assertEquals(1, prefs().getInt("CHECK_INTERVAL", 0));
		assertEquals("1", text(main, R.id.cpmtxt));
	}

	@Test
	public void autostartFollowsConnectivityBroadcasts() {
		MainActivity main = startMain();
		((CheckBox) main.findViewById(R.id.autocb)).setChecked(true);
		assertTrue(prefs().getBoolean("AUTOSTART", false));

		// Autostart works only through the connectivity broadcast; idle runs the main looper so
		// the receiver has handled it before the assertions.
		wifiConnected(true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertTrue(prefs().getBoolean("ARPSERVICE", false));
		assertEquals("Enabled", text(main, R.id.statustxt));
		// The already open screen follows the change, not just the preferences.
		assertTrue(((Switch) main.findViewById(R.id.serviceswitch)).isChecked());

		wifiConnected(false);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertFalse(prefs().getBoolean("ARPSERVICE", true));
		assertEquals("Disabled", text(main, R.id.statustxt));
	}

	@Test
	public void wifiMenuItemTogglesTheRadio() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		MainActivity main = startMain();
		Menu menu = new RoboMenu(main);
		// RoboMenu is not attached to an action bar, so the menu is built and prepared by hand.
		main.onCreateOptionsMenu(menu);
		main.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(R.id.action_wifi);
		assertEquals(R.drawable.wifioff, shadowOf(item.getIcon()).getCreatedFromResId());

		main.onOptionsItemSelected(item);
		assertFalse(wifi.isWifiEnabled());
		assertEquals(R.drawable.wifioff, shadowOf(item.getIcon()).getCreatedFromResId());

		main.onOptionsItemSelected(item);
		assertTrue(wifi.isWifiEnabled());
		assertEquals(R.drawable.wifi, shadowOf(item.getIcon()).getCreatedFromResId());
	}

	@Test
	public void staticEntryMenuItemsRefuseWithoutWifi() {
		MainActivity main = startMain();
		// The app's refusal text, compared verbatim.
		String refusal = "Please check that you are rooted and have granded root permission to ARP Guard and connected to the internet";

		// setUpWifi leaves Wi-Fi disconnected, so both menu items refuse.
		shadowOf(main).clickMenuItem(R.id.action_add);
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
		// Resetting makes the second assertion see the clear item's own toast, not the add item's.
		ShadowToast.reset();
		shadowOf(main).clickMenuItem(R.id.action_clear);
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
	}
}
