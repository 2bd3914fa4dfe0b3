/*
 * Runs the jobs that read or change the kernel neighbour table through ip on wlan0: CheckARP's
 * collision rules, the ARP table screen, the menu's static gateway entry, and autostart's pinning
 * on connect and removal on disconnect.
 */
package com.velderex.arpguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The jobs that read or change /proc/net/arp, on the Wi-Fi stand-in's private wlan0. */
public class NetworkTest extends AppTest {
	private static final String OTHER_MAC = "02:00:00:00:00:66";

	private static void neighbour(String ip, String mac) throws Exception {
		// replace adds or overwrites the entry, and nud permanent keeps it from ageing out during
		// the test.
		ip("neigh replace " + ip + " lladdr " + mac + " dev wlan0 nud permanent");
	}

	/** Has CheckARP handle the intent; returns the warning's text, or null where none is posted. */
	private String check(Intent intent) {
		// onHandleIntent is called directly, so the check runs on the test thread and its
		// notification exists on return.
		Robolectric.buildService(CheckARP.class, intent).create().get().onHandleIntent(intent);
		Notification n = warning();
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
	}

	private String check() {
		return check(new Intent(app, CheckARP.class));
	}

	@Test
	public void alarmRunsTheCheckThatFlagsTheGatewayAnsweredByAnotherMac() throws Exception {
		neighbour(GATEWAY, OTHER_MAC);
		MainActivity main = startMain();
		((Switch) main.findViewById(R.id.serviceswitch)).setChecked(true);

		// Firing the alarm only records the service start, so the recorded intent is handed to
		// check by hand.
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(CheckARP.class.getName(), started.getComponent().getClassName());
		// The gateway answers with OTHER_MAC while the access point's BSSID differs, which the
		// warning reports as an IP collision listing both MACs.
		assertEquals("ARP Poisoning Detected. Collision found. IP: " + GATEWAY + "\nMAC: " + OTHER_MAC + " & " + BSSID,
				check(started));
	}

	/**
	 * Each step adds to the same table, so later checks still see the earlier entries.
	 */
	@Test
	public void checkRules() throws Exception {
		// A clean table: the gateway with the access point's MAC, and another host.
		neighbour(GATEWAY, BSSID);
		neighbour("192.0.2.10", OTHER_MAC);
		// The gateway carries the access point's MAC and the other host's MAC is unique, so no
		// warning is posted.
		assertNull(check());

		// All-zero and broadcast MACs listed twice are passed over.
		neighbour("192.0.2.11", "00:00:00:00:00:00");
		neighbour("192.0.2.12", "00:00:00:00:00:00");
		neighbour("192.0.2.13", "ff:ff:ff:ff:ff:ff");
		neighbour("192.0.2.14", "ff:ff:ff:ff:ff:ff");
		assertNull(check());

		// One MAC listed for two IPs.
		neighbour("192.0.2.15", OTHER_MAC);
		String warning = check();
		assertTrue(warning, warning.startsWith("ARP Poisoning Detected. Collision found. MAC: " + OTHER_MAC + "\nIP: 192.0.2.1"));
	}

	@Test
	public void arpTableListsTheTableAndRefreshes() throws Exception {
		neighbour("192.0.2.10", OTHER_MAC);
		ViewArpTable screen = Robolectric.buildActivity(ViewArpTable.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		// setUpWifi flushed wlan0, so the list holds the table's header line plus this one entry.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(((String) list.getAdapter().getItem(0)).startsWith("IP address"));
		assertTrue(((String) list.getAdapter().getItem(1)).contains(OTHER_MAC));

		neighbour("192.0.2.11", OTHER_MAC);
		// Refresh must reread the table; the list is looked up again before counting.
		shadowOf(screen).clickMenuItem(R.id.action_refresh);
		list = (ListView) screen.findViewById(R.id.listView1);
		assertEquals(3, list.getAdapter().getCount());
	}

	private static boolean pinned() throws Exception {
		// Matches a line with the gateway, hardware type 0x1 (Ethernet) and flags 0x6 (complete
		// and permanent) with the BSSID on wlan0; (?s) lets .* cross lines and the dots are
		// escaped to match literally.
		return arpTable().matches("(?s).*\\n" + GATEWAY.replace(".", "\\.") + " +0x1 +0x6 +" + BSSID + " .*wlan0.*");
	}

	@Test
	public void menuAddsAndClearsTheStaticGatewayEntry() throws Exception {
		// Without a connected Wi-Fi network the add item refuses.
		wifiConnected(true);
		MainActivity main = startMain();

		shadowOf(main).clickMenuItem(R.id.action_add);
		assertTrue(arpTable(), pinned());
		assertEquals("Default Gateway added as static arp entry", ShadowToast.getTextOfLatestToast());

		// A dynamic entry for another host.
		ip("neigh replace 192.0.2.10 lladdr " + OTHER_MAC + " dev wlan0 nud stale");
		shadowOf(main).clickMenuItem(R.id.action_clear);
		assertFalse(arpTable().contains(GATEWAY + " "));
		// Clearing removes that entry too, so it empties more than the pinned gateway.
		assertFalse(arpTable().contains("192.0.2.10"));
		assertEquals("Default Gateway removed from static arp entry", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void autostartPinsTheGatewayWhileConnected() throws Exception {
		prefs().edit().putBoolean("AUTOSTART", true).putBoolean("STATICARP", true).commit();

		// On mobile data, with Wi-Fi off, there is no gateway to pin.
		wifiLink(false);
		// Active network is mobile data while Wi-Fi reports no gateway or BSSID.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertFalse(arpTable().contains(" wlan0"));
		// No toast at all, so nothing was attempted.
		assertNull(ShadowToast.getTextOfLatestToast());

		wifiLink(true);
		wifiConnected(true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		// Connecting both pins the gateway to the BSSID and schedules the check.
		assertTrue(arpTable(), pinned());
		assertEquals(1, alarms().getScheduledAlarms().size());

		// Android has dropped the link's addresses by the time it reports the disconnect.
		wifiLink(false);
		wifiConnected(false);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		// The gateway entry is gone although DhcpInfo no longer names the gateway at the moment
		// the disconnect is reported.
		assertFalse(arpTable(), arpTable().contains(GATEWAY + " "));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}
}
