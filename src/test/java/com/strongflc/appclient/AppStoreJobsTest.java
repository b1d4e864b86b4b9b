package com.strongflc.appclient;

import static com.strongflc.appclient.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.baseui.activity.AllAppActivity;
import cn.com.velrator.meap.gkhmob.baseui.activity.MainPageActivity_gkh;
import cn.com.velrator.meap.gkhmob.baseui.activity.SearchAllActivity;
import cn.com.velrator.meap.gkhmob.baseui.summer.activity.OpenSummerActivity;
import cn.com.velrator.meap.gkhmob.login.LoginActivity_gkh;
import cn.com.velrator.meap.gkhmob.view.DragGridView;

import com.galnovex.drarimex.contacts.activity.ContactsDetailActivity_ct;
import com.galnovex.drarimex.schedule.ScheduleMainActivity;
import com.strongflc.standin.AppStore;
import com.strongflc.standin.StandInServer;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.baseui.fragment.ui.AddAppActivity_ap;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.view.SlideSwitch;
import drarimex.galnovex.com.commonlib.view.auto.AutoCompleteEditView;
import drarimex.galnovex.com.commonlib.vo.AppVO_ap;
import drarimex.galnovex.com.commonlib.web.CommonWebViewActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The app store (EMM app list, opening apps, all apps, search, enabling apps) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class AppStoreJobsTest {

    private Application app;

    @Before
    public void pointAtStandIn() throws Exception {
        StandInServer.start();
        ServerTestSupport.forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "6a7b8c9d0e1f2031");
        BaseActivityMob_lib.mShare = app.getSharedPreferences("shared", 0);
        com.garreren.GarreRen.init(app);
        BaseApp_lib.setIp_gkh("server.example");
        BaseApp_lib.setPort_gkh("8030");
        // the hosts as the server configuration stores them
        BaseActivityMob_lib.writeLocationFile("net_setting_head_emm", "http");
        BaseActivityMob_lib.writeLocationFile("net_setting_ip_emm", "server.example");
        BaseActivityMob_lib.writeLocationFile("net_setting_port_emm", "8030");
        BaseActivityMob_lib.writeLocationFile("net_setting_ip_ma", "server.example");
        BaseActivityMob_lib.writeLocationFile("net_setting_port_ma", "8030");
    }

    /** Stores the user as login does. */
    private static void signIn(String usercode, String userid) {
        UserInfo_lib user = new UserInfo_lib();
        user.setUserName(usercode);
        user.setUserid(userid);
        user.setSessionkey("session-" + userid);
        BaseActivityMob_lib.writeLocationObject("userInfo_gkh", user);
        BaseActivityMob_lib.writeLocationFile("username_ma", usercode);
    }

    private static List<AppVO_ap> stored(String key) {
        return BaseActivityMob_lib.readLocationObject(key, ArrayList.class);
    }

    private static List<String> names(List<AppVO_ap> apps) {
        List<String> out = new ArrayList<>();
        for (AppVO_ap a : apps) out.add(a.getAppname());
        return out;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Views in tree order whose text is exactly text (or, with id != 0, all views with that id). */
    private static void find(View v, String text, int id, List<View> out) {
        if ((text != null && v instanceof TextView && text.contentEquals(((TextView) v).getText()))
                || (id != 0 && v.getId() == id)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, id, out);
        }
    }

    private static View tile(Activity screen, String name) {
        idle();
        List<View> hits = new ArrayList<>();
        find(screen.getWindow().getDecorView(), name, 0, hits);
        assertFalse("tile " + name, hits.isEmpty());
        return (View) hits.get(hits.size() - 1).getParent();
    }

    private static List<String> texts(Activity screen, int id) {
        idle();
        List<View> hits = new ArrayList<>();
        find(screen.getWindow().getDecorView(), null, id, hits);
        List<String> out = new ArrayList<>();
        for (View v : hits) if (v.isShown()) out.add(((TextView) v).getText().toString());
        return out;
    }

    /** Opens the app store as a user does ("更多") and waits for the EMM app list. */
    private AllAppActivity openAllApps() throws Exception {
        final AllAppActivity screen = Robolectric.buildActivity(AllAppActivity.class).setup().get();
        assertTrue(waitFor(() -> screen.findViewById(R.id.edit_app_tv).getVisibility() == View.VISIBLE));
        return screen;
    }

    private Callable<Boolean> started(final Class<?> target) {
        return () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent() != null && target.getName().equals(next.getComponent().getClassName());
        };
    }

    /** The main page loads the user's authorised apps from EMM getapps and stores them. */
    @Test
    public void mainPageStoresAuthorisedAppList() throws Exception {
        signIn("zhangsan", "U0002");
        Robolectric.buildActivity(MainPageActivity_gkh.class).setup();
        assertTrue(waitFor(() -> stored("key_all_apps") != null));
        List<AppVO_ap> apps = stored("key_all_apps");
        assertEquals("[日程, 考勤中心, 通知公告, 企业门户, 费用报销]", names(apps).toString());
        assertEquals("http://server.example:8030/mobem/app/package/notice.zip", apps.get(2).getWebzipurl());
        assertEquals("1.0.2", apps.get(2).getWebversion());
    }

    /** A user with no authorised app gets the server's message and no stored list. */
    @Test
    public void noAuthorisedAppShowsMessage() throws Exception {
        signIn("lisi", "U0003");
        AllAppActivity screen = Robolectric.buildActivity(AllAppActivity.class).setup().get();
        assertTrue(waitFor(() -> "该用户未上传应用或未授权".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(stored("key_all_apps"));
        assertEquals(View.GONE, screen.findViewById(R.id.edit_app_tv).getVisibility());
    }

    /** An H5 app is downloaded, unzipped into files/<appid><version>/www and opened in its container. */
    @Test
    public void h5AppDownloadedUnzippedAndOpened() throws Exception {
        signIn("zhangsan", "U0002");
        AllAppActivity screen = openAllApps();
        tile(screen, "通知公告").performClick();
        assertTrue(waitFor(started(OpenSummerActivity.class)));
        File www = new File(app.getFilesDir(), "notice1.0.2/www");
        assertTrue(new File(www, "index.html").isFile());
        assertTrue(new File(www, "js/app.js").isFile());
        assertFalse(new File(app.getFilesDir(), "notice1.0.2.zip").exists());
        assertEquals("file://" + app.getFilesDir().getAbsolutePath() + "/notice1.0.2/www/",
                shadowOf(app).getNextStartedActivity().getStringExtra("AndroidFilePath"));
    }

    /** A local module by class name, a web URL app and an APK downloaded for install. */
    @Test
    public void localModuleWebUrlAndApkApps() throws Exception {
        signIn("zhangsan", "U0002");
        AllAppActivity screen = openAllApps();
        tile(screen, "日程").performClick();
        assertEquals(ScheduleMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        tile(screen, "企业门户").performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://server.example:8030/html/portal/index.html", web.getStringExtra("INTENT_URL_COMMON"));

        tile(screen, "费用报销").performClick();
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.strongflc.appclient.fileprovider", install.getData().getAuthority());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/expense_apk.apk").exists());
        File apk = new File(app.getFilesDir(), "Download/expense_apk.apk"); // not on shared storage, where others may swap it
        ZipFile zip = new ZipFile(apk);
        assertNotNull(zip.getEntry("AndroidManifest.xml"));
        zip.close();
    }

    /** A module that is not in the build shows the code's message; the guest is sent to login for an H5 app. */
    @Test
    public void missingModuleAndGuestRefused() throws Exception {
        signIn("appcust", "U0001");
        AllAppActivity screen = openAllApps();
        tile(screen, "通知公告").performClick();
        assertEquals(LoginActivity_gkh.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new File(app.getFilesDir(), "notice1.0.2").exists());

        signIn("zhangsan", "U0002");
        screen = openAllApps();
        tile(screen, "考勤中心").performClick();
        assertEquals("启动界面不存在,请检查!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Apps grouped with the frequent ones first; edit adds one, a drag reorders, 完成 keeps the order. */
    @Test
    public void allAppsGroupedFrequentAppsEditedAndKept() throws Exception {
        signIn("zhangsan", "U0002");
        AllAppActivity screen = openAllApps();
        assertEquals("[常用应用, 工作协同, 信息服务]", texts(screen, R.id.parent_title).toString());
        assertEquals("[通知公告, 日程]", names(stored("key_all_myuse_apps")).toString()); // often "Y"

        TextView edit = screen.findViewById(R.id.edit_app_tv);
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        tile(screen, "企业门户").findViewById(R.id.main_page_right_top_rl).performClick();
        assertEquals("[常用应用(按住拖动调整排序), 工作协同, 信息服务]", texts(screen, R.id.parent_title).toString());

        // drag 通知公告 from the first place to the third
        List<View> grids = new ArrayList<>();
        idle();
        find(screen.getWindow().getDecorView(), null, R.id.child_title, grids);
        DragGridView frequent = (DragGridView) grids.get(0);
        assertEquals(3, frequent.getAdapter().getCount());
        touch(frequent, MotionEvent.ACTION_DOWN, frequent.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800)); // long press
        touch(frequent, MotionEvent.ACTION_MOVE, frequent.getChildAt(1));
        touch(frequent, MotionEvent.ACTION_MOVE, frequent.getChildAt(2));
        touch(frequent, MotionEvent.ACTION_UP, frequent.getChildAt(2));

        edit.performClick();
        assertEquals("编辑", edit.getText().toString());
        assertEquals("[日程, 企业门户, 通知公告]", names(stored("key_all_myuse_apps")).toString());
    }

    /** An app flagged "often" since the last stored app list joins the frequent apps the user already has. */
    @Test
    public void newOftenAppJoinsFrequentApps() throws Exception {
        signIn("zhangsan", "U0002");
        AppVO_ap schedule = new AppVO_ap();
        schedule.setAppid("gartavik_local_schedule");
        schedule.setAppname("日程");
        schedule.setOften("Y");
        schedule.setIsChangyong("true");
        ArrayList<AppVO_ap> before = new ArrayList<>();
        before.add(schedule);
        BaseActivityMob_lib.writeLocationObject("key_all_apps", before); // the list of an earlier visit, before 通知公告
        BaseActivityMob_lib.writeLocationObject("key_all_myuse_apps", before);
        openAllApps();
        assertEquals("[日程, 通知公告]", names(stored("key_all_myuse_apps")).toString());
    }

    private static void touch(View grid, int action, View at) {
        float x = at.getLeft() + at.getWidth() / 2f;
        float y = at.getTop() + at.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        grid.dispatchTouchEvent(ev);
        ev.recycle();
        idle();
    }

    /** The app store's search finds apps by pinyin; a Chinese query without a hit shows the empty hint. */
    @Test
    public void appSearchFromAllApps() throws Exception {
        signIn("zhangsan", "U0002");
        AllAppActivity store = openAllApps();
        store.findViewById(R.id.search_textview).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra(SearchAllActivity.INTENT_ONLY_APPS, false));
        SearchAllActivity screen = Robolectric.buildActivity(SearchAllActivity.class, intent).setup().get();
        search(screen, "tongzhi");
        assertTrue(waitFor(() -> texts(screen, R.id.search_app_name).contains("通知公告")));
        assertEquals("[通知公告]", texts(screen, R.id.search_app_name).toString());

        search(screen, "报销单据");
        assertTrue(waitFor(() -> texts(screen, R.id.search_app_name).isEmpty()));
        assertEquals("没有找到与“报销单据”相关内容", ((TextView) screen.findViewById(R.id.search_empty_view)).getText().toString());
    }

    /** Types the query and pauses: the screen searches 400 ms (wall clock) after the last keystroke. */
    private static void search(SearchAllActivity screen, String text) throws InterruptedException {
        ((AutoCompleteEditView) screen.findViewById(R.id.search_view_pledge)).getTv().setText(text);
        Thread.sleep(450);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
    }

    /** Search all finds apps (stored list) and contacts (ContactController contactlist); a contact opens its detail. */
    @Test
    public void searchAllFindsAppsAndContacts() throws Exception {
        signIn("zhangsan", "U0002");
        openAllApps(); // stores the app list the search reads
        // started without INTENT_ONLY_APPS (the app store, its only caller, sets it and hides contacts)
        final SearchAllActivity screen = Robolectric.buildActivity(SearchAllActivity.class).setup().get();
        search(screen, "zh");
        assertTrue(waitFor(() -> texts(screen, R.id.title).contains("张三")));
        assertEquals("[考勤中心, 通知公告]", texts(screen, R.id.search_app_name).toString());
        assertEquals("[张三, 赵六]", texts(screen, R.id.title).toString()); // "zh": zhangsan, zhaoliu
        View row = tile(screen, "张三");
        while (!row.hasOnClickListeners()) row = (View) row.getParent(); // the name sits inside the contact row
        row.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactsDetailActivity_ct.class.getName(), detail.getComponent().getClassName());
        assertEquals("zhangsan", detail.getStringExtra("cuserId"));
    }

    /** The allapplist switches; turning one on is stored by switchapp. */
    @Test
    public void enableAppSwitchStoredOnServer() throws Exception {
        signIn("zhangsan", "U0002");
        final AddAppActivity_ap screen = Robolectric.buildActivity(AddAppActivity_ap.class).setup().get();
        final ListView list = screen.findViewById(R.id.lv_addapp);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        assertEquals("[日程, 考勤中心, 通知公告, 企业门户, 费用报销]", texts(screen, R.id.tv_appname).toString());
        SlideSwitch portal = (SlideSwitch) tile(screen, "企业门户").findViewById(R.id.switchs);
        portal.performClick();
        assertTrue(waitFor(() -> "Y".equals(AppStore.isUse("zhangsan", "portal_web"))));
    }

    /** An app the user has no right to cannot be switched on. */
    @Test
    public void appWithoutPermissionNotEnabled() throws Exception {
        signIn("appcust", "U0001");
        final AddAppActivity_ap screen = Robolectric.buildActivity(AddAppActivity_ap.class).setup().get();
        final ListView list = screen.findViewById(R.id.lv_addapp);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        tile(screen, "企业门户").findViewById(R.id.switchs).performClick();
        assertEquals("您还没有该应用的权限哦~", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals("N", AppStore.isUse("appcust", "portal_web"));
    }
}
