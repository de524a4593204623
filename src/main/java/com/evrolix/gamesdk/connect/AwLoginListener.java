/*
 * Channel login outcome: success with the login result, or failure with no detail.
 */
package com.evrolix.gamesdk.connect;

import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;

/**
 * 渠道登录结果
 */
public interface AwLoginListener {
    void loginSuccess(LoginBean loginBean);

    void loginFail();
}
