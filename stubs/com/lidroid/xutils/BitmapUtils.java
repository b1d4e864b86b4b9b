// Stand-in for xUtils 2 BitmapUtils (not served by Maven Central): loads an image from a URL or a local path on a background thread and shows it.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final int MAX_SIDE = 1280;
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 每个 ImageView 最后一次要显示的地址，防止列表复用时旧图覆盖新图（只在主线程读写） */
    private final Map<ImageView, String> pending = new WeakHashMap<>();

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * @param uri http(s) 地址、file:// 地址、assets/ 开头的资源路径或本地文件路径
     */
    public void display(final ImageView imageView, final String uri) {
        if (imageView == null || TextUtils.isEmpty(uri)) return;
        pending.put(imageView, uri);
        Bitmap cached = CACHE.get(uri);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap == null) return;
                CACHE.put(uri, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri.equals(pending.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String uri) {
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setInstanceFollowRedirects(true);
                if (conn.getResponseCode() / 100 != 2) return null;
                in = conn.getInputStream();
            } else if (uri.startsWith("assets/")) {
                in = context.getAssets().open(uri.substring("assets/".length()));
            } else {
                in = new FileInputStream(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
            }
            return decode(readAll(in));
        } catch (IOException | RuntimeException e) {
            Log.w("BitmapUtils", "load failed: " + uri, e);
            return null;
        } finally {
            if (in != null) try { in.close(); } catch (IOException ignored) { }
            if (conn != null) conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** 大图按 2 的幂缩小到最长边不超过 MAX_SIDE */
    private static Bitmap decode(byte[] data) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }
}
