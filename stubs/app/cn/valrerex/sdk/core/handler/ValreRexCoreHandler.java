/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.core.handler;

import cn.valrerex.sdk.core.ValreRexCoreSdk;

/**
 * The app's side of the SDK: it encrypts for the SDK and receives the initialised SDK.
 */
public interface ValreRexCoreHandler {

    String encryptByRSA(String data);

    void initCallback(String resultCode, String resultDesc, ValreRexCoreSdk sdk);
}
