package cn.com.velrator.meap.gkhmob.jsbridge.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.jsbridge.MyWebViewClient;
import cn.com.velrator.meap.gkhmob.jsbridge.core.SummerServiceExe;
import cn.com.velrator.meap.gkhmob.web.WebViewActivity_gkh;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

/**
 * 带 JS 桥的 H5 容器：加载 extra "INTENT_URL_COMMON" 的网址，
 * H5 通过 "gotoNative" 调用原生能力（SummerServiceExe.gotoNative 分发到 JSBridgeActivity 的方法）。
 * 跳转方传的 "JSONRESULT"（H5 间传递的数据）保存在 jsonResult 中。
 */
public class JSBridgeWebViewActivity extends JSBridgeActivity {

    public static final String INTENT_URL_COMMON = "INTENT_URL_COMMON";

    protected BridgeWebView webView;
    protected TextView titleView;
    protected String jsonResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new BridgeWebView(this);
        titleView = new TextView(this);
        setContentView(WebViewActivity_gkh.buildPage(this, titleView, webView));
        initWebView();
        jsonResult = getIntent().getStringExtra("JSONRESULT");
        String url = getStartUrl();
        if (TextUtils.isEmpty(url)) {
            showToast("页面地址为空");
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    /** 要加载的页面地址 */
    protected String getStartUrl() {
        return getIntent().getStringExtra(INTENT_URL_COMMON);
    }

    protected void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        webView.setWebViewClient(new MyWebViewClient(webView));
        webView.registerHandler("gotoNative", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                gotoNative(data, function);
            }
        });
    }

    /** H5 调原生；子类可以先处理自己的 transtype */
    protected void gotoNative(String data, CallBackFunction function) {
        SummerServiceExe.gotoNative(this, data, function);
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
        }
        super.onDestroy();
    }
}
