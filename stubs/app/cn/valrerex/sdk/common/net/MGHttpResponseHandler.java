/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.common.net;

import com.alibaba.fastjson.JSONObject;

/**
 * Receives an answer on the main thread: its JSON object, or a failure code and description.
 */
public abstract class MGHttpResponseHandler {

    public abstract void onSuccess(JSONObject jsonObject);

    public abstract void onFailure(String resultCode, String resultDesc);
}
