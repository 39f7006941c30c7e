/*
 * Shows the picture categories as swipeable pages with a tab strip. On resume, getData either
 * fetches the API config first or requests the category list with U. RequestManager reports back
 * through onNotify, which forwards each result to mHandler. The handler retries getData once the
 * config arrives. On a category result it builds one ImageTextListFragment per category and binds
 * them to the ViewPager and tab strip. hasData stops repeat requests while the fragment stays
 * resumed, and onPause clears it so each resume fetches again.
 */
package com.ralrorix.mklefan.image_text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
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

public class ImageTextFragment extends Fragment implements NotifyListener {

	private Context			mContext;

	private RequestManager	mRequestManager;
	
	/**
	 * True once a category list has been shown; cleared on pause and on either failure, so the
	 * next getData or resume requests again.
	 */
	private boolean			hasData		= false;

	/**
	 * Static, so the title from the last setOnImageTextTwoView call is shared by every instance
	 * and can be read without a reference to this fragment.
	 */
	public static String title;
	
	private PagerSlidingTabStrip tabStrip;
	
	private ViewPager mViewPager;
	
	private ArrayList<Fragment> fragmentsList;
	
	private String mCurrCatId;
	
	private List<String> mCatIds = new ArrayList<String>();

	private List<ImageViewText_Model> mList = new ArrayList<ImageViewText_Model>();

	private String[] mTitles;

	private MyFragmentPagerAdapter mAdapter;

	/**
	 * Query suffix passed to getImageViewText to ask for picture categories.
	 */
	public static final String U		= "&type=picture";

	/**
	 * Needs mRequestManager, which onCreateView creates, so it must not run before the view
	 * exists. When no main API model is loaded yet it requests the config instead, and
	 * GET_API_DATA_SUCCESS then calls back here to make the real request.
	 */
	public void getData() {
		if (!hasData) {
			if (APIManager.getAPIManager().getMainAPIModel() == null) {
				getConfig();
			} else {
				mRequestManager.getImageViewText(U);
			}
		}
	}

	/**
	 * 获取API
	 */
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
	}

	@Override
	public void onStart() {
		super.onStart();
		Debug.i("图文页-onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Debug.i("图文页-onResume");
		if (!hasData) {
			getData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Debug.i("图文页-onPause");
		// Forces a fresh category request on the next resume.
		hasData = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		Debug.i("图文页-onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Debug.i("图文页-onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Debug.i("图文页-onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Debug.i("图文页-onDetach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Debug.i("onCreateView");
		View imageTextView = inflater.inflate(R.layout.fragment_imagetext, container, false);
		// Created here with this fragment as its listener; getData depends on it.
		mRequestManager = new RequestManager(mContext, this);
		
		mViewPager = (ViewPager) imageTextView.findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) imageTextView.findViewById(R.id.tab_category);
		return imageTextView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Debug.i("onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onNotify(int type, Object tag) {
		// Only the image-text success case carries a payload, so only it fills msg; the other
		// cases send just their type.
		Message msg = new Message();
		switch (type) {
			case GET_API_DATA_SUCCESS: {
				mHandler.sendEmptyMessage(type);
			}
				break;
			case GET_API_DATA_FAILURE: {
				mHandler.sendEmptyMessage(type);
			}
				break;
			case GET_IMAGEVIEWTEXT_SUCCESS: {
				msg.what = type;
				msg.obj = tag;
				mHandler.sendMessage(msg);
			}
				break;
			case GET_IMAGEVIEWTEXT_FAILURE: {
				mHandler.sendEmptyMessage(type);
			}
				break;
			default:
				break;
		}
	}

	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the fragment; onNotify routes results here so the pager and tabs are updated on that thread.
	 */
	Handler	mHandler	= new Handler() {
							@Override
							public void handleMessage(Message msg) {
								switch (msg.what) {
									case GET_API_DATA_SUCCESS: {
										getData();
									}
										break;
									case GET_API_DATA_FAILURE: {
										hasData = false;
									}
										break;
									case GET_IMAGEVIEWTEXT_SUCCESS: {
										// A result that comes after the fragment has left its activity
										// is dropped; the next resume asks again.
										if (!isAdded()) {
											break;
										}
										hasData = true;
										mList = (List<ImageViewText_Model>) msg.obj;
										fragmentsList = new ArrayList<Fragment>();
										
										// Titles are written at the index of the page just added,
										// so they stay aligned with fragmentsList when rows are
										// skipped; with rows for ids 3, 10 and 5, the pages for 3
										// and 5 get their titles at 0 and 1.
										mTitles = new String[mList.size()];
										mCatIds = new ArrayList<String>();
										// One page per category.
										for(int i = 0; i < mList.size(); i++) {
											
											String catId = mList.get(i).getCateId();
											Log.e("ImageTextFragment", "---------------------------catId: " + catId + "--------------");
											// Rows whose category id parses to 10 get no page; a
											// non-numeric id makes parseInt throw
											// NumberFormatException.
											if(Integer.parseInt(catId) == 10){
												continue;
											}
											ImageTextListFragment f = new ImageTextListFragment(catId, mList.get(i).getTitle());
											fragmentsList.add(f);
											String title = mList.get(i).getTitle();
											mTitles[fragmentsList.size() - 1] = title;
											mCatIds.add(catId);
										}

										// The child fragment manager ties the page fragments to
										// this fragment's lifecycle, and the pager gets its
										// adapter before the tab strip is bound to it.
										mAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList, mTitles);
										mViewPager.setAdapter(mAdapter);
										tabStrip.setViewPager(mViewPager);
										
									}
										break;
									case GET_IMAGEVIEWTEXT_FAILURE: {
										hasData = false;
									}
										break;
									default:
										break;
								}
							}
						};
					
	//业务,跳转 到 图文两级页面
	public void setOnImageTextTwoView(String CateId,String Title){
		// Passes the category id and title as the CateId and Title extras; the title is also kept
		// in the static field before the activity starts.
		Intent intent = new Intent();
		intent.setClass(mContext, ImageTextTwoViewActivity.class);
		intent.putExtra("CateId", CateId);
		intent.putExtra("Title", Title);
		title=Title;
		startActivity(intent);
	}

}
