/*
 * Image view that switches between two stored drawable resource ids, pressed and normal, each time
 * setPress is called. Both ids are 0 until their setters run, so they need to be set before the
 * first setPress.
 */
package com.ralrorix.mklefan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViews extends ImageView {
	int normal_id;
	int press_id;
	public ImageViews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageViews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViews(Context context) {
		super(context);
	}
	
	public int getNormal_id() {
		return normal_id;
	}

	public void setNormal_id(int normal_id) {
		this.normal_id = normal_id;
	}
	
	public int getPress_id() {
		return press_id;
	}

	public void setPress_id(int press_id) {
		this.press_id = press_id;
	}

	public void setPress(boolean press){
		if (press) {
			setImageResource(getPress_id());
		} else {
			setImageResource(getNormal_id());
		}
	}

}
