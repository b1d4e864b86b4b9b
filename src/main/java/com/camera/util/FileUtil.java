package com.camera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 保存拍到的照片
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * 把照片存为外部缓存目录下的 "&lt;时间戳&gt;_output_image.jpg"，并把时间戳记在
     * SharedPreferences "shared" 的 "current_time_take_photo"（以及
     * "current_time_str"）中，CameraActivity 按这个名字找到文件回传给 H5。
     *
     * @return 保存的文件，失败时为 null
     */
    public static File saveBitmap(Context context, Bitmap b) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        String str = String.valueOf(System.currentTimeMillis());
        File file = new File(dir, str + "_output_image.jpg");
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap failed", e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        SharedPreferences.Editor edit = context.getSharedPreferences("shared", Context.MODE_PRIVATE).edit();
        edit.putString("current_time_take_photo", str);
        edit.putString("current_time_str", str);
        edit.commit();
        Log.i(TAG, "saveBitmap: " + file.getAbsolutePath());
        return file;
    }
}
