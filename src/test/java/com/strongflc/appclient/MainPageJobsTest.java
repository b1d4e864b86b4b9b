package com.strongflc.appclient;

import static com.strongflc.appclient.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.baseui.activity.AboutWeActivity;
import cn.com.velrator.meap.gkhmob.baseui.activity.AddBoardActivity;
import cn.com.velrator.meap.gkhmob.baseui.activity.SetGestureLockActivity;
import cn.com.velrator.meap.gkhmob.baseui.activity.feedback.FeedBackActivity_main_gkh;
import cn.com.velrator.meap.gkhmob.login.ResetPWDAvtivity;
import cn.com.velrator.meap.gkhmob.baseui.activity.ConfirmAddGroupActivity;
import cn.com.velrator.meap.gkhmob.baseui.activity.MainPageActivity_gkh;
import cn.com.velrator.meap.gkhmob.baseui.activity.ScanResultWebviewActivity;
import cn.com.velrator.meap.gkhmob.baseui.activity.feedback.AddBoardActivity_gkh;
import cn.com.velrator.meap.gkhmob.baseui.fragment.AppFragment_ryj;
import cn.com.velrator.meap.gkhmob.baseui.fragment.SettingFragment_gkh;
import cn.com.velrator.meap.gkhmob.jsbridge.impl.JSBridgeWebViewActivity;
import cn.com.velrator.meap.gkhmob.login.LoginActivity_gkh;
import cn.com.velrator.meap.gkhmob.web.WebViewActivity_gkh;

import com.com.updateapp.UpdateService;
import com.strongflc.standin.StandInServer;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vos.BottomBarVo;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.baseui.fragment.BaseFragmentMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.vo.AppVO_ap;
import drarimex.galnovex.com.commonlib.vo.AppVO_board;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main page, its tabs, the "我" tab, boards, about and updates, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainPageJobsTest {

    @Before
    public void signedInAtStandIn() throws Exception {
        StandInServer.start();
        // the server settings NetSettingActivity / getInfo store, and the user a login stores
        for (String s : new String[]{"ma", "emm"}) {
            put("net_setting_ip_" + s, "server.example");
            put("net_setting_port_" + s, "8030");
        }
        UserInfo_lib user = new UserInfo_lib();
        user.setUserName("zhangsan");
        user.setUserid("U0002");
        user.setUserid_name("张三");
        putObject("userInfo_gkh", user);
        put("username_ma", "zhangsan");
        put("token_gkh", "t0");
        put(Constant.isExperence, "1");
        put("app_update_url", "http://server.example:8030/html/version/updateinfo.android");
    }

    /** Stores as BaseActivityMob_lib.writeLocationFile / writeLocationObject do (SP "shared"), before any screen opens. */
    private static void put(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("shared", 0).edit().putString(key, value).commit();
    }

    private static void putObject(String key, Object value) {
        MobUtils.writeObject(RuntimeEnvironment.getApplication().getSharedPreferences("shared", 0), key, value);
    }

    private static AppVO_ap app(String id, String name) {
        AppVO_ap a = new AppVO_ap();
        a.setAppid(id);
        a.setAppname(name);
        a.setApptype("0");
        a.setOften("Y");
        a.setAppgroupname("工作协同");
        a.setWebversion("1.0." + id.length());
        return a;
    }

    private static MainPageActivity_gkh openMainPage() {
        return Robolectric.buildActivity(MainPageActivity_gkh.class).setup().get();
    }

    private static Fragment shown(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragmentMob_lib && f.isAdded() && !f.isHidden()) return f;
        }
        return null;
    }

    private static Intent nextStarted(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String className(Intent i) {
        return i == null ? null : i.getComponent().getClassName();
    }

    private static TextView text(View root, String s) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, s, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    private static String tab(String code, String name, String show) {
        return "{\"btncode\":\"" + code + "\",\"btnname\":\"" + name + "\",\"isshow\":\"" + show + "\"}";
    }

    /** The stored bottom-bar list shows, names and hides the tabs; the home tab opens; back twice exits. */
    @Test
    public void tabsFollowStoredBottomBarAndDoubleBackExits() {
        // the btnlist getInfo stores (as LoginActivity_gkh parses it)
        String btnlist = "[" + tab("messagebtn", "消息", "Y") + "," + tab("appbtn", "工作台", "Y") + ","
                + tab("contactbtn", "通讯录", "N") + "," + tab("dynamicbtn", "动态", "Y") + "," + tab("mybtn", "我", "Y") + "]";
        ArrayList<BottomBarVo> bar = new Gson().fromJson(btnlist, new TypeToken<ArrayList<BottomBarVo>>() {
        }.getType());
        putObject(Constant.bottombarlist, bar);
        MainPageActivity_gkh main = openMainPage();
        assertEquals(View.GONE, main.findViewById(R.id.rb_btn_3).getVisibility());
        assertEquals("工作台", ((TextView) main.findViewById(R.id.rb_btn_2)).getText().toString());
        assertEquals("动态", ((TextView) main.findViewById(R.id.rb_btn_4)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rb_btn_1).getVisibility());
        assertTrue(shown(main) instanceof AppFragment_ryj);

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /** "我" tab: the user's name and the entries; logging out clears the sign-in and opens login. */
    @Test
    public void settingTabShowsUserEntriesAndLogsOut() {
        MainPageActivity_gkh main = openMainPage();
        main.findViewById(R.id.rb_btn_5).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment me = shown(main);
        assertTrue(me instanceof SettingFragment_gkh);
        View root = me.getView();
        assertNotNull(text(root, "张三"));
        text(root, "关于我们").performClick();
        assertEquals(AboutWeActivity.class.getName(), className(nextStarted(main)));
        text(root, "手势密码").performClick();
        assertEquals(SetGestureLockActivity.class.getName(), className(nextStarted(main)));
        text(root, "意见反馈").performClick();
        assertEquals(FeedBackActivity_main_gkh.class.getName(), className(nextStarted(main)));
        text(root, "修改密码").performClick();
        Intent pwd = nextStarted(main);
        assertEquals(ResetPWDAvtivity.class.getName(), className(pwd));
        assertEquals("AccountAndSecuity", pwd.getStringExtra("fromW")); // ResetPWDAvtivity's old-password mode

        text(root, "退出登录").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LoginActivity_gkh.class.getName(), className(nextStarted(main)));
        assertEquals("", BaseActivityMob_lib.readLocationValue("token_gkh"));
        assertTrue(main.isFinishing());
    }

    /** "我" tab: the guest user is sent to the login screen instead. */
    @Test
    public void guestOpeningSettingTabGoesToLogin() {
        put("username_ma", "appcust");
        MainPageActivity_gkh main = openMainPage();
        main.findViewById(R.id.rb_btn_5).performClick();
        assertEquals(LoginActivity_gkh.class.getName(), className(nextStarted(main)));
        assertFalse(shown(main) instanceof SettingFragment_gkh);
    }

    /** The banner shows the stand-in's five newest dispatches and opens one; the frequent apps fill pages of 8. */
    @Test
    public void bannerFromDispatchTop5AndAppGridPages() throws Exception {
        ArrayList<AppVO_ap> apps = new ArrayList<>();
        for (int i = 1; i <= 9; i++) apps.add(app("app" + i, "应用" + i));
        putObject("key_all_myuse_apps", apps);
        final MainPageActivity_gkh main = openMainPage();
        final AppFragment_ryj home = (AppFragment_ryj) shown(main);
        final android.support.v4.view.ViewPager slides = (android.support.v4.view.ViewPager) home.mBanner.getChildAt(0);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return slides.getAdapter() != null && slides.getAdapter().getCount() > 0;
            }
        }));
        assertEquals(5, slides.getAdapter().getCount()); // dispatch.json holds 6
        ((View) slides.getAdapter().instantiateItem(slides, 0)).performClick();
        Intent web = nextStarted(main);
        assertEquals(WebViewActivity_gkh.class.getName(), className(web));
        Activity page = Robolectric.buildActivity(WebViewActivity_gkh.class, web).setup().get();
        assertNotNull(text(page.getWindow().getDecorView(), "新版移动门户上线")); // newest first

        android.support.v4.view.ViewPager pager = main.findViewById(R.id.vp_horizontal_gridview);
        assertEquals(2, pager.getAdapter().getCount()); // 9 apps + 更多 = 10 tiles
        assertEquals("应用1", ((AppVO_ap) gridPage(pager, 8).getAdapter().getItem(0)).getAppname());
        assertEquals("更多", ((AppVO_ap) gridPage(pager, 2).getAdapter().getItem(1)).getAppname());
    }

    /** A stored app without a name takes an empty tile, and the grid lays out all its tiles. */
    @Test
    public void appWithoutNameTakesEmptyTile() {
        ArrayList<AppVO_ap> apps = new ArrayList<>();
        apps.add(app("app1", "应用1"));
        apps.add(app("app2", ""));
        putObject("key_all_myuse_apps", apps);
        MainPageActivity_gkh main = openMainPage();
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.vp_horizontal_gridview);
        GridView page = gridPage(pager, 3);
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        page.layout(0, 0, 480, 800);
        assertEquals(3, page.getChildCount());
        assertEquals("", ((TextView) page.getChildAt(1).findViewById(R.id.main_page_item)).getText().toString());
        assertEquals("更多", ((TextView) page.getChildAt(2).findViewById(R.id.main_page_item)).getText().toString());
    }

    /** The pager's page of the app grid that holds this many tiles. */
    private static GridView gridPage(ViewGroup pager, int tiles) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page instanceof GridView && ((GridView) page).getAdapter().getCount() == tiles) return (GridView) page;
        }
        throw new AssertionError("no page with " + tiles + " tiles");
    }

    /** The badge counts polled from the stand-in show on the tiles and the tabs. */
    @Test
    public void badgeCountsShowOnTilesAndTabs() throws Exception {
        ArrayList<AppVO_ap> apps = new ArrayList<>();
        apps.add(app("todo", "待办"));
        apps.add(app("notice", "公告"));
        apps.add(app("mail", "邮件"));
        putObject("key_all_myuse_apps", apps);
        final MainPageActivity_gkh main = openMainPage();
        final TextView appTab = main.findViewById(R.id.tv_app_unread_num);
        final TextView msgTab = main.findViewById(R.id.tv_ring_unread_num);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return appTab.getVisibility() == View.VISIBLE && msgTab.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("5", appTab.getText().toString()); // badges.json: todo 3 + notice 2
        assertEquals("4", msgTab.getText().toString());
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.vp_horizontal_gridview);
        GridView page = gridPage(pager, 4);
        View todo = page.getAdapter().getView(0, null, page);
        assertEquals("3", ((TextView) todo.findViewById(R.id.count)).getText().toString());
        assertEquals(View.VISIBLE, todo.findViewById(R.id.count).getVisibility());
        View mail = page.getAdapter().getView(2, null, page);
        assertEquals(View.GONE, mail.findViewById(R.id.count).getVisibility());
    }

    /** A dot badge shows on its tile and adds nothing to the tab's count. */
    @Test
    public void dotBadgeShowsOnTileAndAddsNoCount() throws Exception {
        UserInfo_lib user = new UserInfo_lib();
        user.setUserName("wangwu");
        putObject("userInfo_gkh", user);
        ArrayList<AppVO_ap> apps = new ArrayList<>();
        apps.add(app("todo", "待办"));
        apps.add(app("mail", "邮件"));
        putObject("key_all_myuse_apps", apps);
        MainPageActivity_gkh main = openMainPage();
        final TextView appTab = main.findViewById(R.id.tv_app_unread_num);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return appTab.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("3", appTab.getText().toString()); // badges.json: todo 3, mail a dot
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.vp_horizontal_gridview);
        GridView page = gridPage(pager, 3);
        View mail = page.getAdapter().getView(1, null, page);
        assertEquals(View.VISIBLE, mail.findViewById(R.id.message).getVisibility());
        assertEquals(View.GONE, mail.findViewById(R.id.count).getVisibility());
    }

    /** A user without badges gets none on the tabs. */
    @Test
    public void userWithoutBadgesShowsNone() throws Exception {
        UserInfo_lib user = new UserInfo_lib();
        user.setUserName("lisi");
        putObject("userInfo_gkh", user);
        ArrayList<AppVO_ap> apps = new ArrayList<>();
        apps.add(app("todo", "待办"));
        putObject("key_all_myuse_apps", apps);
        BaseApp_lib.badeViewCount = null;
        MainPageActivity_gkh main = openMainPage();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0".equals(BaseApp_lib.badeViewCount); // the stand-in's answer is summed
            }
        }));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.tv_app_unread_num).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_ring_unread_num).getVisibility());
    }

    /** AddBoardActivity_gkh lists the user's boards from EMM; the order chosen shows on the home tab's BoardFragment. */
    @Test
    public void chosenBoardsShowInOrderOnHomeTab() throws Exception {
        final AddBoardActivity_gkh add = Robolectric.buildActivity(AddBoardActivity_gkh.class).setup().get();
        final View list = add.findViewById(R.id.group_list_View);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(list, "待办事项") != null;
            }
        }));
        assertNotNull(text(list, "公告通知"));
        assertEquals(null, text(list, "部门考勤")); // boards.json: lisi's board only
        addBoard(list, "公告通知");
        addBoard(list, "待办事项");
        add.findViewById(R.id.right_text).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<?> saved = BaseActivityMob_lib.readLocationObject(Constant.BOARD_ADD_LIST, ArrayList.class);
                return saved != null && saved.size() == 2;
            }
        }));
        List<AppVO_board> saved = BaseActivityMob_lib.readLocationObject(Constant.BOARD_ADD_LIST, ArrayList.class);
        assertEquals("B02", saved.get(0).getBoardid());
        assertEquals("B01", saved.get(1).getBoardid());

        MainPageActivity_gkh main = openMainPage();
        View boards = main.findViewById(R.id.board_fragment_layout);
        TextView notice = text(boards, "公告通知");
        TextView todo = text(boards, "待办事项");
        assertTrue(((ViewGroup) notice.getParent()).indexOfChild(notice) < ((ViewGroup) todo.getParent()).indexOfChild(todo));
        notice.performClick();
        Intent open = nextStarted(main);
        assertEquals(JSBridgeWebViewActivity.class.getName(), className(open));
        assertEquals("http://server.example:8030/html/board/B02.html", open.getStringExtra(JSBridgeWebViewActivity.INTENT_URL_COMMON));
    }

    private static AppVO_board board(String id, String title, String appid) {
        AppVO_board b = new AppVO_board();
        b.setBoardid(id);
        b.setTitle(title);
        b.setAppid(appid);
        b.setUrl("http://server.example:8030/html/board/" + id + ".html");
        b.setIcon("");
        return b;
    }

    /** AddBoardActivity keeps the stored board in place, lists the others once, and takes one off the dashboard. */
    @Test
    public void addBoardActivityTakesBoardOff() throws Exception {
        ArrayList<AppVO_board> added = new ArrayList<>();
        added.add(board("B02", "公告通知", "notice"));
        putObject(Constant.BOARD_ADD_LIST, added);
        AddBoardActivity screen = Robolectric.buildActivity(AddBoardActivity.class).setup().get();
        final ListView addList = screen.findViewById(R.id.add_listView);
        final ListView subList = screen.findViewById(R.id.sub_listView);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return subList.getAdapter().getCount() > 0;
            }
        }));
        assertEquals(1, subList.getAdapter().getCount()); // B01 only: the stored B02 is not listed twice
        assertEquals("B01", ((AppVO_board) subList.getAdapter().getItem(0)).getBoardid());
        addList.getAdapter().getView(0, null, addList).findViewById(R.id.first_sub).performClick();
        screen.findViewById(R.id.right_text).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<?> subs = BaseActivityMob_lib.readLocationObject(Constant.BOARD_SUB_LIST, ArrayList.class);
                return subs != null && subs.size() == 2;
            }
        }));
        assertTrue(((List<?>) BaseActivityMob_lib.readLocationObject(Constant.BOARD_ADD_LIST, ArrayList.class)).isEmpty());
        assertTrue(screen.isFinishing());
    }

    private static void addBoard(View list, String title) {
        View row = (View) text(list, title).getParent();
        row.findViewById(R.id.second_add).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** About lists the apps' versions and the app's version; the update check finds the newer version. */
    @Test
    public void aboutShowsVersionsAndFindsUpdate() throws Exception {
        ArrayList<AppVO_ap> apps = new ArrayList<>();
        apps.add(app("todo", "待办"));
        putObject("key_all_apps", apps);
        final AboutWeActivity about = Robolectric.buildActivity(AboutWeActivity.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_versioncode)).getText().toString());
        ExpandableListView list = about.findViewById(R.id.version_listview);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("待办", ((AppVO_ap) list.getExpandableListAdapter().getChild(0, 0)).getAppname());

        about.findViewById(R.id.tv_versionnew).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return about.updateDialog != null;
            }
        }));
        assertEquals("http://server.example:8030/html/version/hrmob.apk", BaseActivityMob_lib.readLocationValue("update_url_android"));
        assertTrue(about.checkupdateVersion());
        assertTrue(about.updateDialog.isShowing());
        AboutWeActivity again = Robolectric.buildActivity(AboutWeActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.updatedot).getVisibility());
    }

    /** When the update's download fails, the download dialog closes and says why. */
    @Test
    public void updateDownloadFailureIsShown() throws Exception {
        put("app_version", "2");
        put("update_msg_android", "2.0 版本");
        put("update_url_android", "http://server.example:8031/html/version/hrmob.apk");
        AboutWeActivity about = Robolectric.buildActivity(AboutWeActivity.class).setup().get();
        about.checkUpdateApp(false);
        about.updateDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 更新
        assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Connection refused")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The QR popup starts the scanner; its result opens a web page, a chat group or a plain message. */
    @Test
    public void qrPopupScanResults() throws Exception {
        MainPageActivity_gkh main = openMainPage();
        Method popup = MainPageActivity_gkh.class.getDeclaredMethod("popupwindow");
        popup.setAccessible(true);
        popup.invoke(main); // nothing calls it in the first commit: its button is gone
        android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewById(com.example.zhang.amap.R.id.pop_msg_add3).performClick();
        Intent scan = nextStarted(main);
        assertEquals(CaptureActivity.class.getName(), className(scan));

        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_string", "http://server.example:8030/html/board/B01.html"));
        Intent web = nextStarted(main);
        assertEquals(ScanResultWebviewActivity.class.getName(), className(web));
        assertEquals("http://server.example:8030/html/board/B01.html", web.getStringExtra("INTENT_URL"));

        main.onActivityResult(9090, Activity.RESULT_OK, new Intent().putExtra("result_string", Constant.CHAT_GROUP_ID_PRE + "G42"));
        Intent group = nextStarted(main);
        assertEquals(ConfirmAddGroupActivity.class.getName(), className(group));
        assertEquals("G42", group.getStringExtra("chatGroupId"));

        main.onActivityResult(9090, Activity.RESULT_OK, new Intent().putExtra("result_string", "工号 10086"));
        assertEquals("工号 10086", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The legacy update hands the download to UpdateService, which shows its progress notification. */
    @Test
    public void legacyUpdateStartsNotificationDownload() {
        MainPageActivity_gkh main = openMainPage();
        main.updateAppVersion("http://server.example:8030/html/version/hrmob.apk");
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (start != null && !UpdateService.class.getName().equals(className(start))) {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(start);
        assertEquals("http://server.example:8030/html/version/hrmob.apk", start.getStringExtra("Key_Down_Url"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // no external storage: the service refuses and stops
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        assertEquals("插入卡", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(nm).size());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // called directly, without the controller's idle, so the download thread's end stays queued
        Robolectric.buildService(UpdateService.class, start).create().get().onStartCommand(start, 0, 1);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertTrue(String.valueOf(posted.get(0).tickerText).endsWith("下载中..."));
    }

    /** Restarted by the system after its process was killed, UpdateService gets no intent; it stops instead of crashing. */
    @Test
    public void updateServiceRestartWithoutIntentStops() {
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        service.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
