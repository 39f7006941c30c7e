/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.common.exception;

/**
 * A request lacks a parameter it needs.
 */
public class MissParameterException extends Exception {

    public MissParameterException(String message) {
        super(message);
    }
}
