/*
 * A full-screen camera screen that shows a live preview under a mask framing a centred rectangle,
 * takes a JPEG when the shutter button is pressed, and returns the resulting image file to a web
 * page as JSON. onCreate reads the frame ratios from the intent and sizes the views. onStart opens
 * the camera on a background thread, and cameraHasOpened then starts the preview and places the
 * mask rectangle; onStop releases the camera. After a shot, callbackh5 builds the JSON on an
 * executor thread and posts it to resultHandler. On the main thread, resultHandler delivers it
 * through either the UMEventArgs callback or the bridge CallBackFunction, depending on the
 * "issummer" extra, and closes the screen.
 */
package com.camera.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.camera.camera.CameraInterface;
import com.camera.camera.preview.CameraSurfaceView;
import com.camera.ui.MaskView;
import com.camera.util.DisplayUtil;
import com.camera.util.FileUtil;
import com.camera.util.ImageUtil;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.strongflc.appclient.R;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.runtime.RTHelper;
import com.galnovex.uap.um.runtime.SummerService;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.DrawableUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;

import org.json.JSONArray;
import org.json.JSONObject;

import top.zibin.luban.Luban;

public class CameraActivity extends BaseActivityMob_lib implements CameraInterface.CamOpenOverCallback {

    private static final String TAG = "YanZi";
    private CameraSurfaceView surfaceView = null;
    private ImageButton shutterBtn;
    private MaskView maskView = null;
    /**
     * Stays -1 until initViewParams sets it in onCreate, which always runs before onStart can open
     * the camera and reach cameraHasOpened.
     */
    private float previewRate = -1f;
    private ImageView iv_top_back;
    /**
     * Fallback frame size in dip, used when either intent ratio is missing or not positive.
     */
    private int DST_CENTER_RECT_WIDTH = 300;
    private int DST_CENTER_RECT_HEIGHT = 480;
    /**
     * Frame size in dip; it is converted back to pixels with dip2px wherever a rectangle is built.
     */
    private int dst_center_rect_width;
    private int dst_center_rect_height;
    /**
     * Height-to-width ratio of the frame, applied to the computed width.
     */
    private double lengthRatio;
    /**
     * Frame width as a fraction of the screen width in pixels.
     */
    private double widthRatio;
    private String isSummer;


    /**
     * Frame size in picture pixels, computed on the first shutter press and reused after that.
     */
    private Point rectPictureSize = null;
    private int screenWidth;
    /**
     * Pool created in initData with five threads; it runs the image encoding off the main thread.
     */
    private ExecutorService mSingleThreadExecutor = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        this.initData();
        this.initVeiw();
        this.initListener();
    }

    @Override
    public void initVeiw() {
        initUI();
        initViewParams();
    }

    @Override
    public void initListener() {
        shutterBtn.setOnClickListener(new BtnListeners());

    }


    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            widthRatio = intent.getDoubleExtra("widthRatio", 0);
            lengthRatio = intent.getDoubleExtra("lengthRatio", 0);
            isSummer = intent.getStringExtra("issummer");
        }

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        // getDoubleExtra defaults to 0, so a missing extra fails this test and selects the 300 by
        // 480 fallback.
        if (widthRatio > 0 && lengthRatio > 0) {
            dst_center_rect_width = DisplayUtil.px2dip(this, (int) (screenWidth * widthRatio));
            // For example, a width of 288 and a lengthRatio of 1.5 give a height of 432; the cast
            // truncates any fraction.
            dst_center_rect_height = (int) (dst_center_rect_width * lengthRatio);
        } else {
            dst_center_rect_width = DST_CENTER_RECT_WIDTH;
            dst_center_rect_height = DST_CENTER_RECT_HEIGHT;
        }
        mSingleThreadExecutor = Executors.newFixedThreadPool(5);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opening runs off the main thread after a 50 ms pause. Passing this as the callback makes
        // CameraInterface report back through cameraHasOpened. An interrupted sleep is only
        // printed, and the camera is opened anyway.
        Thread openThread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                CameraInterface.getInstance().doOpenCamera(CameraActivity.this);
            }
        };
        openThread.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The camera is released on every stop; onStart opens it again.
        CameraInterface.getInstance().doStopCamera();
    }


    private void initUI() {
        iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
        surfaceView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
        shutterBtn = (ImageButton) findViewById(R.id.btn_shutter);
        maskView = (MaskView) findViewById(R.id.view_mask);
        iv_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    private void initViewParams() {
        // The surface is sized to the full screen so that the preview rate from getScreenRate
        // matches its shape.
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        Point p = DisplayUtil.getScreenMetrics(this);
        params.width = p.x;
        params.height = p.y;
        Log.i(TAG, "screen: w = " + p.x + " y = " + p.y);
        previewRate = DisplayUtil.getScreenRate(this); //默认全屏的比例预览
        surfaceView.setLayoutParams(params);

        //手动设置拍照ImageButton的大小为60dip×60dip
        ViewGroup.LayoutParams p2 = shutterBtn.getLayoutParams();
        p2.width = DisplayUtil.dip2px(this, 60);
        p2.height = DisplayUtil.dip2px(this, 60);
        shutterBtn.setLayoutParams(p2);

    }

    /**
     * Reached only through doOpenCamera(this) in onStart, so it runs again after every stop and
     * start.
     */
    @Override
    public void cameraHasOpened() {
        //开始预览，并设置遮罩中间的取景框
        CameraInterface.getInstance().doStartPreview(surfaceView, previewRate);
        if (maskView != null) {
            // The stored frame size is in dip and is converted to pixels here before the rectangle
            // is centred on the screen.
            Rect screenCenterRect = createCenterScreenRect(DisplayUtil.dip2px(this, dst_center_rect_width), DisplayUtil.dip2px(this, dst_center_rect_height));
            maskView.setCenterRect(screenCenterRect);
        }
    }

    /**
     * 拍照按钮的点击处理
     */
    private class BtnListeners implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_shutter:
                    if (null == rectPictureSize) {
                        rectPictureSize = createCenterPictureRect(DisplayUtil.dip2px(CameraActivity.this, dst_center_rect_width), DisplayUtil.dip2px(CameraActivity.this, dst_center_rect_height));
                    }
                    CameraInterface.getInstance().doTakePicture(mRectJpegPictureCallback);
                    break;
                default:
                    break;
            }
        }

    }

    private Point createCenterPictureRect(int w, int h) {
        int wScreen = DisplayUtil.getScreenMetrics(this).x;
        int hScreen = DisplayUtil.getScreenMetrics(this).y;
        // The picture size's x and y are swapped, which matches the 90 degree rotation applied in
        // onPictureTaken. For example, on a 1080 by 1920 screen with a 4000 by 3000 picture, an
        // 864 by 1296 frame maps to 2400 by 2700.
        int wSavePicture = CameraInterface.getInstance().doGetPrictureSize().y;
        int hSavePicture = CameraInterface.getInstance().doGetPrictureSize().x;
        float wRate = (float) (wSavePicture) / (float) (wScreen);
        float hRate = (float) (hSavePicture) / (float) (hScreen);
        int wRectPicture = (int) ((float) w * wRate);
        int hRectPicture = (int) ((float) h * hRate);

        return new Point(wRectPicture, hRectPicture);
    }

    private Rect createCenterScreenRect(int w, int h) {
        // The rectangle is centred horizontally and lifted 60 dip above the vertical centre. For
        // example, at a density of 3 on a 1080 by 1920 screen, an 864 by 1296 frame gives (108,
        // 132, 972, 1428).
        int x1 = DisplayUtil.getScreenMetrics(this).x / 2 - w / 2;
        int y1 = DisplayUtil.getScreenMetrics(this).y / 2 - h / 2 - DisplayUtil.dip2px(this, 60);
        int x2 = x1 + w;
        int y2 = y1 + h;
        return new Rect(x1, y1, x2, y2);
    }

    /**
     * Decodes the JPEG, stops the preview, saves a copy turned by 90 degrees, and restarts the
     * preview. It then hands the cached output file to callbackh5 only if that file exists.
     */
    Camera.PictureCallback mRectJpegPictureCallback = new Camera.PictureCallback()//创建一个回调
    {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            //拍下图片时回执的方法
            Log.i(TAG, "myJpegCallback:onPictureTaken...");
            Bitmap b = null;
            if (null != data) {
                b = BitmapFactory.decodeByteArray(data, 0, data.length);                

                CameraInterface.getInstance().stop();       //停止预览
            }

            if (null != b) {
                //保存图片
                Bitmap rotaBitmap = ImageUtil.getRotateBitmap(b, 90.0f);
                FileUtil.saveBitmap(CameraActivity.this, rotaBitmap);

                // Both bitmaps are recycled once saving is done, so neither is used after this
                // callback.
                if (!rotaBitmap.isRecycled()) {
                    rotaBitmap.recycle();
                }
            }

            CameraInterface.getInstance().start();      //再次进入预览
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }

            // The file name is built from the value stored under "current_time_take_photo";
            // callbackh5 rereads that value to report the same path.
            String str = readLocationValue("current_time_take_photo");
            File outImageFile = new File(getExternalCacheDir() + "/" + str + "_output_image.jpg");
            if (outImageFile.exists()) {
                callbackh5(outImageFile);
            }

        }
    };

    /**
     * Both branches show the dialog and build the same photostring array on the executor. The
     * "true" branch sends the raw file through the shared UMEventArgs with code 1100. The other
     * branch sends a compressed copy as a new JSONObject with code 1200.
     */
    public void callbackh5(final File file) {
        if ("true".equals(isSummer)) {
            // The shared args are read here, before the task is submitted, so the task uses the
            // object present at the time of the call.
            final UMEventArgs args = BaseApp_lib.umeventargs;
            // The dialog is closed only in resultHandler, which is reached only when the task
            // posts its message.
            initDialog(true);
            mSingleThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (args == null) {
                            LogUtils.e("args is null");
                            Toast.makeText(CameraActivity.this, "args is null", Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (file == null) {
                            LogUtils.e("file is null");
                            Toast.makeText(CameraActivity.this, "file is null", Toast.LENGTH_LONG).show();
                            return;
                        }

                        String str = readLocationValue("current_time_take_photo");
                        JSONObject json1 = new JSONObject();
                        JSONArray array = new JSONArray();

                        String bitmapToBase64 = DrawableUtils.fileToBase64(file);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("bitmapToBase64", bitmapToBase64);
                        jsonObject.put("imageType", "jpg");
                        jsonObject.put("imagePath", getExternalCacheDir() + "/" + str + "_output_image.jpg");
                        array.put(jsonObject);

                        json1.put("photostring", array);
                        json1.put(SummerService.STATUS, SummerService.SUCCESS);
                        // The result is written into the shared UMEventArgs object, and that same
                        // object is what is posted and passed to RTHelper.execCallBack.
                        args.put("result", json1);

                        Message message = Message.obtain();
                        message.obj = args;
                        // Message codes 1100 and 1200 select the matching case in resultHandler.
                        message.what = 1100;
                        resultHandler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.e(e);
                        e.printStackTrace();
                    }
                }
            });

        } else {
            final CallBackFunction function = BaseApp_lib.function;
            initDialog(true);
            mSingleThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (function == null) {
                            LogUtils.e("args is null");
                            Toast.makeText(CameraActivity.this, "function is null", Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (file == null) {
                            LogUtils.e("file is null");
                            Toast.makeText(CameraActivity.this, "file is null", Toast.LENGTH_LONG).show();
                            return;
                        }

                        String str = readLocationValue("current_time_take_photo");
                        JSONObject json1 = new JSONObject();
                        JSONArray array = new JSONArray();

                        // Luban skips compression for files under 600 KB. Only the Base64 text
                        // comes from the compressed copy; imagePath still names the original file.
                        File file1 = Luban.with(CameraActivity.this).ignoreBy(600).get(file.getAbsolutePath());
                        String bitmapToBase64 = DrawableUtils.fileToBase64(file1);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("bitmapToBase64", bitmapToBase64);
                        jsonObject.put("imageType", "jpg");
                        jsonObject.put("imagePath", getExternalCacheDir() + "/" + str + "_output_image.jpg");
                        array.put(jsonObject);

                        json1.put("photostring", array);
                        json1.put(SummerService.STATUS, SummerService.SUCCESS);

                        // A plain JSONObject is posted here, and resultHandler sends its
                        // toString() text to the bridge.
                        JSONObject args = new JSONObject();
                        args.put("result", json1);

                        Message message = Message.obtain();
                        message.obj = args;
                        message.what = 1200;
                        resultHandler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.e(e);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1100:
                    dimissDialog();
                    RTHelper.execCallBack((UMEventArgs) msg.obj);
                    finish();
                    break;
                case 1200:
                    dimissDialog();
                    // BaseApp_lib.function is read again at delivery time, not taken from the
                    // value checked in the background task.
                    BaseApp_lib.function.onCallBack(msg.obj.toString());
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
