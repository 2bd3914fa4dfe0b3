/*
 * The start: Robolectric is the host that Android would be. It creates MyApp from the manifest;
 * this resolves the launcher activity through PackageManager, starts it in that application and
 * prints what the main screen shows. Run by `mvn -q test -Dtest=Start`; it asserts nothing and is
 * kept out of the plain test run.
 */
package com.velderex.arpguard;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Menu;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ActivityInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo;
		launch.setClassName(launcher.packageName, launcher.name);
		Activity main = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch).setup().get();

		System.out.println(app.getClass().getSimpleName() + " started " + main.getClass().getSimpleName() + ": " + main.getTitle());
		for (int id : new int[] { R.id.statustxt, R.id.serviceswitch, R.id.cpmtxt, R.id.autocb, R.id.staticarpcb, R.id.alerttxt }) {
			TextView view = (TextView) main.findViewById(id);
			String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [on]" : " [off]") : "";
			System.out.println("  " + main.getResources().getResourceEntryName(id) + ": " + view.getText() + state);
		}
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		StringBuilder titles = new StringBuilder("  menu:");
		for (int i = 0; i < menu.size(); i++)
			titles.append(i == 0 ? " " : " | ").append(menu.getItem(i).getTitle());
		System.out.println(titles);
	}
}
