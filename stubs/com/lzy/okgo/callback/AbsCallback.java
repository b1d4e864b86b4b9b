// Stand-in for OkGo 2.x (not served by Maven Central): base callback; every on* method runs on the main thread.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** 请求发出之前（主线程） */
    public void onBefore(BaseRequest request) {
    }

    /** 成功（主线程） */
    public abstract void onSuccess(T t, Call call, Response response);

    /** 失败（主线程）：网络错误、非 2xx 响应码或结果转换失败；call/response 可能为 null */
    public void onError(Call call, Response response, Exception e) {
        Log.w("OkGo", "request failed: " + (call != null ? call.request().url() : "") , e);
    }

    /** 下载进度（主线程）；totalSize 未知时为 -1，progress 为 0~1 */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    /** 在后台线程把响应转换成结果 */
    public abstract T convertResponse(Response response) throws Exception;
}
