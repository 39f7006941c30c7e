/*
 * Drives MainActivity as a user would, through its tab strip, pager pages, recommend feed, banner,
 * header button and Back key. It checks what each part shows and which screen it opens. Every test
 * starts from a fresh activity built in startMain, and pages are found through the fragment tag
 * the pager's adapter gives them. Clicks are made on views built by the adapters, and the next
 * started Intent shows which screen and model were opened. Some tests change process-wide state:
 * the config held by APIManager, the security manager and the proxy port. The last two are put
 * back in finally blocks.
 */
package com.ralrorix.mklefan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorix.mklefan.image_text.ImageTextDetailsActicity;
import com.ralrorix.mklefan.manager.APIManager;
import com.ralrorix.mklefan.model.ImageViewTextList_Model;
import com.ralrorix.mklefan.model.RecommendModel;
import com.ralrorix.mklefan.model.VideoList_Model;
import com.ralrorix.mklefan.model.VipVideoList_Model;
import com.ralrorix.mklefan.video.VideoDetailsActivity;
import com.ralrorix.mklefan.video.VideoFragment;
import com.ralrorix.mklefan.video.VipVideoDetailsActivity;

import java.security.Permission;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen's header, tabs and pages, each reached through MainActivity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

	/**
	 * The controller is kept so a test can recreate or destroy the activity, and main is replaced
	 * after a recreate.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private ViewPager pager;

	@Before
	public void startMain() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		pager = (ViewPager) main.findViewById(R.id.pager);
	}

	/** The fragment the pager shows at the position, as its adapter tagged it. */
	private Fragment page(int position) {
		// This is the FragmentPagerAdapter tag format. It gives null until the pager has created
		// the page, so callers test for that.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/** The page's list after selecting its tab, once the list has rows. */
	private View openTab(int position, int listId) {
		// The tab strip's first child holds one view per tab, in page order.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
		tabs.getChildAt(position).performClick();
		// Selecting a tab creates its page later, so the wait checks each step: the fragment
		// exists, its view is inflated, the list is found and it has rows.
		waitFor("page " + position + "'s list", () -> page(position) != null && page(position).getView() != null
				&& page(position).getView().findViewById(listId) != null
				&& ((AbsListView) page(position).getView().findViewById(listId)).getCount() > 0);
		return page(position).getView().findViewById(listId);
	}

	/** Clicks the row's or cell's view as the adapter made it, and returns the model it opened. */
	private Object clickItem(AbsListView list, int position, int viewId, Class<?> screen) {
		// The row comes from a fresh getView, so the click goes through the adapter's own
		// listener.
		list.getAdapter().getView(position, null, list).findViewById(viewId).performClick();
		return nextModel(screen);
	}

	private Object nextModel(Class<?> screen) {
		android.content.Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Screens receive the model under either itd or model, so whichever extra is present is
		// read.
		return next.getSerializableExtra(next.hasExtra("itd") ? "itd" : "model");
	}

	private static int iconOf(View tab) {
		return shadowOf(((ImageView) tab.findViewById(R.id.daohangimageview)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tabStripShowsThePressedIconOfTheSelectedPage() {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
		// At start page 0 shows its pressed icon and the others their plain ones.
		assertEquals(R.drawable.tuijian_yes, iconOf(tabs.getChildAt(0)));
		assertEquals(R.drawable.jixian_no, iconOf(tabs.getChildAt(1)));
		tabs.getChildAt(6).performClick();
		assertEquals(6, pager.getCurrentItem());
		assertEquals(R.drawable.vip_yes, iconOf(tabs.getChildAt(6)));
		assertEquals(R.drawable.tuijian_no, iconOf(tabs.getChildAt(0)));
		// Changing the page without a click also swaps the icons, so the strip follows the pager
		// and not just the taps.
		pager.setCurrentItem(5);
		assertEquals(R.drawable.news_yes, iconOf(tabs.getChildAt(5)));
		assertEquals(R.drawable.vip_no, iconOf(tabs.getChildAt(6)));
	}

	@Test
	public void recommendRowsAndBannerOpenTheirDetails() {
		AbsListView rows = (AbsListView) main.findViewById(R.id.listview);
		// The feed has five rows: the banner at position 0 and four channel rows.
		waitFor("the recommend rows", () -> rows.getCount() == 5);
		View row = rows.getAdapter().getView(4, null, rows);
		assertEquals("萌宠", ((TextView) row.findViewById(R.id.recommend_channel_title)).getText().toString());
		// Row 4 is the 萌宠 channel; the cell container yields the title and description of two
		// items in order.
		LinearLayout cells = (LinearLayout) ((ViewGroup) row.findViewById(R.id.recommend_r_relativelayout)).getChildAt(2);
		assertEquals("[小熊猫抢苹果, 小熊猫抢苹果，精彩片段不容错过。, 哈士奇拆家实录, 哈士奇拆家实录，精彩片段不容错过。]",
				texts(cells).toString());
		// Child 2 is the second cell, so the details open with its title.
		cells.getChildAt(2).performClick();
		assertEquals("哈士奇拆家实录", ((RecommendModel) nextModel(VideoDetailsActivity.class)).getTitle());
		((ViewGroup) ((ViewGroup) row.findViewById(R.id.recommend_r_relativelayout)).getChildAt(0)).getChildAt(2).performClick();
		VipVideoDetailsActivity vip = follow(main, VipVideoDetailsActivity.class);
		assertEquals("600017", ((RecommendModel) vip.getIntent().getSerializableExtra("model")).getProgramId());
		// The star checks hold for any xinji from 1 to 4: the star at xinji minus one is the last
		// lit one and the next is unlit.
		int xinji = vip.getIntent().getIntExtra("xinji", 0);
		ViewGroup stars = (ViewGroup) vip.findViewById(R.id.details_linerlayout);
		assertEquals(R.drawable.xinji_yes, shadowOf(((ImageView) stars.getChildAt(xinji - 1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.xinji_no, shadowOf(((ImageView) stars.getChildAt(xinji)).getDrawable()).getCreatedFromResId());

		// 乐翻 has three items: its second line shows the third and hides the empty cell.
		assertEquals(row, rows.getAdapter().getView(2, row, rows));
		// Getting the view for row 2 with row as convertView reuses it, so the 萌宠 views now show
		// 乐翻, and cells shows only its third item.
		assertEquals("乐翻", ((TextView) row.findViewById(R.id.recommend_channel_title)).getText().toString());
		assertEquals("[鹦鹉模仿手机铃声, 鹦鹉模仿手机铃声，精彩片段不容错过。]", texts(cells).toString());

		View banner = rows.getAdapter().getView(0, null, rows);
		Gallery gallery = (Gallery) banner.findViewById(R.id.gallerypop);
		TextView title = (TextView) banner.findViewById(R.id.news_gallery_text);
		assertEquals(4, gallery.getCount());
		float density = banner.getResources().getDisplayMetrics().density;
		// The banner is measured at 360 dp wide with free height; at density 1 that is 360 pixels
		// wide, and the gallery must be at least 150 pixels tall.
		banner.measure(View.MeasureSpec.makeMeasureSpec((int) (360 * density), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		banner.layout(0, 0, banner.getMeasuredWidth(), banner.getMeasuredHeight());
		assertTrue("banner height " + gallery.getHeight(), gallery.getHeight() >= 150 * density);
		assertEquals("滑板少年飞跃楼梯", title.getText().toString());
		// Each 5000 ms of idle time moves the banner one item and updates the caption, from item 0
		// to item 1 here.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals("猫咪学会开门了", title.getText().toString());
		// Three more switches go 1, 2, 3 and then wrap past the last of the four items to 0.
		for (int switches = 0; switches < 3; switches++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		}
		assertEquals(0, gallery.getSelectedItemPosition());
		// Clicking item 2 opens that banner video's details.
		gallery.performItemClick(null, 2, 2);
		assertEquals("厨房翻车现场", ((RecommendModel) nextModel(VideoDetailsActivity.class)).getTitle());
	}

	@Test
	public void videoTabListsItsContentType() {
		AbsListView list = (AbsListView) openTab(1, R.id.videolist__listview);
		assertEquals(5, list.getCount());
		// Rows go to different screens by type: row 2 opens the normal details, row 4 the VIP
		// details with its program id.
		assertEquals("雪山速降第一视角", ((VideoList_Model) clickItem(list, 2, R.id.spcicallist_apapter,
				VideoDetailsActivity.class)).getTitle());
		assertEquals("600005", ((VideoList_Model) clickItem(list, 4, R.id.spcicallist_apapter,
				VipVideoDetailsActivity.class)).getProgramId());
	}

	@Test
	public void gridTabShowsItsContentType() {
		AbsListView grid = (AbsListView) openTab(4, R.id.video_gridview);
		assertEquals(5, grid.getCount());
		assertEquals("[柯基短腿跑步]", texts(grid.getAdapter().getView(0, null, grid)).toString());
		// Cell 1 of the grid opens the VIP details for its video.
		assertEquals("布偶猫洗澡记", ((VideoList_Model) clickItem(grid, 1, R.id.video_gridview,
				VipVideoDetailsActivity.class)).getTitle());
	}

	@Test
	public void imageTextPageHasAPagePerCategory() throws InterruptedException {
		AbsListView feed = (AbsListView) main.findViewById(R.id.listview);
		waitFor("the recommend rows", () -> feed.getCount() == 5);
		// Without the config, the page asks for it and then for its categories.
		APIManager.getAPIManager().setMainAPIModel(null);
		// The config is cleared only after the feed has loaded, so this page must fetch it again
		// before its categories.
		AbsListView list = (AbsListView) openTab(5, R.id.imagetext_listview);
		assertEquals(10, list.getCount());
		// Row 1 has an empty description, so its second text view is gone.
		assertEquals("an empty description is hidden", View.GONE, list.getAdapter().getView(1, null, list)
				.findViewById(R.id.imagetext_perilist_textview2).getVisibility());
		ImageViewTextList_Model item = (ImageViewTextList_Model) clickItem(list, 1,
				R.id.imagetext_perilist_apapter, ImageTextDetailsActicity.class);
		assertEquals("102", item.getContentId());

		View page = page(5).getView();
		// The category strip holds four tabs; 美女 is at index 3.
		assertEquals("[宝莱坞, 段子, 星座, 美女]", texts(page.findViewById(R.id.tab_category)).toString());
		// 美女 has no tags: its page stays empty.
		((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(3);
		// The wait ends once the tag request for 美女 has been sent.
		waitFor("the tags of 美女", () -> server.requests.stream().anyMatch(r -> r.endsWith("op=videolist&catid=20&sub=1")));
		// The pause and idle let a late answer reach the main looper; the test passes if handling
		// the empty result throws nothing.
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void recreatedMainScreenRestoresItsPages() {
		openTab(2, R.id.video_gridview);
		openTab(5, R.id.imagetext_listview);
		// Recreating the activity rebuilds the pager's fragments from saved state, and each page
		// must load its list again with the same counts.
		controller.recreate();
		main = controller.get();
		assertEquals(10, ((AbsListView) openTab(5, R.id.imagetext_listview)).getCount());
		assertEquals(3, ((AbsListView) openTab(2, R.id.video_gridview)).getCount());
		assertEquals(5, ((AbsListView) openTab(1, R.id.videolist__listview)).getCount());
	}

	@Test
	public void videoResultAfterLeavingTheScreenIsDropped() {
		openTab(1, R.id.videolist__listview);
		VideoFragment videos = (VideoFragment) page(1);
		// The activity is destroyed before the result is delivered; the test passes if the
		// fragment's onNotify and the looper run throw nothing.
		controller.pause().stop().destroy();
		videos.onNotify(7, null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void vipPageOpensTheVipDetails() {
		AbsListView grid = (AbsListView) openTab(6, R.id.video_gridview);
		assertEquals(3, grid.getCount());
		VipVideoList_Model model = (VipVideoList_Model) clickItem(grid, 1, R.id.video_gridview,
				VipVideoDetailsActivity.class);
		assertEquals("VIP独家：荒野求生", model.getTitle());
	}

	@Test
	public void uploadButtonsToast() {
		main.findViewById(R.id.btn_right).performClick();
		UploadFileActivity upload = follow(main, UploadFileActivity.class);
		upload.findViewById(R.id.btn_local).performClick();
		assertEquals("敬请期待", lastToast());
		// The toast record is cleared so the second check sees only the record button's toast.
		org.robolectric.shadows.ShadowToast.reset();
		upload.findViewById(R.id.btn_record).performClick();
		assertEquals("敬请期待", lastToast());
	}

	@Test
	public void backTwiceExits() {
		// The first Back only shows the hint toast and keeps the activity open.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", lastToast());
		assertFalse(main.isFinishing());
		SecurityManager previous = System.getSecurityManager();
		// System.exit would stop the test JVM, so exits are turned into a SecurityException that
		// carries the status; checkPermission allows everything else.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The second Back calls System.exit(0), seen here as the exception message "exit 0",
			// and the activity is finishing afterwards.
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		assertTrue(main.isFinishing());
	}

	@Test
	public void failedConfigFetchToasts() {
		String port = System.getProperty("http.proxyPort");
		// A proxy on port 1 makes the config request fail, so a newly built MainActivity shows the
		// failure toast.
		System.setProperty("http.proxyPort", "1");
		try {
			MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
			waitFor("the failure toast", () -> "获取数据失败".equals(lastToast()));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
