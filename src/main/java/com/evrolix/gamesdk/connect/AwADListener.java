/*
 * One callback for a granted rewarded-ad reward, carrying the ad id.
 */
package com.evrolix.gamesdk.connect;

/**
 * 激励广告回调
 */
public interface AwADListener {
    void onAdReward(String awAdId);
}
