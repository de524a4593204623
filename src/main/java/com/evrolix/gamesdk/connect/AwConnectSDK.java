/*
 * Routes a game's SDK calls to one of two plugin reporters, choosing on each call by the
 * AwSdkConstant.isFusionPluginInit flag, and adds its own server reports around them. The calls
 * covered are init, login, pay, rewarded ads, role data, logout, exit and Activity lifecycle
 * events. A single lazily created instance keeps the Activity and callback passed to InitSDK, and
 * Login, pay, the lifecycle hooks and the login listener read them later, so InitSDK must run
 * first. Flags in the "aw_xml" preferences make the activation and first-login posts repeat on
 * later calls until one succeeds. checkUpdate can show an alert that opens a download page or, for
 * a forced update, ends the process.
 */
package com.evrolix.gamesdk.connect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.model.net.AwApi;
import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwUpdateBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.pay.h5.AwH5ChangePayHelper;
import com.evrolix.gamesdk.plugin.AWAdEventReporter;
import com.evrolix.gamesdk.plugin.AWJLAdEventReporter;
import com.evrolix.gamesdk.plugin.AwEventReporter;
import com.evrolix.gamesdk.plugin.AwFusionEventReporter;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwDeviceUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;
import com.evrolix.gamesdk.utils.MacUtils;
import com.evrolix.gamesdk.utils.emulator.SimulatorDetector;
import com.evrolix.gamesdk.utils.oaid.AppIdsUpdater;
import com.evrolix.gamesdk.utils.oaid.AwOaidHelper;

import java.util.HashMap;

/**
 * 聚联SDK
 */
public class AwConnectSDK {
    private static final String tag = "awConnectSDK";

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static AwConnectSDK instance;

    /**
     * Set only by InitSDK and read by Login, pay, ADLoad, role reports, OnPause, OnResume and the
     * login listener.
     */
    private Activity mContext;

    public static AwConnectSDK getInstance() {
        if (instance == null) {
            instance = new AwConnectSDK();
        }
        return instance;
    }

    /**
     * Set only by InitSDK. It receives login results through loginListener and is also handed to
     * the H5 pay flow and to the non-fusion logout and exit.
     */
    private AwSDKCallBack SDKListener;


    /**
     * 初始化SDK
     */
    public void InitSDK(Activity context, AwSDKCallBack listener) {
        LogUtil.e(tag, "initSDK");
        // Both fields are stored before the network check, so they are set even when the method
        // returns early.
        this.mContext = context;
        this.SDKListener = listener;
        // When offline, plugin init, the activation post and the update check are all skipped, and
        // none of them is retried by this method.
        if (!AwUtils.isNetWorkAvailable(context)) {
            AwUtils.showToast(mContext, "网络链接失败！");
            return;
        }
        /**
         * mac缓存时间10分钟
         */
        long currentTime = System.currentTimeMillis();
        // The refresh time is shared with Login. For example, with a stored time of 1,000,000 ms
        // and a current time of 1,700,000 ms, the gap of 700,000 exceeds 600,000, so the MAC is
        // read again and both keys are rewritten.
        long lastMacTime = AWSharedPreferencesUtils.getLong(AwSdkConstant.context(), "aw_xml", "aw_android_mac_time");
        if (currentTime - lastMacTime > 10 * 60 * 1000) {
            String macAddress = MacUtils.getMac(AwSdkConstant.context());
            AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), "aw_xml", "aw_android_mac", macAddress);
            AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), "aw_xml", "aw_android_mac_time", currentTime);
        }
        // Only one reporter is initialized, and the same flag must keep its value so that later
        // calls reach the reporter that was initialized.
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onInitPlugin(context, listener);
        } else {
            AwEventReporter.getInstance().onInitPlugin(context, listener);
        }
        // first_activate is set only in appActivate's success handler, so every online InitSDK
        // posts again until the server accepts one.
        if (!AWSharedPreferencesUtils.getBool(context, "aw_xml", "first_activate")) {
            appActivate(context);
        }
        // Runs on every InitSDK that passes the network check, whether or not activation was
        // reported.
        checkUpdate(context);
    }


    /**
     * 登录
     */
    public void Login() {
        /**
         * mac缓存时间10分钟
         */
        long currentTime = System.currentTimeMillis();
        // Same ten-minute MAC cache check as InitSDK, so whichever of the two runs first after
        // expiry refreshes it.
        long lastMacTime = AWSharedPreferencesUtils.getLong(AwSdkConstant.context(), "aw_xml", "aw_android_mac_time");
        if (currentTime - lastMacTime > 10 * 60 * 1000) {
            String macAddress = MacUtils.getMac(AwSdkConstant.context());
            AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), "aw_xml", "aw_android_mac", macAddress);
            AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), "aw_xml", "aw_android_mac_time", currentTime);
        }

        if (AwSdkConstant.isFusionPluginInit) {
            LogUtil.d("渠道登录");
            // The result comes back through loginListener. mContext here is the Activity stored by
            // InitSDK.
            AwFusionEventReporter.getInstance().onLogin(mContext, loginListener);
        } else {
            AwEventReporter.getInstance().onLogin(mContext, loginListener);
        }
        /**
         * 如果没统计
         */
        if (!AWSharedPreferencesUtils.getBool(mContext, "aw_xml", "fist_login")) {
            // The "fist_login" key is set only when loginActivate succeeds. The post is sent
            // alongside the plugin login, not after it succeeds, so it goes out even when login
            // later fails.
            loginActivate(mContext);
        }
    }


    /**
     * 支付
     */
    public void pay(PayParams payInfo) {
        // Copied to a local so the asynchronous callback below can capture it.
        Activity ctx = this.mContext;
        // With both values present, the H5 helper decides first, and the return below ensures the
        // plugin is reached only through its callback.
        if (ctx != null && payInfo != null) {
            // 检查是否切换为H5支付
            AwH5ChangePayHelper.getInstance()
                    .checkChangePay(ctx, payInfo, new AwH5ChangePayHelper.OnInterceptListener() {
                        @Override
                        public void onResult(boolean interceptPay) {
                            // true sends the order into the H5 flow with the SDK callback, and the
                            // plugin's onPay is then not called.
                            if (interceptPay) {
                                AwH5ChangePayHelper.getInstance().startH5PayFlow(ctx, payInfo, SDKListener);
                            } else {
                                if (AwSdkConstant.isFusionPluginInit) {
                                    AwFusionEventReporter.getInstance().onPay(ctx, payInfo);
                                } else {
                                    AwEventReporter.getInstance().onPay(ctx, payInfo);
                                }

                            }
                        }
                    });
            return;
        }
        // Reached only when the stored Activity or payInfo is null, so either may be null here.
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onPay(mContext, payInfo);
        } else {
            AwEventReporter.getInstance().onPay(mContext, payInfo);
        }
    }

    /**
     * 激励广告--看完广告回调
     *
     * @param awAdId
     * @param awADListener
     */
    public void ADLoad(String awAdId, AwADListener awADListener) {
        // Without the JL ad plugin flag the call does nothing and awADListener is never invoked.
        if (AwSdkConstant.isJLAdPluginInit) {
            AWJLAdEventReporter.getInstance().AWADLoad(mContext, awAdId, awADListener);
        }
    }


    /**
     * 提交游戏扩展数据
     */
    public void submitExtend(UserExtraParams userInfo) {
        // Only the non-fusion branch also forwards the data to AWAdEventReporter.
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onSubmitExtend(userInfo);
        } else {
            AwEventReporter.getInstance().onSubmitExtend(userInfo);
            AWAdEventReporter.getInstance().onSubmit(userInfo);
        }
        if (AwSdkConstant.isJLAdPluginInit) {
            // Type 2 is the enter-game case in roleInfo. It is the only type passed to the JL
            // plugin.
            if (userInfo.getType() == 2) {
                AWJLAdEventReporter.getInstance().onEnterGame(mContext, userInfo);
            }
        }
        // The server role report runs in every mode, after the plugin calls.
        roleInfo(userInfo);
    }

    /**
     * 角色上报
     *
     * @param userInfo
     */
    private void roleInfo(UserExtraParams userInfo) {
        // The keys are the request field names, each filled from the matching getter.
        HashMap<String, String> params = new HashMap<>();
        params.put("rid", userInfo.getUserId());
        params.put("roleid", userInfo.getPlayer_id());
        params.put("rolename", userInfo.getPlayer_name());
        params.put("rolelevel", userInfo.getLevel());
        params.put("viplevel", userInfo.getVip_level());
        params.put("serverid", userInfo.getServer_id());
        params.put("servername", userInfo.getServer_name());
        // Types 1, 2 and 3 choose create, enter-server and level-up reports. Any other type builds
        // the map but sends nothing.
        switch (userInfo.getType()) {
            /** 创建角色 */
            case 1:
                AwApi.getInstance().roleCreateDataReport(mContext, params);
                break;
            /** 进入游戏 */
            case 2:
                AwApi.getInstance().roleEnterServiceDataReport(mContext, params);
                break;
            /** 升级角色 */
            case 3:
                AwApi.getInstance().roleLevelUpdateDataReport(mContext, params);
                break;
        }

    }


    /**
     * 登出
     *
     * @param activity
     */
    public void logout(Activity activity) {
        if (AwSdkConstant.isFusionPluginInit) {
            LogUtil.e("渠道logout");
            // The fusion reporter is not given SDKListener, while the other reporter is.
            AwFusionEventReporter.getInstance().onLogout(activity);
        } else {
            AwEventReporter.getInstance().onLogout(activity, SDKListener);
        }
    }


    /**
     * 退出
     */
    public void exit() {
        if (AwSdkConstant.isFusionPluginInit) {
            LogUtil.e("渠道exit");
            AwFusionEventReporter.getInstance().onExit();
        } else {
            AwEventReporter.getInstance().onExit(SDKListener);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (AwSdkConstant.isFusionPluginInit) {
            LogUtil.e("渠道 onCreate");
            AwFusionEventReporter.getInstance().onCreate(activity, savedInstanceState);
        } else {
            AwEventReporter.getInstance().onCreate(activity, savedInstanceState);
        }
        // Runs after the plugin's onCreate in either mode.
        deviceInit(activity);
    }

    /**
     * 设备信息初始化
     */
    private void deviceInit(Activity activity) {
        // Read on every call, even when all cached values already exist.
        String imei = AwDeviceUtils.getImei(activity);
        //设备信息
        String deviceInfo = AWSharedPreferencesUtils.getString(activity, "aw_xml", "aw_device_info");
        // Written only once: the IMEI if non-empty, otherwise a UUID. Later calls keep the first
        // stored value.
        if (TextUtils.isEmpty(deviceInfo)) {
            if (TextUtils.isEmpty(imei)) {
                deviceInfo = AwDeviceUtils.getUUID(activity);
            } else {
                deviceInfo = imei;
            }
            //保存到本地
            AWSharedPreferencesUtils.setParams(activity, "aw_xml", "aw_device_info", deviceInfo);

        }
        //保存IMEI
        String mIMEI = AWSharedPreferencesUtils.getString(activity, "aw_xml", "aw_imei");
        // If getImei returned an empty value, the key stays empty and the next call tries again.
        if (TextUtils.isEmpty(mIMEI)) {
            AWSharedPreferencesUtils.setParams(activity, "aw_xml", "aw_imei", imei);
        }

        //保存OAID
        String oAid = AWSharedPreferencesUtils.getString(activity, "aw_xml", "aw_oaid");
        if (TextUtils.isEmpty(oAid)) {
            // The OAID arrives asynchronously and is stored only when the callback fires. Until
            // then the key stays empty and the next onCreate requests it again.
            AwOaidHelper.getInstance().getOaid(activity, new AppIdsUpdater() {
                @Override
                public void onIdsAvalid(String supplier) {
                    AWSharedPreferencesUtils.setParams(activity, "aw_xml", "aw_oaid", supplier);
                }
            }, getClass().getClassLoader());
        }
        //保存androidId
        String androidId = AWSharedPreferencesUtils.getString(activity, "aw_xml", "aw_android_id");
        if (TextUtils.isEmpty(androidId)) {
            // Fetched and stored only while the cached value is empty.
            androidId = AwDeviceUtils.getAndroidID(activity);
            AWSharedPreferencesUtils.setParams(activity, "aw_xml", "aw_android_id", androidId);
        }
        //获取设备信息（是否模拟器)
        boolean isSimulation = AWSharedPreferencesUtils.getBool(activity, "aw_xml", "aw_is_simulation");
        // A stored true is kept and detection is skipped. A false result is rechecked on every
        // call, because SimulatorDetector reports a non-simulator as 0.
        if (!isSimulation) {
            isSimulation = SimulatorDetector.getDeviceType() != 0;
            AWSharedPreferencesUtils.setParams(activity, "aw_xml", "aw_is_simulation", isSimulation);
        }
    }

    /**
     * Only the fusion reporter receives onStart. The same holds for onStop, OnRestart,
     * OnConfigurationChanged and OnNewIntent.
     */
    public void onStart() {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onStart();
        }
    }

    public void onStop() {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onStop();
        }
    }


    /**
     * 在游戏中进行OnPause
     */
    public void OnPause() {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onPause();
        } else {
            // The non-fusion reporter receives the Activity stored by InitSDK, not one passed to
            // this method.
            AwEventReporter.getInstance().onPause(this.mContext);
        }
    }

    public void OnResume() {
        // The H5 pay helper is resumed first and in both modes, so an H5 payment started by pay
        // can be followed up when the game returns.
        AwH5ChangePayHelper.getInstance().onResume(this.mContext);
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onResume();
        } else {
            AwEventReporter.getInstance().onResume(this.mContext);
        }
    }

    public void OnDestroy() {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onDestroy();
        } else {
            AwEventReporter.getInstance().onDestroy();
        }
    }

    public void OnRestart() {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onRestart();
        }
    }

    public void OnConfigurationChanged(Configuration newConfig) {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().OnConfigurationChanged(newConfig);
        }
    }

    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onActivityResult(requestCode, resultCode, data);
        } else {
            AwEventReporter.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            AwEventReporter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void OnNewIntent(Intent intent) {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onNewIntent(intent);
        }
    }

    /**
     * 激活数据上报
     */
    public void appActivate(final Context context) {
        // Posts with an empty body. Errors are ignored and leave first_activate unset, so the next
        // InitSDK posts again. No progress dialog is shown.
        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_APP_ACTIVATE), "", Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void getError(int code, String error_msg) {

            }

            @Override
            public void onSuccess(Object data) {
                LogUtil.i("save app activate");
                // 存上已上传日志
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "first_activate", true);

            }
        });
    }
    /**
     * 登录数据上报
     */
    public void loginActivate(final Context context) {
        // Same pattern as appActivate but for the "fist_login" flag, which is rechecked on the
        // next Login after a failure.
        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_LOGIN_ACTIVATE), "", Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void getError(int code, String error_msg) {

            }

            @Override
            public void onSuccess(Object data) {
                // 存上已上传日志
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "fist_login", true);

            }
        });
    }





    /**
     * Maps plugin login outcomes to result codes 3 for success and 4 for failure on SDKListener,
     * which must already be set by InitSDK. Failure also shows a toast on mContext.
     */
    private AwLoginListener loginListener = new AwLoginListener() {
        @Override
        public void loginSuccess(LoginBean loginInfo) {
            SDKListener.onLoginResult(loginInfo, 3);
        }

        @Override
        public void loginFail() {
            SDKListener.onLoginResult(null, 4);
            AwUtils.showToast(mContext, "登录失败");
        }
    };


    /**
     * 检查更新
     *
     * @param context
     */
    public void checkUpdate(final Context context) {
        // The progress dialog opened in onStart is hidden in both the error and success handlers.
        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_CHECK_UPDATE), "", AwUpdateBean.class, new AwResultHandler<AwUpdateBean>(context) {
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "检查更新中");
            }

            @Override
            public void getError(int code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }

            @Override
            public void onSuccess(final AwUpdateBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // Only values 1 and 2 with a non-empty URL show the dialog. Any other value, or an
                // empty URL, leaves the game running without a prompt.
                if (data.getIsforceupdate() == 1 || data.getIsforceupdate() == 2) {
                    if (!TextUtils.isEmpty(data.getUrl())) {
                        LogUtil.i("强制更新中。。。");
                        String no = "立即退出";
                        // Value 2 turns the cancel button into "继续登录", so the update is optional.
                        // Value 1 keeps "立即退出".
                        if (data.getIsforceupdate() == 2) {
                            no = "继续登录";
                        }
                        // The dialog and the browser intent use AwSdkConstant.context(), not the
                        // context passed into checkUpdate; the intent therefore needs a new task.
                        AwUtils.showAlertDialog(AwSdkConstant.context(), "更新", data.getContent(), "立刻更新", no, new AwAlertDialog.AwDialogClickListener() {
                            @Override
                            public void onSubmitClick(Dialog view) {
                                // The update URL is opened as a view intent, so the system's
                                // handler for that link decides what opens it.
                                Uri webpage = Uri.parse(data.getUrl());
                                Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AwSdkConstant.context().startActivity(myIntent);
                            }

                            @Override
                            public void onCancelClick(Dialog view) {
                                // For example, with isforceupdate 2, cancel only dismisses the
                                // dialog. With 1, it calls System.exit(0) and the whole process
                                // ends.
                                if (data.getIsforceupdate() == 2) {
                                    view.dismiss();
                                } else {
                                    System.exit(0);
                                }
                            }
                        });
                    }
                }

            }
        });
    }
}
