package com.evrolix.gamesdk.connect;

import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;

/**
 * 游戏接收的回调：初始化 1 成功 2 失败，登录 3 成功 4 失败，支付 5 成功 6 未支付，退出 7，登出 9
 */
public interface AwSDKCallBack {
    void onInitResult(int code);

    void onLoginResult(LoginBean loginBean, int code);

    void onPayResult(int code);

    /**
     * AwEventReporter always passes 9 here and 7 to onExitResult.
     */
    void onLogoutResult(int code);

    void onExitResult(int code);
}
