/*
 * Shows a VideoList_Model as an image with a title line and a description line, each cut to 14
 * characters. initialize inflates model_specicallist into this view through LayoutInflater.from
 * and finds the children on this view directly. setRecommendR picks the thumbnail or the m197x135
 * background. It passes the title and description through Utils.getUTF_8String before measuring
 * them, and leaves the view unchanged for a null model.
 */
package com.ralrorix.mklefan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorix.mklefan.R;
import com.ralrorix.mklefan.listener.NotifyListener;
import com.ralrorix.mklefan.model.VideoList_Model;
import com.ralrorix.mklefan.utils.Utils;

@SuppressLint("NewApi")
public class VideoListView extends LinearLayout implements
		NotifyListener {
	private ImageView mImageView;
	private TextView mTextView_1;
	private TextView mTextView_2;
	private Context mContext;

	public VideoListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
		mContext=context;
	}

	public VideoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
		mContext=context;
	}

	public VideoListView(Context context) {
		super(context);
		initialize(context);
		mContext=context;
	}

	private void initialize(Context context) {
		LayoutInflater mInflater= LayoutInflater.from(context);
		// Because the layout is attached to this view, findViewById on this view reaches its
		// children without keeping the inflated result.
		mInflater.inflate(R.layout.model_specicallist, this,true);
		mImageView = (ImageView) findViewById(R.id.spcical_list_imagview);
		mTextView_1 = (TextView) findViewById(R.id.spcical_list_textview1);
		mTextView_2 = (TextView) findViewById(R.id.spcical_list_textview2);

	}

	
	@Override
	public void onNotify(int event, Object tag) {

	}

	public void setRecommendR(VideoList_Model recommend_R_Model) {
		if (recommend_R_Model != null) {
			if (recommend_R_Model.getThumb() != null
					&& !recommend_R_Model.getThumb().equals("")) {
				imageLoader.displayImage(recommend_R_Model.getThumb(),
						mImageView, options_poster);
				mImageView.setVisibility(View.VISIBLE);
			} else {
				mImageView.setBackgroundResource(R.drawable.m197x135);
				mImageView.setVisibility(View.VISIBLE);
			}
			if (recommend_R_Model.getTitle() != null
					&& !recommend_R_Model.getTitle().equals("")) {
				// The length check runs on the converted string, so the 14-character cut applies
				// to what is displayed. A 20-character result shows characters 0 to 13.
				String str = Utils.getUTF_8String(recommend_R_Model.getTitle());
				if (str.length() >= 14) {
					mTextView_1.setText(str.substring(0,
							14));
				} else {
					mTextView_1.setText(str);
				}
				mTextView_1.setVisibility(View.VISIBLE);
			} else {
				mTextView_1.setVisibility(View.GONE);
			}
			if (recommend_R_Model.getDescription() != null
					&& !recommend_R_Model.getDescription().equals("")) {
				// The description follows the same rule as the title: it is converted first, then
				// cut to 14 characters, and hidden when empty or null.
				String str2=Utils.getUTF_8String(recommend_R_Model.getDescription());
				if (str2.length() >= 14) {
					mTextView_2.setText(str2.substring(0,
							14));
				} else {
					mTextView_2.setText(str2);
				}
				mTextView_2.setVisibility(View.VISIBLE);
			} else {
				mTextView_2.setVisibility(View.GONE);
			}
		}
	}
}
