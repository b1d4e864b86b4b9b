package drarimex.galnovex.com.commonlib.app_config_tool.tool.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;

/**
 * 网络状态工具
 */
public class NetUtil {

    /**
     * 是否有已连接的网络
     */
    public static boolean isNetConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前网络是否可用（使用应用上下文；应用未初始化时不作拦截，返回 true）
     */
    public static boolean isAvailable() {
        Context app = BaseApp_lib.getBaseApp();
        if (app == null) {
            return true;
        }
        NetworkInfo info = activeInfo(app);
        return info != null && info.isAvailable();
    }

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
