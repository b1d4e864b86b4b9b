// Stand-in for Luban (image compressor, not served by Maven Central): really compresses with
// BitmapFactory and Bitmap.compress. Files up to ignoreBy KB come back as they are; larger images are
// down-sampled (longest side at most MAX_SIDE), turned upright from EXIF and written as JPEG into
// cacheDir/luban_disk_cache, lowering the quality until the result fits ignoreBy or reaches MIN_QUALITY.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Luban {

    static final int MAX_SIDE = 1920;
    static final int START_QUALITY = 80;
    static final int MIN_QUALITY = 40;
    static final String CACHE_DIR = "luban_disk_cache";

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private int ignoreByKb = 100;

        Builder(Context context) {
            this.context = context;
        }

        /** Files up to this size in KB are returned unchanged. */
        public Builder ignoreBy(int kb) {
            ignoreByKb = kb;
            return this;
        }

        public File get(String path) throws IOException {
            if (path == null) throw new IOException("path is null");
            File src = new File(path);
            if (!src.isFile()) throw new IOException("file not found: " + path);
            if (src.length() <= (long) ignoreByKb * 1024) return src;
            return compress(src);
        }

        private File compress(File src) throws IOException {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src.getAbsolutePath(), o);
            if (o.outWidth <= 0 || o.outHeight <= 0) throw new IOException("not an image: " + src);
            int sample = 1;
            while (Math.max(o.outWidth, o.outHeight) / sample > MAX_SIDE) sample *= 2;
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
            Bitmap bmp = BitmapFactory.decodeFile(src.getAbsolutePath(), o);
            if (bmp == null) throw new IOException("cannot decode: " + src);
            bmp = rotate(bmp, degrees(src));

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = START_QUALITY;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            while (out.size() > (long) ignoreByKb * 1024 && quality > MIN_QUALITY) {
                quality -= 10;
                out.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            bmp.recycle();

            File dir = new File(context.getCacheDir(), CACHE_DIR);
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File dst = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            FileOutputStream fos = new FileOutputStream(dst);
            try {
                out.writeTo(fos);
            } finally {
                fos.close();
            }
            return dst;
        }

        private static int degrees(File src) {
            try {
                int orientation = new ExifInterface(src.getAbsolutePath())
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                    default: return 0;
                }
            } catch (IOException | RuntimeException e) {
                return 0;
            }
        }

        private static Bitmap rotate(Bitmap bmp, int degrees) {
            if (degrees == 0) return bmp;
            Matrix m = new Matrix();
            m.postRotate(degrees);
            Bitmap r = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            if (r != bmp) bmp.recycle();
            return r;
        }
    }
}
