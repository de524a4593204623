/*
 * Routes SDK logging to android.util.Log. The gate is one static flag for the whole process, so a
 * setDebug call changes output for every caller from then on. The one-argument forms use the fixed
 * awSDK tag.
 */
package com.evrolix.gamesdk.utils;

import android.util.Log;

import com.evrolix.fusion.ysdk.BuildConfig;

/**
 * 日志工具：d/i/w/e 只在调试开关打开时输出，ee 总是输出
 */
public class LogUtil {
    private static final String TAG = "awSDK";
    /**
     * Initialised from the BuildConfig of the fusion ysdk module, so a release build of that
     * module starts with logging off.
     */
    private static boolean isDebug = BuildConfig.DEBUG;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    /** 不受开关控制的错误日志 */
    public static void ee(String msg) {
        Log.e(TAG, msg);
    }
}
