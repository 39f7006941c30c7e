/*
 * Launches the app's first activity and waits, through the inherited helpers, for the splash to
 * finish and for MainActivity's list to fill. It then prints the visible texts of the splash, the
 * main screen and each row.
 */
package com.ralrorix.mklefan;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user would (README: mvn -B test -Dtest=StartApp): the launcher activity
 * under Robolectric with the stub server, the splash's hand-over to MainActivity, then the main
 * looper until the first tab has its content; prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		System.out.println("Splash: " + texts(index.findViewById(android.R.id.content)));
		// A splash that is finishing marks the hand-over, and follow then picks up the
		// MainActivity it started.
		waitFor("the splash to hand over", () -> index.isFinishing());
		MainActivity main = follow(index, MainActivity.class);
		ListView rows = (ListView) main.findViewById(R.id.listview);
		// A count above one means rows after the first have arrived.
		waitFor("the recommend rows", () -> rows.getAdapter().getCount() > 1);
		// subList(0, 9) throws if the screen shows fewer than nine texts.
		System.out.println("Main screen: " + texts(main.findViewById(R.id.tabs).getRootView()).subList(0, 9));
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			System.out.println("Row " + i + ": " + texts(rows.getAdapter().getView(i, null, rows)));
		}
	}
}
