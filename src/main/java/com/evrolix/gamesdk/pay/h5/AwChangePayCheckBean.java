/*
 * Holds the pay-mode value from the product query, which the helper compares with "3" to decide on
 * interception.
 */
package com.evrolix.gamesdk.pay.h5;

/**
 * 切换支付通道校验响应
 */
public class AwChangePayCheckBean {
    private String change_pay_mode;

    public String getChange_pay_mode() {
        return change_pay_mode;
    }

    public void setChange_pay_mode(String change_pay_mode) {
        this.change_pay_mode = change_pay_mode;
    }
}
