// Stand-in for the Tencent TBS/X5 browser-core SDK (browser engine): the stand-in uses the system
// WebView, so no core is ever downloaded.
package com.tencent.smtt.sdk;

import android.content.Context;

public class TbsDownloader {

    public static boolean DOWNLOAD_OVERSEA_TBS = false;

    public static boolean needDownload(Context context, boolean oversea) {
        return false;
    }

    public static void startDownload(Context context) {
        // nothing to download: report an immediate finish with code 0 to a listener, if any
        TbsListener l = QbSdk.getTbsListener();
        if (l != null) {
            l.onDownloadFinish(0);
            l.onInstallFinish(0);
        }
    }
}
