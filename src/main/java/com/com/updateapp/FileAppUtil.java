package com.com.updateapp;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 更新包文件：在外部存储的下载目录下建立 "&lt;应用名&gt;.apk"，供 UpdateService 下载和安装
 */
public class FileAppUtil {
    private static final String TAG = "FileAppUtil";

    public static File updateDir = null;
    public static File updateFile = null;
    /** 最近一次 createFile 是否成功 */
    public static boolean isCreateFileSucess;

    /**
     * 建立下载目录和 apk 文件，结果记在 isCreateFileSucess
     */
    public static void createFile(String app_name) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            isCreateFileSucess = false;
            return;
        }
        isCreateFileSucess = true;
        updateDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        updateFile = new File(updateDir, app_name + ".apk");
        if (!updateDir.exists() && !updateDir.mkdirs()) {
            isCreateFileSucess = false;
            return;
        }
        if (!updateFile.exists()) {
            try {
                isCreateFileSucess = updateFile.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "createFile failed", e);
                isCreateFileSucess = false;
            }
        }
    }
}
