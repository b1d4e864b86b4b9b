package com.camera.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.camera.camera.preview.CameraSurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * 相机操作的单例：打开后置相机、预览、拍照、停止。
 * 打开可以在子线程进行，打开成功后在主线程回调 CamOpenOverCallback.cameraHasOpened()；
 * 没有相机或打不开时只提示，不回调，之后的预览、拍照调用都不做任何事。
 */
public class CameraInterface {
    private static final String TAG = "CameraInterface";
    private static final float RATE_TOLERANCE = 0.05f;
    private static CameraInterface mCameraInterface;

    private Camera mCamera;
    private boolean isPreviewing = false;
    private CameraSurfaceView mSurfaceView;
    private float mPreviewRate = -1f;

    public interface CamOpenOverCallback {
        void cameraHasOpened();
    }

    private CameraInterface() {
    }

    public static synchronized CameraInterface getInstance() {
        if (mCameraInterface == null) {
            mCameraInterface = new CameraInterface();
        }
        return mCameraInterface;
    }

    /**
     * 打开相机；activity 实现了 CamOpenOverCallback 时，成功后在主线程回调它
     */
    public void doOpenCamera(final Activity activity) {
        boolean opened;
        synchronized (this) {
            if (mCamera == null) {
                try {
                    mCamera = Camera.open();
                } catch (RuntimeException e) {
                    Log.e(TAG, "Camera.open failed", e);
                    mCamera = null;
                }
            }
            opened = mCamera != null;
        }
        if (!opened) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        if (activity instanceof CamOpenOverCallback) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((CamOpenOverCallback) activity).cameraHasOpened();
                }
            });
        }
    }

    /**
     * 在 surfaceView 上开始预览；预览界面还没创建好时，等它创建后再开始
     *
     * @param previewRate 预览区域的高宽比，用来选相近比例的预览和照片尺寸
     */
    public synchronized void doStartPreview(CameraSurfaceView surfaceView, float previewRate) {
        mSurfaceView = surfaceView;
        mPreviewRate = previewRate;
        if (surfaceView != null && surfaceView.isSurfaceReady()) {
            startPreview(surfaceView.getHolder());
        }
    }

    /**
     * CameraSurfaceView 的界面创建好了
     */
    public synchronized void onSurfaceCreated(CameraSurfaceView surfaceView) {
        if (surfaceView == mSurfaceView && mCamera != null && !isPreviewing) {
            startPreview(surfaceView.getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        if (isPreviewing) {
            mCamera.stopPreview();
            isPreviewing = false;
        }
        try {
            Camera.Parameters params = mCamera.getParameters();
            params.setPictureFormat(ImageFormat.JPEG);
            Camera.Size picture = pickSize(params.getSupportedPictureSizes(), mPreviewRate);
            if (picture != null) {
                params.setPictureSize(picture.width, picture.height);
            }
            Camera.Size preview = pickSize(params.getSupportedPreviewSizes(), mPreviewRate);
            if (preview != null) {
                params.setPreviewSize(preview.width, preview.height);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(params);
        } catch (RuntimeException e) {
            Log.e(TAG, "set camera parameters failed", e);
        }
        try {
            mCamera.setDisplayOrientation(90); // 竖屏预览
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            isPreviewing = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startPreview failed", e);
        }
    }

    /**
     * 选宽高比（横向宽/高）最接近 rate 的尺寸，比例相近的取最大的
     */
    private static Camera.Size pickSize(List<Camera.Size> sizes, float rate) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size s : sizes) {
            if (s.height == 0) continue;
            float diff = rate > 0 ? Math.abs((float) s.width / s.height - rate) : 0f;
            boolean better = best == null
                    || diff < bestDiff - RATE_TOLERANCE
                    || (Math.abs(diff - bestDiff) <= RATE_TOLERANCE && s.width * s.height > best.width * best.height);
            if (better) {
                best = s;
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        return best;
    }

    /**
     * 拍照，照片（JPEG）交给 jpegCallback；拍照后预览停止，需要调用 start() 重新预览
     */
    public synchronized void doTakePicture(Camera.PictureCallback jpegCallback) {
        if (mCamera == null) {
            Log.w(TAG, "doTakePicture: camera not opened");
            return;
        }
        try {
            mCamera.takePicture(null, null, jpegCallback);
            isPreviewing = false;
        } catch (RuntimeException e) {
            Log.e(TAG, "takePicture failed", e);
        }
    }

    /**
     * 当前照片尺寸（相机横向的宽、高），相机没打开时为 (0, 0)
     */
    public synchronized Point doGetPrictureSize() {
        if (mCamera != null) {
            try {
                Camera.Size s = mCamera.getParameters().getPictureSize();
                if (s != null) {
                    return new Point(s.width, s.height);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "getPictureSize failed", e);
            }
        }
        return new Point(0, 0);
    }

    /**
     * 重新开始预览
     */
    public synchronized void start() {
        if (mCamera != null && !isPreviewing) {
            try {
                mCamera.startPreview();
                isPreviewing = true;
            } catch (RuntimeException e) {
                Log.e(TAG, "startPreview failed", e);
            }
        }
    }

    /**
     * 停止预览（相机不释放）
     */
    public synchronized void stop() {
        if (mCamera != null && isPreviewing) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                Log.e(TAG, "stopPreview failed", e);
            }
            isPreviewing = false;
        }
    }

    /**
     * 停止预览并释放相机
     */
    public synchronized void doStopCamera() {
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
            } catch (RuntimeException e) {
                Log.e(TAG, "release camera failed", e);
            }
            mCamera = null;
        }
        isPreviewing = false;
        mPreviewRate = -1f;
    }
}
