/*
 * Runs an H5 payment in three stages. checkChangePay asks the server whether a purchase should be
 * diverted. startH5PayFlow shows a channel picker, places an order and opens its payment URL.
 * onResume later queries that order's status. The order number and game callback of the latest
 * usable order sit in instance fields, and the global AwSdkConstant.isPay flag set in launchH5Pay
 * tells onResume that a query is due. A result reaches the game only when that launch comes before
 * the game's onResume, with 5 sent just for server status 2 and 6 for every other outcome.
 */
package com.evrolix.gamesdk.pay.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.connect.AwSDKCallBack;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.activity.AwPayWebActivity;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;

import java.util.HashMap;

/**
 * H5 切换支付通道核心流程：
 * 1) checkChangePay 拦截判断
 * 2) startH5PayFlow 选择渠道、下单、拉起支付
 * 3) checkOrder 回到游戏时查单
 */
public class AwH5ChangePayHelper {

    public static final String MODE_H5 = "3";
    private static final String TAG = "AwH5ChangePayHelper";
    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile AwH5ChangePayHelper sInstance;
    /** 已拉起支付、待回到游戏后查单的订单 */
    private String mPayCno;
    /**
     * Set together with mPayCno when an order succeeds and read in onResume; each new order
     * overwrites both, so only the latest order is ever queried.
     */
    private AwSDKCallBack mPayListener;

    private AwH5ChangePayHelper() {
    }

    /**
     * The lock is taken only while the instance is still null; the second null check inside stops
     * two racing threads from each creating one.
     */
    public static AwH5ChangePayHelper getInstance() {
        if (sInstance == null) {
            synchronized (AwH5ChangePayHelper.class) {
                if (sInstance == null) {
                    sInstance = new AwH5ChangePayHelper();
                }
            }
        }
        return sInstance;
    }

    // ==================== checkChangePay ====================

    public interface OnInterceptListener {
        void onResult(boolean shouldIntercept);
    }

    /**
     * 拦截判断
     * change_pay_mode == "3" 拦截走 H5 支付
     * 失败或其他值不拦截
     */
    public void checkChangePay(Context context, PayParams params, OnInterceptListener listener) {
        // A missing context or params answers "don't intercept" without any request; with a null
        // listener nothing is reported at all.
        if (context == null || params == null || listener == null) {
            if (listener != null) {
                listener.onResult(false);
            }
            return;
        }

        // The server gets "rid" from PayParams.getUid(); unset getters put null values into the
        // map.
        HashMap<String, String> map = new HashMap<>();
        map.put("productid", params.getProductId());
        map.put("product_name", params.getProductName());
        map.put("price", params.getProductAmount());
        map.put("rid", params.getUid());
        map.put("serverid", params.getServerId());
        map.put("roleid", params.getRoleId());

        try {
            AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_QUERY_PRODUCT), map, AwChangePayCheckBean.class,
                    new AwResultHandler<AwChangePayCheckBean>(context) {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(AwChangePayCheckBean data) {
                            // Calling equals on the constant tolerates a null mode. For example,
                            // mode "3" gives true, while mode "1", a null mode or null data gives
                            // false.
                            boolean shouldIntercept = data != null && MODE_H5.equals(data.getChange_pay_mode());
                            LogUtil.e(TAG + " checkChangePay mode="
                                    + (data == null ? "null" : data.getChange_pay_mode())
                                    + " intercept=" + shouldIntercept);
                            listener.onResult(shouldIntercept);
                        }

                        @Override
                        public void getError(int errorcode, String error_msg) {
                            LogUtil.e(TAG + " checkChangePay error: " + errorcode + " " + error_msg);
                            listener.onResult(false);
                        }
                    });
        } catch (Throwable e) {
            // A synchronous throw from sendPost is treated like a network error, so a failed check
            // never diverts the payment.
            LogUtil.e(TAG + " checkChangePay exception: " + e.getMessage());
            listener.onResult(false);
        }
    }

    // ==================== startH5PayFlow ====================

    public void startH5PayFlow(final Activity activity, final PayParams params, final AwSDKCallBack sdkListener) {
        // Returns without calling sdkListener, so the game gets no pay result in this case.
        if (activity == null || params == null) {
            return;
        }

        AwH5PayChannelDialog.show(activity, new AwH5PayChannelDialog.OnChannelSelectedListener() {
            @Override
            public void onSelected(String payType) {
                // 下单
                orderH5Pay(activity, payType, params, new OnOrderListener() {
                    @Override
                    public void onOrderSuccess(AwH5OrderBean orderBean) {
                        // A bean without a URL counts as a failed order. The pending-order fields
                        // are left untouched, so any earlier order stays the one onResume will
                        // query.
                        if (orderBean == null || TextUtils.isEmpty(orderBean.getUrl())) {
                            Toast.makeText(activity, "下单失败", Toast.LENGTH_SHORT).show();
                            if (sdkListener != null) {
                                sdkListener.onPayResult(6);
                            }
                            return;
                        }
                        // 拉起支付；用户付完回到游戏时（onResume）再查单
                        mPayCno = orderBean.getCno();
                        // Stored before launching because launchH5Pay sets isPay, and the next
                        // onResume reads these fields to query the order.
                        mPayListener = sdkListener;
                        launchH5Pay(activity, orderBean);
                    }

                    @Override
                    public void onOrderFail() {
                        if (sdkListener != null) {
                            sdkListener.onPayResult(6);
                        }
                    }
                });
            }
        });
    }

    public interface OnOrderListener {
        void onOrderSuccess(AwH5OrderBean orderBean);

        void onOrderFail();
    }

    // ==================== orderH5Pay ====================

    /**
     * 下单，返回 cno 和 url
     */
    public void orderH5Pay(Context context, String payType, PayParams params, final OnOrderListener listener) {
        // Returns without calling the listener, so a caller such as startH5PayFlow never reports a
        // result for these inputs.
        if (context == null || params == null || listener == null) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("paytype", payType);
        map.put("productname", params.getProductName());
        map.put("rid", params.getUid());
        map.put("productid", params.getProductId());
        map.put("gamecno", params.getGameCno());
        map.put("roleid", params.getRoleId());
        map.put("rolename", params.getRoleName());
        map.put("serverid", params.getServerId());
        map.put("servername", params.getServerName());
        map.put("rolelevel", params.getRoleLevel());
        map.put("extradata", params.getExtraData());
        map.put("price", params.getProductAmount());
        map.put("isfusion", "0");

        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_PAY_ORDER), map, AwH5OrderBean.class,
                new AwResultHandler<AwH5OrderBean>(context) {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(AwH5OrderBean orderBean) {
                        // The bean may be null or lack a URL; startH5PayFlow checks both before
                        // using it.
                        listener.onOrderSuccess(orderBean);
                    }

                    @Override
                    public void getError(int errorcode, String error_msg) {
                        listener.onOrderFail();
                    }
                });
    }

    // ==================== launchH5Pay ====================

    public void launchH5Pay(Activity activity, AwH5OrderBean orderBean) {
        if (activity == null || orderBean == null) {
            return;
        }
        String url = orderBean.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AwSdkConstant.isPay = true;

        // weixin:// 交给系统打开
        if (url.startsWith("weixin://")) {
            try {
                // With no app registered for the scheme, startActivity throws
                // ActivityNotFoundException, which the catch turns into a toast.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                AwUtils.showToast(AwSdkConstant.context(), "未安微信，请安装后重试！");
                LogUtil.e(TAG + " launchH5Pay weixin:// exception: " + e.getMessage());
            }
            return;
        }

        // 其他链接用 WebView 打开
        if (AwH5PayChannelDialog.PAY_TYPE_WECHAT.equalsIgnoreCase(orderBean.getPayType())) {
            AwPayWebActivity.showBaseWebView(activity, url, true);
        } else {
            AwPayWebActivity.showBaseWebView(activity, url);
        }
    }

    /**
     * 游戏 onResume：拉起过 H5 支付则查单
     */
    public void onResume(Context context) {
        // The flag is cleared before querying so that a repeated onResume does not query the same
        // order twice; mPayCno and mPayListener are kept.
        if (AwSdkConstant.isPay) {
            AwSdkConstant.isPay = false;
            // If isPay was set but no order number was stored, checkOrder reports 6 at once.
            checkOrder(context, mPayCno, mPayListener);
        }
    }

    // ==================== checkOrder ====================

    /**
     * 查单
     * status == 2 为支付成功
     */
    public void checkOrder(Context context, String cno, final AwSDKCallBack sdkListener) {
        // Without a context or a cno the order cannot be queried, so the game gets pay result 6.
        if (context == null || TextUtils.isEmpty(cno)) {
            if (sdkListener != null) {
                sdkListener.onPayResult(6);
            }
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("cno", cno);

        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_PAY_STATUS), map, H5CheckOrderBean.class,
                new AwResultHandler<H5CheckOrderBean>(context) {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(H5CheckOrderBean data) {
                        // With no listener the response is read but nothing is reported.
                        if (sdkListener == null) {
                            return;
                        }
                        // Only status 2 maps to 5; a null body or any other status, such as 1,
                        // maps to 6.
                        if (data != null && data.getStatus() == 2) {
                            sdkListener.onPayResult(5);
                        } else {
                            sdkListener.onPayResult(6);
                        }
                    }

                    @Override
                    public void getError(int errorcode, String error_msg) {
                        if (sdkListener != null) {
                            sdkListener.onPayResult(6);
                        }
                    }
                });
    }

    /**
     * 查单响应
     */
    public static class H5CheckOrderBean {
        private int status;
        private String payType;
        private float price;
        private String report;
        private String time;
        private String sign;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public String getReport() {
            return report;
        }

        public void setReport(String report) {
            this.report = report;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
