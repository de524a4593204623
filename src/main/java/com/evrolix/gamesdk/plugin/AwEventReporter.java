/*
 * Own-channel handling of the SDK events, kept as a lazily created singleton. Init stores the
 * game's callback and reports success at once. Login shows a modal name and password dialog and
 * posts the input to the login action. Pay hands off to the H5 flow with the stored callback.
 * Logout and exit answer at once with codes 9 and 7. The lifecycle hooks and role reports only
 * write debug logs.
 */
package com.evrolix.gamesdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.connect.AwSDKCallBack;
import com.evrolix.gamesdk.pay.h5.AwH5ChangePayHelper;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;

import java.util.HashMap;

/**
 * 自有渠道事件实现（非融合渠道）
 */
public class AwEventReporter {
    private static final String TAG = "AwEventReporter";
    private static AwEventReporter instance;
    /**
     * Set only by onInitPlugin and read by onPay, so init must run first or the H5 flow receives
     * null.
     */
    private AwSDKCallBack mSdkCallBack;

    public static AwEventReporter getInstance() {
        if (instance == null) {
            instance = new AwEventReporter();
        }
        return instance;
    }

    public void onAppCreate(Application app) {
        LogUtil.d(TAG, "onAppCreate");
    }

    public void onInitPlugin(Activity activity, AwSDKCallBack sdkCallBack) {
        mSdkCallBack = sdkCallBack;
        // Reports success (1) before returning, so a login started from the game's callback runs
        // inside this call.
        sdkCallBack.onInitResult(1);
    }

    /**
     * 账号密码登录
     */
    public void onLogin(final Activity activity, final AwLoginListener listener) {
        final EditText userName = new EditText(activity);
        userName.setHint("账号");
        final EditText password = new EditText(activity);
        password.setHint("密码");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(userName);
        layout.addView(password);
        // The dialog cannot be cancelled, so the login button is the only way out. The button also
        // dismisses it, and each press ends in one listener call once the input check or the
        // request finishes.
        new AlertDialog.Builder(activity)
                .setTitle("登录")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("登录", (dialog, which) -> {
                    // The name is trimmed but the password is taken as typed, so an all-space
                    // password still passes the empty check.
                    String name = userName.getText().toString().trim();
                    String pwd = password.getText().toString();
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
                        AwUtils.showToast(activity, "请输入账号和密码");
                        // The dialog has already closed, so empty input ends this login attempt
                        // with a toast and loginFail.
                        listener.loginFail();
                        return;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("username", name);
                    map.put("password", pwd);
                    // Credentials go as form fields to the login action URL, and the response data
                    // is requested as LoginBean.
                    AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_LOGIN), map, LoginBean.class,
                            new AwResultHandler<LoginBean>(activity) {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(LoginBean data) {
                                    // A success with no data still counts as a failed login.
                                    if (data == null) {
                                        listener.loginFail();
                                    } else {
                                        listener.loginSuccess(data);
                                    }
                                }

                                @Override
                                public void getError(int code, String msg) {
                                    LogUtil.e(TAG, "登录失败 code=" + code + " msg=" + msg);
                                    // Every error becomes loginFail; the code and message reach
                                    // only the log.
                                    listener.loginFail();
                                }
                            });
                })
                .show();
    }

    public void onPay(Activity activity, PayParams payParams) {
        // Uses the callback stored at init rather than a parameter, so pay results go to whoever
        // initialized.
        AwH5ChangePayHelper.getInstance().startH5PayFlow(activity, payParams, mSdkCallBack);
    }

    public void onLogout(Activity activity, AwSDKCallBack sdkCallBack) {
        // Answers synchronously with logout code 9 and sends no request. The class keeps no login
        // state to clear.
        sdkCallBack.onLogoutResult(9);
    }

    public void onExit(AwSDKCallBack sdkCallBack) {
        // Exit code 7, delivered synchronously.
        sdkCallBack.onExitResult(7);
    }

    public void onSubmitExtend(UserExtraParams params) {
        // Role reports are only logged on this channel; nothing is sent.
        LogUtil.d(TAG, "onSubmitExtend type=" + params.getType());
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreate");
    }

    public void onPause(Activity activity) {
        LogUtil.d(TAG, "onPause");
    }

    public void onResume(Activity activity) {
        LogUtil.d(TAG, "onResume");
    }

    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d(TAG, "onRequestPermissionsResult " + requestCode);
    }
}
