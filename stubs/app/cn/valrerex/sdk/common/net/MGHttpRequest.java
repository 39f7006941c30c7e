/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.common.net;

import java.util.Map;

/**
 * One HTTP request: URL, method, header, URL parameters and an optional body.
 */
public class MGHttpRequest {

    private String url;
    private MGRequestMethod method;
    private MGHeader header;
    private Map<String, String> params;
    private String body;

    public MGHttpRequest(String url, MGRequestMethod method, MGHeader header, Map<String, String> params,
            String body) {
        this.url = url;
        this.method = method;
        this.header = header;
        this.params = params;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public MGRequestMethod getMethod() {
        return method;
    }

    public MGHeader getHeader() {
        return header;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getBody() {
        return body;
    }
}
