/*
 * Shows the about screen with an up arrow in the action bar and reports screen views to both
 * analytics trackers held by MyApp. onStart tags and sends a view under the app name, and onStop
 * sends a view with the name cleared before closing both trackers.
 */
package com.velderex.arpguard;

import android.app.Activity;
import android.os.Bundle;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

public class About extends Activity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    getActionBar().setDisplayHomeAsUpEnabled(true);
	    setContentView(R.layout.about);
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// Report the screen to both the all-apps tracker and the app specific tracker

		MyApp.getAllAppTracker().set(Fields.SCREEN_NAME, getString(R.string.app_name)+" About Activity");
		MyApp.getAllAppTracker().send(MapBuilder.createAppView().build());

		MyApp.getCyRadioTracker().set(Fields.SCREEN_NAME, getString(R.string.app_name)+" About Activity");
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

		// Called last so both clearing hits are sent before the trackers are closed.
		MyApp.closeTracker();
	}

	

}
