package com.strongflc.appclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.garrorel.sandbox.appsdk.AppSdk;
import com.garrorel.sandbox.sdk.Sandbox;
import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.policy.SBPDimensionLocation;
import com.garrorel.sandbox.sdk.policy.SBPDimensionNetwork;
import com.garrorel.sandbox.sdk.policy.SBPDimensionTime;
import com.garrorel.sandbox.sdk.policy.SBPRunLocation;
import com.garrorel.sandbox.sdk.policy.SBPRunTime;
import com.garrorel.sandbox.sdk.policy.SBPolicyAction;
import com.garrorel.sandbox.sdk.policy.SBPolicyActionType;
import com.garrorel.sandbox.sdk.policy.SBPolicyActionValue;
import com.garrorel.sandbox.sdk.policy.SBPolicyDimension;
import com.garrorel.sandbox.sdk.policy.SandboxPolicy;
import com.garrorel.sandbox.service.SandboxAppService;
import com.garrorel.sandbox.util.NetworkStat;
import com.garrorel.sandboxImpl.app.SandboxImpl;
import com.garrorel.sandboxImpl.app.policy.PolicyManagerImpl;
import com.garrorel.sandboxImpl.app2.AppImpl;
import com.garrorel.sandboxImpl.app2.AppManagerImpl;
import com.garrorel.sandboxImpl.file.CoralFile;
import com.garrorel.sandboxImpl.jni.H;
import com.garrorel.sandboxImpl.util.SandboxFiles;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The app sandbox. Its licence verification (libas's stand-in) always refuses, so
 * every test starts with a refused Sandbox.init; what lies behind the gate is then started directly.
 */
@RunWith(RobolectricTestRunner.class)
public class SandboxJobsTest {

    private static final String KEY = "democorp";
    private static final String CATEGORY = "android.intent.category." + KEY + "_LAUNCHER";
    private static final String PKG = "com.strongflc.appclient";
    private static final String WRAPPED = "com.example.wrapped";

    private Application app;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppManagerImpl.reset();
        PolicyManagerImpl.reset();
        assertEquals(SandboxError.VERIFICATION_FAILED, Sandbox.init(app, KEY, "user1", "code", null));
    }

    @Test
    public void licenceVerificationAlwaysRefusesTheStart() {
        assertEquals(-20, Sandbox.init(app, "otherkey", "user2", "YOUR_LICENSE_KEY", null));
        assertEquals(-20, SandboxError.getLastErrorCode());
        assertEquals(Sandbox.Status.NOT_INITIALIZED, SandboxImpl.getStatus());
        assertNull(Sandbox.getAppManager());
        assertNull(SandboxImpl.getController());
        assertEquals(-4, Sandbox.init(app, null, "user1", "code", null));
    }

    @Test
    public void policyDecidesFromTimeLocationAndNetwork() throws Exception {
        AppImpl wrapped = (AppImpl) sandboxWith(WRAPPED).getApp(WRAPPED);
        PolicyManagerImpl policies = PolicyManagerImpl.getInstance();

        SBPDimensionTime time = SBPDimensionTime.newInstance();
        SBPRunTime in2020 = SBPRunTime.newInstance();
        assertTrue(in2020.setTimeOfTotal(day(2020, 0, 1), day(2020, 11, 31)));
        time.addTimeFencing(in2020);
        apply(policies, time);
        policies.setSyncDatetime(day(2020, 5, 1).getTimeInMillis());
        policies.checkPolicy();
        assertTrue(wrapped.isEnable());
        policies.setSyncDatetime(day(2021, 5, 1).getTimeInMillis());
        policies.checkPolicy();
        assertFalse(wrapped.isEnable());
        assertEquals(SandboxError.NOT_IN_RUNTIME, wrapped.start());

        SBPDimensionLocation place = SBPDimensionLocation.newInstance();
        assertEquals(0, place.addRunLocation(SBPRunLocation.newInstance(39.9, 116.4, 1000)));
        apply(policies, place);
        policies.setRealTimePosition(39.905, 116.4);
        policies.checkPolicy();
        assertTrue(wrapped.isEnable());
        policies.setRealTimePosition(31.2, 121.5);
        policies.checkPolicy();
        assertEquals(SandboxError.NOT_IN_LOCATION, wrapped.start());

        SBPDimensionNetwork wifiOnly = SBPDimensionNetwork.newInstance();
        wifiOnly.setNetworkType(NetworkStat.NET_WIFI);
        apply(policies, wifiOnly);
        network(ConnectivityManager.TYPE_WIFI);
        policies.checkPolicy();
        assertTrue(wrapped.isEnable());
        network(ConnectivityManager.TYPE_MOBILE);
        policies.checkPolicy();
        assertEquals(SandboxError.NOT_NETWORK_TYPE, wrapped.start());
    }

    @Test
    public void wifiPolicyMatchesTheAccessPointListedInUpperCase() throws Exception {
        AppImpl wrapped = (AppImpl) sandboxWith(WRAPPED).getApp(WRAPPED);
        PolicyManagerImpl policies = PolicyManagerImpl.getInstance();
        SBPDimensionNetwork office = SBPDimensionNetwork.newInstance();
        office.setNetworkType(NetworkStat.NET_WIFI);
        office.addAllWifiMac(Arrays.asList("AA:BB:CC:DD:EE:FF"));
        apply(policies, office);
        network(ConnectivityManager.TYPE_WIFI);
        WifiInfo accessPoint = ShadowWifiInfo.newInstance();
        shadowOf(accessPoint).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(accessPoint);
        policies.checkPolicy();
        assertTrue(wrapped.isEnable());
    }

    @Test
    public void policyRulesRefuseIncompleteAndUnknown() {
        PolicyManagerImpl policies = PolicyManagerImpl.getInstance();
        assertEquals(-4, policies.addPolicy(SandboxPolicy.newInstance()));
        assertEquals(-7, policies.deletePolicy("none"));
        for (int i = 0; i < 50; i++) {
            assertEquals(0, policies.addPolicy(policy(SBPDimensionTime.newInstance())));
        }
        assertEquals(-103, policies.addPolicy(policy(SBPDimensionTime.newInstance())));
        SBPDimensionLocation place = SBPDimensionLocation.newInstance();
        assertEquals(-26, place.addRunLocation(SBPRunLocation.newInstance(91, 116.4, 1000)));
        assertEquals(-25, place.addRunLocation(SBPRunLocation.newInstance(39.9, 181, 1000)));
        assertEquals(-27, place.addRunLocation(SBPRunLocation.newInstance(39.9, 116.4, 0)));
        assertNull(place.getRunLocationList());
    }

    @Test
    public void encryptedFilesReadBackAndDeletedFileIsGone() throws Exception {
        AppImpl wrapped = (AppImpl) sandboxWith(WRAPPED).getApp(WRAPPED);
        OutputStream out = wrapped.writeAppFile("notes.txt");
        out.write("机密 notes".getBytes("UTF-8"));
        out.close();
        InputStream in = wrapped.readAppFile("notes.txt");
        byte[] buf = new byte[in.available()];
        in.read(buf);
        in.close();
        assertEquals("机密 notes", new String(buf, "UTF-8"));

        String path = android.os.Environment.getExternalStorageDirectory().getPath() + "/data/data/" + WRAPPED + "/notes.txt";
        CoralFile file = new CoralFile(path, WRAPPED);
        assertTrue(file.exists());
        assertTrue(file.delete());
        assertFalse(file.exists());
        assertNull(wrapped.readAppFile("notes.txt"));
        assertEquals(SandboxError.NOT_FOUND, SandboxError.getLastErrorCode());

        // the policy manager keeps its policies in the same encrypted files
        PolicyManagerImpl.getInstance().addPolicy(policy(SBPDimensionTime.newInstance()));
        assertEquals(0, PolicyManagerImpl.getInstance().saveConfig());
        PolicyManagerImpl.reset();
        assertEquals("p", PolicyManagerImpl.getInstance().getPolicyList().get(0).getId());
    }

    /** A write the disk refuses (here a full one) fails instead of passing as written. */
    @Test
    public void encryptedWriteOnAFullDiskFails() throws Exception {
        String path = android.os.Environment.getExternalStorageDirectory().getPath() + "/data/data/" + WRAPPED + "/log.txt";
        File coral = new File(H.JniGetCoralFileName(path));
        coral.getParentFile().mkdirs();
        Files.createSymbolicLink(coral.toPath(), Paths.get("/dev/full"));
        OutputStream out = AppSdk.getInstance().getOutputStream(path, true);
        assertThrows(IOException.class, () -> out.write("机密 notes".getBytes("UTF-8")));
    }

    @Test
    public void stopAppGoesThroughTheConnectorToTheSandboxService() throws Exception {
        AppImpl self = (AppImpl) sandboxWith(PKG).getApp(PKG);
        SandboxAppService service = bindableService();
        Integer exit = trapExit(() -> {
            assertEquals(0, self.stop(this::onEvent));
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertEquals(Integer.valueOf(0), exit);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(PKG, shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertEquals("[" + PKG + "/6]", events.toString());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void removeDataThroughTheServiceStopsAtTheLicence() throws Exception {
        AppImpl self = (AppImpl) sandboxWith(PKG).getApp(PKG);
        OutputStream out = self.writeAppFile("kept.txt");
        out.write(1);
        out.close();
        bindableService();
        Integer exit = trapExit(() -> {
            assertEquals(0, self.removeData(this::onEvent));
            shadowOf(Looper.getMainLooper()).idle();
        });
        // SandboxFiles.resetSandbox starts the sandbox first; the licence refuses, nothing is removed
        assertEquals(Integer.valueOf(0), exit);
        assertEquals("[" + PKG + "/5]", events.toString());
        assertNotNull(self.readAppFile("kept.txt"));
        assertNull(Sandbox.getAppManager());
    }

    @Test
    public void connectorRefusesASecondActionAndServiceAnUnknownOne() throws Exception {
        AppImpl self = (AppImpl) sandboxWith(PKG).getApp(PKG);
        bindableService();
        assertEquals(0, self.exportAppPrivateFile("/sdcard/out.txt", this::onEvent));
        assertEquals(SandboxError.IS_RUNNING, self.stop(this::onEvent));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[" + PKG + "/7]", events.toString());
        assertEquals(-1, lastResult);
    }

    private int lastResult;

    private void onEvent(String pkg, int action, int result, String msg) {
        events.add(pkg + "/" + action);
        lastResult = result;
    }

    private AppManagerImpl sandboxWith(String pkg) throws Exception {
        if (!PKG.equals(pkg)) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(CATEGORY);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        AppManagerImpl apps = AppManagerImpl.getInstance();
        assertEquals(0, apps.initialize(app, CATEGORY));
        return apps;
    }

    /** Binds ServiceConnector's intent to the service the manifest resolves it to. */
    private SandboxAppService bindableService() {
        Intent intent = new Intent().setPackage(PKG).setAction(PKG + ".ISandboxAppService");
        ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
        assertEquals(SandboxAppService.class.getName(), ri.serviceInfo.name);
        SandboxAppService service = Robolectric.setupService(SandboxAppService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(PKG, ri.serviceInfo.name), service.onBind(intent));
        return service;
    }

    /** The service ends its process with System.exit; the test JVM keeps running and gets the status. */
    private static Integer trapExit(Runnable run) {
        final Integer[] status = {null};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            run.run();
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }

    private static SandboxPolicy policy(SBPolicyDimension dimension) {
        SandboxPolicy p = SandboxPolicy.newInstance();
        p.setId("p");
        p.addTarget(WRAPPED);
        p.addAction(SBPolicyAction.newInstance(SBPolicyActionType.RUN, SBPolicyActionValue.ALLOW));
        p.addDimension(dimension);
        return p;
    }

    private static void apply(PolicyManagerImpl policies, SBPolicyDimension dimension) {
        policies.clearPolicy();
        assertEquals(0, policies.addPolicy(policy(dimension)));
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static Calendar day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, 12, 0);
        return c;
    }
}
