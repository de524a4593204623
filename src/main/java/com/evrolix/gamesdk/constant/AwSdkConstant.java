package com.evrolix.gamesdk.constant;

import android.content.Context;

import com.evrolix.gamesdk.AwApplication;

/**
 * SDK 全局常量与开关
 */
public class AwSdkConstant {
    /** 是否接入融合渠道（本包带 QuickSDK 融合插件）；游戏可在 AwApplication.onCreate 之前置为 false 走自有渠道 */
    public static boolean isFusionPluginInit = true;
    /** 是否接入聚联广告插件 */
    public static boolean isJLAdPluginInit = true;
    /** 是否已拉起 H5 支付 */
    public static boolean isPay;

    /**
     * 全局上下文
     */
    public static Context context() {
        // Reads AwApplication.context on every call, so it returns whatever value is current.
        return AwApplication.context;
    }
}
