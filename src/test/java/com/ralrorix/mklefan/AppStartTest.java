/*
 * Runs the launch path under Robolectric. The splash activity starts, the test pumps the main
 * looper until it finishes, and then the test builds the MainActivity it launched and checks its
 * seven pages and their tab titles in order.
 */
package com.ralrorix.mklefan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.ralrorix.mklefan.adapter.PagerSlidingTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

	@Test
	public void splashOpensMainActivityWithItsTabs() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		waitFor("the splash to hand over", () -> index.isFinishing());
		MainActivity main = follow(index, MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Seven pages, one for each title checked below.
		assertEquals(7, pager.getAdapter().getCount());
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) main.findViewById(R.id.tabs);
		assertEquals("[推荐, 棒呆, 乐翻, 作肆, 萌宠, 图文, VIP]", texts(tabs).toString());
		// Searches every shown text in the window, so the tab's own title is enough to satisfy
		// this check.
		assertTrue(texts(main.findViewById(android.R.id.content)).contains("乐翻"));
	}
}
