/*
 * Splash screen: shows activity_index, and after 2000 ms a Timer opens MainActivity and finishes
 * this activity; every lifecycle step is logged through Debug.
 */
package com.ralrorix.mklefan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralrorix.mklefan.utils.Debug;

import java.util.Timer;
import java.util.TimerTask;

public class IndexActivity extends Activity {
	private Timer t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
		Debug.i("onCreate");
		setContentView(R.layout.activity_index);
        
		t = new Timer();
		// The TimerTask runs on the Timer's own background thread, not the main thread, and the
		// 2000 ms delay counts from onCreate.
		t.schedule(new TimerTask() {
			
			@Override
			public void run() {
				startActivity(new Intent(IndexActivity.this, MainActivity.class));
				IndexActivity.this.finish();
			}
		}, 2000);
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		Debug.i("onStart");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Debug.i("onRestart");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Debug.i("onResume");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Debug.i("onPause");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Debug.i("onStop");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Debug.i("onDestroy");
		// Leaving the splash early stops the timer, so the main screen doesn't open after it.
		t.cancel();
	}
}
