/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.pay.bean;

/**
 * An order the billing server accepted.
 */
public class Order {

    private String status;

    public String getStatus() {
        return status;
    }
}
