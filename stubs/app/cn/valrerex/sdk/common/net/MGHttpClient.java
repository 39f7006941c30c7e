/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.valrerex.sdk.common.constants.ResultCode;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends a request on its own thread and hands the answer, parsed as a JSON object, to the handler on
 * the main thread. A transport failure, an HTTP error or an answer that is not a JSON object goes to
 * onFailure with NETWORK_ERROR.
 */
public class MGHttpClient {

    private static final int TIMEOUT = 15000;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public void startAsyncHttpRequest(Context context, final MGHttpRequest request,
            final MGHttpResponseHandler handler) {
        new Thread() {
            @Override
            public void run() {
                try {
                    final JSONObject answer = JSON.parseObject(execute(request));
                    if (answer == null) {
                        throw new IllegalStateException("empty answer");
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(answer);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure(ResultCode.NETWORK_ERROR.name(), String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }.start();
    }

    private String execute(MGHttpRequest request) throws Exception {
        String query = encode(request.getParams());
        String url = request.getUrl();
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod(request.getMethod().name());
        MGHeader header = request.getHeader();
        if (header != null) {
            conn.setRequestProperty("Content-Type", header.getContentType());
            if (header.getFields() != null) {
                for (Map.Entry<String, String> field : header.getFields().entrySet()) {
                    conn.setRequestProperty(field.getKey(), field.getValue());
                }
            }
        }
        if (request.getBody() != null) {
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(request.getBody().getBytes("UTF-8"));
            out.close();
        }
        if (conn.getResponseCode() >= 400) {
            throw new IllegalStateException("HTTP " + conn.getResponseCode());
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        }
        return query.toString();
    }
}
