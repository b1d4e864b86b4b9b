// Stand-in for JsBridge (lzyzsd, not served by Maven Central): reply channel from a native handler back to the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
