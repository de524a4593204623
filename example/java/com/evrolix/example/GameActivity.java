/*
 * Plays the game's side against the SDK singleton, and each step is started from the previous
 * callback. Init success (1) starts login, and login success (3) sends three role reports and one
 * payment. Any pay result loads a rewarded ad, and its reward starts logout. Logout starts exit,
 * and exit finishes the activity, which is the condition ExampleRun polls for. Each lifecycle
 * override calls the framework first, then the matching SDK hook.
 */
package com.evrolix.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.connect.AwConnectSDK;
import com.evrolix.gamesdk.connect.AwSDKCallBack;

/**
 * 示例游戏主 Activity：按游戏的方式接入 SDK
 * 初始化 → 登录 → 角色上报 → 支付 → 激励广告 → 登出 → 退出
 */
public class GameActivity extends Activity implements AwSDKCallBack {
    private static final String TAG = "ExampleGame";
    /**
     * The same instance receives init, login, pay and lifecycle calls for the whole activity.
     */
    private final AwConnectSDK sdk = AwConnectSDK.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.onCreate(this, savedInstanceState);
        // Passes this activity as the callback, so results arrive in the result methods below.
        sdk.InitSDK(this, this);
    }

    @Override
    public void onInitResult(int code) {
        Log.i(TAG, "初始化结果 code=" + code);
        // Only code 1 moves the chain on. Any other init result leaves the game idle until the
        // runner's deadline.
        if (code == 1) {
            sdk.Login();
        }
    }

    @Override
    public void onLoginResult(LoginBean loginBean, int code) {
        Log.i(TAG, "登录结果 code=" + code + " uid=" + (loginBean == null ? null : loginBean.getUid()));
        // Any code other than 3 returns here, so loginBean is dereferenced only on the success
        // path.
        if (code != 3) {
            return;
        }
        // Sends types 1, 2 and 3 in order for the same role. Only type 3 carries level 2, so the
        // reports read as create at 1, enter at 1, then level-up to 2.
        for (int type = 1; type <= 3; type++) {
            UserExtraParams role = new UserExtraParams();
            role.setType(type);
            role.setUserId(loginBean.getUid());
            role.setPlayer_id("10086");
            role.setPlayer_name("勇者");
            role.setLevel(String.valueOf(type == 3 ? 2 : 1));
            role.setVip_level("0");
            role.setServer_id("1");
            role.setServer_name("一区");
            sdk.submitExtend(role);
        }
        PayParams pay = new PayParams();
        pay.setProductId("gem_60");
        pay.setProductName("60钻石");
        pay.setProductAmount("6");
        pay.setUid(loginBean.getUid());
        pay.setServerId("1");
        pay.setServerName("一区");
        pay.setRoleId("10086");
        pay.setRoleName("勇者");
        pay.setRoleLevel("2");
        pay.setVipLevel("0");
        // The millisecond-time suffix makes the order number differ between runs.
        pay.setGameCno("game" + System.currentTimeMillis());
        pay.setExtraData("example");
        sdk.pay(pay);
    }

    @Override
    public void onPayResult(int code) {
        Log.i(TAG, "支付结果 code=" + code);
        // The pay result is only logged. Success or not, the flow goes on to the ad, and the next
        // step waits for its reward callback.
        sdk.ADLoad("reward_1", awAdId -> {
            Log.i(TAG, "激励广告奖励 adId=" + awAdId);
            // Logout is requested from inside the reward callback, so no reward means no logout,
            // exit or finish.
            sdk.logout(this);
        });
    }

    @Override
    public void onLogoutResult(int code) {
        Log.i(TAG, "登出结果 code=" + code);
        sdk.exit();
    }

    @Override
    public void onExitResult(int code) {
        Log.i(TAG, "退出结果 code=" + code);
        // finish() makes isFinishing true, which ends ExampleRun's loop.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.OnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.OnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.OnDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.OnActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.OnNewIntent(intent);
    }
}
