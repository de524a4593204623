/*
 * A splash screen that gates entry on acceptance of the user agreement, then opens the game's main
 * activity named in meta-data after a short delay. Several paths can lead to toMain: consent
 * already given or not required, acceptance without a permission dialog, a permission result, or
 * the all-permissions callback. hasJumped makes the first of them the only one that schedules the
 * jump. onCreate also saves any launch URI into preferences.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.dialog.AwPopupsDialog;
import com.evrolix.gamesdk.utils.AWPermissionUtils;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;

import java.lang.reflect.Method;

public class AwSplashActivity extends AwSimpleActivity implements AWPermissionUtils.AllPermissionAgreeCallback {

    private final static String TAG = "awSplashActivity";
    private String tip = "不授权同意《用户协议》和《隐私政策》将无法进行游戏！是否取消授权并退出游戏？";

    private boolean isX5Ready = false;
    private boolean hasJumped = false;
    private final Handler mHandler = new Handler();
    /**
     * The delay is 100 ms when the X5 check succeeded and 200 ms otherwise.
     */
    private static final long MAX_DELAY = 200;
    private static final long MIN_DELAY = 100;

    @Override
    protected String getLayout() {
        return "awsdk_splash_activity";
    }

    @Override
    protected void initEventAndData() {
        checkH5X5Ready();

        boolean has_read = AWSharedPreferencesUtils.getBool(this, "aw_xml", "aw_has_read_user_agreement");
        boolean open_pagreement = AwUtils.getSdkParamsBol(this, "AW_SHOW_USERAGREEMENT_FIRST_RUN");
        AWPermissionUtils.getInstance().setActivity(this);
        // This activity is registered as the permission callback, so allPermissionAgree can also
        // lead to toMain.
        AWPermissionUtils.getInstance().initPermission().setAllRequestPermissions(this);
        // The dialog is skipped if the agreement was accepted before or the first-run agreement
        // flag is off.
        if (has_read || !open_pagreement) {
            toMain();
        } else {
            AwPopupsDialog.Builder().setAwPopClickLister(new AwPopupsDialog.awPopClickLister() {
                @Override
                public void onSubmitClick() {
                    AWSharedPreferencesUtils.setParams(AwSplashActivity.this, "aw_xml", "aw_has_read_user_agreement", true);
                    // On this path toMain is not called directly; it follows from
                    // onRequestPermissionsResult or allPermissionAgree.
                    if (AwUtils.getSdkParamsBol(AwSplashActivity.this, "AW_SHOW_PERMISSION_DIALOG")) {
                        AWPermissionUtils.getInstance().setActivity(AwSplashActivity.this);
                        AWPermissionUtils.getInstance().initPermission().requestPermission();
                    } else if (AwUtils.getSdkParamsBol(AwSplashActivity.this, "AW_MEDIA_PERMISSION_DIALOG")) {
                        toMain();
                    } else {
                        toMain();
                    }
                }

                @Override
                public void onCancelClick() {
                    alert();
                }
            }).show(getFragmentManager(), "");
        }
    }

    /**
     * Reflection lets this run without the H5 module. A missing class or method, or a method that
     * is not static, throws and leaves isX5Ready false, giving the 200 ms delay.
     */
    private void checkH5X5Ready() {
        try {
            Class<?> h5AppClass = Class.forName("com.aw.mobile.h5.H5Application");
            Method method = h5AppClass.getMethod("isX5ViewReady");
            Boolean result = (Boolean) method.invoke(null);
            isX5Ready = result != null && result;
            LogUtil.i(TAG, "H5 X5 ready check: " + isX5Ready);
        } catch (Exception e) {
            LogUtil.i(TAG, "Not H5 module or X5 not ready yet");
            isX5Ready = false;
        }
    }


    private void alert() {
        AwUtils.showAlertDialog(this, "提示", tip, "退出游戏", "我再看看", new AwAlertDialog.AwDialogClickListener() {
            @Override
            public void onSubmitClick(Dialog view) {
                // Ends the whole process rather than just this activity.
                System.exit(0);
            }

            @Override
            public void onCancelClick(Dialog view) {
                view.dismiss();
            }
        });
    }

    private void toMain() {
        LogUtil.i(TAG, "toMain, x5Ready=" + isX5Ready);
        // Blocks a second jump when more than one path reaches here, for example a permission
        // result followed by allPermissionAgree.
        if (hasJumped) {
            return;
        }
        hasJumped = true;

        // X5 就绪时短延迟，否则 200ms
        long delay = isX5Ready ? MIN_DELAY : MAX_DELAY;
        LogUtil.i(TAG, "Splash delay: " + delay + "ms");

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                jumpToMainActivity();
            }
        }, delay);
    }

    private void jumpToMainActivity() {
        String mainPath = AwUtils.getStringFromMateData(this,"AwMainActivity");
        try {
            Class<?> mainClass = Class.forName(mainPath);
            Intent intent = new Intent(this, mainClass);
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            AwUtils.showToast(this, "游戏配置出错，请检查配置！");
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending jump so it cannot start the main activity after this one is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SDK's own permission request goes to main no matter what was granted.
        if (requestCode == AWPermissionUtils.REQUEST_CODE) {
            toMain();
        }
    }

    @Override
    public void allPermissionAgree() {
        toMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate");
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            // The URI that launched the splash is saved as a string under "DY_scheme" in the
            // "aw_xml" preferences.
            AWSharedPreferencesUtils.setParams(this, "aw_xml", "DY_scheme", String.valueOf(uri));
            AWSharedPreferencesUtils.getString(this, "aw_xml", "DY_scheme");
        }
    }
}
