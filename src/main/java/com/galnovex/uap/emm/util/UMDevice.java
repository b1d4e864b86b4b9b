package com.galnovex.uap.emm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息工具（EMM 上报用）
 */
public class UMDevice {

    private static final String SP_NAME = "UAPHomeConfigure";
    private static final String KEY_DEVICE_ID = "emm_device_id";

    /**
     * 设备基本信息：model、os、version_name、deviceid、wfaddress、cpu
     */
    public static JSONObject getDeviceInfo(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("model", Build.MODEL == null ? "" : Build.MODEL);
        json.put("manufacturer", Build.MANUFACTURER == null ? "" : Build.MANUFACTURER);
        json.put("os", "android");
        json.put("version_name", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        json.put("version_code", Build.VERSION.SDK_INT);
        json.put("deviceid", getDevicesId(context));
        json.put("wfaddress", getWifiMac(context));
        String cpu = (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) ? Build.SUPPORTED_ABIS[0] : "";
        json.put("cpu", cpu);
        return json;
    }

    /**
     * 设备唯一标识：优先 ANDROID_ID，取不到时生成一个 UUID 并保存，之后一直使用同一个
     */
    public static String getDevicesId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // ignore
        }
        if (!TextUtils.isEmpty(id) && !"9774d56d682e549c".equals(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        id = sp.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }

    /**
     * 当前连接的 WiFi 名称，未连接时为 ""
     */
    public static String getSsid(Context context) {
        WifiInfo info = getWifiInfo(context);
        if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) {
            return "";
        }
        return info.getSSID().replace("\"", "");
    }

    /**
     * WiFi 下的 IPv4 地址，如 192.168.1.10；未连接时为 ""
     */
    public static String getWifiIP(Context context) {
        WifiInfo info = getWifiInfo(context);
        if (info == null || info.getIpAddress() == 0) {
            return "";
        }
        int ip = info.getIpAddress();
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    private static String getWifiMac(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    private static WifiInfo getWifiInfo(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
