/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.common.statistics;

import cn.valrerex.sdk.common.log.LogFormat;
import cn.valrerex.sdk.common.log.Logg;

import java.util.Map;

/**
 * Event log. There is no log server here, so events go to the SDK's log.
 */
public class Statistics {

    public static void logEvent(String event, Map<String, String> values) {
        Logg.d(LogFormat.format(event, String.valueOf(values)));
    }
}
