/*
 * Static readers for app, OS and device identifiers. When a package lookup fails, a telephony
 * service is absent or a permission is missing, each method falls back to an empty string or 0
 * instead of throwing. Nothing is cached, so each call computes its value again.
 */
package com.evrolix.gamesdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.UUID;

/**
 * 设备与应用信息
 */
public class AwDeviceUtils {

    public static int getVersionCode(Context ctx) {
        try {
            // versionCode is the int field from PackageInfo; the method returns 0 when the package
            // cannot be found.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getPackageName(Context ctx) {
        return ctx.getPackageName();
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLang() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String appFirstInstallTime(Context ctx) {
        try {
            // firstInstallTime is in milliseconds since the epoch and is returned as a decimal
            // string, or "" if the package lookup fails.
            return String.valueOf(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 网络运营商名称 */
    public static String getOperator(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // The result is an empty string when the device has no telephony service.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /** IMEI，无权限或取不到时为 "" */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context ctx) {
        // Checked first, so without READ_PHONE_STATE the method returns "" before it touches
        // TelephonyManager.
        if (ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            LogUtil.e("获取IMEI失败: " + e.getMessage());
            return "";
        }
    }

    public static String getUUID(Context ctx) {
        // A new random UUID is built on every call, so the value differs between calls.
        return UUID.randomUUID().toString();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context ctx) {
        // Settings.Secure.getString returns null when the value is unset, and that null is
        // returned unchanged.
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
