/*
 * Shows the info screen, what the checks look for and how the controls work, with an up arrow in
 * the action bar, and reports screen views to both analytics trackers held by MyApp as About does.
 */
package com.velderex.arpguard;

import android.app.Activity;
import android.os.Bundle;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

public class Info extends Activity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    getActionBar().setDisplayHomeAsUpEnabled(true);
	    setContentView(R.layout.info);
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		MyApp.getAllAppTracker().set(Fields.SCREEN_NAME, getString(R.string.app_name)+" Info Activity");
		MyApp.getAllAppTracker().send(MapBuilder.createAppView().build());

		MyApp.getCyRadioTracker().set(Fields.SCREEN_NAME, getString(R.string.app_name)+" Info Activity");
		MyApp.getCyRadioTracker().send(MapBuilder.createAppView().build());
	}

	@Override
	protected void onStop() {
		super.onStop();
		MyApp.getAllAppTracker().set(Fields.SCREEN_NAME, null);
		MyApp.getAllAppTracker().send(MapBuilder.createAppView().build());

		MyApp.getCyRadioTracker().set(Fields.SCREEN_NAME, null);
		MyApp.getCyRadioTracker().send(MapBuilder.createAppView().build());

		MyApp.closeTracker();
	}
}
