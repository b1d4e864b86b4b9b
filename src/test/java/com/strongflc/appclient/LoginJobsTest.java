package com.strongflc.appclient;

import static com.strongflc.appclient.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;

import android.content.Intent;
import android.widget.EditText;

import cn.com.velrator.meap.gkhmob.baseui.activity.MainPageActivity_gkh;
import cn.com.velrator.meap.gkhmob.login.LoginActivity_gkh;

import com.galnovex.uap.emm.util.UMDevice;
import com.strongflc.appclient.R;

import com.strongflc.standin.StandInServer;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: the jobs of the login screen (LoginActivity_gkh) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private static final String FIXED_MA_IP = Constant.MA_IP_ADDRESS;
    private static final String FIXED_EMM_IP = Constant.EMM_IP_ADDRESS;

    @After
    public void restoreConstants() {
        Constant.MA_IP_ADDRESS = FIXED_MA_IP;
        Constant.EMM_IP_ADDRESS = FIXED_EMM_IP;
    }

    @Before
    public void pointAtStandIn() throws Exception {
        StandInServer.start();
        // getInfo() builds its URL from these public Constant fields only (no setting feeds them);
        // point them at the stand-in's host so no test calls the fixed 203.0.113.53
        Constant.MA_IP_ADDRESS = "server.example";
        Constant.EMM_IP_ADDRESS = "server.example";
        Application app = RuntimeEnvironment.getApplication();
        // one device for all tests (the EMM stand-in counts a user's devices across tests)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6071");
    }

    private ActivityController<LoginActivity_gkh> openLogin() {
        return Robolectric.buildActivity(LoginActivity_gkh.class).setup();
    }

    /** A4: opening the login screen fetches the server configuration and stores its keys. */
    @Test
    public void getInfoStoresServerConfiguration() throws Exception {
        openLogin();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !BaseActivityMob_lib.readLocationValue("app_update_url").isEmpty();
            }
        }));
        assertEquals("http://server.example:8030/html/version/updateinfo.android",
                BaseActivityMob_lib.readLocationValue("app_update_url"));
        assertEquals("http://server.example:8030/html/register/index.html",
                BaseActivityMob_lib.readLocationValue("registerUrl"));
        assertEquals("server.example", BaseActivityMob_lib.readLocationValue("net_setting_ip_emm"));
        assertEquals("server.example", BaseActivityMob_lib.readLocationValue("net_setting_ip_ma"));
        assertEquals("push-server.example", BaseActivityMob_lib.readLocationValue("net_setting_ip_upush"));
        java.util.List<com.vos.BottomBarVo> tabs = BaseActivityMob_lib.readLocationObject(Constant.bottombarlist, java.util.ArrayList.class);
        assertEquals(5, tabs.size()); // btnlist from the server, 通讯录 shown
    }

    /** Opens the login screen and waits until getInfo has stored the server configuration. */
    private LoginActivity_gkh openLoginReady() throws Exception {
        LoginActivity_gkh screen = openLogin().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !BaseActivityMob_lib.readLocationValue("app_update_url").isEmpty();
            }
        }));
        return screen;
    }

    private static void type(LoginActivity_gkh screen, String user, String password) {
        ((EditText) screen.findViewById(R.id.editName_gkh)).setText(user);
        ((EditText) screen.findViewById(R.id.editPwd_gkh)).setText(password);
    }

    private static Callable<Boolean> mainPageStarted(final LoginActivity_gkh screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(screen).peekNextStartedActivity();
                return next != null && MainPageActivity_gkh.class.getName().equals(next.getComponent().getClassName());
            }
        };
    }

    private static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    private static UserInfo_lib storedUser() {
        return BaseActivityMob_lib.readLocationObject("userInfo_gkh", UserInfo_lib.class);
    }

    /** B1: dologin, EMM device registration, MA user_auth; the user is stored and the main page starts. */
    @Test
    public void loginWithNameAndPassword() throws Exception {
        LoginActivity_gkh screen = openLoginReady();
        type(screen, "zhangsan", "zs-2026");
        screen.findViewById(R.id.btn_login_gkh).performClick();
        assertTrue(waitFor(mainPageStarted(screen)));
        assertEquals("zhangsan", storedUser().getUserName());
        assertEquals("U0002", storedUser().getUserid());
        assertEquals("zhangsan", BaseActivityMob_lib.readLocationValue("username_ma"));
        assertTrue(StandInServer.emmRegistered("zhangsan", UMDevice.getDevicesId(screen)));
        assertTrue(screen.isFinishing());
    }

    /** B1: a wrong password shows the server's message and the screen stays. */
    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        LoginActivity_gkh screen = openLoginReady();
        type(screen, "zhangsan", "wrong");
        screen.findViewById(R.id.btn_login_gkh).performClick();
        assertTrue(waitFor(toastIs("用户名或密码错误")));
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    /** B1: an empty password is refused before any call. */
    @Test
    public void emptyPasswordRefusedBeforeAnyCall() throws Exception {
        LoginActivity_gkh screen = openLoginReady();
        type(screen, "zhangsan", "");
        screen.findViewById(R.id.btn_login_gkh).performClick();
        assertEquals("密码不可为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", BaseActivityMob_lib.readLocationValue("token_gkh"));
        assertFalse(screen.isFinishing());
    }

    /** B1: EMM's refusal (the user's device limit is reached) stops the login. */
    @Test
    public void emmDeviceLimitStopsLogin() throws Exception {
        LoginActivity_gkh screen = openLoginReady();
        type(screen, "lisi", "ls-2026"); // emm.json: lisi already has his one device registered
        screen.findViewById(R.id.btn_login_gkh).performClick();
        assertTrue(waitFor(toastIs("超过最大设备数(EMM)")));
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertEquals("", BaseActivityMob_lib.readLocationValue("item1") + (storedUser() == null ? "" : storedUser().getUserid()));
    }

    /** Logs zhangsan in (B1) and returns the screen. */
    private LoginActivity_gkh loginZhangsan(boolean autoLogin) throws Exception {
        LoginActivity_gkh screen = openLoginReady();
        if (autoLogin) screen.findViewById(R.id.switchs_gkh).performClick();
        type(screen, "zhangsan", "zs-2026");
        screen.findViewById(R.id.btn_login_gkh).performClick();
        assertTrue(waitFor(mainPageStarted(screen)));
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // started activities are recorded app-wide: clear them for the next screen's checks
        }
        return screen;
    }

    /** B9: opening the login screen deregisters the earlier user's device at EMM. */
    @Test
    public void loginScreenDeregistersEarlierEmmUser() throws Exception {
        final String device = UMDevice.getDevicesId(loginZhangsan(false));
        assertTrue(StandInServer.emmRegistered("zhangsan", device));
        openLoginReady();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !StandInServer.emmRegistered("zhangsan", device);
            }
        }));
    }

    /** B3: with auto-login chosen, the next login screen signs the stored user in (MA user_auth). */
    @Test
    public void autoLoginSignsStoredUserIn() throws Exception {
        loginZhangsan(true);
        assertEquals("true", BaseActivityMob_lib.readLocationValue("autoLogin_gkh"));
        BaseActivityMob_lib.writeLocationFile("token_gkh", "");
        LoginActivity_gkh again = openLoginReady();
        assertTrue(waitFor(mainPageStarted(again)));
        assertEquals("zhangsan", storedUser().getUserName());
    }

    /** B4: trial login registers the EMM trial account and opens the main page without MA. */
    @Test
    public void trialLogin() throws Exception {
        LoginActivity_gkh screen = openLoginReady();
        screen.findViewById(R.id.btn_experence_gkh).performClick();
        assertTrue(waitFor(mainPageStarted(screen)));
        assertEquals("", BaseActivityMob_lib.readLocationValue(Constant.isExperence));
        assertTrue(StandInServer.emmRegistered(Constant.EMM_TY_NAME, UMDevice.getDevicesId(screen)));
        assertNull(storedUser()); // no MA user_auth, so no user stored
    }
}
