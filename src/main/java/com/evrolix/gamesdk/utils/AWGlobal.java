/*
 * Installs a process-wide crash handler that logs the thread name and stack trace, then passes the
 * crash on.
 */
package com.evrolix.gamesdk.utils;

import android.util.Log;

/**
 * 全局异常兜底：记录崩溃日志后交给原有处理器
 */
public class AWGlobal {

    public static void loop() {
        // Captured before replacement so the earlier handler still runs after logging.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            LogUtil.ee("未捕获异常 线程=" + thread.getName() + ": " + Log.getStackTraceString(e));
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
