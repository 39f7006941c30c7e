/*
 * Shows one category's item list inside the category pager. The category id comes from the
 * fragment arguments. On resume, getData fetches the config if it is missing, then the category's
 * tag list, and the first tag's items are then requested page by page from the content-list URL.
 * RequestManager results arrive in onNotify and are relayed to mHandler. The handler appends rows
 * to mListRCM, the list the inner adapter also holds, and refreshes the view. hasData is set once
 * items arrive and is cleared only by a config failure, so a resumed page does not fetch again.
 * Scrolling to the bottom only reveals a loading label.
 */
package com.ralrorix.mklefan.image_text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorix.mklefan.R;
import com.ralrorix.mklefan.adapter.MyFragmentPagerAdapter;
import com.ralrorix.mklefan.adapter.PagerSlidingTabStrip;
import com.ralrorix.mklefan.adapter.PullToRefreshView_test;
import com.ralrorix.mklefan.listener.NotifyListener;
import com.ralrorix.mklefan.manager.APIManager;
import com.ralrorix.mklefan.manager.RequestManager;
import com.ralrorix.mklefan.model.ImageViewTextList_Model;
import com.ralrorix.mklefan.model.ImageViewTextTwo_Model;
import com.ralrorix.mklefan.model.ImageViewText_Model;
import com.ralrorix.mklefan.utils.Debug;
import com.ralrorix.mklefan.view.ImageTextPeri_ListView;

import java.util.ArrayList;
import java.util.List;

public class ImageTextListFragment extends Fragment implements PullToRefreshView_test.OnHeaderRefreshListener,
		PullToRefreshView_test.OnFooterRefreshListener, NotifyListener, AbsListView.OnScrollListener {

	private RequestManager				mRequestManager;
	
	private String						mCatName;
	
	private String						mCurrCatId;
	
	/**
	 * Set once item rows arrive; onResume and GET_API_DATA_SUCCESS skip getData while it is true.
	 */
	private boolean						hasData				= false;

	private ViewPager 					mViewPager;
	
	/**
	 * Per-tag query suffixes built from the tag list; only index 0 is ever filled.
	 */
	public String[] UTag;
	
	private ArrayList<Fragment> fragmentsList;

	private PagerSlidingTabStrip pst;

	private List<ImageViewText_Model> cat_list;

	private MyFragmentPagerAdapter mAdapter;

	private List<String> mTitles = new ArrayList<String>();

	private List<String> mCatIds = new ArrayList<String>();

	private List<ImageViewTextTwo_Model> mTagList = new ArrayList<ImageViewTextTwo_Model>();

	/**
	 * Passed to mImageTextPeriBaseAdapter as the same list object, so rows appended here show up
	 * after notifyDataSetChanged.
	 */
	List<ImageViewTextList_Model> mListRCM = new ArrayList<ImageViewTextList_Model>();

	private ImageTextPeriBaseAdapter	mImageTextPeriBaseAdapter;

	private Context mContext;

	private String url;
	/**
	 * Query suffix for the tag request; the constructor and onCreate replace it with the category
	 * suffix.
	 */
	public String U = "&type=video";

	/** 上拉加载更多 */
	private PullToRefreshView_test mPullToRefreshView;

	private RelativeLayout loadingLayout;

	private TextView textload;

	/** 判断是否加载完加载的内容 */
	private boolean loaded;

	private ListView mListView;
	
	/**
	 * Page number of the item list: reset to 1 on a first load, incremented before each more-data
	 * request and decremented if that request fails, so a retry asks for the same page.
	 */
	private int mPager;
	
	private TextView mTextView;
	
	private RelativeLayout mRelativeLayout;
	
	/**
	 * Message code for showing the loading label, handled by mHandler alongside the request result
	 * types.
	 */
	public final int WHAT = 102;
	
	/** Used when the system restores the page; onCreate reads the category from the arguments. */
	public ImageTextListFragment() {
	}

	/**
	 * Stores the category in the arguments so onCreate can read it back; a page rebuilt through
	 * the empty constructor gets the same values from its saved arguments.
	 */
	public ImageTextListFragment(String catId, String catName){
		mCurrCatId = catId;
		mCatName = catName;
		
		this.U="&catid="+catId+"&sub=1";
		Bundle args = new Bundle();
		args.putString("catId", catId);
		args.putString("catName", catName);
		setArguments(args);
	}
	
	/**
	 * mRequestManager is created in onActivityCreated, which runs before onResume calls this.
	 * Without a main API model it requests the config and returns, and GET_API_DATA_SUCCESS calls
	 * here again. Otherwise it asks for the category's tags at the video-two URL plus U.
	 */
	public void getData() {
		if (!hasData) {
			if (APIManager.getAPIManager().getMainAPIModel() == null) {
				getConfig();
			} else {
				mRequestManager.getImageViewTwo(APIManager.getAPIManager().getVideoTwo().getUrl() + U);
			}
		}
	}

	/**
	 * Starts from page 1: for tag T this sends the content-list URL followed by T and &page=1. The
	 * false flag, unlike the true passed by getDataMore, marks this as a first load.
	 */
	private void getImageTextList(String tag) {
		url = "";
		mPager = 1;
		String pagerUrl = tag + "&page=" + mPager;
		url = APIManager.getAPIManager().getContentList().getUrl() + pagerUrl;
		mRequestManager.getImageViewList(url,false);
	}
	
	/**
	 * 获得更多
	 * @param tag
	 */
	private void getDataMore(String tag) {
		// Pre-increments mPager, so after page 1 this asks for page 2; the more-data failure case
		// rolls it back.
		url = "";
		String pagerUrl = tag+"&page="+(++mPager);
		url = APIManager.getAPIManager().getContentList().getUrl() + pagerUrl;
		mRequestManager.getImageViewList(url,true);
	}
	/**
	 * 获取API
	 */
	private void getConfig() {
		mRequestManager.getConfigAPI();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the category back from the arguments set by the two-argument constructor and
		// rebuilds U from it, so a page recreated by the system requests the same category.
		mCurrCatId = getArguments().getString("catId");
		mCatName = getArguments().getString("catName");
		U = "&catid=" + mCurrCatId + "&sub=1";
	}

	@Override
	public void onStart() {
		super.onStart();
		Debug.i("视频页-onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Debug.i("视频页-onResume");
		if(!hasData){
			getData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Debug.i("视频页-onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Debug.i("视频页-onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Debug.i("视频页-onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Debug.i("视频页-onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Debug.i("视频页-onDetach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Debug.i("onCreateView");
		View view = inflater.inflate(R.layout.fragment_imagetextlist, container,false);
		intiview(view);
		return view;
	}

	public void intiview(View v) {
		mPullToRefreshView = (PullToRefreshView_test) v.findViewById(R.id.refresh_root_videolist);
		mListView = (ListView) v.findViewById(R.id.imagetext_listview);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Debug.i("onActivityCreated");
		// The loading footer is inflated with no parent; textload starts hidden and only the WHAT
		// message shows it.
		loadingLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.listview_onscrolllistener, null);
		textload = (TextView) loadingLayout.findViewById(R.id.pull_list_to_load_text);
		textload.setVisibility(View.GONE);
		
		// Pull-to-load-more is disabled, and onHeaderRefresh and onFooterRefresh end each pull at
		// once.
		mPullToRefreshView.setXiabiao(1);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		mImageTextPeriBaseAdapter = new ImageTextPeriBaseAdapter(mListRCM, mContext);
		mListView.setAdapter(mImageTextPeriBaseAdapter);
		mListView.setOnScrollListener(this);
		// Created last, after the views and the adapter are set up.
		mRequestManager = new RequestManager(mContext, this);
	}

	@Override
	public void onNotify(int type, Object tag) {
		// Types 1, 2 and 22 carry no payload. Types 21, 31 and 41 pass their result through
		// msg.obj; their failures 32 and 42 carry null.
		Message message = new Message();
		switch (type) {
			case GET_API_DATA_SUCCESS:
			case GET_API_DATA_FAILURE: {
				mHandler.sendEmptyMessage(type);
			}
				break;
			case GET_IMAGEVIEWTEXT_TWO_SUCCESS: {
				message.what = type;
				message.obj = tag;
				mHandler.sendMessage(message);
			}
				break;
			case GET_IMAGEVIEWTEXT_TWO_FAILURE: {
				mHandler.sendEmptyMessage(type);
			}
				break;
			case GET_IMAGEVIEWTEXT_LIST_SUCCESS:
			case GET_IMAGEVIEWTEXT_LIST_FAILURE: {
				message.what = type;
				message.obj = tag;
				mHandler.sendMessage(message);
			}
				break;
			case GET_IMAGEVIEWTEXT_MORE_DATA_SUCCESS:
			case GET_IMAGEVIEWTEXT_MORE_DATA_FAILURE: {
				message.what = type;
				message.obj = tag;
				mHandler.sendMessage(message);
			}
				break;
			default:
				break;
		}
	}

	/**
	 * Runs on the looper of the thread that creates the fragment, so every list and view update
	 * below happens there rather than on the thread that called onNotify.
	 */
	Handler	mHandler	= new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case GET_API_DATA_SUCCESS: {
					if(!hasData){
						getData();
					}
				}
					break;
				case GET_API_DATA_FAILURE:
					hasData = false;
					break;
				case GET_IMAGEVIEWTEXT_TWO_SUCCESS: {
					mTagList = (List<ImageViewTextTwo_Model>) msg.obj;
					Log.e("test",
							"---------------------------VideoListFragment GET_VIDEO_TWO_SUCCESS:" + mTagList.size() + "--------------");
					// Rows from an earlier tag load are discarded before the new load starts.
					mListRCM.clear();
					UTag = new String[mTagList.size()];
					// Only the first tag is loaded; an empty tag list loads nothing.
					for(int i = 0; i < 1 && i < mTagList.size(); i++) {
						// Uri.encode escapes the tag title so spaces or non-ASCII text keep the
						// query intact; catId 5 and tag "a b" give &catid=5&tag=a%20b.
						UTag[i] = "&catid="+mCurrCatId+"&tag="+Uri.encode(mTagList.get(i).getTitle());
						getImageTextList(UTag[i]);
					}
				}
					break;
				case GET_IMAGEVIEWTEXT_LIST_SUCCESS: {
						// A null payload leaves the rows, loaded and hasData as they were.
						if (msg.obj != null) {
						loaded = true;
						hasData = true;
						List<ImageViewTextList_Model> listr = (List<ImageViewTextList_Model>) msg.obj;
						mListRCM.addAll(listr);
						mImageTextPeriBaseAdapter.notifyDataSetChanged();
						mPullToRefreshView.onHeaderRefreshComplete();
					}
				}
					break;
				// Sent from the scroll listener's thread when the last row is reached.
				case WHAT:
					textload.setVisibility(View.VISIBLE);
					break;
				case GET_IMAGEVIEWTEXT_LIST_FAILURE: {
					loaded = false;
					mPullToRefreshView.onHeaderRefreshComplete();
				}
					break;
				case GET_IMAGEVIEWTEXT_MORE_DATA_SUCCESS: {
					@SuppressWarnings("unchecked")
					List<ImageViewTextList_Model> list_r = (List<ImageViewTextList_Model>) msg.obj;
						if (list_r != null) {
							mListRCM.addAll(list_r);
							mImageTextPeriBaseAdapter.notifyDataSetChanged();
							mPullToRefreshView.onHeaderRefreshComplete();
						}
					break;
				}
				case GET_IMAGEVIEWTEXT_MORE_DATA_FAILURE: {
					// Undoes the increment in getDataMore so the failed page is asked for again.
					mPager = mPager -1 ;
					textload.setVisibility(View.GONE);
					mPullToRefreshView.onHeaderRefreshComplete();
				}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onFooterRefresh(PullToRefreshView_test view) {
		// No data is loaded here; the pull just ends.
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView_test view) {
		mPullToRefreshView.onHeaderRefreshComplete();
	}

	/**
	 * Passes the whole model under itd, which putExtra accepts only for a Parcelable or
	 * Serializable type.
	 */
	public void setOnImageTextDetails(ImageViewTextList_Model rcm) {
		Intent intent = new Intent();
		intent.setClass(mContext, ImageTextDetailsActicity.class);
		intent.putExtra("itd", rcm);
		intent.putExtra("catid", rcm.getCatid());
		startActivity(intent);
	}

	/**
	 * Renders the rows of mListRCM, one ImageTextPeri_ListView per row, and opens the details page
	 * when a row is tapped.
	 */
	class ImageTextPeriBaseAdapter extends BaseAdapter {
		private List<ImageViewTextList_Model>	listr;

		private Context							context;

		public ImageTextPeriBaseAdapter(List<ImageViewTextList_Model> listr, Context cxt) {
			super();
			this.listr = listr;
			this.context = cxt;
		}

		@Override
		public int getCount() {
			return listr.size() != 0 ? listr.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return listr.size() == 0 && listr == null ? null : listr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder vh = null;
			// Inflates a row only when no recycled view is given; a recycled view brings its
			// ViewHolder in its tag, which avoids repeated findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_imagetext_perilist, null);
				vh = new ViewHolder();
				vh.rcv = (ImageTextPeri_ListView) convertView.findViewById(R.id.imagetext_perilist_apapter);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final ImageViewTextList_Model rcm = listr.get(position);
			if (rcm != null) {
				vh.rcv.setRecommend_R_Model(rcm);
				// A new listener is set on each bind, so a recycled row opens its current model
				// and not the one it showed before.
				vh.rcv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setOnImageTextDetails(rcm);
					}
				});
			} else {
				convertView = null;
			}
			return convertView;
		}

		class ViewHolder {
			public ImageTextPeri_ListView rcv;
		}

	}

	/**
	 * Updated by onScroll and compared with the adapter's last index in onScrollStateChanged.
	 */
	private int		visibleLastIndex	= 0; // 最后的可视项索引

	private int		visibleItemCount;	// 当前窗口可见项总数

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastIndex = mImageTextPeriBaseAdapter.getCount() - 1; // 数据集最后一项的索引
		// Fires only when scrolling has stopped with the last item visible. For example, with 10
		// items lastIndex is 9.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
			// The message is sent from a new thread, and mHandler shows the label on its own
			// thread.
			new Thread(){
				public void run(){
					Message message = new Message();
					message.what = WHAT;
					mHandler.sendMessage(message);
				}
			}.start();
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount; // visibleItemCount为当前窗口可见项总数 
		// For example, firstVisibleItem 3 with 7 visible rows gives 9.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

}
