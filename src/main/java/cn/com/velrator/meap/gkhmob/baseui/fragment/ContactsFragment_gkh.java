/*
 * Shows a contacts screen that is loaded by class name at run time. On each resume, onResume
 * empties its FrameLayout container and asks MobUtils.isExistActivity whether a named contacts
 * activity exists for this app's package. If it does, onResume creates the named fragment class by
 * reflection and puts it into the container with a replace transaction. If the class can't be
 * found or constructed, the error is logged, printed and shown as a toast. onResume relies on the
 * container field that initViews assigns.
 */
package cn.com.velrator.meap.gkhmob.baseui.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.strongflc.appclient.R;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.baseui.fragment.BaseFragmentMob_lib;

public class ContactsFragment_gkh extends BaseFragmentMob_lib {


    /**
     * Host container for the reflected fragment. It stays null until initViews runs, and onResume
     * dereferences it without a check.
     */
    FrameLayout linear_appgridview;

    @Override
    public View initViews(){
        View view = View.inflate(mActivity,R.layout.fragment_application_gkh,null);
        linear_appgridview = (FrameLayout)view.findViewById(R.id.linear_appgridview);
        return view;
    }

    @Override
    public void initData(){
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any plain views left in the container before the fragment check. Fragments
        // already placed there are swapped by the replace call below.
        linear_appgridview.removeAllViews();
        String packagename = mActivity.getPackageName();
        String activityname = "com.galnovex.drarimex.contacts.activity.ContactsDetailActivity_ct";
        // The fragment is only loaded when this activity class is found. Otherwise nothing is
        // added, no message is shown, and the container stays empty.
        boolean is = MobUtils.isExistActivity(mActivity, packagename, activityname);
        if(is){
            FragmentTransaction beginTransaction = mActivity.fragmentManager.beginTransaction();
            String appfragment = "com.galnovex.drarimex.contacts.fragment.ContactsMainFragment_ct";
            try {
                // The named class must extend BaseFragmentMob_lib and have an accessible no-arg
                // constructor. Otherwise newInstance or the assignment below fails.
                Class<BaseFragmentMob_lib> demo = (Class<BaseFragmentMob_lib>) Class.forName(appfragment);
                BaseFragmentMob_lib currentFragment = demo.newInstance();
                // replace removes any fragment already added to this container, so resuming again
                // leaves one fresh instance rather than stacking them. commit applies the change
                // asynchronously.
                beginTransaction.replace(R.id.linear_appgridview,currentFragment).commit();
            } catch (ClassNotFoundException e) {
                LogUtils.e(e);
                // Toasts are guarded by the mActivity null check, while logging and the stack
                // trace happen in every case.
                if(mActivity != null){
                    if(e.toString().contains("ClassNotFoundException")){
                        mActivity.showToast("未编译 contact module");
                    }else{
                        mActivity.showToast(e);
                    }
                }
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                LogUtils.e(e);
                if(mActivity != null){
                    mActivity.showToast(e);
                }
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                LogUtils.e(e);
                if(mActivity != null){
                    mActivity.showToast(e);
                }
                e.printStackTrace();
            }
        }
    }

}
