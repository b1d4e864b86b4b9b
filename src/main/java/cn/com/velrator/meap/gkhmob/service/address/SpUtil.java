package cn.com.velrator.meap.gkhmob.service.address;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写（config.xml）
 */
public class SpUtil {
    private static final String SP_NAME = "config";

    private static SharedPreferences getSp(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(Context ctx, String key, int value) {
        getSp(ctx).edit().putInt(key, value).apply();
    }

    public static int getInt(Context ctx, String key, int defValue) {
        return getSp(ctx).getInt(key, defValue);
    }
}
