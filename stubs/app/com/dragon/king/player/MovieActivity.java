/*
 * Stand-in for the video player screen, which cannot be had here.
 */
package com.dragon.king.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays the Intent's data URI in a VideoView, under the "displayName" extra as its title.
 */
public class MovieActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("displayName"));
		layout.addView(title);
		VideoView video = new VideoView(this);
		layout.addView(video, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		video.setVideoURI(getIntent().getData());
		video.start();
	}
}
