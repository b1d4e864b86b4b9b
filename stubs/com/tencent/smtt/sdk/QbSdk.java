// Stand-in for the Tencent TBS/X5 browser-core SDK (browser engine): reports the core as ready at once;
// onViewInitFinished(false) means the system WebView is used instead of X5.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    private static TbsListener tbsListener;

    public static void preInit(Context context, PreInitCallback callback) {
        report(callback);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        report(callback);
    }

    public static void setDownloadWithoutWifi(boolean b) {
    }

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    static TbsListener getTbsListener() {
        return tbsListener;
    }

    private static void report(final PreInitCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
