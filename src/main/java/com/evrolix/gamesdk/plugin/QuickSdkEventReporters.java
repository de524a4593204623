/*
 * Connects the game-facing plugin interface to QuickSDK: it reads a product code, key and
 * orientation flag from manifest meta-data, initialises QuickSDK, registers its notifiers and
 * forwards Activity lifecycle calls. Login opens QuickSDK's own login flow; the LoginNotifier
 * stores uid and token, and validateLogin checks them with the backend before the game's
 * AwLoginListener gets a LoginBean. Payment first creates an order on the backend, then hands the
 * returned cno to Payment.pay as cpOrderID and pass-through data, and PayNotifier reports the
 * outcome through AwSDKCallBack. The expected order is onAppCreate, then onCreate or onInitPlugin
 * (either may run Sdk.init, guarded by a static flag), then login before pay. mCurrentActivity,
 * refreshed by several entry points, is the Activity that every later forwarded call uses.
 */
package com.evrolix.gamesdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.connect.AwSDKCallBack;
import com.evrolix.gamesdk.fusion.bean.AwFusionLoginBean;
import com.evrolix.gamesdk.fusion.bean.AwFusionpayBean;
import com.evrolix.gamesdk.utils.LogUtil;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;

/**
 * QuickSDK Fusion 事件转发实现
 *
 * 负责将各生命周期事件转发给 QuickSDK
 *
 * 与后端接口交互流程：
 * 1. init -> Sdk.init + AW_FUSION_INIT
 * 2. login -> User.login + AW_FUSION_LOGIN
 * 3. pay -> AW_FUSION_ORDER + Payment.pay
 * 4. submitExtend -> User.setGameRoleInfo
 */
public class QuickSdkEventReporters implements iFusionReporter {

    private static final String TAG = "QuickSdkEventReporters";

    // 登录 API 参数名
    private static final String PARAM_KEY_UID = "uid";
    private static final String PARAM_KEY_TOKEN = "token";

    // Meta-data key（从 AndroidManifest.xml 读取渠道参数）
    private static final String META_QUICK_PRODUCT_CODE = "AW_QUICK_PRODUCT_CODE";
    private static final String META_QUICK_PRODUCT_KEY = "AW_QUICK_PRODUCT_KEY";
    private static final String META_QUICK_IS_LANDSCAPE = "AW_QUICK_IS_LANDSCAPE";

    /**
     * Set by onInitPlugin, onLogin, onPay, onLogout and onCreate. onSubmitExtend, onExit,
     * validateLogin and the forwarders from onStart to onActivityResult read it; while it is null
     * they return early, or fail the login.
     */
    private Activity mCurrentActivity;
    private Context mContext;
    /**
     * Static, so every instance shares the callback stored by the latest onInitPlugin. Each use
     * null-checks it, and results that arrive while it is null are dropped.
     */
    private static AwSDKCallBack mSdkCallBack;
    /**
     * Stored by onLogin. The login notifier, the switch-account notifier and validateLogin all
     * report to whichever listener the most recent onLogin left here.
     */
    private AwLoginListener mLoginListener;

    // 产品码/密钥（从 AndroidManifest.xml 读取，用于 init）
    private String mProductCode;
    private String mProductKey;
    private boolean mIsLandscape = false;

    // Sdk 是否已 init（避免重复 init）
    private static boolean mSdkInitialized = false;

    // 登录状态
    private String mUid;
    private String mToken;
    private String mUserName;

    @Override
    public void onAppCreate(Application app) {
        LogUtil.d(TAG, "onAppCreate start");
        // Only reads configuration here. Sdk.init waits for onCreate or onInitPlugin, which need
        // an Activity.
        mContext = app;
        // 从 AndroidManifest.xml 读取 QuickSDK 渠道参数
        // 约定：PLACEHOLDER 值带 QK_ 前缀，此处去掉前缀后取真实值
        mProductCode = getMetaString(app, META_QUICK_PRODUCT_CODE);
        mProductKey = getMetaString(app, META_QUICK_PRODUCT_KEY);
        String isLandscapeStr = getMetaString(app, META_QUICK_IS_LANDSCAPE);
        // Only a value equal to "true", ignoring case, turns landscape on. A missing, empty or any
        // other value gives false.
        mIsLandscape = "true".equalsIgnoreCase(isLandscapeStr);
        // The key is logged as "***" when present and as empty when absent, so its value never
        // reaches the log.
        LogUtil.d(TAG, "onAppCreate productCode=" + mProductCode
                + ", productKey=" + (TextUtils.isEmpty(mProductKey) ? "" : "***") + ", isLandscape=" + mIsLandscape);
        // 此处不执行 Sdk.init
    }

    @Override
    public void onInitPlugin(Activity activity, AwSDKCallBack sdkCallBack) {
        LogUtil.d(TAG, "onInitPlugin start");
        mCurrentActivity = activity;
        mSdkCallBack = sdkCallBack;

        // 兜底：如果 onAppCreate 拿不到产品码，现在重新读取
        if (TextUtils.isEmpty(mProductCode) || TextUtils.isEmpty(mProductKey)) {
            // Runs when either value is still empty, including when onAppCreate never ran. All
            // three values are read again from the Activity's package, so the orientation flag is
            // overwritten as well.
            mProductCode = getMetaString(activity, META_QUICK_PRODUCT_CODE);
            mProductKey = getMetaString(activity, META_QUICK_PRODUCT_KEY);
            String isLandscapeStr = getMetaString(activity, META_QUICK_IS_LANDSCAPE);
            mIsLandscape = "true".equalsIgnoreCase(isLandscapeStr);
        }

        // 设置是否横屏游戏
        try {
            // Applied before the notifiers are registered and before Sdk.init. A failure here is
            // only logged and setup continues.
            QuickSDK.getInstance().setIsLandScape(mIsLandscape);
        } catch (Throwable t) {
            LogUtil.e(TAG, "setIsLandScape 失败: " + t.getMessage());
        }

        // 注册 QuickSDK 通知器
        registerNotifiers();

        // 调用 QuickSDK 初始化（兜底：如果 onCreate 中没 init 成功）
        if (!mSdkInitialized && !TextUtils.isEmpty(mProductCode) && !TextUtils.isEmpty(mProductKey)) {
            // Skipped when onCreate already initialised the SDK. The flag is static, so this holds
            // across instances. It is also skipped when the code or key is missing; in that case
            // nothing is initialised here, but the backend request below still goes out.
            try {
                Sdk.getInstance().init(activity, mProductCode, mProductKey);
                mSdkInitialized = true;
                LogUtil.d(TAG, "Sdk.init 在 onInitPlugin 兜底执行");
            } catch (Throwable t) {
                LogUtil.e(TAG, "Sdk.init 失败: " + t.getMessage());
                // This failure reports 2 directly and skips the backend init request, so the game
                // gets a single init result.
                sdkCallBack.onInitResult(2);
                return;
            }
        }

        // 调用自有后端 init 接口确认参数
        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_FUSION_INIT), "",
                Object.class, new AwResultHandler<Object>(activity) {
                    @Override
                    public void onSuccess(Object data) {
                        // The backend init request carries an empty body. On success the game gets
                        // code 1, and the returned data is only logged.
                        LogUtil.d(TAG, "AW_FUSION_INIT 成功: " + (data == null ? "null" : data.toString()));
                        if (mSdkCallBack != null) {
                            mSdkCallBack.onInitResult(1);
                        }
                    }

                    @Override
                    public void onStart() {}

                    @Override
                    public void getError(int errorCode, String msg) {
                        // A backend error gives the game code 2, the same code the Sdk.init catch
                        // above reports.
                        LogUtil.e(TAG, "AW_FUSION_INIT 失败 code=" + errorCode + " msg=" + msg);
                        if (mSdkCallBack != null) {
                            mSdkCallBack.onInitResult(2);
                        }
                    }
                });
        LogUtil.d(TAG, "onInitPlugin finish");
    }

    /**
     * 注册 QuickSDK 相关的通知器（初始化/登录/登出/切换账号/支付/退出）
     */
    private void registerNotifiers() {
        // Called only from onInitPlugin. Each setter replaces the notifier QuickSDK holds, and
        // every handler writes the fields of this instance, so QuickSDK events raised before
        // onInitPlugin are not handled here.
        LogUtil.d(TAG, "registerNotifiers");

        // 初始化通知
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "InitNotifier onSuccess");
                if (mSdkCallBack != null) {
                    // Uses the same codes, 1 for success and 2 for failure, as the backend init
                    // request in onInitPlugin.
                    mSdkCallBack.onInitResult(1);
                }
            }

            @Override
            public void onFailed(String msg, String error) {
                LogUtil.e(TAG, "InitNotifier onFailed: " + msg);
                if (mSdkCallBack != null) {
                    mSdkCallBack.onInitResult(2);
                }
            }
        });

        // 登录通知
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // With no user info, nothing is stored and no listener is called.
                if (userInfo == null) {
                    LogUtil.e(TAG, "LoginNotifier onSuccess but userInfo is null");
                    return;
                }
                // mUid is the value onPay checks before it creates an order. The token is passed
                // on unchanged to the backend check.
                mUid = userInfo.getUID();
                mToken = userInfo.getToken();
                mUserName = userInfo.getUserName();
                LogUtil.d(TAG, "LoginNotifier onSuccess uid=" + mUid);
                // 登录成功后调用服务端验证
                validateLogin(mUid, mToken);
            }

            @Override
            public void onCancel() {
                LogUtil.d(TAG, "LoginNotifier onCancel");
                if (mLoginListener != null) {
                    // Cancelling and failing end the same way for the game: loginFail, with no
                    // reason passed on.
                    mLoginListener.loginFail();
                }
            }

            @Override
            public void onFailed(String msg, String error) {
                LogUtil.e(TAG, "LoginNotifier onFailed: " + msg);
                if (mLoginListener != null) {
                    mLoginListener.loginFail();
                }
            }
        });

        // 注销通知
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "LogoutNotifier onSuccess");
                // Clearing mUid makes any later onPay fail with code 6 until a new login or
                // account switch stores a uid again. The game is then told code 9.
                mUid = null;
                mToken = null;
                mUserName = null;
                if (mSdkCallBack != null) {
                    mSdkCallBack.onLogoutResult(9);
                }
            }

            @Override
            public void onFailed(String msg, String error) {
                LogUtil.e(TAG, "LogoutNotifier onFailed: " + msg);
            }
        });

        // 切换账号通知
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                LogUtil.d(TAG, "SwitchAccountNotifier onSuccess");
                // A switch repeats the login path: new credentials are stored and validated, and
                // the result goes to the listener from the last onLogin. Null user info leaves the
                // previous credentials in place.
                if (userInfo != null) {
                    mUid = userInfo.getUID();
                    mToken = userInfo.getToken();
                    mUserName = userInfo.getUserName();
                    validateLogin(mUid, mToken);
                }
            }

            @Override
            public void onFailed(String msg, String error) {
                // Failing or cancelling a switch is only logged, and the stored credentials are
                // kept.
                LogUtil.e(TAG, "SwitchAccountNotifier onFailed: " + msg);
            }

            @Override
            public void onCancel() {
                LogUtil.d(TAG, "SwitchAccountNotifier onCancel");
            }
        });

        // 支付通知
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                LogUtil.d(TAG, "PayNotifier onSuccess sdkOrderID=" + sdkOrderID + " cpOrderID=" + cpOrderID);
                if (mSdkCallBack != null) {
                    // Success reports 5. Cancel and failure both report 6, the same code onPay and
                    // toPay use when no payment is started.
                    mSdkCallBack.onPayResult(5);
                }
            }

            @Override
            public void onCancel(String cpOrderID) {
                LogUtil.d(TAG, "PayNotifier onCancel cpOrderID=" + cpOrderID);
                if (mSdkCallBack != null) {
                    mSdkCallBack.onPayResult(6);
                }
            }

            @Override
            public void onFailed(String cpOrderID, String msg, String error) {
                LogUtil.e(TAG, "PayNotifier onFailed cpOrderID=" + cpOrderID + " msg=" + msg);
                if (mSdkCallBack != null) {
                    mSdkCallBack.onPayResult(6);
                }
            }
        });

        // 退出通知
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "ExitNotifier onSuccess");
                if (mSdkCallBack != null) {
                    // Only a successful exit reaches the game, with code 7.
                    mSdkCallBack.onExitResult(7);
                }
            }

            @Override
            public void onFailed(String msg, String error) {
                LogUtil.e(TAG, "ExitNotifier onFailed: " + msg);
                // 失败时不回调 onExitResult，让用户继续游戏
            }
        });
    }

    @Override
    public void onLogin(Activity activity, AwLoginListener listener) {
        LogUtil.d(TAG, "onLogin start");
        mCurrentActivity = activity;
        // The listener must be stored before User.login, because the result comes back later
        // through the LoginNotifier, which reads this field.
        mLoginListener = listener;

        try {
            // If login throws synchronously, the listener gets loginFail at once and no notifier
            // call follows.
            User.getInstance().login(activity);
        } catch (Throwable t) {
            LogUtil.e(TAG, "User.login 失败: " + t.getMessage());
            if (listener != null) {
                listener.loginFail();
            }
        }
    }

    /**
     * 支付流程：
     * 1. 调用自有 AW_FUSION_ORDER 获取 cno
     * 2. 构造 QuickSDK OrderInfo，使用返回的 cno 作为 cpOrderID
     * 3. 调 Payment.getInstance().pay(activity, orderInfo, roleInfo)
     *
     * 注意：cno 同时通过 setExtrasParams 和反射 setCallback(cno) 作为透传信息。
     */
    @Override
    public void onPay(Activity activity, PayParams payParams) {
        // payParams is dereferenced before any check, so it must not be null.
        LogUtil.d(TAG, "onPay start, goods=" + payParams.getProductName());
        mCurrentActivity = activity;

        // Paying needs a prior login, meaning mUid was set by LoginNotifier or
        // SwitchAccountNotifier. Without one the game gets pay result 6.
        if (TextUtils.isEmpty(mUid)) {
            LogUtil.e(TAG, "onPay 失败：未登录，mUid 为空");
            if (mSdkCallBack != null) {
                mSdkCallBack.onPayResult(6);
            }
            return;
        }

        // 先调用服务端创建订单（获取 cno 作为透传参数），再发起支付
        toPay(activity, payParams);
    }

    /**
     * 调用自有服务端创建订单，成功后发起 QuickSDK 支付
     */
    private void toPay(final Activity activity, final PayParams params) {
        LogUtil.d(TAG, "toPay start， price=" + params.getProductAmount());
        // Null or empty fields are replaced by fixed placeholders through strOrDefault, and
        // paytype is always sent empty.
        HashMap<String, String> body = new HashMap<>();
        body.put("rid", strOrDefault(params.getUid(), ""));
        body.put("productid", strOrDefault(params.getProductId(), ""));
        // Without a game order number a fresh one is generated. A UUID string has 36 characters;
        // removing its 4 dashes leaves 32 hex characters. Each call produces a different value.
        body.put("gamecno", strOrDefault(params.getGameCno(), UUID.randomUUID().toString().replace("-", "")));
        body.put("roleid", strOrDefault(params.getRoleId(), ""));
        body.put("rolename", strOrDefault(params.getRoleName(), "default_role"));
        body.put("serverid", strOrDefault(params.getServerId(), ""));
        body.put("servername", strOrDefault(params.getServerName(), "default_server"));
        body.put("rolelevel", strOrDefault(params.getRoleLevel(), "1"));
        body.put("extradata", strOrDefault(params.getExtraData(), ""));
        body.put("paytype", "");
        // Sent as the raw string. Parsing to a number happens only later, in buildOrderInfo.
        body.put("price", strOrDefault(params.getProductAmount(), "0"));
        body.put("productname", strOrDefault(params.getProductName(), "default_product"));

        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_FUSION_ORDER), body,
                AwFusionpayBean.class, new AwResultHandler<AwFusionpayBean>(activity) {
                    @Override
                    public void onSuccess(AwFusionpayBean data) {
                        // When the server gives no cno, pay is never started and the game gets
                        // pay result 6.
                        if (data == null || TextUtils.isEmpty(data.getCno())) {
                            LogUtil.e(TAG, "AW_FUSION_ORDER 返回 cno 为空");
                            if (mSdkCallBack != null) {
                                mSdkCallBack.onPayResult(6);
                            }
                            return;
                        }
                        LogUtil.d(TAG, "AW_FUSION_ORDER 成功 cno=" + data.getCno());
                        // Role and order objects are built only after the backend has returned a
                        // cno, so no QuickSDK payment starts without one.
                        GameRoleInfo roleInfo = buildGameRoleInfo(params);

                        // 使用 data 中返回的 cno 作为支付透传
                        OrderInfo orderInfo = buildOrderInfo(params, data.getCno(), data);
                        // The payment outcome arrives through the PayNotifier registered in
                        // registerNotifiers, not through this handler.
                        Payment.getInstance().pay(activity, orderInfo, roleInfo);
                    }

                    @Override
                    public void onStart() {}

                    @Override
                    public void getError(int errorCode, String msg) {
                        // An order-creation failure gives the game pay result 6.
                        LogUtil.e(TAG, "AW_FUSION_ORDER 失败 code=" + errorCode + " msg=" + msg);
                        if (mSdkCallBack != null) {
                            mSdkCallBack.onPayResult(6);
                        }
                    }
                });
    }

    /**
     * 构建 QuickSDK 游戏角色信息
     */
    private GameRoleInfo buildGameRoleInfo(PayParams params) {
        // Fills the role fields QuickSDK expects from PayParams, falling back to placeholders. The
        // server id defaults to "1" here but to "" in the order body sent by toPay.
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(strOrDefault(params.getServerId(), "1"));
        roleInfo.setServerName(strOrDefault(params.getServerName(), "default_server"));
        roleInfo.setGameRoleName(strOrDefault(params.getRoleName(), "default_role"));
        roleInfo.setGameRoleID(strOrDefault(params.getRoleId(), "0"));
        roleInfo.setGameUserLevel(strOrDefault(params.getRoleLevel(), "1"));
        roleInfo.setVipLevel(strOrDefault(params.getVipLevel(), "0"));
        roleInfo.setGameBalance("0");
        roleInfo.setPartyName("");
        // Dividing milliseconds by 1000 truncates to whole seconds; for example, 12345 ms gives
        // 12.
        roleInfo.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
        roleInfo.setPartyId("0");
        roleInfo.setGameRoleGender("");
        roleInfo.setGameRolePower("0");
        roleInfo.setPartyRoleId("0");
        roleInfo.setPartyRoleName("");
        roleInfo.setProfessionId("0");
        roleInfo.setProfession("");
        roleInfo.setFriendlist("");
        return roleInfo;
    }

    /**
     * 构建 QuickSDK 订单信息
     *
     * @param params 游戏端传入的支付参数
     * @param cno    服务端返回的订单号
     * @param data   服务端返回的完整 bean（含 amount，有值时优先作为渠道金额）
     */
    private OrderInfo buildOrderInfo(PayParams params, String cno, AwFusionpayBean data) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(cno); // 使用服务端返回的订单号作为透传参数
        orderInfo.setGoodsName(strOrDefault(params.getProductName(), "default_product"));
        // 道具数量：PayParams 没有数量字段，getProductAmount 是金额，一次购买一件
        int count = 1;
        // The count is fixed at 1, so every order is a single item whose price equals the total.
        orderInfo.setCount(count);

        // 金额：优先使用服务端返回的 data.getAmount()，为空时取本地传入的 productAmount
        String amountChannel = (data != null && !TextUtils.isEmpty(data.getAmount()))
                ? data.getAmount()
                : params.getProductAmount();
        // Stays 0 when parsing fails. For example, a server amount of "6.00" gives 6.0 and takes
        // precedence over any local amount. An empty server amount falls back to the local string.
        // A null local string makes parseDouble throw a NullPointerException and "abc" a
        // NumberFormatException; both are caught, so the amount stays 0.
        double totalPrice = 0;
        try {
            totalPrice = Double.parseDouble(amountChannel);
        } catch (Throwable ignore) {}
        // Amount and price both get the same total: one item, so the unit price is the total.
        orderInfo.setAmount(totalPrice);
        orderInfo.setPrice(totalPrice);
        LogUtil.d(TAG, "buildOrderInfo amount=" + totalPrice + ", count=" + count
                + ", source=" + ((data != null && !TextUtils.isEmpty(data.getAmount())) ? "server" : "local"));
        // Product name doubles as the description, with "default" as its own fallback.
        orderInfo.setGoodsID(strOrDefault(params.getProductId(), "default_product_id"));
        orderInfo.setGoodsDesc(strOrDefault(params.getProductName(), "default"));
        // 携带透传信息，供服务端回调使用
        orderInfo.setExtrasParams(cno);
        // 通过反射尝试 setCallback，设置透传回调参数
        try {
            // getMethod finds only public methods, including inherited ones. If OrderInfo has no
            // setCallback(String), or the call throws, a warning is logged and the order is still
            // returned with the cno in cpOrderID and extras.
            Method setCallback =
                    OrderInfo.class.getMethod("setCallback", String.class);
            setCallback.invoke(orderInfo, cno);
        } catch (Throwable t) {
            LogUtil.w(TAG, "setCallback 反射失败: " + t.getMessage());
        }
        return orderInfo;
    }

    @Override
    public void onSubmitExtend(UserExtraParams params) {
        // params is dereferenced before the activity check, so it must not be null.
        LogUtil.d(TAG, "onSubmitExtend start, type=" + params.getType());

        // onSubmitExtend 需要 Activity 才能调用 setGameRoleInfo，
        // 但接口方法没有传 Activity 参数，我们需要从 mCurrentActivity 获取。
        // 如果 mCurrentActivity 为空，直接返回。
        if (mCurrentActivity == null) {
            LogUtil.e(TAG, "onSubmitExtend 失败：mCurrentActivity 为空");
            return;
        }

        try {
            // Mirrors buildGameRoleInfo but reads the UserExtraParams fields. Unlike the payment
            // path, it keeps a create time the game supplies and uses the current time in seconds
            // only when none is given.
            GameRoleInfo roleInfo = new GameRoleInfo();
            roleInfo.setServerID(strOrDefault(params.getServer_id(), "1"));
            roleInfo.setServerName(strOrDefault(params.getServer_name(), "default_server"));
            roleInfo.setGameRoleName(strOrDefault(params.getPlayer_name(), "default_role"));
            roleInfo.setGameRoleID(strOrDefault(params.getPlayer_id(), "0"));
            roleInfo.setGameUserLevel(strOrDefault(params.getLevel(), "1"));
            roleInfo.setVipLevel(strOrDefault(params.getVip_level(), "0"));
            roleInfo.setGameBalance("0");
            roleInfo.setPartyName("");
            roleInfo.setRoleCreateTime(strOrDefault(params.getCreate_time(),
                    String.valueOf(System.currentTimeMillis() / 1000)));
            roleInfo.setPartyId("0");
            roleInfo.setGameRoleGender("");
            roleInfo.setGameRolePower("0");
            roleInfo.setPartyRoleId("0");
            roleInfo.setPartyRoleName("");
            roleInfo.setProfessionId("0");
            roleInfo.setProfession("");
            roleInfo.setFriendlist("");

            // type 8 表示创建角色
            boolean createNewRole = (params.getType() == 8);
            // Any throwable from building or submitting the role is only logged; the game gets no
            // result from this call.
            User.getInstance().setGameRoleInfo(mCurrentActivity, roleInfo, createNewRole);
        } catch (Throwable t) {
            LogUtil.e(TAG, "onSubmitExtend 失败: " + t.getMessage());
        }
    }

    @Override
    public void onLogout(Activity activity) {
        LogUtil.d(TAG, "onLogout start");
        // The logout outcome comes back through the LogoutNotifier, which clears the stored
        // credentials and reports 9. An exception here is only logged.
        mCurrentActivity = activity;
        try {
            User.getInstance().logout(activity);
        } catch (Throwable t) {
            LogUtil.e(TAG, "User.logout 失败: " + t.getMessage());
        }
    }

    @Override
    public void onExit() {
        LogUtil.d(TAG, "onExit start");
        // Without a stored activity, no exit is attempted and the game gets no exit result.
        if (mCurrentActivity == null) {
            return;
        }

        // 检查是否有"退出界面"
        try {
            // Either branch calls Sdk.exit. The outcome arrives through the ExitNotifier: success
            // reports 7, failure reports nothing.
            if (QuickSDK.getInstance().isShowExitDialog()) {
                // 调用 QuickSDK 自带的退出界面
                Sdk.getInstance().exit(mCurrentActivity);
            } else {
                // 没有退出界面，同样调用 Sdk.exit
                Sdk.getInstance().exit(mCurrentActivity);
            }
        } catch (Throwable t) {
            LogUtil.e(TAG, "Sdk.exit 失败: " + t.getMessage());
        }
    }

    // ========================================================================
    //  生命周期转发
    // ========================================================================

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Sdk.init runs here only if onAppCreate already read both the code and the key. Otherwise
        // it is left to the fallback in onInitPlugin.
        LogUtil.d(TAG, "onCreate start " + mSdkInitialized);
        mCurrentActivity = activity;

        // 在 Activity.onCreate 中调用 Sdk.init
        if (!mSdkInitialized && !TextUtils.isEmpty(mProductCode) && !TextUtils.isEmpty(mProductKey)) {
            try {
                // Init comes before Sdk.onCreate below, so QuickSDK is initialised by the time it
                // receives the Activity's onCreate.
                Sdk.getInstance().init(activity, mProductCode, mProductKey);
                mSdkInitialized = true;
                LogUtil.d(TAG, "Sdk.init 在 onCreate 中执行 productCode=" + mProductCode);
            } catch (Throwable t) {
                LogUtil.e(TAG, "Sdk.init 失败: " + t.getMessage());
            }
        }

        try {
            // Forwarded even when init failed or was skipped. A throw is logged and does not stop
            // the caller.
            Sdk.getInstance().onCreate(activity);
        } catch (Throwable t) {
            LogUtil.e(TAG, "onCreate 失败: " + t.getMessage());
        }
        LogUtil.d(TAG, "onCreate finish");
    }

    @Override
    public void onStart() {
        LogUtil.d(TAG, "onStart start");
        // Like the forwarders that follow, this does nothing until some entry point has stored an
        // activity. It passes the stored activity, not one supplied by the caller, and logs any
        // exception instead of rethrowing it.
        if (mCurrentActivity == null) {
            return;
        }
        try {
            LogUtil.d(TAG, "onStart " + mCurrentActivity + " : " + Sdk.getInstance());
            Sdk.getInstance().onStart(mCurrentActivity);
        } catch (Throwable t) {
            LogUtil.e(TAG, "onStart 失败: " + t.getMessage());
        }
        LogUtil.d(TAG, "onStart finish");
    }

    @Override
    public void onRestart() {
        LogUtil.d(TAG, "onRestart");
        if (mCurrentActivity == null) {
            return;
        }
        try {
            Sdk.getInstance().onRestart(mCurrentActivity);
        } catch (Throwable t) {
            LogUtil.e(TAG, "onRestart 失败: " + t.getMessage());
        }
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        if (mCurrentActivity == null) {
            return;
        }
        try {
            Sdk.getInstance().onResume(mCurrentActivity);
        } catch (Throwable t) {
            LogUtil.e(TAG, "onResume 失败: " + t.getMessage());
        }
    }

    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause");
        if (mCurrentActivity == null) {
            return;
        }
        try {
            Sdk.getInstance().onPause(mCurrentActivity);
        } catch (Throwable t) {
            LogUtil.e(TAG, "onPause 失败: " + t.getMessage());
        }
    }

    @Override
    public void onStop() {
        LogUtil.d(TAG, "onStop");
        if (mCurrentActivity == null) {
            return;
        }
        try {
            Sdk.getInstance().onStop(mCurrentActivity);
        } catch (Throwable t) {
            LogUtil.e(TAG, "onStop 失败: " + t.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        if (mCurrentActivity == null) {
            return;
        }
        try {
            Sdk.getInstance().onDestroy(mCurrentActivity);
        } catch (Throwable t) {
            LogUtil.e(TAG, "onDestroy 失败: " + t.getMessage());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.d(TAG, "onNewIntent");
        // Only the intent is passed to QuickSDK, but the call is still skipped while no activity
        // is stored.
        if (mCurrentActivity == null) {
            return;
        }
        try {
            Sdk.getInstance().onNewIntent(intent);
        } catch (Throwable t) {
            LogUtil.e(TAG, "onNewIntent 失败: " + t.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
        if (mCurrentActivity == null) {
            return;
        }
        try {
            // The stored activity is passed together with the request and result codes, unchanged.
            Sdk.getInstance().onActivityResult(mCurrentActivity, requestCode, resultCode, data);
        } catch (Throwable t) {
            LogUtil.e(TAG, "onActivityResult 失败: " + t.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // QuickSDK 没有此回调，忽略
        LogUtil.d(TAG, "onRequestPermissionsResult (no-op for QuickSDK)");
    }

    @Override
    public void OnConfigurationChanged(Configuration newConfig) {
        // QuickSDK 没有此回调，忽略
        LogUtil.d(TAG, "OnConfigurationChanged (no-op for QuickSDK)");
    }

    @Override
    public void onBackPressed() {
        // QuickSDK 没有此回调，忽略
        // 退出逻辑由 onExit() 处理
        LogUtil.d(TAG, "onBackPressed (no-op for QuickSDK)");
    }

    // ========================================================================
    //  工具方法
    // ========================================================================

    /**
     * 返回非空字符串，否则返回默认值
     */
    private static String strOrDefault(String value, String defaultValue) {
        // Only null and "" count as missing. A value of " " is returned as-is.
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        return value;
    }

    /**
     * 从 AndroidManifest.xml meta-data 读取原始字符串值。
     *
     * 游戏方在 manifest 中配置 QuickSDK 参数时，使用 QK_ 前缀表示占位符，例如：
     *   <meta-data android:name="AW_QUICK_PRODUCT_CODE" android:value="QK_10000" />
     * 此方法会取出值后去掉 QK_ 前缀，返回真实的 product_code。
     *
     * 如果 meta-data 中没有该 key，返回 null。
     *
     * @param ctx 上下文
     * @param key meta-data 的 name 属性
     * @return 真实的参数值，未找到返回 null
     */
    private static String getMetaString(Context ctx, String key) {
        // A null context or key yields null, which callers treat the same as an absent entry.
        if (ctx == null || key == null) {
            return null;
        }
        try {
            // The meta-data of the context's own package is read, so an Application and an
            // Activity of that package give the same result.
            ApplicationInfo appInfo = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                // Bundle.get returns an Object. A value the manifest stores as a number comes back
                // as a boxed number, and String.valueOf turns it into text.
                Object rawValue = metaData.get(key);
                if (rawValue != null) {
                    String str = String.valueOf(rawValue);
                    // 约定：占位符值带 QK_ 前缀，去掉前缀后取真实值
                    if (str.startsWith("QK_")) {
                        // The prefix is 3 characters long. A value of exactly "QK_" therefore
                        // becomes "", which the TextUtils.isEmpty checks in onAppCreate and
                        // onInitPlugin treat as missing.
                        return str.substring(3);
                    }
                    return str;
                }
            }
        } catch (Throwable t) {
            // Any failure, such as the package not being found, is logged and the method falls
            // through to return null.
            LogUtil.e(TAG, "getMetaString 失败 key=" + key + ": " + t.getMessage());
        }
        return null;
    }

    /**
     * 登录后向自有服务端验证
     *
     * @param uid   QuickSDK 返回的用户 ID
     * @param token QuickSDK 返回的 Token
     */
    private void validateLogin(final String uid, final String token) {
        // Both values must be present. An empty one fails the login without contacting the
        // backend.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            LogUtil.e(TAG, "validateLogin 失败：uid 或 token 为空");
            if (mLoginListener != null) {
                mLoginListener.loginFail();
            }
            return;
        }

        // The HTTP handler is constructed with the stored activity, so without one the check
        // cannot be sent and the login fails.
        if (mCurrentActivity == null) {
            LogUtil.e(TAG, "validateLogin 失败：mCurrentActivity 为空");
            if (mLoginListener != null) {
                mLoginListener.loginFail();
            }
            return;
        }

        LogUtil.d(TAG, "validateLogin uid=" + uid);
        HashMap<String, String> map = new HashMap<>();
        // Only the QuickSDK uid and token are sent, under the keys "uid" and "token".
        map.put(PARAM_KEY_UID, uid);
        map.put(PARAM_KEY_TOKEN, token);

        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_FUSION_LOGIN), map,
                AwFusionLoginBean.class, new AwResultHandler<AwFusionLoginBean>(mCurrentActivity) {
                    @Override
                    public void onSuccess(AwFusionLoginBean data) {
                        if (data == null) {
                            LogUtil.e(TAG, "validateLogin 失败：服务器返回 data 为空");
                            if (mLoginListener != null) {
                                mLoginListener.loginFail();
                            }
                            return;
                        }
                        // The LoginBean is filled entirely from the backend reply. Its uid is the
                        // backend rid and its token is the backend token, not the QuickSDK token
                        // validated above.
                        LoginBean loginBean = new LoginBean();
                        loginBean.setUid(data.getRid());
                        loginBean.setToken(data.getToken());
                        loginBean.setVsign(data.getVsign());
                        loginBean.setTime(data.getTime());
                        loginBean.setUserName(data.getUsername());
                        loginBean.setGame_model(data.getGame_model());

                        if (mLoginListener != null) {
                            // This is the only place where loginSuccess is called.
                            mLoginListener.loginSuccess(loginBean);
                        }
                    }

                    @Override
                    public void onStart() {}

                    @Override
                    public void getError(int errorcode, String errormsg) {
                        // Backend errors end in loginFail, the same as an empty reply.
                        LogUtil.e(TAG, "validateLogin 失败 code=" + errorcode + " msg=" + errormsg);
                        if (mLoginListener != null) {
                            mLoginListener.loginFail();
                        }
                    }
                });
    }
}
