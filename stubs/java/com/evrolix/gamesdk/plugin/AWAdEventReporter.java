/*
 * 替身（stand-in）：广告归因上报插件不在本仓库。此类只记录本应上报的数据，不连接任何广告服务。
 */
package com.evrolix.gamesdk.plugin;

import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.utils.LogUtil;

public class AWAdEventReporter {
    private static final String TAG = "AWAdEventReporter";
    private static AWAdEventReporter instance;

    public static AWAdEventReporter getInstance() {
        if (instance == null) {
            instance = new AWAdEventReporter();
        }
        return instance;
    }

    public void onSubmit(UserExtraParams params) {
        LogUtil.d(TAG, "广告上报(替身) type=" + params.getType() + " role=" + params.getPlayer_id());
    }
}
