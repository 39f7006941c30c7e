/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.core.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.core.ValreRexCoreSdk;
import cn.valrerex.sdk.core.handler.ValreRexCoreHandler;

/**
 * Starts the SDK. The handler's initCallback runs on the main thread, with the SDK when the app's
 * manifest names its VALREREX_CLIENT_ID, else with MISS_PARAMETER and no SDK.
 */
public class ValreRexCoreService {

    public static void init(final Context context, final ValreRexCoreHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(MetaData.getValue(context, "VALREREX_CLIENT_ID"))) {
                    handler.initCallback(ResultCode.MISS_PARAMETER.name(), "miss meta-data [VALREREX_CLIENT_ID]", null);
                } else {
                    handler.initCallback(ResultCode.SUCCESS.name(), "init success", new ValreRexCoreSdk(handler));
                }
            }
        });
    }
}
