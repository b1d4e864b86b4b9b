package com.strongflc.appclient;

import static com.strongflc.appclient.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.baseui.activity.MainPageActivity_gkh;
import cn.com.velrator.meap.gkhmob.login.LoginActivity_gkh;
import cn.com.velrator.meap.gkhmob.receiver.upush.NotificationActivityImple;
import cn.com.velrator.meap.gkhmob.service.address.AddressService;
import cn.com.velrator.meap.gkhmob.service.hijack.AlarmService;

import com.galnovex.pushclient.NotificationPushService;
import com.strongflc.standin.Push;
import com.strongflc.standin.StandInServer;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.activity.LoginBaseActivity_lib;
import drarimex.galnovex.com.commonlib.receiver.OpenAppReceiver_lib;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Caller ID, push registration, module hand-off, returnToLogin, the Mina push client. */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {

    private static final String DEVICE = "0a1b2c3d4e5f6071";
    private Application app;
    private ServiceController<NotificationPushService> push;

    @Before
    public void pointAtStandIn() throws Exception {
        StandInServer.start(); // also the push stand-in on 127.0.0.1:9001 (push-server.example)
        ServerTestSupport.pointFixedAddressesAtStandIn();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    @After
    public void restore() {
        ServerTestSupport.restoreFixedAddresses();
        if (push != null) push.destroy();
    }

    /** Opens the login screen and waits for the server configuration (push host and port among it). */
    private LoginActivity_gkh openLoginReady() throws Exception {
        LoginActivity_gkh login = Robolectric.buildActivity(LoginActivity_gkh.class).setup().get();
        assertTrue(waitFor(() -> !BaseActivityMob_lib.readLocationValue("net_setting_port_upush").isEmpty()));
        return login;
    }

    /** Logs zhangsan in on the given login screen; returns the main page intent it starts. */
    private Intent login(LoginActivity_gkh login) throws Exception {
        ((EditText) login.findViewById(R.id.editName_gkh)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.editPwd_gkh)).setText("zs-2026");
        login.findViewById(R.id.btn_login_gkh).performClick();
        assertTrue(waitFor(() -> login.isFinishing()));
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (MainPageActivity_gkh.class.getName().equals(next.getComponent().getClassName())) return next;
        }
        throw new AssertionError("main page not started");
    }

    /** Runs the push service that initUMPush started (started services are not run by Robolectric itself). */
    private void runPushService() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (NotificationPushService.class.getName().equals(started.getComponent().getClassName())) {
                push = Robolectric.buildService(NotificationPushService.class, started).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("push service not started");
    }

    /** An incoming or outgoing call from a colleague of the stored phone book shows name, organisation and department. */
    @Test
    public void callerIdShowsColleague() throws Exception {
        Intent main = login(openLoginReady());
        Robolectric.buildActivity(MainPageActivity_gkh.class, main).setup();
        assertTrue(waitFor(() -> BaseActivityMob_lib.readLocationObject("Constant_list", java.util.ArrayList.class) != null));

        openLoginReady(); // onStart starts the caller-ID service
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!AddressService.class.getName().equals(started.getComponent().getClassName()));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        Robolectric.buildService(AddressService.class, started).create();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000003");
        View overlay = overlay();
        assertEquals("李四", text(overlay, R.id.address_name));
        assertEquals("集团总部", text(overlay, R.id.address_org));
        assertEquals("综合管理部", text(overlay, R.id.address_department));
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertNull(overlay());

        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), null, null, null, 0, "13700000004", null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("王五", text(overlay(), R.id.address_name));
        assertEquals("财务部", text(overlay(), R.id.address_department));
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13500000009"); // not a colleague
        assertNull(overlay());
    }

    private View overlay() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View v : views) if (v.findViewById(R.id.address_name) != null) return v;
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Push registration and the Mina client: the login screen registers the push client with the push server, the alias
     * goes to Umeng after login, a pushed message becomes a notification that opens NotificationActivityImple. */
    @Test
    public void pushRegistrationAliasAndMessage() throws Exception {
        openLoginReady();
        LoginActivity_gkh second = openLoginReady(); // onResume: initUMPush with the stored push host and port
        BaseActivityMob_lib.writeLocationFile("oldumengkey", "");
        login(second);
        assertEquals("zhangsan", BaseActivityMob_lib.readLocationValue("oldumengkey")); // the alias given to Umeng

        runPushService();
        assertTrue(waitFor(() -> Push.connected(DEVICE) && Push.heartbeats(DEVICE) > 0));
        assertTrue(Push.send(DEVICE, "审批提醒", "您有一条待办：张三的请假申请"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationActivityImple.class.getName(), open.getComponent().getClassName());
        assertEquals("您有一条待办：张三的请假申请", open.getStringExtra(NotificationActivityImple.EXTRA_CONTENT));
        assertNotNull(Robolectric.buildActivity(NotificationActivityImple.class, open).setup().get());
    }

    /** Mina client: when the network comes back (CONNECTIVITY_CHANGE) it drops the connection and connects again. */
    @Test
    public void pushClientReconnectsWhenNetworkReturns() throws Exception {
        final int before = Push.connections(DEVICE);
        openLoginReady();
        openLoginReady();
        runPushService();
        assertTrue(waitFor(() -> Push.connections(DEVICE) == before + 1));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(waitFor(() -> Push.connections(DEVICE) == before + 2));
    }

    /** The module broadcasts registered by the library login screen open the attendance centre; other
     * actions open an exported activity of an installed com.galnovex.drarimex package only. */
    @Test
    public void moduleBroadcastOpensAttendanceCentre() throws Exception {
        LoginBaseActivity_lib screen = Robolectric.buildActivity(LoginBaseActivity_lib.class).setup().get();
        Intent approve = new Intent("com.galnovex.drarimex.android.approve_receiver")
                .putExtra("packagename", "x.y").putExtra("openactivity", "x.y.Z");
        OpenAppReceiver_lib registered = null;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof OpenAppReceiver_lib && w.intentFilter.hasAction(approve.getAction())) {
                registered = (OpenAppReceiver_lib) w.broadcastReceiver;
            }
        }
        assertNotNull(registered);
        registered.onReceive(screen, approve); // on a device the registering activity is the receiver's context
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.galnovex.drarimex.taskmanager",
                "com.galnovex.drarimex.taskmanager.activity.AttendanceCenterActivity_task"), open.getComponent());

        Intent other = new Intent("com.galnovex.drarimex.android.other").putExtra("packagename", "com.galnovex.drarimex")
                .putExtra("openactivity", "com.galnovex.drarimex.MainActivity");
        registered.onReceive(screen, other);
        assertNull(shadowOf(app).getNextStartedActivity()); // not installed
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.galnovex.drarimex";
        shadowOf(app.getPackageManager()).installPackage(pkg);
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg.packageName;
        activity.name = "com.galnovex.drarimex.MainActivity";
        activity.exported = true;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
        registered.onReceive(screen, other);
        assertEquals("com.galnovex.drarimex.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The login screen registers its returnToLogin receiver; the broadcast starts the login screen it names. */
    @Test
    public void returnToLoginBroadcastStartsLogin() throws Exception {
        openLoginReady();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // clear what the screen itself started
        }
        app.sendBroadcast(new Intent(Constant.returntologin_receiver));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.gartavik.partars", LoginActivity_gkh.class.getName()), open.getComponent());
    }

    /** A second after it starts, the hijack check logs when the home screen is in front. */
    @Test
    public void hijackCheckSeesHomeScreen() throws Exception {
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogUtils")) {
            logged |= item.msg.contains("回到了移动设备主界面");
        }
        assertTrue(logged);
    }
}
