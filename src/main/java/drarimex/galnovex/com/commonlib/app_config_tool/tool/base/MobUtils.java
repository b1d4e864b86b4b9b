package drarimex.galnovex.com.commonlib.app_config_tool.tool.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

/**
 * 移动端通用工具：加载框、设备号、对象存取、Activity 探测等
 */
public class MobUtils {

    /**
     * 最近一次 loadingDialogTitle 弹框中的文字，供调用方更新进度
     */
    private static TextView titleView;

    private static final String DEVICE_UUID_KEY = "mob_device_uuid";

    /**
     * 创建（不显示）一个带转圈和文字的加载框，点外部不消失
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(buildLoadingView(context, msg, null));
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * 创建（不显示）加载框
     */
    public static Dialog loadingDialog(Activity activity, String msg) {
        return createLoadingDialog(activity, msg);
    }

    /**
     * 创建并显示一个可更新文字的加载框（进度用 {@link #getTitleView()} 更新）
     */
    public static AlertDialog loadingDialogTitle(Activity activity, String title) {
        return loadingDialogTitle(activity, title, false);
    }

    /**
     * 创建并显示一个可更新文字的加载框
     *
     * @param cancelable 返回键能否关闭
     */
    public static AlertDialog loadingDialogTitle(Activity activity, String title, boolean cancelable) {
        final TextView[] holder = new TextView[1];
        View view = buildLoadingView(activity, title, holder);
        titleView = holder[0];
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(cancelable)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (titleView == holder[0]) {
                    titleView = null;
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 最近一次 loadingDialogTitle 弹框的文字控件，没有时为 null
     */
    public static TextView getTitleView() {
        return titleView;
    }

    private static View buildLoadingView(Context context, String msg, TextView[] holder) {
        int pad = dp(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(dp(context, 8));
        layout.setBackground(bg);
        layout.setMinimumWidth(dp(context, 120));

        ProgressBar bar = new ProgressBar(context);
        layout.addView(bar, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER);
        tv.setText(TextUtils.isEmpty(msg) ? "加载中..." : msg);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(context, 10);
        layout.addView(tv, lp);
        if (holder != null) {
            holder[0] = tv;
        }
        return layout;
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 设备唯一号：优先 ANDROID_ID；取不到时生成 UUID 并保存在 SharedPreferences("shared") 中
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
            SharedPreferences sp = context.getSharedPreferences("shared", Context.MODE_PRIVATE);
            id = sp.getString(DEVICE_UUID_KEY, "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(DEVICE_UUID_KEY, id).commit();
            }
        }
        return id;
    }

    /**
     * 应用内是否声明了该 Activity（用于判断模块是否编译进来）
     */
    public static boolean isExistActivity(Context context, String packageName, String activityName) {
        Intent intent = new Intent();
        intent.setClassName(packageName, activityName);
        try {
            return context.getPackageManager().resolveActivity(intent, 0) != null;
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
    }

    /**
     * 设置窗口背景透明度（弹出框时变暗，1f 恢复）
     */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        if (alpha < 1f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(lp);
    }

    /**
     * 把可序列化对象以 Base64 文本保存到 SharedPreferences；object 为 null 时删除该键
     */
    public static void writeObject(SharedPreferences sp, String key, Object object) {
        if (sp == null || key == null) {
            return;
        }
        if (object == null) {
            sp.edit().remove(key).commit();
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            String value = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
            sp.edit().putString(key, value).commit();
        } catch (Exception e) {
            LogUtils.e("writeObject " + key, e);
        }
    }

    /**
     * 读取 writeObject 保存的对象；不存在、读取失败或类型不符时返回 null
     */
    public static <T> T readObject(SharedPreferences sp, String key, Class<T> clazz) {
        if (sp == null || key == null) {
            return null;
        }
        try {
            String value = sp.getString(key, "");
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            ObjectInputStream ois = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            Object obj = ois.readObject();
            ois.close();
            if (clazz != null && obj != null && !clazz.isInstance(obj)) {
                return null;
            }
            return (T) obj;
        } catch (Exception e) {
            LogUtils.e("readObject " + key, e);
            return null;
        }
    }
}
