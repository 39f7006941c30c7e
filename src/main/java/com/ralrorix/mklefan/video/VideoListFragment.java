/*
 * Shows a scrolling list of video entries for the url it receives as an argument, fetched through
 * RequestManager. Loading runs as a chain. If APIManager has no main model, getData requests the
 * config, and the config result calls getData again. getData then calls getVideoTwo, and that
 * success clears the list and requests the list at mUrl. Every network result arrives in onNotify
 * and is re-posted to mHandler, whose handleMessage is where mList_R, the adapter and the
 * pull-to-refresh view change. Tapping a row opens a detail screen chosen by the item's program
 * id.
 */
package com.ralrorix.mklefan.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorix.mklefan.R;
import com.ralrorix.mklefan.adapter.MyFragmentPagerAdapter;
import com.ralrorix.mklefan.adapter.PagerSlidingTabStrip;
import com.ralrorix.mklefan.adapter.PullToRefreshView_test;
import com.ralrorix.mklefan.adapter.PullToRefreshView_test.OnFooterRefreshListener;
import com.ralrorix.mklefan.adapter.PullToRefreshView_test.OnHeaderRefreshListener;
import com.ralrorix.mklefan.listener.NotifyListener;
import com.ralrorix.mklefan.manager.APIManager;
import com.ralrorix.mklefan.manager.RequestManager;
import com.ralrorix.mklefan.model.ImageViewTextTwo_Model;
import com.ralrorix.mklefan.model.ImageViewText_Model;
import com.ralrorix.mklefan.model.VideoList_Model;
import com.ralrorix.mklefan.utils.Debug;
import com.ralrorix.mklefan.view.VideoListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoListFragment extends Fragment implements OnHeaderRefreshListener, OnFooterRefreshListener, NotifyListener, OnScrollListener {

	private PullToRefreshView_test mPullToRefreshView;
	private ListView mListView;
	private VideolListBaseAdater mVideolListBaseAdater;
	private RequestManager mRequestManager;
	private RelativeLayout loadingLayout;
	private TextView textload,mTextView;
	private boolean dataLoaded;
	public String U = "&type=video";
	private ViewPager mViewPager;
	private PagerSlidingTabStrip pst;
	private MyFragmentPagerAdapter mAdapter;
	private boolean hasData = false;
	private List<String> mTitles = new ArrayList<String>();
	private List<String> mCatIds = new ArrayList<String>();
	public String[] UTag;
	private List<ImageViewText_Model> cat_list;
	private List<ImageViewTextTwo_Model> mTagList = new ArrayList<ImageViewTextTwo_Model>();

	private List<VideoList_Model> mList_R = new ArrayList<VideoList_Model>();;
	/**
	 * Position of the last row on screen, recomputed in onScroll and compared in
	 * onScrollStateChanged with the adapter's last index.
	 */
	private int visibleLastIndex = 0; 
	private int visibleItemCount = 0; 
	private Context mContext;
	/**
	 * Page counter for getDataMore: it is incremented before the url is built and decremented on
	 * GET_VIDEO_MORE_DATA_FAILURE, so a failed page number is used again on the next request.
	 */
	private int mPager;
	private String mCurrCatId;
	private ArrayList<Fragment> fragmentsList;
	private String mUrl;
	private String url;
	private RelativeLayout mRelativeLayout;
	
	/** Used when the system restores the page; onCreate reads the url from the arguments. */
	public VideoListFragment() {
	}

	/**
	 * Stores the url both in mUrl and in the arguments bundle; onCreate overwrites mUrl from the
	 * bundle, so the bundle is the value that counts.
	 */
	public VideoListFragment(String url) {
		mUrl=url;
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}
	

	/**
	 * Starts the loading chain unless hasData is set. Without a main API model it requests the
	 * config first; GET_API_DATA_SUCCESS then calls getData again, which now finds the model and
	 * requests getVideoTwo. It needs mRequestManager, which onActivityCreated creates before
	 * onResume calls this.
	 */
	public void getData() {
		if (!hasData) {
			if (APIManager.getAPIManager().getMainAPIModel() == null) {
				this.getConfig();
			} else {
				mRequestManager.getVideoTwo(mUrl);
			}
		}

	}
	
	private void getVideoList(String tag) {
		mRequestManager.getVideoList(mUrl, false);
	}
	
	private void getDataMore(String tag) {
		url="";
		// With mPager at 1, the pre-increment makes it 2 and s ends in "&page=2"; the full url is
		// the video list base url followed by s.
		String s=tag+"&page="+(++mPager);
		url=APIManager.getAPIManager().getVideoList().getUrl()+s;
		mRequestManager.getVideoListMore(url, true);
	}

	private void getConfig() {
		mRequestManager.getConfigAPI();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for inflating the loading footer, building the adapter and RequestManager in
		// onActivityCreated, and starting the detail activities.
		mContext=activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mUrl read here is the address later passed to getVideoTwo and getVideoList.
		mUrl = getArguments().getString("url");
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
		// Each resume retries getData while hasData is false; getData checks the same flag again
		// itself.
		if (!hasData) {
			this.getData();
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
		View Videos = inflater.inflate(R.layout.fragment_videolist, container, false);
		// Only the two views are looked up here; listeners, adapter and RequestManager are wired
		// in onActivityCreated, which runs after this.
		intiview(Videos);
		return Videos;
	}

	public void intiview(View v) {
		mPullToRefreshView = (PullToRefreshView_test) v.findViewById(R.id.refresh_root_videolist);
		mListView = (ListView) v.findViewById(R.id.videolist__listview);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Debug.i("onActivityCreated");
		 // The footer layout is inflated with no parent and only its text view is kept; textload
		 // is shown by the WHAT message and hidden on a more-data failure.
		 loadingLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.listview_onscrolllistener, null);  
        textload = (TextView) loadingLayout.findViewById(R.id.pull_list_to_load_text); 
        textload.setVisibility(View.GONE);
		mPullToRefreshView.setXiabiao(1);
		// Both refresh callbacks below only close their indicator, so pulling the header or footer
		// does not request data.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		// The adapter holds mList_R itself, so the handler's clear and addAll on mList_R change
		// what the list shows once notifyDataSetChanged is called.
		mVideolListBaseAdater = new VideolListBaseAdater(mList_R, mContext);
		mListView.setAdapter(mVideolListBaseAdater);
        mListView.setOnScrollListener(this);
		// This fragment is the NotifyListener, so every request result comes back through
		// onNotify.
		mRequestManager = new RequestManager(mContext, this);
	}

	/* ===================Handler刷新UI=========================== */
	final public int WHAT = 102;
	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that constructs the fragment; list and view updates happen here.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_API_DATA_SUCCESS:
				getData();
				break;
			case GET_API_DATA_FAILURE:
				hasData = false;
				break;
			// The list is emptied before the new request, so rows from an earlier load are dropped
			// and GET_VIDEO_LIST_SUCCESS appends to an empty list.
			case GET_VIDEO_TWO_SUCCESS:
				mList_R.clear();
				getVideoList("s");
				break;
			case GET_VIDEO_LIST_SUCCESS:
				// A null payload leaves the list, dataLoaded and the refresh header unchanged.
				if (msg.obj != null) {
					dataLoaded = true;
					@SuppressWarnings("unchecked")
					List<VideoList_Model> list_r = (List<VideoList_Model>) msg.obj;
					mList_R.addAll(list_r);
					mVideolListBaseAdater.notifyDataSetChanged();
					mPullToRefreshView.onHeaderRefreshComplete();
				}
				break;
			case GET_VIDEO_LIST_FAILURE:
				dataLoaded = false;
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case GET_VIDEO_MORE_DATA_SUCCESS:
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<VideoList_Model> list_r = (List<VideoList_Model>) msg.obj;
					mList_R.addAll(list_r);
					mVideolListBaseAdater.notifyDataSetChanged();
					mPullToRefreshView.onHeaderRefreshComplete();
				}
				break;
			case GET_VIDEO_MORE_DATA_FAILURE:
				// Undoes the increment made when the page url was built, so the same page number
				// is requested next time.
				mPager--;
				textload.setVisibility(View.GONE);
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			// Posted from onScrollStateChanged when scrolling stops on the last row; here it only
			// shows the loading text.
			case WHAT:
				textload.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	/* ===================联网结果监听=========================== */
	@Override
	public void onNotify(int type, Object tag) {
		// Each handled result code is re-posted to mHandler, and codes not listed are dropped. The
		// video results carry tag as msg.obj; the two config results and GET_VIDEO_TWO_FAILURE are
		// posted without a payload.
		Message message = new Message();
		switch (type) {
		case GET_API_DATA_SUCCESS:
			mHandler.sendEmptyMessage(type);
			break;
		case GET_API_DATA_FAILURE:
			mHandler.sendEmptyMessage(type);
			break;
		case GET_VIDEO_TWO_SUCCESS:
			message.what = type;
			message.obj = tag;
			mHandler.sendMessage(message);
			break;
		case GET_VIDEO_TWO_FAILURE:
			mHandler.sendEmptyMessage(type);
			break;
		case GET_VIDEO_LIST_SUCCESS:
			message.what = type;
			message.obj = tag;
			mHandler.sendMessage(message);
			break;
		case GET_VIDEO_LIST_FAILURE:
			message.what = type;
			message.obj = tag;
			mHandler.sendMessage(message);
			break;
		case GET_VIDEO_MORE_DATA_SUCCESS:
			message.what = type;
			message.obj = tag;
			mHandler.sendMessage(message);
			break;
		case GET_VIDEO_MORE_DATA_FAILURE:
			message.what = type;
			message.obj = tag;
			mHandler.sendMessage(message);
			break;
		}
	}

	/**
	 * Adapter over mList_R; each row is one VideoListView filled by setRecommendR and opening
	 * details on click.
	 */
	class VideolListBaseAdater extends BaseAdapter {

		private List<VideoList_Model> list_r;
		private Context context;

		public VideolListBaseAdater(List<VideoList_Model> list_r, Context context) {
			this.list_r = list_r;
			this.context = context;
		}

		@Override
		public int getCount() {
			// Both branches yield the list size, so an empty list gives 0.
			return list_r.size() != 0 ? list_r.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for an empty list; otherwise position must lie inside the list.
			return list_r == null || list_r.size() == 0 ? null : list_r.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated and its holder stored as the tag only when
			// convertView is null, otherwise the holder is read back from the tag.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_specicailist, null);
				viewHolder = new ViewHolder();
				viewHolder.specicalListView = (VideoListView) convertView.findViewById(R.id.spcicallist_apapter);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final VideoList_Model rrm = list_r.get(position);
			if (rrm != null) {
				viewHolder.specicalListView.setRecommendR(rrm);
				// A new listener is set on every bind, so a recycled row opens the item now at its
				// position rather than the one it showed before.
				viewHolder.specicalListView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						onVideoDetailsActivity(rrm);
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			VideoListView specicalListView;
		}
	}

	/**
	 * A non-null, non-empty program id other than "0" opens VipVideoDetailsActivity; null, "" or
	 * "0" opens VideoDetailsActivity. Either way the model travels under "model".
	 */
	public void onVideoDetailsActivity(VideoList_Model rrm) {
		if(rrm!=null){
			Intent intent = new Intent();
			String programId = rrm.getProgramId();
			if(programId!=null&&!TextUtils.isEmpty(programId)&&!TextUtils.equals(programId, "0")){
				//VIP
				intent.setClass(mContext, VipVideoDetailsActivity.class);
			}else{
				intent.setClass(mContext, VideoDetailsActivity.class);
			}
			intent.putExtra("model", rrm);
			// nextInt(4) gives 0 to 3, so "xinji" is 1 to 4.
			int mun = 1 + new Random().nextInt(4);
			intent.putExtra("xinji", mun);
			startActivity(intent);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView_test view) {
		// Closes the footer indicator at once without requesting data.
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView_test view) {
		mPullToRefreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastIndex is the last item's position, e.g. 10 items give lastIndex 9. The message is
		// posted only when scrolling stops with visibleLastIndex at that value.
		int lastIndex = mVideolListBaseAdater.getCount() -1; //数据集最后一项的索引  

	    // Fires only when scrolling has stopped and the last visible row is the last item; an
	    // empty list gives lastIndex -1.
	    if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex){  
	    	// The message is sent from a new thread, but mHandler delivers it on its own looper,
	    	// so the WHAT case may touch views.
	    	new Thread(){
	    		public void run() {
	    			Message message=new Message();
	    			message.what=WHAT;
	    			mHandler.sendMessage(message);
	    		};
	    	}.start();  
	    } 
	}

	  @Override  
	  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {  
	    this.visibleItemCount = visibleItemCount;  
	    // With firstVisibleItem 3 and visibleItemCount 7, rows 3 to 9 are on screen and
	    // visibleLastIndex becomes 9.
	    visibleLastIndex = firstVisibleItem + visibleItemCount - 1;  
	  } 
	 
}
