package cn.com.velrator.meap.gkhmob.finger;

import android.app.Activity;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.util.Log;

/**
 * 指纹识别工具：开始监听（认证）与停止监听（取消认证）
 */
public class FingerUtil {
    private static final String TAG = "FingerUtil";
    private FingerprintManagerCompat mFingerprintManager;
    private CancellationSignal mCancellationSignal;

    public FingerUtil(Activity activity) {
        mFingerprintManager = FingerprintManagerCompat.from(activity);
    }

    /**
     * 开始指纹监听，结果通过 callback 回调。已有监听时先取消，避免重复认证。
     */
    public void startFingerListen(FingerprintManagerCompat.AuthenticationCallback callback) {
        if (callback == null) {
            return;
        }
        stopsFingerListen();
        mCancellationSignal = new CancellationSignal();
        try {
            mFingerprintManager.authenticate(null, 0, mCancellationSignal, callback, null);
        } catch (SecurityException e) {
            //没有指纹权限
            Log.e(TAG, "no fingerprint permission", e);
        }
    }

    /**
     * 停止指纹监听
     */
    public void stopsFingerListen() {
        if (mCancellationSignal != null) {
            if (!mCancellationSignal.isCanceled()) {
                mCancellationSignal.cancel();
            }
            mCancellationSignal = null;
        }
    }
}
