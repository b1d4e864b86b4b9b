/*
 * Shows a message screen that is loaded by class name at run time, with the host activity's header
 * button turned on. On each resume, onResume clears its FrameLayout container, shows the header's
 * right image, and checks that a named chat activity exists for this app's package. When it does,
 * onResume creates the named message fragment by reflection and replaces the container's content
 * with it. Load failures are logged and shown as a toast. If the activity is absent, onResume
 * shows a "module not compiled" toast instead.
 */
package cn.com.velrator.meap.gkhmob.baseui.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.velrator.meap.gkhmob.baseui.activity.MainPageActivity_gkh;

import com.strongflc.appclient.R;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.baseui.fragment.BaseFragmentMob_lib;

public class MessageFragment_gkh extends BaseFragmentMob_lib {
    @Override
    public View initViews(){
        View view = View.inflate(mActivity,R.layout.fragment_application_gkh,null);
        linear_appgridview = (FrameLayout)view.findViewById(R.id.linear_appgridview);
        return view;
    }

    @Override
    public void initData(){
    }

    /**
     * Container for the reflected fragment. It is assigned in initViews above, so it is null
     * before that call.
     */
    FrameLayout linear_appgridview;

    @Override
    public void onResume() {
        super.onResume();
        linear_appgridview.removeAllViews();
        //显示Header右侧按钮
        ((MainPageActivity_gkh) getActivity()).showRightImage();

        String packagename = mActivity.getPackageName();
        String activityname = "com.galnovex.drarimex.message.activity.ChatActivity_msg";
        boolean is = MobUtils.isExistActivity(mActivity, packagename, activityname);
        if(is){
            FragmentTransaction beginTransaction = mActivity.fragmentManager.beginTransaction();
            String appfragment = "com.galnovex.drarimex.message.fragment.InstantMessageFragment_msg";
            try {
                Class<BaseFragmentMob_lib> demo = (Class<BaseFragmentMob_lib>) Class.forName(appfragment);
                BaseFragmentMob_lib currentFragment = demo.newInstance();
                beginTransaction.replace(R.id.linear_appgridview, currentFragment).commit();
            } catch (ClassNotFoundException e) {
                LogUtils.e(e);
                if(mActivity != null){
                    if(e.toString().contains("ClassNotFoundException")){
                        // The toast appends the exception message to the "please check it was
                        // compiled" text, so the user sees which class could not be loaded.
                        mActivity.showToast("请检查是否编译:" + e.getMessage());
                    }else{
                        mActivity.showToast(e);
                    }

                }
                e.printStackTrace();
            } catch (Exception e) {
                LogUtils.e(e);
                if(mActivity != null){
                    mActivity.showToast(e);
                }
                e.printStackTrace();
            }
        } else {
            // Unlike the reflective branch, this toast is not guarded by a null check on
            // mActivity.
            mActivity.showToast("未编译message module.");
        }

    }
}
