/*
 * Exception carrying a string error code, which AwResultHandler.onFail parses as an int.
 */
package com.evrolix.gamesdk.common.network.request;

/**
 * 请求失败：带错误码
 */
public class AwBaseFail extends Exception {
    private final String code;

    public AwBaseFail(String message, String code) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
