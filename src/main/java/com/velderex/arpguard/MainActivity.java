/*
 * Main screen for the ARP monitor: it shows the last warning from the CheckARP notification, lets
 * the user switch background checks on and off through Scheduler, and stores the check interval,
 * autostart and static-ARP choices in a private preference file. Every onResume rebuilds the
 * controls from those preferences. The options menu opens ViewArpTable, Info and About, toggles
 * Wi-Fi, and with root runs ip neighbor commands through RootUtil to pin or remove a permanent
 * entry for the gateway. Screen views go to both MyApp trackers in onStart and are cleared in
 * onStop.
 */
package com.velderex.arpguard;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemProperties;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.sufficientlysecure.rootcommands.RootCommands;

public class MainActivity extends Activity {
	SharedPreferences prefs;
	/**
	 * Points at the activity only while it is resumed: set in onResume and cleared in onPause, so
	 * any reader must expect null.
	 */
	static public MainActivity mThis = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// A named preference file, separate from the default preferences MyApp watches for
		// analytics opt-out; it holds ARPSERVICE, CHECK_INTERVAL, AUTOSTART and STATICARP.
		prefs = getSharedPreferences("com.velderex.arpguard", MODE_PRIVATE);

        // The ad is requested once per creation, not on every resume.
        AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Report the screen to both the all-apps tracker and the app specific tracker

		MyApp.getAllAppTracker().set(Fields.SCREEN_NAME, getString(R.string.app_name)+" Main Activity");
		MyApp.getAllAppTracker().send(MapBuilder.createAppView().build());

		MyApp.getCyRadioTracker().set(Fields.SCREEN_NAME, getString(R.string.app_name)+" Main Activity");
		MyApp.getCyRadioTracker().send(MapBuilder.createAppView().build());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clear the screen on both trackers and close them
		MyApp.getAllAppTracker().set(Fields.SCREEN_NAME, null);
		MyApp.getAllAppTracker().send(MapBuilder.createAppView().build());

		MyApp.getCyRadioTracker().set(Fields.SCREEN_NAME, null);
		MyApp.getCyRadioTracker().send(MapBuilder.createAppView().build());

		// Both clearing hits are sent before closeTracker runs.
		MyApp.closeTracker();
	}

	/**
	 * Rebuilds every control from stored preferences on each resume and attaches listeners that
	 * write changes back at once with commit().
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mThis = this;
		//Check the intent extra message and update warning text view
		final Bundle extras = getIntent().getExtras();
		 
		// Extras are present when the activity is opened from the CheckARP notification, whose
		// warning text is shown here and whose notification id 987 is then cancelled.
		if (extras != null) {
		    final TextView alerttxt = (TextView) findViewById(R.id.alerttxt);
		    alerttxt.setText(extras.getString("warning"));

			// Cancel notification
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(987);
		} 
		
		final TextView statustxt = (TextView) findViewById(R.id.statustxt);
		final Switch serviceswitch = (Switch) findViewById(R.id.serviceswitch);
		final ImageView icon = (ImageView) findViewById(R.id.logoimg);
		
		// The switch shows enabled if either Scheduler reports active or the stored flag is set.
		// On the first resume no listener is attached yet, so restoring this state does not call
		// Scheduler.
		if (Scheduler.isActive() || prefs.getBoolean("ARPSERVICE", false)) {
			statustxt.setText("Enabled");
			serviceswitch.setChecked(true);
			icon.setImageResource(R.drawable.arpguardlogo);
		} else {
			statustxt.setText("Disabled");
			serviceswitch.setChecked(false);
			icon.setImageResource(R.drawable.arpguardlogodis);
		}
		
		serviceswitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	final TextView statustxt = (TextView) findViewById(R.id.statustxt);
	        	final ImageView logoimg = (ImageView) findViewById(R.id.logoimg);
	        	
	        	// Turning on stores the flag and calls Scheduler.setschedulecheck with the
	        	// application context; turning off stores false and calls delschedulecheck.
	        	if(isChecked){
	        		statustxt.setText("Enabled");
	        		prefs.edit().putBoolean("ARPSERVICE", true).commit();
	        		logoimg.setImageResource(R.drawable.arpguardlogo);
	    			Scheduler.setschedulecheck(getApplicationContext());
	        	} else {
	    			prefs.edit().putBoolean("ARPSERVICE", false).commit();
	    			statustxt.setText("Disabled");
	    			logoimg.setImageResource(R.drawable.arpguardlogodis);
	    			Scheduler.delschedulecheck(getApplicationContext());
	    		}
	        }
	    });
		
		final TextView cpmtxt = (TextView) findViewById(R.id.cpmtxt);
		// The label and the bar both start from CHECK_INTERVAL, which defaults to 10 when nothing
		// is stored.
		cpmtxt.setText(""+prefs.getInt("CHECK_INTERVAL",10));
		
		final SeekBar cpmssekbar = (SeekBar) findViewById(R.id.cpmseekbar);
		cpmssekbar.setProgress(prefs.getInt("CHECK_INTERVAL",10));
		
		cpmssekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Zero is stored as 1, so CHECK_INTERVAL never drops below 1; the bar itself can
				// still sit at 0 while the label reads 1.
				if(progress==0){
					progress=1;
				}
				
				final TextView cpmtxt = (TextView) findViewById(R.id.cpmtxt);
	        	prefs.edit().putInt("CHECK_INTERVAL", progress).commit();
        		cpmtxt.setText(""+progress);				
			}
		});
		
		final CheckBox autocb = (CheckBox) findViewById(R.id.autocb);
		autocb.setChecked(prefs.getBoolean("AUTOSTART",false));
		
		autocb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    public void onCheckedChanged(CompoundButton buttonView,  boolean isChecked) {		         
		    	prefs.edit().putBoolean("AUTOSTART", isChecked).commit();
		    }
		});
		
		final CheckBox staticarpcb = (CheckBox) findViewById(R.id.staticarpcb);
		staticarpcb.setChecked(prefs.getBoolean("STATICARP",false));
				
		staticarpcb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    public void onCheckedChanged(CompoundButton buttonView,  boolean isChecked) {
			    // Checking the box calls rootAccessGiven but ignores its result; the preference is
			    // stored either way.
			    if(isChecked)
		            RootCommands.rootAccessGiven();		         
		        prefs.edit().putBoolean("STATICARP", isChecked).commit();
		    }
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// The icon follows whether Wi-Fi is connected, while the toggle below switches on whether
		// it is enabled.
		if(mWifi.isConnected())
        	menu.findItem(R.id.action_wifi).setIcon(R.drawable.wifi);
		else
			menu.findItem(R.id.action_wifi).setIcon(R.drawable.wifioff);
		 
        return super.onPrepareOptionsMenu(menu);      
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.action_view:
			Intent intent = new Intent(this, ViewArpTable.class);
			this.startActivity(intent);
			break;
			
		case R.id.action_wifi:
			WifiManager wifiManager = (WifiManager) this.getSystemService(WIFI_SERVICE);
			
			// Flips the Wi-Fi radio and sets the icon to the requested state without waiting for
			// the change to finish.
			if(wifiManager.isWifiEnabled()){
				wifiManager.setWifiEnabled(false);
				item.setIcon(R.drawable.wifioff);
			}else{
				wifiManager.setWifiEnabled(true);
				item.setIcon(R.drawable.wifi);
			}
			break;
			
		case R.id.action_add:
			ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			// Requires root and a connected Wi-Fi network; the root check comes first, so it runs
			// even when Wi-Fi is down.
			if(!RootCommands.rootAccessGiven() || !mWifi.isConnected())
				Toast.makeText(getApplication(), "Please check that you are rooted and have granded root permission to ARP Guard and connected to the internet", Toast.LENGTH_SHORT).show();
			else {
				try {
					RootUtil mUtils = new RootUtil();
					WifiManager wifim;
					DhcpInfo dhcpinfo;
					String s_gatewayAddress,s_macAddress,w_interface,result,result1;

					wifim = (WifiManager) this.getSystemService(WIFI_SERVICE);
					dhcpinfo = wifim.getDhcpInfo();
					s_gatewayAddress = Formatter.formatIpAddress(dhcpinfo.gateway);
					s_macAddress = wifim.getConnectionInfo().getBSSID();
					// Reads the Wi-Fi interface name from a system property; when the fallback
					// value comes back, no command runs and no message appears.
					w_interface = SystemProperties.get("wifi.interface", "unknown");

					if(!w_interface.equalsIgnoreCase("unknown")){

						result = mUtils.exec_com("ip neighbor add "+s_gatewayAddress+" lladdr "+s_macAddress+" nud permanent dev "+w_interface);
						result1 = mUtils.exec_com("ip neighbor change "+s_gatewayAddress+" lladdr "+s_macAddress+" nud permanent dev "+w_interface);

						// Success if either the add or the change went through
						if(!(result.equalsIgnoreCase("Error executing") && result1.equalsIgnoreCase("Error executing"))){
							Toast.makeText(this, "Default Gateway added as static arp entry", Toast.LENGTH_SHORT).show();
						}
					}

				} catch (Exception e) {
					// Any exception from the root commands is only printed; the user sees no
					// message.
					e.printStackTrace();
				}
			}
			
		break;			
			
		case R.id.action_clear:
			connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if(!RootCommands.rootAccessGiven() || !mWifi.isConnected())
				Toast.makeText(getApplication(), "Please check that you are rooted and have granded root permission to ARP Guard and connected to the internet", Toast.LENGTH_SHORT).show();
			else {
				try {
					RootUtil mUtils = new RootUtil();
					WifiManager wifim;
					DhcpInfo dhcpinfo;
					String s_gatewayAddress,s_macAddress,w_interface,result;

					wifim = (WifiManager) this.getSystemService(WIFI_SERVICE);
					dhcpinfo = wifim.getDhcpInfo();
					s_gatewayAddress = Formatter.formatIpAddress(dhcpinfo.gateway);
					s_macAddress = wifim.getConnectionInfo().getBSSID();
					w_interface = SystemProperties.get("wifi.interface", "unknown");

					if(!w_interface.equalsIgnoreCase("unknown")){
						// Deletes the pinned gateway entry and then flushes the whole neighbour
						// table; the toast reflects only the delete result.
						result = mUtils.exec_com("ip neighbor del "+s_gatewayAddress+" lladdr "+s_macAddress+" nud permanent dev "+w_interface);

						mUtils.exec_com("ip neighbor flush all");

						if(!result.equalsIgnoreCase("Error executing")){
							Toast.makeText(this, "Default Gateway removed from static arp entry", Toast.LENGTH_SHORT).show();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			   
		break;

		case R.id.action_info:
			Intent infointent = new Intent(getApplicationContext(), Info.class);
			startActivity(infointent);
		break;

		case R.id.action_about:
			Intent aboutintent = new Intent(getApplicationContext(), About.class);
			startActivity(aboutintent);
		break;
		}
		
		// Every handled item still falls through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mThis = null;
	}
}
