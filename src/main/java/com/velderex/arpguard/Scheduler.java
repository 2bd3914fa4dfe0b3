/*
 * Manages one repeating alarm that starts the CheckARP service, with a static flag recording
 * whether it is registered. Both methods build the same PendingIntent (request code 0, same
 * component), so cancel matches the alarm that set registered.
 */
package com.velderex.arpguard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class Scheduler {
	public static boolean isActive = false;
	
	public static void setschedulecheck(Context ctx){
		// Cancels the current alarm first whenever the flag says one is registered.
		if(isActive)
			delschedulecheck(ctx);
		
		SharedPreferences prefs = ctx.getSharedPreferences("com.velderex.arpguard", Context.MODE_PRIVATE);
		
		PendingIntent pendingIntent = PendingIntent.getService(ctx, 0, new Intent(ctx, CheckARP.class), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// Interval in milliseconds is 60000 divided by CHECK_INTERVAL using integer division: the
		// default 10 gives 6000 ms, and 7 gives 8571 ms.
		int interval = 60000/prefs.getInt("CHECK_INTERVAL", 10);  
		// The first run fires immediately, and RTC_WAKEUP wakes the device for each run.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pendingIntent);
		isActive = true;
	}
	
	public static void delschedulecheck(Context ctx){
		PendingIntent pendingIntent = PendingIntent.getService(ctx, 0, new Intent(ctx, CheckARP.class), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		isActive = false;
	}
	
	public static boolean isActive(){
		return isActive;
	}
}
