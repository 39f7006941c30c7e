/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.pay.handler;

import cn.valrerex.sdk.pay.bean.Order;

/**
 * Receives a subscription's result.
 */
public interface SubscribeHandler {

    void onResult(String resultCode, String resultDesc, String externalOrderId, Order order, String validId, String imageHexStream);
}
