/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.common.config;

/**
 * How long a cached charge stays fresh.
 */
public class ExpireClock {

    private static final long SUNNY_FILE_TIME = 24L * 60 * 60 * 1000;

    public static long getSunnyFileTime() {
        return SUNNY_FILE_TIME;
    }
}
