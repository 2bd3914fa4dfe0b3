/*
 * Posts CheckARP's warning directly with a fixed text and checks where it leads: tapping opens the
 * main screen showing the text, and the "WiFi Off" action turns Wi-Fi off; either way the warning
 * is dismissed.
 */
package com.velderex.arpguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationTest extends AppTest {
	/**
	 * Only the text's passage into the notification and the screen is checked, so the MACs need
	 * not be real.
	 */
	private static final String WARNING = "ARP Poisoning Detected. Collision found. IP: 192.0.2.1\nMAC: a & b";

	private Notification warn() {
		// Posts the warning without running a check of the table.
		Robolectric.setupService(CheckARP.class).createNotification(WARNING);
		return warning();
	}

	@Test
	public void warningOpensMainScreenWithItsText() {
		Notification warning = warn();
		assertEquals(WARNING, warning.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

		// Starting the screen from the content intent stands for tapping the warning.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(warning.contentIntent).getSavedIntent()).setup().get();
		assertEquals(WARNING, ((TextView) main.findViewById(R.id.alerttxt)).getText().toString());
		// Opening the screen also cancels the warning.
		assertNull(warning());
	}

	@Test
	public void wifiOffActionTurnsWifiOffAndDismisses() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		// The second action is the one that turns Wi-Fi off.
		Notification.Action wifiOff = warn().actions[1];
		assertEquals("WiFi Off", wifiOff.title);

		wifiOff.actionIntent.send();
		// Sending the PendingIntent only queues its delivery; idle runs it.
		idle();
		assertFalse(wifi.isWifiEnabled());
		assertNull(warning());
	}
}
