/*
 * A fresh stub server starts before each test. Work that background tasks post to the main looper
 * runs only when the looper is idled, so tests call waitFor to pump it. follow and texts read back
 * which activity the app started and what it shows.
 */
package com.ralrorix.mklefan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralrorix.mklefan.stub.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the app tests: the stub server as the HTTP proxy, and waiting on the main looper
 * for work that background tasks hand back.
 */
public abstract class AppTestBase {

	protected StubServer server;

	@Before
	public void startStubServer() throws Exception {
		// Started anew for every test, so no server state carries over between tests.
		server = StubServer.start();
		// As on a phone, windows start in touch mode, so lists keep no selected row.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	/**
	 * Runs the main looper, its clock moving on with real time, until the condition holds, for up to
	 * ten seconds.
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The deadline is fixed once, so the loop ends about 10 s after the call, however long
		// each step takes.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Moves the paused looper's clock on by 20 ms and runs every message due by then,
			// including delayed posts.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so a condition that becomes true at the deadline still
			// passes.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// A real sleep gives worker threads time to finish and post back to the looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity the given activity started last, as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// When next is null, fail throws before getComponent is reached.
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to be started, got " + next);
		}
		// Passing the intent delivers its extras. setup takes the activity through create, start
		// and resume.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of all shown TextViews below the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, such as a tab whose title is empty. Traversal is depth-first
		// in child order, so a tab strip yields its titles left to right.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
