/*
 * Asks the sales server for the price of one goods item and hands the filtered result to a
 * caller's QueryPriceHandler. queryPrice checks the input and saves the context, goods id and
 * handler into fields. It then builds a GET request and starts it asynchronously. The inner
 * QuerySalesServerHandler reads those same fields when the reply arrives. Each call overwrites the
 * fields, so a second query started before the first reply would make the first reply be read with
 * the second call's goods id and handler. Charges for one payment code are also cached in
 * SharedPreferences on the way.
 */
package cn.valrerex.sdk.pay.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.valrerex.sdk.common.config.ExpireClock;
import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.exception.MissParameterException;
import cn.valrerex.sdk.common.log.LogFormat;
import cn.valrerex.sdk.common.log.Logg;
import cn.valrerex.sdk.common.net.MGHeader;
import cn.valrerex.sdk.common.net.MGHttpClient;
import cn.valrerex.sdk.common.net.MGHttpRequest;
import cn.valrerex.sdk.common.net.MGHttpResponseHandler;
import cn.valrerex.sdk.common.net.MGRequestMethod;
import cn.valrerex.sdk.common.net.Resource;
import cn.valrerex.sdk.common.util.SharedPreferUtil;
import cn.valrerex.sdk.pay.bean.sales.Charge;
import cn.valrerex.sdk.pay.bean.sales.GoodsService;
import cn.valrerex.sdk.pay.bean.sales.Payment;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;
import cn.valrerex.sdk.pay.constants.PaymentCode;
import cn.valrerex.sdk.pay.handler.QueryPriceHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValreRexSalesService {

    /**
     * Set by queryPrice and used by the callback for SharedPreferences access.
     */
    private Context context;

    /**
     * Key the callback uses to pick this item's array out of the response's pricing object.
     */
    private String goodsId;

    /**
     * One client per service instance, reused by every query.
     */
    private MGHttpClient client = new MGHttpClient();

    /**
     * Receives each outcome: a network failure, a non-ACCEPTED reply, or the filtered list.
     */
    private QueryPriceHandler queryPriceHandler;

    /**
     * 计费请求前内部检查
     *
     * @param queryPriceInfo 获取价格信息的内部检查
     * @throws MissParameterException 缺少参数时的异常
     */
    private void validateQueryPrice(QueryPriceInfo queryPriceInfo) throws MissParameterException {
        // queryPriceInfo
        if (queryPriceInfo == null) {
            throw new MissParameterException("miss info [queryPriceInfo]");
        }
        // goodsId
        if (TextUtils.isEmpty(queryPriceInfo.getGoodsId())) {
            // The checks run in this order, so when goodsId and goodsType are both empty the
            // message names only goodsId.
            throw new MissParameterException("miss info [queryPriceInfo.goodsId]");
        }
        // goodsType
        if (TextUtils.isEmpty(queryPriceInfo.getGoodsType())) {
            throw new MissParameterException("miss info [queryPriceInfo.goodsType]");
        }
    }


    /**
     * Returns before any reply arrives; the result comes later through queryPriceHandler.onResult.
     * Validation runs before any field is assigned, so a rejected call leaves the previous query's
     * state in place.
     */
    public void queryPrice(Context context, QueryPriceInfo queryPriceInfo, QueryPriceHandler queryPriceHandler) throws
            UnsupportedEncodingException, MissParameterException, PackageManager.NameNotFoundException {

        // 内部参数检查
        validateQueryPrice(queryPriceInfo);

        this.context = context;
        this.goodsId = queryPriceInfo.getGoodsId();
        this.queryPriceHandler = queryPriceHandler;

        // 请求的构造
        Map<String, String> httpHeadContentMap = new HashMap<String, String>();
        // The version header value is read through MetaData under the key SALES_VERSION.
        httpHeadContentMap.put("version", MetaData.getValue(context, "SALES_VERSION"));
        MGHeader headerInfo = new MGHeader("application/json", httpHeadContentMap);

        // The request is a JSON array even for a single item; for example, goodsId g1 with type t
        // becomes an array holding one object with goodsId g1 and goodsType t.
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        Map<String, Object> dataInfo = new HashMap<String, Object>();
        dataInfo.put("goodsId", goodsId);
        dataInfo.put("goodsType", queryPriceInfo.getGoodsType());

        // Properties are serialized to a JSON string first, so they travel as a string value
        // nested inside the request JSON rather than as an object; when they are null the key is
        // left out.
        if (queryPriceInfo.getGoodsProperties() != null) {
            dataInfo.put("goodsProperties", JSON.toJSONString(queryPriceInfo.getGoodsProperties()));
        }
        dataList.add(dataInfo);

        // URL地址后的参数部分
        Map<String, String> paramSentInfo = new HashMap<String, String>();
        paramSentInfo.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
        // The whole item list goes as one query parameter named request, next to clientId.
        paramSentInfo.put("request", JSON.toJSONString(dataList));

        // 执行网络请求
        MGHttpRequest request = new MGHttpRequest(Resource.getSalesPrice(), MGRequestMethod.GET, headerInfo,
                paramSentInfo, null);
        // A fresh QuerySalesServerHandler receives the response and reads this instance's fields.
        client.startAsyncHttpRequest(context, request, new QuerySalesServerHandler());
    }

    /**
     * 内部网络请求回调
     */
    private class QuerySalesServerHandler extends MGHttpResponseHandler {

        /**
         * 处理网络请求失败的返回值
         */
        @Override
        public void onFailure(String resultCode, String resultDesc) {
            // Transport errors pass straight through to the caller with no list.
            queryPriceHandler.onResult(resultCode, resultDesc, null);
        }

        /**
         * 处理网络请求成功返回的内部操作
         */
        @Override
        public void onSuccess(JSONObject jsonObject) {

            String resultCode = jsonObject.getString("resultCode");
            String resultDesc = jsonObject.getString("resultDesc");

            // Only ACCEPTED counts as a usable reply; any other code, including a missing one,
            // takes the else branch with a null list.
            if (ResultCode.ACCEPTED.name().equals(resultCode)) {

                JSONObject jsonObj = jsonObject.getJSONObject("pricing");
                // The pricing object is keyed by goods id; a reply whose pricing maps g1 to an
                // array yields that array when goodsId is g1.
                String jsonStr = jsonObj.getJSONArray(goodsId).toJSONString();
                List<GoodsService> descList = JSONObject.parseArray(jsonStr, GoodsService.class);
                List<GoodsService> queryList = null;
                // Keeps only services whose own resultCode is SUCCESS. queryList stays null when
                // the array is empty, but becomes an empty list when entries exist and none
                // succeed; entries with SUCCESS and FAILED leave one.
                if (descList != null && descList.size() > 0) {
                    queryList = new ArrayList<GoodsService>();
                    for (GoodsService goodsService : descList) {
                        if (ResultCode.SUCCESS.name().equals(goodsService.getResultCode())) {
                            queryList.add(goodsService);
                        }
                    }
                }

                // The caching below finishes before onResult is called, so stored charges are
                // already in place when the handler runs.
                if (queryList != null && queryList.size() > 0) {
                    for (GoodsService goodsService : queryList) {
                        for (Payment payment : goodsService.getPayments()) {
                            // 首先获取当前缓存取时间周期与当前的时间
                            if (PaymentCode.is_SUNNY_MOBILE_BOSS(payment.getCode())) {

                                // Only payments accepted by PaymentCode.is_SUNNY_MOBILE_BOSS that
                                // carry a charge are cached.
                                Charge charge = payment.getCharge();
                                if (charge != null) {
                                    // 保存到本地文件
                                    String initTime = SharedPreferUtil.read(context, "sunnyExpireOn");
                                    // sunnyExpireOn holds the millisecond time of the last cache
                                    // write as a decimal string. Within the
                                    // ExpireClock.getSunnyFileTime() window the stamp is refreshed
                                    // and the charge rewritten under its operType key.
                                    if (!TextUtils.isEmpty(initTime)) {
                                        long nowTime = System.currentTimeMillis();
                                        if (nowTime - Long.parseLong(initTime) < ExpireClock.getSunnyFileTime()) {
                                            SharedPreferUtil.write(context, "sunnyExpireOn", String.valueOf
                                                    (System.currentTimeMillis()));
                                            SharedPreferUtil.write(context, charge.getOperType(), JSON.toJSONString
                                                    (charge));
                                        }
                                    } else {
                                        // First write: stamps the time and stores the charge JSON
                                        // under its operType. Charges with different operTypes sit
                                        // under separate keys but share the one stamp.
                                        String sunnyJsonStr = JSON.toJSONString(charge);
                                        SharedPreferUtil.write(context, "sunnyExpireOn", String.valueOf(System
                                                .currentTimeMillis()));
                                        SharedPreferUtil.write(context, charge.getOperType(), sunnyJsonStr);
                                        Logg.d(LogFormat.format("sunny", sunnyJsonStr));
                                    }
                                }
                            }
                        }
                    }
                }

                // 通知结果
                queryPriceHandler.onResult(resultCode, resultDesc, queryList);

            } else {
                //　通知结果
                queryPriceHandler.onResult(resultCode, resultDesc, null);
            }
        }
    }
}
