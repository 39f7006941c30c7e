/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.pay.constants;

/**
 * Payment codes.
 */
public class PaymentCode {

    public static final String SUNNY_MOBILE_BOSS = "SUNNY_MOBILE_BOSS";

    public static boolean is_SUNNY_MOBILE_BOSS(String code) {
        return SUNNY_MOBILE_BOSS.equals(code);
    }
}
