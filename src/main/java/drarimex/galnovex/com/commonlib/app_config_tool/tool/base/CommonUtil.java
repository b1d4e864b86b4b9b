package drarimex.galnovex.com.commonlib.app_config_tool.tool.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 通用工具：提示、网络状态、版本号、进度框
 */
public class CommonUtil {

    /**
     * 每个页面各自的进度框
     */
    private static final Map<Activity, ProgressDialog> progressDialogs = new WeakHashMap<Activity, ProgressDialog>();

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 是否有已连接的网络
     */
    public static boolean isNetworkConnected(Context context) {
        return NetUtil.isNetConnected(context);
    }

    /**
     * 应用版本名，取不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            LogUtils.e(e);
            return "";
        }
    }

    /**
     * 显示进度框（同一页面已有则更新文字）
     */
    public static void openProgressDialog(Activity activity, String title, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ProgressDialog dialog = progressDialogs.get(activity);
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setCancelable(false);
            progressDialogs.put(activity, dialog);
        }
        dialog.setTitle(title);
        dialog.setMessage(msg);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 关闭该页面的进度框
     */
    public static void closeProgressDialog(Activity activity) {
        ProgressDialog dialog = progressDialogs.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }
}
