/*
 * Displays one video's details: a truncated title, a poster, a description, a five-star row driven
 * by "xinji" and a list of four fixed sample comments. Tapping the poster or the play icon posts
 * MSG_DO_AUTH to mHandler, which asks ValreRexSdkManager to authorize the program id and builds a
 * price query when that fails. The getPlayUrl callback registered in onCreate opens MovieActivity
 * with the URL it receives, and onActivityResult passes activity results on to the SDK. onNotify
 * relays RequestManager results to mHandler, which also closes the progress dialog and shows a
 * toast for certain status codes.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valrerex.sdk.core.ValreRexCoreSdk;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;

import com.dragon.king.player.MovieActivity;
import com.ralrorix.mklefan.Constants;
import com.ralrorix.mklefan.R;
import com.ralrorix.mklefan.listener.NotifyListener;
import com.ralrorix.mklefan.manager.ValreRexSdkManager;
import com.ralrorix.mklefan.manager.RequestManager;
import com.ralrorix.mklefan.model.CommentModel;
import com.ralrorix.mklefan.model.RecommendModel;
import com.ralrorix.mklefan.model.VideoList_Model;
import com.ralrorix.mklefan.utils.Debug;
import com.ralrorix.mklefan.utils.Utils;
import com.ralrorix.mklefan.widget.CYTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one video's details from the "model" extra, which is either a RecommendModel or a
 * VideoList_Model. Playback goes through a ValreRexSdkManager auth request.
 */
public class VipVideoDetailsActivity extends Activity implements NotifyListener {

	private RecommendModel rm; // 我的推荐界面的Model
	private VideoList_Model vlm;// 视频列表界面的Model
	private ImageView mImageView;// 详细介绍的Imageview
	private ImageView bofang_mImageView;// 播放的Imageview
	private TextView mTextView;// title的
	private CYTextView mTextView_2;// 详细介绍的
	private TextView mTextView_1;// 详细介绍的
	private RelativeLayout mRelativeLayout;// 退出
	private String url, source;
	/**
	 * Number of filled stars out of five; Bundle.getInt yields 0 when "xinji" is absent, so every
	 * star is then drawn empty, and any value of 5 or more fills all five.
	 */
	private int xinji;
	private String TAG = "VipVideoDetailsActivity";

	private LinearLayout mLinearLayout;// 装心级的

	private RequestManager mRequestManager;

	private String playurl;// 播放地址
	private String Videourl;
	/**
	 * Index i of the user, content, time and count arrays together form one comment, so all four
	 * arrays must keep the same length; onCreate reads indices 0 to 3.
	 */
	private String[] mUserList = new String[] { "手机用户:13000000001", "天涯海角",
			"手机用户:13000000002", "testuser" };
	private String[] mContentList = new String[] { "赞赞赞赞赞赞", "好看", "推荐", "还不错" };
	private String[] mTimeList = new String[] { "5分钟前", "1小时前", "3小时前", "2天前" };
	private String[] mCountList = new String[] { "0", "2", "4", "12" };
	private List<CommentModel> mCommentList = new ArrayList<CommentModel>();

	private ProgressDialog progressDialog = null;
	/**
	 * Cleared when a status or play-URL message ends an attempt, and again in onPause.
	 */
	private boolean doAuthing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.i("onCreate");
		setContentView(R.layout.activity_vip_video_details);
		// 创建数据对象
		mRequestManager = new RequestManager(this, this);
		intiView();// 查找控件
		// Must run before the block below, which reads rm, vlm and xinji.
		stringData();// 接收数据
		mRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设置传递过来的数据
		if (rm != null) {
			if (rm.getTitle() != null) {
				// Titles over 10 characters are cut to the first 10, so a 14-character title shows
				// characters 0 to 9; the VideoList_Model branch cuts at 11 instead.
				if (rm.getTitle().length() > 10) {
					mTextView.setText(rm.getTitle().subSequence(0, 10));
				} else {
					mTextView.setText(rm.getTitle());
				}
			}

			if (rm.getThumb() != null) {
				imageLoader.displayImage(rm.getThumb(), mImageView,
						options_poster); // 下载
				mImageView.setVisibility(View.VISIBLE);
			} else {
				mImageView.setVisibility(View.GONE);
			}
			// A null or empty description falls back to the title.
			if (rm.getDescription() != null
					&& !"".equals(rm.getDescription())) {
				mTextView_2.setText(rm.getDescription());
			} else {
				mTextView_2.setText(rm.getTitle());
			}

			// Always adds five stars: with xinji 3, i = 0, 1 and 2 get xinji_yes and i = 3 and 4
			// get xinji_no. Only a RecommendModel gets a star row.
			for (int i = 0; i < 5; i++) {
				ImageView imageview;
				imageview = new ImageView(this);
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
		// 视频列表界面传递的数据
		if (vlm != null) {
			if (vlm.getTitle() != null) {
				if (vlm.getTitle().length() > 11) {
					mTextView.setText(vlm.getTitle().subSequence(0, 11));
				} else {
					mTextView.setText(vlm.getTitle());
				}
			}

			if (vlm.getThumb() != null) {
				imageLoader.displayImage(vlm.getThumb(), mImageView,
						options_poster);// 下载
				mImageView.setVisibility(View.VISIBLE);
			} else {
				mImageView.setVisibility(View.GONE);
			}

			// Unlike the RecommendModel branch, there is no fallback to the title here.
			mTextView_2.setText(vlm.getDescription());
		}

		// The tap only posts MSG_DO_AUTH, so the auth request always starts from mHandler on the
		// main looper.
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(MSG_DO_AUTH);
			}
		});
		bofang_mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(MSG_DO_AUTH);
			}
		});

		// The comment list is built from the fixed arrays above, not loaded through a request.
		for (int i = 0; i < 4; i++) {
			CommentModel cm = new CommentModel(mUserList[i], mContentList[i],
					mTimeList[i], mCountList[i]);
			mCommentList.add(cm);
		}
		ListView mListView = (ListView) findViewById(R.id.comment_list);
		CommentListAdater adapter = new CommentListAdater(mCommentList, this);
		mListView.setAdapter(adapter);
		
		// Registers this activity's context and play-URL callback with the shared manager
		// instance.
		ValreRexSdkManager.getInstance().setContext(this);
		ValreRexSdkManager.getInstance().setHandler(new ValreRexSdkManager.ValreRexSdkHandler(){
			public void getPlayUrl(String url) {
				Intent it = new Intent(VipVideoDetailsActivity.this, MovieActivity.class);
				String title = "";
				if (vlm != null) {
					title = vlm.getTitle();
				}
				// rm is checked last, so its title wins when both models are set; with neither
				// set, the player gets an empty title.
				if (rm != null) {
					title = rm.getTitle();
				}
				it.putExtra("displayName", title);
				it.setData(Uri.parse(url));
				startActivity(it);
			}
			
		});
	}

	final private static int MSG_DO_AUTH = 2000;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e(TAG, "handleMessage = " + msg.what);
			// Any code above 2300, and any code from 31 to 39, closes the dialog and shows obj as
			// a toast, so obj must be a String or null; execution then continues into the switch.
			if (msg.what > 2300 && msg.what != MSG_DO_AUTH){
				doAuthing = false;
				progressDialog.dismiss();
				Toast.makeText(VipVideoDetailsActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			if (msg.what > 30 && msg.what < 40){
				doAuthing = false;
				progressDialog.dismiss();
				Toast.makeText(VipVideoDetailsActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			switch (msg.what) {
			// obj holds the play URL; the player title is taken from vlm only.
			case 22: { // 获取到播放地址
				doAuthing = false;
				progressDialog.dismiss();
				String playUrl = (String) msg.obj;
				Log.e(TAG, " msg: " + msg.what + ", playUrl: " + playUrl);
				Intent it = new Intent(VipVideoDetailsActivity.this, MovieActivity.class);
				it.putExtra("displayName", vlm.getTitle());
				it.setData(Uri.parse(playUrl));
				startActivity(it);
				break;
			}
			case 71:
				String contentDetail = (String) msg.obj;
				Log.e(TAG, " msg: " + msg.what + ", contentDetail: " + contentDetail);
				break;
			// obj is a String[] whose index 0 is the play URL, kept in playurl, and whose index 1
			// is the description, decoded by Utils.getUTF_8String; two full-width spaces indent
			// the text. A null obj leaves the view unchanged.
			case GET_VIDEO_DETAILS_DATA_SUCCESS: { // 视频详情
				if (msg.obj == null)
					break;
				String[] temp = (String[]) msg.obj;
				String description = Utils.getUTF_8String(temp[1]);
				playurl = temp[0];
				mTextView_2.setText("　　" + description);
				mTextView_2.setVisibility(View.VISIBLE);

				break;
			}
			case MSG_DO_AUTH: {
				// Same precedence as getPlayUrl: vlm's id first, then rm's overrides it, and "" is
				// used when neither model is set.
				String programId = "";
				if (vlm != null) {
					programId = vlm.getProgramId();
				}
				if (rm != null) {
					programId = rm.getProgramId();
				}
				// A final copy so the anonymous result handler can read the id.
				final String pId = programId;
				// 鉴权失败时查询价格
				ValreRexSdkManager.getInstance().serviceAuth(programId, new ValreRexSdkManager.ServiceAuthResultHandler() {
					public void getResult(boolean result) {
						// A false result builds a price query from the configured goods id and
						// type, mapping "resourceId" to the program id; a true result needs no
						// action in this callback.
						if (!result) {
							QueryPriceInfo info = new QueryPriceInfo();
			                info.setGoodsId(Constants.GOODS_ID);
			                info.setGoodsType(Constants.GOODS_TYPE);
			                Map<String,String> goodsProperties = new HashMap<String, String>();
			                goodsProperties.put("resourceId",pId);
			                info.setGoodsProperties(goodsProperties);
							ValreRexSdkManager.getInstance().queryPrice(info);
						}
					}
				});
			}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the SDK only when the manager already holds one.
		ValreRexCoreSdk sdk = ValreRexSdkManager.getInstance().getSdk();
		if (sdk != null)
			sdk.onActivityCallBack(requestCode, resultCode, data);
	}

	public void stringData() {
		// Only a RecommendModel or a VideoList_Model under "model" sets a field. Any other type
		// leaves both rm and vlm null. "xinji" gives the filled stars. getExtras must be non-null.
		if (getIntent().getExtras().getSerializable("model") instanceof RecommendModel) {
			rm = (RecommendModel) getIntent().getExtras().getSerializable(
					"model");
		}
		if (getIntent().getExtras().getSerializable("model") instanceof VideoList_Model) {
			vlm = (VideoList_Model) getIntent().getExtras().getSerializable(
					"model");
		}
		xinji = getIntent().getExtras().getInt("xinji");
	}

	/**
	 * The poster, play icon and description come from the included details view, the star row from
	 * the activity layout, and the title and exit bar from the header view.
	 */
	public void intiView() {
		// 详细视频
		View view1 = findViewById(R.id.videodetails_activity_details);
		mImageView = (ImageView) view1.findViewById(R.id.details_imageview);
		bofang_mImageView = (ImageView) view1.findViewById(R.id.details_bofang);
		mTextView_2 = (CYTextView) view1
				.findViewById(R.id.derails_content_textview);
		mLinearLayout = (LinearLayout) findViewById(R.id.details_linerlayout);

		// 返回键
		View view2 = findViewById(R.id.videodetails_activity_tuichu);
		mTextView = (TextView) view2.findViewById(R.id.biaoti_textview);
		mRelativeLayout = (RelativeLayout) view2
				.findViewById(R.id.tuichu_relativeLayout);
	}

	// 启动Activity的方法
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
		Log.e(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e(TAG, "onPause");
		// Leaving the screen resets the auth-in-progress flag.
		doAuthing = false;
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

	// 视频的详细信息
	private void getVideoDetails(String Id, String CatId) {
		url = "";
		url = "http://203.0.113.10/funapp/api.php?op=bao_content&catid="
				+ CatId + "&id=" + Id;
		mRequestManager.getVideoDetails(url);
	}

	@Override
	public void onNotify(int type, Object tag) {
		// Success types forward tag as obj, failure types are posted as empty messages, and any
		// other type is dropped.
		Message msg = new Message();
		
		switch (type) {
		case GET_VIDEOURL_SUCCESS:
			msg.what = type;
			msg.obj = tag;
			mHandler.sendMessage(msg);
			break;
		case GET_VIDEOURL_FAILURE:
			mHandler.sendEmptyMessage(type);
			break;
		case GET_VIDEO_DETAILS_DATA_SUCCESS:
			msg.what = type;
			msg.obj = tag;
			mHandler.sendMessage(msg);
			break;
		case GET_VIDEO_DETAILS_DATA_FAILURE:
			mHandler.sendEmptyMessage(type);
			break;
		default:
			break;
		}
	}

	class CommentListAdater extends BaseAdapter {

		private List<CommentModel> list_r;
		private Context context;

		public CommentListAdater(List<CommentModel> list_r, Context context) {
			this.list_r = list_r;
			this.context = context;
		}

		@Override
		public int getCount() {

			return (list_r.size() != 0) ? list_r.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (list_r.size() == 0 && list_r == null) ? null : list_r
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Only a fresh row inflates the layout and caches its four text views in the tag; a
			// recycled row reuses them.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.model_commentlist, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_user = (TextView) convertView
						.findViewById(R.id.tv_user);
				viewHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_count = (TextView) convertView
						.findViewById(R.id.tv_count);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CommentModel cm = list_r.get(position);
			// A null entry leaves whatever text the recycled row already shows.
			if (cm != null) {
				viewHolder.tv_user.setText(cm.getUser());
				viewHolder.tv_content.setText(cm.getContent());
				viewHolder.tv_time.setText(cm.getTime());
				viewHolder.tv_count.setText(cm.getCount());
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv_user;
			TextView tv_content;
			TextView tv_time;
			TextView tv_count;
		}
	}

}
