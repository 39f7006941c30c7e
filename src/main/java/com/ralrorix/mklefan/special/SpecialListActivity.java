/*
 * Lists the entries of one topic page by page, taking the topic id and title from the intent.
 * onResume loads page 1 through getData until dataLoaded is set, and RequestManager reports back
 * through onNotify, which reposts each result to mHandler. The handler replaces mList on a
 * first-page result and appends to it on a next-page result, and mList is the same list the
 * adapter draws. When scrolling comes to rest on the footer, or the header is pulled, getMoreData
 * advances mPager, and a failed page moves it back. A row tap opens SpecialDetailsActivity; the
 * refresh button or the title reload page 1, and the back layout closes the screen.
 */
package com.ralrorix.mklefan.special;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrorix.mklefan.R;
import com.ralrorix.mklefan.adapter.PullToRefreshView_test;
import com.ralrorix.mklefan.listener.NotifyListener;
import com.ralrorix.mklefan.manager.APIManager;
import com.ralrorix.mklefan.manager.RequestManager;
import com.ralrorix.mklefan.model.SpecicalListModel;
import com.ralrorix.mklefan.utils.Debug;
import com.ralrorix.mklefan.view.ImageTextPeri_ListView;

import java.util.ArrayList;
import java.util.List;

/*
 * 专题列表详情Activity 
 *
 */
public class SpecialListActivity  extends Activity implements NotifyListener,PullToRefreshView_test.OnHeaderRefreshListener,PullToRefreshView_test.OnFooterRefreshListener,AbsListView.OnScrollListener,View.OnClickListener  {
	
	/**
	 * Local message code for "load the next page", posted by the scroll listener and handled in
	 * mHandler next to the NotifyListener codes.
	 */
	public static final int WHAT = 101;
	
	private Context mContext;
	private String mId;
	private String mTitle;
	/**
	 * This same instance is handed to the adapter, so the handler changes it in place and then
	 * calls notifyDataSetChanged.
	 */
	private List<SpecicalListModel> mList = new ArrayList<SpecicalListModel>();
	private String url;
	private ListView mListView;
	private ListAdapater mAdapter;
	private RequestManager mRequestManager;
	private RelativeLayout loadingLayout;
	private PullToRefreshView_test mPullToRefreshView; 
	private TextView mTextView;
	private RelativeLayout mRelativeLayout;
	private Button mBtn;
	/**
	 * Number of the last page requested: getData resets it to 1, getMoreData raises it before each
	 * request, and a failed next page lowers it again.
	 */
	private int mPager;
	private TextView textload;
	private int visibleLastIndex = 0;
	private int visibleItemCount = 0; 
	private Animation mAnimation;
	/**
	 * Set on a first-page success and cleared on its failure; onResume requests page 1 again while
	 * it is false.
	 */
	private boolean dataLoaded;
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SPECIAL_LIST_SUCCESS:
				if (msg.obj!=null) {
					dataLoaded = true;
					// A first-page result replaces everything shown so far.
					mList.clear();
					List<SpecicalListModel> list_r	= (List<SpecicalListModel>)msg.obj;
					mList.addAll(list_r);
					mAdapter.notifyDataSetChanged();
					mPullToRefreshView.onHeaderRefreshComplete();
				}
				// The refresh animation is stopped even when the result was empty.
				stopAnimation();
				break;
			case GET_SPECIAL_LIST_FAILURE:
				dataLoaded = false;
				mPullToRefreshView.onHeaderRefreshComplete();
				textload.setVisibility(View.GONE);
				
				break;
			case WHAT:
				// Showing the footer text also stops onScrollStateChanged from queueing another
				// page until the result hides it.
				textload.setVisibility(View.VISIBLE);
				getMoreData();   //更多数据刷新
				break;
			case GET_SPECIAL_MORE_DATA_SUCCESS:
				if (msg.obj!=null) {
					List<SpecicalListModel> list_r	= (List<SpecicalListModel>)msg.obj;
					// A next-page result is appended after the rows already shown.
					mList.addAll(list_r);
					mAdapter.notifyDataSetChanged();
					mPullToRefreshView.onHeaderRefreshComplete();
				}
				textload.setVisibility(View.GONE);
		
				break;
				
			case GET_SPECIAL_MORE_DATA_FAILURE:
				mPullToRefreshView.onHeaderRefreshComplete();
				// If page 3 fails, mPager goes back to 2, so the next scroll asks for page 3
				// again.
				--mPager;   //没有数据  返回上一页的码数
				textload.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.i("onCreate");
		setContentView(R.layout.activity_specicallist);
		// Must be set before intiview, which inflates the footer with this context.
		mContext = SpecialListActivity.this;
		intiview();
		Bundle b = getIntent().getExtras();
		mId = b.getString("id");
		mTitle = b.getString("title");
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		
		mPullToRefreshView.setOnFooterRefreshListener(this);  
		
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		mPullToRefreshView.setXiabiao(2);
		// Built on mList, so every change the handler makes to the list shows once
		// notifyDataSetChanged is called.
		mAdapter = new ListAdapater(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);
		mRequestManager = new RequestManager(this,this);
		mTextView.setText(mTitle);
		mBtn.setOnClickListener(this);
		mRelativeLayout.setOnClickListener(this);
		mTextView.setOnClickListener(this);
	}
	
	
	public void intiview(){
		View view = findViewById(R.id.specicallist_activity_tuichu);
		mPullToRefreshView = (PullToRefreshView_test)findViewById(R.id.refresh_root_specical_list);
		mListView = (ListView)findViewById(R.id.activity_spcical_listview);
		mTextView = (TextView)view.findViewById(R.id.tuichu_btn_textview);
		mRelativeLayout = (RelativeLayout)view.findViewById(R.id.tuichu_btn_relativeLayout);
		mBtn = (Button)view.findViewById(R.id.tuichu_btn_refresh);
		// The footer holds the loading text; it starts hidden and is shown only while a next page
		// loads.
		loadingLayout = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.listview_onscrolllistener, null);
		textload = (TextView) loadingLayout.findViewById(R.id.pull_list_to_load_text);
		textload.setVisibility(View.GONE);
		// With the footer added, the list has one more item than the adapter, which
		// onScrollStateChanged relies on.
		mListView.addFooterView(loadingLayout);
	}
	/*
	 * 获取特定专题列表详情
	 */
	private void getData(){
		// Page 1 for topic 7 gives the base url + "&topicId=7&page=1&contentSize=10".
		mPager = 1;
		url = "";
		url = APIManager.getAPIManager().getSpecialList().getUrl();
		url = url + "&topicId=" + mId;
		url = url + "&page=" + mPager + "&contentSize=" + 10;
		mRequestManager.getSpcicalList(url,false);
	}
	/*
	 * 滚动时获取更多数据
	 */
	private void getMoreData(){
		url = "";
		url = APIManager.getAPIManager().getSpecialList().getUrl();   //获取专题列表Url
		url = url + "&topicId=" + mId; //获取哪个专题
		// Pre-increment: with mPager at 1 this requests page 2 and leaves mPager at 2.
		url = url + "&page=" + ++mPager + "&contentSize=" + 10;
		mRequestManager.getSpcicalListMore(url,true);
	}
	
	@Override
	protected void onStart() {
		Debug.i("onStart");
		super.onStart();
	}
	@Override
	protected void onResume() {
		Debug.i("onResume");
		super.onResume();
		
		if (!dataLoaded) {
			getData();
		}
	}
	@Override
	protected void onPause() {
		Debug.i("onPause");
		super.onPause();
	}
	@Override
	protected void onStop() {
		Debug.i("onStop");
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		Debug.i("onDestroy");
		super.onDestroy();
	}

	
	@Override
	public void onNotify(int mWhat, Object mObj) {
		Message message = new Message();
		switch (mWhat) {
		case GET_SPECIAL_LIST_SUCCESS:
			message.what= mWhat;
			message.obj=mObj;
			// A first-page success is shown 2000 ms later; the other results are posted at once.
			mHandler.sendMessageDelayed(message, 2000);
			break;
		case GET_SPECIAL_LIST_FAILURE:
			message.what= mWhat;
			message.obj = mObj;
			mHandler.sendMessage(message);
			break;
		case GET_SPECIAL_MORE_DATA_SUCCESS:
			message.what= mWhat;
			message.obj=mObj;
			mHandler.sendMessage(message);
			break;
		case GET_SPECIAL_MORE_DATA_FAILURE:
			message.what= mWhat;
			message.obj = mObj;
			mHandler.sendMessage(message);
			break;
		default:
			break;
		}
		
	}
	
	public void onSpecicalListActivity(SpecicalListModel rrm) { 
        // A null model opens nothing.
        if (rrm != null) { 
        	Intent intent = new Intent();
 			intent.setClass(SpecialListActivity.this, SpecialDetailsActivity.class);
 			Bundle b =new Bundle();
 			// The key matches the one SpecialDetailsActivity reads in stringData.
 			b.putSerializable("SpecicalListModel", rrm);
 			intent.putExtras(b);
 			startActivity(intent);
        } 
    } 
	


	@Override
	public void onFooterRefresh(PullToRefreshView_test view) {
		// Pulling the footer loads nothing; it only ends the pull state.
		mPullToRefreshView.onFooterRefreshComplete();
	}


	@Override
	public void onHeaderRefresh(PullToRefreshView_test view) {
		// Pulling the header loads the next page rather than reloading page 1.
		getMoreData();   //更多数据刷新
		mPullToRefreshView.onHeaderRefreshComplete();
	}
	

	/*
	 * 获取更多数据
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		    // With 10 rows, itemsLastIndex is 9 and lastIndex is 10, which is the footer's
		    // position.
		    int itemsLastIndex = mAdapter.getCount() - 1;    //数据集最后一项的索引  
	        int lastIndex = itemsLastIndex + 1;             //加上底部的loadView  
	        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {  
	            // This fires only when scrolling settles with the footer as the last visible item,
	            // and no page is loading, which shows the footer's text.
	            if (visibleLastIndex == lastIndex && textload.getVisibility() != View.VISIBLE) {  
	                // The thread only posts WHAT; the page request itself starts in mHandler on
	                // the thread that owns it.
	                Thread thread = new Thread() {  

	                    @Override  
	                    public void run() { 
	                        Message message = new Message();  
	                        message.what = WHAT;  
	                        mHandler.sendMessage(message);  
	                    }  
	                };  
	                thread.start();  

	            }  
	        } 
	}


	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		this.visibleItemCount = visibleItemCount;  
        // With the first visible item at 5 and 6 items visible, visibleLastIndex becomes 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;  
	}
	
	
	  class ListAdapater extends BaseAdapter {
			private Context mContext;
			private List<SpecicalListModel> mList;
		    public ListAdapater(Context c, List<SpecicalListModel> list) {
				mContext = c;
				mList = list;
			}
			@Override
			public int getCount() {
				return mList == null ? 0 : mList.size();
			}
			@Override
			public Object getItem(int position) {
				return (mList == null || mList.size() == 0) ? null : mList.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			class ViewHolder{
				ImageTextPeri_ListView specicalListView;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder = null;
				// A new row is inflated and its list view cached in the tag; a recycled row reuses
				// the cached view.
				if (convertView == null) {
					convertView =  LayoutInflater.from(mContext).inflate(R.layout.adapter_imagetext_perilist, null);
					viewHolder = new ViewHolder();
					viewHolder.specicalListView = (ImageTextPeri_ListView) convertView.findViewById(R.id.imagetext_perilist_apapter);
					convertView.setTag(viewHolder);
				}else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				try {
					final SpecicalListModel model = mList.get(position);
					// A null model or any exception during binding returns a null row view.
					if (model == null) {
						convertView = null;
					} else {
						viewHolder.specicalListView.setRecommendR(model);
						viewHolder.specicalListView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The model is captured as a final, so the click opens the entry
								// this row was bound to.
								onSpecicalListActivity(model);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					convertView = null;
				}
				return convertView;
			}
		}
	  
	   public void startAnimation(){
		   mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.tou_refresh);
		   // The loaded animation plays on the refresh button until stopAnimation clears it after
		   // a first-page success.
		   mAnimation.setRepeatMode(Animation.RESTART);   
		   mBtn.startAnimation(mAnimation);
		   Toast.makeText(mContext, "正在加载...", Toast.LENGTH_SHORT).show();
		   // Reloads from page 1 and resets mPager.
		   getData();
	   }
	   public void stopAnimation(){
		   mBtn.clearAnimation();  
	   }
	   

		@Override
		public void onClick(View v) {
			// Clicks are routed by view id: the back layout closes the screen, and the button or
			// the title reload the list.
			if (mRelativeLayout.getId() ==  v.getId()) {
				finish();
			}else if(mBtn.getId() == v.getId()){
				startAnimation();    //刷新
			}else if(mTextView.getId() ==v.getId()){
				startAnimation();		//刷新
			}		
		}
	   
}
