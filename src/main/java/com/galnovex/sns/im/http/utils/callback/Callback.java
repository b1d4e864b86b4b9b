package com.galnovex.sns.im.http.utils.callback;

import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.Response;

/**
 * 请求回调基类：parseNetworkResponse 把响应转成结果，再回调 onSuccess
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Request request, Throwable e);

    public abstract void onSuccess(T response);

    /** 下载进度（已写字节数，总字节数；总数未知时为 -1） */
    public void onProgress(int bytesWritten, int totalSize) {
    }
}
