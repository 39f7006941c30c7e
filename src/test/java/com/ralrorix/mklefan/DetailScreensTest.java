/*
 * Runs the detail and list screens through Robolectric against the test server and checks what
 * each one shows, the requests it makes and the screens it opens. Each screen is built from the
 * same kind of Intent its callers send. Before every test the app's config is fetched, because the
 * screens rely on it. List tests wait for the adapter to fill, build rows through the adapter, and
 * drive paging by simulated drags or a scroll that comes to rest. Paging is checked through the
 * server's request log, reading only the entries added since a saved index.
 */
package com.ralrorix.mklefan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dragon.king.player.MovieActivity;
import com.ralrorix.mklefan.image_text.ImageTextDetailsActicity;
import com.ralrorix.mklefan.image_text.ImageTextDuanZi_ListActivity;
import com.ralrorix.mklefan.image_text.ImageTextPeri_ListActivity;
import com.ralrorix.mklefan.image_text.ImageTextTwoViewActivity;
import com.ralrorix.mklefan.manager.RequestManager;
import com.ralrorix.mklefan.model.RecommendModel;
import com.ralrorix.mklefan.model.VideoList_Model;
import com.ralrorix.mklefan.special.SpecialDetailsActivity;
import com.ralrorix.mklefan.special.SpecialListActivity;
import com.ralrorix.mklefan.video.VideoDetailsActivity;
import com.ralrorix.mklefan.video.VideoListViewActivity;
import com.ralrorix.mklefan.video.VideoTwoViewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The detail and list screens, each started by the Intent its callers send.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest extends AppTestBase {

	/**
	 * Runs before every test, so each screen starts with the config already fetched.
	 */
	@Before
	public void loadConfig() {
		List<Integer> codes = new ArrayList<Integer>();
		// The callback records every code RequestManager reports, and the wait ends once code 1 is
		// among them.
		new RequestManager(RuntimeEnvironment.getApplication(), (code, tag) -> codes.add(code)).getConfigAPI();
		waitFor("the config", () -> codes.contains(1));
	}

	/**
	 * setClass points the caller's Intent at the screen, so tests only add extras; setup() takes
	 * the activity through create, start and resume before it is returned.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
				.setup().get();
	}

	/**
	 * Rows arrive asynchronously, so this blocks until the adapter reports at least count items,
	 * counting any footer row.
	 */
	private static AbsListView filled(Activity activity, int listId, int count) {
		AbsListView list = (AbsListView) activity.findViewById(listId);
		waitFor("the list", () -> list.getCount() >= count);
		return list;
	}

	/**
	 * A null convertView makes the adapter build a fresh row that is not attached to the list, but
	 * clicks on it still run the adapter's listeners.
	 */
	private static View item(AbsListView list, int position, int viewId) {
		return list.getAdapter().getView(position, null, list).findViewById(viewId);
	}

	/**
	 * Only entries logged at or after index are checked, so a request for the same page made
	 * before that point cannot satisfy the wait.
	 */
	private boolean requestedSince(int index, String url) {
		return server.requests.subList(index, server.requests.size()).stream().anyMatch(r -> r.endsWith(url));
	}

	/** Settles the list on its last row, as a scroll that stops at the end reports to the screen. */
	private static void scrollToEnd(AbsListView.OnScrollListener screen, AbsListView list) {
		// The last position is count minus one, which includes a footer row if the adapter has
		// one.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Robolectric produces no real fling, so the idle scroll state is delivered straight to
		// the screen's own listener, as when a scroll stops.
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void pullDown(View pullView) {
		// A downward drag of 200 pixels, from y 100 to 300, at a fixed x.
		drag(pullView, 100, 150, 300);
	}

	private static void drag(View pullView, int... ys) {
		// All events share one timestamp, so only the y positions tell the view which way the
		// finger moved.
		long t = SystemClock.uptimeMillis();
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
		}
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
		// Lets any refresh or request started by the gesture run on the main looper before the
		// test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void videoDetailsShowTheModelAndPlayIt() {
		// The title is longer than the space in the header, which shows the shortened form while
		// the description field keeps its own text.
		VideoList_Model model = new VideoList_Model("一个超过十一个字的视频标题在这里", "http://img.example/v.jpg", "视频简介",
				"v02", "http://media.example/video/v02.mp4", "0");
		VideoDetailsActivity details = start(VideoDetailsActivity.class,
				new Intent().putExtra("model", model).putExtra("xinji", 3));
		// The header keeps the first eleven characters of the title.
		assertEquals("一个超过十一个字的视频", ((TextView) details.findViewById(R.id.biaoti_textview)).getText().toString());
		assertEquals("视频简介", ((TextView) details.findViewById(R.id.derails_content_textview)).getText().toString());
		ViewGroup stars = (ViewGroup) details.findViewById(R.id.details_linerlayout);
		assertEquals(5, stars.getChildCount());
		// With xinji 3, five stars are drawn and the first three are lit: index 2 is the last lit
		// star and index 3 the first unlit one.
		assertEquals(R.drawable.xinji_yes, shadowOf(((ImageView) stars.getChildAt(2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.xinji_no, shadowOf(((ImageView) stars.getChildAt(3)).getDrawable()).getCreatedFromResId());
		AbsListView comments = (AbsListView) details.findViewById(R.id.comment_list);
		// The comments list is filled locally; row 1 gives the name, time, count and text in that
		// order.
		assertEquals("[天涯海角, 1小时前, 2, 好看]", texts(comments.getAdapter().getView(1, null, comments)).toString());

		// Play starts the player with the video URL as its data, and the player shows the full
		// title.
		details.findViewById(R.id.details_bofang).performClick();
		MovieActivity player = follow(details, MovieActivity.class);
		assertEquals("http://media.example/video/v02.mp4", player.getIntent().getDataString());
		assertTrue(texts(player.getWindow().getDecorView()).contains("一个超过十一个字的视频标题在这里"));
		// The VideoView is the second child of the player's root layout, and it receives the same
		// URL.
		VideoView video = (VideoView) ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertEquals("http://media.example/video/v02.mp4", shadowOf(video).getVideoURIString());
		// The image also starts the player.
		details.findViewById(R.id.details_imageview).performClick();
		assertEquals(MovieActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		details.findViewById(R.id.tuichu_relativeLayout).performClick();
		assertTrue(details.isFinishing());

		// A recommend model has no description, so the screen puts the full title in the
		// description field and hides the image.
		RecommendModel recommend = new RecommendModel("", "推荐视频的一个很长的标题", "v01", "video", null,
				"http://media.example/video/v01.mp4", "", "0");
		VideoDetailsActivity fromFeed = start(VideoDetailsActivity.class, new Intent().putExtra("model", recommend));
		// Here the header keeps only the first ten characters of the twelve-character title.
		assertEquals("推荐视频的一个很长的", ((TextView) fromFeed.findViewById(R.id.biaoti_textview)).getText().toString());
		assertEquals("推荐视频的一个很长的标题", ((TextView) fromFeed.findViewById(R.id.derails_content_textview)).getText().toString());
		assertEquals(View.GONE, fromFeed.findViewById(R.id.details_imageview).getVisibility());
	}

	@Test
	public void topicListPagesAndOpensTopicDetails() {
		SpecialListActivity topics = start(SpecialListActivity.class,
				new Intent().putExtra("id", "1").putExtra("title", "夏日海滩"));
		// Page 1 asks for ten items, so ten rows plus the footer give a count of 11.
		AbsListView list = filled(topics, R.id.activity_spcical_listview, 11);
		assertEquals("10 rows and the footer", 11, list.getCount());
		assertTrue(server.requests.stream().anyMatch(r -> r.endsWith("op=topiclist&topicId=1&page=1&contentSize=10")));
		// On this screen a pull-down loads page 2 and appends its three rows, bringing the count
		// from 11 to 14.
		pullDown(topics.findViewById(R.id.refresh_root_specical_list));
		waitFor("page 2", () -> list.getCount() == 14);
		// Refresh drops the extra rows and reloads page 1.
		topics.findViewById(R.id.tuichu_btn_refresh).performClick();
		waitFor("page 1 again", () -> list.getCount() == 11);

		// Row 1 is the second topic, so the details show its title, the longer title and, once
		// fetched, its body.
		item(list, 1, R.id.imagetext_perilist_apapter).performClick();
		SpecialDetailsActivity details = follow(topics, SpecialDetailsActivity.class);
		assertEquals("海滩故事之第2篇精选", ((TextView) details.findViewById(R.id.biaoti_textview)).getText().toString());
		assertEquals("海滩故事之第2篇精选长标题", ((TextView) details.findViewById(
				R.id.specical_imagetext_details_textview_above)).getText().toString());
		TextView body = (TextView) details.findViewById(R.id.specical_imagetext_details_textview_below);
		// The body arrives after the screen opens and is indented with two full-width spaces.
		waitFor("the topic body", () -> body.getText().toString().equals("　　海滩故事第2篇正文：阳光、沙滩和海浪。"));
		// The loading dialog is closed once the body has arrived.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		topics.findViewById(R.id.tuichu_btn_relativeLayout).performClick();
		assertTrue(topics.isFinishing());
	}

	@Test
	public void videoSubCategoriesOpenTheirPagedVideoList() {
		VideoTwoViewActivity categories = start(VideoTwoViewActivity.class,
				new Intent().putExtra("CateId", "5").putExtra("Title", "视频"));
		// The grid can hold one cell per subcategory; the first is 搞笑 and opens its own video list
		// titled with that name.
		AbsListView grid = filled(categories, R.id.videotwoview_activity_gridview, 2);
		assertEquals("[搞笑]", texts(item(grid, 0, R.id.imageview_adapter_two)).toString());
		item(grid, 0, R.id.imageview_adapter_two).performClick();
		VideoListViewActivity videos = follow(categories, VideoListViewActivity.class);
		assertEquals("搞笑", ((TextView) videos.findViewById(R.id.tuichu_btn_textview)).getText().toString());
		AbsListView list = filled(videos, R.id.videolist__listview, 10);
		assertEquals("[极限单车过独木桥, 极限单车过独木桥，精彩片段不]", texts(item(list, 0, R.id.spcicallist_apapter)).toString());
		item(list, 0, R.id.spcicallist_apapter).performClick();
		// Rows pass their VideoList_Model to the details screen under the model key.
		assertEquals("http://media.example/video/v02.mp4", ((VideoList_Model) shadowOf(videos)
				.getNextStartedActivity().getSerializableExtra("model")).getVideourl());
		// Selecting row 9 makes the tenth row the last visible one, the end of page 1.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(9, list.getLastVisiblePosition());
		// The log size is saved here so only requests triggered by the drag count.
		int before = server.requests.size();
		// Pull-up loading is off, but a scroll that stops at the list's end asks for the next page.
		drag(videos.findViewById(R.id.refresh_root_videolist), 300, 250, 100);
		// The page-2 request must carry the category id and the subcategory tag.
		waitFor("the next page at the list's end", () -> requestedSince(before, "videolist&catid=5&tag=%E6%90%9E%E7%AC%91&page=2"));
		// Back at the top, a pull-down asks for page 3, the page after the one already requested.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int pulled = server.requests.size();
		pullDown(videos.findViewById(R.id.refresh_root_videolist));
		waitFor("the page after it", () -> requestedSince(pulled, "videolist&catid=5&tag=%E6%90%9E%E7%AC%91&page=3"));
	}

	@Test
	public void imageTextTagsOpenTheirListsAndDetails() {
		ImageTextTwoViewActivity jokes = start(ImageTextTwoViewActivity.class,
				new Intent().putExtra("CateId", "12").putExtra("Title", "段子"));
		AbsListView grid = filled(jokes, R.id.imagetexttwoview_activity_gridview, 1);
		item(grid, 0, R.id.imageview_adapter_two).performClick();
		ImageTextDuanZi_ListActivity duanzi = follow(jokes, ImageTextDuanZi_ListActivity.class);
		AbsListView rows = filled(duanzi, R.id.imagetext_duanzi_list, 3);
		assertEquals("[冷笑话第1则, 一则“冷”笑话。]", texts(item(rows, 0, R.id.imageview_adapter_duanzilist)).toString());
		// Every jokes request starts with this text and differs only in the page number that
		// follows it.
		String jokesPage = "bao_list&catid=12&tag=%E5%86%B7%E7%AC%91%E8%AF%9D&page=";
		int before = server.requests.size();
		// A scroll that comes to rest on the last row asks for page 2.
		scrollToEnd(duanzi, rows);
		waitFor("the next page", () -> requestedSince(before, jokesPage + 2));
		duanzi.findViewById(R.id.tuichu_btn_refresh).performClick();
		// Refresh asks for page 1 again; the same saved index is used because page 1 was requested
		// before it.
		waitFor("page 1 again", () -> requestedSince(before, jokesPage + 1));
		item(rows, 2, R.id.imageview_adapter_duanzilist).performClick();
		ImageTextDetailsActicity details = follow(duanzi, ImageTextDetailsActicity.class);
		TextView body = (TextView) details.findViewById(R.id.imagetext_details_textview_below);
		// Row 2 is the third joke, so its details show 冷笑话第3则 and its body.
		waitFor("the item body", () -> body.getText().toString().equals("　　冷笑话正文3。"));
		assertEquals("冷笑话第3则", ((TextView) details.findViewById(
				R.id.imagetext_details_textview_above)).getText().toString());
		// The third image view is visible in the joke details.
		assertEquals(View.VISIBLE, details.findViewById(R.id.imagetext_details_imageview_3).getVisibility());

		ImageTextTwoViewActivity movies = start(ImageTextTwoViewActivity.class,
				new Intent().putExtra("CateId", "61").putExtra("Title", "宝莱坞"));
		// Cell 1 of the 宝莱坞 grid is the 歌舞 tag, whose list titles itself with that name.
		item(filled(movies, R.id.imagetexttwoview_activity_gridview, 2), 1, R.id.imageview_adapter_two).performClick();
		ImageTextPeri_ListActivity peri = follow(movies, ImageTextPeri_ListActivity.class);
		assertEquals("歌舞", ((TextView) peri.findViewById(R.id.tuichu_btn_textview)).getText().toString());
		AbsListView list = filled(peri, R.id.imagetext_perilist_listview, 10);
		item(list, 0, R.id.imagetext_perilist_apapter).performClick();
		ImageTextDetailsActicity first = follow(peri, ImageTextDetailsActicity.class);
		TextView firstBody = (TextView) first.findViewById(R.id.imagetext_details_textview_below);
		// The first item's body is matched only by its start.
		waitFor("the first item's body", () -> firstBody.getText().toString().startsWith("　　第1期正文"));

		String songsPage = "bao_list&catid=61&tag=%E6%AD%8C%E8%88%9E&page=";
		int more = server.requests.size();
		scrollToEnd(peri, list);
		// Page 2 adds two rows, so the count goes from 10 to 12, and refresh brings it back to 10.
		waitFor("the next page", () -> list.getCount() == 12);
		Button refresh = (Button) peri.findViewById(R.id.tuichu_btn_refresh);
		refresh.performClick();
		waitFor("page 1 again", () -> list.getCount() == 10);
		assertTrue(requestedSince(more, songsPage + 2) && requestedSince(more, songsPage + 1));
		// An http.proxyPort of 1 sends the app's HTTP through a proxy on port 1, so the refresh
		// request fails.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			refresh.performClick();
			// The refresh button spins while the request runs and stops once the failure comes
			// back, so a failed refresh does not leave it spinning.
			assertNotNull(refresh.getAnimation());
			waitFor("the failed refresh to stop spinning", () -> refresh.getAnimation() == null);
		} finally {
			// The saved proxy port is restored even when the wait fails, so later tests reach the
			// server.
			System.setProperty("http.proxyPort", port);
		}
	}
}
