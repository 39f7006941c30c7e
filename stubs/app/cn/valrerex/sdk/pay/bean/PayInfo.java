/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.pay.bean;

import cn.valrerex.sdk.pay.bean.sales.Charge;

/**
 * How an order is paid.
 */
public class PayInfo {

    private Charge charge;
    private String paymentCode;
    private long amount;

    public void setCharge(Charge charge) {
        this.charge = charge;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
