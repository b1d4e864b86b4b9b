package com.garrorel.sandboxImpl.util;

import android.util.Log;

/**
 * 类名称：Logger2
 * 功能：沙箱SDK日志输出（android.util.Log，统一TAG）
 */
public class Logger2 {
    private static final String TAG = "SandboxSDK";

    public static void log(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * 输出一个判断标志的值
     */
    public static void logFlag(boolean flag) {
        Log.d(TAG, "flag: " + flag);
    }
}
