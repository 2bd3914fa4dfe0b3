/*
 * What every test shares: Robolectric is the host that creates MyApp and the screens from the
 * manifest, and the Wi-Fi stand-in (stubs/wifi/bin/java) runs the test JVM on a private wlan0
 * whose neighbour table is /proc/net/arp. The rest of the phone's Wi-Fi state is set on
 * Robolectric's shadows: gateway GATEWAY, access point BSSID, connected or not.
 */
package com.velderex.arpguard;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.google.analytics.tracking.android.GoogleAnalytics;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String GATEWAY = "192.0.2.1";
	static final String BSSID = "02:00:00:00:00:01";

	Application app;

	@Before
	public void setUpWifi() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The app's own static state outlives a test in Robolectric's sandbox.
		Scheduler.isActive = false;
		GoogleAnalytics.getInstance(app).setAppOptOut(false);
		ip("neigh flush dev wlan0 nud all");

		ShadowSystemProperties.override("wifi.interface", "wlan0");
		wifiLink(true);
		wifiConnected(false);
	}

	/** What Wi-Fi reports of its link: the gateway and the access point, or nothing once it is gone. */
	void wifiLink(boolean up) {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = new DhcpInfo();
		if (up) {
			dhcp.gateway = 0x010200C0; // 192.0.2.1, low byte first as Android keeps it
			dhcp.serverAddress = 0x020200C0; // DHCP is served by 192.0.2.2, not the gateway
		}
		shadowOf(wifi).setDhcpInfo(dhcp);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID(up ? BSSID : null);
		shadowOf(wifi).setConnectionInfo(info);
	}

	void wifiConnected(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null); // null forgets every network
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
	}

	MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences("com.velderex.arpguard", Context.MODE_PRIVATE);
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The warning that CheckARP posts, or null. */
	Notification warning() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(987);
	}

	/** The analytics hits that the tracker with this id wrote to the log, a line each. */
	static String hits(String trackingId) {
		StringBuilder hits = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv3"))
			if (item.msg.startsWith(trackingId + " "))
				hits.append(item.msg).append('\n');
		return hits.toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs ip with these arguments on the stand-in network and returns what it printed. */
	static String ip(String args) throws Exception {
		Process p = new ProcessBuilder(("ip " + args).split(" ")).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0)
			throw new IllegalStateException("ip " + args + ": " + out);
		return out;
	}

	static String arpTable() throws Exception {
		return new String(Files.readAllBytes(Paths.get("/proc/net/arp")));
	}
}
