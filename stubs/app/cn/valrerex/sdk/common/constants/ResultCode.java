/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.common.constants;

/**
 * Result codes, passed to handlers by name.
 */
public enum ResultCode {
    SUCCESS, ACCEPTED, AUTH_FAILED, NEED_VALIDATE_ORDER, UNPAID, MISS_PARAMETER, NETWORK_ERROR
}
