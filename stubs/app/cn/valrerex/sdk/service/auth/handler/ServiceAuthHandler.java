/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.service.auth.handler;

import cn.valrerex.sdk.service.auth.bean.AuthInfo;
import cn.valrerex.sdk.service.auth.bean.PlayExtResponse;

/**
 * Receives a play authorisation's result.
 */
public interface ServiceAuthHandler {

    void onResult(String resultCode, String resultDesc, AuthInfo authInfo, PlayExtResponse playExtResponse);
}
