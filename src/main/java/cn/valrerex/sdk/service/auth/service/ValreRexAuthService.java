/*
 * Sends a service authorization request for one resource and reports the parsed answer to a
 * ServiceAuthHandler. auth validates the resource and stores it both in fields and in
 * SharedPreferences. When the caller passes no user identity, auth fills it from stored values. It
 * then logs a request event, signs the request JSON and starts an asynchronous GET. The inner
 * AuthServerHandler reads the same fields on reply, logs a result event under the same stored
 * trace id and calls the handler. Each call overwrites the fields, so one request at a time per
 * instance keeps a reply matched to its resource.
 */
package cn.valrerex.sdk.service.auth.service;

import android.content.Context;
import android.text.TextUtils;

import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.exception.MissParameterException;
import cn.valrerex.sdk.common.net.MGHeader;
import cn.valrerex.sdk.common.net.MGHttpClient;
import cn.valrerex.sdk.common.net.MGHttpRequest;
import cn.valrerex.sdk.common.net.MGHttpResponseHandler;
import cn.valrerex.sdk.common.net.MGRequestMethod;
import cn.valrerex.sdk.common.net.Resource;
import cn.valrerex.sdk.common.statistics.Statistics;
import cn.valrerex.sdk.common.util.SdkUtil;
import cn.valrerex.sdk.common.util.SharedPreferUtil;
import cn.valrerex.sdk.common.util.SignUtil;
import cn.valrerex.sdk.service.auth.bean.AuthInfo;
import cn.valrerex.sdk.service.auth.bean.PlayExtRequest;
import cn.valrerex.sdk.service.auth.bean.PlayExtResponse;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 鉴权通信接口服务
 */
public class ValreRexAuthService {

    /**
     * Context from the latest auth call, used by the callback for SharedPreferences and MetaData.
     */
    private Context context;

    private ServiceAuthHandler handler;

    private MGHttpClient client = new MGHttpClient();

    /**
     * Kept so the callback can write them back to SharedPreferences when the reply is AUTH_FAILED.
     */
    private String resourceId;
    private String resourceType;

    /**
     * userId and accessToken may be empty; resourceId and resourceType may not. Returns at once,
     * and the outcome arrives through handler.onResult.
     */
    public void auth(Context context, String userId, String accessToken, final String resourceId, final String
            resourceType, PlayExtRequest playExtRequest, ServiceAuthHandler handler) throws
            MissParameterException, UnsupportedEncodingException {

        if (TextUtils.isEmpty(resourceId) || TextUtils.isEmpty(resourceType)) {
            throw new MissParameterException("miss info [resourceId] or [resourceType]");
        }

        this.context = context;
        this.handler = handler;

        this.resourceId = resourceId;
        this.resourceType = resourceType;

        // 存下资源id与资源类型
        SharedPreferUtil.write(context, "resourceId", resourceId);
        SharedPreferUtil.write(context, "resourceType", resourceType);

        // An empty userId falls back to the one stored under userId.
        if (TextUtils.isEmpty(userId)) {
            userId = SharedPreferUtil.read(context, "userId");
        }

        // 请求JSON的构建
        Map<String, String> httpHeadContentMap = new HashMap<String, String>();
        httpHeadContentMap.put("traceid", SdkUtil.generateTraceID());
        httpHeadContentMap.put("userId", userId);
        // Exactly one credential header is sent: the caller's accessToken if given, otherwise the
        // stored userToken.
        if (TextUtils.isEmpty(accessToken)) {
            httpHeadContentMap.put("userToken", SharedPreferUtil.read(context, "userToken"));
        } else {
            httpHeadContentMap.put("accessToken", accessToken);
        }
        MGHeader headerInfo = new MGHeader("application/json", httpHeadContentMap);

        // traceId的处理
        SharedPreferUtil.write(context, "myTraceId", SdkUtil.generateTraceID());
        // 对日志服务器的交互
        // 1. 请求
        Map<String, String> logReqMap = new HashMap<String, String>();
        // Read back from SharedPreferences so the request event and the callback's result event
        // carry the same trace id.
        logReqMap.put("traceId", SharedPreferUtil.read(context, "myTraceId"));
        logReqMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        logReqMap.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
        Statistics.logEvent("ServiceAuthRequest", logReqMap);

        // 处理Service的相关拓展信息
        String playExtInfo = SharedPreferUtil.read(context, "myExtInfo");
        // A stored myExtInfo replaces whatever ext info the caller set on playExtRequest.
        if (!TextUtils.isEmpty(playExtInfo)) {
            playExtRequest.setExtInfo(playExtInfo);
        }

        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("resourceId", resourceId); // 资源id
        dataMap.put("resourceType", resourceType); // 资源type
        dataMap.put("playExtRequest", playExtRequest);
        dataMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // Serialized once, so the string sent as request is the same string that is signed.
        String requestJsonStr = JSON.toJSONString(dataMap);

        // URL地址后的参数部分
        Map<String, String> paramSentInfo = new HashMap<String, String>();
        paramSentInfo.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
        paramSentInfo.put("request", requestJsonStr);
        // The signature is computed over requestJsonStr alone; clientId and the headers are not
        // passed to it.
        paramSentInfo.put("sign", SignUtil.sign(context, requestJsonStr));

        MGHttpRequest request = new MGHttpRequest(Resource.getServiceAuth(), MGRequestMethod.GET, headerInfo,
                paramSentInfo, null);
        client.startAsyncHttpRequest(context, request, new AuthServerHandler());
    }

    private class AuthServerHandler extends MGHttpResponseHandler {

        @Override
        public void onSuccess(JSONObject jsonObject) {
            String resultCode = jsonObject.getString("resultCode");
            String resultDesc = jsonObject.getString("resultDesc");

            AuthInfo authInfo = null;
            PlayExtResponse playExtResponse = null;

            // authInfo and playExtResponse are parsed only for SUCCESS or AUTH_FAILED; for any
            // other code the handler gets both as null.
            if (ResultCode.SUCCESS.name().equals(resultCode) || ResultCode.AUTH_FAILED.name().equals(resultCode)) {

                authInfo = JSON.parseObject(jsonObject.getString("authInfo"), AuthInfo.class);

                playExtResponse = JSON.parseObject(jsonObject.getString("playExtResponse"), PlayExtResponse
                        .class);

                if (ResultCode.AUTH_FAILED.name().equals(resultCode)) {
                    // 存下资源id与资源类型
                    SharedPreferUtil.write(context, "resourceId", resourceId);
                    SharedPreferUtil.write(context, "resourceType", resourceType);
                }
            }

            // 对日志服务器的交互
            // 2. 结果
            Map<String, String> logRetMap = new HashMap<String, String>();
            logRetMap.put("traceId", SharedPreferUtil.read(context, "myTraceId"));
            logRetMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
            logRetMap.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
            logRetMap.put("resultCode", resultCode);
            // The result event is logged for every server reply, but not for transport failures.
            Statistics.logEvent("ServiceAuthResult", logRetMap);

            // 通知结果
            handler.onResult(resultCode, resultDesc, authInfo, playExtResponse);
        }

        @Override
        public void onFailure(String resultCode, String resultDesc) {
            // Transport failures skip the statistics log and hand back nulls for both objects.
            handler.onResult(resultCode, resultDesc, null, null);
        }
    }
}
