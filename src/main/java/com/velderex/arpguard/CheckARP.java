/*
 * Runs one ARP spoofing check per delivered intent on the IntentService worker thread.
 * onHandleIntent seeds a MAC-to-IP map with the access point's BSSID and the gateway address,
 * then reads the kernel ARP table and posts a warning on two kinds of conflict.
 * isNotificationVisible gates createNotification, whose notification opens MainActivity with the
 * message in the warning extra.
 */
package com.velderex.arpguard;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

public class CheckARP extends IntentService  {
	 /**
	  * Maps each MAC seen in this check to the first IP it appeared with; cleared at the start of
	  * every intent, so nothing carries between checks.
	  */
	 HashMap<String, String> ARPMAP = new HashMap<String, String>();
	 public String s_macAddress, s_gatewayAddress;
	 DhcpInfo dhcpinfo;
	 WifiManager wifim;
	
	public CheckARP() {
		super("CheckARP");
	}

	@Override
	protected void onHandleIntent(Intent workIntent) 
	{
		ARPMAP.clear();
		wifim = (WifiManager) this.getSystemService(WIFI_SERVICE);
		dhcpinfo = wifim.getDhcpInfo();
		s_gatewayAddress = Formatter.formatIpAddress(dhcpinfo.gateway);		
		s_macAddress = wifim.getConnectionInfo().getBSSID();
				
		// Seeding with the gateway pair makes a later ARP row giving that MAC another IP count as
		// a conflict.
		ARPMAP.put(s_macAddress, s_gatewayAddress);
			
		BufferedReader br;
		try {
			br = new BufferedReader(new FileReader(new File("/proc/net/arp")));
			
			br.readLine();
			String line;
			
	        while ((line=br.readLine())!=null) 
	        {
	        	String ip = null;
	        	String mac = null;
	        	StringTokenizer stringTokenizer= new StringTokenizer(line);
	        	int tokenCount= stringTokenizer.countTokens();
	        	
	        	for (int i=0; i<tokenCount; i++) {
	        		if(i==0)
	        			ip = stringTokenizer.nextToken();
	        		else if(i==3)
	        			mac = stringTokenizer.nextToken();
	        		else
	        			stringTokenizer.nextToken();
	        	}
	        	
	        	// First rule: the gateway IP is answered by a MAC other than the BSSID.
	        	if(ip.equalsIgnoreCase(s_gatewayAddress) && !mac.equalsIgnoreCase(s_macAddress))
	        	{
					if(!isNotificationVisible()){
						createNotification("ARP Poisoning Detected. Collision found. IP: "+ip+"\nMAC: "+mac+" & "+s_macAddress);						
					}
	        	}else{
	        	
					if (!ARPMAP.containsKey(mac)) 
					{
						ARPMAP.put(mac, ip);
					} 
					else 
					{						
						// The empty statement makes all-zero and broadcast MACs do nothing; any
						// other MAC already recorded with a different IP, such as one MAC listed
						// for both .1 and .5, raises an alert.
						if(mac.equalsIgnoreCase("00:00:00:00:00:00") || mac.equalsIgnoreCase("FF:FF:FF:FF:FF:FF"));
						else if(!ARPMAP.get(mac).equals(ip))
						{
							if(!isNotificationVisible()){
								createNotification("ARP Poisoning Detected. Collision found. MAC: "+mac+"\nIP: "+ip+" & "+ARPMAP.get(mac));
							}
						}
					}
	        	}	
	        }
			br.close();
	        
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Check if a notification is already visible
	 * @return True if a notification with the MainActivity as the intent is visible
	 */
	private boolean isNotificationVisible(){
		Intent notificationIntent = new Intent(this,MainActivity.class);
		// FLAG_NO_CREATE makes the lookup return null instead of creating a PendingIntent, so this
		// is true only when a MainActivity one with request code 987 exists.
		PendingIntent test = PendingIntent.getActivity(this, 987, notificationIntent, PendingIntent.FLAG_NO_CREATE);
		return (test != null);
	}
	
	/**
	 * Create the ARP poisoning warning notification
	 * @param msg Message to display on the notifcation
     */
	public void createNotification(String msg)
	{
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("warning", msg);
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent so MainActivity receives this
		// message in the warning extra, not a stale one.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		Intent wifioff = new Intent(this, WifiOff.class);
		PendingIntent wifioffpi = PendingIntent.getBroadcast(this, 0, wifioff, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(this)
				.setContentTitle("Possible ARP poisoning detected")
				.setContentText("Warning")
				.setSmallIcon(R.drawable.arpguardlogosmall)
				.addAction(R.drawable.arpguardlogosmall, "ARPGuard", pIntent)
				.addAction(R.drawable.offiwifi, "WiFi Off", wifioffpi)
				.setStyle(new Notification.BigTextStyle().bigText(msg))
				.setAutoCancel(true)
				.setContentIntent(pIntent).build();
		// hide the notification after its selected
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		NotificationManager notifc = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Id 987 is the one MainActivity cancels when opened with extras.
		notifc.notify(987, notification);
	}
}
