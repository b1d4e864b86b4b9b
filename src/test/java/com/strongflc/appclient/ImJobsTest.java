package com.strongflc.appclient;

import static com.strongflc.appclient.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.baseui.activity.ConfirmAddGroupActivity;
import cn.com.velrator.meap.gkhmob.baseui.activity.MainPageActivity_gkh;
import cn.com.velrator.meap.gkhmob.baseui.activity.MessageActivity;
import cn.com.velrator.meap.gkhmob.baseui.fragment.MessageFragment_sc;
import cn.com.velrator.meap.gkhmob.baseui.fragment.NewsFragment_sc;
import cn.com.velrator.meap.gkhmob.login.LoginActivity_gkh;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.voip.YYVoipRecoreds;
import com.galnovex.sns.im.util.headset.IHeadsetListener;
import com.galnovex.sns.im.util.headset.YYIMHeadsetHandler;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.strongflc.standin.Im;
import com.strongflc.standin.StandInServer;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The IM login and unread count, joining a group by QR, the message lists, the IM pieces. */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {


    @Before
    public void pointAtStandIn() throws Exception {
        StandInServer.start(); // also starts the IM stand-in on 127.0.0.1:1443 (im-server.example)
        ServerTestSupport.pointFixedAddressesAtStandIn();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6071");
    }

    @After
    public void restore() {
        ServerTestSupport.restoreFixedAddresses();
    }

    /** Logs zhangsan in on the login screen and opens the main page the login starts. */
    private MainPageActivity_gkh loginToMainPage() throws Exception {
        final LoginActivity_gkh login = Robolectric.buildActivity(LoginActivity_gkh.class).setup().get();
        assertTrue(waitFor(() -> !BaseActivityMob_lib.readLocationValue("app_update_url").isEmpty()));
        ((EditText) login.findViewById(R.id.editName_gkh)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.editPwd_gkh)).setText("zs-2026");
        login.findViewById(R.id.btn_login_gkh).performClick();
        final Application app = RuntimeEnvironment.getApplication();
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                && MainPageActivity_gkh.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName())));
        return Robolectric.buildActivity(MainPageActivity_gkh.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The main page's IM login as the full version calls it; waits for the IM token. */
    private static void imLogin(MainPageActivity_gkh main) throws Exception {
        main.imLogin();
        assertTrue(waitFor(() -> !BaseActivityMob_lib.readLocationValue("IMToken").isEmpty()));
    }

    /** This package is the simple version, so the main page skips the IM login and hides the 消息 badge;
     * the IM login itself stores the token and the waiting messages, which make the unread count. */
    @Test
    public void imLoginAndUnreadCount() throws Exception {
        Im.offer("lisi", "zhangsan", "张三，下午三点的会议改到四点。");
        Im.offer("lisi", "zhangsan", "会议室在三楼东侧。");
        MainPageActivity_gkh main = loginToMainPage();
        assertEquals("", BaseActivityMob_lib.readLocationValue("IMToken"));
        assertEquals("", YYIMSessionManager.getInstance().getUserId());

        imLogin(main);
        assertEquals("zhangsan", YYIMSessionManager.getInstance().getUserId());
        assertTrue(waitFor(() -> YYIMChatManager.getInstance().getUnreadMsgsCount() == 2));
    }

    /** Starts the screen the main page opens for a scanned group QR code. */
    private static ConfirmAddGroupActivity scanGroupCode(MainPageActivity_gkh main, String qrid) {
        main.onActivityResult(9090, Activity.RESULT_OK, new Intent().putExtra("result_string", Constant.CHAT_GROUP_ID_PRE + qrid));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfirmAddGroupActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ConfirmAddGroupActivity.class, next).setup().get();
    }

    /** A scanned group code shows the group card; 确认 joins the group at the IM server. */
    @Test
    public void joinGroupByQrCode() throws Exception {
        MainPageActivity_gkh main = loginToMainPage();
        imLogin(main);
        final ConfirmAddGroupActivity card = scanGroupCode(main, "q5001");
        final TextView name = card.findViewById(R.id.confirm_add_chat_group_name);
        assertTrue(waitFor(() -> "项目一组".equals(name.getText().toString())));
        assertEquals("(共1人)", ((TextView) card.findViewById(R.id.confirm_add_chat_group_total_count)).getText().toString());
        card.findViewById(R.id.confirm_add_chat_group_button).performClick();
        assertTrue(card.isFinishing());
        assertTrue(waitFor(() -> Im.isMember("r2001", "zhangsan")));
    }

    /** A full group is refused on the card; an unknown or expired code says so. */
    @Test
    public void fullGroupAndExpiredCodeRefused() throws Exception {
        MainPageActivity_gkh main = loginToMainPage();
        imLogin(main);
        final ConfirmAddGroupActivity full = scanGroupCode(main, "q5002");
        assertTrue(waitFor(() -> "(共2人)".equals(((TextView) full.findViewById(R.id.confirm_add_chat_group_total_count)).getText().toString())));
        full.findViewById(R.id.confirm_add_chat_group_button).performClick();
        assertEquals("群组人数已达上限,无法加入", ShadowToast.getTextOfLatestToast());
        assertFalse(full.isFinishing());
        assertFalse(Im.isMember("r2002", "zhangsan"));

        scanGroupCode(main, "q9999");
        assertTrue(waitFor(() -> "群组已解散或二维码已过期，请从新获取".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The message list of a notice type and the message and news fragments show their items. */
    @Test
    public void messageAndNewsListsShowItems() {
        Activity list = Robolectric.buildActivity(MessageActivity.class,
                new Intent().putExtra(MessageActivity.INTENT_TYPE, "1")).setup().get();
        assertEquals("考勤通知", ((TextView) list.findViewById(R.id.top_tv_title)).getText().toString());
        ListView lv = list.findViewById(R.id.message_lv);
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("你有5次缺勤记录，请于6月22日前补考勤", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());

        // the main page holds both as its fragments 0 and 1 (never shown by its tabs); shown as it would show them
        MainPageActivity_gkh main = Robolectric.buildActivity(MainPageActivity_gkh.class).setup().get();
        MessageFragment_sc messageFragment = new MessageFragment_sc();
        NewsFragment_sc newsFragment = new NewsFragment_sc();
        main.getSupportFragmentManager().beginTransaction().add(R.id.lay_flcontent, messageFragment)
                .add(R.id.lay_flcontent, newsFragment).commitNow();
        RecyclerView messages = messageFragment.getView().findViewById(R.id.recyclerview);
        assertEquals(20, messages.getAdapter().getItemCount());
        messages.measure(0, 0);
        messages.layout(0, 0, 480, 800);
        assertEquals("title20", ((TextView) messages.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("content20", ((TextView) messages.getChildAt(0).findViewById(R.id.content)).getText().toString());
        RecyclerView news = newsFragment.getView().findViewById(R.id.recyclerview);
        news.measure(0, 0);
        news.layout(0, 0, 480, 800);
        assertTrue(news.getAdapter().getItemCount() > 0);
        assertFalse(((TextView) news.getChildAt(0).findViewById(R.id.title)).getText().toString().isEmpty());
    }

    /** Waits for a callback's result (the IM calls answer on their own threads). */
    private static <T> YYIMCallBack<T> into(final AtomicReference<Object> out) {
        return new YYIMCallBack<T>() {
            @Override
            public void onSuccess(T o) {
                out.set(o == null ? "ok" : o);
            }

            @Override
            public void onError(int code, String msg) {
                out.set(code + " " + msg);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        };
    }

    /** The net-meeting REST handler, the message attachment download and the headset handler. */
    @Test
    public void imPiecesCallTheImServer() throws Exception {
        imLogin(loginToMainPage());
        Constructor<?> c = Class.forName("com.galnovex.sns.im.core.manager.voip.VoipRestHandler").getDeclaredConstructor();
        c.setAccessible(true);
        Object voip = c.newInstance(); // no caller in the app (package-private): its public methods as the IM SDK offers them
        Method records = voip.getClass().getMethod("getNetMeetingRecored", int.class, int.class, YYIMCallBack.class);
        Method delete = voip.getClass().getMethod("deleteNetMeetingRecored", String.class, YYIMCallBack.class);
        records.setAccessible(true);
        delete.setAccessible(true);
        AtomicReference<Object> out = new AtomicReference<>();
        records.invoke(voip, 0, 10, into(out));
        assertTrue(waitFor(() -> out.get() != null));
        assertTrue(out.get() instanceof YYVoipRecoreds); // the server's records, parsed
        for (String answer : new String[]{"ok", "3019 "}) { // deleted; a second delete finds no record
            out.set(null);
            delete.invoke(voip, "c3002", into(out));
            assertTrue(waitFor(() -> out.get() != null));
            assertTrue(out.get().toString(), out.get().toString().startsWith(answer));
        }

        MessageResDownloadTask download = new MessageResDownloadTask();
        assertTrue(download.syncDownLoad(RuntimeEnvironment.getApplication(), "a4001", "txt", 1, MessageResDownloadTask.DOWNLOAD_COMPRESS));
        assertEquals("会议纪要：移动门户二期需求评审通过。",
                new String(Files.readAllBytes(new File(download.getFilePath()).toPath()), StandardCharsets.UTF_8));
        assertFalse(new MessageResDownloadTask().syncDownLoad(RuntimeEnvironment.getApplication(), "a4999", "txt", 1,
                MessageResDownloadTask.DOWNLOAD_COMPRESS));

        final AtomicReference<String> headset = new AtomicReference<>();
        YYIMHeadsetHandler.getInstance().registerHeadsetPlugListener();
        YYIMHeadsetHandler.getInstance().registerHeadsetListener(this, new IHeadsetListener() {
            @Override
            public void connect() {
                headset.set("connect");
            }

            @Override
            public void disconnect() {
                headset.set("disconnect");
            }
        });
        assertEquals("disconnect", headset.get());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("connect", headset.get());
        assertTrue(YYIMHeadsetHandler.getInstance().isHeadsetOpened());
        YYIMHeadsetHandler.getInstance().unRegisterHeadsetPlugListener();
    }
}
