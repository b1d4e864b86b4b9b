package com.strongflc.appclient;

import static com.strongflc.appclient.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.provider.Settings;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.baseui.activity.MainPageActivity_gkh;
import cn.com.velrator.meap.gkhmob.jsbridge.impl.JSBridgeWebViewActivity;
import cn.com.velrator.meap.gkhmob.login.ForgetpwdLogin;
import cn.com.velrator.meap.gkhmob.login.LoginActivity_gkh;
import cn.com.velrator.meap.gkhmob.login.ResetPWDAvtivity;

import com.lzy.okgo.OkGo;
import com.galnovex.uap.emm.util.UMDevice;
import com.strongflc.appclient.R;

import com.strongflc.standin.Account;
import com.strongflc.standin.StandInServer;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the login screen (LoginActivity_gkh) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @After
    public void restoreConstants() {
        ServerTestSupport.restoreFixedAddresses();
    }

    @Before
    public void pointAtStandIn() throws Exception {
        StandInServer.start();
        ServerTestSupport.forgetFileProviderRoots();
        ServerTestSupport.pointFixedAddressesAtStandIn();
        Application app = RuntimeEnvironment.getApplication();
        // one device for all tests (the EMM stand-in counts a user's devices across tests)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6071");
    }

    private ActivityController<LoginActivity_gkh> openLogin() {
        return Robolectric.buildActivity(LoginActivity_gkh.class).setup();
    }

    /** Opening the login screen fetches the server configuration and stores its keys. */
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
        assertTrue(waitFor(configStored()));
        return screen;
    }

    private static Callable<Boolean> configStored() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !BaseActivityMob_lib.readLocationValue("app_update_url").isEmpty();
            }
        };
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

    /** dologin, EMM device registration, MA user_auth; the user is stored and the main page starts. */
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

    /** A wrong password shows the server's message and the screen stays. */
    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        LoginActivity_gkh screen = openLoginReady();
        type(screen, "zhangsan", "wrong");
        screen.findViewById(R.id.btn_login_gkh).performClick();
        assertTrue(waitFor(toastIs("用户名或密码错误")));
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    /** An empty password is refused before any call. */
    @Test
    public void emptyPasswordRefusedBeforeAnyCall() throws Exception {
        LoginActivity_gkh screen = openLoginReady();
        type(screen, "zhangsan", "");
        screen.findViewById(R.id.btn_login_gkh).performClick();
        assertEquals("密码不可为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", BaseActivityMob_lib.readLocationValue("token_gkh"));
        assertFalse(screen.isFinishing());
    }

    /** EMM's refusal (the user's device limit is reached) stops the login. */
    @Test
    public void emmDeviceLimitStopsLogin() throws Exception {
        LoginActivity_gkh screen = openLoginReady();
        type(screen, "lisi", "ls-2026"); // emm.json: lisi already has his one device registered
        screen.findViewById(R.id.btn_login_gkh).performClick();
        assertTrue(waitFor(toastIs("超过最大设备数(EMM)")));
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertEquals("", BaseActivityMob_lib.readLocationValue("item1") + (storedUser() == null ? "" : storedUser().getUserid()));
    }

    /** Logs zhangsan in and returns the screen. */
    private LoginActivity_gkh loginZhangsan(boolean autoLogin) throws Exception {
        return login("zhangsan", "zs-2026", autoLogin);
    }

    private LoginActivity_gkh login(String user, String password, boolean autoLogin) throws Exception {
        LoginActivity_gkh screen = openLoginReady();
        if (autoLogin) screen.findViewById(R.id.switchs_gkh).performClick();
        type(screen, user, password);
        screen.findViewById(R.id.btn_login_gkh).performClick();
        assertTrue(waitFor(mainPageStarted(screen)));
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // started activities are recorded app-wide: clear them for the next screen's checks
        }
        return screen;
    }

    /** Opening the login screen deregisters the earlier user's device at EMM. */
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

    /** With auto-login chosen, the next login screen signs the stored user in (MA user_auth). */
    @Test
    public void autoLoginSignsStoredUserIn() throws Exception {
        loginZhangsan(true);
        assertEquals("true", BaseActivityMob_lib.readLocationValue("autoLogin_gkh"));
        BaseActivityMob_lib.writeLocationFile("token_gkh", "");
        LoginActivity_gkh again = openLoginReady();
        assertTrue(waitFor(mainPageStarted(again)));
        assertEquals("zhangsan", storedUser().getUserName());
    }

    /** Trial login registers the EMM trial account and opens the main page without MA. */
    @Test
    public void trialLogin() throws Exception {
        LoginActivity_gkh screen = openLoginReady();
        screen.findViewById(R.id.btn_experence_gkh).performClick();
        assertTrue(waitFor(mainPageStarted(screen)));
        assertEquals("", BaseActivityMob_lib.readLocationValue(Constant.isExperence));
        assertTrue(StandInServer.emmRegistered(Constant.EMM_TY_NAME, UMDevice.getDevicesId(screen)));
        assertNull(storedUser()); // no MA user_auth, so no user stored
    }

    /** Phone and SMS code: the code is sent, the countdown runs, dologin (SMS_CODE) and user_auth (otp_pwd) check it. */
    @Test
    public void loginWithPhoneAndSmsCode() throws Exception {
        LoginActivity_gkh screen = openLoginReady();
        screen.findViewById(R.id.changelogintype).performClick(); // 手机号登录
        ((EditText) screen.findViewById(R.id.editName_gkh)).setText("13800000002");
        TextView getCode = screen.findViewById(R.id.getyanzhengma);
        getCode.performClick();
        assertTrue(waitFor(toastIs("验证码已发送")));
        assertTrue(getCode.getText().toString().startsWith("倒计时:")); // 60 s countdown
        ((EditText) screen.findViewById(R.id.editKouling_gkh)).setText(Account.smsSentTo("13800000002"));
        screen.findViewById(R.id.btn_login_gkh).performClick();
        assertTrue(waitFor(mainPageStarted(screen)));
        assertEquals("zhangsan", storedUser().getUserName());
    }

    /** An empty code is refused before any call, a wrong one by the server; the screen stays. */
    @Test
    public void smsLoginRefusals() throws Exception {
        LoginActivity_gkh screen = openLoginReady();
        screen.findViewById(R.id.changelogintype).performClick();
        ((EditText) screen.findViewById(R.id.editName_gkh)).setText("13800000002");
        screen.findViewById(R.id.btn_login_gkh).performClick();
        assertEquals("验证码不可为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.editKouling_gkh)).setText("000000x");
        screen.findViewById(R.id.btn_login_gkh).performClick();
        assertTrue(waitFor(toastIs("用户名或密码错误")));
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    /** 注册 opens the H5 container on the registration page that getInfo named. */
    @Test
    public void registrationOpensItsWebPage() throws Exception {
        LoginActivity_gkh screen = openLoginReady();
        screen.findViewById(R.id.tv_register_gkh).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(JSBridgeWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://server.example:8030/html/register/index.html",
                next.getStringExtra(JSBridgeWebViewActivity.INTENT_URL_COMMON));
    }

    private static void newPassword(ResetPWDAvtivity screen, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.forget_password_page_new_pwd_et)).setText(password);
        ((EditText) screen.findViewById(R.id.forget_password_page_new_pwd_confirm_et)).setText(confirm);
        screen.findViewById(R.id.forget_password_page_confirm_btn).performClick();
    }

    /** Opens 忘记密码 from the login screen, has the code sent to wangwu and goes on to the reset screen. */
    private ResetPWDAvtivity forgottenPasswordOfWangwu(String code) throws Exception {
        LoginActivity_gkh login = openLoginReady();
        login.findViewById(R.id.forgetpwd_login).performClick();
        ForgetpwdLogin forget = Robolectric.buildActivity(ForgetpwdLogin.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) forget.findViewById(R.id.editName_gkh)).setText("wangwu");
        forget.findViewById(R.id.cd_btn).performClick();
        assertTrue(waitFor(toastIs("验证码已发送")));
        ((EditText) forget.findViewById(R.id.reset_msg)).setText(code != null ? code : Account.smsSentTo("13800000004"));
        forget.findViewById(R.id.next_step).performClick();
        assertTrue(forget.isFinishing());
        return Robolectric.buildActivity(ResetPWDAvtivity.class, shadowOf(forget).getNextStartedActivity()).setup().get();
    }

    /** Forgotten password: SMS code by user code, new password on ResetPWDAvtivity; it works at the next login. */
    @Test
    public void forgottenPasswordResetBySmsThenLogin() throws Exception {
        ResetPWDAvtivity reset = forgottenPasswordOfWangwu(null);
        assertEquals(View.GONE, reset.findViewById(R.id.forget_password_page_old_pwd_et).getVisibility());
        newPassword(reset, "Ww2027new", "Ww2027new");
        assertTrue(waitFor(toastIs("密码重置成功")));
        assertTrue(reset.isFinishing());
        login("wangwu", "Ww2027new", false);
        assertEquals("wangwu", storedUser().getUserName());
    }

    /** Mismatching or weak new passwords are refused before any call; a wrong code by the server. */
    @Test
    public void passwordResetRefusals() throws Exception {
        ResetPWDAvtivity reset = forgottenPasswordOfWangwu("999999x");
        newPassword(reset, "Ww2027new", "Ww2027neW");
        assertEquals("两次密码不一致，请检查后重试", ShadowToast.getTextOfLatestToast());
        newPassword(reset, "abcdefgh", "abcdefgh");
        assertEquals("您的密码必须由6-16个字符组成，需含字母和数字", ShadowToast.getTextOfLatestToast());
        newPassword(reset, "Ww2027new", "Ww2027new");
        assertTrue(waitFor(toastIs("验证码错误或已失效")));
        assertFalse(reset.isFinishing());
    }

    /** 修改密码 (ResetPWDAvtivity in AccountAndSecuity mode, as the 我 tab opens it) with the login's token. */
    @Test
    public void changePasswordAfterLogin() throws Exception {
        LoginActivity_gkh login = login("zhouba", "zb-2026", false);
        Intent intent = new Intent(login, ResetPWDAvtivity.class).putExtra("fromW", "AccountAndSecuity");
        ResetPWDAvtivity screen = Robolectric.buildActivity(ResetPWDAvtivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.forget_password_page_old_pwd_et).getVisibility());
        ((EditText) screen.findViewById(R.id.forget_password_page_old_pwd_et)).setText("zb-2026");
        newPassword(screen, "Zb2027new", "Zb2027new");
        assertTrue(waitFor(toastIs("密码修改成功")));
        assertTrue(screen.isFinishing());
        // the stand-in keeps the new password: the old one no longer passes
        ResetPWDAvtivity again = Robolectric.buildActivity(ResetPWDAvtivity.class, intent).setup().get();
        ((EditText) again.findViewById(R.id.forget_password_page_old_pwd_et)).setText("zb-2026");
        newPassword(again, "Zb2028new", "Zb2028new");
        assertTrue(waitFor(toastIs("原密码错误")));
        assertFalse(again.isFinishing());
    }

    /** With https chosen in the net setting (ishttpskey) the change goes out over https: the plain http stand-in never takes it. */
    @Test
    public void changePasswordFollowsHttpsSetting() throws Exception {
        LoginActivity_gkh login = loginZhangsan(false);
        BaseActivityMob_lib.writeLocationFile(Constant.isHTTPskey, "true");
        Intent intent = new Intent(login, ResetPWDAvtivity.class).putExtra("fromW", "AccountAndSecuity");
        ResetPWDAvtivity screen = Robolectric.buildActivity(ResetPWDAvtivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.forget_password_page_old_pwd_et)).setText("zs-2026");
        newPassword(screen, "Zs2027new", "Zs2027new");
        assertFalse(waitFor(toastIs("密码修改成功")));
        OkGo.getOkHttpClient().dispatcher().cancelAll(); // the https request waits on the plain server until its timeout
        assertFalse(screen.isFinishing());
    }

    /** commonLogin signs the cached user in again (MA user_auth) and opens the main page; a stale password is refused. */
    @Test
    public void silentReloginWithCachedCredentials() throws Exception {
        loginZhangsan(false);
        String session = storedUser().getSessionkey();
        LoginActivity_gkh screen = openLoginReady();
        UserInfo_lib stale = storedUser();
        stale.setPassword("zs-old");
        BaseActivityMob_lib.writeLocationObject("userInfo_gkh", stale);
        LoginActivity_gkh.commonLogin(screen, Constant.MA_IP_ADDRESS, Constant.MA_PORT_ADDRESS);
        assertTrue(waitFor(toastIs("用户名或密码错误")));
        stale.setPassword("zs-2026");
        BaseActivityMob_lib.writeLocationObject("userInfo_gkh", stale);
        LoginActivity_gkh.commonLogin(screen, Constant.MA_IP_ADDRESS, Constant.MA_PORT_ADDRESS);
        assertTrue(waitFor(mainPageStarted(screen)));
        assertFalse(session.equals(storedUser().getSessionkey()));
    }

    /** Opens the login screen and resumes it (the update file of getInfo, or another one); returns the update dialog. */
    private AlertDialog updateDialog(String otherFile, final String message) throws Exception {
        ActivityController<LoginActivity_gkh> login = openLogin();
        assertTrue(waitFor(configStored()));
        if (otherFile != null) BaseActivityMob_lib.writeLocationFile("app_update_url", "http://server.example:8030/html/version/" + otherFile);
        login.pause().resume(); // onResume checks the update file
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) return false;
                TextView text = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
                return ShadowDialog.getLatestDialog().isShowing() && text != null && message.equals(text.getText().toString());
            }
        }));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A newer update file shows the update dialog; 更新 downloads the APK from the stand-in and opens the installer. */
    @Test
    public void updateCheckDownloadsApk() throws Exception {
        AlertDialog dialog = updateDialog(null, "2.0 版本\n修复登录问题");
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 更新
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && "application/vnd.android.package-archive".equals(next.getType());
            }
        }));
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/hrmob.apk");
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/com/strongflc/standin/data/version/hrmob.apk").toPath()),
                Files.readAllBytes(apk.toPath())));
    }

    /** A forced update offers no 取消 and cannot be cancelled. */
    @Test
    public void forcedUpdateCannotBeCancelled() throws Exception {
        AlertDialog dialog = updateDialog("updateinfo-forced.android", "3.0 版本\n安全修复,必须更新");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() != View.VISIBLE);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
