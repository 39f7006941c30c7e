/*
 * Fills a layout of two images and three text lines from one ImageViewTextList_Model. The
 * constructors inflate the layout into this view and look up the five children. setRecommendC then
 * fills the images from the first two URL entries or placeholders, puts the title on the first
 * line, and spreads the converted description over the second and third lines. A null model leaves
 * every child as it was.
 */
package com.ralrorix.mklefan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorix.mklefan.R;
import com.ralrorix.mklefan.listener.NotifyListener;
import com.ralrorix.mklefan.model.ImageViewTextList_Model;
import com.ralrorix.mklefan.utils.Utils;

public class Recommend_ConstellationView extends LinearLayout implements
		NotifyListener {
	private ImageView mImageView_1;
	private ImageView mImageView_2;
	private TextView mTextView_1;
	private TextView mTextView_2;
	private TextView mTextView_3;

	public Recommend_ConstellationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public Recommend_ConstellationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public Recommend_ConstellationView(Context context) {
		super(context);
		initialize(context);
	}

	/**
	 * Inflating with attachToRoot true returns this view, so the lookups search the children just
	 * added.
	 */
	private void initialize(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.model_recommend_constellation,
				this, true);

		mTextView_1 = (TextView) v.findViewById(R.id.recommend_c_textview1);
		mTextView_2 = (TextView) v.findViewById(R.id.recommend_c_textview2);
		mTextView_3 = (TextView) v.findViewById(R.id.recommend_c_textview3);
		mImageView_1 = (ImageView) v.findViewById(R.id.recommedn_c_imageview1);
		mImageView_2 = (ImageView) v.findViewById(R.id.recommedn_c_imageview2);

	}

	@Override
	public void onNotify(int event, Object tag) {

	}

	public void setRecommendC(ImageViewTextList_Model mRecommendModel) {
		if (mRecommendModel != null) {

			// A null or empty URL array gives both images the m197x250 background instead of
			// loading anything.
			if (mRecommendModel.getUrl() == null
					|| mRecommendModel.getUrl().length == 0) {
				mImageView_1.setBackgroundResource(R.drawable.m197x250);
				mImageView_1.setVisibility(View.VISIBLE);
				mImageView_2.setBackgroundResource(R.drawable.m197x250);
				mImageView_2.setVisibility(View.VISIBLE);
			} else {
				// The first two URL entries fill the two images in order; with one entry the
				// second image shows the empty-URL placeholder.
				imageLoader.displayImage(mRecommendModel.getUrl()[0],
						mImageView_1, options_poster);
				imageLoader.displayImage(mRecommendModel.getUrl().length > 1 ? mRecommendModel.getUrl()[1] : null,
						mImageView_2, options_poster);
				mImageView_1.setVisibility(View.VISIBLE);
				mImageView_2.setVisibility(View.VISIBLE);
			}
			
			if (mRecommendModel.getTitle() != null
					&& !mRecommendModel.getTitle().equals("")) {
				mTextView_1.setText(mRecommendModel.getTitle());
				mTextView_1.setVisibility(View.VISIBLE);
			} else {
				mTextView_1.setVisibility(View.GONE);
			}
			if (mRecommendModel.getDescription() != null
					&& !mRecommendModel.getDescription().equals("")) {
				String str=mRecommendModel.getDescription();
				String mString = Utils.getUTF_8String(str);
				// Long descriptions are split over two lines
				if (mString.length() > 25) {
					// For a 50-character string, the second line gets characters 0 to 24, the
					// third gets 25 to 39, and 40 onward are dropped. A 30-character string puts
					// 25 to 29 on the third line. Math.min keeps the end index inside strings
					// shorter than 40.
					mTextView_2.setText(mString.substring(0, 25));
					mTextView_2.setVisibility(View.VISIBLE);
					mTextView_3.setText(mString.substring(25, Math.min(40, mString.length())));
					mTextView_3.setVisibility(View.VISIBLE);
				} else {
					mTextView_2.setText(mString);
					mTextView_2.setVisibility(View.VISIBLE);
					// Hiding the third line here clears text left over from an earlier, longer
					// description.
					mTextView_3.setVisibility(View.GONE);
				}
			} else {
				// With no description, both description lines are hidden.
				mTextView_2.setVisibility(View.GONE);
				mTextView_3.setVisibility(View.GONE);
			}
		}
	}

}
