package com.strongflc.appclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The program's host, as a phone would be: creates the application from the manifest, starts the
 * manifest's launcher, answers permission requests with "allow", starts the services the app asks
 * for, runs the main looper, and follows each screen the app opens. For each screen it prints the
 * visible texts and saves a PNG under target/screens/. Run: mvn -B test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    /** Screens reached by the last run, in order. */
    public static final List<Activity> screens = new ArrayList<>();
    private static final java.util.Map<Activity, Object> answered = new java.util.WeakHashMap<>();

    @Test
    public void start() throws Exception {
        run(Integer.getInteger("host.screens", 4));
    }

    public static Activity run(int maxScreens) throws Exception {
        com.strongflc.standin.StandInServer.start(); // the app's server (server.example:8030 -> 127.0.0.1, see src/test/resources/hosts)
        ServerTestSupport.pointFixedAddressesAtStandIn();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        screens.clear();
        for (int n = 1; next != null && n <= maxScreens; n++) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(cls, next).setup().get();
            screens.add(shown);
            next = runUntilNextScreen(app, shown);
            report(n, shown);
        }
        return shown;
    }

    /** Runs the looper for a few seconds of app time; returns the next screen the app starts, if any. */
    public static Intent runUntilNextScreen(Application app, Activity activity) throws Exception {
        for (int i = 0; i < 50; i++) {
            allowPermissions(activity);
            startServices(app);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) return started;
        }
        return null;
    }

    static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        if (req == null || answered.put(activity, req) == req) return;
        shadowOf(activity.getApplication()).grantPermissions(req.requestedPermissions);
        int[] results = new int[req.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
    }

    static void startServices(Application app) throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) continue;
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
    }

    static void report(int n, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + n + ": " + activity.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String t : texts) System.out.println("   " + t);
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
    }

    public static void collectTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if ((t == null || t.length() == 0) && v instanceof EditText) t = ((EditText) v).getHint();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }
}
