/*
 * Holds the app-wide analytics state: one GoogleAnalytics instance and two trackers in static
 * fields, set up in onCreate before any activity runs. Activities reach the trackers through the
 * lazy getters to send screen views and call closeTracker from onStop. The send helpers post each
 * event to both trackers. An opt-out listener on the default shared preferences turns reporting
 * off when the tracking preference is set.
 */
package com.velderex.arpguard;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class MyApp extends Application {

	// The following line should be changed to include the correct property id.
	private static final String trackerAllApps = "UA-XXXXXXXX-1";
	private static final String trackerCyRadio = "UA-XXXXXXXX-2";
	
	// Preference to track if user wants to opt-out of Google Analytics.
	private static final String TRACKING_PREF_KEY = "trackingPreference";
    
	// Use a static reference to Google Analytics. A instance of this object will be used for
	// all Trackers.
	private static GoogleAnalytics mGa;

	 private static Tracker allAppsTracker; // ALL apps tracker in GA
	 private static Tracker cyRadioTracker; // This is app specific tracker in GA
	
	// Dispatch period in seconds.
	private static final int GA_DISPATCH_PERIOD = 30;
	
	// Prevent hits from being sent to reports, i.e. during testing.
	private static final boolean GA_IS_DRY_RUN = false;
	
	// GA Logger verbosity.
	private static final Logger.LogLevel GA_LOG_VERBOSITY = Logger.LogLevel.INFO;

	// SharedPreferences holds its listeners only weakly, so the opt-out listener is kept here.
	private SharedPreferences.OnSharedPreferenceChangeListener optOutListener;
	
	private void initializeGa() 
	{
		mGa = GoogleAnalytics.getInstance(this);

		allAppsTracker = mGa.getTracker(trackerAllApps);
		cyRadioTracker = mGa.getTracker(trackerCyRadio);
				
		// Queued hits are dispatched in batches every 30 seconds.
		GAServiceManager.getInstance().setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
		
		mGa.setDryRun(GA_IS_DRY_RUN);
		
		mGa.getLogger().setLogLevel(GA_LOG_VERBOSITY);
		
		SharedPreferences userPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);

		// Only changes to trackingPreference in the default preferences reach this listener; the
		// file MainActivity uses is separate. An unset value reads as false, which leaves tracking
		// on.
		userPrefs.registerOnSharedPreferenceChangeListener(optOutListener =
                new SharedPreferences.OnSharedPreferenceChangeListener() {
        			
        			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                        if (key.equals(TRACKING_PREF_KEY)) {
                            GoogleAnalytics.getInstance(getApplicationContext()).setAppOptOut(
                                    sharedPreferences.getBoolean(key, false));
                        }
                    }
                }
        );
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs initializeGa before any activity starts, so mGa is set by the time the getters and
		// closeTracker use it.
		initializeGa();
	}
	
	/**
	 * Closes both trackers by id; the static fields keep their values, so later getter calls
	 * return the same Tracker objects rather than fetching new ones.
	 */
	public static void closeTracker() {
		
		mGa.closeTracker(trackerAllApps);
		mGa.closeTracker(trackerCyRadio);
		
	}
	
	 /**
	  * Fetches the tracker from mGa only while the field is still null, relying on initializeGa
	  * having set mGa.
	  */
	 public static Tracker getAllAppTracker() 
	 {
		 if (allAppsTracker == null)
	          allAppsTracker = mGa.getTracker(trackerAllApps);
		 return allAppsTracker;
	 }

	 public static Tracker getCyRadioTracker() 
	 {
		 if (cyRadioTracker == null)
			 cyRadioTracker = mGa.getTracker(trackerCyRadio);
	     
		 return cyRadioTracker;
	 }

	/**
	 * Sends an event indicating that the play button was used.
	 *
	 */
	 public static void sendPlayButton(String aString) 
	 {
	       // Each helper builds the same kind of event, category UI Event with the given label and
	       // no value, and sends it to both trackers.
	       getAllAppTracker().send(MapBuilder.createEvent("UI Event", "Button", aString, null).build());
	       getCyRadioTracker().send(MapBuilder.createEvent("UI Event", "Button", aString, null).build());
	 }
	
	/**
	 * Sends an event indicating that a radio station was chosen.
	 *
	 */
	 public static void sendRadioStationPressed(String aString) 
	 {
	       getAllAppTracker().send(MapBuilder.createEvent("UI Event", "Station Selected", aString, null).build());
	       getCyRadioTracker().send(MapBuilder.createEvent("UI Event", "Station Selected", aString, null).build());
	 }

	/**
	 * Sends an event when a URL launch is attempted.
	 *
	 */
	 public static void sendWebsitePressed() 
	 {
	       // This event carries an empty label.
	       getAllAppTracker().send(MapBuilder.createEvent("UI Event", "Acme website pressed", "", null).build());
	       getCyRadioTracker().send(MapBuilder.createEvent("UI Event", "Acme website pressed", "", null).build());
	 }

	/**
	 * Sends an event when a favourite is set.
	 *
	 */
	 public static void setFavourite(String aString) 
	 {
	       getAllAppTracker().send(MapBuilder.createEvent("UI Event", "Favoured Station", aString, null).build());
	       getCyRadioTracker().send(MapBuilder.createEvent("UI Event", "Favoured Station", aString, null).build());
	 }

	/**
	 * Sends an event when a favourite is removed.
	 *
	 */
	 public static void removeFavourite(String aString) 
	 {
	       getAllAppTracker().send(MapBuilder.createEvent("UI Event", "Removed Favourite Station", aString, null).build());
	       getCyRadioTracker().send(MapBuilder.createEvent("UI Event", "Removed Favourite Station", aString, null).build());
	 }
		
	 
	 /**
	  * Returns null until onCreate has run.
	  */
	 public static GoogleAnalytics getGaInstance()
	 {
		 return mGa;
	 }
}
