/*
 * 替身（stand-in）：QuickSDK 融合渠道 SDK（渠道登录与计费）不在本仓库，此处只实现本 SDK 调用到的成员。
 */
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** 显示背景色，稍后结束开屏并调用 onSplashStop */
public abstract class QuickSdkSplashActivity extends Activity {
    private static final long SPLASH_TIME = 500;

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        new Handler(Looper.getMainLooper()).postDelayed(this::onSplashStop, SPLASH_TIME);
    }
}
