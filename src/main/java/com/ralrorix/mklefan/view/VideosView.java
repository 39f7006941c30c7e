/*
 * Shows an ImageViewText_Model as an image over a title in the model_video layout. The
 * constructors inflate the layout into this view and then store the context. setVideoModel loads
 * the thumbnail; when there is none, it picks one of two placeholder backgrounds by comparing the
 * title against four fixed strings. The same title is then shown or hidden on the text line.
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
import com.ralrorix.mklefan.model.ImageViewText_Model;

@SuppressLint("NewApi")
public class VideosView extends LinearLayout implements
		NotifyListener {
	private ImageView mImageView;
	private TextView mTextView;
	private Context mContext;

	public VideosView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
		mContext=context;
	}

	public VideosView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
		mContext=context;
	}

	public VideosView(Context context) {
		super(context);
		initialize(context);
		mContext=context;
	}

	public void initialize(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a non-null root attaches the layout, so findViewById on this view reaches
		// the new children.
		mInflater.inflate(R.layout.model_video, this);
		mImageView = (ImageView) findViewById(R.id.iamgeview_v_model);
		mTextView = (TextView) findViewById(R.id.textview_v_model);
	}

	@Override
	public void onNotify(int event, Object tag) {
	}

	/**
	 * A null model leaves the view unchanged. The title picks the placeholder only when there is
	 * no thumbnail. Any title outside the listed four, including an empty or null one, gets m230x360.
	 */
	public void setVideoModel( ImageViewText_Model videoModel) {
		if (videoModel != null) {
			if (videoModel.getThumb() != null
					&& !videoModel.getThumb().equals("")) {
				imageLoader.displayImage(videoModel.getThumb(),
						mImageView, options_poster);
				mImageView.setVisibility(View.VISIBLE);
			} else {
				// These categories use the wider placeholder
				if ("段子".equals(videoModel.getTitle())||"星座".equals(videoModel.getTitle())||"娱乐".equals(videoModel.getTitle())||"原创".equals(videoModel.getTitle())) {
					// equals is called on the constant strings, so a null title does not throw and
					// simply falls through to the m230x360 branch.
					mImageView.setBackgroundResource(R.drawable.m390x360);
					mImageView.setVisibility(View.VISIBLE);
				} else {
					mImageView.setBackgroundResource(R.drawable.m230x360);
					mImageView.setVisibility(View.VISIBLE);
				}
			}
			// Visibility is set in both branches, so a line hidden by an earlier empty title shows
			// again when a title arrives.
			if (videoModel.getTitle() != null
					&& !videoModel.getTitle().equals("")) {
				mTextView.setText(videoModel.getTitle());
				mTextView.setVisibility(View.VISIBLE);
			} else {
				mTextView.setVisibility(View.GONE);
			}
		}
	}

}
