/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.log.LogFormat;
import cn.valrerex.sdk.common.log.Logg;
import cn.valrerex.sdk.common.util.SdkUtil;
import cn.valrerex.sdk.common.util.SharedPreferUtil;
import cn.valrerex.sdk.core.handler.ValreRexCoreHandler;
import cn.valrerex.sdk.pay.bean.Goods;
import cn.valrerex.sdk.pay.bean.sales.GoodsService;
import cn.valrerex.sdk.pay.bean.sales.Payment;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;
import cn.valrerex.sdk.pay.handler.QueryPriceHandler;
import cn.valrerex.sdk.pay.handler.SubscribeHandler;
import cn.valrerex.sdk.pay.service.ValreRexSalesService;
import cn.valrerex.sdk.service.auth.bean.Codec;
import cn.valrerex.sdk.service.auth.bean.PlayExtRequest;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;
import cn.valrerex.sdk.service.auth.service.ValreRexAuthService;
import cn.valrerex.sdk.user.auth.AuthHandler;
import cn.valrerex.sdk.user.auth.Oauth2AccessToken;

import java.util.Random;

/**
 * The SDK's calls. Play authorisation and price queries go to the SDK's own services; sign-in and
 * billing are stand-ins: sign-in signs a local account of this device in, and no payment can be
 * made, so every subscription answers UNPAID.
 */
public class ValreRexCoreSdk {

    private static final long SESSION_SECONDS = 7 * 24 * 3600;

    private ValreRexCoreHandler coreHandler;
    private ValreRexAuthService authService = new ValreRexAuthService();
    private ValreRexSalesService salesService = new ValreRexSalesService();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ValreRexCoreSdk(ValreRexCoreHandler coreHandler) {
        this.coreHandler = coreHandler;
    }

    /**
     * Signs the device's local account in (made on first use), sending its number encrypted by the
     * app, and gives the session's values to the handler on the main thread.
     */
    public void authorize(Context context, String appKey, String appSecret, final AuthHandler handler) {
        String usernum = SharedPreferUtil.read(context, "localUsernum");
        if (TextUtils.isEmpty(usernum)) {
            usernum = String.format("1%010d", (long) (new Random().nextDouble() * 1e10));
            SharedPreferUtil.write(context, "localUsernum", usernum);
        }
        Logg.d(LogFormat.format("authorize", appKey + " " + coreHandler.encryptByRSA(usernum)));
        final Bundle values = new Bundle();
        values.putString("uid", "u" + usernum);
        values.putString("usernum", usernum);
        values.putString("access_token", SdkUtil.generateTraceID());
        values.putString("expires_in", String.valueOf(SESSION_SECONDS));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(values);
            }
        });
    }

    public void serviceAuth(Context context, String userId, String accessToken, String resourceId,
            String resourceType, Codec codec, ServiceAuthHandler handler) {
        PlayExtRequest playExtRequest = new PlayExtRequest();
        playExtRequest.setCodec(codec.name());
        try {
            authService.auth(context, userId, accessToken, resourceId, resourceType, playExtRequest, handler);
        } catch (Exception e) {
            handler.onResult(ResultCode.MISS_PARAMETER.name(), e.getMessage(), null, null);
        }
    }

    public void querySalesPrice(Context context, QueryPriceInfo info, QueryPriceHandler handler) {
        try {
            salesService.queryPrice(context, info, handler);
        } catch (Exception e) {
            handler.onResult(ResultCode.MISS_PARAMETER.name(), e.getMessage(), null);
        }
    }

    /**
     * Billing stand-in: no payment can be made here, so the order stays unpaid.
     */
    public void subscribe(Context context, GoodsService service, Payment payment, Oauth2AccessToken token,
            final Goods goods, final SubscribeHandler handler) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(ResultCode.UNPAID.name(), "not paid: " + goods.getName(), null, null, null, null);
            }
        });
    }

    public void onActivityCallBack(int requestCode, int resultCode, Intent data) {
        Logg.d(LogFormat.format("onActivityCallBack", requestCode + " " + resultCode));
    }

    public void release(Context context) {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
