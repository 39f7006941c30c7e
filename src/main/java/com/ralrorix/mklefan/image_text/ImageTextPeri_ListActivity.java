/*
 * Shows one category's items as a paged list. The category id and title come from the launching
 * intent, and each page is fetched through RequestManager with a URL built from the content-list
 * base URL, those parameters and a page number. Results come back through onNotify, which forwards
 * them as messages to mHandler, so every change to mListRCM and the adapter happens in
 * handleMessage. A first-page result replaces the list and a later-page result is appended; the
 * adapter reads the same mListRCM instance. Paging is driven by scrolling to the last row or by
 * the footer pull, and the title-bar button reloads from page 1.
 */
package com.ralrorix.mklefan.image_text;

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
import com.ralrorix.mklefan.model.ImageViewTextList_Model;
import com.ralrorix.mklefan.utils.Debug;
import com.ralrorix.mklefan.view.ImageTextPeri_ListView;

import java.util.ArrayList;
import java.util.List;

public class ImageTextPeri_ListActivity extends Activity implements NotifyListener, OnHeaderRefreshListener, OnFooterRefreshListener,OnScrollListener, OnClickListener{

	private PullToRefreshView_test mPullToRefreshView;
	private ListView mListView;
	private Button mBtn;
	private Animation mAnimation;
	private TextView mTextView;
	private RelativeLayout mRelativeLayout;
	private RequestManager mRequestManager;
	/**
	 * Set once a first page has been shown and cleared when one fails; onResume only requests page
	 * 1 while it is false, so returning to this screen keeps the loaded list.
	 */
	private boolean hasLoaded;
	/**
	 * Position of the last row on screen, updated by onScroll and compared with the adapter's last
	 * index in onScrollStateChanged.
	 */
	private int visibleLastIndex = 0; 
	private int visibleItemCount = 0;  
	private ImageTextPeriBaseAdapter mImageTextPeriBaseAdapter;
	/**
	 * Backing list shared by reference with the adapter, so the handler only has to mutate it and
	 * call notifyDataSetChanged.
	 */
	List<ImageViewTextList_Model> mListRCM = new ArrayList<ImageViewTextList_Model>();
	private TextView textload;
	private String urlParams;
	/** 分类id*/
	private String mId;
	private String title;
	/**
	 * Page number of the most recent request: getData resets it to 1, getDataMore increments it
	 * before building the URL, and a more-data failure steps it back.
	 */
	private int mPager;
	private String url;
	/**
	 * Message code posted from onScrollStateChanged to ask mHandler for the next page.
	 */
	private static final int WHAT = 103;
	private RelativeLayout loadingLayout;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.i("onCreate");
		setContentView(R.layout.activity_imagetext_perilist);
		intiview();
		// Built after intiview because mId and title are read there; Uri.encode turns spaces and
		// non-ASCII characters into escapes, e.g. a title "A B" becomes "A%20B" in the query.
		urlParams = "&catid="+mId +"&tag="+Uri.encode(title);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		mPullToRefreshView.setXiabiao(3);
		mImageTextPeriBaseAdapter = new ImageTextPeriBaseAdapter(mListRCM, this);
		mListView.setAdapter(mImageTextPeriBaseAdapter);
		mListView.setOnScrollListener(this);
		// The activity is both the context and the NotifyListener, so request results arrive in
		// onNotify.
		mRequestManager = new RequestManager(ImageTextPeri_ListActivity.this, ImageTextPeri_ListActivity.this);
		mTextView.setText(""+title);
		mBtn.setOnClickListener(this);
		mRelativeLayout.setOnClickListener(this);
		mTextView.setOnClickListener(this);
	}
	public void intiview(){
		mPullToRefreshView 	= (PullToRefreshView_test)findViewById(R.id.refresh_root_imagetext_perilist);
		mListView 			= (ListView)findViewById(R.id.imagetext_perilist_listview);
		View view 			= findViewById(R.id.imagetext_perilist_tuichu);
		mTextView			= (TextView)view.findViewById(R.id.tuichu_btn_textview);
		mBtn 				= (Button)view.findViewById(R.id.tuichu_btn_refresh);
		mRelativeLayout		= (RelativeLayout)view.findViewById(R.id.tuichu_btn_relativeLayout);
		
		loadingLayout 		= (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.listview_onscrolllistener, null);
		textload 			= (TextView)loadingLayout.findViewById(R.id.pull_list_to_load_text);
		textload.setVisibility(View.GONE);
		
		// getExtras() must not be null. ImageTextTwoViewActivity.setOnImageTextListActivity puts
		// both "mId" and "Title".
		mId 				= this.getIntent().getExtras().getString("mId");
		title				= this.getIntent().getExtras().getString("Title");
	}
	/**
	 * Starts over at page 1, so the URL always ends with "&page=1" here.
	 */
	private void getData() {
		url = "";
		mPager = 1;
		url = APIManager.getAPIManager().getContentList().getUrl()+urlParams+"&page="+mPager;
		mRequestManager.getImageViewList(url,false);
	}
	private void getDataMore(){
		url ="";
		// Pre-increment: with mPager at 1 this requests page=2 and leaves mPager at 2.
		url = APIManager.getAPIManager().getContentList().getUrl()+urlParams+"&page="+ ++mPager;
		mRequestManager.getImageViewList(url,true);
	}
	protected void onStart() {
		super.onStart();
		Debug.i("onStart");
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		Debug.i("onRestart");
	} 
	protected void onResume() {
		super.onResume();
		Debug.i("onResume");
		// Loads only until a first page has succeeded; a failure clears hasLoaded, so the next
		// resume retries.
		if (!hasLoaded) {
		getData();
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
	
	/*网络请求数据监听器*/
	@Override
	public void onNotify(int type, Object tag) { 
		// Only types 31, 32, 41 and 42 are forwarded; every other type is dropped here.
		Message msg = new Message();  
		switch(type){ 
			// First-page results are delivered after a 2000 ms delay, while more-data results are
			// sent at once.
			case GET_IMAGEVIEWTEXT_LIST_SUCCESS:{
				msg.what = type;
				msg.obj =tag;
				mHandler.sendMessageDelayed(msg, 2000);
			}break;  	
			case GET_IMAGEVIEWTEXT_LIST_FAILURE:
			case GET_IMAGEVIEWTEXT_MORE_DATA_FAILURE:
				mHandler.sendEmptyMessage(type);
				break;
			case GET_IMAGEVIEWTEXT_MORE_DATA_SUCCESS:{
				msg.what = type;
				msg.obj = tag;
				mHandler.sendMessage(msg);
			}break;
		} 
	}
	/**
	 * Created as a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views even when the message was sent from another
	 * thread.
	 */
	Handler mHandler = new Handler(){  
        @Override
        public void handleMessage(Message msg) { 
        	switch(msg.what){ 	
        	case GET_IMAGEVIEWTEXT_LIST_SUCCESS:{
        			if (msg.obj != null) {  
        				// A null payload leaves hasLoaded and the list unchanged but still stops
        				// the button spin below.
        				hasLoaded = true;
        				mListRCM.clear();
        				List<ImageViewTextList_Model> listr = (List<ImageViewTextList_Model>)msg.obj;
        				mListRCM.addAll(listr);
        				mImageTextPeriBaseAdapter.notifyDataSetChanged();
        				mPullToRefreshView.onHeaderRefreshComplete();  
        			}
        			stopAnimation();
        		}break; 
        	case GET_IMAGEVIEWTEXT_LIST_FAILURE:{
        			 hasLoaded = false;
        			 mPullToRefreshView.onHeaderRefreshComplete();
        			 stopAnimation();
        		 }break;
        	case GET_IMAGEVIEWTEXT_MORE_DATA_SUCCESS:{
        			if (msg.obj != null) {
        				List<ImageViewTextList_Model> list_r = (List<ImageViewTextList_Model>)msg.obj;
        				mListRCM.addAll(list_r); 
        				mImageTextPeriBaseAdapter.notifyDataSetChanged();
        				mPullToRefreshView.onHeaderRefreshComplete();  
        			}
			}break;
        	case GET_IMAGEVIEWTEXT_MORE_DATA_FAILURE:{
        			// Undoes the increment from getDataMore, so the next attempt asks for the same
        			// page again.
        			mPager--;
            		textload.setVisibility(View.GONE);
            		mPullToRefreshView.onHeaderRefreshComplete();
				}break;
        	// Reaching the list end while idle lands here: the loading text is shown and the
        	// following page is requested.
        	case ImageTextPeri_ListActivity.WHAT:{
        			textload.setVisibility(View.VISIBLE);
        			getDataMore();
				}break;
		} 
    }
  }; 
	/**
	 * 查看单品详情
	 */
	public void setOnImageTextDetails(ImageViewTextList_Model rcm){
		Intent intent = new Intent();
		intent.setClass(this, ImageTextDetailsActicity.class);
		intent.putExtra("itd", rcm);
		startActivity(intent);
	}
	
	/*==============下拉刷新==================*/
	/**
	 * 上拉刷新
	 */
	public void onFooterRefresh(PullToRefreshView_test view) {
		// Requests the next page and ends the footer state at once; the rows themselves appear
		// later through mHandler.
		getDataMore();
		mPullToRefreshView.onFooterRefreshComplete();
	}
	public void onHeaderRefresh(PullToRefreshView_test view) {
		mPullToRefreshView.onHeaderRefreshComplete();
	}

/*==============下拉刷新==================*/
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastIndex is the last item's position, e.g. 9 for 10 items.
		int lastIndex = mImageTextPeriBaseAdapter.getCount()-1; //数据集最后一项的索引
        /**listView垂直滚动条到结尾*/
		// 如果是自动加载,可以在这里放置异步加载数据的代码
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			
			// The worker thread only posts WHAT, and the fetch starts from mHandler on the main
			// thread. With 10 rows and rows 4 to 9 on screen, visibleLastIndex 9 equals lastIndex
			// 9 and triggers it; for an empty list both are -1, so going idle also triggers it.
			new Thread() {
				public void run() {
					Message message = new Message();
					message.what = ImageTextPeri_ListActivity.WHAT;
					mHandler.sendMessage(message);
				}
			}.start();
		}
	}
	 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			this.visibleItemCount = visibleItemCount;
			// Index of the last visible row, e.g. first 4 and 6 visible gives 9.
			visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		}
	
	/*BaseAdapter*/
	class ImageTextPeriBaseAdapter extends BaseAdapter{
		
		/**
		 * Same list instance as mListRCM, not a copy.
		 */
		private List<ImageViewTextList_Model> listr;
		private Context context;

		public ImageTextPeriBaseAdapter(List<ImageViewTextList_Model> listr,
				Context context) {
			super();
			this.listr = listr;
			this.context = context;
		}

		public int getCount() {
			return (listr.size() != 0?listr.size():0);
		}

		public Object getItem(int position) {
			return (listr.size() == 0&&listr == null? null:listr.get(position));
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row and its ViewHolder from the tag, so findViewById runs only when a
		 * row is inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder ;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_imagetext_perilist, null);
				viewHolder = new ViewHolder();
				
				viewHolder.rcv = (ImageTextPeri_ListView)convertView.findViewById(R.id.imagetext_perilist_apapter);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			final ImageViewTextList_Model rcm = listr.get(position);
			if (rcm != null) {
				viewHolder.rcv.setRecommend_R_Model(rcm);
				// The listener is attached again on every bind, so a recycled row opens the model
				// now at this position.
				viewHolder.rcv.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						
						setOnImageTextDetails(rcm);
					}
				});
			}else{
				convertView = null;
			}
			return convertView;
		}
		
		class ViewHolder{
			ImageTextPeri_ListView  rcv;
		}
		
	}
	
	/**
	 * Restarts the refresh animation on the button, shows a loading toast and requests page 1
	 * again.
	 */
	public void startAnimation() { 
        mAnimation =AnimationUtils.loadAnimation(this, R.anim.tou_refresh);//动画
        mAnimation.setRepeatMode(Animation.RESTART);//保持动画重复 
        mBtn.startAnimation(mAnimation);
       	// Case 31 stops the spin once the first page arrives.
       	Toast.makeText(this, "正在加载...", Toast.LENGTH_SHORT).show();
       	getData();
    }
	
	public void stopAnimation() {
		mBtn.clearAnimation();
	}
	public void onClick(View v) {
		// Views are told apart by id: the back area closes the screen, while the refresh button or
		// the title text reloads from page 1.
		if (mRelativeLayout.getId() == v.getId()) {
			this.finish();
		}else if (mBtn.getId()== v.getId()||mTextView.getId() == v.getId()) {
			startAnimation();
		}
		
	}
}
