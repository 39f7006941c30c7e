/*
 * Shows a recommendation list in which row 0 is an auto-switching banner and each later row is a
 * titled grid of up to four items; tapping an item opens a detail screen. On start, getData asks
 * RequestManager for the API configuration if APIManager has none yet, and otherwise for the
 * recommend list. Results come back through onNotify, which posts them to mHandler so the list and
 * adapter change on the handler's thread. The fragment and its adapter share one list, listr,
 * which the handler refills before calling notifyDataSetChanged.
 */
package com.ralrorix.mklefan.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorix.mklefan.R;
import com.ralrorix.mklefan.listener.NotifyListener;
import com.ralrorix.mklefan.manager.APIManager;
import com.ralrorix.mklefan.manager.RequestManager;
import com.ralrorix.mklefan.model.RecommendAll;
import com.ralrorix.mklefan.model.RecommendModel;
import com.ralrorix.mklefan.utils.Debug;
import com.ralrorix.mklefan.video.VideoDetailsActivity;
import com.ralrorix.mklefan.video.VipVideoDetailsActivity;
import com.ralrorix.mklefan.widget.AdGalleryHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RecommendFragment extends Fragment implements NotifyListener {

	private Context mContext;
	private RequestManager mRequestManager;
	private ListView mListView_R;
	private ContentBaseAdapter mContentAdapter;
	/**
	 * The adapter holds this same list by reference, so it must be refilled in place and not
	 * replaced, or the adapter keeps showing the old list.
	 */
	private List<RecommendAll> listr = new ArrayList<RecommendAll>();
	/**
	 * Set true when the API configuration arrives, not when the list does; after that onStart
	 * stops requesting.
	 */
	private boolean hasData = false;

	/**
	 * Built with no Looper argument, so it runs on the looper of the thread that creates the
	 * fragment.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_API_DATA_SUCCESS:
				// getData runs before hasData is set, so its !hasData check still passes and the
				// recommend list is requested now that the configuration has loaded.
				getData();
				hasData = true;
				break;
			case GET_API_DATA_FAILURE:
				hasData = false;
				break;
			case GET_RECOMMEND_LIST_SUCCESS:
				if (msg != null) {
					listr.clear();
					// Unchecked cast: msg.obj must be a List of RecommendAll, and it replaces the
					// old rows rather than adding to them.
					List<RecommendAll> lr = (List<RecommendAll>) msg.obj;
					listr.addAll(lr);
					mContentAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Debug.i("推荐页-onAttach");

		// onCreateView uses this context for RequestManager and the adapter, which relies on
		// onAttach running first, as the fragment lifecycle orders.
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Debug.i("推荐页-onCreateView");

		View RecommendView = inflater.inflate(R.layout.fragment_recommend,
				container, false);

		mRequestManager = new RequestManager(mContext, this);
		mListView_R = (ListView) RecommendView.findViewById(R.id.listview);
		mContentAdapter = new ContentBaseAdapter(mContext, listr);
		mListView_R.setAdapter(mContentAdapter);

		return RecommendView;
	}

	/**
	 * Does nothing once hasData is true; with no main API model it fetches the configuration
	 * first, and the GET_API_DATA_SUCCESS message calls back here to fetch the list.
	 */
	public void getData() {
		if (!hasData) {
			if (APIManager.getAPIManager().getMainAPIModel() == null) {
				mRequestManager.getConfigAPI();
			} else {
				mRequestManager.getRecommendList();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		Debug.i("推荐页-onActivityCreated");

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		Debug.i("推荐页-onStart");
		// Runs on every start until the configuration has arrived, so a request that did not
		// succeed is tried again when the fragment starts again.
		if (!hasData) {
			getData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Debug.i("推荐页-onDestroy");

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		Debug.i("推荐页-onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Debug.i("推荐页-onDetach");

	}

	@Override
	public void onPause() {
		super.onPause();
		Debug.i("推荐页-onPause");

	}

	@Override
	public void onResume() {
		super.onResume();
		Debug.i("推荐页-onResume");
	}

	@Override
	public void onStop() {
		super.onStop();
		Debug.i("推荐页-onStop");
	}

	@Override
	public void onNotify(int type, Object tag) {
		Message message = new Message();
		switch (type) {
		case GET_RECOMMEND_LIST_SUCCESS:
			message.what = type;
			message.obj = tag;
			mHandler.sendMessage(message);
			break;
		case GET_API_DATA_SUCCESS:
			mHandler.sendEmptyMessage(type);
			break;
		}

	}

	class ContentBaseAdapter extends BaseAdapter {
		private Context context;
		private List<RecommendAll> listall;

		public ContentBaseAdapter(Context context, List<RecommendAll> listall) {
			this.context = context;
			this.listall = listall;
		}

		@Override
		public int getCount() {

			// Returns the list size in both branches, 0 when empty.
			return listall.size() == 0 ? 0 : listall.size();
		}

		@Override
		public Object getItem(int position) {
			return (listall.size() == 0 || listall == null) ? null : listall
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Row views are recycled, so each bind resets visibility and click listeners from the
			// current model instead of relying on the view's old state.
			ViewHolder viewHolder = null;

			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_recommend, null);

				viewHolder = new ViewHolder();

				viewHolder.mRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.layout_poster);
				viewHolder.mRelativeLayout_r = (LinearLayout) convertView
						.findViewById(R.id.recommend_r_relativelayout);
				viewHolder.mRelativeLayout_c = (RelativeLayout) convertView
						.findViewById(R.id.recommend_c_relativelayout);
				viewHolder.mRelativeLayout_p = (RelativeLayout) convertView
						.findViewById(R.id.recommend_p_relativelayout);
				viewHolder.mRelativeLayout_m = (RelativeLayout) convertView
						.findViewById(R.id.recommend_m_relativelayout);

				viewHolder.mTextViewTitle = (TextView) convertView
						.findViewById(R.id.recommend_channel_title);
				viewHolder.mTextViewMore = (TextView) convertView
						.findViewById(R.id.recommend_btn_more);

				convertView.setTag(viewHolder);

			} else {

				viewHolder = (ViewHolder) convertView.getTag();

			}

			try {

				final RecommendAll model = listall.get(position);

				if (position == 0) {

					viewHolder.mRelativeLayout_r.setVisibility(View.GONE);
					viewHolder.mRelativeLayout_m.setVisibility(View.GONE);
					viewHolder.mRelativeLayout_c.setVisibility(View.GONE);
					viewHolder.mRelativeLayout_p.setVisibility(View.GONE);
					viewHolder.mRelativeLayout.setVisibility(View.VISIBLE);

					// The gallery is built only while the container is empty, so a recycled banner
					// view keeps its first gallery; a model with no items leaves it empty, and it
					// is tried again on the next bind.
					if (viewHolder.mRelativeLayout.getChildCount() == 0) {

						if (model.getListrl() != null
								&& model.getListrl().size() != 0) {

							AdGalleryHelper mGalleryHelper = new AdGalleryHelper(
									mContext, model.getListrl(), 5000);

							viewHolder.mRelativeLayout.removeAllViewsInLayout();

							mGalleryHelper
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {

											List<RecommendModel> rm = model
													.getListrl();

											// Items of type "picture" do nothing when tapped;
											// position here is the gallery item's index, not the
											// list row.
											if (!rm.get(position).getType()
													.equals("picture")) {
												Class cls = VideoDetailsActivity.class;
												String programId = rm.get(
														position).getProgramId();
												// A non-empty programId other than "0", for example
												// "12", opens VipVideoDetailsActivity; null, empty
												// or "0" keeps VideoDetailsActivity.
												if (programId != null
														&& !TextUtils
																.isEmpty(programId)
														&& !TextUtils.equals(
																programId, "0")) {
													cls = VipVideoDetailsActivity.class;
												}
												onVideoDetailsActivity(
														rm.get(position), cls);
											}
										}
									});

							viewHolder.mRelativeLayout.addView(mGalleryHelper
									.getLayout());

							// Switching starts only after the gallery is added to the row, using
							// the 5000 interval given to the helper above.
							mGalleryHelper.startAutoSwitch();

						}

					}

				} else {

					Log.i("convertView", "NotNull   ifif"
							+ "----------------------------------");

					viewHolder.mRelativeLayout_r.setVisibility(View.VISIBLE);
					viewHolder.mRelativeLayout_m.setVisibility(View.VISIBLE);
					viewHolder.mRelativeLayout.setVisibility(View.GONE);
					viewHolder.mRelativeLayout_c.setVisibility(View.GONE);
					viewHolder.mRelativeLayout_p.setVisibility(View.GONE);

					viewHolder.mTextViewTitle.setText(model.getTitle());

					// Children at index 1 are skipped; row 0 shows items 0-1, row 2 shows items 2-3
					for (int i = 0; i < viewHolder.mRelativeLayout_r.getChildCount(); i++) {

						if (i != 1) {

							LinearLayout vr = (LinearLayout) viewHolder.mRelativeLayout_r
									.getChildAt(i);

							for (int j = 0; j < vr.getChildCount(); j++) {

								if (j != 1) {

									View vr_c = vr.getChildAt(j);

									if (vr_c != null) {

										ImageView imageview = (ImageView) vr_c
												.findViewById(R.id.recommend_r_imageview);
										TextView texttitle = (TextView) vr_c
												.findViewById(R.id.recommend_r_title);
										TextView text = (TextView) vr_c
												.findViewById(R.id.recommend_r_text);

										// Hides the whole row when its index reaches the item
										// count: with 2 items row 2 is hidden (2 >= 2), and with 3
										// items row 2 shows item 2 while its second cell gets null
										// below.
										if (i >= model.getListrl().size()) {

											vr.setVisibility(View.GONE);

										} else {

											vr.setVisibility(View.VISIBLE);

											List<RecommendModel> rl = model
													.getListrl();

											final RecommendModel rlmodel;

											// Child j=0 maps to item j and child j=2 to item j-1
											// in row 0. In row 2, child j=0 maps to item 2 and
											// child j=2 to item 3. A cell past the last item is
											// hidden.
											if (i == 0) {

												if (j == 0) {

													rlmodel = rl.get(j);

												} else {

													// The bound check leaves rlmodel null past the last
													// item; the j == 0 reads need none, since row 0 is
													// shown only with at least 1 item and row 2 only
													// with at least 3.
													rlmodel = j - 1 < rl.size() ? rl.get(j - 1) : null;

												}

											} else {

												if (j == 0) {

													rlmodel = rl.get(j + 2);

												} else {

													rlmodel = j + 1 < rl.size() ? rl.get(j + 1) : null;

												}

											}

											// INVISIBLE rather than GONE keeps the empty cell's
											// space in the row.
											vr_c.setVisibility(rlmodel != null ? View.VISIBLE : View.INVISIBLE);
											if (rlmodel != null) {

												imageLoader.displayImage(
														rlmodel.getThumb(),
														imageview,
														options_poster);

												texttitle.setText(rlmodel
														.getTitle());
												text.setText(rlmodel
														.getDescription());

												// Set on every bind so a recycled cell opens its
												// current item, not the one it showed before.
												vr_c.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(
															View v) {

														Class cls = VideoDetailsActivity.class;
														String programId = rlmodel
																.getProgramId();
														if (programId != null
																&& !TextUtils
																		.isEmpty(programId)
																&& !TextUtils
																		.equals(programId,
																				"0")) {
															cls = VipVideoDetailsActivity.class;
														}
														onVideoDetailsActivity(
																rlmodel, cls);

													}
												});

											}

										}

									}

								}

							}

						}

					}

				}

			} catch (Exception e) {
				// Any error while binding is only printed, and the row is returned as far as it
				// was filled.
				e.printStackTrace();
			}

			return convertView;
		}

		/**
		 * Stored as the row's tag so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			RelativeLayout mRelativeLayout;
			LinearLayout mRelativeLayout_r;
			RelativeLayout mRelativeLayout_c;
			RelativeLayout mRelativeLayout_p;
			RelativeLayout mRelativeLayout_m;
			TextView mTextViewTitle;
			TextView mTextViewMore;
		}

	}

	private void onTwoAction(final String catid, final String title, Class cls) {

		Intent intent = new Intent();
		intent.setClass(mContext, cls);
		intent.putExtra("CateId", catid);
		intent.putExtra("Title", title);
		startActivity(intent);

	}

	private void onVideoDetailsActivity(RecommendModel model, Class cls) {

		Intent intent = new Intent();
		intent.setClass(mContext, cls);
		intent.putExtra("model", model);
		// nextInt(4) gives 0 to 3, so "xinji" gets a value from 1 to 4.
		int mun = new Random().nextInt(4) + 1;
		intent.putExtra("xinji", mun);

		startActivity(intent);

	}

	private void onImagviewDetailsActivity(RecommendModel model,
			final String catid, Class cls) {

		Intent intent = new Intent();
		intent.setClass(mContext, cls);
		// Sends the model under "itd" and the category id under "catid", unlike
		// onVideoDetailsActivity's "model" key.
		intent.putExtra("itd", model);
		intent.putExtra("catid", catid);
		startActivity(intent);

	}

}
