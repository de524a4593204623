/*
 * Contract for a fusion-channel implementation. It covers an application hook, init, login, pay,
 * role reports, logout, exit, and the activity lifecycle, result, permission, configuration and
 * back-press hooks. Login answers through the passed listener.
 */
package com.evrolix.gamesdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.connect.AwSDKCallBack;

/**
 * 融合渠道事件接口
 */
public interface iFusionReporter {
    void onAppCreate(Application app);

    /**
     * The only method given the game's AwSDKCallBack, so it is the only route for later pay,
     * logout and exit results.
     */
    void onInitPlugin(Activity activity, AwSDKCallBack sdkCallBack);

    void onLogin(Activity activity, AwLoginListener listener);

    void onPay(Activity activity, PayParams payParams);

    void onSubmitExtend(UserExtraParams params);

    void onLogout(Activity activity);

    void onExit();

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void OnConfigurationChanged(Configuration newConfig);

    void onBackPressed();
}
