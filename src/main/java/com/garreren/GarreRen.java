/*
 * Reads and writes string settings in a private preference file named "shared", and derives EMM
 * connection values from them. The static preferences handle is set by init, or lazily from
 * BaseApp_lib.getBaseApp() on the first read or write, so callers need not call init first.
 * getEmmIp and getEmmPort fall back through two pairs of keys to built-in defaults, and
 * isEmmHttpsProtocol picks which scheme key to trust according to isDebugMode_EMM.
 */
package com.garreren;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;

public class GarreRen {
    static Context context;
    public static SharedPreferences mShare;

    /**
     * An Activity is swapped for its application context before being kept in the static field;
     * any other context is stored as given.
     */
    public static void init(Context context0) {
        if (context0 instanceof Activity) {
            context = context0.getApplicationContext();
        } else {
            context = context0;
        }
        mShare = context.getSharedPreferences("shared", Context.MODE_PRIVATE);
    }
    public static boolean isNotNull(String value){
        return !TextUtils.isEmpty(value);
    }

    /**
     * The first ip/port pair is used only when both values are non-empty, then the Constant pair
     * under the same rule, else Constant.EMM_IP_ADDRESS; for example an ip under
     * net_setting_ip_emm with an empty port there is ignored.
     */
    public static String getEmmIp(){
        String  ip = readLocationValue("net_setting_ip_emm");
        String   port = readLocationValue("net_setting_port_emm");

        if(!isNotNull(ip)||!isNotNull(port)){
            ip= readLocationValue(Constant.SP_KEY_EMM_IP);
            port = readLocationValue(Constant.SP_KEY_EMM_PORT);
            if(!isNotNull(ip)||!isNotNull(port)){
                ip = Constant.EMM_IP_ADDRESS;
            }
        }
        return ip;
    }
    public static boolean isDebugMode_EMM() {
        boolean result = false;
        String value = readLocationValue("is_debug_mode_key");
        // A missing value is written back as "false" on first read; any stored text other than
        // exactly "false" counts as debug mode.
        if (TextUtils.isEmpty(value)) {
            writeLocationFile("is_debug_mode_key", false + "");
        } else {
            result = value.equals(false + "") ? false : true;
        }
        return result;

    }
    //获取port

    public static String getEmmPort(){
        String  ip = readLocationValue("net_setting_ip_emm");
        String   port = readLocationValue("net_setting_port_emm");

        if(!isNotNull(ip)||!isNotNull(port)){
            ip= readLocationValue(Constant.SP_KEY_EMM_IP);
            port = readLocationValue(Constant.SP_KEY_EMM_PORT);
            if(!(isNotNull(ip)&&isNotNull(port))){
                port = Constant.EMM_PORT_ADDRESS;
            }
        }

        return port;
    }
    public static boolean isEmmHttpsProtocol(){
        boolean  result=false;
        String http = readLocationValue("debug_mode_http");
        // isDebugMode_EMM is called only when debug_mode_http is non-empty; only the exact value
        // "http" keeps plain HTTP, and an empty fallback key also gives false.
        if(isNotNull(http)&&isDebugMode_EMM()){
            if(!"http".equals(http)){//为http 就是传统的http请求
                result=true;
            }
        }else{//没有开启调试模式  //让http,还是https走设置页面获得的url
            http = readLocationValue("net_setting_head_emm");
            if(isNotNull(http)){
                if(!"http".equals(http)){//为http 就是传统的http请求
                    result=true;
                }
            }
        }
        return result;
    }
//    read value from share by different key
    public static String readLocationValue(String key) {
        if (mShare == null)
        {
            init(BaseApp_lib.getBaseApp());
        }
        // A missing key reads as an empty string, never null.
        return mShare.getString(key, "");
    }

    //  write file to sharefile by location
    public static void writeLocationFile(String key, String value) {
        if (mShare == null)
        {
            init(BaseApp_lib.getBaseApp());
        }
        SharedPreferences.Editor edit = mShare.edit();
        edit.putString(key, value);
        // commit writes synchronously, so the value is on disk before this method returns.
        edit.commit();
    }
}
