package com.strongflc.appclient;

import static com.strongflc.appclient.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnovex.drarimex.contacts.MainActivity_ct;
import com.galnovex.uap.um.service.ServiceCallback;
import com.jungly.gridpasswordview.GridPasswordView;
import com.strongflc.appclient.ServerTestSupport.Answer;
import com.strongflc.standin.Account;
import com.strongflc.standin.StandInServer;

import drarimex.galnovex.com.commonlib.MainActivity_lib;
import drarimex.galnovex.com.commonlib.app_config_tool.controller.MAServices_msg;
import drarimex.galnovex.com.commonlib.app_config_tool.gkh.DeleteMAServices_gkh;
import drarimex.galnovex.com.commonlib.app_config_tool.gkh.ForgetPWDMAServices_gkh;
import drarimex.galnovex.com.commonlib.app_config_tool.gkh.ResetPWDMAServices_gkh;
import drarimex.galnovex.com.commonlib.app_config_tool.gkhupdate.MAServices_update;
import drarimex.galnovex.com.commonlib.app_config_tool.mobapprove.MAServices_ma;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.task.MAServices_task;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.baseui.fragment.ui.BaseAppFragmentActivity_ap;
import drarimex.galnovex.com.commonlib.baseui.fragment.ui.MainApplicationActivity_ap;
import drarimex.galnovex.com.commonlib.baseui.fragment.ui.TestActivity_ap;
import drarimex.galnovex.com.commonlib.login.activity.GuideActivity_lib;
import drarimex.galnovex.com.commonlib.login.activity.LoadingActivity_lib;
import drarimex.galnovex.com.commonlib.login.activity.LoginBaseActivity_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.login.bean.VoteMAServices_lib;
import drarimex.galnovex.com.commonlib.receiver.OpenAppReceiver_lib;
import drarimex.galnovex.com.commonlib.view.pdview.CestActivity;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The MA wrappers no screen calls, the library demo launchers with the library login, CestActivity. */
@RunWith(RobolectricTestRunner.class)
public class RestJobsTest {

    private static final String TASK = "com.galnovex.drarimex.android.task_receiver";
    private Application app;

    interface Wrapper {
        void call(Context context, ServiceCallback cb, JSONObject params) throws Exception;
    }

    @Before
    public void pointAtStandIn() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("shared", 0).edit().putString("net_setting_ip_ma", "server.example")
                .putString("net_setting_port_ma", "8030").commit();
        BaseApp_lib.setIp_gkh("server.example"); // as the login does after reading them
        BaseApp_lib.setPort_gkh("8030");
    }

    /** Calls an MA wrapper and returns the "result" its callback got. */
    private JSONObject call(Wrapper wrapper, String params) throws Exception {
        Answer answer = new Answer();
        wrapper.call(app, answer, new JSONObject(params));
        assertTrue(waitFor(answer::arrived));
        assertNull(answer.error, answer.error);
        return answer.result;
    }

    /** ForgetPWD (ResetController) sends an SMS code and resets the password with it; ResetPWD (ModifyPwdController) changes it given the old one. */
    @Test
    public void passwordWrappersResetAndChange() throws Exception {
        Wrapper forget = ForgetPWDMAServices_gkh::callMACommonService;
        Wrapper change = ResetPWDMAServices_gkh::callMACommonService;
        assertEquals("验证码已发送", call(forget, "{transtype:getsmscode,usercode:sunqi}").getString("msg"));
        String code = Account.smsSentTo("13800000006");
        assertEquals("密码重置成功", call(forget, "{usercode:sunqi,smscode:'" + code + "',newpassword:Sq1}").getString("msg"));
        assertEquals("密码修改成功", call(change, "{usercode:sunqi,oldpassword:Sq1,newpassword:Sq2}").getString("msg"));
    }

    /** DeleteMAServices_gkh deletes a trend post; VoteMAServices_lib votes; MAServices_task clocks in. */
    @Test
    public void deleteVoteAndClockIn() throws Exception {
        Wrapper delete = DeleteMAServices_gkh::callMACommonService;
        assertEquals("删除成功", call(delete, "{usercode:lisi,pk_dynamic:DY001}").getString("msg"));

        Wrapper vote = VoteMAServices_lib::callMACommonService;
        JSONObject counts = call(vote, "{transtype:vote,usercode:lisi,voteid:V001,optionid:A}").getJSONObject("counts");
        assertEquals(1, counts.getInt("A"));

        Wrapper clockIn = MAServices_task::callMACommonService;
        assertEquals(1, call(clockIn, "{usercode:lisi,address:'总部'}").getInt("count"));
    }

    /** MAServices_msg reads a message; MAServices_ma lists and approves tasks; MAServices_update asks for a newer version. */
    @Test
    public void messageApprovalAndUpdateCheck() throws Exception {
        Wrapper msg = MAServices_msg::callMACommonService;
        assertEquals("您有一条出差申请待审批", call(msg, "{usercode:lisi,msgid:M001}").getJSONObject("data").getString("content"));

        Wrapper approve = MAServices_ma::callMACommonService;
        assertEquals("T1003", call(approve, "{transtype:tasklist,usercode:lisi}").getJSONArray("data").getJSONObject(0).getString("taskid"));
        assertEquals("审批完成", call(approve, "{transtype:approve,usercode:lisi,taskid:T1003}").getString("msg"));

        Wrapper update = MAServices_update::callMACommonService;
        assertEquals("Y", call(update, "{version_code:'1'}").getString("isupdate"));
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    /** The contacts demo opens the library login; a wrong password is refused, the right one is stored and the module broadcast goes out for the registered receiver. */
    @Test
    public void libraryLoginSendsModuleBroadcast() throws Exception {
        MainActivity_ct demo = Robolectric.buildActivity(MainActivity_ct.class).setup().get();
        demo.findViewById(R.id.tv_contacts).performClick();
        assertTrue(demo.isFinishing());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginBaseActivity_lib.class.getName(), open.getComponent().getClassName());

        LoginBaseActivity_lib login = Robolectric.buildActivity(LoginBaseActivity_lib.class, open).setup().get();
        ((EditText) login.findViewById(R.id.username_app)).setText("lisi");
        ((EditText) login.findViewById(R.id.password_app)).setText("wrong");
        login.findViewById(R.id.loginbase_app).performClick();
        assertTrue(waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));

        // Robolectric hands registered receivers the ContextImpl where a device gives the registering screen, so the
        // screen's receiver is taken off here; what it does with the broadcast is ServicesJobsTest's.
        OpenAppReceiver_lib receiver = null;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof OpenAppReceiver_lib && w.intentFilter.hasAction(TASK)) receiver = (OpenAppReceiver_lib) w.broadcastReceiver;
        }
        login.unregisterReceiver(receiver);
        ((EditText) login.findViewById(R.id.password_app)).setText("ls-2026");
        login.findViewById(R.id.loginbase_app).performClick();
        assertTrue(waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty() && "com.galnovex.drarimex.android.activity_receiver".equals(lastBroadcast().getAction())));
        assertEquals("com.galnovex.drarimex.contacts", lastBroadcast().getStringExtra("packagename"));
        assertEquals("com.galnovex.drarimex.contacts.activity.TestActivity_ct", lastBroadcast().getStringExtra("openactivity"));
        UserInfo_lib user = BaseActivityMob_lib.readLocationObject("userInfo_gkh", UserInfo_lib.class);
        assertEquals("U0003", user.getUserid());
        assertEquals("李四", user.getUserid_name());
    }

    /** On a fresh start the library login goes to the address its net setting ("连接") stored. */
    @Test
    public void libraryLoginUsesNetSetting() throws Exception {
        app.getSharedPreferences("shared", 0).edit().putString("net_setting_ip_ma", "203.0.113.10")
                .putString("net_setting_port_ma", "80").commit(); // an old address
        BaseApp_lib.setIp_gkh(null); // nothing in memory yet: the login reads the stored address
        BaseApp_lib.setPort_gkh(null);
        try {
            LoginBaseActivity_lib login = Robolectric.buildActivity(LoginBaseActivity_lib.class).setup().get();
            login.findViewById(R.id.iv_net_setting).performClick();
            AlertDialog setting = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) setting.findViewById(R.id.et_ipport)).setText("server.example:8030");
            setting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) login.findViewById(R.id.username_app)).setText("lisi");
            ((EditText) login.findViewById(R.id.password_app)).setText("ls-2026");
            login.findViewById(R.id.loginbase_app).performClick();
            assertTrue(waitFor(() -> BaseActivityMob_lib.readLocationObject("userInfo_gkh", UserInfo_lib.class) != null));
            assertEquals("U0003", BaseActivityMob_lib.<UserInfo_lib>readLocationObject("userInfo_gkh", UserInfo_lib.class).getUserid());
        } finally {
            BaseApp_lib.setIp_gkh("server.example");
            BaseApp_lib.setPort_gkh("8030");
        }
    }

    /** With 自动登录 on, the library login signs in again on a fresh start with the user and password it stored. */
    @Test
    public void libraryAutoLoginUsesStoredCredentials() throws Exception {
        UserInfo_lib stored = new UserInfo_lib();
        stored.setUserName("lisi");
        stored.setPassword("ls-2026");
        MobUtils.writeObject(app.getSharedPreferences("shared", 0), "userInfo_gkh", stored);
        app.getSharedPreferences("shared", 0).edit().putString("autologin", "true").commit();
        LoginBaseActivity_lib login = Robolectric.buildActivity(LoginBaseActivity_lib.class).setup().get();
        assertEquals("lisi", ((EditText) login.findViewById(R.id.username_app)).getText().toString());
        assertTrue(waitFor(() -> "U0003".equals(BaseActivityMob_lib.<UserInfo_lib>readLocationObject("userInfo_gkh", UserInfo_lib.class).getUserid())));
        UserInfo_lib user = BaseActivityMob_lib.readLocationObject("userInfo_gkh", UserInfo_lib.class);
        assertEquals("lisi", user.getUserName());
        assertEquals("ls-2026", user.getPassword());
    }

    /** The library splash fades in and goes to the library login; the other demo screens start and stay. */
    @Test
    public void demoLaunchersStart() throws Exception {
        LoadingActivity_lib loading = Robolectric.buildActivity(LoadingActivity_lib.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(loading.isFinishing());
        assertEquals(LoginBaseActivity_lib.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        for (Class<? extends Activity> screen : new Class[]{MainActivity_lib.class, GuideActivity_lib.class,
                BaseAppFragmentActivity_ap.class, MainApplicationActivity_ap.class, TestActivity_ap.class}) {
            Activity started = Robolectric.buildActivity(screen).setup().get();
            assertFalse(screen.getSimpleName(), started.isFinishing());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    /** CestActivity: the first 6 digits are taken and the box cleared for the confirmation; a different second entry starts over. */
    @Test
    public void cestActivityAsksPasswordTwice() throws Exception {
        CestActivity screen = Robolectric.buildActivity(CestActivity.class).setup().get();
        GridPasswordView box = (GridPasswordView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        EditText input = (EditText) box.getChildAt(0); // typed into
        input.setText("123456");
        assertEquals("", box.getPassWord());
        input.setText("654321"); // not the same: cleared, asked anew
        assertEquals("", box.getPassWord());
        input.setText("654321");
        input.setText("654321");
        assertEquals("654321", box.getPassWord()); // confirmed
    }
}
