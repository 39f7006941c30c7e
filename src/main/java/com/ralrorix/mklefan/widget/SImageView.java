/*
 * An ImageView that keeps its measured width and derives its height from a stored width:height
 * ratio; setImageMode picks the ratio and requests a layout so onMeasure applies it.
 */
package com.ralrorix.mklefan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SImageView extends ImageView {
	
	/**
	 * Ratio terms, not pixels; zero in either means no ratio applies and the normal ImageView
	 * measurement stands.
	 */
	private int width = 0;
	private int height = 0;
	
	// 重置
	public static final int TYPE_NULL = -1;
	// 2:1
	public static final int TYPE_LANDSCAPE = 0;
	// 16:9
	public static final int TYPE_HORIZONTAL = 1;
	// 竖图 7:10
	public static final int TYPE_VERTICAL = 2;
	// 广图 5:2
	public static final int TYPE_SPECIAL = 3;

	public SImageView(Context context) {
		super(context);
	}

	public SImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(width > 0 && height > 0) {
			int measuredWidth = getMeasuredWidth();
			int measuredHeight = getMeasuredHeight();
			float scale = (float)height / (float)width;
			// Height is width times height/width, truncated: 320 wide at 16:9 gives 320 * 0.5625 =
			// 180.
			measuredHeight = (int) (measuredWidth * scale);

			// The derived height replaces whatever the height spec allowed, so it can exceed the
			// parent's limit.
			setMeasuredDimension(measuredWidth, measuredHeight);
		}
	}
	
	public void setImageMode(int type) {
		switch(type) {
		case TYPE_SPECIAL :
			setSpecial();
			break;
		case TYPE_HORIZONTAL :
			setHorizontal();
			break;
		case TYPE_VERTICAL :
			setVertical();
			break;
		case TYPE_LANDSCAPE :
			setLandscape();
			break;
		// Any unmatched value, including TYPE_NULL, clears the ratio.
		default :
			reset();
		}
	}

	private void reset() {
		width = 0;
		height = 0;
		requestLayout();
	}
	
	private void setLandscape() {
		width = 2;
		height = 1;
		requestLayout();
	}
	
	private void setHorizontal() {
		width = 16;
		height = 9;
		requestLayout();
	}
	
	private void setVertical() {
		width = 7;
		height = 10;
		requestLayout();
	}
	
	private void setSpecial() {
		width = 5;
		height = 2;
		requestLayout();
	}
}
