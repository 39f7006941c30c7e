/*
 * Upload screen whose two buttons, local and record, each only show a "敬请期待" toast; lifecycle
 * steps are logged through Debug.
 */
package com.ralrorix.mklefan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ralrorix.mklefan.utils.Debug;

public class UploadFileActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.i("onCreate");
		setContentView(R.layout.activity_uploadfile);
		
		
		// Both buttons are looked up in activity_uploadfile, so setContentView must run first.
		Button btn_local = (Button)findViewById(R.id.btn_local);
		btn_local.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(UploadFileActivity.this, "敬请期待", Toast.LENGTH_SHORT).show();
			}
		});
		
		Button btn_record = (Button)findViewById(R.id.btn_record);
		btn_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(UploadFileActivity.this, "敬请期待", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * The lifecycle overrides call the superclass first, as the framework requires, and then only
	 * log the step name.
	 */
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
	}
}
