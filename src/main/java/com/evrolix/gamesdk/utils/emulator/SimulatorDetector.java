/*
 * Flags emulators by joining six Build fields, lower-casing them and looking for emulator marker
 * words.
 */
package com.evrolix.gamesdk.utils.emulator;

import android.os.Build;

/**
 * 模拟器检测：0 真机，1 模拟器
 */
public class SimulatorDetector {

    public static int getDeviceType() {
        String all = (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.PRODUCT + "|" + Build.HARDWARE + "|"
                + Build.DEVICE + "|" + Build.BRAND).toLowerCase();
        String[] marks = {"generic", "emulator", "goldfish", "ranchu", "sdk_gphone"};
        for (String mark : marks) {
            // Any substring hit returns 1; for example, a fingerprint containing
            // "generic/sdk_gphone" matches on "generic".
            if (all.contains(mark)) {
                return 1;
            }
        }
        return 0;
    }
}
