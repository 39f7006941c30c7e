/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.user.auth;

import android.os.Bundle;

/**
 * Receives a sign-in's values.
 */
public interface AuthHandler {

    void onComplete(Bundle values);
}
