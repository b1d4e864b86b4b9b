package com.galnovex.uap.emm.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.emm.data.YYUniversalHttpDataAccessor;
import com.galnovex.uap.emm.core.CommandServiceManager;
import com.galnovex.uap.emm.core.command.UAPDeviceCallBack;
import com.galnovex.uap.emm.http.HttpCallback;
import com.galnovex.uap.emm.util.GarreRen;
import com.galnovex.uap.emm.util.UMDevice;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * EMM 后台服务：按间隔轮询策略（url，…/mobem/push/strategy）和设备命令（commandUrl），
 * 结果保存在 SharedPreferences "UAPHomeConfigure"（emm_strategy / emm_command / bprotected）。
 * 轮询哪些由 groups 位标志决定，见 EnterpriseMobileManager.startGroupService。取到的设备命令交给 UAPDeviceCallBack 执行。
 * 由 EMMSDK.startCommandService 的定时器（带 action）启动时，另取一次 CommandServiceManager.commandUrl 的命令，
 * 交给 CommandServiceManager.callback。
 */
public class IUAPEMMService extends Service {

    private static final String TAG = "IUAPEMMService";

    public static final int GROUP_STRATEGY = 1;
    public static final int GROUP_COMMAND = 2;

    /** 策略下发地址 */
    public static String url;
    /** 设备管理器组件（openEmm 时设置） */
    public static ComponentName mDeviceComponentName;
    /** 设备命令地址 */
    public static String commandUrl;
    /** 轮询间隔（秒） */
    public static int interval = 60;
    /** 要轮询的服务组（位标志），默认只轮询策略 */
    public static int groups = GROUP_STRATEGY;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            poll();
            handler.postDelayed(this, Math.max(interval, 5) * 1000L);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null && !TextUtils.isEmpty(CommandServiceManager.commandUrl)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("tp", "none");
            params.put("data", "{'deviceid':'" + UMDevice.getDevicesId(this) + "'}");
            YYUniversalHttpDataAccessor.getInstance(this, CommandServiceManager.commandUrl).post(params, CommandServiceManager.callback);
        }
        if (!running) {
            running = true;
            handler.post(pollTask);
        }
        return START_STICKY;
    }

    private void poll() {
        final SharedPreferences sp = getSharedPreferences("UAPHomeConfigure", Context.MODE_PRIVATE);
        JSONObject data = new JSONObject();
        try {
            data.put("deviceid", UMDevice.getDevicesId(this));
            data.put("usercode", sp.getString("emmusercode", ""));
            data.put("os", "android");
        } catch (Exception e) {
            // ignore
        }
        if ((groups & GROUP_STRATEGY) != 0 && !TextUtils.isEmpty(url)) {
            GarreRen.getRequest(url, "none", data.toString(), new HttpCallback() {
                @Override
                public void execute(String result) {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    SharedPreferences.Editor editor = sp.edit().putString("emm_strategy", result);
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject d = json.optJSONObject("data");
                        if (d != null && d.has("bprotected")) {
                            String p = d.optString("bprotected");
                            editor.putBoolean("bprotected", "Y".equalsIgnoreCase(p) || "true".equalsIgnoreCase(p) || "1".equals(p));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "策略解析失败", e);
                    }
                    editor.commit();
                }
            });
        }
        if ((groups & GROUP_COMMAND) != 0 && !TextUtils.isEmpty(commandUrl)) {
            GarreRen.getRequest(commandUrl, "none", data.toString(), new HttpCallback() {
                @Override
                public void execute(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        sp.edit().putString("emm_command", result).commit();
                        try {
                            new UAPDeviceCallBack(IUAPEMMService.this).onResult(new JSONObject(result));
                        } catch (Exception e) {
                            Log.e(TAG, "命令解析失败", e);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        handler.removeCallbacks(pollTask);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
