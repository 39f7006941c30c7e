/*
 * Shows a paged list of items for the category and tag given by the "mId" and "Title" extras.
 * onCreate builds the shared query suffix U and wires the adapter and listeners, and onResume
 * requests page 1 until one has arrived. RequestManager results reach onNotify, which posts them
 * to mHandler. Page 1 replaces mListRCM, later pages are appended, and a failed later page rolls
 * mPager back. Stopping at the list bottom or pulling the footer asks for the next page, and
 * tapping a row opens ImageTextDetailsActicity.
 */
package com.ralrorix.mklefan.image_text;

import android.annotation.SuppressLint;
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
import com.ralrorix.mklefan.view.Recommend_ConstellationView;

import java.util.ArrayList;
import java.util.List;

public class ImageTextDuanZi_ListActivity extends Activity implements
		NotifyListener, OnHeaderRefreshListener, OnFooterRefreshListener,
		OnScrollListener, OnClickListener {

	private PullToRefreshView_test mPullToRefreshView;

	private String mId;
	private RequestManager mRequestManager;
	private ListView mListView;
	private ImageTextDuanziBaseAdapter mImageTextDuanziBaseAdapter;

	/**
	 * Number of the last page requested; getData sets it to 1, and getDataMore increments it
	 * before use.
	 */
	private int mPager;
	private RelativeLayout loadingLayout;
	private TextView textload;
	private TextView mTextView;
	private Button mBtn;
	private RelativeLayout mRelativeLayout;
	private Animation mAnimation;
	/**
	 * Handler code for the bottom-of-list trigger; it must differ from the request result codes
	 * handled in the same switch.
	 */
	private final static int WHAT = 104;

	private boolean dataLoaded;
	/**
	 * Query suffix carrying catid=mId and the encoded tag; getData and getDataMore append &page=N
	 * to it.
	 */
	private String U;
	private String url;
	private String title;
	/**
	 * Updated by onScroll and compared with the adapter's last index in onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;
	private int visibleItemCount = 0;

	/**
	 * The adapter holds this same list, so clearing or extending it and then calling
	 * notifyDataSetChanged updates the rows.
	 */
	List<ImageViewTextList_Model> mListRCM = new ArrayList<ImageViewTextList_Model>();
	@SuppressLint({ "HandlerLeak", "ShowToast" })
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// First page succeeded. It replaces the list, and setting dataLoaded stops onResume
			// from requesting it again.
			case GET_IMAGEVIEWTEXT_LIST_SUCCESS:
				if (msg.obj != null) {
					dataLoaded = true;
					mListRCM.clear();
					List<ImageViewTextList_Model> listr = (List<ImageViewTextList_Model>) msg.obj;
					mListRCM.addAll(listr);
					mImageTextDuanziBaseAdapter.notifyDataSetChanged();
					mPullToRefreshView.onHeaderRefreshComplete();
				}
				// The refresh button's animation stops here and on a failed first page (32).
				stopAnimation();
				break;
			case GET_IMAGEVIEWTEXT_LIST_FAILURE:
				mPullToRefreshView.onHeaderRefreshComplete();
				stopAnimation();
				break;
			// Later pages are appended after the current rows; the refresh animation is not
			// touched here.
			case GET_IMAGEVIEWTEXT_MORE_DATA_SUCCESS:
				if (msg.obj != null) {
					List<ImageViewTextList_Model> list_r = (List<ImageViewTextList_Model>) msg.obj;
					mListRCM.addAll(list_r);
					mImageTextDuanziBaseAdapter.notifyDataSetChanged();
					mPullToRefreshView.onHeaderRefreshComplete();
				}
				break;
			case GET_IMAGEVIEWTEXT_MORE_DATA_FAILURE:
				// Undoes getDataMore's increment so the same page is asked for next: after a
				// failed page 3, mPager is 2 and the next call requests 3 again.
				mPager--;
				textload.setVisibility(View.GONE);
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			// Shows the loading text and requests the next page, then falls through to default,
			// which only breaks.
			case WHAT:
				textload.setVisibility(View.VISIBLE);
				getDataMore();
			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.i("onCreate");
		setContentView(R.layout.activity_imagetext_duanzilist);
		intiview();
		// Must follow intiview, which reads mId and title from the intent; Uri.encode
		// percent-escapes the title so it fits in the query.
		U = "&catid=" + mId + "&tag=" + Uri.encode(title);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		mPullToRefreshView.setXiabiao(3);
		mImageTextDuanziBaseAdapter = new ImageTextDuanziBaseAdapter(mListRCM,
				this);
		mListView.setAdapter(mImageTextDuanziBaseAdapter);
		mListView.setOnScrollListener(this);
		// No request is sent here; onResume sends the first one.
		mRequestManager = new RequestManager(this, this);
		mTextView.setText("" + title);
		mBtn.setOnClickListener(this);
		mRelativeLayout.setOnClickListener(this);
		mTextView.setOnClickListener(this);
	}

	public void intiview() {
		mPullToRefreshView = (PullToRefreshView_test) findViewById(R.id.refresh_root_imagetext_duanzilist);
		mListView = (ListView) findViewById(R.id.imagetext_duanzi_list);
		View view = findViewById(R.id.imagetext_duanzi_tuichu);
		mTextView = (TextView) view.findViewById(R.id.tuichu_btn_textview);
		mBtn = (Button) view.findViewById(R.id.tuichu_btn_refresh);
		mRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.tuichu_btn_relativeLayout);
		loadingLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.listview_onscrolllistener, null);
		textload = (TextView) loadingLayout
				.findViewById(R.id.pull_list_to_load_text);
		textload.setVisibility(View.GONE);

		mId = getIntent().getExtras().getString("mId");
		title = getIntent().getExtras().getString("Title");
	}

	private void getData() {
		url = "";
		mPager = 1;
		// Always page 1, so the URL is the content-list base, then U, then &page=1.
		url = APIManager.getAPIManager().getContentList().getUrl() + U + "&page=" + mPager;
		mRequestManager.getImageViewList(url, false);
	}

	private void getDataMore() {
		url = "";
		// Pre-increment: with mPager at 1, this asks for page 2 and leaves mPager at 2.
		url = APIManager.getAPIManager().getContentList().getUrl() + U + "&page=" + (++mPager);
		mRequestManager.getImageViewList(url, true);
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
		// dataLoaded stays false until a first page arrives, so each resume before that requests
		// it again.
		if (!dataLoaded) {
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

	@Override
	public void onNotify(int type, Object tag) {
		Message msg = new Message();
		switch (type) {
		case GET_IMAGEVIEWTEXT_LIST_SUCCESS:
			msg.what = type;
			msg.obj = tag;
			// Delivered two seconds from now.
			mHandler.sendMessageDelayed(msg, 2000);
			break;
		case GET_IMAGEVIEWTEXT_LIST_FAILURE:
			mHandler.sendEmptyMessage(type);
			break;
		case GET_IMAGEVIEWTEXT_MORE_DATA_SUCCESS:
			msg.what = type;
			msg.obj = tag;
			mHandler.sendMessage(msg);
			break;
		case GET_IMAGEVIEWTEXT_MORE_DATA_FAILURE:
			mHandler.sendEmptyMessage(type);
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the item as the serializable "itd" extra without a "catid" extra, so the detail
	 * screen sees catid as null.
	 */
	public void setOnImageTextDetails(ImageViewTextList_Model rcm) {
		Intent intent = new Intent();
		intent.setClass(this, ImageTextDetailsActicity.class);
		intent.putExtra("itd", rcm);
		startActivity(intent);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView_test view) {
		getDataMore();
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView_test view) {
		mPullToRefreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastIndex = mImageTextDuanziBaseAdapter.getCount() - 1; // 数据集最后一项的索引

		// Fires only when scrolling stops with the last item visible. For example, with 10 items,
		// first visible 4 and 6 visible, the last position is 4+6-1 = 9.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& this.visibleLastIndex == lastIndex) {
			// The thread only posts WHAT; getDataMore then runs in handleMessage on the main
			// thread.
			new Thread() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = WHAT;
					mHandler.sendMessage(message);
				}
			}.start();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * Spins the refresh button, shows a toast and reloads page 1 through getData.
	 */
	public void startAnimation() {
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.tou_refresh);
		mAnimation.setRepeatMode(Animation.RESTART);
		mBtn.startAnimation(mAnimation);
		Toast.makeText(this, "正在加载...", Toast.LENGTH_SHORT).show();
		getData();
	}

	public void stopAnimation() {
		mBtn.clearAnimation();
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by ID: the back area finishes the activity, and the refresh button
		// or title text reloads.
		if (mRelativeLayout.getId() == v.getId()) {
			finish();
		} else if (mBtn.getId() == v.getId() || mTextView.getId() == v.getId()) {
			startAnimation();
		}
	}

	/**
	 * Binds each model to a Recommend_ConstellationView row whose click opens the detail screen
	 * for that model.
	 */
	class ImageTextDuanziBaseAdapter extends BaseAdapter {
		private List<ImageViewTextList_Model> listr;
		private Context context;

		public ImageTextDuanziBaseAdapter(List<ImageViewTextList_Model> listr,
				Context context) {
			this.listr = listr;
			this.context = context;
		}

		@Override
		public int getCount() {
			// Both branches give listr.size().
			return listr.size() != 0 ? listr.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return listr.size() == 0 && listr == null ? null : listr
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder in the row's tag; a new click listener is
		 * set on each bind so it captures the current model.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_imagetext_duanzilist,
						null);
				viewHolder = new ViewHolder();
				viewHolder.rcv = (Recommend_ConstellationView) convertView
						.findViewById(R.id.imageview_adapter_duanzilist);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final ImageViewTextList_Model rcm = listr.get(position);
			if (rcm != null) {
				viewHolder.rcv.setRecommendC(rcm);
				viewHolder.rcv.setOnClickListener(new OnClickListener() {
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

		/**
		 * Caches the row view so a recycled row skips findViewById.
		 */
		class ViewHolder {
			Recommend_ConstellationView rcv;

		}
	}

}
