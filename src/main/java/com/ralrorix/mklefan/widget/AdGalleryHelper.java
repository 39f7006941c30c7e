/*
 * The constructor builds the whole view and shows the first title, so the list must hold at least
 * one item. The gallery's selection listener keeps the title in step with the selected item,
 * whether a touch or the switch task changed it. The switch task runs on the Handler's thread and
 * posts itself again each time, so once started it keeps running at the set period.
 */
package com.ralrorix.mklefan.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorix.mklefan.R;
import com.ralrorix.mklefan.listener.NotifyListener;
import com.ralrorix.mklefan.model.RecommendModel;

import java.util.List;

/**
 * The recommend page's poster banner (layout adgallery_hellper): a gallery of the items' thumbs
 * with the current item's title below it. startAutoSwitch moves to the next item every switch
 * period and wraps after the last; a click reports the item's index in the list.
 */
public class AdGalleryHelper {

	private Context mContext;
	private List<RecommendModel> mList;
	private int mSwitchMillis;
	private View mLayout;
	private Gallery mGallery;
	private TextView mTitle;
	/**
	 * Bound to the Looper of the thread that creates the helper, so the switch task runs on that
	 * thread.
	 */
	private Handler mHandler = new Handler();

	private Runnable mSwitchTask = new Runnable() {
		@Override
		public void run() {
			// With 5 items and item 4 selected, (4 + 1) % 5 = 0 wraps back to the first item.
			mGallery.setSelection((mGallery.getSelectedItemPosition() + 1) % mList.size());
			mHandler.postDelayed(this, mSwitchMillis);
		}
	};

	public AdGalleryHelper(Context context, List<RecommendModel> list, int switchMillis) {
		mContext = context;
		mList = list;
		mSwitchMillis = switchMillis;
		// With a null parent, the root's layout params from XML are not applied; the caller
		// supplies params when it adds getLayout.
		mLayout = LayoutInflater.from(context).inflate(R.layout.adgallery_hellper, null);
		mGallery = (Gallery) mLayout.findViewById(R.id.gallerypop);
		mTitle = (TextView) mLayout.findViewById(R.id.news_gallery_text);
		mGallery.setAdapter(new GalleryAdapter());
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mTitle.setText(mList.get(position).getTitle());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Throws on an empty list, so the helper is never built for one.
		mTitle.setText(list.get(0).getTitle());
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mGallery.setOnItemClickListener(listener);
	}

	public View getLayout() {
		return mLayout;
	}

	public void startAutoSwitch() {
		// Removing first keeps repeated calls from running two chains of posts, which would switch
		// twice as often.
		mHandler.removeCallbacks(mSwitchTask);
		mHandler.postDelayed(mSwitchTask, mSwitchMillis);
	}

	class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, so a click listener's id and position agree.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adgallery_image, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.gallery_image);
			// Needs the ImageLoader that MyApplication initialises. The image is reloaded on each
			// getView, including for a reused convertView.
			NotifyListener.imageLoader.displayImage(mList.get(position).getThumb(), image,
					NotifyListener.options_poster);
			return convertView;
		}
	}
}
