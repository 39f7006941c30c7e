/*
 * Shows the video list for one category, named by the "mId" and "Title" extras, under a title bar
 * that reloads or closes the screen. getData requests page 1 and getDataMore the next page, both
 * from APIManager's video list url plus the catid and tag query held in U. RequestManager reports
 * back through onNotify, which re-posts each result to mHandler. The handler replaces mList_R on a
 * first-page success, appends on a later-page success and rolls mPager back on a later-page
 * failure. Stopping on the last row, or pulling the header or footer, requests the next page.
 */
package com.ralrorix.mklefan.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrorix.mklefan.R;
import com.ralrorix.mklefan.adapter.PullToRefreshView_test;
import com.ralrorix.mklefan.adapter.PullToRefreshView_test.OnFooterRefreshListener;
import com.ralrorix.mklefan.adapter.PullToRefreshView_test.OnHeaderRefreshListener;
import com.ralrorix.mklefan.listener.NotifyListener;
import com.ralrorix.mklefan.manager.APIManager;
import com.ralrorix.mklefan.manager.RequestManager;
import com.ralrorix.mklefan.model.VideoList_Model;
import com.ralrorix.mklefan.utils.Debug;
import com.ralrorix.mklefan.view.VideoListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoListViewActivity extends Activity implements OnHeaderRefreshListener, OnFooterRefreshListener, NotifyListener, OnScrollListener, OnClickListener {

	private PullToRefreshView_test mPullToRefreshView;
	private ListView mListView;
	private VideolListBaseAdater mVideolListBaseAdater;
	private RequestManager mRequestManager;
	private RelativeLayout loadingLayout;
	private TextView textload,mTextView;
	private boolean dataLoaded;
	private String mId;
	private Button mBtn;
	private Animation mAnimation;
	private String title,U;
	private List<VideoList_Model> mList_R = new ArrayList<VideoList_Model>();;
	/**
	 * Last on-screen row position, set in onScroll and compared with the adapter's last index when
	 * scrolling stops.
	 */
	private int visibleLastIndex = 0; 
	private int visibleItemCount = 0; 
	/**
	 * Current page number; getData sets it to 1, getDataMore increments it before use and a
	 * more-data failure decrements it.
	 */
	private int mPager;
	private String url;
	private RelativeLayout mRelativeLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.i("onCreate");
		setContentView(R.layout.activity_videolist);
		intiview();
	    // The starting intent must carry extras holding "mId" and "Title", since getExtras() is
	    // dereferenced directly.
	    mId=this.getIntent().getExtras().getString("mId");
	    title=this.getIntent().getExtras().getString("Title");
		// With mId "7" and title "a b", U becomes "&catid=7&tag=a%20b"; Uri.encode escapes the
		// title so spaces or "&" in it cannot break the query.
		U="&catid="+mId+"&tag="+Uri.encode(title);
		mPullToRefreshView.setXiabiao(1);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		// The adapter holds mList_R itself, so handler changes to mList_R show after
		// notifyDataSetChanged.
		mVideolListBaseAdater = new VideolListBaseAdater(mList_R, this);
		mListView.setAdapter(mVideolListBaseAdater);
        mListView.setOnScrollListener(this);
		mRequestManager = new RequestManager(this, this);
		mTextView.setText(title);
		mBtn.setOnClickListener(this);
		mRelativeLayout.setOnClickListener(this);
		// The refresh button and the title text both reload, while the surrounding layout closes
		// the screen; onClick tells them apart.
		mTextView.setOnClickListener(this);
	}

	
	public void intiview() {
		View view=findViewById(R.id.videolist_activity_tuichu);
		mPullToRefreshView = (PullToRefreshView_test) findViewById(R.id.refresh_root_videolist);
		mListView = (ListView) findViewById(R.id.videolist__listview);
		// The title-bar views are looked up inside the included view rather than from the activity
		// root.
		mTextView=(TextView)view.findViewById(R.id.tuichu_btn_textview);
		mBtn=(Button)view.findViewById(R.id.tuichu_btn_refresh);
		mRelativeLayout=(RelativeLayout)view.findViewById(R.id.tuichu_btn_relativeLayout);
		loadingLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.listview_onscrolllistener, null);  
        textload = (TextView) loadingLayout.findViewById(R.id.pull_list_to_load_text); 
        textload.setVisibility(View.GONE);
	}


	private void getData() {
		url="";
		mPager=1;
		// Restarts at page 1, giving base url + U + "&page=1"; the success case then replaces the
		// list rather than appending.
		url=APIManager.getAPIManager().getVideoList().getUrl()+U+"&page="+mPager;
		mRequestManager.getVideoList(url, false);
	}
	
	private void getDataMore() {
		url="";
		// With mPager at 1 this requests page 2 and leaves mPager at 2; a failure message sets it
		// back to 1.
		url=APIManager.getAPIManager().getVideoList().getUrl()+U+"&page="+(++mPager);
		mRequestManager.getVideoListMore(url, true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Debug.i("onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Debug.i("onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Debug.i("onResume");
		// dataLoaded turns true after the first page arrives (27) and false on failure (28), so
		// resuming reloads only until a first page has loaded.
		if (!dataLoaded) {
			this.getData();
	    }
	}

	@Override
	protected void onPause() {
		super.onPause();
		Debug.i("onPause");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Debug.i("onStop");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Debug.i("onDestroy");
	}

	/* ===================Handler刷新UI=========================== */
	final public static int WHAT = 102;
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_VIDEO_LIST_SUCCESS:
				if (msg.obj != null) {
					dataLoaded=true;
					// Cleared before adding, so reloading page 1 replaces the rows instead of
					// duplicating them.
					mList_R.clear();
					@SuppressWarnings("unchecked")
					List<VideoList_Model> list_r=(List<VideoList_Model>)msg.obj;
					mList_R.addAll(list_r);
					mVideolListBaseAdater.notifyDataSetChanged();
					mPullToRefreshView.onHeaderRefreshComplete();
				}
				// Outside the null check, so the refresh button stops spinning on every first-page
				// success, payload or not.
				stopAnimation();
				break;
			case GET_VIDEO_LIST_FAILURE:
				dataLoaded=false;
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case GET_VIDEO_MORE_DATA_SUCCESS:
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<VideoList_Model> list_r=(List<VideoList_Model>)msg.obj;
					mList_R.addAll(list_r);
					mVideolListBaseAdater.notifyDataSetChanged();
					mPullToRefreshView.onHeaderRefreshComplete();
				}
				break;
			case GET_VIDEO_MORE_DATA_FAILURE:
				// Rolls back the increment from getDataMore so the failed page is requested again.
				mPager--;
				textload.setVisibility(View.GONE);
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			// Posted by onScrollStateChanged when scrolling stops on the last row: requests the
			// next page and shows the loading text.
			case WHAT:
				getDataMore();
				textload.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	/* ===================联网结果监听=========================== */
	@Override
	public void onNotify(int type, Object tag) {
		 // Each handled result is re-posted to mHandler with tag as msg.obj; other result codes
		 // are ignored.
		 Message message=new Message();
		switch (type) {
		case GET_VIDEO_LIST_SUCCESS:
			message.what=type;
			message.obj=tag;
			// Delivered two seconds from now.
			mHandler.sendMessageDelayed(message, 2000);
			break;
		case GET_VIDEO_LIST_FAILURE:
			message.what=type;
			message.obj=tag;
			mHandler.sendMessage(message);
			break;
		case GET_VIDEO_MORE_DATA_SUCCESS:
			message.what=type;
			message.obj=tag;
			mHandler.sendMessage(message);
			break;
		case GET_VIDEO_MORE_DATA_FAILURE:
			message.what=type;
			message.obj=tag;
			mHandler.sendMessage(message);
			break;
		}
	}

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
			return list_r == null || list_r.size() == 0 ? null : list_r.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A view and its holder are created only when nothing is recycled; otherwise the
			// holder comes back from the tag.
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
				// Rebinding the listener on each call keeps recycled rows pointing at their
				// current item.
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
	 * Opens VideoDetailsActivity with the model under "model" and a "xinji" value of 1 to 4, since
	 * nextInt(4) gives 0 to 3.
	 */
	public void onVideoDetailsActivity(VideoList_Model rrm) {
		if(rrm!=null){
			Intent intent = new Intent();
			intent.setClass(VideoListViewActivity.this, VideoDetailsActivity.class);
			intent.putExtra("model", rrm);
			int mun = 1 + new Random().nextInt(4);
			intent.putExtra("xinji", mun);
			startActivity(intent);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView_test view) {
		// Requests the next page, then closes the footer indicator at once rather than waiting for
		// the result.
		getDataMore();
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView_test view) {
		// A header pull also fetches the next page rather than page 1, so results are appended.
		getDataMore();
		mPullToRefreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastIndex is the last item's position; with 10 items the next page is requested only
		// when scrolling stops with visibleLastIndex at 9.
		int lastIndex = mVideolListBaseAdater.getCount() -1; //数据集最后一项的索引  

	    if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex){  
	    	// Sent from a new thread, but handled on mHandler's looper, where getDataMore and the
	    	// view change run.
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
	    // With firstVisibleItem 3 and visibleItemCount 7, visibleLastIndex becomes 9.
	    visibleLastIndex = firstVisibleItem + visibleItemCount - 1;  
	  } 
	
	  
	  
	  //	 开始动画加载
		public void startAnimation() {
			// Spins the refresh button with the tou_refresh animation and reloads page 1; the
			// GET_VIDEO_LIST_SUCCESS case clears the animation through stopAnimation.
			mAnimation = AnimationUtils.loadAnimation(this, R.anim.tou_refresh);
			mAnimation.setRepeatMode(Animation.RESTART);
			mBtn.startAnimation(mAnimation);
			Toast.makeText(this, "正在加载...", Toast.LENGTH_SHORT).show();
			getData();
		}

	@Override
	public void onClick(View v) {
		// Views are matched by id, not by reference, so the three title-bar views need distinct
		// ids.
		if(mRelativeLayout.getId()==v.getId()){
			finish();
		}else if(mBtn.getId()==v.getId()||mTextView.getId()==v.getId()){
			startAnimation();
		}
	}
	
	// 停止动画
	public void stopAnimation() {
		// Called from the first-page success case to stop the spin started by startAnimation.
		mBtn.clearAnimation();
	}
	 
}
