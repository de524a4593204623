/*
 * Posts role reports to the server. Each public method picks one action from BaseApi and passes
 * the caller's map to the shared report helper. That helper only logs the outcome and returns
 * nothing.
 */
package com.evrolix.gamesdk.common.model.net;

import android.content.Context;

import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.utils.LogUtil;

import java.util.HashMap;

/**
 * 角色数据上报
 */
public class AwApi {
    private static final String TAG = "AwApi";
    private static AwApi instance;

    /**
     * Lazily created on the first call; the instance holds no state.
     */
    public static AwApi getInstance() {
        if (instance == null) {
            instance = new AwApi();
        }
        return instance;
    }

    public void roleCreateDataReport(Context context, HashMap<String, String> params) {
        report(context, BaseApi.AW_ROLE_CREATE, "创建角色", params);
    }

    public void roleEnterServiceDataReport(Context context, HashMap<String, String> params) {
        report(context, BaseApi.AW_ROLE_ENTER, "进入游戏", params);
    }

    public void roleLevelUpdateDataReport(Context context, HashMap<String, String> params) {
        report(context, BaseApi.AW_ROLE_LEVEL, "角色升级", params);
    }

    private void report(Context context, String api, final String name, HashMap<String, String> params) {
        // The response is parsed as a plain Object because only success or failure matters.
        // onStart does nothing, and the name label tells the log lines of each report apart.
        AwHttpRequestClient.sendPost(BaseApi.checkApi(api), params, Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object data) {
                LogUtil.i(TAG, name + "上报成功");
            }

            @Override
            public void getError(int code, String msg) {
                LogUtil.e(TAG, name + "上报失败 code=" + code + " msg=" + msg);
            }
        });
    }
}
