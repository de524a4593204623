/*
 * Exercises AwConnectSDK the way a game calls it under Robolectric. Each server action is answered
 * from the answers map, and the tests then check the actions recorded in calls, the result codes
 * in codes, loginBean and the aw_xml preferences. As these tests use them, codes 1 and 2 mean init
 * success and failure, 3 and 4 login success and failure, 5 and 6 payment success and failure, 7
 * exit and 9 logout. init() and login() build on each other, and await is used before asserting on
 * asynchronous requests.
 */
package com.evrolix.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.connect.AwConnectSDK;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.activity.AwPayWebActivity;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.SecurityUtils;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.PayNotifier;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 任务 4–11：游戏经 AwConnectSDK 调用 */
public class AwConnectSDKTest extends SdkTestBase {
    /**
     * A failed reply (state 0, code 500, null data), placed in answers for whichever action a test
     * wants to fail.
     */
    private static final String FAIL = "{\"state\":0,\"code\":500,\"message\":\"服务异常\",\"data\":null}";
    private final AwConnectSDK sdk = AwConnectSDK.getInstance();
    private Activity game;

    /**
     * onCreate runs before InitSDK, as in a game activity. The test waits for both code 1 and the
     * check_update request, then settles, so no init work spills into the test's own assertions.
     */
    private void init() throws Exception {
        game = game();
        sdk.onCreate(game, null);
        sdk.InitSDK(game, callBack);
        await(() -> codes.contains(1) && calls.contains("check_update"));
        settle();
    }

    private void login() throws Exception {
        init();
        // The server rid "rid_9" here is what loginGivesServerRid and payParams rely on.
        answers.put("fusion_login", ok("{\"rid\":\"rid_9\",\"token\":\"tk\",\"username\":\"u\"}"));
        sdk.Login();
        await(() -> codes.contains(3));
    }

    /**
     * Counts repeats of one action, for tests that must see an action sent again or not sent
     * again.
     */
    private long count(String ac) {
        return calls.stream().filter(ac::equals).count();
    }

    private PayParams payParams() {
        PayParams params = new PayParams();
        params.setProductId("p1");
        params.setProductName("60钻石");
        params.setProductAmount("6");
        // Matches the rid returned by the login() reply.
        params.setUid("rid_9");
        params.setRoleId("r1");
        return params;
    }

    private List<String> standInLogs() {
        // Messages logged under the channel's log tag, compared against expected entries such as
        // "onResume".
        return ShadowLog.getLogsForTag("QuickSdkStandIn").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void initReportsSuccessAndSendsActivationAndUpdateCheck() throws Exception {
        init();
        assertFalse(codes.contains(2));
        assertTrue(calls.containsAll(asList("fusion_init", "app_activate", "check_update")));
        assertTrue(AWSharedPreferencesUtils.getBool(app, "aw_xml", "first_activate"));
        assertTrue(AWSharedPreferencesUtils.getLong(app, "aw_xml", "aw_android_mac_time") > 0);
    }

    @Test
    public void initFailsWhenFusionInitFails() throws Exception {
        // Only fusion_init fails here, and onCreate is skipped; the failure must still arrive as
        // code 2.
        answers.put("fusion_init", FAIL);
        game = game();
        sdk.InitSDK(game, callBack);
        await(() -> codes.contains(2));
    }

    @Test
    public void initWithoutNetworkOnlyToasts() throws Exception {
        // With no active network, InitSDK shows the toast and sends no request at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sdk.InitSDK(game(), callBack);
        settle();
        assertEquals("网络链接失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void activationAndLoginReportsRepeatUntilOneSucceeds() throws Exception {
        answers.put("app_activate", FAIL);
        answers.put("login_activate", FAIL);
        login();
        await(() -> count("login_activate") == 1);
        settle();
        assertFalse(AWSharedPreferencesUtils.getBool(app, "aw_xml", "first_activate"));
        assertFalse(AWSharedPreferencesUtils.getBool(app, "aw_xml", "fist_login"));
        answers.clear();
        sdk.InitSDK(game, callBack);
        sdk.Login();
        await(() -> AWSharedPreferencesUtils.getBool(app, "aw_xml", "first_activate")
                && AWSharedPreferencesUtils.getBool(app, "aw_xml", "fist_login"));
        sdk.InitSDK(game, callBack);
        sdk.Login();
        await(() -> count("check_update") == 3 && count("fusion_login") == 3);
        settle();
        assertEquals(2, count("app_activate"));
        assertEquals(2, count("login_activate"));
    }

    @Test
    public void macIsRefreshedOnlyAfterTenMinutes() throws Exception {
        // A cached MAC 5 minutes old survives init unchanged. After its time is moved to 11
        // minutes ago, Login alone rewrites both the value and the time. There is no await, so the
        // refresh happens inside the Login call.
        long fiveMinutesAgo = System.currentTimeMillis() - 5 * 60 * 1000;
        AWSharedPreferencesUtils.setParams(app, "aw_xml", "aw_android_mac", "cached");
        AWSharedPreferencesUtils.setParams(app, "aw_xml", "aw_android_mac_time", fiveMinutesAgo);
        init();
        assertEquals("cached", AWSharedPreferencesUtils.getString(app, "aw_xml", "aw_android_mac"));
        assertEquals(fiveMinutesAgo, AWSharedPreferencesUtils.getLong(app, "aw_xml", "aw_android_mac_time"));
        long elevenMinutesAgo = System.currentTimeMillis() - 11 * 60 * 1000;
        AWSharedPreferencesUtils.setParams(app, "aw_xml", "aw_android_mac_time", elevenMinutesAgo);
        sdk.Login();
        assertTrue(AWSharedPreferencesUtils.getLong(app, "aw_xml", "aw_android_mac_time") > elevenMinutesAgo);
        assertNotEquals("cached", AWSharedPreferencesUtils.getString(app, "aw_xml", "aw_android_mac"));
    }

    /** 检查更新的应答弹出的更新框，没有时为 null */
    private AwAlertDialog updateDialog(String data) throws Exception {
        answers.put("check_update", ok(data));
        Dialog before = ShadowDialog.getLatestDialog();
        long sent = count("check_update");
        sdk.InitSDK(game, callBack);
        await(() -> count("check_update") > sent);
        settle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // Comparing with the dialog seen before the call means an earlier dialog is not returned
        // again, so a reply that shows nothing gives null.
        return latest instanceof AwAlertDialog && latest != before ? (AwAlertDialog) latest : null;
    }

    @Test
    public void updateCheckShowsDialogForForcedAndOptionalOnly() throws Exception {
        init();
        AwAlertDialog optional = updateDialog("{\"isforceupdate\":2,\"url\":\"http://x/a.apk\",\"content\":\"新版本\"}");
        click(findText(optional.getWindow().getDecorView(), "立刻更新"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://x/a.apk", view.getDataString());
        click(findText(optional.getWindow().getDecorView(), "继续登录"));
        assertFalse(optional.isShowing());
        AwAlertDialog forced = updateDialog("{\"isforceupdate\":1,\"url\":\"http://x/a.apk\",\"content\":\"新版本\"}");
        // 不点“立即退出”：它会 System.exit
        assertTrue(findText(forced.getWindow().getDecorView(), "立即退出") != null);
        forced.dismiss();
        assertNull(updateDialog("{\"isforceupdate\":0,\"url\":\"http://x/a.apk\"}"));
        assertNull(updateDialog("{\"isforceupdate\":1,\"url\":\"\"}"));
    }

    @Test
    public void lifecycleStoresDeviceIdsAndForwardsToChannel() {
        // onCreate alone fills the device-id preferences: IMEI stays "", while OAID, device info
        // and the simulator flag are stored, and the Android ID is "a1b2c3d4".
        Activity activity = game();
        sdk.onCreate(activity, null);
        assertFalse(AWSharedPreferencesUtils.getString(app, "aw_xml", "aw_device_info").isEmpty());
        assertEquals("", AWSharedPreferencesUtils.getString(app, "aw_xml", "aw_imei"));
        assertFalse(AWSharedPreferencesUtils.getString(app, "aw_xml", "aw_oaid").isEmpty());
        assertEquals("a1b2c3d4", AWSharedPreferencesUtils.getString(app, "aw_xml", "aw_android_id"));
        assertTrue(app.getSharedPreferences("aw_xml", 0).contains("aw_is_simulation"));
        // Each lifecycle call must reach the channel, which is checked through its log messages;
        // onActivityResult logs its request code, 7.
        sdk.onStart();
        sdk.OnResume();
        sdk.OnPause();
        sdk.onStop();
        sdk.OnRestart();
        sdk.OnActivityResult(7, Activity.RESULT_OK, null);
        sdk.OnNewIntent(new Intent());
        sdk.OnDestroy();
        assertTrue(standInLogs().containsAll(asList("onCreate", "onStart", "onResume", "onPause", "onStop",
                "onRestart", "onActivityResult 7", "onNewIntent", "onDestroy")));
    }

    @Test
    public void loginGivesServerRid() throws Exception {
        // The game gets the server rid, while the request carries the channel-side uid (here the
        // Android ID) and a non-empty token.
        login();
        assertEquals("rid_9", loginBean.getUid());
        assertEquals("a1b2c3d4", sentData("fusion_login").get("uid").getAsString());
        assertFalse(sentData("fusion_login").get("token").getAsString().isEmpty());
    }

    @Test
    public void loginFailuresAndAccountSwitch() throws Exception {
        init();
        // A failed fusion_login reply gives code 4, no login data and the failure toast.
        answers.put("fusion_login", FAIL);
        sdk.Login();
        await(() -> codes.contains(4));
        assertNull(loginBean);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // 渠道未给 uid：不请求服务端，直接失败
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        codes.clear();
        sdk.Login();
        // No await is needed, because without a channel uid Login reports code 4 at once, and
        // fusion_login stays at its single earlier send.
        assertEquals(asList(4), codes);
        assertEquals(1, count("fusion_login"));
        // 切换账号后重新校验
        answers.put("fusion_login", ok("{\"rid\":\"rid_2\",\"token\":\"tk2\"}"));
        // A switch-account success from the channel starts a new server check with uid "u2" and
        // reports code 3 with the new rid.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("u2", "t2", "n2"));
        await(() -> codes.contains(3));
        assertEquals("rid_2", loginBean.getUid());
        assertEquals("u2", sentData("fusion_login").get("uid").getAsString());
    }

    @Test
    public void fusionPayOrdersAndPaysWithCnoAsCpOrderId() throws Exception {
        // The channel's pay notifier is wrapped to record the cpOrderID it reports on failure; the
        // recorded id must be the server's cno.
        login();
        final PayNotifier channel = QuickSDK.getInstance().getPayNotifier();
        final List<String> cpOrderIds = new ArrayList<>();
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            public void onSuccess(String sdkOrderID, String cpOrderID, String extras) { channel.onSuccess(sdkOrderID, cpOrderID, extras); }
            public void onCancel(String cpOrderID) { channel.onCancel(cpOrderID); }
            public void onFailed(String cpOrderID, String msg, String trace) {
                cpOrderIds.add(cpOrderID);
                channel.onFailed(cpOrderID, msg, trace);
            }
        });
        answers.put("fusion_order", ok("{\"cno\":\"cno77\",\"amount\":\"6\"}"));
        sdk.pay(payParams());
        await(() -> codes.contains(6));
        assertEquals(asList("cno77"), cpOrderIds);
        // 一件商品：数量 1，单价即金额
        assertTrue(standInLogs().contains("pay cno77 count=1 price=6.0 amount=6.0"));
        // 下单失败或没有 cno：给游戏支付结果 6
        for (String order : asList(FAIL, ok("{}"))) {
            codes.clear();
            answers.put("fusion_order", order);
            sdk.pay(payParams());
            await(() -> codes.contains(6));
        }
        // query_product is sent before the order is placed, and the order carries the game's
        // product id.
        assertTrue(calls.indexOf("query_product") < calls.indexOf("fusion_order"));
        assertEquals("p1", sentData("fusion_order").get("productid").getAsString());
    }

    @Test
    public void payModeOtherThanThreeOrServerErrorKeepsChannelPay() throws Exception {
        // Only change_pay_mode "3" leaves channel pay. Mode "4" and a failed query_product both
        // still place fusion_order and never send pay_order.
        login();
        answers.put("query_product", ok("{\"change_pay_mode\":\"4\"}"));
        sdk.pay(payParams());
        await(() -> count("fusion_order") == 1);
        answers.put("query_product", FAIL);
        sdk.pay(payParams());
        await(() -> count("fusion_order") == 2);
        assertFalse(calls.contains("pay_order"));
    }

    /** 支付渠道选择框（带列表的 AlertDialog） */
    private static AlertDialog channelDialog() {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Only an AlertDialog with a list view counts, so other AlertDialogs, such as the
        // own-channel login dialog, do not end the waits.
        return latest != null && latest.getListView() != null ? latest : null;
    }

    /** 选渠道下单；拉起支付后不查单，回到游戏（OnResume）才查 */
    private void h5Pay(String url, String status) throws Exception {
        // Mode 3 selects the H5 path. The pay_order reply supplies the cno, the URL to open and
        // the pay type that is sent back later.
        answers.put("query_product", ok("{\"change_pay_mode\":\"3\"}"));
        answers.put("pay_order", ok("{\"cno\":\"h5c\",\"url\":\"" + url + "\",\"payType\":\"alipay\"}"));
        answers.put("pay_status", ok("{\"status\":" + status + "}"));
        // Cleared so that the only code afterwards is the payment result.
        codes.clear();
        long orders = count("pay_order");
        sdk.pay(payParams());
        await(() -> channelDialog() != null);
        // Picks the second item in the channel list.
        shadowOf(channelDialog()).clickOnItem(1);
        await(() -> count("pay_order") > orders);
        settle();
        // Reset so the next h5Pay call waits for its own picker rather than this one.
        ShadowAlertDialog.reset();
    }

    private void resumeAndAwaitPayResult() throws Exception {
        // No code may be reported before OnResume; the single code after it is the pay_status
        // outcome.
        assertTrue(codes.isEmpty());
        sdk.OnResume();
        await(() -> codes.size() == 1);
    }

    @Test
    public void h5PayOpensOrderAndReportsStatus() throws Exception {
        init();
        h5Pay("https://pay.example/h5", "2");
        assertTrue(AwSdkConstant.isPay);
        assertFalse(calls.contains("pay_status"));
        resumeAndAwaitPayResult();
        assertEquals(asList(5), codes);
        assertEquals("alipay", sentData("pay_order").get("paytype").getAsString());
        assertEquals("h5c", sentData("pay_status").get("cno").getAsString());
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(AwPayWebActivity.class.getName(), web.getComponent().getClassName());
        assertFalse(AwSdkConstant.isPay);
    }

    @Test
    public void h5PayWeixinUnpaidAndMissingUrl() throws Exception {
        init();
        h5Pay("weixin://wxpay/bizpayurl?pr=1", "1");
        resumeAndAwaitPayResult();
        assertEquals(asList(6), codes);
        assertEquals("weixin", shadowOf(game).getNextStartedActivity().getData().getScheme());
        h5Pay("", "2");
        assertEquals(asList(6), codes);
        sdk.OnResume();
        settle();
        assertEquals(1, count("pay_status"));
    }

    @Test
    public void adRewardReachesListener() throws Exception {
        init();
        final List<String> rewards = new ArrayList<>();
        // The reward id comes back through the listener before ADLoad returns.
        sdk.ADLoad("ad9", rewards::add);
        assertEquals(asList("ad9"), rewards);
    }

    @Test
    public void roleDataIsReportedByType() throws Exception {
        init();
        // Four types give only three role_ requests. Type 1 is sent as role_create and type 3 as
        // role_level, while type 8 reaches the channel's setGameRoleInfo with create=true.
        for (int type : new int[]{1, 2, 3, 8}) {
            UserExtraParams role = new UserExtraParams();
            role.setType(type);
            role.setUserId("rid_9");
            role.setPlayer_id("r" + type);
            sdk.submitExtend(role);
        }
        await(() -> calls.containsAll(asList("role_create", "role_enter", "role_level")));
        settle();
        assertEquals("r1", sentData("role_create").get("roleid").getAsString());
        assertEquals("r3", sentData("role_level").get("roleid").getAsString());
        assertEquals(3, calls.stream().filter(ac -> ac.startsWith("role_")).count());
        assertTrue(standInLogs().contains("setGameRoleInfo role=r8 create=true"));
    }

    @Test
    public void logoutReportsNineAndPayRefusesUntilNextLogin() throws Exception {
        // After logout the last code is 9, and a pay attempt stops after query_product without
        // placing an order.
        login();
        sdk.logout(game);
        assertEquals(Integer.valueOf(9), codes.get(codes.size() - 1));
        sdk.pay(payParams());
        await(() -> calls.contains("query_product"));
        settle();
        assertFalse(calls.contains("fusion_order"));
    }

    @Test
    public void exitReportsSeven() throws Exception {
        // exit reports code 7 synchronously.
        init();
        sdk.exit();
        assertEquals(Integer.valueOf(7), codes.get(codes.size() - 1));
    }

    @Test
    public void plainChannelLoginPayLogoutExit() throws Exception {
        // Turning the fusion flag off selects the own-channel flow. The finally block sets it back
        // to true, because it is a static flag shared with the other tests.
        AwSdkConstant.isFusionPluginInit = false;
        try {
            game = game();
            sdk.InitSDK(game, callBack);
            // In this mode init reports code 1 synchronously.
            assertEquals(asList(1), codes);
            sdk.Login();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Submitting the empty login dialog shows the prompt toast and reports code 4.
            click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            assertTrue(ShadowToast.showedToast("请输入账号和密码"));
            assertEquals(asList(1, 4), codes);
            answers.put("login", ok("{\"uid\":\"rid_p\",\"token\":\"tk\"}"));
            sdk.Login();
            AlertDialog loginDialog = ShadowAlertDialog.getLatestAlertDialog();
            findText(loginDialog.getWindow().getDecorView(), "账号").setText("player");
            findText(loginDialog.getWindow().getDecorView(), "密码").setText("pw");
            click(loginDialog.getButton(AlertDialog.BUTTON_POSITIVE));
            await(() -> codes.contains(3));
            assertEquals("rid_p", loginBean.getUid());
            // The password is sent as the MD5 of the password, the salt and the password again.
            assertEquals(SecurityUtils.getMD5Str("pw" + SecurityUtils.SECRETTOKEN + "pw"), sentData("login").get("password").getAsString());
            sdk.pay(payParams());
            // 自有渠道直接走 H5 支付：弹出渠道选择
            await(() -> channelDialog() != null);
            // The first option in the payment picker is WeChat Pay.
            assertEquals("微信支付", shadowOf(channelDialog()).getItems()[0].toString());
            sdk.logout(game);
            sdk.exit();
            // logout and exit still report 9 and 7 in this mode.
            assertEquals(asList(9, 7), codes.subList(codes.size() - 2, codes.size()));
        } finally {
            AwSdkConstant.isFusionPluginInit = true;
        }
    }
}
