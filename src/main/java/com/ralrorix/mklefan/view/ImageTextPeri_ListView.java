/*
 * Binds one of two model types to an inflated row that holds an image and two text lines. Each
 * constructor stores the context and inflates the layout into this view, so the image and text
 * fields are set before any bind call. setRecommend_R_Model chooses the image source from the
 * model's tags and shows the title and description as given. setRecommendR shows the thumbnail or
 * a placeholder, cuts the title to 14 characters and passes the description through
 * Utils.getUTF_8String. Both bind methods leave the view unchanged when given null.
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
import com.ralrorix.mklefan.model.SpecicalListModel;
import com.ralrorix.mklefan.utils.Utils;

public class ImageTextPeri_ListView extends LinearLayout implements
		NotifyListener {
	private ImageView mImageView;
	private TextView mTitle;
	private TextView mText;
	private Context mContext;

	public ImageTextPeri_ListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initialize(context);
	}

	public ImageTextPeri_ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize(context);
	}

	public ImageTextPeri_ListView(Context context) {
		super(context);
		mContext = context;
		initialize(context);
	}

	/**
	 * Inflating with attachToRoot true returns this view, so the lookups below search the children
	 * just added.
	 */
	public void initialize(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.model_imagetext_perilist, this,
				true);
		mImageView = (ImageView) v
				.findViewById(R.id.imagetext_perilist_imageview);
		mTitle = (TextView) v.findViewById(R.id.imagetext_perilist_textview1);
		mText = (TextView) v.findViewById(R.id.imagetext_perilist_textview2);
	}

	/**
	 * Events are ignored here because the body is empty.
	 */
	@Override
	public void onNotify(int event, Object tag) {

	}

	/**
	 * If the tag is present but the thumbnail is empty or null, the image view keeps whatever it
	 * showed before. Without the tag, a null or empty URL array falls back to the m197x250
	 * background.
	 */
	public void setRecommend_R_Model(ImageViewTextList_Model mRecommendModel) {
		if (mRecommendModel != null) {
			// Entries with this tag show their thumbnail, others the first URL
			if (mRecommendModel.getTags() != null && mRecommendModel.getTags().contains("宝莱坞")) {
				if (mRecommendModel.getThumb() != null
						&& !"".equals(mRecommendModel.getThumb())) {
					imageLoader.displayImage(mRecommendModel.getThumb(),
							mImageView, options_poster);
					mImageView.setVisibility(View.VISIBLE);
				}
			} else {
				if (mRecommendModel.getUrl() != null && mRecommendModel.getUrl().length != 0) {
					imageLoader.displayImage(mRecommendModel.getUrl()[0],
							mImageView, options_poster);
					mImageView.setVisibility(View.VISIBLE);
				} else {
					mImageView.setBackgroundResource(R.drawable.m197x250);
					mImageView.setVisibility(View.VISIBLE);
				}
			}
			
			// An empty or null title hides the line. Setting VISIBLE in the other branch brings
			// back a line hidden by an earlier call.
			if (mRecommendModel.getTitle() != null
					&& !mRecommendModel.getTitle().equals("")) {
				mTitle.setText(mRecommendModel.getTitle());
				mTitle.setVisibility(View.VISIBLE);
			} else {
				mTitle.setVisibility(View.GONE);
			}
			
			if (mRecommendModel.getDescription() != null
					&& !mRecommendModel.getDescription().equals("")) {
				mText.setText(mRecommendModel.getDescription());
				mText.setVisibility(View.VISIBLE);
			} else {
				mText.setVisibility(View.GONE);
			}
		}
	}

	public void setRecommendR(SpecicalListModel recommend_R_Model) {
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
				// The length check uses the raw title. A 20-character title shows characters 0 to
				// 13, and a title of exactly 14 characters is shown whole.
				if (recommend_R_Model.getTitle().length() >= 14) {
					mTitle.setText(recommend_R_Model.getTitle().substring(0,
							14));
				} else {
					mTitle.setText(recommend_R_Model.getTitle());
				}
				mTitle.setVisibility(View.VISIBLE);
			} else {
				mTitle.setVisibility(View.GONE);
			}
			if (recommend_R_Model.getDescription() != null
					&& !recommend_R_Model.getDescription().equals("")) {
				// Only the description goes through Utils.getUTF_8String; the title is shown as
				// stored.
				String str = Utils.getUTF_8String(recommend_R_Model
						.getDescription());
				mText.setText(str);
				mText.setVisibility(View.VISIBLE);
			} else {
				mText.setVisibility(View.GONE);
			}
		}
	}
}
