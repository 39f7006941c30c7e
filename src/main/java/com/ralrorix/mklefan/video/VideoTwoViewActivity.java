/*
 * Shows a grid of sub-categories for the category id passed in the launching Intent. onCreate
 * reads "CateId" and "Title", builds the query suffix and binds the adapter to the shared mListVm.
 * onStart requests the list through RequestManager, and onNotify forwards its outcome to mHandler.
 * On success, mHandler replaces the contents of mListVm and refreshes the grid on the main thread.
 * Tapping a cell opens VideoListViewActivity with the parent category id and that cell's title.
 */
package com.ralrorix.mklefan.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorix.mklefan.R;
import com.ralrorix.mklefan.listener.NotifyListener;
import com.ralrorix.mklefan.manager.APIManager;
import com.ralrorix.mklefan.manager.RequestManager;
import com.ralrorix.mklefan.model.ImageViewTextTwo_Model;
import com.ralrorix.mklefan.utils.Debug;
import com.ralrorix.mklefan.view.TwoAllView;

import java.util.ArrayList;
import java.util.List;

//列表二级分类的
public class VideoTwoViewActivity extends Activity implements NotifyListener {

	private GridView mGridView;
	private VideoTwoViewBaseAdapter mVideoTwoViewBaseAdapter;// 适配器
	/**
	 * The adapter holds this same list by reference, so handleMessage refills it in place and the
	 * grid shows new rows only after notifyDataSetChanged.
	 */
	private List<ImageViewTextTwo_Model> mListVm = new ArrayList<ImageViewTextTwo_Model>();
	private RequestManager mRequestManager;
	private String CateId;// 获得上一个界面的CateId
	private String urlSuffix;
	private RelativeLayout mRelativeLayout;// 退出
	private TextView mTextView;// title的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.i("onCreate");
		setContentView(R.layout.activity_video_twoview);
		intiview();
		// getExtras must be non-null, so the launching Intent has to carry extras, normally the
		// "CateId" and "Title" strings.
		CateId = getIntent().getExtras().getString("CateId");
		// Example: CateId "7" gives "&catid=7&sub=1", which getData appends to the video-two base
		// URL; a missing CateId concatenates as "&catid=null&sub=1".
		urlSuffix = "&catid=" + CateId + "&sub=1";
		mTextView.setText(getIntent().getExtras().getString("Title"));
		mVideoTwoViewBaseAdapter = new VideoTwoViewBaseAdapter(mListVm, this);
		mGridView.setAdapter(mVideoTwoViewBaseAdapter);
		// 创建数据对象
		mRequestManager = new RequestManager(this, this);
		mRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Must run before onCreate sets the title, because it assigns mTextView; the exit bar and
	 * title come from the included header view, the grid from the activity layout.
	 */
	public void intiview() {
		View view = findViewById(R.id.videotwoview_activity_tuichu);
		mGridView = (GridView) findViewById(R.id.videotwoview_activity_gridview);
		mRelativeLayout = (RelativeLayout) view.findViewById(R.id.tuichu_relativeLayout);
		mTextView = (TextView) view.findViewById(R.id.biaoti_textview);
	}

	// 获取数据
	public void getData() {
		mRequestManager.getImageViewTwo(APIManager.getAPIManager().getVideoTwo().getUrl() + urlSuffix);
	}

	// 启动Activity的方法
	@Override
	protected void onStart() {
		super.onStart();
		Debug.i("onStart");
		// Runs on every start, including a return from VideoListViewActivity, so the list is
		// requested again each time the screen becomes visible.
		getData();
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
		// Results are posted to mHandler, so mListVm and the adapter are only changed in
		// handleMessage. Types other than 21 and 22 are dropped.
		Message message = new Message();
		switch (type) {
		case GET_IMAGEVIEWTEXT_TWO_SUCCESS:
			message.what = type;
			message.obj = tag;
			mHandler.sendMessage(message);
			break;
		case GET_IMAGEVIEWTEXT_TWO_FAILURE:
			message.what = type;
			message.obj = tag;
			mHandler.sendMessage(message);
			break;
		default:
			break;
		}
	}

	// Handler处理Message
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_IMAGEVIEWTEXT_TWO_SUCCESS:// 请求数据成功
				// Clearing before addAll makes each success replace the rows rather than append; a
				// failure message falls to the default branch and leaves the current rows in
				// place.
				mListVm.clear();
				// For type 21, obj must be a List of ImageViewTextTwo_Model.
				List<ImageViewTextTwo_Model> listvm = (List<ImageViewTextTwo_Model>) msg.obj;
				mListVm.addAll(listvm);
				mVideoTwoViewBaseAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	// 适配器
	class VideoTwoViewBaseAdapter extends BaseAdapter {
		private List<ImageViewTextTwo_Model> listv;
		private Context context;

		public VideoTwoViewBaseAdapter(List<ImageViewTextTwo_Model> listv, Context context) {
			this.listv = listv;
			this.context = context;
		}

		@Override
		public int getCount() {
			// Same as listv.size(); an empty list yields 0 cells.
			return (listv.size() != 0) ? listv.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (listv.size() == 0 && listv == null) ? null : listv.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Only a fresh cell inflates the layout and stores its holder in the tag; a recycled
			// cell reads the holder back.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_imagetext_two, null);
				viewHolder = new ViewHolder();
				viewHolder.twoAllView = (TwoAllView) convertView.findViewById(R.id.imageview_adapter_two);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final ImageViewTextTwo_Model vm = listv.get(position);
			if (vm == null) {
				convertView = null;
			} else {
				final String title = vm.getTitle();
				viewHolder.twoAllView.setVideoModel(vm);
				// Each bind installs a new listener, so a recycled cell opens the list for the row
				// it currently shows.
				viewHolder.twoAllView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the parent CateId, not an id from the row, together with this
						// row's title.
						setOnVideoListActivity(CateId, title);
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			TwoAllView twoAllView;
		}
	}

	// 打开视频列表界面
	public void setOnVideoListActivity(String id, String title) {
		Intent intent;
		intent = new Intent(VideoTwoViewActivity.this, VideoListViewActivity.class);
		intent.putExtra("mId", id);
		intent.putExtra("Title", title);
		startActivity(intent);
	}

}
