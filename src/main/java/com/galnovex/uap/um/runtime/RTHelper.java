package com.galnovex.uap.um.runtime;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galnovex.uap.um.base.UMEventArgs;

import org.json.JSONArray;
import org.json.JSONObject;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;

/**
 * 运行时帮助类：把原生服务的结果回调给 H5
 */
public class RTHelper {

    /**
     * 执行 args 中的 "callback"：
     * 以 ")" 或 ";" 结尾的视为完整脚本直接执行，否则作为函数名以 "result" 为参数调用。
     * 脚本在发起页面中第一个 WebView 上、UI 线程里执行；没有回调或页面时只记录日志。
     */
    public static void execCallBack(UMEventArgs args) {
        if (args == null) {
            LogUtils.e("execCallBack: args is null");
            return;
        }
        String callback = args.getString("callback");
        final Activity activity = args.getUMActivity();
        if (TextUtils.isEmpty(callback) || activity == null) {
            LogUtils.e("execCallBack: no callback/activity, result = " + args.getString("result"));
            return;
        }
        callback = callback.trim();
        final String script;
        if (callback.endsWith(")") || callback.endsWith(";")) {
            script = callback;
        } else {
            script = callback + "(" + toJsArgument(args.getString("result")) + ")";
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView webView = findWebView(activity.getWindow() == null ? null
                        : activity.getWindow().getDecorView());
                if (webView == null) {
                    LogUtils.e("execCallBack: no WebView for " + script);
                    return;
                }
                webView.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * JSON 文本原样作为 JS 字面量，其它文本加引号
     */
    private static String toJsArgument(String result) {
        if (result == null) {
            return "null";
        }
        String t = result.trim();
        try {
            if (t.startsWith("{")) {
                return new JSONObject(t).toString();
            } else if (t.startsWith("[")) {
                return new JSONArray(t).toString();
            }
        } catch (Exception e) {
            // 不是 JSON，按字符串处理
        }
        return JSONObject.quote(result);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
