package com.galnovex.uap.emm.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.galnovex.uap.emm.http.HttpCallback;
import com.galnovex.uap.emm.service.IUAPEMMService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EMM 客户端：设备注册/注销，以及策略、命令轮询服务的开关。
 * 注册 POST {emm}/mobem/deviceinfo/report，注销 POST {emm}/mobem/deviceinfo/logout，
 * 表单 tp=none&data={json}；回调在主线程，收到服务端原文（失败为 ""）。
 * 注册返回 {"data":{"code":"1"}} 为成功，code "0" 时 data.status 说明原因（0 设备已删除，4 超过最大设备数）；
 * 注销返回 {"data":{"resultctx":{"flag":..,"desc":"成功"}}}。
 */
public class EnterpriseMobileManager {

    protected final Context context;
    protected final String host;
    protected final String port;
    protected final String http;

    public EnterpriseMobileManager(Context context, String host, String port) {
        this(context, host, port, null);
    }

    public EnterpriseMobileManager(Context context, String host, String port, String http) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.host = host;
        this.port = port;
        if (TextUtils.isEmpty(http)) {
            if (com.garreren.GarreRen.mShare == null) {
                com.garreren.GarreRen.init(this.context);
            }
            http = com.garreren.GarreRen.isEmmHttpsProtocol() ? "https" : "http";
        }
        this.http = http.replace("://", "");
    }

    /**
     * EMM 根地址，如 http://203.0.113.53:8030
     */
    public String getEmmUrl() {
        String h = host == null ? "" : host;
        if (h.startsWith("http://") || h.startsWith("https://")) {
            return TextUtils.isEmpty(port) ? h : h + ":" + port;
        }
        return http + "://" + h + (TextUtils.isEmpty(port) ? "" : ":" + port);
    }

    /**
     * 在 EMM 注册用户和本设备
     */
    public void registerUser(String user, String passwd, String enterpriseID, HttpCallback callback) {
        String deviceId = UMDevice.getDevicesId(context);
        JSONObject rs = new JSONObject();
        try {
            JSONObject appctx = new JSONObject();
            appctx.put("user", user);
            appctx.put("pass", passwd == null ? "" : passwd);
            appctx.put("usertype", "");
            JSONObject params = new JSONObject();
            params.put("usercode", user);
            params.put("deviceid", deviceId);
            params.put("devicename", Build.MODEL == null ? "" : Build.MODEL);
            params.put("model", Build.MODEL == null ? "" : Build.MODEL);
            params.put("os", "android");
            params.put("osversion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
            params.put("wifiip", UMDevice.getWifiIP(context));
            params.put("ssid", UMDevice.getSsid(context));
            params.put("rooted", RootManager.isRooted() ? "Y" : "N");
            params.put("bprotected", getBprotected(context) ? "Y" : "N");
            params.put("companyid", enterpriseID == null ? "" : enterpriseID);
            JSONObject svrctx = new JSONObject();
            svrctx.put("params", params);
            JSONObject devctx = new JSONObject();
            devctx.put("devid", deviceId);
            rs.put("appcontext", appctx);
            rs.put("servicecontext", svrctx);
            rs.put("deviceinfo", devctx);
            rs.put("serviceid", "umGeoRegService");
        } catch (JSONException e) {
            // 不会发生
        }
        context.getSharedPreferences("UAPHomeConfigure", Context.MODE_PRIVATE)
                .edit().putString("emmusercode", user).commit();
        GarreRen.getRequest(getEmmUrl() + "/mobem/deviceinfo/report", "none", rs.toString(), callback);
    }

    /**
     * 在 EMM 注销用户（本设备）
     */
    public void cancelUser(String user, HttpCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("deviceid", UMDevice.getDevicesId(context));
            data.put("usercode", user == null ? "" : user);
        } catch (JSONException e) {
            // 不会发生
        }
        GarreRen.getRequest(getEmmUrl() + "/mobem/deviceinfo/logout", "none", data.toString(), callback);
    }

    /**
     * 设备是否处于受保护状态（由 EMM 策略下发，保存在 UAPHomeConfigure.bprotected）
     */
    public static boolean getBprotected(Context context) {
        return context.getSharedPreferences("UAPHomeConfigure", Context.MODE_PRIVATE).getBoolean("bprotected", false);
    }

    /**
     * 启动设备命令轮询（{emm}/mobem/command/action/{deviceid}），seconds 为轮询间隔
     */
    public static void startCommandServices(Context context, int seconds) {
        IUAPEMMService.commandUrl = GarreRen.getEmmHost(context) + "/mobem/command/action/" + UMDevice.getDevicesId(context);
        IUAPEMMService.interval = seconds;
        IUAPEMMService.groups |= IUAPEMMService.GROUP_COMMAND;
        context.startService(new Intent(context, IUAPEMMService.class));
    }

    /**
     * 启动服务组，groups 为位标志：1 策略，2 设备命令（3 = 全部）
     */
    public void startGroupService(int groups) {
        if (TextUtils.isEmpty(IUAPEMMService.url)) {
            IUAPEMMService.url = getEmmUrl() + "/mobem/push/strategy";
        }
        IUAPEMMService.groups |= groups;
        context.startService(new Intent(context, IUAPEMMService.class));
    }

    /**
     * 关闭服务组（位标志同 startGroupService），全部关闭后停止服务
     */
    public void closseGroupService(int groups) {
        IUAPEMMService.groups &= ~groups;
        if (IUAPEMMService.groups == 0) {
            context.stopService(new Intent(context, IUAPEMMService.class));
        }
    }

    /**
     * 关闭策略：不再拉取策略并清除已下发的策略
     */
    public void closeStrategy() {
        IUAPEMMService.url = null;
        context.getSharedPreferences("UAPHomeConfigure", Context.MODE_PRIVATE)
                .edit().remove("emm_strategy").commit();
    }
}
