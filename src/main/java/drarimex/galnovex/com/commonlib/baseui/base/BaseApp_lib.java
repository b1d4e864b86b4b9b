/*
 * Holds process-wide state for the app in static fields of the Application subclass: server
 * addresses and ports for several services, the logged-in user, the app list, selected
 * organisations and bridge callbacks. onCreate stores the instance in baseApp. The helpers that
 * need a Context, such as readLocationObject and getUserInfoLib, rely on it, so they can only work
 * after the application has been created. onCreate then sets the log level from a signature check.
 */
package drarimex.galnovex.com.commonlib.baseui.base;

import android.content.SharedPreferences;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.galnovex.uap.um.base.UMEventArgs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import drarimex.galnovex.com.commonlib.BaseMultiDexApplication_lib;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.vo.AppVO_ap;
import drarimex.galnovex.com.contacts.OrgListBean_ct;
import drarimex.galnovex.com.util.SignatureUtil;

public class BaseApp_lib extends BaseMultiDexApplication_lib {


    public static boolean ref_is_person;
    /**
     * 消息数量
     */
    public static String messageCount;
    public static String badeViewCount;
    /**
     * Starts as an empty string rather than null, as do temp and the net_setting fields.
     */
    public static String token = "";
    public static String temp = "";


    public static String getTemp() {
        return temp;
    }

    public static void setTemp(String temp) {
        BaseApp_lib.temp = temp;
    }

    private static List<AppVO_ap> appslist;

    public static String appcode;
    public static boolean flag;
    public static String opflag;

    public static List<BaseActivityMob_lib> activityMob_libs;


    /**
     * One shared mutable list, created at class load; every caller sees and changes the same
     * instance.
     */
    public static List<OrgListBean_ct.ResultBean.OrgdataBean> SELECT_ORG_LIST = new ArrayList<>();

    private static boolean isUpdate;


    /**
     * Re-reads the user from the shared preferences file under key userInfo_gkh on each call and
     * overwrites the static field, so a value given to setUserInfoLib is replaced here by the
     * stored one. When nothing is stored, it falls back to a new empty UserInfo_lib instead of
     * null.
     */
    public static UserInfo_lib getUserInfoLib() {
        userInfoLib = readLocationObject("userInfo_gkh", UserInfo_lib.class);
        if (userInfoLib == null) {
            userInfoLib = new UserInfo_lib();
        }
        return userInfoLib;
    }

    public static void setUserInfoLib(UserInfo_lib userInfoLib) {
        BaseApp_lib.userInfoLib = userInfoLib;
    }


    public static UserInfo_lib userInfoLib;

    /**
     * Created on first use or after setAppslist(null), so this never returns null.
     */
    public static List<AppVO_ap> getAppslist() {
        if (appslist == null)
            appslist = new ArrayList<>();
        return appslist;
    }

    /**
     * Reads from the private preferences file named shared through MobUtils and casts the result
     * to the caller's type without a check. It needs baseApp, so it throws before onCreate has
     * run.
     */
    public static <T> T readLocationObject(String key, Class classs) {
        SharedPreferences mShare = getBaseApp().getSharedPreferences("shared", MODE_PRIVATE);
        return (T) MobUtils.readObject(mShare, key, classs);
    }

    public static void setAppslist(ArrayList<AppVO_ap> appslist) {
        BaseApp_lib.appslist = appslist;
    }

    private static String port_task;

    public static String getPort_task() {
        return port_task;
    }

    public static void setPort_task(String port_task) {
        BaseApp_lib.port_task = port_task;
    }

    private static String ip_task;

    public static String getIp_task() {
        return ip_task;
    }

    public static void setIp_task(String ip_task) {
        BaseApp_lib.ip_task = ip_task;
    }

    public static boolean isUpdate() {
        return isUpdate;
    }

    public static void setIsUpdate(boolean isUpdate) {

        BaseApp_lib.isUpdate = isUpdate;

    }

    public static String getPort_gkh() {
        return port_gkh;
    }

    public static void setPort_gkh(String port_gkh) {
        BaseApp_lib.port_gkh = port_gkh;
    }

    private static String port_gkh;

    public static String getIp_ma() {
        return ip_ma;
    }

    public static void setIp_ma(String ip_ma) {
        BaseApp_lib.ip_ma = ip_ma;
    }

    private static String ip_ma;

    public static String getPort_ma() {
        return port_ma;
    }

    public static void setPort_ma(String port_ma) {
        BaseApp_lib.port_ma = port_ma;
    }

    private static String port_ma;

    public static String getIp_gkh() {
        return ip_gkh;
    }

    public static void setIp_gkh(String ip_gkh) {
        BaseApp_lib.ip_gkh = ip_gkh;
    }

    private static String ip_gkh;

    private static BaseApp_lib baseApp;

    private static Map map_app;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before checkGignature, which passes baseApp to the signature check.
        baseApp = this;
        // A fresh, empty raw map each time onCreate runs.
        map_app = new HashMap();
        checkGignature();
    }

    /**
     * 验证签名，正式包不允许有log输出
     */
    public static void checkGignature() {
        if (SignatureUtil.isLawSuccess(baseApp)) {
            LogUtils.setmDebuggable(0);
        } else {
            LogUtils.setmDebuggable(5);
        }
    }

    public static Map getMap_app() {
        return map_app;
    }

    public static BaseApp_lib getBaseApp() {
        return baseApp;


    }

    private static String userid;

    public static String getUserid() {
        return userid;
    }

    public static void setUserid(String userid) {
        BaseApp_lib.userid = userid;
    }

    private static String ip;

    public static String getIp() {
        return ip;
    }

    public static void setIp(String ip) {
        BaseApp_lib.ip = ip;
    }

    private static String port;

    public static String getPort() {
        return port;

    }

    public static void setPort(String port) {
        BaseApp_lib.port = port;
    }

    /**
     * Single static slots shared across the app; each assignment replaces the previous event args
     * or callback.
     */
    public static UMEventArgs umeventargs;
    public static UMEventArgs physical_gobackargs;
    public static CallBackFunction BackPressedfunction;
    public static CallBackFunction function;

    /**
     * 服务器配置信息
     */
    public static String net_setting_ip_ma = "";
    public static String net_setting_port_ma = "";
    public static String net_setting_ip_emm = "";
    public static String net_setting_port_emm = "";
    public static String net_setting_ip_upush = "";
    public static String net_setting_port_upush = "";

}
