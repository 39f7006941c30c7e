/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.common.net;

import java.util.Map;

/**
 * A request's content type and its other header fields.
 */
public class MGHeader {

    private String contentType;
    private Map<String, String> fields;

    public MGHeader(String contentType, Map<String, String> fields) {
        this.contentType = contentType;
        this.fields = fields;
    }

    public String getContentType() {
        return contentType;
    }

    public Map<String, String> getFields() {
        return fields;
    }
}
