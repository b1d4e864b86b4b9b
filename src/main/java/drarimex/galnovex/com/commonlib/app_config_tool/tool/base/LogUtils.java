package drarimex.galnovex.com.commonlib.app_config_tool.tool.base;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具。
 * 输出级别由 {@link #setmDebuggable(int)} 控制：0 不输出（正式签名包），5 全部输出。
 */
public class LogUtils {

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_ERROR = 5;

    private static final String TAG = "LogUtils";
    /**
     * logcat 单条长度有限，超长内容分段输出
     */
    private static final int MAX_LEN = 3000;

    private static int mDebuggable = LEVEL_ERROR;

    /**
     * 设置输出级别：值越大输出越多，LEVEL_NONE 关闭日志
     */
    public static void setmDebuggable(int debuggable) {
        mDebuggable = debuggable;
    }

    private static boolean enabled(int level) {
        return mDebuggable > LEVEL_ERROR - level;
    }

    public static void d(Object msg) {
        if (enabled(LEVEL_DEBUG)) {
            print(Log.DEBUG, TAG, String.valueOf(msg));
        }
    }

    public static void dtag(String tag, Object msg) {
        if (enabled(LEVEL_DEBUG)) {
            print(Log.DEBUG, tag, String.valueOf(msg));
        }
    }

    public static void i(Object msg) {
        if (mDebuggable >= LEVEL_INFO) {
            print(Log.INFO, TAG, String.valueOf(msg));
        }
    }

    public static void itag(String tag, Object msg) {
        if (mDebuggable >= LEVEL_INFO) {
            print(Log.INFO, tag, text(msg));
        }
    }

    /**
     * 普通信息（不截断前缀，长内容分段）
     */
    public static void iiiNormalTag(String tag, String msg) {
        if (mDebuggable >= LEVEL_INFO) {
            print(Log.INFO, tag, msg);
        }
    }

    public static void w(Object msg) {
        if (enabled(LEVEL_WARN)) {
            print(Log.WARN, TAG, String.valueOf(msg));
        }
    }

    /**
     * 错误日志；参数为 Throwable 时带堆栈
     */
    public static void e(Object msg) {
        if (enabled(LEVEL_ERROR)) {
            print(Log.ERROR, TAG, text(msg));
        }
    }

    /**
     * 两段内容拼成一条错误日志；其中的 Throwable 带堆栈
     */
    public static void e(Object msg, Object extra) {
        if (enabled(LEVEL_ERROR)) {
            String out;
            if (extra instanceof Throwable) {
                out = msg + " " + text(extra);
            } else {
                out = text(msg) + " " + extra;
            }
            print(Log.ERROR, TAG, out);
        }
    }

    public static void etag(String tag, Object msg) {
        if (enabled(LEVEL_ERROR)) {
            print(Log.ERROR, tag, text(msg));
        }
    }

    /**
     * 格式化输出 JSON
     */
    public static void json(JSONObject json) {
        if (enabled(LEVEL_DEBUG)) {
            String out;
            try {
                out = json == null ? "null" : json.toString(4);
            } catch (JSONException e) {
                out = String.valueOf(json);
            }
            print(Log.DEBUG, TAG, out);
        }
    }

    private static String text(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }

    private static void print(int priority, String tag, String msg) {
        if (tag == null) {
            tag = TAG;
        }
        if (msg == null) {
            msg = "null";
        }
        for (int start = 0; start < msg.length() || start == 0; start += MAX_LEN) {
            int end = Math.min(msg.length(), start + MAX_LEN);
            Log.println(priority, tag, msg.substring(start, end));
            if (end >= msg.length()) {
                break;
            }
        }
    }
}
