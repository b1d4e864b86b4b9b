package com.galnovex.sns.im.util.common;

import android.content.Context;

import java.io.File;

/**
 * IM 文件存储位置
 */
public class YMStorageUtil {

    /**
     * 某类消息附件的缓存目录：{外部缓存目录或内部缓存目录}/yyim/{type}
     */
    public static File getCachePath(Context context, int type) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(new File(base, "yyim"), String.valueOf(type));
    }

    /**
     * 确保目录存在，能用时返回 true
     */
    public static boolean checkDirPath(File dir) {
        if (dir == null) {
            return false;
        }
        return dir.isDirectory() || dir.mkdirs();
    }
}
