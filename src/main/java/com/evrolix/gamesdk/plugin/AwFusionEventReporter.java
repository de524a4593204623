/*
 * Forwards each fusion-channel event, one to one and with the same arguments, to one
 * iFusionReporter implementation. That implementation is created together with this singleton.
 * Unlike the own-channel reporter, this class keeps no callback. Logout and exit take none here,
 * so their results can only reach the game through whatever the implementation kept from init.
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
 * 融合渠道事件转发：交给 QuickSDK 实现
 */
public class AwFusionEventReporter {
    private static AwFusionEventReporter instance;
    /**
     * Fixed at construction, so it is built during the first getInstance call and shared
     * afterwards.
     */
    private final iFusionReporter reporter = new QuickSdkEventReporters();

    public static AwFusionEventReporter getInstance() {
        if (instance == null) {
            instance = new AwFusionEventReporter();
        }
        return instance;
    }

    /**
     * Application-level hook that receives the Application rather than an activity.
     */
    public void onAppCreate(Application app) {
        reporter.onAppCreate(app);
    }

    public void onInitPlugin(Activity activity, AwSDKCallBack sdkCallBack) {
        reporter.onInitPlugin(activity, sdkCallBack);
    }

    /**
     * Login results travel through the listener, not through the game's callback.
     */
    public void onLogin(Activity activity, AwLoginListener listener) {
        reporter.onLogin(activity, listener);
    }

    public void onPay(Activity activity, PayParams payParams) {
        reporter.onPay(activity, payParams);
    }

    public void onSubmitExtend(UserExtraParams params) {
        reporter.onSubmitExtend(params);
    }

    /**
     * Takes no callback, unlike the own-channel onLogout(activity, callback).
     */
    public void onLogout(Activity activity) {
        reporter.onLogout(activity);
    }

    /**
     * No callback here either, so the exit result depends on the implementation's stored init
     * callback.
     */
    public void onExit() {
        reporter.onExit();
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        reporter.onCreate(activity, savedInstanceState);
    }

    public void onStart() {
        reporter.onStart();
    }

    public void onRestart() {
        reporter.onRestart();
    }

    public void onResume() {
        reporter.onResume();
    }

    public void onPause() {
        reporter.onPause();
    }

    public void onStop() {
        reporter.onStop();
    }

    public void onDestroy() {
        reporter.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        reporter.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        reporter.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        reporter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void OnConfigurationChanged(Configuration newConfig) {
        reporter.OnConfigurationChanged(newConfig);
    }
}
