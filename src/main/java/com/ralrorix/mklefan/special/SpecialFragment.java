/*
 * A topic page fragment whose pager is built once category data arrives. Each onResume without
 * data calls getData, which asks RequestManager for the category list. Results come back through
 * onNotify, which forwards each code to mHandler; on GET_VIDEO_SUCCESS the handler builds one
 * SpecialListFragment from mUrl, wraps it in a pager adapter and binds the tab strip to the pager.
 * The url is given to the constructor and read back from the arguments in onCreate. ListAdapater
 * binds SpecicalModel rows to SpecicalView items, and a row click opens SpecialListActivity
 * through getOnItemClick.
 */
package com.ralrorix.mklefan.special;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrorix.mklefan.R;
import com.ralrorix.mklefan.adapter.MyFragmentPagerAdapter;
import com.ralrorix.mklefan.adapter.PagerSlidingTabStrip;
import com.ralrorix.mklefan.listener.NotifyListener;
import com.ralrorix.mklefan.manager.RequestManager;
import com.ralrorix.mklefan.model.ImageViewText_Model;
import com.ralrorix.mklefan.model.SpecicalModel;
import com.ralrorix.mklefan.utils.Debug;
import com.ralrorix.mklefan.view.SpecicalView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题页
 *
 */
public class SpecialFragment extends Fragment implements NotifyListener {
	
	private Context mContext;
	private RequestManager  mRequestManager; 
	private ViewPager mViewPager;
	private PagerSlidingTabStrip pst;
	private MyFragmentPagerAdapter mAdapter;
	private ArrayList<Fragment> fragmentsList;
	public String U = "&catid=10&sub=1";
	/**
	 * Guards the reload in onResume; failures and onPause clear it, so the next resume requests
	 * the data again.
	 */
	private boolean hasData = false;
	private List<ImageViewText_Model> mTagList = new ArrayList<ImageViewText_Model>();

	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_API_DATA_FAILURE:
				hasData = false;
				break;
			case GET_VIDEO_FAILURE:
				hasData = false;
				break;
			case GET_API_DATA_SUCCESS:
				// An API-data success leads to the category request, whose result then arrives as
				// GET_VIDEO_SUCCESS or GET_VIDEO_FAILURE.
				getData();
				break;
			case GET_VIDEO_SUCCESS:
				// A result that comes after the fragment has left its activity is dropped.
				if (!isAdded()) {
					break;
				}
				// The page list is rebuilt on each success; the loop runs once, so the pager holds
				// a single page.
				fragmentsList = new ArrayList<Fragment>();
				for(int i = 0; i < 1; i++){
					SpecialListFragment fragment = new SpecialListFragment(mUrl);
					fragmentsList.add(fragment);
				}
				// The child fragment manager is used because the pages live inside this fragment;
				// no titles are passed.
				mAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList, null);
				mViewPager.setAdapter(mAdapter);
				pst.setViewPager(mViewPager);
				 
				break;
			default:
				break;
			}
		}
	};
	

	/** Used when the system restores the page; onCreate reads the url from the arguments. */
	public SpecialFragment() {
	}

	/**
	 * The url is kept both in the field and in the arguments, so a copy re-created through the
	 * empty constructor still finds it in onCreate.
	 */
	public SpecialFragment(String url) {
		super();
		this.mUrl = url;
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}

	private String mUrl;

	public void getData(){
		mRequestManager.getVideo("http://203.0.113.11/funapp/api.php?op=bao_category", 1);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for onCreateView, which builds the RequestManager with it, and for getOnItemClick,
		// which starts the activity from it.
		mContext = activity;
		
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the url the constructor stored, also after the system re-creates the fragment.
		mUrl = getArguments().getString("url");
	}
	
	@Override
	public void  onStart() {
		super.onStart();
		Debug.i("专题页-onStart");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Debug.i("专题页-onResume");
		if(!hasData){
			getData();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Debug.i("专题页-onPause");
		hasData = false;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Debug.i("专题页-onStop");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Debug.i("专题页-onDestroyView");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Debug.i("专题页-onDestroy");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Debug.i("专题页-onDetach");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View convertview = inflater.inflate(R.layout.fragment_special, container,false);
		mViewPager = (ViewPager)convertview.findViewById(R.id.pager);
		pst = (PagerSlidingTabStrip)convertview.findViewById(R.id.tab_category);
		// The manager is created here, and onResume comes after onCreateView, so it exists by the
		// time getData runs.
		mRequestManager = new RequestManager(mContext, this);
		return convertview;
	}


	@Override
	public void onNotify(int mWhat, Object mObj) {
		// Only the video success needs the payload; the other codes are passed on as empty
		// messages.
		Message msg  = new Message();
		switch (mWhat) {
		case GET_API_DATA_SUCCESS:
			mHandler.sendEmptyMessage(mWhat);
			break;
		case GET_API_DATA_FAILURE:
			mHandler.sendEmptyMessage(mWhat);
			break;
		case GET_VIDEO_SUCCESS:
			msg.what=mWhat;
			msg.obj=mObj;
			mHandler.sendMessage(msg);
			break;
		case GET_VIDEO_FAILURE:
			mHandler.sendEmptyMessage(mWhat);
			break;
		default:
			break;
		}
	}
	

	  class ListAdapater extends BaseAdapter {
			private Context mContext;
			private List<SpecicalModel> mList;
		    public ListAdapater(Context c, List<SpecicalModel> list) {
				mContext = c;
				mList = list;
			}
			@Override
			public int getCount() {
				// An empty or missing list gives a count of 0, so nothing is drawn.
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
				SpecicalView mSpecialView;
			
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder = null;
				// A new row is inflated and its SpecicalView cached in the tag; a recycled row
				// reuses the cached view.
				if (convertView == null) {
					convertView =  LayoutInflater.from(mContext).inflate(R.layout.adapter_specical, null);
					viewHolder = new ViewHolder();
					viewHolder.mSpecialView = (SpecicalView) convertView.findViewById(R.id.spcical_apapter);
					convertView.setTag(viewHolder);
					
				}else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				try {
					final SpecicalModel model = mList.get(position);
					
					// A null model or any exception during binding returns a null row view.
					if (model == null) {
						convertView = null;
					} else {
						viewHolder.mSpecialView.setVideoModel(model);
						// Captured as finals so the click listener keeps this row's id and title
						// after the row is recycled.
						final String id = model.getId();
						final String title = model.getTitle();
						viewHolder.mSpecialView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getOnItemClick(id, title);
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
	

	public void getOnItemClick(String i,String title) {
		
		// SpecialListActivity reads the "id" and "title" extras in its onCreate.
		Intent intent =new Intent();
		intent.setClass(mContext, SpecialListActivity.class);
		intent.putExtra("id", i);
		intent.putExtra("title", title);
		mContext.startActivity(intent);
		
	}
	
	 
}
