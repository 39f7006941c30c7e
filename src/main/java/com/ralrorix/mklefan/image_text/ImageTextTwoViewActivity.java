/*
 * Shows the subcategories of one category in a grid and opens a list screen for the one tapped.
 * The category id and title come from the launching intent. onStart requests the subcategory list
 * each time the screen becomes visible, onNotify forwards a success result to mHandler, and the
 * handler replaces mListVm, which the adapter reads by reference. Tapping a tile calls
 * setOnImageTextListActivity with this screen's CateId and the tile's title.
 */
package com.ralrorix.mklefan.image_text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class ImageTextTwoViewActivity extends Activity implements NotifyListener{
	private GridView mGridView;
	private ImageViewTextBaseAdapter mImageViewTextBaseAdapter;
	private RequestManager mRequestManager;
	private RelativeLayout mRelativeLayout;
	private TextView mTextView;
	private String urlParams;
	private  String CateId;
	private  String Title;
	private List<ImageViewTextTwo_Model> mListVm = new ArrayList<ImageViewTextTwo_Model>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.i("onCreate");
		setContentView(R.layout.activity_imagetext_twoview);
		intiview();
		mTextView.setText(Title);
		// Needs CateId from intiview, e.g. CateId "7" gives "&catid=7&sub=1", appended to the base
		// URL in getData.
		urlParams = "&catid=" +CateId +"&sub=1";
		mImageViewTextBaseAdapter = new ImageViewTextBaseAdapter(mListVm, this);
		mGridView.setAdapter(mImageViewTextBaseAdapter);
		mRequestManager = new RequestManager(ImageTextTwoViewActivity.this, ImageTextTwoViewActivity.this);
		mRelativeLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				ImageTextTwoViewActivity.this.finish();
			}
		});
		
	}
	public void intiview(){
		View view			= findViewById(R.id.imagetexttwoview_activity_tuichu);
		mGridView 			= (GridView)findViewById(R.id.imagetexttwoview_activity_gridview);
		mRelativeLayout		= (RelativeLayout)view.findViewById(R.id.tuichu_relativeLayout);
		mTextView			= (TextView)view.findViewById(R.id.biaoti_textview);
		
		CateId = this.getIntent().getExtras().getString("CateId");
		Title = this.getIntent().getExtras().getString("Title");
		
	}
	public void getData(){
		mRequestManager.getImageViewTwo(APIManager.getAPIManager().getVideoTwo().getUrl()+urlParams);
	}
	protected void onStart() {
		super.onStart();
		Debug.i("onStart");
		// Requesting in onStart rather than onCreate reloads the grid every time the user comes
		// back from a list screen.
		getData();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		Debug.i("onRestart");
	} 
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
	
	/*网络请求数据监听器*/
	public void onNotify(int type, Object tag) { 
		Message msg = new Message();  
		// Only the success type is handled; any other type, failures included, leaves the grid as
		// it was.
		switch(type){ 
			case GET_IMAGEVIEWTEXT_TWO_SUCCESS:{
					msg.what = type;
					msg.obj =tag;
					mHandler.sendMessage(msg);
				}break;  	
		} 
	}
	Handler mHandler = new Handler(){  
        @Override
        public void handleMessage(Message msg) { 
        	switch(msg.what){ 	
        	case GET_IMAGEVIEWTEXT_TWO_SUCCESS:{
        			// Clears before adding, so a reload from onStart replaces the tiles instead of
        			// duplicating them.
        			mListVm.clear();
    				List<ImageViewTextTwo_Model> listvm = (List<ImageViewTextTwo_Model>)msg.obj;
    				mListVm.addAll(listvm);
    				mImageViewTextBaseAdapter.notifyDataSetChanged();
        		}break; 
		} 
    }
  };
	class ImageViewTextBaseAdapter extends BaseAdapter{
		private Context context;
		private List<ImageViewTextTwo_Model> list_vm;
		public ImageViewTextBaseAdapter(List<ImageViewTextTwo_Model> list_vm,
				Context context) {
			super();
			this.list_vm = list_vm;
			this.context = context;
		}
		public int getCount() {
			return (list_vm.size() != 0?list_vm.size() : 0);
		}
		public Object getItem(int position) {
			return (list_vm.size() ==0 && list_vm==null ? null:list_vm.get(position));
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// Inflates a new row only when there is no recycled one, and keeps its ViewHolder
				// in the tag for later binds.
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_imagetext_two, null);
				viewHolder = new ViewHolder();
				viewHolder.twoAllView = (TwoAllView)convertView.findViewById(R.id.imageview_adapter_two);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			final ImageViewTextTwo_Model vm = list_vm.get(position);
			if (vm == null) {
				convertView = null;
			}else {
				viewHolder.twoAllView.setVideoModel(vm);
				viewHolder.twoAllView.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						// Passes the parent CateId, not an id of the tile, together with the
						// tile's title; the list screen reads them as "mId" and "Title".
						setOnImageTextListActivity(CateId, vm.getTitle());
					}
				});
			}
			return convertView;
		}
		class ViewHolder{
			TwoAllView twoAllView;
		}
		
	}
	public void setOnImageTextListActivity(String cateid,String title){
		Intent intent = new Intent();
		// Category ids "12" and "15" open ImageTextDuanZi_ListActivity and any other id opens
		// ImageTextPeri_ListActivity; cateid must not be null because equals is called on it.
		if(cateid.equals("12")||cateid.equals("15")){
			intent.setClass(this, ImageTextDuanZi_ListActivity.class);
		}else {
			intent.setClass(this, ImageTextPeri_ListActivity.class);
		}
		intent.putExtra("mId", cateid);
		intent.putExtra("Title", title);
		this.startActivity(intent);
	}
	
}
