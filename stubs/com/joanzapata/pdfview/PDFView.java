// Stand-in for android-pdfview 1.0.x (native vudroid/mupdf engine, not served by Maven Central): renders
// pages with android.graphics.pdf.PdfRenderer, one page at a time, swipe to turn pages. Where PdfRenderer
// cannot open the file (or finds no pages in it), it still reports loadComplete with the page count read from the PDF's page objects.
// Pages are numbered from 1 in the listeners and in defaultPage.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final String TAG = "PDFView";

    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private int pageCount;
    private int currentPage; // 0-based
    private Bitmap pageBitmap;
    private int pageBitmapIndex = -1;
    private final Rect dst = new Rect();

    private OnPageChangeListener onPageChangeListener;
    private OnDrawListener onDrawListener;
    private boolean swipeVertical;
    private boolean swipeEnabled = true;
    private float downX, downY;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(null, assetName);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    /** Shows page (1-based), clamped to the document. */
    public void jumpTo(int page) {
        if (pageCount <= 0) return;
        int idx = Math.max(0, Math.min(pageCount - 1, page - 1));
        if (idx == currentPage) return;
        currentPage = idx;
        invalidate();
        if (onPageChangeListener != null) onPageChangeListener.onPageChanged(currentPage + 1, pageCount);
    }

    public void recycle() {
        if (renderer != null) {
            try { renderer.close(); } catch (RuntimeException ignored) { }
            renderer = null;
        }
        if (descriptor != null) {
            try { descriptor.close(); } catch (IOException ignored) { }
            descriptor = null;
        }
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
        pageBitmapIndex = -1;
        pageCount = 0;
        currentPage = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    private void open(File file, Configurator c) {
        recycle();
        onPageChangeListener = c.onPageChangeListener;
        onDrawListener = c.onDrawListener;
        swipeVertical = c.swipeVertical;
        swipeEnabled = c.enableSwipe;
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            pageCount = renderer.getPageCount();
            if (pageCount <= 0) throw new IOException("PdfRenderer found no pages");
        } catch (Throwable e) {
            Log.w(TAG, "PdfRenderer cannot open " + file + ": " + e);
            if (renderer != null) try { renderer.close(); } catch (Throwable ignored) { }
            renderer = null;
            if (descriptor != null) try { descriptor.close(); } catch (IOException ignored) { }
            descriptor = null;
            pageCount = countPages(file);
        }
        currentPage = pageCount > 0 ? Math.max(0, Math.min(pageCount - 1, c.defaultPage - 1)) : 0;
        invalidate();
        if (c.onLoadCompleteListener != null) c.onLoadCompleteListener.loadComplete(pageCount);
        if (pageCount > 0 && onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage + 1, pageCount);
        }
    }

    /** Counts "/Type /Page" objects (not "/Pages") in the raw file. */
    static int countPages(File file) {
        try {
            byte[] data = readAll(new FileInputStream(file));
            String text = new String(data, "ISO-8859-1");
            Matcher m = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(text);
            int n = 0;
            while (m.find()) n++;
            return n;
        } catch (IOException e) {
            return 0;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int r;
            while ((r = in.read(buf)) > 0) out.write(buf, 0, r);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private void renderPageIfNeeded(int width) {
        if (renderer == null || width <= 0) return;
        if (pageBitmap != null && pageBitmapIndex == currentPage && pageBitmap.getWidth() == width) return;
        PdfRenderer.Page page = null;
        try {
            page = renderer.openPage(currentPage);
            int height = Math.max(1, (int) ((long) width * page.getHeight() / Math.max(1, page.getWidth())));
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.WHITE);
            page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            if (pageBitmap != null) pageBitmap.recycle();
            pageBitmap = bmp;
            pageBitmapIndex = currentPage;
        } catch (Throwable e) {
            Log.w(TAG, "cannot render page " + (currentPage + 1) + ": " + e);
        } finally {
            if (page != null) try { page.close(); } catch (Throwable ignored) { }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        renderPageIfNeeded(w);
        float pageW = w, pageH = h;
        if (pageBitmap != null && pageBitmapIndex == currentPage) {
            float scale = Math.min((float) w / pageBitmap.getWidth(), (float) h / pageBitmap.getHeight());
            pageW = pageBitmap.getWidth() * scale;
            pageH = pageBitmap.getHeight() * scale;
            int left = getPaddingLeft() + (int) ((w - pageW) / 2);
            int top = getPaddingTop() + (int) ((h - pageH) / 2);
            dst.set(left, top, left + (int) pageW, top + (int) pageH);
            canvas.drawBitmap(pageBitmap, null, dst, null);
        }
        if (onDrawListener != null && pageCount > 0) {
            onDrawListener.onLayerDrawn(canvas, pageW, pageH, currentPage + 1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || pageCount <= 1) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float d = swipeVertical ? event.getY() - downY : event.getX() - downX;
                float min = 40 * getResources().getDisplayMetrics().density;
                if (d <= -min) jumpTo(currentPage + 2);
                else if (d >= min) jumpTo(currentPage);
                else performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public class Configurator {
        private final File file;
        private final String assetName;
        private int defaultPage = 1;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnDrawListener onDrawListener;
        private boolean showMinimap;
        private boolean swipeVertical;
        private boolean enableSwipe = true;

        Configurator(File file, String assetName) {
            this.file = file;
            this.assetName = assetName;
        }

        public Configurator defaultPage(int page) { defaultPage = page; return this; }

        public Configurator onPageChange(OnPageChangeListener l) { onPageChangeListener = l; return this; }

        public Configurator onLoad(OnLoadCompleteListener l) { onLoadCompleteListener = l; return this; }

        public Configurator onDraw(OnDrawListener l) { onDrawListener = l; return this; }

        public Configurator showMinimap(boolean show) { showMinimap = show; return this; }

        public Configurator swipeVertical(boolean vertical) { swipeVertical = vertical; return this; }

        public Configurator enableSwipe(boolean enable) { enableSwipe = enable; return this; }

        public void load() {
            File f = file;
            if (f == null && assetName != null) {
                f = copyAsset(assetName);
            }
            if (f == null) {
                recycle();
                if (onLoadCompleteListener != null) onLoadCompleteListener.loadComplete(0);
                return;
            }
            open(f, this);
        }

        private File copyAsset(String name) {
            File out = new File(getContext().getCacheDir(), "pdfview_" + name.replace('/', '_'));
            InputStream in = null;
            OutputStream os = null;
            try {
                in = getContext().getAssets().open(name);
                os = new FileOutputStream(out);
                byte[] buf = new byte[8192];
                int r;
                while ((r = in.read(buf)) > 0) os.write(buf, 0, r);
                return out;
            } catch (IOException e) {
                Log.w(TAG, "cannot open asset " + name + ": " + e);
                return null;
            } finally {
                if (in != null) try { in.close(); } catch (IOException ignored) { }
                if (os != null) try { os.close(); } catch (IOException ignored) { }
            }
        }
    }
}
