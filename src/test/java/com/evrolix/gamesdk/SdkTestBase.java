/*
 * Shared Robolectric fixture: before each test it fixes the device ANDROID_ID, starts a
 * MockWebServer whose dispatcher answers by the ac query parameter, and points
 * BaseApi.AW_DOMAIN_NAME at it, shutting the server down afterwards. The dispatcher records each
 * request's ac in calls and its decoded form in forms and replies from answers, so tests fill
 * answers, make a call, then read what was sent. The SDK callback stores every result code in
 * codes and the last login bean. Helpers wait for background callbacks by idling the main looper,
 * toggle manifest meta-data, and find and click views.
 */
package com.evrolix.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.connect.AwSDKCallBack;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 公共部分：MockWebServer 按 ac 应答并记录请求，游戏回调记录结果码 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected MockWebServer server;
    /** ac -> 完整响应体；未配置时 state 1、data {} */
    protected final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Every ac in request order, repeats included; these collections are concurrent because the
     * dispatcher writes from the server's thread while the test thread reads.
     */
    protected final List<String> calls = new CopyOnWriteArrayList<>();
    /** ac -> 最近一次请求的表单字段 */
    protected final Map<String, Map<String, String>> forms = new ConcurrentHashMap<>();
    /**
     * Codes from all five callback methods in call order, without recording which method produced
     * each.
     */
    protected final List<Integer> codes = new CopyOnWriteArrayList<>();
    protected LoginBean loginBean;

    protected final AwSDKCallBack callBack = new AwSDKCallBack() {
        public void onInitResult(int code) { codes.add(code); }
        public void onLoginResult(LoginBean bean, int code) { loginBean = bean; codes.add(code); }
        public void onPayResult(int code) { codes.add(code); }
        public void onLogoutResult(int code) { codes.add(code); }
        public void onExitResult(int code) { codes.add(code); }
    };

    @Before
    public void startServer() throws Exception {
        // A fixed ANDROID_ID gives code that reads the device id the same value in every test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A request without an ac parameter is filed under the string "null" by
                // String.valueOf.
                String ac = request.getRequestUrl().queryParameter("ac");
                Map<String, String> form = new ConcurrentHashMap<>();
                // Parses the body as URL-encoded pairs: split on &, then only on the first = so
                // Base64 padding such as data=abc== survives; a piece without = is skipped and
                // values are URL-decoded, e.g. b=x%3Dy gives b to x=y.
                for (String pair : request.getBody().readUtf8().split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1]));
                }
                // Overwrites any earlier form for that ac, so forms holds only the latest request
                // per action.
                forms.put(String.valueOf(ac), form);
                calls.add(String.valueOf(ac));
                String body = answers.get(String.valueOf(ac));
                return body == null ? new MockResponse().setBody(ok("{}")) : new MockResponse().setBody(body);
            }
        });
        server.start();
        BaseApi.AW_DOMAIN_NAME = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * data is inserted raw, so the argument must already be JSON; ok("{}") is also the
     * dispatcher's default reply.
     */
    protected static String ok(String data) {
        return "{\"state\":1,\"code\":0,\"message\":\"\",\"data\":" + data + "}";
    }

    /** 请求的 data 字段：Base64 的 JSON */
    protected JsonObject sentData(String ac) {
        // Needs a recorded request for ac that has a data field; otherwise forms.get or the Base64
        // decoder fails before any JSON is parsed.
        String json = new String(Base64.getDecoder().decode(forms.get(ac).get("data")), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, JsonObject.class);
    }

    protected Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected void setMeta(String key, boolean value) throws Exception {
        // Edits the package meta-data inside Robolectric, so it must run before the code under
        // test reads the key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean(key, value);
    }

    /**
     * Polls every 10 ms for up to 10 s, idling the main looper each round so callbacks posted
     * there can run; a condition already true returns at once, and a timeout fails the test.
     */
    protected void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("等待超时", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 让已发出的请求的回调都执行完 */
    protected void settle() throws InterruptedException {
        // Unlike await there is no condition: it always spends about 300 ms in 30 sleep-and-idle
        // rounds.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 点击并处理对话框按钮投递的消息 */
    protected static void click(View view) {
        // Idling after the click runs what the button posted to the main looper, such as a dialog
        // closing.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 按文字或提示文字找控件 */
    protected static TextView findText(View view, String text) {
        // Depth-first search returning the first view in child order whose text or hint equals the
        // string, or null; a null hint becomes "null" through String.valueOf.
        if (view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
