package com.galnovex.uap.emm.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.uap.emm.http.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * EMM SDK 的网络工具：拼 EMM 服务地址、发请求。
 * 地址的读取复用应用里的 com.garreren.GarreRen（net_setting_*_emm 设置项），这里只多了 EMM SDK 自己的三样：
 * isOpenEMM 开关、getEmmHost、getRequest。
 */
public class GarreRen {
    private static final String TAG = "EMM.GarreRen";

    /** EMM 管控总开关（打开时登录后启动策略服务、设备管理器） */
    public static boolean isOpenEMM = true;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * EMM 服务根地址，如 http://203.0.113.53:8030 （不带末尾斜杠）
     */
    public static String getEmmHost(Context context) {
        if (com.garreren.GarreRen.mShare == null && context != null) {
            com.garreren.GarreRen.init(context);
        }
        String head = com.garreren.GarreRen.isEmmHttpsProtocol() ? "https" : "http";
        return head + "://" + com.garreren.GarreRen.getEmmIp() + ":" + com.garreren.GarreRen.getEmmPort();
    }

    /**
     * 向 EMM 发表单请求：data 非空时 POST tp=..&data=..（EMM 接口统一格式），否则 GET。
     * 网络操作在后台线程执行（调用方已在后台线程时直接执行），结果在主线程回调；失败回调 ""。
     *
     * @param url      完整地址，如 http://host:port/mobem/app/getapps
     * @param tp       业务类型（none 不加密）
     * @param data     JSON 参数
     * @param callBack 回调
     */
    public static void getRequest(final String url, final String tp, final String data, final HttpCallback callBack) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                final String result = request(url, tp, data);
                if (callBack != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.execute(result);
                        }
                    });
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(task, "emm-request").start();
        } else {
            task.run();
        }
    }

    /**
     * 同步请求，返回响应文本；网络错误或非 2xx 返回 ""。
     */
    static String request(String url, String tp, String data) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setUseCaches(false);
            if (!TextUtils.isEmpty(data)) {
                String form = "tp=" + URLEncoder.encode(TextUtils.isEmpty(tp) ? "none" : tp, "UTF-8")
                        + "&data=" + URLEncoder.encode(data, "UTF-8");
                byte[] body = form.getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(body);
                } finally {
                    os.close();
                }
            } else {
                conn.setRequestMethod("GET");
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.e(TAG, "EMM 请求失败 " + code + " : " + url);
                return "";
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "EMM 请求异常 : " + url, e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
