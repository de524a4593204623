/*
 * Callback that receives a non-empty OAID string from AwOaidHelper.
 */
package com.evrolix.gamesdk.utils.oaid;

/**
 * OAID 获取回调
 */
public interface AppIdsUpdater {
    void onIdsAvalid(String ids);
}
