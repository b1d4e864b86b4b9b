/*
 * Static helpers that decide whether fingerprint login can be offered, gated on Android 6.0 (API
 * 23) or newer and on the USE_FINGERPRINT runtime permission. checkFingerprintPermiss tests only
 * the permission. checkFingerprint also needs sensor hardware and an enrolled fingerprint, while
 * isSettingFinger tests permission plus enrollment alone. requestFingerprintPermiss shows no
 * system dialog; it only tells the web page through the callback that the permission is missing.
 * The methods share no state and need no call order.
 */
package cn.com.velrator.meap.gkhmob.finger;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.httptool.https.MobCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指纹识别相关，判断是否支持指纹
 */
public class FingerTools {
    
    /**
     * 判断是否已经获取了指纹权限
     */
    public static boolean checkFingerprintPermiss(Activity context) {
        // Short-circuit evaluation means that below API 23 this returns false without querying the
        // permission.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(context , Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * 申请权限
     * @param context
     */
    public static void requestFingerprintPermiss(BaseActivityMob_lib context ,MobCallBack mobCallBack) {
        //判断是否已经申请了权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A reply is sent only when the permission is missing, so on older devices or when it
            // is already granted the callback is never invoked.
            if (ActivityCompat.checkSelfPermission(context , Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                //返回接口，通知h5
                if (mobCallBack != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The page receives {"key":"requestpermiss"} as its cue to request
                        // permission.
                        jsonObject.put("key", "requestpermiss");
                        mobCallBack.success(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * 判断指纹识别是否可用
     */
    public static boolean checkFingerprint(Activity context) {
        //是否申请了指纹权限
        boolean permiss = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context , Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                //已获取指纹权限
                FingerprintManager manager = (FingerprintManager) context.getSystemService(context.FINGERPRINT_SERVICE);
                // All three must hold: a null service, no sensor or no enrolled finger each leave
                // permiss false.
                if (manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints()){
                    permiss = true;
                }
            }
        }
        return permiss;
    }
    
    /**
     * 获取是否录入指纹
     * @param context
     */
    public static boolean isSettingFinger(Activity context) {
        FingerprintManager fingerprintManager = (FingerprintManager)context.getSystemService(context.FINGERPRINT_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context , Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED){
                //没有申请授权
                return false;
            }
            // Unlike checkFingerprint, this does not test isHardwareDetected, only enrollment.
            return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
        }
        // Below API 23 the answer is always false.
        return  false ;
    }
    
}
