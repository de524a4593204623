/*
 * Singleton that checks the SDK's runtime permissions for one activity. It either reports at once
 * that all of them are granted, or asks the system for the missing ones. Calls must follow the
 * order setActivity, initPermission, setAllRequestPermissions, then requestPermission, because
 * initPermission reads the activity and requestPermission reads the list and the callback.
 */
package com.evrolix.gamesdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 运行时权限申请
 */
public class AWPermissionUtils {
    public static final int REQUEST_CODE = 1915;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    private static AWPermissionUtils instance;

    private Activity activity;
    private final List<String> missing = new ArrayList<>();
    private AllPermissionAgreeCallback callback;

    public interface AllPermissionAgreeCallback {
        void allPermissionAgree();
    }

    public static AWPermissionUtils getInstance() {
        if (instance == null) {
            instance = new AWPermissionUtils();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** 收集尚未授予的权限 */
    public AWPermissionUtils initPermission() {
        // Cleared first so each call reflects only the current grant state.
        missing.clear();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return this;
    }

    public void setAllRequestPermissions(AllPermissionAgreeCallback callback) {
        this.callback = callback;
    }

    public void requestPermission() {
        // The callback fires synchronously only on this branch. When permissions are missing, the
        // system's answer goes to the activity's onRequestPermissionsResult with REQUEST_CODE, and
        // this class does not call the callback.
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.allPermissionAgree();
            }
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
