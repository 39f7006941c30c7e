/*
 * Wraps android.util.Log with one fixed tag and a static switch: each method logs only while debug
 * is true, and stopDebug turns all of them off for the process.
 */
package com.ralrorix.mklefan.utils;

import android.util.Log;

public class Debug {
	
    public static final String TAG = "Ralrorix";
    public static boolean debug = true;
    
    public static void e(String str) {
            if(debug)
                Log.e(TAG, str);
    }

	public static void i(String str) {
		if(debug)
			Log.i(TAG, str);
	}
	
	public static void d(String str) {
		if(debug)
			Log.d(TAG, str);
	}

	public static void v(String str) {
		if(debug)
			Log.v(TAG, str);
	}

	public static void w(String str) {
		if(debug)
			Log.w(TAG, str);
	}

	public static void stopDebug() {
		debug = false;
	}
}
