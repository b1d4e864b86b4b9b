// Stand-in for JsBridge (lzyzsd, not served by Maven Central): handler for calls that name no registered handler; replies with an empty string.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
