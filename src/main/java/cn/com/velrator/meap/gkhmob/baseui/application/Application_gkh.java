/*
 * Application subclass that publishes its own instance and static scratch holders (a list, a map
 * and a string) for passing values between screens. onCreate initialises them, so reading them
 * earlier gives null, and onTerminate sets them back to null. onLowMemory shows a low-memory
 * toast.
 */
package cn.com.velrator.meap.gkhmob.baseui.application;

import android.os.Build;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;

public class Application_gkh extends BaseApp_lib {

    public static Application_gkh application;

    /** 设备型号（如 "HM NOTE" 机型选人页面不能用 startActivityForResult） */
    public static String model = Build.MODEL;

    /**
     * Reset to empty by initDatas on each onCreate and set to null in onTerminate.
     */
    public static List tempList;
    public static Map tempMap;
    public static String tempParameter;

    Toast toast;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        initDatas();
    }

    private void initDatas() {
        tempParameter = "";
        tempList = new ArrayList();
        tempMap = new HashMap();
    }

    public static Map getTempMap(){
        return tempMap;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // 低内存的时候执行
        if (toast == null) {
            // The toast is created on the first low-memory callback and reused, so later callbacks
            // show the same toast again.
            toast = Toast.makeText(this, "低内存了...", Toast.LENGTH_LONG);
        }
        toast.show();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // 程序终止的时候执行
        if (toast != null) {
            toast = null;
        }
        if (null != tempMap) {
            tempMap = null;
        }
        if (null != tempList) {
            tempList = null;
        }
        if (null != application) {
            application = null;
        }

    }
}
