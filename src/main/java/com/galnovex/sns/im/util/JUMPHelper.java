package com.galnovex.sns.im.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMSettings;

/**
 * IM 帮助方法
 */
public class JUMPHelper {

    /**
     * 应用名称
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /**
     * 去掉域名和资源部分：zhangsan@app.etp/android → zhangsan
     */
    public static String getBareId(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return jid;
        }
        int end = jid.length();
        int at = jid.indexOf('@');
        int slash = jid.indexOf('/');
        if (at >= 0) {
            end = at;
        } else if (slash >= 0) {
            end = slash;
        }
        return jid.substring(0, end);
    }

    /**
     * 附件的下载地址；attachId 本身是完整地址时原样返回
     */
    public static String getFullFilePath(String attachId) {
        if (attachId == null) {
            return null;
        }
        if (attachId.startsWith("http://") || attachId.startsWith("https://")) {
            return attachId;
        }
        return YYIMSettings.getInstance().getDownloadFileServer() + "/" + attachId;
    }
}
