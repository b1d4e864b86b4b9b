// Stand-in for lib_zxing's CaptureActivity (QR scanner; not served by Maven Central). There is no
// camera scanner: when started with an image path extra it tries decode(path); it returns RESULT_OK
// with "result_string" only when a decoded text is available, otherwise RESULT_CANCELED.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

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

    /** Decodes a QR code from an image file; the stand-in has no decoder and returns null. */
    protected String decode(String imagePath) {
        return null;
    }
}
