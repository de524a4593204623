/*
 * 替身（stand-in）：QuickSDK 融合渠道 SDK（渠道登录与计费）不在本仓库，此处只实现本 SDK 调用到的成员。
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/** 计费替身：不收款，总是回答未支付 */
public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        // 渠道收银台展示的订单
        Log.d("QuickSdkStandIn", "pay " + orderInfo);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "未支付", "");
        }
    }
}
