/*
 * 替身（stand-in）：聚联激励广告插件不在本仓库。此类不展示广告，直接回调奖励；进入游戏只记录日志。
 */
package com.evrolix.gamesdk.plugin;

import android.app.Activity;

import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.connect.AwADListener;
import com.evrolix.gamesdk.utils.LogUtil;

public class AWJLAdEventReporter {
    private static final String TAG = "AWJLAdEventReporter";
    private static AWJLAdEventReporter instance;

    public static AWJLAdEventReporter getInstance() {
        if (instance == null) {
            instance = new AWJLAdEventReporter();
        }
        return instance;
    }

    public void AWADLoad(Activity activity, String awAdId, AwADListener listener) {
        LogUtil.d(TAG, "激励广告(替身) adId=" + awAdId);
        if (listener != null) {
            listener.onAdReward(awAdId);
        }
    }

    public void onEnterGame(Activity activity, UserExtraParams params) {
        LogUtil.d(TAG, "进入游戏(替身) role=" + params.getPlayer_id());
    }
}
