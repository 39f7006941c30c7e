/*
 * Shows a grid of VIP video entries. Once the activity is created, the fragment asks
 * RequestManager for the content list, and results come back through onNotify, which repackages
 * them as Messages for mHandler. The handler refills mList_R and puts a fresh VideoListBaseAdapter
 * on the grid, shows toasts for errors, or starts the player for a play URL. Tapping a grid cell
 * opens VipVideoDetailsActivity with that entry's model. onAttach must run before
 * onActivityCreated, because the RequestManager, adapters and intents are all built from mContext.
 */
package com.ralrorix.mklefan.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.dragon.king.player.MovieActivity;
import com.ralrorix.mklefan.R;
import com.ralrorix.mklefan.adapter.PullToRefreshView_test;
import com.ralrorix.mklefan.listener.NotifyListener;
import com.ralrorix.mklefan.manager.RequestManager;
import com.ralrorix.mklefan.model.VipVideoList_Model;
import com.ralrorix.mklefan.video.VipVideoDetailsActivity;
import com.ralrorix.mklefan.view.VipVideoListGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSettingsFragment extends Fragment implements NotifyListener{
	private  String TAG = "UserSettingsFragment";
	/**
	 * Backing list shared by each adapter instance; it is cleared and refilled in place, so
	 * whichever adapter is installed reads the latest result.
	 */
	private List<VipVideoList_Model> mList_R = new ArrayList<VipVideoList_Model>();
	/**
	 * Message code that doLogin posts to mHandler.
	 */
	private static final int MSG_DO_LOGIN = 2000;
	private GridView mListView;
	private PullToRefreshView_test mPullToRefreshView; 
    private VideoListBaseAdapter mVideolListBaseAdater;

	private Context mContext;
	private RequestManager mRequestManager;
	/**
	 * A Handler made with no arguments delivers on the looper of the thread that builds the
	 * fragment, so the view updates below run on that thread whichever thread calls onNotify.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.e(TAG, "handleMessage = " + msg.what);
			switch (msg.what) {
			case 11:
				Log.e(TAG, "login success");
				// After a successful login, the content list is fetched again from the same
				// endpoint used in onActivityCreated.
				mRequestManager.getVipVideoList("http://api.example/api/getRalrorixContent");
				break;
			case 12:
				// Cases 12, 13 and 15 cast msg.obj to String, so any other payload type throws
				// ClassCastException here.
				Toast.makeText(getActivity(), (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 13:
				Toast.makeText(getActivity(), (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 15:
				Toast.makeText(getActivity(), (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 61:
				Log.e(TAG, "get content list success");
				String contentList = (String)msg.obj;
				Log.e(TAG, "contentList: " + contentList);
				try {
					JSONObject json = new JSONObject(contentList);
					// The value is thrown away, but getString throws if contentCount is missing,
					// and the catch below then skips the whole update.
					json.getString("contentCount");
					JSONArray arrayList = json.getJSONArray("resultList");
					// Fill an empty result with placeholder entries
					if(arrayList.length() == 0) {
						// Ten entries, test0 to test9, with ids "0" to "9" and an empty image URL.
						for(int i = 0; i < 10; i ++) {
							JSONObject objItem = new JSONObject();
							objItem.put("name", "test" + i);
							objItem.put("desc", "test desc" + i);
							objItem.put("imgUrl", "");
							objItem.put("contentId", i + "");
							objItem.put("nodeId", i + "");
							arrayList.put(objItem);
						}
						
					}
					
					List<VipVideoList_Model> sList = new ArrayList<VipVideoList_Model>();
					for(int i = 0; i < arrayList.length(); i ++) {
						// Each item must have all five keys; if one is missing, getString throws,
						// the catch drops the whole batch, and mList_R keeps its previous
						// contents.
						JSONObject obj = (JSONObject) arrayList.get(i);
						String name = obj.getString("name");
						String imageUrl = obj.getString("imgUrl");
						String category = obj.getString("desc");
						String contendId = obj.getString("contentId");
						String nodeId = obj.getString("nodeId");
						
						VipVideoList_Model model = new VipVideoList_Model(name, imageUrl, category, contendId, nodeId);
						sList.add(model);
					}
					// The list is swapped only after every item parses, so a bad item never leaves
					// the grid half filled.
					mList_R.clear();
				    mList_R.addAll(sList);
				    
				    mVideolListBaseAdater = new VideoListBaseAdapter(mList_R, mContext);
				    mListView.setAdapter(mVideolListBaseAdater);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_VIP_VIDEO_LIST_FAILURE:
			case 62:
				// Both failure codes share this fixed toast and ignore msg.obj.
				Toast.makeText(getActivity(), "获取内容列表失败", Toast.LENGTH_SHORT).show();
				break;

			case 22:
				String playUrl = (String)msg.obj;
				Log.e(TAG, " msg: "+msg.what + ", playUrl: "+playUrl);
				// Starts the player with the URL as the intent data and a fixed display name.
				Intent intent = new Intent(mContext, MovieActivity.class);
				intent.putExtra("displayName", "test");
				intent.setData(Uri.parse(playUrl));
				startActivity(intent);
				break;
			case GET_VIP_VIDEO_LIST_SUCCESS: 
				// msg.obj is cast to a List of VipVideoList_Model; a null payload leaves the grid
				// as it was.
				if(msg.obj != null){
					mList_R.clear();
				    List<VipVideoList_Model> list_r = (List<VipVideoList_Model>) msg.obj;
				    mList_R.addAll(list_r);
				    mVideolListBaseAdater = new VideoListBaseAdapter(mList_R, mContext);
				    mListView.setAdapter(mVideolListBaseAdater);
				}
				break;
	
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // The hosting activity, kept for building the RequestManager, adapters and intents.
	    mContext=activity;
	    
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager adds the returned view
		// itself.
		View userView = inflater.inflate(R.layout.fragment_user, container, false);
		
		mPullToRefreshView = (PullToRefreshView_test) userView.findViewById(R.id.refresh_root_videolist);
        mListView = (GridView) userView.findViewById(R.id.video_gridview);
		return userView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
		// Built here because it needs mContext from onAttach; this fragment is passed in as the
		// NotifyListener that gets the results.
		mRequestManager = new RequestManager(mContext, this);
		mRequestManager.getVipVideoList("http://api.example/api/getRalrorixContent");
		
	}
		
	public void doLogin() {
		mHandler.sendEmptyMessage(MSG_DO_LOGIN);
		
	}	
    @Override
    public void onStart() {
        super.onStart();
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}


	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Grid adapter over a list it is given; it keeps a reference, not a copy, so changes to that
	 * list show on the next redraw.
	 */
	class VideoListBaseAdapter extends BaseAdapter {

		private Context context;
		private List<VipVideoList_Model> listv;

		public VideoListBaseAdapter(List<VipVideoList_Model> listv, Context context) {
			this.listv = listv;
			this.context = context;
		}

		public int getCount() {
			if (listv.size() != 0)
				return listv.size();
			return 0;
		}

		public Object getItem(int position) {
			if (listv.size() == 0 && listv == null)
				return null;
			return listv.get(position);
		}

		/**
		 * Ids are positions, so the same id can point to a different entry after a refill.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Cells are inflated once and then reused; the ViewHolder kept as the tag saves a
			// findViewById on each recycled cell.
			if (convertView == null) {
				convertView =  LayoutInflater.from(context).inflate(R.layout.adapter_vip_video_gridview, null);
				viewHolder = new ViewHolder();
				viewHolder.gridView = (VipVideoListGridView) convertView.findViewById(R.id.video_gridview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final VipVideoList_Model vm = listv.get(position);
			if(vm==null){
				return null;
			}
				viewHolder.gridView.setVideoModel(vm);
			// A new listener is set on every bind, so a recycled cell opens the entry it is bound
			// to now, not the one it showed before.
			viewHolder.gridView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onVideoDetailsActivity(vm);
				}
			});
			return convertView;
		}

		class ViewHolder {
			VipVideoListGridView gridView;
		}
	}
	public void onVideoDetailsActivity(VipVideoList_Model rrm){
			if(rrm != null){
			Intent intent = new Intent();
			intent.setClass(mContext, VipVideoDetailsActivity.class);
			// Passing the whole model as an extra needs VipVideoList_Model to be Serializable or
			// Parcelable.
			intent.putExtra("model", rrm);
			startActivity(intent);
		}
	}
	
	
	@Override
	public void onNotify(int type, Object tag) {
		// Only the success and failure types are forwarded; for any other type the Message is
		// built but never sent.
		Message message = new Message();
		switch (type) {	
		case GET_VIP_VIDEO_LIST_SUCCESS:	
			message.what = GET_VIP_VIDEO_LIST_SUCCESS;
		    message.obj = tag;
		    mHandler.sendMessage(message);
			break;
		case GET_VIP_VIDEO_LIST_FAILURE:	
			message.what = GET_VIP_VIDEO_LIST_FAILURE;
		    message.obj = tag;
		    mHandler.sendMessage(message);
			break;
		default:
			break;
		}
		
	}
	
	public interface UserSettingsListener {
		public void doSubcribe(String contentId);
	}
}
