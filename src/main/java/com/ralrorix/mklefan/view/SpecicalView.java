/*
 * Shows a SpecicalModel as an image over a title in the model_special layout. The constructors
 * inflate the layout and look up both children before storing the context. setVideoModel then
 * loads the thumbnail through imageLoader with options_poster and sets the title. A null model
 * leaves the view unchanged.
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
import com.ralrorix.mklefan.model.SpecicalModel;

@SuppressLint("NewApi")
public class SpecicalView extends LinearLayout implements
		NotifyListener {
	private ImageView mImageView;
	private TextView mTextView;
	private Context mContext;

	public SpecicalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
		mContext=context;
	}

	public SpecicalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
		mContext=context;
	}

	public SpecicalView(Context context) {
		super(context);
		initialize(context);
		mContext=context;
	}

	public void initialize(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root and no attach flag, inflate attaches the layout to this view and
		// returns this view, so the lookups search the new children.
		View view = mInflater.inflate(R.layout.model_special, this);
		mImageView = (ImageView) view.findViewById(R.id.iamgeview_s_model);
		mTextView = (TextView) view.findViewById(R.id.textview_s_model);
	}

	@Override
	public void onNotify(int event, Object tag) {
	}

	public void setVideoModel( SpecicalModel mVideoModel) {
		if (mVideoModel != null) {
			if (mVideoModel.getThumb() != null
					&& !mVideoModel.getThumb().equals("")) {
				imageLoader.displayImage(mVideoModel.getThumb(),mImageView, options_poster);
				mImageView.setVisibility(View.VISIBLE);
			} else {
				// A missing or empty thumbnail hides the image completely; no placeholder is
				// drawn.
				mImageView.setVisibility(View.GONE);
			}
			if (mVideoModel.getTitle() != null
					&& !mVideoModel.getTitle().equals("")) {
				mTextView.setText(mVideoModel.getTitle());
				mTextView.setVisibility(View.VISIBLE);
			} else {
				// An empty or null title hides the text line. The VISIBLE branch restores a line
				// hidden by an earlier call.
				mTextView.setVisibility(View.GONE);
			}
		}
	}

}
