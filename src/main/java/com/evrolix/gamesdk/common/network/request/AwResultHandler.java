/*
 * Callback base for one request: subclasses implement start, success and error, and onFail turns
 * any throwable into a getError call. The context is kept only for the network-availability check.
 */
package com.evrolix.gamesdk.common.network.request;

import android.content.Context;

import com.evrolix.gamesdk.utils.AwUtils;

/**
 * 请求结果回调
 */
public abstract class AwResultHandler<T> {
    private final Context context;

    public AwResultHandler(Context context) {
        this.context = context;
    }

    public boolean isNetDisconnected() {
        return !AwUtils.isNetWorkAvailable(context);
    }

    public abstract void onStart();

    public abstract void onSuccess(T data);

    public abstract void getError(int code, String msg);

    /** AwBaseFail 取其错误码，其他异常为 272 */
    public void onFail(Throwable t) {
        if (t instanceof AwBaseFail) {
            // The code must be a decimal integer string; otherwise parseInt throws
            // NumberFormatException from inside onFail.
            getError(Integer.parseInt(((AwBaseFail) t).getCode()), t.getMessage());
        } else {
            getError(272, t.getMessage());
        }
    }
}
