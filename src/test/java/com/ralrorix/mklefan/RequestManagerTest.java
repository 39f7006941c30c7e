/*
 * Every test drives one RequestManager whose listener records each callback as a (code, payload)
 * pair in a blocking queue, and expect takes these pairs off in arrival order. Each call is
 * followed by its own expect before the next call, so the codes line up one to one with the calls.
 * Before each test, loadConfig loads the API config and waits for it. The playapi test also reads
 * the inherited server's request log, to count how many requests one call made. In these tests
 * each call's failure code is one above its success code, for example 27 and 28.
 */
package com.ralrorix.mklefan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.ralrorix.mklefan.manager.APIManager;
import com.ralrorix.mklefan.manager.MainAPIModel;
import com.ralrorix.mklefan.manager.RequestManager;
import com.ralrorix.mklefan.model.ImageViewTextList_Model;
import com.ralrorix.mklefan.model.ImageViewTextTwo_Model;
import com.ralrorix.mklefan.model.ImageViewText_Model;
import com.ralrorix.mklefan.model.RecommendAll;
import com.ralrorix.mklefan.model.SpecicalListModel;
import com.ralrorix.mklefan.model.SpecicalModel;
import com.ralrorix.mklefan.model.VideoList_Model;
import com.ralrorix.mklefan.model.VipVideoList_Model;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * RequestManager's public calls against the stub server: each reports its success code with the
 * parsed payload, and its failure code on a bad answer.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest extends AppTestBase {

	/**
	 * Tests append an op name to this prefix. loadConfig checks that the loaded config points
	 * APIManager's video list at this prefix plus "videolist".
	 */
	private static final String YUE = "http://203.0.113.10/yueapp/api.php?op=";
	private static final String ITEMS = "http://203.0.113.20/funapp/api.php?op=bao_list&catid=";

	/**
	 * The queue is thread-safe, so expect can block until the listener adds a pair. A pair that no
	 * expect takes off would be read by the next expect and fail that expect's code check.
	 */
	private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();
	private RequestManager manager;

	@Before
	public void loadConfig() throws Exception {
		manager = new RequestManager(RuntimeEnvironment.getApplication(),
				(code, payload) -> results.add(new Object[] { code, payload }));
		// This runs before every test and waits for code 1. The 10-entry API list is therefore in
		// place before the calls under test.
		manager.getConfigAPI();
		MainAPIModel config = (MainAPIModel) expect(1);
		assertEquals(10, config.getApiList().size());
		assertEquals(YUE + "videolist", APIManager.getAPIManager().getVideoList().getUrl());
	}

	private Object expect(int code) throws InterruptedException {
		// After 10 seconds without a result, poll gives null. Indexing that null throws, so a
		// callback that never comes fails the test with a NullPointerException.
		Object[] result = results.poll(10, TimeUnit.SECONDS);
		// The int is boxed to an Integer and compared with equals. The recorded code must
		// therefore be an Integer of the same value.
		assertEquals("result code", code, result[0]);
		return result[1];
	}

	@Test
	public void recommendListHasTheBannerThenOneRowPerChannel() throws Exception {
		manager.getRecommendList();
		// There are five rows: row 0 has a null title and carries its own list, and rows 1 to 4
		// each carry a title and a list.
		List<RecommendAll> rows = (List<RecommendAll>) expect(5);
		assertEquals(5, rows.size());
		assertNull(rows.get(0).getTitle());
		assertEquals("滑板少年飞跃楼梯", rows.get(0).getListrl().get(0).getTitle());
		assertEquals("萌宠", rows.get(4).getTitle());
		assertEquals("柯基短腿跑步", rows.get(4).getListrl().get(0).getTitle());
		assertEquals("600017", rows.get(4).getListrl().get(1).getProgramId());
	}

	@Test
	public void videoCalls() throws Exception {
		manager.getVideo("&type=video", 0);
		// Only the code is checked here; the payload is not inspected.
		expect(7);
		manager.getVideoTwo("http://content.example/api/jukin_content?content_type=1");
		expect(17);
		manager.getVideoList("http://content.example/api/jukin_content?content_type=3", false);
		List<VideoList_Model> videos = (List<VideoList_Model>) expect(27);
		assertEquals(5, videos.size());
		assertEquals("厨房翻车现场", videos.get(0).getTitle());
		manager.getVideoListMore(YUE + "videolist&catid=5&tag=%E6%90%9E%E7%AC%91&page=1", true);
		assertEquals(10, ((List<?>) expect(37)).size());
		// An address the server does not know gives the failure code of the same call (28 after
		// 27, 38 after 37).
		manager.getVideoList("http://content.example/api/missing", false);
		expect(28);
		manager.getVideoListMore("http://content.example/api/missing", true);
		expect(38);
		manager.getVideoDetails(YUE + "videodetail&id=v02");
		// The detail payload is a two-element String array: the media address first, then the
		// description.
		assertArrayEquals(new String[] { "http://media.example/video/v02.mp4", "极限单车过独木桥，精彩片段不容错过。" },
				(String[]) expect(77));
		manager.getVideoDetails(YUE + "videodetail&id=none");
		expect(78);
	}

	@Test
	public void topicCallsPageByTheQuery() throws Exception {
		manager.getSpcial();
		assertEquals("夏日海滩", ((List<SpecicalModel>) expect(9)).get(0).getTitle());
		manager.getSpcicalList(YUE + "topiclist&topicId=1&page=1&contentSize=10", false);
		assertEquals(10, ((List<SpecicalListModel>) expect(19)).size());
		manager.getSpcicalListMore(YUE + "topiclist&topicId=1&page=2&contentSize=10", true);
		assertEquals("t11", ((List<SpecicalListModel>) expect(29)).get(0).getContentId());
		// Pages 1 and 2 of topic 1 give 10 items each. Page 3 answers with the failure code 30,
		// not an empty list.
		manager.getSpcicalListMore(YUE + "topiclist&topicId=1&page=3&contentSize=10", true);
		expect(30);
		// An unknown topic id also fails, with code 20.
		manager.getSpcicalList(YUE + "topiclist&topicId=9&page=1&contentSize=10", false);
		expect(20);
		manager.getSpcicalDetail(YUE + "topicdetail&contentId=t02&type=special");
		assertEquals("海滩故事第2篇正文：阳光、沙滩和海浪。", expect(89));
		manager.getSpcicalDetail(YUE + "topicdetail&contentId=none&type=special");
		expect(90);
	}

	@Test
	public void imageTextCalls() throws Exception {
		manager.getImageViewText("&type=picture");
		ImageViewText_Model category = ((List<ImageViewText_Model>) expect(11)).get(0);
		assertEquals("61", category.getCateId());
		manager.getImageViewTwo(YUE + "videolist&catid=61&sub=1");
		assertEquals("宝莱坞", ((List<ImageViewTextTwo_Model>) expect(21)).get(0).getTitle());
		manager.getImageViewTwo(YUE + "unknown");
		expect(22);
		manager.getImageViewList(ITEMS + "61&tag=%E6%AD%8C%E8%88%9E&page=1", false);
		List<ImageViewTextList_Model> items = (List<ImageViewTextList_Model>) expect(31);
		assertEquals(10, items.size());
		assertEquals("101", items.get(0).getContentId());
		manager.getImageViewtMore(ITEMS + "61&tag=%E6%AD%8C%E8%88%9E&page=2", true);
		assertEquals("111", ((List<ImageViewTextList_Model>) expect(41)).get(0).getContentId());
		// A second category reports the same code, 31. Its three items keep their own catid, 12.
		manager.getImageViewList(ITEMS + "12&tag=%E5%86%B7%E7%AC%91%E8%AF%9D&page=1", false);
		List<ImageViewTextList_Model> jokes = (List<ImageViewTextList_Model>) expect(31);
		assertEquals(3, jokes.size());
		assertEquals("201", jokes.get(0).getContentId());
		assertEquals("12", jokes.get(0).getCatid());
		manager.getImageViewDetails("http://203.0.113.10/funapp/api.php?op=bao_content&catid=61&id=103");
		assertEquals("第3期正文：宝莱坞本周有三部新片上映，歌舞场面依旧华丽。", expect(61));
		manager.getImageViewDetails("http://203.0.113.10/funapp/api.php?op=bao_content&catid=61&id=999");
		expect(62);
	}

	@Test
	public void playApiRetriesANon200StatusThreeTimes() throws Exception {
		manager.getPlayApi("http://media.example/video/v03.mp4", "web");
		assertEquals("http://media.example/video/v03.mp4", expect(50));
		// The log size is taken before the call, so only the requests made by the next call are
		// counted.
		int before = server.requests.size();
		manager.getPlayApi("http://media.example/video/unknown.mp4", "web");
		expect(51);
		// An unknown media address must produce exactly three playapi requests before failure 51
		// is reported. Requests for other ops in the same span are filtered out.
		assertEquals(3, server.requests.subList(before, server.requests.size()).stream()
				.filter(r -> r.contains("op=playapi")).count());
	}

	@Test
	public void vipVideoList() throws Exception {
		manager.getVipVideoList("http://api.example/api/getRalrorixContent");
		VipVideoList_Model first = ((List<VipVideoList_Model>) expect(400)).get(0);
		assertEquals("VIP独家：城市夜跑", first.getTitle());
		assertEquals("700001", first.getProgramId());
		manager.getVipVideoList("http://api.example/api/nothing");
		expect(401);
	}

	@Test
	public void unreachableServerGivesTheFailureCodes() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Connections that follow the http.proxy properties now go to port 1. Each call then
		// reports its failure code: 2, 6 and 32.
		System.setProperty("http.proxyPort", "1");
		try {
			manager.getConfigAPI();
			expect(2);
			manager.getRecommendList();
			expect(6);
			manager.getImageViewList(ITEMS + "61&page=1", false);
			expect(32);
		} finally {
			// The old port is put back in finally, so later tests reach the server even if an
			// expect above fails.
			System.setProperty("http.proxyPort", port);
		}
	}
}
