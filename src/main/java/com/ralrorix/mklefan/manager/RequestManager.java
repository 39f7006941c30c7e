/*
 * Runs the app's network requests as background tasks and reports each outcome through one
 * NotifyListener callback. Each public get method wraps its arguments in an inner Task subclass
 * and submits it to the TaskManager singleton at normal priority. The task's doTask downloads JSON
 * through Protocol, maps the fields into model objects, and calls onNotify with a success event
 * code and the models, or a failure code and null. ApiTask stores the parsed endpoint list in the
 * APIManager singleton. SpcialTask, ImageViewText and PlayApiTask read their base URLs from
 * APIManager.
 */
package com.ralrorix.mklefan.manager;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import cn.valrerex.sdk.core.ValreRexCoreSdk;

import com.ralrorix.mklefan.listener.NotifyListener;
import com.ralrorix.mklefan.model.APIModel;
import com.ralrorix.mklefan.model.ImageViewTextList_Model;
import com.ralrorix.mklefan.model.ImageViewTextTwo_Model;
import com.ralrorix.mklefan.model.ImageViewText_Model;
import com.ralrorix.mklefan.model.RecommendAll;
import com.ralrorix.mklefan.model.RecommendModel;
import com.ralrorix.mklefan.model.SpecicalListModel;
import com.ralrorix.mklefan.model.SpecicalModel;
import com.ralrorix.mklefan.model.VideoList_Model;
import com.ralrorix.mklefan.model.VipVideoList_Model;
import com.ralrorix.mklefan.task.Protocol;
import com.ralrorix.mklefan.task.Task;
import com.ralrorix.mklefan.task.TaskManager;
import com.ralrorix.mklefan.utils.Debug;
import com.ralrorix.mklefan.utils.RequestUrl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RequestManager {

	private Context mContext;
	
	/**
	 * Receives every result. The event code tells the receiver how to cast the data argument: a
	 * List of models, a String, a String[] or null.
	 */
	private NotifyListener mNotifyListener;

	private ValreRexCoreSdk sdk = null;
	
	/**
	 * Pass a non-null listener. Several failure paths below call onNotify without checking it
	 * first.
	 */
	public RequestManager(Context context, NotifyListener listener) {
		mContext = context;
		mNotifyListener = listener;
	}

	public ValreRexCoreSdk getSdk() {
		return sdk;
	}

	public void setSdk(ValreRexCoreSdk sdk) {
		this.sdk = sdk;
	}

	/**
	 * Stores its result in APIManager. Run it first: the tasks that read URLs from APIManager
	 * depend on it.
	 */
	public void getConfigAPI() {
		TaskManager.getInstance().submit(new ApiTask(Task.TASK_PRIORITY_NORMAL));
	}

	/**
	 * The task reports a List of RecommendAll. Entry 0 holds the home items, and the next four
	 * hold the type1 to type4 groups.
	 */
	public void getRecommendList() {
		TaskManager.getInstance().submit(new RecommendListTask(Task.TASK_PRIORITY_NORMAL));
	}

	public void getVideo(String version, int time) {
		TaskManager.getInstance().submit(new VideoTask(Task.TASK_PRIORITY_NORMAL, version, time));
	}

	public void getVideoTwo(String version) {
		TaskManager.getInstance().submit(new VideoTwoTask(Task.TASK_PRIORITY_NORMAL, version));
	}

	/**
	 * The more flag only picks the event pair. True reports GET_VIDEO_MORE_DATA_*, false reports
	 * GET_VIDEO_LIST_*, so a paging screen can append instead of replace.
	 */
	public void getVideoList(String url,boolean more) {
		TaskManager.getInstance().submit(new VideoListTask(Task.TASK_PRIORITY_NORMAL, url, more));
	}
	/**
	 * Builds the same task as getVideoList; only the more argument the caller passes changes which
	 * events fire.
	 */
	public void getVideoListMore(String url,boolean more) {
		TaskManager.getInstance().submit(new VideoListTask(Task.TASK_PRIORITY_NORMAL, url, more));
	}

	public void getVideoDetails(String url) {
		TaskManager.getInstance().submit(new VideoDetailsTask(Task.TASK_PRIORITY_NORMAL, url));
	}

	public void getSpcial() {
		TaskManager.getInstance().submit(new SpcialTask(Task.TASK_PRIORITY_NORMAL));
	}

	/**
	 * The more flag selects GET_SPECIAL_MORE_DATA_* instead of GET_SPECIAL_LIST_* for both success
	 * and failure.
	 */
	public void getSpcicalList(String url, boolean more) {
		TaskManager.getInstance().submit(new SpcialListTask(Task.TASK_PRIORITY_NORMAL, url, more));
	}
	/**
	 * Identical to getSpcicalList; the caller's more value alone decides the reported events.
	 */
	public void getSpcicalListMore(String url, boolean more) {
		TaskManager.getInstance().submit(new SpcialListTask(Task.TASK_PRIORITY_NORMAL, url, more));
	}

	public void getSpcicalDetail(String url) {
		TaskManager.getInstance().submit(new SpcialDetailsTask(Task.TASK_PRIORITY_NORMAL, url));
	}

	/**
	 * url is appended to APIManager's video base URL; it is not requested on its own.
	 */
	public void getImageViewText(String url) {
		TaskManager.getInstance().submit(new ImageViewText(Task.TASK_PRIORITY_NORMAL, url));
	}

	public void getImageViewTwo(String url) {
		TaskManager.getInstance().submit(new ImageViewTextTwo(Task.TASK_PRIORITY_NORMAL, url));
	}

	/**
	 * The more flag selects GET_IMAGEVIEWTEXT_MORE_DATA_* rather than GET_IMAGEVIEWTEXT_LIST_*.
	 * The catid query parameter of url is copied into every model.
	 */
	public void getImageViewList(String url, boolean more) {
		TaskManager.getInstance().submit(new ImageViewTextList(Task.TASK_PRIORITY_NORMAL, url, more));
	}
	
	/**
	 * Builds the same task as getImageViewList; only the more argument changes the reported
	 * events.
	 */
	public void getImageViewtMore(String url, boolean more) {
		TaskManager.getInstance().submit(new ImageViewTextList(Task.TASK_PRIORITY_NORMAL, url, more));
	}
	public void getImageViewDetails(String url) {
		TaskManager.getInstance().submit(new ImageViewDetailsTask(Task.TASK_PRIORITY_NORMAL, url));
	}

	/**
	 * url and source are posted as form fields to the play API address from APIManager. Success
	 * delivers one play URL String.
	 */
	public void getPlayApi(String url, String source) {
		TaskManager.getInstance().submit(new PlayApiTask(Task.TASK_PRIORITY_NORMAL, url, source));
	}

	public void getVipVideoList(String url) {
		TaskManager.getInstance().submit(new VipVideoListTask(Task.TASK_PRIORITY_NORMAL, url));
	}

	/**
	 * Returns null when the key is absent, holds JSON null, or cannot be read as an object. The
	 * exception is only printed, so callers must check for null rather than catch.
	 */
	private JSONObject getJsonObject(JSONObject job, String string) {
		JSONObject jo = null;
		try {
			if (job.has(string)) {
				Object result = job.get(string);
				// The second test catches org.json's JSONObject.NULL sentinel, whose equals(null)
				// is true. An explicit JSON null therefore maps to Java null.
				if (result == null || result.equals(null)) {
					jo = null;
				} else {
					jo = job.getJSONObject(string);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * Follows the same contract as getJsonObject but yields a JSONArray, returning null for a
	 * missing, null or non-array value.
	 */
	public JSONArray getJsonArray(JSONObject job, String string) {
		JSONArray jo = null;
		try {
			if (job.has(string)) {
				Object result = job.get(string);
				if (result == null || result.equals(null)) {
					jo = null;
				} else {
					jo = job.getJSONArray(string);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * Missing or JSON-null keys give null instead of throwing. ImageViewTextList relies on this so
	 * a record without thumb still loads.
	 */
	private String getJsonString(JSONObject job, String string) {
		String jo = null;
		try {
			if (job.has(string)) {
				Object result = job.get(string);
				if (result == null || result.equals(null)) {
					jo = null;
				} else {
					jo = job.getString(string);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * Returns -1 for a missing key, a JSON null or an unparsable value. A stored -1 is
	 * indistinguishable from these cases.
	 */
	private int getJsonInt(JSONObject job, String string) {
		try {
			if (job.has(string)) {
				Object result = job.get(string);
				if (result == null || result.equals(null)) {
					return -1;
				} else {
					return job.getInt(string);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Loads the endpoint configuration from RequestUrl.URL and publishes it both to APIManager and
	 * to the listener.
	 */
	class ApiTask extends Task {

		public ApiTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			String result = Protocol
					.loadUrl(RequestUrl.URL);
			// strip a leading UTF-8 byte order mark
			if (null != result && result.startsWith("\ufeff")) {
				result = result.substring(1);
			}
			try {
				// A malformed body throws here and is reported as GET_API_DATA_FAILURE by the
				// catch.
				JSONObject jo = new JSONObject(result);
				String status = jo.getString("status");
				JSONArray ja = jo.getJSONArray("list");
				// Both conditions must hold. A "200" status with an empty list, for example, still
				// falls through to the failure notification below.
				if (status.equals("200") && ja.length() != 0) {
					List<APIModel> apiList = new ArrayList<APIModel>();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject item = (JSONObject) ja.get(i);
						String title = item.getString("title");
						String url = item.getString("url");
						APIModel apiModel = new APIModel(title, url);
						apiList.add(apiModel);
					}
					// APIManager keeps this model as shared state; later tasks take their URLs
					// from that singleton, not from this task.
					MainAPIModel mainApiModel = new MainAPIModel(status, apiList);
					APIManager.getAPIManager().setMainAPIModel(mainApiModel);

					if (mNotifyListener != null) {
						mNotifyListener.onNotify(NotifyListener.GET_API_DATA_SUCCESS,
								mainApiModel);
					}
					// Returning here keeps the failure notification below from firing after a
					// success.
					return;
				}
				if (mNotifyListener != null) {
					mNotifyListener.onNotify(NotifyListener.GET_API_DATA_FAILURE,
							null);
				}
			} catch (Exception e) {
				if (mNotifyListener != null) {
					mNotifyListener.onNotify(NotifyListener.GET_API_DATA_FAILURE,
							null);
				}
				e.printStackTrace();
			}
		}
	}

	class RecommendListTask extends Task {

		public RecommendListTask(int priority) {
			super(priority);
		}

		/**
		 * Any missing key in the home or typeN items throws and ends in
		 * GET_RECOMMEND_LIST_FAILURE. One bad record rejects the whole feed.
		 */
		@Override
		protected void doTask() {
			try {
				Debug.e("Recommend List Url --->："
						+ APIManager.getAPIManager().getHomeList().getUrl());
				String result = Protocol.loadUrl("http://feed.example/api/home");
				Debug.e("Recommend List result: " + result);
				JSONObject fobject = new JSONObject(result);
				JSONObject fdata = fobject.getJSONObject("data");
				JSONArray fhome = fdata.getJSONArray("home");
				// Reads data and home before checking code, so a response missing them fails in
				// the catch even when code is set.
				String status = fobject.getString("code");

				if (!status.equals("0")) {
					mNotifyListener.onNotify(
							NotifyListener.GET_RECOMMEND_LIST_FAILURE, null);
					return;
				}
				// listr is the section list sent to the listener. listrlp collects the home items
				// that become its first, untitled section.
				List<RecommendAll> listr = new ArrayList<RecommendAll>();
				List<RecommendModel> listrlp = new ArrayList<RecommendModel>();
				for (int i = 0; i < fhome.length(); i++) {
					JSONObject js = (JSONObject) fhome.get(i);
					String id = js.getString("_id");
					String title = js.getString("title");
					String videourl = js.getString("videoUrl");
					String thumb = js.getString("imageUrl");
					String description = js.getString("videoDesc");
					// Every recommendation gets the type "video" and an empty seventh argument;
					// the feed itself supplies neither.
					String type = "video";
					String programId = js.getString("programId");
					
					RecommendModel pm = new RecommendModel(description, title,
							id, type, thumb, videourl, "", programId);

					listrlp.add(pm);
				}
				
				// The home section has null title and subtitle, which sets it apart from the four
				// labelled groups added next.
				RecommendAll r1 = new RecommendAll(null, null, listrlp);
				listr.add(r1);
				
				// Index i labels the array named "type" + (i + 1): typeTexts[0] goes with type1
				// and typeTexts[3] with type4.
				String[] typeTexts = new String[] { "棒呆", "乐翻", "作肆", "萌宠" };
				
				for(int i = 0; i < 4; i++){
					// getJSONArray throws if a typeN key is missing, so all four keys must be
					// present for success.
					JSONArray flist = fdata.getJSONArray("type" + (i+1));
					List<RecommendModel> listrl = new ArrayList<RecommendModel>();
					String title = typeTexts[i];
					System.out.println("title:" + title);
					if(null != flist && flist.length() > 0){
						for (int j = 0; j < flist.length(); j++) {
							JSONObject js = (JSONObject) flist.get(j);
							String titlel = js.getString("title");
							String description = js.getString("videoDesc");
							String thumb = js.getString("imageUrl");
							String videourl = js.getString("videoUrl");
							String id = js.getString("_id");
							String programId = js.getString("programId");
							RecommendModel Rlist = new RecommendModel(
									description, titlel, id, "video", thumb,
									videourl, "", programId);
							listrl.add(Rlist);
							
						}
					}
					// A section is added even when its array is empty. A successful result always
					// has exactly five entries.
					RecommendAll r2 = new RecommendAll(title, "", listrl);
					listr.add(r2);
				}
				if (mNotifyListener != null) {
					mNotifyListener.onNotify(NotifyListener.GET_RECOMMEND_LIST_SUCCESS, listr);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mNotifyListener != null) {
					mNotifyListener.onNotify(
							NotifyListener.GET_RECOMMEND_LIST_FAILURE, null);
				}
			}
		}
	}

	class VideoTask extends Task {
		private String url;
		private int number;

		public VideoTask(int priority, String url, int number) {
			super(priority);
			this.url = url;
			this.number = number;
		}

		@Override
		protected void doTask() {
			try {
				if (mNotifyListener != null) {
					mNotifyListener.onNotify(NotifyListener.GET_VIDEO_SUCCESS,
							null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mNotifyListener != null) {
					mNotifyListener
							.onNotify(NotifyListener.GET_VIDEO_FAILURE,
									null);
				}
			}
		}
	}

	class VideoTwoTask extends Task {
		private String url;

		public VideoTwoTask(int priority, String url) {
			super(priority);
			this.url = url;
		}

		@Override
		protected void doTask() {
			try {
				Debug.e("VideoTwo Url --->:" + url);
				if (mNotifyListener != null) {
					mNotifyListener
							.onNotify(
									NotifyListener.GET_VIDEO_TWO_SUCCESS,
									null);
				}
			} catch (Exception e) {
				if (mNotifyListener != null) {
					mNotifyListener
							.onNotify(
									NotifyListener.GET_VIDEO_TWO_FAILURE,
									null);
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses a response whose data field is an array of video records into VideoList_Model
	 * objects.
	 */
	class VideoListTask extends Task {
		private String url;
		private boolean more;

		public VideoListTask(int priority, String url, boolean more) {
			super(priority);
			this.url = url;
			this.more = more;
		}

		@Override
		protected void doTask() {
			try {
				Debug.e("VideoList Url --->:" + url);
				String s = Protocol.loadUrl(url);
				JSONObject object = new JSONObject(s);
				// The value is discarded, but the call still requires a code key; without it the
				// task reports failure.
				object.getString("code");
				JSONArray data = object.getJSONArray("data");
				List<VideoList_Model> ibttm = new ArrayList<VideoList_Model>();
				for (int i = 0; i < data.length(); i++) {
					JSONObject js = (JSONObject) data.get(i);
					String title = js.getString("title");
					String thumb = js.getString("imageUrl");
					String description = js.getString("videoDesc");
					String videourl = js.getString("videoUrl");
					String videoId = js.getString("_id");
					String programId = js.getString("programId");
					VideoList_Model im = new VideoList_Model(title, thumb,
							description, videoId, videourl, programId);
					ibttm.add(im);
				}
				if (mNotifyListener != null) {
					if (more) {
						mNotifyListener.onNotify(
								NotifyListener.GET_VIDEO_MORE_DATA_SUCCESS, ibttm);
					} else {
						mNotifyListener.onNotify(
								NotifyListener.GET_VIDEO_LIST_SUCCESS, ibttm);
					}
				}
				return;
			} catch (Exception e) {
				// The failure event mirrors the success choice: more=true reports
				// GET_VIDEO_MORE_DATA_FAILURE, otherwise GET_VIDEO_LIST_FAILURE.
				if (more) {
					mNotifyListener.onNotify(
							NotifyListener.GET_VIDEO_MORE_DATA_FAILURE, null);
				} else {
					mNotifyListener.onNotify(NotifyListener.GET_VIDEO_LIST_FAILURE,
							null);
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches one video's details and delivers its video URL and content text together.
	 */
	class VideoDetailsTask extends Task {
		private String url;

		public VideoDetailsTask(int priority, String url) {
			super(priority);
			this.url = url;
		}

		@Override
		protected void doTask() {
			try {
				Debug.e("Video Details  Url --->:" + url);
				String s = Protocol.loadUrl(url);
				JSONObject object = new JSONObject(s);
				String status = object.getString("status");
				JSONObject data = object.getJSONObject("data");
				// Read before the status check, so a response without data.videourl fails in the
				// catch whatever its status.
				String content = data.getString("videourl");
				if (!status.equals("200")) {
					mNotifyListener.onNotify(
							NotifyListener.GET_VIDEO_DETAILS_DATA_FAILURE, null);
					return;
				}
				// Array order is fixed: element 0 is data.videourl and element 1 is data.content.
				String[] str = new String[] { content,
						data.getString("content") };
				if (str != null || !"".equals(str)) {
					if (mNotifyListener != null) {
						mNotifyListener.onNotify(
								NotifyListener.GET_VIDEO_DETAILS_DATA_SUCCESS,
								str);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mNotifyListener.onNotify(
						NotifyListener.GET_VIDEO_DETAILS_DATA_FAILURE, null);
			}
		}
	}

	/**
	 * Loads the special-topic index from the special URL held by APIManager and reports a List of
	 * SpecicalModel.
	 */
	class SpcialTask extends Task {

		public SpcialTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			try {
				Debug.e("Special Url --->:"
						+ APIManager.getAPIManager().getSpecial().getUrl());
				// The URL comes from APIManager each time the task runs, so it reflects whatever
				// ApiTask last stored there.
				String result = Protocol.loadUrl(APIManager.getAPIManager().getSpecial().getUrl());
				JSONObject json = new JSONObject(result);
				String status = json.getString("status");
				JSONObject data = json.getJSONObject("data");
				JSONArray list = data.getJSONArray("list");
				// An empty list counts as failure, the same as a non-200 status.
				if (status.equals("200") && list.length() != 0) {
					List<SpecicalModel> topList = new ArrayList<SpecicalModel>();
					for (int i = 0; i < list.length(); i++) {
						JSONObject jo = (JSONObject) list.get(i);
						String id = jo.getString("id");
						String title = jo.getString("title");
						String thumb = jo.getString("thumb");
						String banner = jo.getString("banner");
						String description = jo.getString("description");
						SpecicalModel tm = new SpecicalModel(id, title, thumb,
								banner, description);
						topList.add(tm);
					}
					if (mNotifyListener != null) {
						mNotifyListener
								.onNotify(
										NotifyListener.GET_SPECIAL_SUCCESS,
										topList);
					}
					return;
				}
				if (mNotifyListener != null) {
					mNotifyListener
							.onNotify(NotifyListener.GET_SPECIAL_FAILURE,
									null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mNotifyListener != null) {
					mNotifyListener
							.onNotify(NotifyListener.GET_SPECIAL_FAILURE,
									null);
				}
			}
		}
	}

	/**
	 * Loads one page of a special topic's entries. Each entry keeps its type and contentId so the
	 * receiver can open the referenced item.
	 */
	class SpcialListTask extends Task {
		private String url;
		private boolean more;

		public SpcialListTask(int priority, String url, boolean more) {
			super(priority);
			this.url = url;
			this.more = more;
		}

		@Override
		protected void doTask() {
			try {
				Debug.e("Spcial List Url --->:" + url);
				String result = Protocol.loadUrl(url);
				JSONObject json = new JSONObject(result);
				String status = json.getString("status");
				JSONObject data = json.getJSONObject("data");
				JSONArray list = data.getJSONArray("list");
				// An empty page is reported as a failure, so a "more" request past the last page
				// yields GET_SPECIAL_MORE_DATA_FAILURE.
				if (status.equals("200") && list.length() != 0) {
					List<SpecicalListModel> topList = new ArrayList<SpecicalListModel>();
					for (int i = 0; i < list.length(); i++) {
						JSONObject jo = (JSONObject) list.get(i);
						String type = jo.getString("type");
						String contentId = jo.getString("contentId");
						String title = jo.getString("title");
						String thumb = jo.getString("thumb");
						String description = jo.getString("description");
						String createTime = jo.getString("createTime");

						SpecicalListModel tlm = new SpecicalListModel(type,
								contentId, title, thumb, description,
								createTime);
						topList.add(tlm);
					}
					if (mNotifyListener != null) {
						if (more) {
							mNotifyListener
									.onNotify(
											NotifyListener.GET_SPECIAL_MORE_DATA_SUCCESS,topList);
						} else {
								mNotifyListener.onNotify(NotifyListener.GET_SPECIAL_LIST_SUCCESS,topList);
						}
					}
					return;
				}
				// A non-200 status or an empty list ends here, with the event matching the more
				// flag.
				if (mNotifyListener != null) {
					if (more) {
						mNotifyListener
								.onNotify(
										NotifyListener.GET_SPECIAL_MORE_DATA_FAILURE,null);
					} else {
						mNotifyListener
								.onNotify(NotifyListener.GET_SPECIAL_LIST_FAILURE,null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				
				if (more) {
					mNotifyListener.onNotify(NotifyListener.GET_SPECIAL_MORE_DATA_FAILURE,null);
				} else {
					mNotifyListener.onNotify(NotifyListener.GET_SPECIAL_LIST_FAILURE,null);
				}
				
			}
		}
	}

	/**
	 * Fetches a special topic's detail and delivers the String at data.content.content.
	 */
	class SpcialDetailsTask extends Task {
		private String url;

		public SpcialDetailsTask(int priority, String url) {
			super(priority);
			this.url = url;
		}

		@Override
		protected void doTask() {
			try {
				Debug.e(" Spcial Details  Url --->:" + url);
				String s = Protocol.loadUrl(url);
				JSONObject object = new JSONObject(s);
				String status = object.getString("status");
				JSONObject data = object.getJSONObject("data");
				// The nested content object is required before status is checked; if it is absent,
				// the catch reports failure.
				JSONObject content = data.getJSONObject("content");

				if (!status.equals("200")) {
					mNotifyListener
							.onNotify(
									NotifyListener.GET_SPECIAL_DETAIL_FAILURE,
									null);
					return;
				}
				String str = content.getString("content");
				// An empty content string is reported as GET_SPECIAL_DETAIL_FAILURE, the same as a
				// non-200 status.
				if (str != null && !"".equals(str)) {
					if (mNotifyListener != null) {
						mNotifyListener
								.onNotify(
										NotifyListener.GET_SPECIAL_DETAIL_SUCCESS,
										str);
					}
				} else {
					mNotifyListener.onNotify(NotifyListener.GET_SPECIAL_DETAIL_FAILURE, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mNotifyListener.onNotify(
						NotifyListener.GET_SPECIAL_DETAIL_FAILURE, null);
			}
		}
	}

	/**
	 * Loads a category list from the top-level list array of the response; no status field is
	 * checked.
	 */
	class ImageViewText extends Task {
		private String url;

		public ImageViewText(int priority, String url) {
			super(priority);
			this.url = url;
		}

		@Override
		protected void doTask() {
			try {
				Debug.e("ImageViewText Url --->:" + APIManager.getAPIManager().getContent().getUrl()+url);
				// The request URL is APIManager's video base URL with url appended, so url must be
				// a suffix such as a query string.
				String s = APIManager.getAPIManager().getVideo().getUrl() + url;
				String result = Protocol.loadUrl(s);

				JSONArray list = new JSONObject(result).getJSONArray("list");
				// An empty list is reported as failure before any models are built.
				if (list == null || list.length() == 0) {
					mNotifyListener
							.onNotify(
									NotifyListener.GET_IMAGEVIEWTEXT_FAILURE,
									null);
					return;
				}
				List<ImageViewText_Model> ivtm = new ArrayList<ImageViewText_Model>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject js = (JSONObject) list.get(i);
					String cateId = js.getString("cateId");
					String title = js.getString("title");
					String thumb = js.getString("thumb");
					ImageViewText_Model tm = new ImageViewText_Model(cateId,
							title, thumb);
					ivtm.add(tm);
				}
				if (mNotifyListener != null) {
					mNotifyListener
							.onNotify(
									NotifyListener.GET_IMAGEVIEWTEXT_SUCCESS,
									ivtm);
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
				if (mNotifyListener != null) {
					mNotifyListener
							.onNotify(
									NotifyListener.GET_IMAGEVIEWTEXT_FAILURE,
									null);
				}
			}
		}
	}

	/**
	 * Reads data.list into title, total and thumb models and requires status "200".
	 */
	class ImageViewTextTwo extends Task {
		private String url;

		public ImageViewTextTwo(int priority, String url) {
			super(priority);
			this.url = url;
		}

		@Override
		protected void doTask() {
			try {
				Debug.e("ImageViewTextTwo Url --->:" + url);

				String u = Protocol.loadUrl(url);
				JSONObject jsobject = new JSONObject(u);
				String status = jsobject.getString("status");
				JSONObject data = jsobject.getJSONObject("data");
				JSONArray list = data.getJSONArray("list");
				// Only the status can fail here. An empty list still succeeds and delivers an
				// empty List, unlike ImageViewTextList.
				if (list == null || !status.equals("200")) {
					mNotifyListener.onNotify(
							NotifyListener.GET_IMAGEVIEWTEXT_TWO_FAILURE, null);
					return;
				}
				List<ImageViewTextTwo_Model> ivtm = new ArrayList<ImageViewTextTwo_Model>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject js = (JSONObject) list.get(i);
					String title = js.getString("title");
					String total = js.getString("total");
					String thumb = js.getString("thumb");
					ImageViewTextTwo_Model im = new ImageViewTextTwo_Model(
							title, total, thumb);
					ivtm.add(im);
				}
				if (mNotifyListener != null) {
					mNotifyListener.onNotify(
							NotifyListener.GET_IMAGEVIEWTEXT_TWO_SUCCESS, ivtm);
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
				if (mNotifyListener != null) {
					mNotifyListener.onNotify(
							NotifyListener.GET_IMAGEVIEWTEXT_TWO_FAILURE, null);
				}
			}
		}
	}

	/**
	 * Loads a page of image-text items from the data array and tags each with the request's
	 * category.
	 */
	class ImageViewTextList extends Task {
		private String url;
		private boolean more;

		public ImageViewTextList(int priority, String url, boolean more) {
			super(priority);
			this.url = url;
			this.more = more;
		}

		@Override
		protected void doTask() {
			try {
				Debug.e("ImageViewText List Url --->:" + url);
				String s = Protocol.loadUrl(url);
				JSONObject object = new JSONObject(s);
				String status = object.getString("status");
				JSONArray list = object.getJSONArray("data");
				// A non-200 status or an empty array both report failure, with the event chosen by
				// the more flag.
				if (!status.equals("200") || list.length() == 0) {
					if (more) {
						mNotifyListener
								.onNotify(
										NotifyListener.GET_IMAGEVIEWTEXT_MORE_DATA_FAILURE,
										null);
					} else {
						mNotifyListener
								.onNotify(
										NotifyListener.GET_IMAGEVIEWTEXT_LIST_FAILURE,
										null);
					}
					return;
				}
				List<ImageViewTextList_Model> mList = new ArrayList<ImageViewTextList_Model>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject js = (JSONObject) list.get(i);
					String contentId = js.getString("id");
					String title = js.getString("title");
					String description = js.getString("description");
					// Uses the tolerant helper, so thumb may be null while id, title and
					// description must exist.
					String thumb = getJsonString(js, "thumb");
					// The catid query parameter of the request URL is parsed for each item. With
					// "...?catid=12&page=2" every model gets "12", and a URL without catid gives
					// null.
					String catid = Uri.parse(url).getQueryParameter("catid");
					// Every model gets the same fixed tag string; the response does not supply
					// tags.
					String tags = "宝莱坞";
					ImageViewTextList_Model iv = new ImageViewTextList_Model(
							contentId, title, description, thumb, catid, tags);
					mList.add(iv);
				}
				if (mNotifyListener != null) {
					if (more) {
						mNotifyListener
								.onNotify(
										NotifyListener.GET_IMAGEVIEWTEXT_MORE_DATA_SUCCESS,
										mList);
					} else {
						mNotifyListener.onNotify(
								NotifyListener.GET_IMAGEVIEWTEXT_LIST_SUCCESS,
								mList);
					}

				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
				if (mNotifyListener != null) {
					if (more) {
						mNotifyListener
								.onNotify(
										NotifyListener.GET_IMAGEVIEWTEXT_MORE_DATA_FAILURE,
										null);
					} else {
						mNotifyListener
								.onNotify(
										NotifyListener.GET_IMAGEVIEWTEXT_LIST_FAILURE,
										null);
					}
				}
			}
		}
	}

	/**
	 * Fetches an image-text detail page and delivers data.content as a String.
	 */
	class ImageViewDetailsTask extends Task {
		private String url;

		public ImageViewDetailsTask(int priority, String url) {
			super(priority);
			this.url = url;
		}

		@Override
		protected void doTask() {
			try {
				Debug.e("ImageViewText Details  Url -->:" + url);
				String s = Protocol.loadUrl(url);
				JSONObject object = new JSONObject(s);
				String status = object.getString("status");
				JSONObject data = object.getJSONObject("data");

				if (!status.equals("200")) {
					mNotifyListener.onNotify(NotifyListener.GET_IMAGEVIEWTEXT_DETAILS_DATA_FAILURE, null);
					return;
				}

				// data.content must exist; otherwise getString throws and the catch reports
				// GET_IMAGEVIEWTEXT_DETAILS_DATA_FAILURE.
				String str =data.getString("content");
				if (str != null || !"".equals(str)) {
					if (mNotifyListener != null) {
						mNotifyListener.onNotify(NotifyListener.GET_IMAGEVIEWTEXT_DETAILS_DATA_SUCCESS,str);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mNotifyListener
						.onNotify(
								NotifyListener.GET_IMAGEVIEWTEXT_DETAILS_DATA_FAILURE,
								null);
			}
		}
	}

	/**
	 * Resolves a playable stream URL by posting the page URL and its source site to the play API,
	 * and re-requests when the API returns a non-200 status.
	 */
	class PlayApiTask extends Task {

		/**
		 * The attempt counter belongs to this task instance, so it persists across the recursive
		 * doTask calls below.
		 */
		int count = 0;

		String url, source;

		public PlayApiTask(int priority, String url, String source) {
			super(priority);
			this.url = url;
			this.source = source;
			count = 0;
		}

		@Override
		protected void doTask() {
			try {
				Debug.e("PlayApi Url --->:"
						+ APIManager.getAPIManager().getPlayapi().getUrl()
						+ "\nVideoUrl --->:" + url);
				// Needs both the play API entry in APIManager and a non-null url; otherwise
				// GET_VIDEOURL_FAILURE is sent without any request.
				if (APIManager.getAPIManager().getPlayapi() != null
						&& url != null) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					Log.e("test", "source:" + source);
					Log.e("test", "videourl:" + url);
					// The form field names websource and videourl are what the play API receives.
					// Renaming them changes the request.
					params.add(new BasicNameValuePair("websource", source));
					params.add(new BasicNameValuePair("videourl", url));
					String result = Protocol
							.postRequestJsonData(APIManager.getAPIManager()
									.getPlayapi().getUrl(), params);
					JSONObject json = new JSONObject(result);
					Log.i("test",APIManager.getAPIManager().getPlayapi().getUrl() + result + "---------" +json);
					// retry up to three times before reporting failure
					if (json.getInt("status") != 200) {
						count++;
						if (count >= 3) {
							if (mNotifyListener != null) {
								mNotifyListener.onNotify(
										NotifyListener.GET_VIDEOURL_FAILURE,
										null);
							}
						} else {
							// Recursion, not a loop. Each retry runs inside the previous call's
							// try block, on the same thread.
							doTask();
						}
					} else {
						JSONArray videos = json.getJSONObject("data")
								.getJSONArray("video");
						if (videos.length() == 0) {
							if (mNotifyListener != null) {
								mNotifyListener
										.onNotify(
												NotifyListener.GET_VIDEOURL_FAILURE,
												null);
							}
						} else {
							// Only the first entry of data.video is used; an empty array is
							// reported as failure above.
							JSONObject video = (JSONObject) videos.get(0);
							String playurl = video.getString("playurl");
							// These values are discarded, but both keys must exist; if either is
							// missing, the catch reports failure.
							video.getString("ftype");
							video.getString("vision");
							Debug.e("解析得到的播放地址 playurl   --->" + playurl);
							if (mNotifyListener != null) {
								mNotifyListener.onNotify(
										NotifyListener.GET_VIDEOURL_SUCCESS,
										playurl);
							}
						}
					}
				} else {
					if (mNotifyListener != null) {
						mNotifyListener.onNotify(
								NotifyListener.GET_VIDEOURL_FAILURE, null);
					}
				}
			} catch (Exception e) {
				if (mNotifyListener != null) {
					mNotifyListener.onNotify(
							NotifyListener.GET_VIDEOURL_FAILURE, null);
				}
			}
		}
	}

	/**
	 * Loads a VIP video list that arrives as a bare JSON array rather than an object with a
	 * status.
	 */
	class VipVideoListTask extends Task {
		private String url;

		public VipVideoListTask(int priority, String url) {
			super(priority);
			this.url = url;
		}

		@Override
		protected void doTask() {
			try {
				Debug.e("VipVideoList Url --->:" + url);
				String s = Protocol.loadUrl(url);
				// The whole body must be a JSON array; an object or error page throws and is
				// reported as GET_VIP_VIDEO_LIST_FAILURE.
				JSONArray data = new JSONArray(s);
				List<VipVideoList_Model> ibttm = new ArrayList<VipVideoList_Model>();
				for (int i = 0; i < data.length(); i++) {
					JSONObject js = (JSONObject) data.get(i);
					String title = js.getString("title");
					String thumb = js.getString("imgUrl");
					String description = js.getString("desc");
					String contentId = js.getString("contentId");
					// The fifth model argument is always an empty string; the response has no
					// value for it.
					VipVideoList_Model im = new VipVideoList_Model(title,
							thumb, description, contentId, "");
					ibttm.add(im);
				}
				if (mNotifyListener != null) {
					mNotifyListener.onNotify(
							NotifyListener.GET_VIP_VIDEO_LIST_SUCCESS, ibttm);
				}
				return;
			} catch (Exception e) {
				mNotifyListener.onNotify(
						NotifyListener.GET_VIP_VIDEO_LIST_FAILURE, null);
				e.printStackTrace();
			}
		}
	}
}
