/*
 * Behaves as a plain TextView and declares only the two-argument constructor that XML inflation
 * uses.
 */
package com.ralrorix.mklefan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Body text view of the details screens.
 */
public class CYTextView extends TextView {

	public CYTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
