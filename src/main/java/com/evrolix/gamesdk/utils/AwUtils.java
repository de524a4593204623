/*
 * Static helpers that read the app's manifest meta-data in typed forms, check connectivity, and
 * show toasts and AwAlertDialog prompts. Each meta-data read fetches the Bundle again, and a
 * failed lookup is treated as if every key were missing.
 */
package com.evrolix.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;

/**
 * 通用工具：读取清单 meta-data、网络判断、Toast 与提示框
 */
public class AwUtils {

    private static Bundle getMetaData(Context ctx) {
        try {
            // metaData is null when the manifest declares no meta-data, and the readers below
            // handle that the same way as a failed lookup.
            return ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            LogUtil.e("读取 meta-data 失败: " + e.getMessage());
            return null;
        }
    }

    /** 读取 meta-data 的字符串形式，缺失时为 "null" */
    public static String getSdkParamsStr(Context ctx, String key) {
        Bundle meta = getMetaData(ctx);
        // A missing Bundle and a missing key both pass a null Object to String.valueOf. A numeric
        // entry such as 12 becomes "12".
        return String.valueOf(meta == null ? null : meta.get(key));
    }

    public static boolean getSdkParamsBol(Context ctx, String key) {
        Bundle meta = getMetaData(ctx);
        // Bundle.getBoolean returns the default false when the value is absent or is not a
        // boolean, for example a string "yes".
        return meta != null && meta.getBoolean(key, false);
    }

    public static int getIntFromMateData(Context ctx, String key) {
        Bundle meta = getMetaData(ctx);
        // An integer manifest value comes back as an Integer; a value of another type, such as
        // text, gives 0.
        return meta == null ? 0 : meta.getInt(key, 0);
    }

    public static String getStringFromMateData(Context ctx, String key) {
        Bundle meta = getMetaData(ctx);
        // Returns null for a missing key and also for a value that is not a String, such as an
        // integer entry.
        return meta == null ? null : meta.getString(key);
    }

    public static boolean isNetWorkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only when there is an active network and it reports connected; the tests set the
        // active network to null to get false.
        return info != null && info.isConnected();
    }

    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showAlertDialog(Context ctx, String title, String msg, String submitText, String cancelText,
                                       AwAlertDialog.AwDialogClickListener listener) {
        // The dialog cannot be cancelled, so the listener passed here must dismiss it.
        new AwAlertDialog(ctx, title, msg, submitText, cancelText, listener).show();
    }
}
