/*
 * Shows a system list dialog with two payment options and turns the tapped row into the pay-type
 * string passed to the listener.
 */
package com.evrolix.gamesdk.pay.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 选择支付渠道弹窗
 */
public class AwH5PayChannelDialog {

    /**
     * Besides being sent as paytype, this value decides which WebView overload launchH5Pay uses.
     */
    public static final String PAY_TYPE_WECHAT = "wxpay";
    public static final String PAY_TYPE_ALIPAY = "alipay";

    public interface OnChannelSelectedListener {
        void onSelected(String payType);
    }

    public static void show(Activity activity, final OnChannelSelectedListener listener) {
        // A finishing activity gets no dialog and the listener is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String[] items = {"微信支付", "支付宝支付"};
        new AlertDialog.Builder(activity)
                .setTitle("选择支付方式")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener == null) {
                            return;
                        }
                        // Row indexes follow the order of items: 0 gives "wxpay" and 1 gives
                        // "alipay". Cancel has no listener, so dismissing reports nothing.
                        if (which == 0) {
                            listener.onSelected(PAY_TYPE_WECHAT);
                        } else if (which == 1) {
                            listener.onSelected(PAY_TYPE_ALIPAY);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
