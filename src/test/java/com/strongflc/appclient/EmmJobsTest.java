package com.strongflc.appclient;

import static com.strongflc.appclient.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.EditText;

import cn.com.velrator.meap.gkhmob.baseui.activity.MainPageActivity_gkh;
import cn.com.velrator.meap.gkhmob.emm.PhoneInfoEx;
import cn.com.velrator.meap.gkhmob.login.LoginActivity_gkh;

import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.uap.emm.core.EMMSDK;
import com.galnovex.uap.emm.service.IUAPEMMService;
import com.galnovex.uap.emm.util.EnterpriseMobileManager;
import com.galnovex.uap.emm.util.deviceAdminReceiver;
import com.strongflc.standin.Emm;
import com.strongflc.standin.StandInServer;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;

/** The EMM SDK's calls, the device inventory and openEmm against the EMM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EmmJobsTest {

    private static final String DEVICE = "0a1b2c3d4e5f6071";
    private Application app;

    @After
    public void restoreConstants() {
        ServerTestSupport.restoreFixedAddresses();
    }

    @Before
    public void pointAtStandIn() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE); // answered "allow" as on first start
        EMMSDK.setEMMUrl("http://server.example:8030");
        // the EMM host as the server configuration stores it, for openEmm
        BaseActivityMob_lib.mShare = app.getSharedPreferences("shared", 0);
        com.garreren.GarreRen.init(app);
        BaseActivityMob_lib.writeLocationFile("net_setting_head_emm", "http");
        BaseActivityMob_lib.writeLocationFile("net_setting_ip_emm", "server.example");
        BaseActivityMob_lib.writeLocationFile("net_setting_port_emm", "8030");
    }

    private interface Request {
        void send(YYUDACallback callback) throws Exception;
    }

    /** Sends an EMM SDK call and waits: its answer's "data", or {"error": message}. */
    private static JSONObject call(Request request) throws Exception {
        final Object[] got = new Object[1];
        request.send(new YYUDACallback() {
            @Override
            public void onResult(JSONObject result) {
                got[0] = result;
            }

            @Override
            public void onError(String error) {
                got[0] = error;
            }
        });
        assertTrue(waitFor(() -> got[0] != null));
        return got[0] instanceof String ? new JSONObject().put("error", got[0]) : ((JSONObject) got[0]).getJSONObject("data");
    }

    /** The EMM user as the login's registration (EnterpriseMobileManager.registerUser) stores it. */
    private void emmUser(String usercode) {
        app.getSharedPreferences("UAPHomeConfigure", 0).edit().putString("emmusercode", usercode).commit();
    }

    /** Report, user info, documents, feedback, avatar, app list, server addresses and logout. */
    @Test
    public void emmSdkCallsReachTheEmmServer() throws Exception {
        final JSONObject login = new JSONObject().put("user", "wangwu").put("pwd", "emm-ww");
        assertEquals("1", call(cb -> EMMSDK.registerEMM(app, "none", login, cb)).getString("code"));
        assertTrue(StandInServer.emmRegistered("wangwu", DEVICE));
        emmUser("wangwu");
        assertEquals("王五", call(cb -> EMMSDK.getUserInfo(app, "none", cb)).getString("username"));
        JSONArray docs = call(cb -> EMMSDK.getDoc(app, "none", cb)).getJSONArray("docs");
        assertEquals("信息安全规定.txt", docs.getJSONObject(1).getString("name"));
        final JSONObject problem = new JSONObject().put("usercode", "wangwu").put("content", "VPN 连不上");
        assertEquals("1", call(cb -> EMMSDK.feedBack(app, "none", problem, cb)).getString("flag"));
        assertEquals("VPN 连不上", Emm.problems("wangwu").getJSONObject(0).getString("content"));
        final File avatar = new File(app.getCacheDir(), "head.png");
        Files.write(avatar.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        assertEquals("1", call(cb -> EMMSDK.modifyAvatar(app, "none", avatar.getPath(), cb)).getString("flag"));
        assertEquals("http://server.example:8030/mobem/userservice/img/wangwu",
                call(cb -> EMMSDK.getUserInfo(app, "none", cb)).getString("imgurl"));
        final JSONObject query = new JSONObject().put("userid", "zhangsan");
        assertEquals(5, call(cb -> EMMSDK.getAppLisEMM(app, "none", query, cb)).getJSONArray("apps").length());
        final JSONObject corp = new JSONObject().put("companyId", "corp01");
        assertEquals("server.example", call(cb -> EMMSDK.aotuFind(app, "none", corp, cb)).getJSONObject("config").getString("emmhost"));
        final JSONObject none = new JSONObject();
        assertEquals("1", call(cb -> EMMSDK.logoutEMM(app, "none", none, cb)).getJSONObject("resultctx").getString("flag"));
        assertFalse(StandInServer.emmRegistered("wangwu", DEVICE));
    }

    /** Commands the EMM console sends are fetched by the command service and carried out. */
    @Test
    public void serverCommandsAreCarriedOut() throws Exception {
        EMMSDK.startCommandService(app, IUAPEMMService.class, "com.strongflc.appclient.EMM_COMMAND");
        Emm.sendCommand(DEVICE, new JSONObject().put("command", "resetpwd").put("password", "2468"));
        Emm.sendCommand(DEVICE, new JSONObject().put("command", "lock"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Robolectric.buildService(IUAPEMMService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        assertTrue(waitFor(keyguard::isKeyguardLocked));
        assertEquals("2468", shadowOf(app.getSystemService(DevicePolicyManager.class)).getLastSetPassword());
    }

    /** Battery, phone number, storage and the user apps are read from the device and reported. */
    @Test
    public void deviceInventoryIsReported() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 76));
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13800000005");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4000000, 1000000, 1000000);
        install("com.example.notes", "记事本", 0);
        install("com.example.dialer", "拨号", ApplicationInfo.FLAG_SYSTEM);
        final JSONObject login = new JSONObject().put("user", "zhaoliu").put("pwd", "emm-zl").put("enterpriseID", "corp01");
        assertEquals("1", call(cb -> EMMSDK.registerEMM(app, "none", login, cb)).getString("code"));
        JSONObject inventory = Emm.reported(DEVICE);
        assertEquals("76%", inventory.getString("batteryleft"));
        assertEquals("13800000005", inventory.getString("phonenumber"));
        assertEquals("75.00% 11718.75M已用  15.26G", inventory.getString("storage"));
        assertEquals("corp01", inventory.getString("companyid"));
        String apps = inventory.getJSONArray("app_list").toString();
        assertTrue(apps, apps.contains("\"name\":\"记事本\"") && !apps.contains("com.example.dialer"));
    }

    /** The screen resolution is reported in pixels, width by height. */
    @Test
    public void screenResolutionIsReportedInPixels() throws Exception {
        final JSONObject login = new JSONObject().put("user", "zhaoliu").put("pwd", "emm-zl");
        assertEquals("1", call(cb -> EMMSDK.registerEMM(app, "none", login, cb)).getString("code"));
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels + " x " + screen.heightPixels, Emm.reported(DEVICE).getString("screenresolution"));
    }

    private void install(String pkg, String label, int flags) throws Exception {
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        Files.write(apk.toPath(), new byte[524288]);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "2.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * openEmm asks for device admin and starts the strategy service; zhaoliu's strategy protects the device;
     * once the admin request is answered the login goes on (MA user_auth) to the main page.
     */
    @Test
    public void openEmmAsksForDeviceAdminAndAppliesStrategy() throws Exception {
        ServerTestSupport.pointFixedAddressesAtStandIn();
        final LoginActivity_gkh screen = Robolectric.buildActivity(LoginActivity_gkh.class).setup().get();
        assertTrue(waitFor(() -> !BaseActivityMob_lib.readLocationValue("app_update_url").isEmpty()));
        ((EditText) screen.findViewById(R.id.editName_gkh)).setText("zhaoliu");
        ((EditText) screen.findViewById(R.id.editPwd_gkh)).setText("zl-2026");
        screen.openEmm(screen, "server.example", "8030", "zhaoliu", "emm-zl");
        Intent admin = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
        assertEquals(new ComponentName(app, deviceAdminReceiver.class), admin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!IUAPEMMService.class.getName().equals(service.getComponent() == null ? null : service.getComponent().getClassName()));
        Robolectric.buildService(IUAPEMMService.class, service).create().startCommand(0, 1);
        assertTrue(waitFor(() -> EnterpriseMobileManager.getBprotected(app)));
        PhoneInfoEx info = new PhoneInfoEx(app);
        assertEquals("Y", info.getBprotected());
        assertNull(info.getListJsonObjects());
        shadowOf(screen).receiveResult(admin, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> {
            Intent next = shadowOf(screen).peekNextStartedActivity();
            return next != null && MainPageActivity_gkh.class.getName().equals(next.getComponent().getClassName());
        }));
    }

    /** The EMM password update; a path the server does not serve reaches the caller as "服务器连接失败". */
    @Test
    public void passwordUpdateAndServerError() throws Exception {
        emmUser("zhangsan");
        assertEquals("1", call(cb -> EMMSDK.modifyPass(app, "none", "emm-zs", "zs-new", cb)).getString("flag"));
        EMMSDK.setEMMUrl("http://server.example:8030/gone");
        assertEquals("服务器连接失败", call(cb -> EMMSDK.getUserInfo(app, "none", cb)).getString("error"));
    }
}
