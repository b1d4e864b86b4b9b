package com.strongflc.appclient;

import static com.strongflc.appclient.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.baseui.activity.MainPageActivity_gkh;
import cn.com.velrator.meap.gkhmob.login.LoadingActivity2;
import cn.com.velrator.meap.gkhmob.login.LoginActivity_gkh;

import com.galnovex.drarimex.schedule.ScheduleMainActivity;
import com.galnovex.drarimex.schedule.activity.CreateScheduleActivity;
import com.galnovex.drarimex.schedule.activity.ScheduleDetailActivity;
import com.galnovex.drarimex.schedule.activity.ScheduleRemindActivity;
import com.galnovex.drarimex.schedule.activity.SelectDepartmentActivity;
import com.galnovex.drarimex.schedule.service.PushReceiver;
import com.galnovex.drarimex.schedule.vo.ContactsVO;
import com.galnovex.drarimex.schedule.vo.ScheduleDetail;
import com.galnovex.drarimex.schedule.vo.SelectContactsVO;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.strongflc.standin.Im;
import com.strongflc.standin.StandInServer;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.contacts.Constant_ct;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The schedule module against the stand-in's CalendarController. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

    private Application app;

    @Before
    public void signedInAsZhangsan() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // what the first open and the login store: the MA server's address and the signed-in user
        SharedPreferences shared = app.getSharedPreferences("shared", Context.MODE_PRIVATE);
        shared.edit().putString("net_setting_ip_ma", "server.example").putString("net_setting_port_ma", "8030").commit();
        BaseApp_lib.setIp_gkh("server.example"); // as the login does after reading them
        BaseApp_lib.setPort_gkh("8030");
        signIn("zhangsan", "U0002", "张三");
    }

    private void signIn(String usercode, String userid, String name) {
        UserInfo_lib user = new UserInfo_lib();
        user.setUserName(usercode);
        user.setUserid(userid);
        user.setUserid_name(name);
        MobUtils.writeObject(app.getSharedPreferences("shared", Context.MODE_PRIVATE), "userInfo_gkh", user);
    }

    /** Opens the schedule module as the app store does and waits for this month's entries. */
    private static ScheduleMainActivity openCalendar(final int atLeast) throws Exception {
        final ScheduleMainActivity main = Robolectric.buildActivity(ScheduleMainActivity.class).setup().get();
        final ListView list = main.findViewById(R.id.lv_detail);
        assertTrue("calendarlist answered", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= atLeast;
            }
        }));
        return main;
    }

    private static int rowOf(ListView list, String theme) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (theme.equals(((ScheduleDetail) list.getAdapter().getItem(i)).getTheme())) return i;
        }
        return -1;
    }

    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Clicks a list row as a user taps it; the activity it starts for a result is built and returned. */
    private static <T extends Activity> T clickRow(Activity screen, ListView list, int row, Class<T> next) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ShadowActivity.IntentForResult started = shadowOf(screen).peekNextStartedActivityForResult();
        assertEquals(next.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, started.intent).setup().get();
    }

    private static View viewWithText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The month's entries from the stand-in, mine and those I take part in; a day's entries; an entry's detail. */
    @Test
    public void calendarShowsMonthEntriesAndDetail() throws Exception {
        ScheduleMainActivity main = openCalendar(2);
        ListView list = main.findViewById(R.id.lv_detail);
        int mine = rowOf(list, "信息技术部周例会");
        int other = rowOf(list, "年度预算评审");
        assertEquals("我发起的", rowText(list, mine, R.id.tv_type_catalog));
        assertEquals("我参与的", rowText(list, other, R.id.tv_type_catalog));

        ScheduleDetailActivity detail = clickRow(main, list, other, ScheduleDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        assertNotNull(viewWithText(root, "综合楼 502"));
        assertNotNull(viewWithText(root, "李四,张三"));
        assertEquals(View.INVISIBLE, viewWithText(root, "编辑").getVisibility()); // not started by me

        // the month card opened with the list; tapping day 3 keeps that day's entries only
        View calendar = shadowOf(app).getLatestPopupWindow().getContentView();
        java.util.Calendar month = java.util.Calendar.getInstance();
        assertNotNull(viewWithText(calendar, month.get(java.util.Calendar.YEAR) + "年" + (month.get(java.util.Calendar.MONTH) + 1) + "月"));
        View card = ((ViewGroup) calendar.findViewById(R.id.activity_user_calendar_Viewpager)).getChildAt(0);
        month.set(java.util.Calendar.DAY_OF_MONTH, 1);
        int cell = month.get(java.util.Calendar.DAY_OF_WEEK) - 1 + 2; // weeks start on Sunday
        float x = (cell % 7 + 0.5f) * card.getWidth() / 7;
        float y = (cell / 7 + 0.5f) * card.getHeight() / 6;
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, rowOf(list, "信息技术部周例会"));
    }

    /** My entry, moved to next year and to another place through its detail, is saved on the stand-in and shown. */
    @Test
    public void editedEntryIsSavedAndShown() throws Exception {
        // the IM client already holds the entry's chat group (G0003), so the edit keeps it
        ContentValues member = new ContentValues();
        member.put("chatgroup_id", "G0003");
        member.put("member_id", "zhangsan");
        member.put("user_id", "zhangsan");
        member.put("role", 1);
        YYIMDBHandler.getInstance().insert(ChatGroupMemberDBTable.CONTENT_URI, member);

        ScheduleMainActivity main = openCalendar(3);
        final ListView list = main.findViewById(R.id.lv_detail);
        ScheduleDetailActivity detail = clickRow(main, list, rowOf(list, "季度工作总结"), ScheduleDetailActivity.class);
        viewWithText(detail.getWindow().getDecorView(), "编辑").performClick();
        ShadowActivity.IntentForResult toEdit = shadowOf(detail).getNextStartedActivityForResult();
        final CreateScheduleActivity edit = Robolectric.buildActivity(CreateScheduleActivity.class, toEdit.intent).setup().get();
        assertEquals("张三,李四", ((TextView) edit.findViewById(R.id.tv_canyuren)).getText().toString());
        pickTime(edit, R.id.kaishishijian, 1);
        pickTime(edit, R.id.jieshushijian, 2);
        ((TextView) edit.findViewById(R.id.et_didian)).setText("四楼第二会议室");
        edit.findViewById(R.id.add_btn).performClick();
        assertTrue("saved", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        }));
        assertEquals(1001, shadowOf(edit).getResultCode());

        shadowOf(detail).receiveResult(toEdit.intent, 1001, shadowOf(edit).getResultIntent());
        assertEquals(55, shadowOf(detail).getResultCode());
        final String start = ((TextView) edit.findViewById(R.id.kaishishijian)).getText().toString();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 55, shadowOf(detail).getResultIntent());
        assertTrue("the calendar shows the entry's new month", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int row = rowOf(list, "季度工作总结");
                return row >= 0 && start.equals(((ScheduleDetail) list.getAdapter().getItem(row)).getStartTime())
                        && "四楼第二会议室".equals(((ScheduleDetail) list.getAdapter().getItem(row)).getLocation());
            }
        }));
    }

    /** A new entry made on the create screen gets its IM chat group, is saved on the stand-in and shown. */
    @Test
    public void newEntryGetsChatGroupAndIsShown() throws Exception {
        // the full version's IM login, as the main page does it after the portal login
        YYIMPreferenceConfig.getInstance().setString(MainPageActivity_gkh.FRONT_LAST_LOGIN_PASSWORD, "zs-2026");
        YYIMChatManager.getInstance().login("zhangsan", null);
        assertTrue(waitFor(() -> "zhangsan".equals(YYIMSessionManager.getInstance().getUserId())));

        ScheduleMainActivity main = openCalendar(2);
        final ListView list = main.findViewById(R.id.lv_detail);
        main.findViewById(R.id.top_right).performClick();
        ShadowActivity.IntentForResult toCreate = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<CreateScheduleActivity> screen = Robolectric.buildActivity(CreateScheduleActivity.class, toCreate.intent).setup();
        final CreateScheduleActivity create = screen.get();
        ((TextView) create.findViewById(R.id.tv_theme)).setText("项目启动会");
        pickTime(create, R.id.kaishishijian, 1);
        pickTime(create, R.id.jieshushijian, 2);
        create.findViewById(R.id.tv_tixing).performClick();
        ShadowActivity.IntentForResult toRemind = shadowOf(create).getNextStartedActivityForResult();
        ScheduleRemindActivity remind = Robolectric.buildActivity(ScheduleRemindActivity.class, toRemind.intent).setup().get();
        ((ListView) remind.findViewById(R.id.lv_aa)).performItemClick(null, 3, 3);
        shadowOf(create).receiveResult(toRemind.intent, 222, shadowOf(remind).getResultIntent());
        // the participants as the contacts select screens leave them for the create screen
        // (their opener, the message module's CreateChatGroupActivity_msg, is not in this build)
        ContactsVO lisi = new ContactsVO();
        lisi.setContactName("李四");
        lisi.setContactCode("lisi");
        Constant_ct.SELECT_LIST.add(lisi);
        BaseApp_lib.setTemp("ref");
        BaseApp_lib.setIsUpdate(true);
        screen.pause().resume();
        assertEquals("李四", ((TextView) create.findViewById(R.id.tv_canyuren)).getText().toString());

        create.findViewById(R.id.add_btn).performClick();
        assertTrue("saved", waitFor(create::isFinishing));
        assertEquals(33, shadowOf(create).getResultCode());
        shadowOf(main).receiveResult(toCreate.intent, 33, shadowOf(create).getResultIntent());
        final String start = ((TextView) create.findViewById(R.id.kaishishijian)).getText().toString();
        assertTrue("the calendar shows the new entry's month", waitFor(() -> {
            int row = rowOf(list, "项目启动会");
            return row >= 0 && start.equals(((ScheduleDetail) list.getAdapter().getItem(row)).getStartTime());
        }));
        ScheduleDetail saved = (ScheduleDetail) list.getAdapter().getItem(rowOf(list, "项目启动会"));
        assertEquals("15分钟前", saved.getTiXing());
        assertTrue(Im.isMember(saved.getChatgroupid(), "zhangsan"));
        assertTrue(Im.isMember(saved.getChatgroupid(), "lisi"));
    }

    /** The create screen refuses a missing title, a missing start time, an end not after the start, no participants. */
    @Test
    public void createRefusesMissingFields() throws Exception {
        Intent add = new Intent(app, CreateScheduleActivity.class).putExtra("isAdd", "true");
        CreateScheduleActivity create = Robolectric.buildActivity(CreateScheduleActivity.class, add).setup().get();
        assertEquals("张三", ((TextView) create.findViewById(R.id.tv_faqiren)).getText().toString());
        View save = create.findViewById(R.id.add_btn);
        save.performClick();
        assertEquals("请输入主题！", ShadowToast.getTextOfLatestToast());

        ((TextView) create.findViewById(R.id.tv_theme)).setText("项目启动会");
        pause();
        save.performClick();
        assertEquals("请选择开始时间！", ShadowToast.getTextOfLatestToast());

        pickTime(create, R.id.kaishishijian, 0);
        pickTime(create, R.id.jieshushijian, 0);
        pause();
        save.performClick();
        assertEquals("结束时间必须晚于开始时间！", ShadowToast.getTextOfLatestToast());

        pickTime(create, R.id.kaishishijian, 1);
        pickTime(create, R.id.jieshushijian, 2);
        pause();
        save.performClick();
        assertEquals("参与人不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** The save button takes one tap a second. */
    private static void pause() throws InterruptedException {
        Thread.sleep(1100);
    }

    /** Opens the time picker of a field, turns its year wheel (it opens at now) on by years and confirms. */
    private static void pickTime(Activity screen, int field, int years) {
        screen.findViewById(field).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker year = firstNumberPicker(picker);
        year.setValue(year.getValue() + years);
        viewWithText(picker, "确定").performClick();
    }

    private static NumberPicker firstNumberPicker(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker found = firstNumberPicker(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The department list from ContactController; the checked people come back as "allSelect" (result 44). */
    @Test
    public void departmentPickerReturnsCheckedPeople() throws Exception {
        Intent pick = new Intent(app, SelectDepartmentActivity.class)
                .putParcelableArrayListExtra("Selected", new ArrayList<SelectContactsVO>());
        SelectDepartmentActivity screen = Robolectric.buildActivity(SelectDepartmentActivity.class, pick).setup().get();
        final ListView people = screen.findViewById(R.id.lv_persondeteil);
        assertTrue("contactlist answered", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return people.getAdapter() != null && people.getAdapter().getCount() >= 3;
            }
        }));
        int wangwu = -1;
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            if ("王五".equals(rowText(people, i, R.id.name_quan))) wangwu = i;
        }
        ((CheckBox) people.getAdapter().getView(wangwu, null, people).findViewById(R.id.checkbox_quan)).setChecked(true);
        screen.findViewById(R.id.button_right).performClick();
        assertEquals(44, shadowOf(screen).getResultCode());
        List<SelectContactsVO> chosen = shadowOf(screen).getResultIntent().getExtras().getParcelableArrayList("allSelect");
        assertEquals(1, chosen.size());
        assertEquals("wangwu", chosen.get(0).getCuserId());
    }

    /** PushReceiver (from the manifest) shows the reminder, which opens the program's launcher. */
    @Test
    public void reminderNotificationOpensLauncher() throws Exception {
        app.sendBroadcast(new Intent(app, PushReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(1111111);
        assertNotNull(shown);
        assertEquals("您有新的日程提醒，点击查看", shadowOf(shown).getContentText().toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LoadingActivity2.class.getName(), opens.getComponent().getClassName());
    }

    /** A user the server does not know is refused with its message and sent to the login screen. */
    @Test
    public void unknownUserIsSentToLogin() throws Exception {
        signIn("nobody", "U9999", "无名");
        final ScheduleMainActivity main = Robolectric.buildActivity(ScheduleMainActivity.class).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(main).peekNextStartedActivity();
                return next != null && LoginActivity_gkh.class.getName().equals(next.getComponent().getClassName());
            }
        }));
    }
}
