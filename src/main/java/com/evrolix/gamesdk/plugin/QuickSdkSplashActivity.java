/*
 * When the QuickSDK splash ends, starts the game's main activity, whose class name comes from
 * manifest meta-data, and then closes the splash.
 */
package com.evrolix.gamesdk.plugin;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;

import com.evrolix.gamesdk.utils.LogUtil;

/**
 * QuickSDK 开屏 Activity
 * 继承 QuickSdkSplashActivity，实现 onSplashStop 后跳转到游戏主 Activity。
 */
public class QuickSdkSplashActivity extends com.quicksdk.QuickSdkSplashActivity {

    private static final String TAG = "QuickSdkSplash";

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        LogUtil.d(TAG, "onSplashStop -> 跳转到主 Activity");
        try {
            Intent intent = new Intent();
            // The class is resolved inside this app's package, so the name must be a fully
            // qualified activity declared in this app.
            intent.setClassName(this, getMainActivityClassName());
            startActivity(intent);
        } catch (Throwable e) {
            LogUtil.e(TAG, "启动主 Activity 失败: " + e.getMessage());
        }
        // Runs even if the start failed, so the splash never stays on screen.
        finish();
    }

    private String getMainActivityClassName() {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                String main = ai.metaData.getString("AwMainActivity");
                if (!TextUtils.isEmpty(main)) {
                    return main;
                }
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "读取 AwMainActivity meta-data 失败: " + e.getMessage());
        }
        // Fallback used when the meta-data is absent or empty, or when reading it throws.
        return "com.aw.mobile.h5.H5MainActivity";
    }
}
