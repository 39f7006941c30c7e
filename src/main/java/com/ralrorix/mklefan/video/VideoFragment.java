/*
 * Hosts a tab strip over a ViewPager of video lists and loads it in two steps. On each resume
 * without data, getData requests the main API config when APIManager has none, and otherwise
 * requests the video data. A config success comes back through mHandler into getData again, which
 * now sends the video request. On video success the handler builds the pager's page, one
 * VideoListFragment on mUrl, through the child fragment manager and binds the tab strip. onPause
 * clears hasData, so every return to the fragment repeats the requests and rebuilds the pager.
 */
package com.ralrorix.mklefan.video;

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

import com.ralrorix.mklefan.R;
import com.ralrorix.mklefan.adapter.MyFragmentPagerAdapter;
import com.ralrorix.mklefan.adapter.PagerSlidingTabStrip;
import com.ralrorix.mklefan.listener.NotifyListener;
import com.ralrorix.mklefan.manager.APIManager;
import com.ralrorix.mklefan.manager.RequestManager;
import com.ralrorix.mklefan.model.ImageViewText_Model;
import com.ralrorix.mklefan.utils.Debug;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends Fragment implements NotifyListener {

	public static final String U = "&type=video";
	private Context mContext;

	private String[] mTitles;
	public static String U1;

	private List<ImageViewText_Model> cat_list;
	private String mCurrCatId;

	private ViewPager mViewPager;
	private List<String> mCatIds = new ArrayList<String>();

	private ArrayList<Fragment> fragmentsList;
	private MyFragmentPagerAdapter mAdapter;
	private PagerSlidingTabStrip pst;

	private RequestManager mRequestManager;

	/**
	 * Set only by a video success and cleared by pause or by either failure; getData requests
	 * nothing while it is true.
	 */
	private boolean hasData = false;

	private String mUrl;

	/** Used when the system restores the page; onCreate reads the url from the arguments. */
	public VideoFragment() {
	}

	/**
	 * Stores the url both in mUrl and in the arguments, so that a fragment recreated through the
	 * empty constructor gets it back in onCreate.
	 */
	public VideoFragment(String url) {
		mUrl = url;
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}

	/**
	 * Must not run before onCreateView, since it uses the RequestManager created there; calling it
	 * from onResume keeps that order.
	 */
	public void getData() {
		if(!hasData){
			if (APIManager.getAPIManager().getMainAPIModel() == null)
				getConfig();
			else 
				mRequestManager.getVideo(U, 0);
		}
	}

	private void getConfig() {
		mRequestManager.getConfigAPI();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUrl = getArguments().getString("url");
	}

	@Override
	public void onStart() {
		super.onStart();
		Debug.i("视频页-onStart");
	}


	@Override
	public void onResume() {
		super.onResume();
		Debug.i("视频页-onResume");
		if(!hasData)
			getData();
	}

	@Override
	public void onPause() {
		super.onPause();
		Debug.i("视频页-onPause");
		// Clearing the flag here makes the next onResume fetch again.
		hasData = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		Debug.i("视频页-onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Debug.i("视频页-onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Debug.i("视频页-onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Debug.i("视频页-onDetach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 页面布局
		Debug.i("onCreateView");
		View Videos = inflater
				.inflate(R.layout.fragment_video, container, false);
		mViewPager = (ViewPager) Videos.findViewById(R.id.pager);

		pst = (PagerSlidingTabStrip) Videos.findViewById(R.id.tab_category);
		mRequestManager = new RequestManager(mContext, this);
		return Videos;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Debug.i("onActivityCreated");
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

		}
	}

	// 监听获取到的数据
	@Override
	public void onNotify(int type, Object tag) {

		// Relays RequestManager results to mHandler so that fragment and view work happens in
		// handleMessage; only the video success passes its object along.
		Message msg = new Message();

		switch (type) {
		case GET_API_DATA_SUCCESS:
			// 请求成功通知，配置文件
			mHandler.sendEmptyMessage(type);
			break;

		case GET_API_DATA_FAILURE:
			// 请求失败通知，配置文件
			mHandler.sendEmptyMessage(type);
			break;

		case GET_VIDEO_SUCCESS:
			// 请求成功通知
			msg.what = type;
			msg.obj = tag;
			mHandler.sendMessage(msg);
			break;
		case GET_VIDEO_FAILURE:
			// 请求失败通知
			mHandler.sendEmptyMessage(type);
			break;

		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The config has arrived, so calling getData again takes the video branch once
			// APIManager holds the main API model.
			case GET_API_DATA_SUCCESS:
				getData();
				break;
			case GET_API_DATA_FAILURE:
				hasData = false;
				break;
			case GET_VIDEO_SUCCESS:
				// A result that comes after the fragment has left its activity is dropped; the
				// next resume asks again.
				if (!isAdded()) {
					break;
				}
				hasData = true;
				// A fresh list and adapter replace any earlier ones on each success. The loop
				// creates a single page, and using the child fragment manager ties these pages to
				// this fragment rather than to the activity.
				fragmentsList = new ArrayList<Fragment>();
				for (int i = 0; i < 1; i++) {
					VideoListFragment fragment = new VideoListFragment(mUrl);
					fragmentsList.add(fragment);
				}
				
				mAdapter = new MyFragmentPagerAdapter(
						getChildFragmentManager(), fragmentsList, mTitles);

				mViewPager.setAdapter(mAdapter);

				pst.setViewPager(mViewPager);

				break;
			case GET_VIDEO_FAILURE:
				hasData = false;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Opens VideoTwoViewActivity for one category, passing the id and title as the "CateId" and
	 * "Title" extras.
	 */
	public void setOnVideoTwoView(String CateId, String title) {
		Intent intent = new Intent();
		intent.setClass(mContext, VideoTwoViewActivity.class);
		intent.putExtra("CateId", CateId);
		intent.putExtra("Title", title);
		startActivity(intent);
	}

}
