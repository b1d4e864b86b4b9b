// Stand-in for the "Summer" hybrid SDK's SuperSummerActivity (proprietary): a Summer runtime page (UMActivity)
// that shows a WebView loading params' "url" (subclasses fill the protected params before super.onCreate);
// the page calls native services as summer.callService does: window.summerBridge.callService(
// "SummerService.gotoNative", '{"params":{...},"callback":"fn"}') runs the static method with a UMEventArgs.
package com.yyuap.summer.core2;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;

import org.json.JSONObject;

public class SuperSummerActivity extends UMActivity {

    /** Package of the services named without one ("SummerService.gotoNative"). */
    static final String RUNTIME_PACKAGE = "com.galnovex.uap.um.runtime.";

    protected JSONObject params;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void callService(final String service, final String args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SuperSummerActivity.this.callService(service, args);
                    }
                });
            }
        }, "summerBridge");
        setContentView(webView);
        String url = params == null ? null : params.optString("url", null);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** Runs service "Class.method" (a static method taking UMEventArgs) with args {"params":..,"callback":..}. */
    public boolean callService(String service, String args) {
        try {
            int dot = service.lastIndexOf('.');
            String className = service.substring(0, dot);
            Class<?> type = Class.forName(className.indexOf('.') < 0 ? RUNTIME_PACKAGE + className : className);
            type.getMethod(service.substring(dot + 1), UMEventArgs.class)
                    .invoke(null, new UMEventArgs(this, TextUtils.isEmpty(args) ? null : new JSONObject(args)));
            return true;
        } catch (Exception e) {
            Log.e("SuperSummerActivity", "callService " + service, e);
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
