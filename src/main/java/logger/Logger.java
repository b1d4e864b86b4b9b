package logger;

import android.util.Log;

/**
 * 简单日志
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
