/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.common.log;

/**
 * Formats a log line as "[tag] message".
 */
public class LogFormat {

    public static String format(String tag, String message) {
        return "[" + tag + "] " + message;
    }
}
