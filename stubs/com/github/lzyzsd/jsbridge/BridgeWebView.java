// Stand-in for JsBridge (lzyzsd, not served by Maven Central): WebView whose page can call named native handlers and get a reply.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面端：window.WebViewJavascriptBridge.callHandler(name, data, function(resp){})，
 * 或 WebViewJavascriptBridge.send(data, cb)（交给默认 handler）。
 * 桥脚本在 BridgeWebViewClient.onPageFinished 时注入；原生端收到后在主线程分发给 registerHandler
 * 注册的 handler，handler 的回复经 evaluateJavascript 回到页面的回调函数。
 * 测试或原生代码也可以直接调用 callHandlerFromJs 模拟页面调用。
 */
public class BridgeWebView extends WebView {

    static final String JS_INTERFACE_NAME = "_nativeBridge";

    private static final String BRIDGE_SCRIPT =
            "(function(){if(window.WebViewJavascriptBridge&&window.WebViewJavascriptBridge._ready)return;"
            + "var cbs={},seq=0;"
            + "function call(name,data,cb){var id='';if(typeof cb==='function'){id='cb_'+(++seq);cbs[id]=cb;}"
            + "if(typeof data!=='string'){data=data==null?'':JSON.stringify(data);}"
            + "window." + JS_INTERFACE_NAME + ".send(name||'',data,id);}"
            + "window.WebViewJavascriptBridge={_ready:true,"
            + "callHandler:function(name,data,cb){call(name,data,cb);},"
            + "send:function(data,cb){call('',data,cb);},"
            + "_reply:function(id,data){var cb=cbs[id];if(cb){delete cbs[id];cb(data);}}};"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');"
            + "ev.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(ev);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), JS_INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName == null) return;
        if (handler == null) {
            handlers.remove(handlerName);
        } else {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * 按名字分发一次页面调用：名字没有注册（或为空）时交给默认 handler。在调用线程上同步执行。
     *
     * @return 是否有 handler 处理了这次调用
     */
    public boolean callHandlerFromJs(String handlerName, String data, CallBackFunction callBack) {
        BridgeHandler handler = handlerName == null || handlerName.length() == 0 ? null : handlers.get(handlerName);
        if (handler == null) handler = defaultHandler;
        if (handler == null) return false;
        handler.handler(data, callBack);
        return true;
    }

    /** 注入页面端桥脚本（重复注入无副作用） */
    public void injectBridgeScript() {
        evaluateJavascript(BRIDGE_SCRIPT, null);
    }

    private void replyToPage(final String callbackId, final String data) {
        if (callbackId == null || callbackId.length() == 0) return;
        final String script = "window.WebViewJavascriptBridge&&window.WebViewJavascriptBridge._reply("
                + JSONObject.quote(callbackId) + "," + JSONObject.quote(data == null ? "" : data) + ");";
        Runnable r = new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run(); else mainHandler.post(r);
    }

    /** 页面通过 window._nativeBridge.send(name, data, callbackId) 调到这里（WebView 的 JS 线程） */
    public class JsInterface {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callHandlerFromJs(handlerName, data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String reply) {
                            replyToPage(callbackId, reply);
                        }
                    });
                }
            });
        }
    }
}
