/*
 * Shows a pull-to-refresh grid of video models fetched from one URL, and opens a detail screen
 * when a cell is tapped. The URL is kept in the fragment arguments and read back in onCreate.
 * onActivityCreated builds the adapter and the RequestManager, and onResume uses that manager to
 * start the first fetch. RequestManager reports results through onNotify, which forwards them to
 * mHandler, and only the handler changes mList_R and the grid. The adapter holds the same mList_R
 * instance, so clearing or appending to it and then calling notifyDataSetChanged redraws the grid.
 */
package com.ralrorix.mklefan.special;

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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorix.mklefan.R;
import com.ralrorix.mklefan.adapter.MyFragmentPagerAdapter;
import com.ralrorix.mklefan.adapter.PagerSlidingTabStrip;
import com.ralrorix.mklefan.adapter.PullToRefreshView_test;
import com.ralrorix.mklefan.listener.NotifyListener;
import com.ralrorix.mklefan.manager.APIManager;
import com.ralrorix.mklefan.manager.RequestManager;
import com.ralrorix.mklefan.model.ImageViewTextTwo_Model;
import com.ralrorix.mklefan.model.ImageViewText_Model;
import com.ralrorix.mklefan.model.VideoList_Model;
import com.ralrorix.mklefan.utils.Debug;
import com.ralrorix.mklefan.video.VideoDetailsActivity;
import com.ralrorix.mklefan.video.VipVideoDetailsActivity;
import com.ralrorix.mklefan.view.VideoListGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Listens for header and footer pulls on the refresh view, for RequestManager results through
 * NotifyListener, and for grid scrolling to detect when the last item is visible.
 */
public class SpecialListFragment extends Fragment implements PullToRefreshView_test.OnHeaderRefreshListener,PullToRefreshView_test.OnFooterRefreshListener,NotifyListener,AbsListView.OnScrollListener {
	public String U="&type=video";
	private boolean hasData=false;
	/**
	 * Message code for the scroll-to-end hint; it shares mHandler's switch with the NotifyListener
	 * codes, so its value must differ from theirs.
	 */
	public final int WHAT=102;
	private boolean dataLoaded; //下拉刷新
	private List<ImageViewText_Model> cat_list;
	private List<String> mTitles = new ArrayList<String>();
	private List<String> mCatIds = new ArrayList<String>();
	private ViewPager mViewPager;
	private String mCurrCatId;
	private PagerSlidingTabStrip pst;
	private ArrayList<Fragment> fragmentsList;
	private MyFragmentPagerAdapter mAdapter;
	private List<ImageViewTextTwo_Model> mTagList = new ArrayList<ImageViewTextTwo_Model>(); // 标签页的导航数组
	/**
	 * Page counter for paged loads: getDataMore increments it before each request and the failure
	 * case rolls it back.
	 */
	private int mPager;
	private String mUrl;
	private List<VideoList_Model> mList_R=new ArrayList<VideoList_Model>();// 视频数据模型
	private PullToRefreshView_test mPullToRefreshView; // 上下拉刷新view
	private GridView mListView; // 视频显示
	private RequestManager mRequestManager; // 网络连接管理
	private TextView mTextView;
	private VideoTwoViewBaseAdapter mVideolListBaseAdater;
	private RelativeLayout mRelativeLayout;
	private RelativeLayout loadingLayout;
	private TextView textload; //下拉加载更多视频的文字提示
	private String url;

	

	/** Used when the system restores the page; onCreate reads the url from the arguments. */
	public SpecialListFragment() {
	}

	/**
	 * Puts the URL under the "url" key that onCreate reads, so a copy rebuilt through the
	 * no-argument constructor gets the same URL.
	 */
	public SpecialListFragment(String url){
		this.mUrl=url;
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}
	private Context mContext;
	public void getData() {
		if(!hasData){
			getVideoList(mUrl);
		}
	}
	
	
	private void getVideoList(String tag){
		mRequestManager.getVideoList(mUrl,false);
	}
	
	private void getDataMore(String tag){
		url="";
		// Example: with the tag "&type=video" and mPager at 0, the suffix becomes
		// "&type=video&page=1", which is appended to the base video-list URL from APIManager.
		tag=tag+"&page="+(++mPager);
		url=APIManager.getAPIManager().getVideoList().getUrl()+tag;
		mRequestManager.getVideoListMore(url, true);
	}
	
	
	private void getConfig(){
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
		// Expects arguments containing "url"; getArguments() returns null for a fragment that was
		// never given any.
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
		// mRequestManager is created in onActivityCreated, which the fragment lifecycle runs
		// before onResume, so the request here has a manager to go through.
		if(!hasData){
			getData();
		}
	}


	@Override
	public void onPause() {
		super.onPause();		
		Debug.i("视频页-onPause");
		
		
	};

	@Override
	public void onStop() {
		super.onStop();
		Debug.i("视频页-onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Debug.i("视频页-onDestroyView");
	};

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Debug.i("onCreateView");
		View Videos = inflater.inflate(R.layout.fragment_speciallist, container, false);
		intiview(Videos);
		return Videos;
	}
	
	
	public void intiview(View v) {
		mPullToRefreshView = (PullToRefreshView_test)v.findViewById(R.id.refresh_root_videolist);
		mListView = (GridView) v.findViewById(R.id.video_gridview);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Debug.i("onActivityCreated");
		loadingLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.listview_onscrolllistener, null);
		textload=(TextView) loadingLayout.findViewById(R.id.pull_list_to_load_text);
		textload.setVisibility(View.GONE);
		mPullToRefreshView.setXiabiao(1);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		mVideolListBaseAdater = new VideoTwoViewBaseAdapter(mList_R, mContext);
		mListView.setAdapter(mVideolListBaseAdater);
		mListView.setOnScrollListener(this);
		// The manager reports back through this fragment's onNotify, so it has to exist before
		// getData is called.
		mRequestManager = new RequestManager(mContext, this);
		
	}

	
	
	private int visibleLastIndex = 0;   
	private int visibleItemCount;       // 当前窗口可见项总数
	
	@Override
	public void onNotify(int type, Object tag) {
		 // The four video-list results carry their payload in message.obj, while the two
		 // API-config results send only the code.
		 Message message = new Message();
		switch (type) {
		case GET_API_DATA_SUCCESS:
			mHandler.sendEmptyMessage(type);
			break;
			
		case GET_API_DATA_FAILURE:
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
			
		default:
			break;
		}
	}
	
	/**
	 * A Handler built with no Looper argument posts to the looper of the thread that created the
	 * fragment, so the list and view updates below run there and not on the thread that called
	 * onNotify.
	 */
	Handler mHandler = new Handler(){
	        public void handleMessage(Message msg) { 
	        	switch (msg.what) {

				case GET_API_DATA_SUCCESS:
					 getData();
					break;
				case GET_VIDEO_LIST_SUCCESS:   //下拉刷新
					if (msg.obj != null) {
						dataLoaded=true;
						// Clears and refills the adapter's own list object instead of replacing
						// it, since the adapter keeps that reference.
						mList_R.clear();
						List<VideoList_Model> list_r= (List<VideoList_Model>) msg.obj;
						mList_R.addAll(list_r);
						mVideolListBaseAdater.notifyDataSetChanged();
						mPullToRefreshView.onHeaderRefreshComplete();
					}
					break;
				case GET_VIDEO_MORE_DATA_SUCCESS:  //上拉加载
					if (msg.obj != null) {
						List<VideoList_Model> list_r= (List<VideoList_Model>) msg.obj;
						// Appends the new page after the current items without clearing them.
						mList_R.addAll(list_r);
						mVideolListBaseAdater.notifyDataSetChanged();
						mPullToRefreshView.onHeaderRefreshComplete();
					}
					
					break;
					
				case WHAT:
					// 滚动到底部时显示加载提示
					textload.setVisibility(View.VISIBLE);
					break;
					
				case GET_VIDEO_MORE_DATA_FAILURE:
					// Undoes the ++mPager from getDataMore so the same page is asked for again.
					// Example: 2 becomes 3 for the request, and after the failure it goes back to
					// 2.
					mPager--;
					textload.setVisibility(View.GONE);
					mPullToRefreshView.onHeaderRefreshComplete();
					break;
				case GET_VIDEO_LIST_FAILURE:
					// Records that the list did not load, and the refresh indicator is closed the
					// same way as on success.
					dataLoaded=false;
					mPullToRefreshView.onHeaderRefreshComplete();
					break;
				case GET_API_DATA_FAILURE:
					hasData=false;
					break;
				default:
					break;
				 }
			}
	  };
			
	// 点击后的响应
		public void onVideoDetailsActivity(VideoList_Model rrm) {
			if (rrm!=null) {
				Intent intent = new Intent();
				String programId = rrm.getProgramId();
				// Any non-empty programId other than "0" opens VipVideoDetailsActivity. For
				// example "57" goes to the VIP screen, while "0", "" or null goes to
				// VideoDetailsActivity.
				if (programId!=null && !TextUtils.isEmpty(programId) && !TextUtils.equals(programId, "0")) {
					intent.setClass(mContext, VipVideoDetailsActivity.class);
				}else {
					intent.setClass(mContext, VideoDetailsActivity.class);
				}
				
				intent.putExtra("model", rrm);
				// nextInt(4) returns 0 to 3, so mun is between 1 and 4.
				int mun = new Random().nextInt(4) + 1;
				intent.putExtra("xinji", mun);
				startActivity(intent);
			}
		}

		
		// 上拉加载更多 及监听
		@Override
		public void onFooterRefresh(PullToRefreshView_test view) {
			// Ends the footer animation at once and sends no request.
			mPullToRefreshView.onFooterRefreshComplete();
		}
		//下拉刷新
		@Override
		public void onHeaderRefresh(PullToRefreshView_test view) {
			// Ends the header animation at once and does not reload the list.
			mPullToRefreshView.onHeaderRefreshComplete();
		}
	
	/**
	 * 上拉加载数据
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastIndex = mVideolListBaseAdater.getCount() - 1;    //数据集最后一项的索引 
		// Shows the loading hint only when idle with the last item visible. Example: with 10
		// items, first visible 2 and 8 visible, visibleLastIndex is 2 + 8 - 1 = 9, which matches.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
			//如果是自动加载,可以在这里放置异步加载数据的代码
			
			new Thread(){
				// The message goes through mHandler, so the hint text is changed on the handler's
				// thread and not on this worker thread.
				public void run(){
					Message message = new Message();
					message.what=WHAT;
					mHandler.sendMessage(message);
				}
			}.start();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Records the last visible index for onScrollStateChanged to compare with the adapter's
		// last index when scrolling stops.
		this.visibleItemCount = visibleItemCount;   
		// visibleLastIndex表示可见列表中的最后一个项目的索引
		this.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}
	
	
	

	/////////////////////////////////////////////
	
	//显示视频总表
	class VideoTwoViewBaseAdapter extends BaseAdapter{
		private List<VideoList_Model> listv;
		private Context context;

		
		public VideoTwoViewBaseAdapter(List<VideoList_Model> listv, Context context) {
			super();
			this.listv = listv;
			this.context = context;
		}

		@Override
		public int getCount() {
			// Both branches return the list size, so an empty list gives 0.
			return (listv.size()!= 0? listv.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			return ((listv.size()== 0 && listv==null) ? null : listv.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new cell is inflated only when there is no view to recycle. The holder caches the
			// VideoListGridView lookup in the view's tag, and recycled views read it back from
			// there.
			if (convertView == null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_video_gridview, null);
				viewHolder = new ViewHolder();
				viewHolder.gridView = (VideoListGridView) convertView.findViewById(R.id.video_gridview);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder)convertView.getTag();
			}
			final VideoList_Model vm = listv.get(position);
			if (vm==null) {
				convertView=null;
			}else {
				viewHolder.gridView.setVideoModel(vm);
				// The listener is set again on every bind, so a recycled cell opens the model for
				// its current position and not the one it was first made for.
				viewHolder.gridView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onVideoDetailsActivity(vm);
					}
				});
			}
			
			
			return convertView;
		}
		
		/**
		 * Holds the cell's VideoListGridView so findViewById runs only when the cell is first
		 * inflated.
		 */
		class ViewHolder{
			VideoListGridView gridView;
			
		}
		
	}
	
}
