/*
 * Abstract support-library fragment base that splits setup into two abstract hooks: initViews
 * supplies the root view when the framework calls onCreateView, and initData runs later from
 * onActivityCreated, so data loading can use views already built. onCreate logs the concrete class
 * name and caches the host activity in mActivity before either hook runs. Static helpers classify
 * the app by its package name and show short toasts through the application context.
 */
package drarimex.galnovex.com.commonlib.baseui.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;

public abstract class BaseFragmentMob_lib extends Fragment {
    public BaseActivityMob_lib mActivity;

    /**
     * 是否为机构版（按包名判断）
     */
    public static boolean isOffice()
    {
        // True only when the package name equals the one fixed literal; an empty name gives false.
        String pk = BaseApp_lib.getBaseApp().getPackageName();
        if(!TextUtils.isEmpty(pk) && "com.gartavik.office".equals(pk)){ return true; }
        return  false;
    }

    public static void alter(Object obj)
    {
        Toast.makeText(BaseApp_lib.getBaseApp(),""+obj,Toast.LENGTH_SHORT).show();
    }

    /**
     * 是否为项目管理版（按包名判断）
     */
    public static boolean isProject()
    {
        // The complement of isOffice, except that an empty package name makes both return false.
        String pk = BaseApp_lib.getBaseApp().getPackageName();
        if(!TextUtils.isEmpty(pk) && ! "com.gartavik.office".equals(pk)){ return true; }
        return  false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Log.e("FragmentTrace","This is " + getClass().getSimpleName());
        // The host activity must be a BaseActivityMob_lib, or this cast throws ClassCastException.
        mActivity = (BaseActivityMob_lib) getActivity();
    }

    /**
     * 是否是简洁版
     */
    public boolean isSimpleVersion(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Reads a boolean manifest meta-data flag, giving false when there is no meta-data or
            // no such key.
            return appInfo.metaData != null && appInfo.metaData.getBoolean("com.galnovex.issimpleversion", false);
        }catch (PackageManager.NameNotFoundException e){
            LogUtils.e(e);
            e.printStackTrace();
        }

        // Reached only when the package lookup throws, in which case the app is treated as the
        // simple version.
        return true;
    }


    protected int dp2px(int dp){
        // Example: at density 2.0, dp2px(16) gives 32; the float result is truncated toward zero
        // by the cast.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container are ignored, so initViews must build its own root view.
        return initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public abstract View initViews();

    public abstract void initData();

}
