/*
 * Shows the details of one video passed in by the previous screen and lets the user start
 * playback. onCreate first looks up the views (intiView), then reads the intent's "model" extra
 * into either a RecommendModel or a VideoList_Model along with the star count (stringData). Only
 * after that does it fill the title, poster, description and a row of five star images from
 * whichever model arrived. Tapping the poster or the play image opens MovieActivity on the model's
 * video url. Request results reach onNotify and are relayed to mHandler, which can replace the
 * description; a fixed four-entry comment list is shown through CommentListAdater.
 */
package com.ralrorix.mklefan.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dragon.king.player.MovieActivity;
import com.ralrorix.mklefan.R;
import com.ralrorix.mklefan.listener.NotifyListener;
import com.ralrorix.mklefan.manager.RequestManager;
import com.ralrorix.mklefan.model.CommentModel;
import com.ralrorix.mklefan.model.RecommendModel;
import com.ralrorix.mklefan.model.VideoList_Model;
import com.ralrorix.mklefan.utils.Debug;
import com.ralrorix.mklefan.utils.Utils;
import com.ralrorix.mklefan.widget.CYTextView;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailsActivity extends Activity implements NotifyListener {

	private ImageView mImageView, bofang_mImageView;
	private RequestManager mRequestManager;
	private ProgressDialog progressDialog = null;

	private String url;
	private String source;
	private boolean bool;
	private int xinji;

	private TextView mTextView;
	private CYTextView mTextView_2;

	private String Videourl;

	private RelativeLayout mRelativeLayout;
	private LinearLayout mLinearLayout;
	private RecommendModel rm;
	private VideoList_Model vlm;

	/**
	 * Parallel arrays: entry i of each of the four arrays together forms comment i, so all four
	 * must keep the same length, and the loop in onCreate reads indices 0 to 3.
	 */
	private String[] mUserList = { "手机用户:13000000001", "天涯海角", "手机用户:13000000002",
			"testuser" };
	private String[] mContentList = { "赞赞赞赞赞赞", "好看", "推荐", "还不错" };
	private String[] mTimeList = { "5分钟前", "1小时前", "3小时前", "2天前" };
	private String[] mCountList = { "0", "2", "4", "12" };
	private List<CommentModel> mCommentList = new ArrayList<CommentModel>();
	private TextView mTextView_1;
	private String playurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.i("onCreate");
		setContentView(R.layout.activity_video_details);
		mRequestManager = new RequestManager(this, this);
		// intiView must run before stringData and before the blocks below, because they write into
		// the views it looks up.
		intiView();
		stringData();
		mRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// The title is cut to its first 10 characters, so a 15-character title shows characters 0
		// to 9 and a 10-character one shows whole. Without a description, the title fills the
		// description view as well.
		if (rm != null) {
			if (rm.getTitle() != null)
				if (rm.getTitle().length() > 10)
					mTextView.setText(rm.getTitle().subSequence(0, 10));
				else
					mTextView.setText(rm.getTitle());// 标题
			if (rm.getThumb() != null) {
				imageLoader.displayImage(rm.getThumb(), mImageView,
						options_poster);
				mImageView.setVisibility(View.VISIBLE);
			} else {
				mImageView.setVisibility(View.GONE);
			}
			if (rm.getDescription() != null
					&& !"".equals(rm.getDescription())) {
				mTextView_2.setText(rm.getDescription()); // 描述
			} else
				mTextView_2.setText(rm.getTitle());
			// 设置星级
			for (int i = 0; i < 5; i++) {
				// One image per slot over five slots: slots below xinji get the filled star and
				// the rest get the empty one. With xinji 3 that gives three filled then two empty;
				// 5 or more fills all, and 0 or less fills none.
				ImageView imageview = new ImageView(this);
				if (i < xinji) {
					imageview.setImageResource(R.drawable.xinji_yes);
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
					imageview.setAdjustViewBounds(true);
					imageview.setPadding(8, 5, 8, 5);
					mLinearLayout.addView(imageview);
				} else {
					imageview.setImageResource(R.drawable.xinji_no);
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
					imageview.setPadding(8, 5, 8, 5);
					imageview.setAdjustViewBounds(true);
					mLinearLayout.addView(imageview);
				}
			}
		}

		// This is the same filling as above for a VideoList_Model, except that the title keeps 11
		// characters. stringData sets at most one of the two model fields, so only one of these
		// blocks runs.
		if (vlm != null) {
			if (vlm.getTitle() != null)
				if (vlm.getTitle().length() > 11)
					mTextView.setText(vlm.getTitle().subSequence(0, 11));
				else
					mTextView.setText(vlm.getTitle());// 标题
			if (vlm.getThumb() != null) {
				imageLoader.displayImage(vlm.getThumb(), mImageView,
						options_poster);
				mImageView.setVisibility(View.VISIBLE);
			} else {
				mImageView.setVisibility(View.GONE);
			}
			if (vlm.getDescription() != null
					&& !"".equals(vlm.getDescription())) {
				mTextView_2.setText(vlm.getDescription()); // 描述
			} else
				mTextView_2.setText(vlm.getTitle());
			// 设置星级
			for (int i = 0; i < 5; i++) {
				ImageView imageview = new ImageView(this);
				if (i < xinji) {
					imageview.setImageResource(R.drawable.xinji_yes);
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
					imageview.setAdjustViewBounds(true);
					imageview.setPadding(8, 5, 8, 5);
					mLinearLayout.addView(imageview);
				} else {
					imageview.setImageResource(R.drawable.xinji_no);
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
					imageview.setPadding(8, 5, 8, 5);
					imageview.setAdjustViewBounds(true);
					mLinearLayout.addView(imageview);
				}
			}
		}

		// The poster and the play image start the same player screen. The title comes from the
		// VideoList_Model when one was passed, otherwise from the RecommendModel, and Videourl
		// becomes the intent data. Any exception while building or starting the intent is printed
		// and the screen stays as it is.
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent it = new Intent(VideoDetailsActivity.this,
							MovieActivity.class);
					if (vlm != null) {
						it.putExtra("displayName", vlm.getTitle());
					} else
						it.putExtra("displayName", rm.getTitle());
					it.setData(Uri.parse(Videourl));

					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		bofang_mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent it = new Intent(VideoDetailsActivity.this,
							MovieActivity.class);
					if (vlm != null) {
						it.putExtra("displayName", vlm.getTitle());
					} else
						it.putExtra("displayName", rm.getTitle());
					it.setData(Uri.parse(Videourl));

					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Builds four CommentModel entries from the parallel arrays in index order, so the list
		// shows them top to bottom in array order.
		for (int i = 0; i < 4; i++) {

			CommentModel cm = new CommentModel(mUserList[i], mContentList[i],
					mTimeList[i], mCountList[i]);
			mCommentList.add(cm);
		}
		ListView mListView = (ListView) findViewById(R.id.comment_list);
		CommentListAdater adapter = new CommentListAdater(mCommentList, this);
		mListView.setAdapter(adapter);

	}

	/**
	 * The type of the "model" extra decides which model field, Videourl and source get filled. A
	 * model of any other type leaves both models null, so none of the view filling in onCreate
	 * runs. A missing "xinji" reads as 0, which gives five empty stars.
	 */
	public void stringData() { // 获取上一页带过来的数据
		if (getIntent().getExtras().getSerializable("model") instanceof RecommendModel) {
			rm = (RecommendModel) getIntent().getExtras().getSerializable(
					"model");
			Videourl = rm.getVideourl();
			source = rm.getSource();
		} else if (getIntent().getExtras().getSerializable("model") instanceof VideoList_Model) {
			vlm = (VideoList_Model) getIntent().getExtras().getSerializable(
					"model");
			String serializable = (String) getIntent().getExtras()
					.getSerializable("lcatid");
			Videourl = vlm.getVideourl();
			source = vlm.getSource();
		}
		xinji = getIntent().getExtras().getInt("xinji");

	}

	/**
	 * The detail widgets are found inside the videodetails_activity_details view and the header
	 * widgets inside videodetails_activity_tuichu, while the star row is looked up on the whole
	 * window.
	 */
	public void intiView() { // 找到控件

		View view1 = this.findViewById(R.id.videodetails_activity_details);
		mImageView = (ImageView) view1.findViewById(R.id.details_imageview);
		bofang_mImageView = (ImageView) view1.findViewById(R.id.details_bofang);
		mTextView_2 = (CYTextView) view1
				.findViewById(R.id.derails_content_textview);
		mLinearLayout = (LinearLayout) findViewById(R.id.details_linerlayout);
		View view2 = this
				.findViewById(R.id.videodetails_activity_tuichu);
		mTextView = (TextView) view2.findViewById(R.id.biaoti_textview);
		mRelativeLayout = (RelativeLayout) view2
				.findViewById(R.id.tuichu_relativeLayout);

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

	/**
	 * Builds the details request url from the category id and item id, then hands it to
	 * RequestManager to fetch.
	 */
	private void getVideoDetails(String Id, String CatId) {
		this.url = "";
		this.url = "http://203.0.113.1/funapp/api.php?op=bao_content&catid=" + CatId + "&id=" + Id;
		mRequestManager.getVideoDetails(this.url);
	}

	@Override
	public void onNotify(int type, Object tag) {
		// Relays each result to mHandler so that view updates run in handleMessage on the thread
		// that created the handler. Success cases carry the result object in msg.obj; failure
		// cases send only the type, and other types are ignored.
		Message msg = new Message();
		switch (type) {
		case GET_VIDEOURL_SUCCESS:
			// 请求成功通知
			msg.what = type;
			msg.obj = tag;
			mHandler.sendMessage(msg);
			break;
		case GET_VIDEOURL_FAILURE:
			// 请求失败通知
			mHandler.sendEmptyMessage(type);
			break;
		// 播放地址解析 成功
		case GET_VIDEO_DETAILS_DATA_SUCCESS:
			msg.what = type;
			msg.obj = tag;
			mHandler.sendMessage(msg);
			break;
		// 播放地址解析 失败
		case GET_VIDEO_DETAILS_DATA_FAILURE:
			mHandler.sendEmptyMessage(type);
			break;
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VIDEOURL_SUCCESS:
				progressDialog.dismiss();
				break;
			case GET_VIDEOURL_FAILURE:
				progressDialog.dismiss();
				break;
			// The result is read as a String array. Element 0 is kept as playurl; element 1 is
			// converted by Utils.getUTF_8String and shown as the description, with two full-width
			// spaces as a first-line indent. A null object leaves the description as onCreate set
			// it.
			case GET_VIDEO_DETAILS_DATA_SUCCESS:
				if (msg.obj != null) {
					String[] s = (String[]) msg.obj;
					String str = Utils.getUTF_8String(s[1]);
					playurl = s[0];
					mTextView_2.setText("　　" + str);
					mTextView_2.setVisibility(View.VISIBLE);
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Backs the comment ListView with the caller's list itself, not a copy, so the adapter reads
	 * mCommentList directly.
	 */
	class CommentListAdater extends BaseAdapter {
		private List<CommentModel> list_r;
		private Context context;

		public CommentListAdater(List<CommentModel> on, Context context) {
			list_r = on;
			this.context = context;
		}

		@Override
		public int getCount() {
			if (list_r.size() != 0) {
				return list_r.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (list_r.size() == 0 && list_r == null) {
				return null;
			} else {
				return list_r.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// The row layout is inflated only when the ListView offers no recycled row. The holder
			// stored as the tag saves repeating the four findViewById lookups when a row is
			// reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.model_commentlist, null);
				viewHolder = new ViewHolder();

				viewHolder.tv_user = (TextView) convertView
						.findViewById(R.id.tv_user);
				viewHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_count = (TextView) convertView
						.findViewById(R.id.tv_count);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			CommentModel cm = list_r.get(position);
			// A null entry leaves a recycled row showing whatever texts it held before.
			if (cm != null) {
				viewHolder.tv_user.setText(cm.getUser());
				viewHolder.tv_content.setText(cm.getContent());
				viewHolder.tv_time.setText(cm.getTime());
				viewHolder.tv_count.setText(cm.getCount());
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_user, tv_content, tv_time, tv_count;

		}

	}

}
