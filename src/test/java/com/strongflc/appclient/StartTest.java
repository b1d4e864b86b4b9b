package com.strongflc.appclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.com.velrator.meap.gkhmob.baseui.activity.MainPageActivity_gkh;
import cn.com.velrator.meap.gkhmob.login.LoadingActivity2;
import cn.com.velrator.meap.gkhmob.service.getinfo.GetInfoService;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher shows the splash, only the first open writes the defaults and the guest user, then the main page opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstOpenWritesDefaultsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoadingActivity2.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(LoadingActivity2.class, launch).setup().get();
        assertNotNull(splash.findViewById(R.id.loading_bg));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GetInfoService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(GetInfoService.class, service).create().startCommand(0, 1);
        SharedPreferences sp = app.getSharedPreferences("shared", 0);
        for (int i = 0; i < 100 && sp.getString("username_ma", "").isEmpty(); i++) Thread.sleep(50);

        assertEquals("appcust", sp.getString("username_ma", null));
        UserInfo_lib user = BaseActivityMob_lib.readLocationObject("userInfo_gkh", UserInfo_lib.class);
        assertEquals("appcust", user.getUserName());
        ArrayList<?> bar = BaseActivityMob_lib.readLocationObject(Constant.bottombarlist, ArrayList.class);
        assertEquals(5, bar.size());
        assertEquals("8030", sp.getString("net_setting_port_ma", null));

        Activity again = Robolectric.buildActivity(LoadingActivity2.class, launch).setup().get();
        assertNull("the defaults are written on the first open only", shadowOf(app).getNextStartedService());

        // permissions answered, the splash goes on to the main page
        Intent next = AppHost.runUntilNextScreen(app, again);
        assertEquals(MainPageActivity_gkh.class.getName(), next.getComponent().getClassName());
    }
}
