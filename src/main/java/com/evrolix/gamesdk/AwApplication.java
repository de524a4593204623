/*
 * Prepares the SDK when the app process starts. attachBaseContext starts AWGlobal.loop, then uses
 * reflection to run a separate QuickSdkApplication instance's attachBaseContext and to register
 * the com.quicksdk.Sdk global receiver on the base context. onCreate then publishes the static
 * context and may override BaseApi.AW_DOMAIN_NAME from the SDK params. It also reads the QuickSDK
 * meta-data and hands activation to the fusion or own-channel event reporter. Finally it sets
 * LogUtil debug mode from a file switch and starts an asynchronous fetch that can move BaseApi
 * onto a remote HTTPS base.
 */
package com.evrolix.gamesdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.plugin.AwEventReporter;
import com.evrolix.gamesdk.plugin.AwFusionEventReporter;
import com.evrolix.gamesdk.utils.AWGlobal;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;
import com.quicksdk.QuickSDK;
import com.quicksdk.QuickSdkApplication;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * AwApplication
 * 如果是融合渠道，则调用 AwFusionEventReporter.onAppCreate
 * 否则调用 AwEventReporter.onAppCreate
 */
public class AwApplication extends QuickSdkApplication {
    private static final String TAG = "awApplicationQuickSdkApplication";
    // 静态绑定全局变量
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs after attachBaseContext. The QuickSDK block and the log-switch block each catch
     * Throwable, so a failure in either still lets the later steps run.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 1. 绑定全局变量
        context = this;
        LogUtil.i(TAG, "onCreate(start)");

        // 读取配置的域名，并保存在全局变量中
        String  domainName = AwUtils.getSdkParamsStr(this, "AW_DOMAIN_NAME");
        // The override applies only when the param is non-null, not empty and not the literal text
        // "null". Otherwise BaseApi.AW_DOMAIN_NAME keeps its current value, and getDomainName
        // later uses that value as its request URL.
        if (!Objects.equals(domainName, "") && domainName != null && !domainName.equals("null")) {
            LogUtil.e("domainName:" + domainName);
            BaseApi.AW_DOMAIN_NAME = domainName;
        }

        // 2. QuickSDK 初始化
        try {
            // 开启QuickSDK调试模式
            QuickSDK.getInstance().setDebugMode(true);

            // Each value comes back with a leading QK_ removed, or as null when the key is absent
            // or the lookup throws.
            String productCode = getMetaStringWithPrefix(this, "AW_QUICK_PRODUCT_CODE");
            String productKey = getMetaStringWithPrefix(this, "AW_QUICK_PRODUCT_KEY");
            String isLandscape = getMetaStringWithPrefix(this, "AW_QUICK_IS_LANDSCAPE");

            // The code and orientation are logged only when both code and key are non-empty; the
            // key itself is never written to the log.
            if (!TextUtils.isEmpty(productCode) && !TextUtils.isEmpty(productKey)) {
                LogUtil.i(TAG, "QuickSDK productCode=" + productCode + ", landscape=" + isLandscape);
            }
        } catch (Throwable t) {
            LogUtil.e(TAG, "QuickSDK Application 阶段初始化失败: " + t.getMessage());
        }

        // 3. 根据是否融合渠道SDK来判断初始化
        if (AwSdkConstant.isFusionPluginInit) {
            // 融合渠道
            LogUtil.e("融合渠道APP激活");
            // Only one of the two reporters receives onAppCreate on each process start, chosen by
            // the fusion flag.
            AwFusionEventReporter.getInstance().onAppCreate(this);
        } else {
            LogUtil.e("自己的渠道");
            AwEventReporter.getInstance().onAppCreate(this);
        }
        try {
            // The switch is an open.log file in the app-specific external files directory. Because
            // the check runs only here, adding or removing the file takes effect on the next
            // process start. If anything in this block throws, the catch forces logging on.
            File logSwitchFile = new File(getExternalFilesDir(null), "open.log");
            LogUtil.e("logcat开关文件：" + logSwitchFile.getAbsolutePath() + "，是否存在：" + logSwitchFile.exists());
            LogUtil.setDebug(logSwitchFile.exists());
        } catch (Throwable t) {
            // 判定异常时兜底开启日志
            LogUtil.setDebug(true);
            LogUtil.ee("logcat开关判定异常，已兜底开启: " + t.getMessage());
        }
        // 4. 获取远程域名
        getDomainName();
        LogUtil.i(TAG, "onCreate(end)");
    }

    /**
     * 通过反射调用 QuickSdkApplication 的 attachBaseContext，并注册 QuickSDK 全局广播。
     *
     * @param base 上下文
     */
    @Override
    protected void attachBaseContext(Context base) {
        // super must run first so this Application's base context is set before the reflective
        // work below.
        super.attachBaseContext(base);
        AWGlobal.loop();
        try {
            // A separate QuickSdkApplication instance is built by reflection and its
            // attachBaseContext is invoked with the same base context. setAccessible is needed
            // because the method is protected.
            Class<?> appClass = Class.forName("com.quicksdk.QuickSdkApplication");
            Object quickApp = appClass.getDeclaredConstructor().newInstance();
            Method attachMethod = appClass.getDeclaredMethod("attachBaseContext", Context.class);
            attachMethod.setAccessible(true);
            attachMethod.invoke(quickApp, base);

            // 把广播注册到 Application，不依赖 Activity 生命周期
            Class<?> sdkClass = Class.forName("com.quicksdk.Sdk");
            // getInstance is static, so invoke gets null as its receiver. registerGlobalReceiver
            // is then called on the returned singleton with the base context.
            Object sdkInstance = sdkClass.getMethod("getInstance").invoke(null);
            sdkClass.getMethod("registerGlobalReceiver", Context.class).invoke(sdkInstance, base);

            LogUtil.d(TAG, "QuickSdkApplication.attachBaseContext 反射成功");
        } catch (Throwable t) {
            // Any failure, whether a missing class or method or an exception thrown inside an
            // invoked method, is only logged, so startup continues.
            LogUtil.e(TAG, "QuickSdkApplication 反射失败: " + t.getMessage());
        }
    }

    /**
     * 获取远程域名
     */
    protected void getDomainName() {
        // A new client is built for each call, and the GET goes to the value of
        // BaseApi.AW_DOMAIN_NAME at this moment, after onCreate's possible override.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(BaseApi.AW_DOMAIN_NAME)
                .build();

        // enqueue returns at once and the callbacks run on an OkHttp worker thread, so onCreate
        // finishes before the BaseApi fields below can change.
        client.newCall(request).enqueue(new Callback() {
            @Override// 请求失败
            public void onFailure(Call call, IOException e) {
                // On failure BaseApi is left unchanged.
                LogUtil.e("获取远端域名失败: " + e.getMessage());
            }

            @Override// 请求成功
            public void onResponse(Call call, Response response) throws IOException {
                // 检查响应是否成功
                if (!response.isSuccessful()) {
                    // A non-2xx response is closed and ignored, keeping the existing API base.
                    response.close();
                    return;
                }
                // 读取内容，去掉文件末尾的换行等空白
                String fileContent = response.body().string().trim();
                // 有效验证
                if (fileContent.startsWith("https://")) {
                    BaseApi.BASE_API_CHOISE = 0;
                    BaseApi.BASE_API_FROM_HTTPS = fileContent + "/common/?";
                }
            }
        });
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    /**
     * 读取字符串 metaData：
     * 1. 用完整 key（如 AW_QUICK_PRODUCT_CODE）读取
     * 2. 若 value 以 QK_ 开头, 去掉前缀作为真实值
     */
    private static String getMetaStringWithPrefix(Context ctx, String key) {
        // Returns null for a null context or key, a missing bundle or key, or any lookup
        // exception. Non-string values pass through String.valueOf, so integer meta-data 123
        // yields "123", and "QK_abc" yields "abc".
        if (ctx == null || key == null) return null;
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = appInfo.metaData;
            if (meta != null) {
                Object val = meta.get(key);
                if (val != null) {
                    String s = String.valueOf(val);
                    if (s.startsWith("QK_")) {
                        return s.substring(3);
                    }
                    return s;
                }
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "getMetaStringWithPrefix 失败 key=" + key);
        }
        return null;
    }
}
