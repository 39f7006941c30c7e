/*
 * Shows an ImageViewTextTwo_Model as one image and one title line in the model_twoallview layout.
 * The constructors inflate the layout and look up the two children before storing the context.
 * setVideoModel fills both children, and a null model changes nothing.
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
import com.ralrorix.mklefan.model.ImageViewTextTwo_Model;

public class TwoAllView extends LinearLayout implements
		NotifyListener {
	private ImageView mImageView;
	private TextView mTextView;
	private Context mContext;

	public TwoAllView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
		mContext=context;
	}

	public TwoAllView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
		mContext=context;
	}

	public TwoAllView(Context context) {
		super(context);
		initialize(context);
		mContext=context;
	}

	public void initialize(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The returned view is this view because attachToRoot is true, so findViewById searches
		// the newly added children.
		View view = mInflater.inflate(R.layout.model_twoallview,this, true);
		mImageView = (ImageView) view.findViewById(R.id.twoallview_imageview);
		mTextView = (TextView) view.findViewById(R.id.twoallview_textview);
	}

	@Override
	public void onNotify(int event, Object tag) {
	}

	public void setVideoModel( ImageViewTextTwo_Model videoModel) {
		if (videoModel != null) {
			if (videoModel.getThumb() != null
					&& !videoModel.getThumb().equals("")) {
				imageLoader.displayImage(videoModel.getThumb(),mImageView, options_poster);
				mImageView.setVisibility(View.VISIBLE);
			} else {
					// The placeholder is set as the background, while a real thumbnail goes
					// through imageLoader. Both branches leave the image visible.
					mImageView.setBackgroundResource(R.drawable.m310x360);
					mImageView.setVisibility(View.VISIBLE);
			}
			// The title is shown unchanged, with no length cut. An empty or null title hides the
			// line.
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
