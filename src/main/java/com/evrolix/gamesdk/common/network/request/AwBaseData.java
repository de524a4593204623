/*
 * Read-only envelope of a server response. data is an untyped Object, so the payload still has to
 * be converted to the target class by whoever reads it.
 */
package com.evrolix.gamesdk.common.network.request;

/**
 * 服务端统一返回 {state, code, message, data}
 */
public class AwBaseData {
    private int state;
    private int code;
    private String message;
    private Object data;

    public int getState() {
        return state;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
