/*
 * Reads the hardware address of the wlan0 interface through java.net and formats it as
 * colon-separated upper-case hex, returning "" on any failure.
 */
package com.evrolix.gamesdk.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * MAC 地址
 */
public class MacUtils {

    /** wlan0 的 MAC，取不到时为 "" */
    public static String getMac(Context ctx) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // The name match ignores case, and the first wlan0 in the list ends the search.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // A wlan0 with no readable address gives "" without checking any further
                // interfaces.
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // %02X on a Byte prints it unsigned, so -1 gives "FF" and 10 gives "0A". Six
                    // bytes give 17 characters, such as "02:00:00:00:00:00".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.e("获取MAC失败: " + e.getMessage());
        }
        return "";
    }
}
