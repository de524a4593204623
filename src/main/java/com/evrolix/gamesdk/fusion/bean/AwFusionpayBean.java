/*
 * Read-only fusion order result: order number and amount, both strings.
 */
package com.evrolix.gamesdk.fusion.bean;

/**
 * 融合下单结果
 */
public class AwFusionpayBean {
    private String cno;
    private String amount;

    public String getCno() {
        return cno;
    }

    public String getAmount() {
        return amount;
    }
}
