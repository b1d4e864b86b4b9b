/*
 * Sends device registration, logout, app-list and server-discovery requests to the EMM server,
 * each as a POST through YYUniversalHttpDataAccessor carrying a "tp" value and a "data" string.
 * register picks the endpoint from isReport. Value 1 posts the full device report built by
 * clientGetData, and 0 posts only the device id to logout. getAppList and aotuFind read the base
 * address from EMMSDKConfig.emmUrl, while register receives it as an argument. clientGetData packs
 * PhoneInfoEx values into a nested JSON envelope with appcontext, servicecontext and deviceinfo
 * sections.
 */
package com.galnovex.uap.emm.core;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.data.YYUniversalHttpDataAccessor;
import com.galnovex.uap.emm.core.config.EMMSDKConfig;
import cn.com.velrator.meap.gkhmob.emm.PhoneInfoEx;
import com.galnovex.uap.emm.util.UMDevice;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportManager {
    /**
     * 功能：注册接口，注销接口
     *
     * @param ctx      上下文环境
     * @param url      emm服务器地址
     * @param tp       注册传递的类型
     * @param data     注册传递的数据
     * @param callback 回调函数
     * @param isReport 1 注册，0 注销
     */
    public static void register(Context ctx, String url, String tp,
                                   JSONObject data, YYUDACallback callback, int isReport) {
        // Any isReport other than 1 or 0 matches neither branch, so no request is made and the
        // callback is never called.
        if (isReport == 1) {
            registerEmm(ctx, url + "/mobem/deviceinfo/report", tp, data,
                    callback);
        } else if (isReport == 0) {
            logoutEmm(ctx, url + "/mobem/deviceinfo/logout", tp, data, callback);
        }
    }

    private static void logoutEmm(Context ctx, String url, String tp,
                                  JSONObject data, YYUDACallback callback) {
        YYUniversalDataAccessor accessor = YYUniversalHttpDataAccessor
                .getInstance(ctx, url);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tp", tp);
        // Built by string concatenation with single quotes, e.g. device id "abc" gives
        // {'deviceid':'abc'}; the caller's data is not sent here.
        params.put("data", "{" + "'deviceid':'"
                + UMDevice.getDevicesId(ctx) + "'"
                + "}");
        accessor.post(params, callback);
    }

    /**
     * Creates a new PhoneInfoEx on every call, so registration never reuses an earlier instance.
     */
    private static PhoneInfoEx getPhoneInfo(Context ctx) {
        return new PhoneInfoEx(ctx);
    }

    /**
     * 功能：注册验证接口，现采用直接访问emm服务器
     *
     * @param tp       业务传递的消息类型
     * @param ctx      上下文环境
     * @param data     需要提交到云端的数据为json格式传递
     * @param callback 回调函数
     */
    private static void registerEmm(Context ctx, String url, String tp,
                                      JSONObject data, YYUDACallback callback) {

        YYUniversalDataAccessor accessor = YYUniversalHttpDataAccessor
                .getInstance(ctx, url);
        HashMap<String, String> params = new HashMap<String, String>();

        PhoneInfoEx info = getPhoneInfo(ctx);
        // optString returns "" for missing keys, so absent user, enterpriseID or pwd fields become
        // empty strings rather than null; data itself must not be null.
        info.setUsercode(data.optString("user"));
        info.setEnterpriseID(data.optString("enterpriseID"));
        info.setPasswd(data.optString("pwd"));

        params.put("tp", tp);
        // Must come after the setters above so the user code, enterprise id and password are part
        // of the report.
        params.put("data", clientGetData(ctx, info));
        accessor.post(params, callback);
    }

    /**
     * 功能：获取本企业应用商店
     *
     * @param context  上下文
     * @param tp       none为获取全部APP
     * @param data     请求数据
     * @param callBack 返回回调函数
     */

    public static void getAppList(Context context, String tp,
                                     JSONObject data, YYUDACallback callBack) {
        String url = EMMSDKConfig.emmUrl + "/mobem/app/getapps";
        YYUniversalDataAccessor accessor = YYUniversalHttpDataAccessor
                .getInstance(context, url);

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("tp", tp);
        // Posts the caller's JSON unchanged as text; a null data throws NullPointerException here.
        params.put("data", data.toString());

        accessor.post(params, callBack);

    }

    /**
     * 功能：自动发现emm服务器地址
     *
     * @param context  上下文
     * @param data     请求数据
     * @param callBack 回调函数
     */
    public static void aotuFind(Context context, JSONObject data,
                                   YYUDACallback callBack) {
        // Discovery still starts from the configured emmUrl; if it was never set, concatenation
        // yields "null/emmserver/config/list".
        String url = EMMSDKConfig.emmUrl + "/emmserver/config/list";
        YYUniversalDataAccessor accessor = YYUniversalHttpDataAccessor
                .getInstance(context, url);

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("tp", "none");
        JSONObject js = new JSONObject();

        try {
            // The caller's "companyId" is renamed to "corpcode"; a missing key sends an empty
            // string.
            js.put("corpcode", data.optString("companyId"));
        } catch (JSONException e) {
        }

        params.put("data", js.toString());

        accessor.post(params, callBack);
    }

    public static String clientGetData(Context ctx, PhoneInfoEx phoneInfo) {
        JSONObject rs = new JSONObject();
        JSONObject appctx = new JSONObject();
        JSONObject svrctx = new JSONObject();
        JSONObject devctx = new JSONObject();
        JSONObject params = new JSONObject();
        JSONArray applist = new JSONArray();

        try {
            // Unused fields are sent as empty strings so each key is still present in the request.
            appctx.put("sessionid", "");
            appctx.put("appid", "");
            appctx.put("user", phoneInfo.getUsercode());
            // The password goes into appcontext, which is why the log at the end prints only
            // svrctx.
            appctx.put("pass", phoneInfo.getPasswd());
            appctx.put("token", "");
            appctx.put("tabid", "");
            appctx.put("funcid", "");
            appctx.put("userid", "");
            appctx.put("usertype", phoneInfo.getUserType());
            appctx.put("groupid", "");

            params.put("usercode", phoneInfo.getUsercode());
            params.put("phonenumber", phoneInfo.getPhonenumber());
            params.put("memory", phoneInfo.getMemory());
            params.put("storage", phoneInfo.getStorage());
            params.put("batteryleft", phoneInfo.getBatteryleft());

            String deviceName = "";
            // True only when this package holds the BLUETOOTH permission; without it the adapter
            // is never touched.
            boolean blueToothMission = ctx.getPackageManager().checkPermission(
                    Manifest.permission.BLUETOOTH, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED;

            if (blueToothMission) {
                BluetoothAdapter myDevice = BluetoothAdapter
                        .getDefaultAdapter();
                // getDefaultAdapter returns null on a device without Bluetooth, leaving deviceName
                // empty.
                if (myDevice != null) {
                    deviceName = myDevice.getName();
                }
            }

            // Falls back to PhoneInfoEx's device name when no permission, no adapter or an empty
            // adapter name left nothing usable.
            if (deviceName == null || "".equals(deviceName)) {
                deviceName = phoneInfo.getDevicename();
            }
            params.put("devicename", deviceName);

            params.put("model", phoneInfo.getModel());
            params.put("style", phoneInfo.getStyle());
            params.put("os", phoneInfo.getOs());
            params.put("osversion", phoneInfo.getOsversion());
            params.put("deviceid", phoneInfo.getDeviceid());
            params.put("imei", phoneInfo.getImei());
            params.put("uuid", phoneInfo.getUuid());
            params.put("wifimac", phoneInfo.getWifimac());
            params.put("wifiip", phoneInfo.getWifiip());
            params.put("ssid", phoneInfo.getSsid());
            params.put("trackflag", phoneInfo.getTrackflag());
            params.put("cpu", phoneInfo.getCpu());
            params.put("screensize", phoneInfo.getScreensize());
            params.put("screenresolution", phoneInfo.getScreenresolution());
            params.put("pixeldensity", phoneInfo.getPixeldensity());
            params.put("batteryvoltage", phoneInfo.getBatteryvoltage());
            params.put("batterycapacity", phoneInfo.getBatterycapacity());
            params.put("wifiprotocol", phoneInfo.getWifiprotocol());
            params.put("bluetoothprotocol", phoneInfo.getBluetoothprotocol());
            params.put("frontcameraresolution",
                    phoneInfo.getFrontcameraresolution());
            params.put("rearcameraresolution",
                    phoneInfo.getRearcameraresolution());
            params.put("gyro", phoneInfo.getGyro());
            params.put("orientationsensor", phoneInfo.getOrientationsensor());
            params.put("distancesensors", phoneInfo.getDistancesensors());
            params.put("lightsensor", phoneInfo.getLightsensor());
            params.put("compass", phoneInfo.getCompass());
            params.put("rooted", phoneInfo.getRooted());
            params.put("mdmversion", phoneInfo.getMdmversion());
            params.put("bprotected", phoneInfo.getBprotected());
            params.put("companyid", phoneInfo.getEnterpriseID());

            List<JSONObject> listJsonObjects = phoneInfo.getListJsonObjects();
            // app_list is always sent, as an empty array when the list is null or empty.
            if (listJsonObjects != null && listJsonObjects.size() > 0) {

                for (int i = 0; i < listJsonObjects.size(); i++) {
                    applist.put(listJsonObjects.get(i));
                }
            }
            params.put("app_list", applist);

            svrctx.put("params", params);
            svrctx.put("actionid", "");
            svrctx.put("callback", "");
            svrctx.put("viewid", "");
            svrctx.put("actionname", "");

            // Repeats the device id and Wi-Fi MAC from params under the keys devid and wfaddress.
            devctx.put("devid", phoneInfo.getDeviceid());
            devctx.put("wfaddress", phoneInfo.getWifimac());

            rs.put("appcontext", appctx);
            rs.put("servicecontext", svrctx);
            rs.put("deviceinfo", devctx);
            // Fixed service id sent with every registration report.
            rs.put("serviceid", "umGeoRegService");

        } catch (JSONException e) {
            // On a JSONException the objects keep whatever was put before it, so a partial or
            // empty envelope can still be returned.
            e.printStackTrace();
        }
        // appcontext carries the password, so only the service context is logged
        EMMSDKConfig.showLog("UAPHomeHelper", "json :" + svrctx.toString());
        return rs.toString();
    }
}
