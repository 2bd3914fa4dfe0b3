package com.velderex.arpguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotificationTest extends AppTest {
	private static final String WARNING = "ARP Poisoning Detected. Collision found. IP: 192.0.2.1\nMAC: a & b";

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private Notification warn() {
		Robolectric.setupService(CheckARP.class).createNotification(WARNING);
		return notifications().getNotification(987);
	}

	@Test
	public void warningOpensMainScreenWithItsText() {
		Notification warning = warn();
		assertEquals(WARNING, warning.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(warning.contentIntent).getSavedIntent()).setup().get();
		assertEquals(WARNING, ((TextView) main.findViewById(R.id.alerttxt)).getText().toString());
		assertNull(notifications().getNotification(987));
	}

	@Test
	public void wifiOffActionTurnsWifiOffAndDismisses() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		Notification.Action wifiOff = warn().actions[1];
		assertEquals("WiFi Off", wifiOff.title);

		wifiOff.actionIntent.send();
		idle();
		assertFalse(wifi.isWifiEnabled());
		assertNull(notifications().getNotification(987));
	}
}
