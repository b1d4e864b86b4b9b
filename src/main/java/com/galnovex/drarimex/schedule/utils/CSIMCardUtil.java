/*
 * Reads SIM and device details through the one TelephonyManager taken in the constructor and turns
 * raw values into a presence check, a carrier name or a display string. The context is kept only
 * for looking up the app version.
 */
package com.galnovex.drarimex.schedule.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;

public class CSIMCardUtil {
    private TelephonyManager telephonyManager;
    private Context context;
    private String IMSI;
    public CSIMCardUtil(Context context){
        telephonyManager=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.context=context;
    }
    public boolean isHasSIMCard() {
        int simState = telephonyManager.getSimState();
        // The five listed states and any state other than READY all give false, so only
        // SIM_STATE_READY counts as having a card.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return false;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                return false;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                return false;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                return false;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                return false;
        }
        if (simState == TelephonyManager.SIM_STATE_READY) return true;
        return false;
    }
    /**
     * 获取手机号码
     */
    public String getNativePhoneNumber() {
        String NativePhoneNumber=null;
        NativePhoneNumber=telephonyManager.getLine1Number();
        return NativePhoneNumber;
    }

    /**
     * 获取手机服务商信息
     * */
    public String getProvidersName() {
        String ProvidersName = null;
// 返回唯一的用户ID;就是这张卡的编号神马的
        IMSI = telephonyManager.getSubscriberId();
// IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。

        System.out.println(IMSI);
        if (IMSI == null) {
            return null;
        }
        // Example: 46002 followed by any digits gives 中国移动, while a prefix matching none of the
        // four, such as 46011, leaves ProvidersName null.
        if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
            ProvidersName = "中国移动";
        } else if (IMSI.startsWith("46001")) {
            ProvidersName = "中国联通";
        } else if (IMSI.startsWith("46003")) {
            ProvidersName = "中国电信";
        }
        return ProvidersName;
    }

    /**
     * 获取IMEI号码
     * */
    public String getIMEI() {
        String IMEI = null;
        IMEI = telephonyManager.getDeviceId();

        return IMEI;
    }

    /**
     * 获取手机型号版本号
     * */
    public String getDeviceVersion(){
        // The Android release string runs straight into the app-version label with no space
        // between them.
        return "手机型号:"+ Build.MODEL+"  android系统:"+Build.VERSION.RELEASE+"app版本号:"+ CommonUtil.getVersionName(context);
    }
}
