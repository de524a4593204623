/*
 * Covers application startup, the splash screen that leads into the game and the channel splash
 * screen under Robolectric. Startup tests rerun onCreate and the remote domain lookup and check
 * static state in AwSdkConstant and BaseApi, restoring the BaseApi fields they change. Splash
 * tests set manifest meta-data and preferences first, build AwSplashActivity, click through its
 * agreement and permission dialogs, then advance the main looper clock 250 ms to check whether
 * GameActivity was started and the splash finished.
 */
package com.evrolix.gamesdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.evrolix.example.GameActivity;
import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.plugin.QuickSdkSplashActivity;
import com.evrolix.gamesdk.ui.activity.AwSplashActivity;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.QueueDispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 任务 1–3：应用启动、启动页、渠道开屏 */
public class StartupTest extends SdkTestBase {

    /**
     * onCreate binds the context, sets the default domain and turns logging on when open.log
     * exists in external files.
     */
    @Test
    public void appStartBindsContextDomainAndLogSwitch() throws Exception {
        assertTrue(app instanceof AwApplication);
        assertEquals(app, AwSdkConstant.context());
        // createNewFile returns false if the file already existed, so this assert also requires a
        // clean external files folder.
        assertTrue(new File(app.getExternalFilesDir(null), "open.log").createNewFile());
        // Nulling the static context first proves the second onCreate sets it again instead of the
        // startup value lingering.
        AwApplication.context = null;
        app.onCreate();
        assertEquals(app, AwSdkConstant.context());
        // onCreate resets the domain to this fixed address, replacing the mock server URL set in
        // startServer.
        assertEquals("http://127.0.0.1:18086", BaseApi.AW_DOMAIN_NAME);
        // 有 open.log 时日志打开
        assertTrue(ShadowLog.getLogsForTag("awApplicationQuickSdkApplication").stream().anyMatch(l -> l.msg.equals("onCreate(end)")));
    }

    /**
     * A first reply that is not https leaves BASE_API_CHOISE at 1; a second https reply switches
     * it to 0, and checkApi then builds URLs on that host with the trailing newline dropped.
     */
    @Test
    public void remoteDomainSwitchesOnlyOnHttpsBody() throws Exception {
        try {
            // Queued replies are handed out in order, one per getDomainName call.
            server.setDispatcher(new QueueDispatcher());
            server.enqueue(new MockResponse().setBody("ftp://other"));
            server.enqueue(new MockResponse().setBody("https://cdn.example.com\n"));
            ((AwApplication) app).getDomainName();
            // A fixed wait instead of await, because the expected outcome here is that nothing
            // changes.
            Thread.sleep(300);
            assertEquals(1, BaseApi.BASE_API_CHOISE);
            ((AwApplication) app).getDomainName();
            await(() -> BaseApi.BASE_API_CHOISE == 0);
            assertEquals("https://cdn.example.com/common/?ac=login", BaseApi.checkApi(BaseApi.AW_LOGIN));
        } finally {
            // These statics outlive the test, so they are reset even when an assert fails.
            BaseApi.BASE_API_CHOISE = 1;
            BaseApi.BASE_API_FROM_HTTPS = "";
        }
    }

    /**
     * Idling after setup lets work posted during start, such as showing a dialog, run before the
     * test looks.
     */
    private AwSplashActivity splash(Intent intent) {
        AwSplashActivity activity = Robolectric.buildActivity(AwSplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void assertStartsGame(AwSplashActivity activity) {
        // Advances the looper clock 250 ms so a delayed start of the game activity gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Without the agreement flag, the launch URI is stored in preferences and the game starts with
     * no dialog.
     */
    @Test
    public void splashSavesUriAndStartsMainActivity() {
        AwSplashActivity activity = splash(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?x=1")));
        assertEquals("game://open?x=1", AWSharedPreferencesUtils.getString(app, "aw_xml", "DY_scheme"));
        assertNull(ShadowDialog.getLatestDialog());
        assertStartsGame(activity);
    }

    /**
     * With the agreement flag on but already marked read in preferences, no dialog appears.
     */
    @Test
    public void splashAgreementAlreadyReadGoesStraightToMain() throws Exception {
        setMeta("AW_SHOW_USERAGREEMENT_FIRST_RUN", true);
        AWSharedPreferencesUtils.setParams(app, "aw_xml", "aw_has_read_user_agreement", true);
        AwSplashActivity activity = splash(new Intent());
        assertNull(ShadowDialog.getLatestDialog());
        assertStartsGame(activity);
    }

    /**
     * Agreeing stores the read flag; with AW_SHOW_PERMISSION_DIALOG on, the splash then requests
     * permissions with code 1915 and holds until the result arrives.
     */
    @Test
    public void splashAgreeWithPermissionDialogRequestsThenGoesToMain() throws Exception {
        setMeta("AW_SHOW_USERAGREEMENT_FIRST_RUN", true);
        setMeta("AW_SHOW_PERMISSION_DIALOG", true);
        AwSplashActivity activity = splash(new Intent());
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(AWSharedPreferencesUtils.getBool(app, "aw_xml", "aw_has_read_user_agreement"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1915, request.requestCode);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // 先启动的是系统授权界面，授权结果前不进入游戏
        assertEquals("org.robolectric.permissioncontroller", shadowOf(activity).getNextStartedActivity().getPackage());
        assertFalse(activity.isFinishing());
        // -1 is PackageManager.PERMISSION_DENIED, so going on to the game does not depend on the
        // grant.
        activity.onRequestPermissionsResult(1915, request.requestedPermissions, new int[]{-1});
        assertStartsGame(activity);
    }

    @Test
    public void splashAgreeWithoutPermissionDialogGoesToMain() throws Exception {
        setMeta("AW_SHOW_USERAGREEMENT_FIRST_RUN", true);
        AwSplashActivity activity = splash(new Intent());
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // Without the permission flag nothing is requested after agreeing.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertStartsGame(activity);
    }

    /**
     * Declining opens an exit alert; after its stay button closes it, no activity is started even
     * once the delay passes.
     */
    @Test
    public void splashDisagreeShowsExitAlert() throws Exception {
        setMeta("AW_SHOW_USERAGREEMENT_FIRST_RUN", true);
        AwSplashActivity activity = splash(new Intent());
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(findText(alert.getWindow().getDecorView(), "退出游戏") != null);
        // 只点“我再看看”：“退出游戏”会 System.exit
        click(findText(alert.getWindow().getDecorView(), "我再看看"));
        assertFalse(alert.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * AwMainActivity names the game activity to launch; an unknown class name gives a toast and
     * the splash stays open.
     */
    @Test
    public void splashWrongMainActivityShowsToast() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("AwMainActivity", "com.evrolix.NoSuchActivity");
        AwSplashActivity activity = splash(new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals("游戏配置出错，请检查配置！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /**
     * The channel splash starts GameActivity and finishes by itself once one second of looper time
     * passes.
     */
    @Test
    public void channelSplashStartsMainActivityWhenSplashStops() {
        ActivityController<QuickSdkSplashActivity> controller = Robolectric.buildActivity(QuickSdkSplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
