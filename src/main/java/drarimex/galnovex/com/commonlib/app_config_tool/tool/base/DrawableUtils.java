package drarimex.galnovex.com.commonlib.app_config_tool.tool.base;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片工具：压缩、转 Base64
 */
public class DrawableUtils {

    /**
     * imageZoom 的目标大小（KB，按 JPEG 质量 100 估算）
     */
    private static final double MAX_SIZE_KB = 400.0;

    /**
     * 图片转 Base64（JPEG，质量 100，不换行）；bitmap 为 null 时返回 ""
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 文件内容转 Base64（不换行）；读取失败返回 ""
     */
    public static String fileToBase64(File file) {
        byte[] bytes = file == null ? null : SDCardHelper.loadFileFromSDCard(file.getPath());
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 把图片等比缩小到约 400KB 以内；已足够小或为 null 时原样返回
     */
    public static Bitmap imageZoom(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        double sizeKb = bos.toByteArray().length / 1024.0;
        if (sizeKb <= MAX_SIZE_KB) {
            return bitmap;
        }
        // 面积与大小近似成正比，边长按平方根缩放
        float scale = (float) Math.sqrt(MAX_SIZE_KB / sizeKb);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
