package com.galnovex.uap.um.core;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galnovex.uap.um.base.UMEventArgs;

import org.json.JSONObject;

/**
 * Summer 运行时页面（承载 H5 的 Activity）。
 * H5 调用原生服务时，{@link com.galnovex.uap.um.base.UMEventArgs} 带着当前页面传给服务方法，
 * 回调结果由 {@link com.galnovex.uap.um.runtime.RTHelper} 回写到本页面中的 WebView。
 */
public class UMActivity extends AppCompatActivity {

    /** 不带包名的服务（"SummerService.gotoNative"）所在的包 */
    static final String RUNTIME_PACKAGE = "com.galnovex.uap.um.runtime.";

    /**
     * 页面像 summer.callService 那样调原生服务：window.summerBridge.callService(
     * "SummerService.gotoNative", '{"params":{...},"callback":"fn"}')，在 UI 线程执行 {@link #callSummerService}。
     */
    protected void addSummerBridge(WebView webView) {
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void callService(final String service, final String args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UMActivity.this.callSummerService(service, args);
                    }
                });
            }
        }, "summerBridge");
    }

    /** 执行服务 "类.方法"（参数为 UMEventArgs 的静态方法），args 为 {"params":..,"callback":..} */
    public boolean callSummerService(String service, String args) {
        try {
            int dot = service.lastIndexOf('.');
            String className = service.substring(0, dot);
            Class<?> type = Class.forName(className.indexOf('.') < 0 ? RUNTIME_PACKAGE + className : className);
            type.getMethod(service.substring(dot + 1), UMEventArgs.class)
                    .invoke(null, new UMEventArgs(this, TextUtils.isEmpty(args) ? null : new JSONObject(args)));
            return true;
        } catch (Exception e) {
            Log.e("UMActivity", "callSummerService " + service, e);
            return false;
        }
    }
}
