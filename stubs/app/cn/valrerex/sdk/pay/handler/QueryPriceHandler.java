/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.pay.handler;

import cn.valrerex.sdk.pay.bean.sales.GoodsService;

import java.util.List;

/**
 * Receives a price query's result and its services.
 */
public interface QueryPriceHandler {

    void onResult(String resultCode, String resultDesc, List<GoodsService> goodsServiceList);
}
