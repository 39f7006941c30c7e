/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.common.util;

import java.util.UUID;

public class SdkUtil {

    /**
     * A new random id of 32 hex digits.
     */
    public static String generateTraceID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
