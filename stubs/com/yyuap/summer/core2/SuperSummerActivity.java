// Stand-in for the "Summer" hybrid SDK's SuperSummerActivity (proprietary): a Summer runtime page (UMActivity)
// that shows a WebView loading params' "url" (subclasses fill the protected params before super.onCreate);
// the page calls native services through UMActivity's window.summerBridge.callService("SummerService.gotoNative", …).
package com.yyuap.summer.core2;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnovex.uap.um.core.UMActivity;

import org.json.JSONObject;

public class SuperSummerActivity extends UMActivity {

    protected JSONObject params;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        addSummerBridge(webView);
        setContentView(webView);
        String url = params == null ? null : params.optString("url", null);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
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
