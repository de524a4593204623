/*
 * Obtains the OAID through reflection. It loads the listener, helper and supplier classes from the
 * given ClassLoader, implements the listener with a dynamic Proxy, and calls the static InitSdk.
 * When the library answers, OnSupport reads getOAID from the supplier and passes a non-empty value
 * to the AppIdsUpdater. If any class or method is missing, the error is only logged and the
 * updater is never called.
 */
package com.evrolix.gamesdk.utils.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.evrolix.gamesdk.utils.LogUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 通过反射调用移动安全联盟 OAID SDK，未接入时只记日志
 */
public class AwOaidHelper {
    private static final String TAG = "AwOaidHelper";
    private static AwOaidHelper instance;

    public static AwOaidHelper getInstance() {
        if (instance == null) {
            instance = new AwOaidHelper();
        }
        return instance;
    }

    public void getOaid(Context context, final AppIdsUpdater updater, ClassLoader classLoader) {
        try {
            final Class<?> listenerClass = Class.forName("com.bun.miitmdid.core.IIdentifierListener", true, classLoader);
            Class<?> helperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper", true, classLoader);
            // Resolved once up front and reused by every OnSupport call on the proxy.
            final Method getOaidMethod = Class.forName("com.bun.miitmdid.supplier.IdSupplier", true, classLoader).getMethod("getOAID");
            Object listener = Proxy.newProxyInstance(classLoader, new Class<?>[]{listenerClass}, (proxy, method, args) -> {
                // OnSupport(boolean isSupport, IdSupplier supplier)
                if ("OnSupport".equals(method.getName()) && args != null && args.length == 2 && args[1] != null) {
                    // args[1] is the supplier; the isSupport flag in args[0] is not checked, so
                    // the OAID is read whenever a supplier is present.
                    Object oaid = getOaidMethod.invoke(args[1]);
                    if (oaid != null && !TextUtils.isEmpty(oaid.toString()) && updater != null) {
                        updater.onIdsAvalid(oaid.toString());
                    }
                }
                // OnSupport returns void, so null serves as its result.
                return null;
            });
            Method initSdk = helperClass.getMethod("InitSdk", Context.class, boolean.class, listenerClass);
            // InitSdk is static, so the target is null. true fills its boolean parameter, and the
            // returned code is only logged.
            Object code = initSdk.invoke(null, context, true, listener);
            LogUtil.d(TAG, "InitSdk 返回: " + code);
        } catch (Throwable t) {
            // Catching Throwable also covers missing classes or methods and exceptions the library
            // throws through reflection. The message prints only when debug logging is on.
            LogUtil.e(TAG, "未接入 OAID SDK 或调用失败: " + t.getMessage());
        }
    }
}
