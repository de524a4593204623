/*
 * Read-only H5 order result: order number, payment page URL and a pay type string.
 */
package com.evrolix.gamesdk.pay.h5;

/**
 * H5 下单结果
 */
public class AwH5OrderBean {
    private String cno;
    private String url;
    private String payType;

    public String getCno() {
        return cno;
    }

    public String getUrl() {
        return url;
    }

    public String getPayType() {
        return payType;
    }
}
