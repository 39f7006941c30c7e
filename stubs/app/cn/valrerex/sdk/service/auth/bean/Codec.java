/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.service.auth.bean;

/**
 * The video codec a play authorisation asks for.
 */
public enum Codec {
    normal
}
