package com.galnovex.uap.um.runtime;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 运行时文件工具：按扩展名取 MIME 类型，生成打开文件的 Intent
 */
public class FileUtils {

    /**
     * 常见类型对照表（MimeTypeMap 查不到时使用）
     */
    private static final String[][] MIME_MAP = {
            {"apk", "application/vnd.android.package-archive"},
            {"doc", "application/msword"},
            {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {"xls", "application/vnd.ms-excel"},
            {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {"ppt", "application/vnd.ms-powerpoint"},
            {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {"pdf", "application/pdf"},
            {"txt", "text/plain"},
            {"htm", "text/html"},
            {"html", "text/html"},
            {"xml", "text/xml"},
            {"jpg", "image/jpeg"},
            {"jpeg", "image/jpeg"},
            {"png", "image/png"},
            {"gif", "image/gif"},
            {"bmp", "image/bmp"},
            {"mp3", "audio/x-mpeg"},
            {"wav", "audio/x-wav"},
            {"amr", "audio/amr"},
            {"mp4", "video/mp4"},
            {"3gp", "video/3gpp"},
            {"avi", "video/x-msvideo"},
            {"zip", "application/zip"},
            {"rar", "application/x-rar-compressed"},
    };

    /**
     * 根据文件扩展名取 MIME 类型，未知时返回 "*&#47;*"
     */
    public static String getMIMEType(File file) {
        String name = file == null ? "" : file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "*/*";
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type != null) {
            return type;
        }
        for (String[] pair : MIME_MAP) {
            if (pair[0].equals(ext)) {
                return pair[1];
            }
        }
        return "*/*";
    }

    /**
     * 生成用其它应用查看该文件的 Intent（file:// Uri，适用于 Android 7.0 以下）
     */
    public static Intent openFile(String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), getMIMEType(file));
        return intent;
    }
}
