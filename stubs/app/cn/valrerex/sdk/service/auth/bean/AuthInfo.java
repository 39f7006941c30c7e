/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.service.auth.bean;

/**
 * The authorisation details of an auth answer; the app reads none of them.
 */
public class AuthInfo {
}
