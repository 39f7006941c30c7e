/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.common.net;

/**
 * The SDK server's addresses.
 */
public class Resource {

    private static final String HOST = "http://sdk.example";

    public static String getSalesPrice() {
        return HOST + "/sales/queryPrice";
    }

    public static String getServiceAuth() {
        return HOST + "/auth/serviceAuth";
    }
}
