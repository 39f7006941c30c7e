/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.common.log;

import android.util.Log;

/**
 * The SDK's log.
 */
public class Logg {

    private static final String TAG = "ValreRexSdk";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
