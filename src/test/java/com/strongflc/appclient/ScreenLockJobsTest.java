package com.strongflc.appclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.baseui.activity.MainPageActivity_gkh;
import cn.com.velrator.meap.gkhmob.baseui.activity.SetGestureLockActivity;
import cn.com.velrator.meap.gkhmob.baseui.activity.feedback.FeedBackActivity_main_gkh;
import cn.com.velrator.meap.gkhmob.login.GestureLoginActivity;
import cn.com.velrator.meap.gkhmob.login.LoginActivity_gkh;

import com.leo.gesturelibrary.view.CustomLockView;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;

import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** Gesture lock and fingerprint unlock; the fingerprint reader is Robolectric's shadow. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockJobsTest {

    private static final int[] GESTURE = {0, 1, 2, 5};
    private static final int[] OTHER = {6, 7, 8, 5};

    private Application app;
    private SharedPreferences shared;
    private FingerprintManager reader;

    @Before
    public void signedInWithFingerprintReader() {
        app = RuntimeEnvironment.getApplication();
        shared = app.getSharedPreferences("shared", Context.MODE_PRIVATE);
        UserInfo_lib user = new UserInfo_lib();
        user.setUserName("zhangsan");
        MobUtils.writeObject(shared, "userInfo_gkh", user);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        reader = app.getSystemService(FingerprintManager.class);
        fingerReader().setIsHardwareDetected(true);
        fingerReader().setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
    }

    private ShadowFingerprintManager fingerReader() {
        return Shadow.extract(reader);
    }

    private String storedGesture() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("PASS_KEY_MAP", null);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String nextScreen(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Set a gesture (too short and differing second input refused), change it, clear it; fingerprint switch. */
    @Test
    public void setChangeClearGestureAndFingerprintSwitch() {
        SetGestureLockActivity screen = Robolectric.buildActivity(SetGestureLockActivity.class).setup().get();
        CustomLockView lock = screen.findViewById(R.id.gesture_view);

        screen.findViewById(R.id.fingerprint_open).performClick();
        assertEquals("true", shared.getString("fingerprintflag", null));

        screen.findViewById(R.id.gesture_open).performClick();
        draw(lock, new int[]{0, 1, 2});
        assertEquals("密码不能少于4个点", text(screen, R.id.gesture_hint));
        draw(lock, GESTURE);
        assertEquals("请再次输入密码", text(screen, R.id.gesture_hint));
        draw(lock, OTHER);
        assertEquals("两次输入的密码不一致,请重新设置", text(screen, R.id.gesture_hint));
        draw(lock, GESTURE);
        draw(lock, GESTURE);
        assertEquals("设置完成", text(screen, R.id.gesture_hint));
        assertEquals("0125", storedGesture());
        assertEquals("Yes", shared.getString("IS_SET_GESTUREzhangsan", null));

        screen.findViewById(R.id.gesture_edit).performClick();
        draw(lock, OTHER);
        assertEquals("密码错误，还可以输入4次", text(screen, R.id.gesture_hint));
        draw(lock, GESTURE);
        assertEquals("请输入新密码", text(screen, R.id.gesture_hint));
        draw(lock, OTHER);
        draw(lock, OTHER);
        assertEquals("6785", storedGesture());

        screen.findViewById(R.id.gesture_open).performClick();
        draw(lock, OTHER);
        assertNull(storedGesture());
        assertEquals(Boolean.TRUE, MobUtils.readObject(shared, "IS_AUTO_LOGIN", Boolean.class));
    }

    /** The fingerprint switch stays off without an enrolled finger; the change-password link opens its screen. */
    @Test
    public void fingerprintSwitchRefusedWithoutEnrolledFinger() {
        fingerReader().setDefaultFingerprints(0);
        SetGestureLockActivity screen = Robolectric.buildActivity(SetGestureLockActivity.class).setup().get();
        screen.findViewById(R.id.fingerprint_open).performClick();
        assertEquals("没有开启系统指纹，请设置", ShadowToast.getTextOfLatestToast());
        assertEquals("false", shared.getString("fingerprintflag", null));

        screen.findViewById(R.id.pwd_edit).performClick();
        Intent reset = shadowOf(screen).getNextStartedActivity();
        assertEquals("AccountAndSecuity", reset.getStringExtra("fromW"));
    }

    /** The verify-password link while changing the gesture clears it and goes to login. */
    @Test
    public void verifyPasswordInsteadClearsGesture() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PASS_KEY_MAP", "0125").commit();
        SetGestureLockActivity screen = Robolectric.buildActivity(SetGestureLockActivity.class).setup().get();
        screen.findViewById(R.id.gesture_edit).performClick();
        screen.findViewById(R.id.tv_validatorpw).performClick();
        assertNull(storedGesture());
        assertEquals("", shared.getString("IS_SET_GESTUREzhangsan", null));
        assertEquals(LoginActivity_gkh.class.getName(), nextScreen(screen));
    }

    /** Puts a screen in the background (no process in the foreground) and back after the given minutes. */
    private Activity backAfter(int minutes) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PASS_KEY_MAP", "0125").commit();
        ActivityController<FeedBackActivity_main_gkh> any = Robolectric.buildActivity(FeedBackActivity_main_gkh.class).setup();
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(
                Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        any.pause().stop();
        assertEquals("false", shared.getString("isactive", null));
        Date left = MobUtils.readObject(shared, "nowtime", Date.class);
        MobUtils.writeObject(shared, "nowtime", new Date(left.getTime() - minutes * 60_000L));
        any.restart().resume();
        return any.get();
    }

    /** Back after 16 minutes with a gesture set, any screen goes to the gesture unlock. */
    @Test
    public void longBackgroundAsksForGesture() {
        assertEquals(GestureLoginActivity.class.getName(), nextScreen(backAfter(16)));
    }

    /** Back within 15 minutes, no unlock is asked. */
    @Test
    public void shortBackgroundDoesNotLock() {
        assertNull(nextScreen(backAfter(14)));
    }

    /** The right gesture opens the main page. */
    @Test
    public void rightGestureOpensMainPage() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PASS_KEY_MAP", "0125").commit();
        GestureLoginActivity unlock = Robolectric.buildActivity(GestureLoginActivity.class).setup().get();
        draw((CustomLockView) unlock.findViewById(R.id.gesture_lock_view), GESTURE);
        assertEquals(MainPageActivity_gkh.class.getName(), nextScreen(unlock));
        assertTrue(unlock.isFinishing());
    }

    /** Five wrong gestures clear the gesture and go to login; "forgot" does the same. */
    @Test
    public void wrongGesturesOrForgotClearGestureToLogin() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PASS_KEY_MAP", "0125").commit();
        GestureLoginActivity unlock = Robolectric.buildActivity(GestureLoginActivity.class).setup().get();
        CustomLockView lock = unlock.findViewById(R.id.gesture_lock_view);
        draw(lock, OTHER);
        assertEquals("密码输入错误，还剩4次机会", text(unlock, R.id.gesture_lock_hint));
        for (int i = 0; i < 4; i++) draw(lock, OTHER);
        assertNull(storedGesture());
        assertEquals("", shared.getString("IS_SET_GESTUREzhangsan", null));
        assertEquals(LoginActivity_gkh.class.getName(), nextScreen(unlock));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PASS_KEY_MAP", "0125").commit();
        GestureLoginActivity again = Robolectric.buildActivity(GestureLoginActivity.class).setup().get();
        again.findViewById(R.id.gesture_lock_back).performClick();
        assertNull(storedGesture());
        assertEquals(LoginActivity_gkh.class.getName(), nextScreen(again));
    }

    /** With the switch on, the unlock screen asks for a finger; a recognised one opens the main page. */
    @Test
    public void fingerprintUnlocks() {
        shared.edit().putString("fingerprintflag", "true").commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PASS_KEY_MAP", "0125").commit();
        GestureLoginActivity unlock = Robolectric.buildActivity(GestureLoginActivity.class).setup().get();
        fingerReader().authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(unlock.isFinishing());
        fingerReader().authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainPageActivity_gkh.class.getName(), nextScreen(unlock));
        assertTrue(unlock.isFinishing());
    }

    /** Draws a pattern with the finger over the lock's points (0..8, row by row) and lifts it. */
    private static void draw(CustomLockView lock, int[] points) {
        shadowOf(Looper.getMainLooper()).idle(); // laid out
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        float left = (lock.getWidth() - 3 * cell) / 2, top = (lock.getHeight() - 3 * cell) / 2, x = 0, y = 0;
        for (int i = 0; i <= points.length; i++) {
            if (i < points.length) {
                x = left + cell * (points[i] % 3 + 0.5f);
                y = top + cell * (points[i] / 3 + 0.5f);
            }
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < points.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }
}
