/*
 * Shows the detail screen for one item received as the "itd" intent extra, which is either a
 * RecommendModel or an ImageViewTextList_Model. onCreate finds the views and lets getData pick the
 * model, send the content request and read the "catid" extra. It then fills the title and images
 * according to the model type and catid. RequestManager reports the result through onNotify, which
 * forwards it to mHandler. The handler writes the body text into one of two CYTextViews and
 * dismisses the progress dialog that onResume opened.
 */
package com.ralrorix.mklefan.image_text;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrorix.mklefan.R;
import com.ralrorix.mklefan.listener.NotifyListener;
import com.ralrorix.mklefan.manager.RequestManager;
import com.ralrorix.mklefan.model.ImageViewTextList_Model;
import com.ralrorix.mklefan.model.RecommendModel;
import com.ralrorix.mklefan.utils.Debug;
import com.ralrorix.mklefan.utils.Utils;
import com.ralrorix.mklefan.widget.CYTextView;

import java.util.Arrays;
import java.util.List;

public class ImageTextDetailsActicity extends Activity implements
		NotifyListener {

	private RelativeLayout mRelativeLayout;
	private TextView mTextView;
	/**
	 * Category label from the "catid" extra; it selects which views onCreate and the handler fill.
	 */
	private String catid;

	private RequestManager mRequestManager;
	private ImageTextDetailsAdapter mAdapter;
	private Context mContext;
	/**
	 * getData sets at most one of ivtvl_m and rm, chosen by the runtime type of the "itd" extra.
	 * If the extra is neither type, both stay null and onCreate fills only the header text.
	 */
	private ImageViewTextList_Model ivtvl_m = null;
	private RecommendModel rm = null;

	private ProgressDialog progressDialog = null;
	/**
	 * Set by onPause and never cleared, so it stays true for the rest of this instance.
	 */
	private boolean paused;
	private String url;

	private ImageView mImageView1;
	private ImageView mImageView2;
	private LinearLayout mLinearLayout;
	private ImageView mImageView3;
	private TextView mTextView_above;
	private CYTextView mTextView_below;
	private LinearLayout mLinearLayout2;
	private CYTextView mTextView_xinzuo;
	private ListView mListView;
	private ImageView mImageView4;
	private ScrollView mScrollView2;
	private ScrollView mScrollView4;
	private LinearLayout mLinearLayout1;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * main looper, where views may be changed. It reads rm, ivtvl_m and catid, which getData sets
	 * during onCreate, before any queued message is handled.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// A failure only closes the dialog and makes no text view visible; progressDialog must
			// already have been created by onResume.
			case GET_IMAGEVIEWTEXT_DETAILS_DATA_FAILURE:
				progressDialog.dismiss();
				break;
			case GET_IMAGEVIEWTEXT_DETAILS_DATA_SUCCESS:
				if (msg.obj != null) {
					String s = (String) msg.obj;
					s = Utils.getUTF_8String(s);
					if (rm != null) {
						// For recommendation items, the 星座 and 段子 categories use mTextView_xinzuo
						// and all others use mTextView_below; list items switch on 美女 and 趣图
						// instead. equals is called on the literal, so a null catid takes the else
						// branch.
						if ("星座".equals(catid) || "段子".equals(catid)) {
							// The two leading full-width spaces indent the first line of the text.
							mTextView_xinzuo.setText("　　" + s);
							mTextView_xinzuo.setVisibility(View.VISIBLE);
						} else {
							mTextView_below.setText("　　" + s);
							mTextView_below.setVisibility(View.VISIBLE);
						}
					} else if (ivtvl_m != null) {

						if ("美女".equals(catid) || "趣图".equals(catid)) {
							mTextView_xinzuo.setText("　　" + s);
							mTextView_xinzuo.setVisibility(View.VISIBLE);
						} else {
							mTextView_below.setText("　　" + s);
							mTextView_below.setVisibility(View.VISIBLE);
						}
					}

				}
				progressDialog.dismiss();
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
		setContentView(R.layout.activity_imagetext_details);
		mContext = this;
		mRequestManager = new RequestManager(this, this);
		intiview();
		// getData must run before the branches below, because it sets ivtvl_m, rm and catid, which
		// they read; it also sends the content request before any view is filled.
		getData();
		mTextView.setText("详情");
		mRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (ivtvl_m != null) {
			mTextView_above.setText(ivtvl_m.getTitle());
			// Items whose tags contain 宝莱坞 show only the thumbnail in mImageView3 inside
			// mScrollView2 and skip the catid checks; with a null thumbnail, mImageView3 is
			// hidden.
			if (ivtvl_m.getTags().contains("宝莱坞")) {

				if (ivtvl_m.getThumb() != null) {
					mScrollView2.setVisibility(View.VISIBLE);
					imageLoader.displayImage(ivtvl_m.getThumb(), mImageView3,
							options_poster);
					mImageView3.setVisibility(View.VISIBLE);
				} else {
					mImageView3.setVisibility(View.GONE);
				}

			} else {
				// Picture categories list every URL. Other categories show exactly the first two,
				// so getUrl() must hold at least two entries. catid is null when the list screens
				// open this item.
				if ("美女".equals(catid) || "趣图".equals(catid)) {
					mListView.setVisibility(View.VISIBLE);
					mAdapter = new ImageTextDetailsAdapter(mContext,
							Arrays.asList(ivtvl_m.getUrl()));
					mListView.setAdapter(mAdapter);
				} else {
					mScrollView4.setVisibility(View.VISIBLE);
					mLinearLayout.setVisibility(View.VISIBLE);
					mLinearLayout2.setVisibility(View.VISIBLE);
					imageLoader.displayImage(ivtvl_m.getUrl()[0], mImageView1,
							options_poster);
					mImageView1.setVisibility(View.VISIBLE);
					imageLoader.displayImage(ivtvl_m.getUrl()[1], mImageView2,
							options_poster);
					mImageView2.setVisibility(View.VISIBLE);
				}
			}
		}

		// Recommendation items always show the header area. A null catid shows the single
		// thumbnail in mImageView4, and picture categories list every entry of getPictureurls.
		// Other categories show entries 0 and 1, so getPictureurls must then hold at least two
		// URLs.
		if (rm != null) {

			mTextView_above.setText(rm.getTitle());
			mLinearLayout.setVisibility(View.VISIBLE);
			mLinearLayout2.setVisibility(View.VISIBLE);
			// catid is tested for null first because the next branches call equals on it directly.
			if (catid == null) {
				mLinearLayout1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(rm.getThumb(), mImageView4,
						options_poster);
				mImageView4.setVisibility(View.VISIBLE);
			} else if (catid.equals("美女") || catid.equals("趣图")) {
				mListView.setVisibility(View.VISIBLE);
				mAdapter = new ImageTextDetailsAdapter(mContext,
						Arrays.asList(rm.getPictureurls()));
				mListView.setAdapter(mAdapter);
			} else {
				mScrollView4.setVisibility(View.VISIBLE);
				imageLoader.displayImage(rm.getPictureurls()[0], mImageView1,
						options_poster);
				mImageView1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(rm.getPictureurls()[1], mImageView2,
						options_poster);
				mImageView2.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Assumes the intent carries an extras Bundle; the "itd" extra is fetched again for each type
	 * test. A RecommendModel always requests with a null category, so getContentDetail falls back
	 * to catid 61, while a list item passes its own getCatid().
	 */
	public void getData() {
		if (getIntent().getExtras().getSerializable("itd") instanceof RecommendModel) {
			rm = (RecommendModel) getIntent().getExtras().getSerializable("itd");
			getContentDetail(rm.getId(), null);
		} else if (getIntent().getExtras().getSerializable("itd") instanceof ImageViewTextList_Model) {
			ivtvl_m = (ImageViewTextList_Model) getIntent().getExtras()
					.getSerializable("itd");
			System.out.println(ivtvl_m.getContentId() + "+"
					+ ivtvl_m.getCatid());
			getContentDetail(ivtvl_m.getContentId(), ivtvl_m.getCatid());
		}

		// Read after the request has gone out, so it never affects the URL.
		catid = getIntent().getExtras().getString("catid");

	}

	/**
	 * Builds the request URL from item id i and a category, then hands it to RequestManager. The
	 * catid parameter shadows the field. A null category uses the fixed value 61; otherwise,
	 * category 5 with id 123 ends the query with catid=5&id=123.
	 */
	private void getContentDetail(String i, String catid) {
		url = "";
		if (catid == null) {
			url = "http://203.0.113.10/funapp/api.php?op=bao_content&catid=61&id="
					+ i;
		} else {
			url = "http://203.0.113.10/funapp/api.php?op=bao_content&catid="
					+ catid + "&id=" + i;
		}
		mRequestManager.getImageViewDetails(url);
	}

	/**
	 * Must run after setContentView. The title text and back area are looked up inside the
	 * included imagetext_details_tuichu view, and the rest from the whole layout.
	 */
	public void intiview() {
		View view = findViewById(R.id.imagetext_details_tuichu);
		mTextView = (TextView) view.findViewById(R.id.biaoti_textview);
		mRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.tuichu_relativeLayout);

		mImageView1 = (ImageView) findViewById(R.id.imagetext_details_imageview_1);
		mImageView2 = (ImageView) findViewById(R.id.imagetext_details_imageview_2);
		mLinearLayout = (LinearLayout) findViewById(R.id.imagetext_details_linearlayout);
		mImageView3 = (ImageView) findViewById(R.id.imagetext_details_imageview_3);
		mTextView_above = (TextView) findViewById(R.id.imagetext_details_textview_above);
		mTextView_below = (CYTextView) findViewById(R.id.imagetext_details_textview_below);
		mLinearLayout2 = (LinearLayout) findViewById(R.id.imagetext_details_linearlayout_imageview);
		mTextView_xinzuo = (CYTextView) findViewById(R.id.imagetext_details_textview_below_xinzuo);
		mListView = (ListView) findViewById(R.id.imagetext_details_listview);
		mImageView4 = (ImageView) findViewById(R.id.imagetext_details_imageview_4);
		mScrollView2 = (ScrollView) findViewById(R.id.imagetext_details_scrollview_2);
		mScrollView4 = (ScrollView) findViewById(R.id.imagetext_details_scrollview_4);
		mLinearLayout1 = (LinearLayout) findViewById(R.id.imagetext_details_linearlayout_one);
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
		// the loading dialog is only shown before the first pause
		if (!paused) {
			progressDialog = ProgressDialog.show(this, null, "获取数据中...",
					true);
			// Cancelable, so the user can close it with back before the result arrives.
			progressDialog.setCancelable(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Debug.i("onPause");
		paused = true;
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
	 * Turns RequestManager results into handler messages so views change only in handleMessage. A
	 * success carries the response as msg.obj, a failure sends only its code, and other types are
	 * ignored.
	 */
	@Override
	public void onNotify(int type, Object tag) {
		Message msg = new Message();
		switch (type) {
		case GET_IMAGEVIEWTEXT_DETAILS_DATA_SUCCESS:
			msg.what = type;
			msg.obj = tag;
			mHandler.sendMessage(msg);
			break;
		case GET_IMAGEVIEWTEXT_DETAILS_DATA_FAILURE:
			mHandler.sendEmptyMessage(type);
			break;
		default:
			break;
		}
	}

	/**
	 * Lists image URLs for the picture categories, one ImageView row per entry.
	 */
	class ImageTextDetailsAdapter extends BaseAdapter {
		private Context context;
		private List<String> list;

		public ImageTextDetailsAdapter(Context context, List<String> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// Both branches give list.size(), so an empty list shows no rows.
			return list.size() != 0 ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			if (list.size() != 0 || list != null) {
				list.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder stored in the row's tag, then loads the URL
		 * at position into its ImageView with imageLoader and options_poster.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_imagetextview_details_view, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.adapter_imagetext_details_imageview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String url = list.get(position);
			if (url == null) {
				convertView = null;
			} else {
				try {
					viewHolder.imageView.setVisibility(View.VISIBLE);
					imageLoader.displayImage(url, viewHolder.imageView,
							options_poster);

				} catch (Exception e) {
					e.printStackTrace();
					convertView = null;
				}

			}
			return convertView;
		}

		/**
		 * Holds the row's ImageView so a recycled row skips findViewById.
		 */
		class ViewHolder {
			ImageView imageView;

		}
	}

}
