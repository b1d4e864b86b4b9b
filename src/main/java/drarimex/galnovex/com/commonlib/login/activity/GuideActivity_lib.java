/*
 * Placeholder guide screen whose view, listener and data hooks, required by BaseActivityMob_lib,
 * are all left empty.
 */
package drarimex.galnovex.com.commonlib.login.activity;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

/**
 * 引导页的Activity
 *
 */
public class GuideActivity_lib extends BaseActivityMob_lib {
    @Override
    public void initVeiw() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

}
