package com.galnovex.sns.im.log;

import android.util.Log;

/**
 * IM 日志
 */
public class YYIMLogger {

    private static final String TAG = "YYIM";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void d(String tag, Throwable e) {
        Log.d(tag == null ? TAG : tag, e == null ? "null" : String.valueOf(e.getMessage()), e);
    }

    public static void v(String tag, String msg) {
        Log.v(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
