/*
 * Shows the detail screen for one topic entry, using a SpecicalListModel passed in the launching
 * intent. onCreate binds the views, reads the model and starts the detail request through
 * RequestManager. It then fills the title bar, the header title and the thumbnail straight from
 * the model. The body text arrives later through onNotify, which reposts it to mHandler so the
 * views are changed on the thread that created the activity; the handler decodes the text and
 * dismisses the progress dialog that onResume showed.
 */
package com.ralrorix.mklefan.special;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorix.mklefan.R;
import com.ralrorix.mklefan.listener.NotifyListener;
import com.ralrorix.mklefan.manager.RequestManager;
import com.ralrorix.mklefan.model.SpecicalListModel;
import com.ralrorix.mklefan.utils.Debug;
import com.ralrorix.mklefan.utils.Utils;
import com.ralrorix.mklefan.widget.CYTextView;

/**
 *  专题详情-ACTIVITY
 */
public class SpecialDetailsActivity extends Activity implements NotifyListener  {
	
	private static final String HTTP_URL ="http://203.0.113.10/yueapp/api.php?op=topicdetail&contentId="; //专题更多详情
	/**
	 * Appended after the content id, so id 42 gives HTTP_URL + "42" + "&type=special".
	 */
	private static final String TYPE ="&type=special";
	
	private ImageView  mImageView1;
	private TextView mTextView;  //标题
	private TextView mTextView_above ;//标题
	private CYTextView mTextView_below; //内容
	private SpecicalListModel specialModel;
	private RequestManager  mRequestManager; 
	private RelativeLayout mRelativeLayout;
	/**
	 * Set in the first onPause and not cleared afterwards, so only the first onResume shows the
	 * progress dialog and later returns to this screen do not.
	 */
	private boolean paused;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.i("onCreate");
		setContentView(R.layout.activity_specical_details);
		// Created before stringData runs, because stringData sends the detail request through this
		// manager.
		mRequestManager = new RequestManager(SpecialDetailsActivity.this, this);
		// intiView must come first so the view fields exist, and stringData must come before any
		// use of specialModel below.
		intiView();
		stringData();
		// The title bar keeps at most 10 characters: a 14-character title shows only its first 10.
		if(specialModel.getTitle()!=null){
			if (specialModel.getTitle().length()<=10) {
				mTextView.setText(specialModel.getTitle());
			}else {
				mTextView.setText(specialModel.getTitle().substring(0, 10));
			}
			mTextView.setVisibility(View.VISIBLE);
		}else{
			mTextView.setVisibility(View.GONE);
		}
		mRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (specialModel.getThumb()!=null) {
			imageLoader.displayImage(specialModel.getThumb(), mImageView1, options_poster);
			mImageView1.setVisibility(View.VISIBLE);
		}else{
			mImageView1.setVisibility(View.GONE);
		}
		// The header line keeps at most 17 characters: a 20-character title shows characters 0 to
		// 16.
		if(specialModel.getTitle()!=null){
			if (specialModel.getTitle().length()>17) {
				mTextView_above.setText(specialModel.getTitle().subSequence(0, 17));
			}else{
				mTextView_above.setText(specialModel.getTitle());
			}
			mTextView_above.setVisibility(View.VISIBLE);
		}else{
			mTextView_above.setVisibility(View.GONE);
		}
	}
	/* 
	 * 上一个界面传来的数据
	 */
	public void stringData(){
		// Expects the extra under the key "SpecicalListModel", which
		// SpecialListActivity.onSpecicalListActivity puts in before starting this screen.
		specialModel =(SpecicalListModel) getIntent().getExtras().getSerializable("SpecicalListModel");
		String url = HTTP_URL+specialModel.getContentId()+TYPE;
		getSpecialDetail(url);
	}
	
	public void intiView(){
		// The bar title and the exit layout are looked up inside the included bar view; the other
		// views come from the whole content view.
		View view = findViewById(R.id.imagetext_details_tuichu);
		mTextView =(TextView)view.findViewById(R.id.biaoti_textview);
		mRelativeLayout = (RelativeLayout)view.findViewById(R.id.tuichu_relativeLayout);
		mImageView1= (ImageView) findViewById(R.id.speical_details_imageview);
		mTextView_above = (TextView) findViewById(R.id.specical_imagetext_details_textview_above);
		mTextView_below = (CYTextView)findViewById(R.id.specical_imagetext_details_textview_below);
	}


	@Override
	protected void onStart() {
		Debug.i("onStart");
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		Debug.i("onResume");
		if(!paused){
			progressDialog = ProgressDialog
					.show(this, null, "获取数据中...", true);
			progressDialog.setCancelable(true);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		Debug.i("onPause");
		paused=true;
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
	
	
	public void getSpecialDetail(String url){
		mRequestManager.getSpcicalDetail(url);
	}


	@Override
	public void onNotify(int mWhat, Object mObj) {
		// A success carries the body text as obj, while a failure passes only its code.
		Message msg = new Message();
		switch (mWhat) {
		case GET_SPECIAL_DETAIL_SUCCESS:
			msg.what=mWhat;
			msg.obj=mObj;
			mHandler.sendMessage(msg);
			break;
		case GET_SPECIAL_DETAIL_FAILURE:
			mHandler.sendEmptyMessage(mWhat);
		default:
			break;
		}
	}
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SPECIAL_DETAIL_SUCCESS:
				if (msg.obj!=null) {
					String s =(String) msg.obj;
					String str = Utils.getUTF_8String(s);
					// The two full-width spaces indent the first line of the body.
					mTextView_below.setText("　　"+str);
					mTextView_below.setVisibility(View.VISIBLE);
				}
				// The dialog is dismissed even when no body came back, so the spinner does not
				// stay up.
				progressDialog.dismiss();
				break;
			case GET_SPECIAL_DETAIL_FAILURE:
				progressDialog.dismiss();
			default:
				break;
			}
		}
	};
	
}
