package com.galnovex.sns.im.util.common;

/**
 * 文件名工具
 */
public class FileUtils {

    /**
     * 在扩展名前追加后缀：appendFileName("a.png", "_thrumb") = "a_thrumb.png"；没有扩展名时直接追加
     */
    public static String appendFileName(String fileName, String append) {
        if (fileName == null) {
            return append;
        }
        int dot = fileName.lastIndexOf('.');
        int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        if (dot <= slash) {
            return fileName + append;
        }
        return fileName.substring(0, dot) + append + fileName.substring(dot);
    }
}
