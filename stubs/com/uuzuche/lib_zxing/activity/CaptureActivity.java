// Stand-in for lib_zxing's CaptureActivity (QR scanner; not served by Maven Central). There is no
// camera scanner: when started with an image path extra it decodes that picture with zxing core (as
// lib_zxing's album scan does); it returns RESULT_OK with "result_string" only when a text was decoded,
// otherwise RESULT_CANCELED.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class CaptureActivity extends Activity {

    public static final String RESULT_STRING = "result_string";
    public static final String EXTRA_IMAGE_PATH = "image_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String imagePath = in == null ? null : in.getStringExtra(EXTRA_IMAGE_PATH);
        String text = TextUtils.isEmpty(imagePath) ? null : decode(imagePath);
        if (text != null) {
            Intent data = new Intent();
            data.putExtra(RESULT_STRING, text);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Decodes a QR code from an image file with zxing core; null when there is none. */
    protected String decode(String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            return new QRCodeReader().decode(binary).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
