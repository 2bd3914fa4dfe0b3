/*
 * Acts on a connectivity broadcast only when the AUTOSTART preference is set. On connect it turns
 * the ARPSERVICE flag on, can pin the Wi-Fi gateway as a permanent neighbor entry through root
 * shell commands, starts the repeating check through Scheduler and updates the main screen if one
 * is referenced. On disconnect it reverses each of these steps. The gateway IP and BSSID are saved
 * on connect so the later removal can still name them.
 */
package com.velderex.arpguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;
import android.text.format.Formatter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

public class NetworkStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {		
		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A null active network counts as disconnected, so the disconnect branch runs and getType
		// below is only reached with a non-null network.
		boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		
		WifiManager wifim = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpinfo = wifim.getDhcpInfo();
		// The DHCP gateway is an int, turned into dotted text for the ip command.
		String s_gatewayAddress = Formatter.formatIpAddress(dhcpinfo.gateway);
		// The access point's BSSID is used as the gateway's link-layer address in the neighbor
		// commands.
		String s_macAddress = wifim.getConnectionInfo().getBSSID();
		// When the property is unset the value is "unknown", and every ip command below is then
		// skipped.
		String w_interface = SystemProperties.get("wifi.interface", "unknown");
		
		SharedPreferences prefs = context.getSharedPreferences("com.velderex.arpguard", Context.MODE_PRIVATE);
		
		if(prefs.getBoolean("AUTOSTART", false)){
			if(isConnected){
				prefs.edit().putBoolean("ARPSERVICE", true).apply();
				// Setting the flag first makes setschedulecheck cancel any registered alarm before
				// it registers a new one.
				Scheduler.isActive = true;
				
				//Set static arp entry on Wi-Fi if user chose to and root access is granted
				if(prefs.getBoolean("STATICARP", false) && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI){
					RootUtil mUtils = new RootUtil();
					
					if(!w_interface.equalsIgnoreCase("unknown")){
						// Add creates the entry and change overwrites one that already exists, so
						// the pair leaves a permanent entry either way.
						String result = mUtils.exec_com("ip neighbor add "+s_gatewayAddress+" lladdr "+s_macAddress+" nud permanent dev "+w_interface);
						String result1 = mUtils.exec_com("ip neighbor change "+s_gatewayAddress+" lladdr "+s_macAddress+" nud permanent dev "+w_interface);
						// Kept for the disconnect, when the link no longer reports them.
						prefs.edit().putString("STATICIP", s_gatewayAddress).putString("STATICMAC", s_macAddress).apply();
						// The toast shows unless both commands returned the "Error executing"
						// marker.
						if(!result.equalsIgnoreCase("Error executing") || !result1.equalsIgnoreCase("Error executing")){
							Toast.makeText(context, "Default Gateway added as static arp entry", Toast.LENGTH_SHORT).show();
						}			
					}
				}
				
				Scheduler.setschedulecheck(context);
				if(MainActivity.mThis != null){
					((TextView)MainActivity.mThis.findViewById(R.id.statustxt)).setText("Enabled");
					((Switch)MainActivity.mThis.findViewById(R.id.serviceswitch)).setChecked(true);
					MainActivity.mThis.invalidateOptionsMenu();
				}
			}else{
				// Unlike the connect branch, removal does not check that the network type is
				// Wi-Fi.
				prefs.edit().putBoolean("ARPSERVICE", false).apply();
				
				if(prefs.getBoolean("STATICARP", false)){
					RootUtil mUtils = new RootUtil();
					
					if(!w_interface.equalsIgnoreCase("unknown")){
						// Uses the saved gateway IP and MAC, and falls back to the current values
						// when none were saved.
						String result = mUtils.exec_com("ip neighbor del "+prefs.getString("STATICIP", s_gatewayAddress)+" lladdr "+prefs.getString("STATICMAC", s_macAddress)+" nud permanent dev "+w_interface);
						mUtils.exec_com("ip neighbor flush all");
						if(!result.equalsIgnoreCase("Error executing")){
							Toast.makeText(context, "Default Gateway removed from static arp entry", Toast.LENGTH_SHORT).show();
						}		
					}
				}
				
				// Cancels the alarm and clears Scheduler.isActive.
				Scheduler.delschedulecheck(context);
				if(MainActivity.mThis != null){
					((TextView)MainActivity.mThis.findViewById(R.id.statustxt)).setText("Disabled");
					((Switch)MainActivity.mThis.findViewById(R.id.serviceswitch)).setChecked(false);
					MainActivity.mThis.invalidateOptionsMenu();
				}
			}
		}		
	}
}
