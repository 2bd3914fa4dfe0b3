/*
 * Turns Wi-Fi off when its broadcast arrives, then dismisses the app notification posted under id
 * 987.
 */
package com.velderex.arpguard;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

public class WifiOff extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		WifiManager wifi_manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		// Only switches Wi-Fi off when it is on.
		if (wifi_manager.isWifiEnabled()){
			wifi_manager.setWifiEnabled(false);
		}
		
		//Remove notification
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    // The notification is cancelled even if Wi-Fi was already off.
	    mNotificationManager.cancel(987);
	}

}
