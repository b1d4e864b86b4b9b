package drarimex.galnovex.com.commonlib.login.bean;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;

/**
 * 终端设备信息，随每次 MA 请求放在 "deviceinfo" 中上送
 */
public class MobileDevice_lib {

    /**
     * 设备信息：deviceid（与 MobUtils.getDeviceId 相同）、style、model、name、osversion、
     * lang、screensize
     */
    public static JSONObject getDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceid", MobUtils.getDeviceId(context));
            json.put("style", "android");
            json.put("model", Build.MODEL);
            json.put("name", Build.MANUFACTURER + " " + Build.MODEL);
            json.put("osversion", Build.VERSION.RELEASE);
            json.put("lang", Locale.getDefault().toString());
            if (context != null) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                json.put("screensize", dm.widthPixels + "*" + dm.heightPixels);
            }
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        return json;
    }
}
