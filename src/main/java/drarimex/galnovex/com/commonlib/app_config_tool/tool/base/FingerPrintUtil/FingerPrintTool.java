/*
 * Answers three yes/no questions before fingerprint use: whether the device has a fingerprint
 * sensor, whether the lock screen is secured, and whether any fingerprint is enrolled. Every
 * method looks up a fresh FingerprintManagerCompat or KeyguardManager from the Activity passed in,
 * so the class holds no state and calls may come in any order.
 */
package drarimex.galnovex.com.commonlib.app_config_tool.tool.base.FingerPrintUtil;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

public class FingerPrintTool {
    public static final int MSG_AUTH_SUCCESS = 100;//认证成功
    public static final int MSG_AUTH_FAILED = 101;//认证失败
    public static final int MSG_AUTH_ERROR = 102;//认证错误
    public static final int MSG_AUTH_HELP = 103;//认证帮助
    /**
     * 获取FingerprintManagerCompat
     */
    public FingerprintManagerCompat getFingerprintManager(Activity context){
        FingerprintManagerCompat fingerprintManager= FingerprintManagerCompat.from(context);
        return fingerprintManager;

    }

    public boolean isHardwareDetected(Activity context){
        FingerprintManagerCompat fingerprintManager= FingerprintManagerCompat.from(context);
        return fingerprintManager.isHardwareDetected();
    }

    public boolean isKeyguardSecure(Activity context) {
        // isKeyguardSecure is true only when a PIN, pattern or password (or a locked SIM) guards
        // the device.
        KeyguardManager kgm = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return kgm.isKeyguardSecure();
    }

    public boolean isEnrolledFingerprints(Activity context){
        FingerprintManagerCompat fingerprintManager= FingerprintManagerCompat.from(context);
        return fingerprintManager.hasEnrolledFingerprints();
    }

}
