/*
 * Shows the kernel ARP table from /proc/net/arp as a list with one raw line per row, the first row
 * in smaller text. The list is built on create and rebuilt by the refresh menu action. On start
 * the screen view is sent to two analytics trackers, and on stop the screen name is cleared and
 * the tracker is closed. A banner ad loads on create.
 */
package com.velderex.arpguard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ViewArpTable extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.arptable);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Runs before the ad request, so the table appears whether or not the ad loads.
		populate_list();
		
	      //Banner
	      AdView adView = (AdView)this.findViewById(R.id.adView);
	      AdRequest adRequest = new AdRequest.Builder()
	      	.build();
	      adView.loadAd(adRequest);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		MyApp.getAllAppTracker().set(Fields.SCREEN_NAME, getString(R.string.app_name) + " ViewARPTable Activity");
		MyApp.getAllAppTracker().send(MapBuilder.createAppView().build());
		
		MyApp.getCyRadioTracker().set(Fields.SCREEN_NAME, getString(R.string.app_name) + " ViewARPTable Activity");
		MyApp.getCyRadioTracker().send(MapBuilder.createAppView().build());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Clearing the screen name keeps later hits from being attributed to this screen.
		MyApp.getAllAppTracker().set(Fields.SCREEN_NAME, null);
		MyApp.getAllAppTracker().send(MapBuilder.createAppView().build());
		MyApp.getCyRadioTracker().set(Fields.SCREEN_NAME, null);
		MyApp.getCyRadioTracker().send(MapBuilder.createAppView().build());
		MyApp.closeTracker();
	}	
	
	
	public void populate_list(){
		// The file is read synchronously in this call, so the spinner is shown and hidden within
		// it.
		setProgressBarIndeterminateVisibility(true);
		
		List<String> arp_table = new ArrayList<String>();
		
		try {

			String line;
			// Each line, the column header included, becomes one row without parsing.
			BufferedReader arp_reader = new BufferedReader(new FileReader(new File("/proc/net/arp")));

			while ((line = arp_reader.readLine()) != null) {
				arp_table.add(line);
			}
			
			arp_reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String[] temp = new String[arp_table.size()];
		// ArrayAdapter is given an array copy of the collected lines.
		temp = arp_table.toArray(temp);
		
		final ListView listview = (ListView) findViewById(R.id.listView1);
		listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, temp) {

		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		        // simple_list_item_1 rows are TextViews, so the cast holds.
		        TextView tv = (TextView) super.getView(position, convertView, parent);

		        // Header line is shown slightly smaller
		        if (position == 0){
		        	// Both branches set a size because rows are recycled, and a reused header view
		        	// would otherwise keep size 11.
		        	tv.setTextSize(11);
		        }else{
		        	tv.setTextSize(12);
		        }

		        return tv;
		    }
		});
		
    	setProgressBarIndeterminateVisibility(false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.arpmenu, menu);
	    return true;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // Up navigation returns to the parent activity declared for this screen.
	            NavUtils.navigateUpFromSameTask(this);
	            return true;
	        case R.id.action_refresh:
	        	((ListView)findViewById(R.id.listView1)).setAdapter(null);
	        	populate_list();
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}	
	
}
