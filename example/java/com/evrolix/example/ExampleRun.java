/*
 * Runs the SDK end to end under Robolectric. It first binds a MockWebServer to the host and port
 * of the SDK's default domain. It then launches the splash activity the way a launcher would.
 * After that it keeps idling the main looper and building whatever activity the current one has
 * started. It stops once a GameActivity is finishing or 60 seconds of wall-clock time have passed.
 */
package com.evrolix.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.ui.activity.AwSplashActivity;
import com.evrolix.gamesdk.utils.LogUtil;
import com.evrolix.server.AwServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.time.Duration;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 示例运行器：只做宿主（Android）的部分。由清单创建 AwApplication，像桌面那样启动 AwSplashActivity，
 * 跟随它启动的 Activity，驱动主线程消息并等待网络，直到游戏退出；SDK 日志输出到标准输出。
 * 运行：mvn -B test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // Sends the log output that Robolectric captures to standard output.
        ShadowLog.stream = System.out;
        // 设备的 ANDROID_ID（真机本就有，Robolectric 需宿主给出）
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "8f3c2a9d41b7e650");
        // 相当于在外部文件目录放置 open.log：打开 SDK 日志
        LogUtil.setDebug(true);
        // Binding to the host and port parsed from AW_DOMAIN_NAME means URLs from BaseApi.checkApi
        // reach the mock server while BASE_API_CHOISE is 1. The host must resolve to a local
        // address, or start fails.
        HttpUrl domain = HttpUrl.get(BaseApi.AW_DOMAIN_NAME);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new AwServerStandIn());
        server.start(InetAddress.getByName(domain.host()), domain.port());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity current = Robolectric.buildActivity(AwSplashActivity.class, launch).setup().get();
            long deadline = System.currentTimeMillis() + 60_000;
            // The loop ends only when the current activity is a GameActivity that has called
            // finish, or after 60000 ms. Each pass idles 50 ms of looper time and then sleeps 20
            // ms of real time, so the mock server and any work off the main thread can progress.
            while (!(current instanceof GameActivity && current.isFinishing()) && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // getNextStartedActivity consumes the recorded intent, so each started activity is
                // built once. Intents with no explicit component are skipped.
                Intent next = shadowOf(current).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    current = Robolectric.buildActivity(cls, next).setup().get();
                }
                Thread.sleep(20);
            }
            // Fails with this message when the loop ended on the deadline rather than on the
            // game's exit.
            assertTrue("游戏未在时限内退出", current instanceof GameActivity && current.isFinishing());
        } finally {
            // Runs in finally so the port is released even when a launch or the assertion throws.
            server.shutdown();
        }
    }
}
