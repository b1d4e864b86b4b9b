package com.ocr.idcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.camera.camera.CameraInterface;
import com.camera.camera.preview.CameraSurfaceView;
import com.camera.ui.MaskView;
import com.camera.util.DisplayUtil;
import com.camera.util.ImageUtil;
import com.yunmai.android.engine.OcrEngine;
import com.yunmai.android.vo.IDCard;
import com.yunmai.cc.idcard.vo.IdCardInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍摄身份证并识别：相机预览加身份证取景框，拍照后交给 OCR 引擎识别。
 * 识别成功时以 RESULT_OK 返回，extra "idcardinfo" 为 IdCardInfo（识别文本，GBK），
 * "imgPath" 为照片路径；识别失败时提示并继续拍摄；取消时不带数据返回。
 */
public class IDCardCameraActivity extends Activity implements CameraInterface.CamOpenOverCallback {
    private static final String TAG = "IDCardCameraActivity";
    private static final float IDCARD_RATE = 85.6f / 54f; // 身份证宽高比

    private CameraSurfaceView surfaceView;
    private MaskView maskView;
    private Button shutterBtn;
    private boolean recognizing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        surfaceView = new CameraSurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView = new MaskView(this);
        root.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.CENTER);
        Button cancelBtn = new Button(this);
        cancelBtn.setText("取消");
        shutterBtn = new Button(this);
        shutterBtn.setText("拍照");
        buttons.addView(cancelBtn);
        buttons.addView(shutterBtn);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        lp.bottomMargin = DisplayUtil.dip2px(this, 24);
        root.addView(buttons, lp);
        setContentView(root);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shutterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!recognizing) {
                    CameraInterface.getInstance().doTakePicture(pictureCallback);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        new Thread() {
            @Override
            public void run() {
                CameraInterface.getInstance().doOpenCamera(IDCardCameraActivity.this);
            }
        }.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CameraInterface.getInstance().doStopCamera();
    }

    @Override
    public void cameraHasOpened() {
        CameraInterface.getInstance().doStartPreview(surfaceView, DisplayUtil.getScreenRate(this));
        // 取景框：屏幕宽度的 90%，按身份证比例，居中
        Point screen = DisplayUtil.getScreenMetrics(this);
        int w = (int) (screen.x * 0.9f);
        int h = (int) (w / IDCARD_RATE);
        int left = (screen.x - w) / 2;
        int top = (screen.y - h) / 2;
        maskView.setCenterRect(new Rect(left, top, left + w, top + h));
    }

    private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            final String path = data == null ? null : savePicture(data);
            if (path == null) {
                Toast.makeText(IDCardCameraActivity.this, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
                CameraInterface.getInstance().start();
                return;
            }
            recognize(path);
        }
    };

    /**
     * 照片转为竖向后保存，返回路径，失败时为 null
     */
    private String savePicture(byte[] data) {
        Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (b == null) {
            return null;
        }
        Bitmap rotated = ImageUtil.getRotateBitmap(b, 90.0f);
        File file = new File(photoDir(), "idcard_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "save picture failed", e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (rotated != b) rotated.recycle();
            b.recycle();
        }
    }

    private File photoDir() {
        File dir = getExternalCacheDir();
        return dir != null ? dir : getCacheDir();
    }

    /**
     * 在子线程识别，成功则返回结果，失败则提示并重新预览
     */
    private void recognize(final String path) {
        recognizing = true;
        new Thread() {
            @Override
            public void run() {
                File dir = photoDir();
                final IDCard card = new OcrEngine().recognize(getApplicationContext(), path,
                        new File(dir, "idcard_cut_img.jpg").getAbsolutePath(),
                        new File(dir, "idcard_head_img.jpg").getAbsolutePath());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recognizing = false;
                        if (isFinishing()) {
                            return;
                        }
                        if (card != null && card.getRecogStatus() == 1) {
                            deliver(card, path);
                        } else {
                            Toast.makeText(IDCardCameraActivity.this, "识别失败，请将身份证放入框内重新拍摄", Toast.LENGTH_SHORT).show();
                            CameraInterface.getInstance().start();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 返回识别结果
     */
    protected void deliver(IDCard card, String imgPath) {
        IdCardInfo info = new IdCardInfo();
        info.setCharInfo(card.getCharInfo());
        Intent intent = new Intent();
        intent.putExtra("idcardinfo", info);
        intent.putExtra("imgPath", imgPath);
        setResult(RESULT_OK, intent);
        finish();
    }
}
