/*
 * Shows a payment URL in a WebView inside its own activity, started through showBaseWebView with
 * the URL and a flag in the intent extras. Web links stay in the page, and any other scheme is
 * handed to the system. When the flag is set, the first page is requested with a Referer header
 * set to the SDK domain.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * H5 支付页面
 */
public class AwPayWebActivity extends AwSimpleActivity {
    private static final String TAG = "AwPayWebActivity";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_WX_PAY = "isWxPay";

    public static void showBaseWebView(Activity activity, String url) {
        // Defaults to a plain load with no Referer header.
        showBaseWebView(activity, url, false);
    }

    public static void showBaseWebView(Activity activity, String url, boolean isWxPay) {
        Intent intent = new Intent(activity, AwPayWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_WX_PAY, isWxPay);
        activity.startActivity(intent);
    }

    @Override
    protected String getLayout() {
        return "awsdk_pay_web_activity";
    }

    @Override
    protected void initEventAndData() {
        // The id is resolved by name inside the layout set by AwSimpleActivity. If it is missing,
        // findViewById returns null and the next line throws.
        WebView webView = findViewById(getResources().getIdentifier("aw_pay_web_view", "id", getPackageName()));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String scheme = uri.getScheme();
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    // Returning false lets the WebView load http and https links itself.
                    return false;
                }
                // weixin://、alipays:// 等交给系统打开
                try {
                    // With no app to handle the scheme, startActivity throws
                    // ActivityNotFoundException. It is caught and logged, so the page stays open.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    LogUtil.e(TAG, "打开支付应用失败: " + e.getMessage());
                }
                // True in both outcomes, so the WebView never tries to load a non-web scheme
                // itself.
                return true;
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (getIntent().getBooleanExtra(EXTRA_WX_PAY, false)) {
            // 微信 H5 支付需带 Referer
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", BaseApi.AW_DOMAIN_NAME);
            // These headers apply to this first load only, not to later navigations inside the
            // page.
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }
}
