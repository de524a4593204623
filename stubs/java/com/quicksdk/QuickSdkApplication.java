/*
 * 替身（stand-in）：QuickSDK 融合渠道 SDK（渠道登录与计费）不在本仓库，此处只实现本 SDK 调用到的成员。
 */
package com.quicksdk;

import android.app.Application;
import android.content.Context;

public class QuickSdkApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
