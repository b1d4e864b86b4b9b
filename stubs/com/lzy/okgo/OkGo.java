// Stand-in for OkGo 2.x (not served by Maven Central): a small HTTP client over okhttp3; callbacks run on the main thread.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 请求入口：OkGo.get(url) / OkGo.post(url)，再 .tag().params().headers().execute(callback)。
 */
public class OkGo {

    private static final long TIMEOUT_SECONDS = 60;

    private static OkHttpClient okHttpClient;
    private static Handler delivery;

    /** GET：参数拼到 url 的查询串里 */
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /** POST：参数以表单提交 */
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    /** 主线程 Handler，所有回调都经它投递 */
    public static synchronized Handler getDelivery() {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        return delivery;
    }
}
