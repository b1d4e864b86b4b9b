package com.strongflc.appclient;

import static com.strongflc.appclient.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.baseui.activity.FeedbackActivity_gkh;
import cn.com.velrator.meap.gkhmob.baseui.activity.MainPageActivity_gkh;
import cn.com.velrator.meap.gkhmob.baseui.activity.feedback.FeedBackActivity_main_gkh;
import cn.com.velrator.meap.gkhmob.baseui.activity.feedback.FeedItemDetailPage;
import cn.com.velrator.meap.gkhmob.baseui.activity.feedback.FeedOtherActivity_gkh;
import cn.com.velrator.meap.gkhmob.baseui.activity.feedback.FeedQuestionDetailActivity_gkh;
import cn.com.velrator.meap.gkhmob.baseui.activity.feedback.FeedUseErrorActivity_gkh;
import cn.com.velrator.meap.gkhmob.baseui.activity.feedback.FeedUserExperienceActivity_gkh;

import com.strongflc.standin.StandInServer;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback against the stand-in's ViewController on MA-core /umserver/core/. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {

    private Application app;

    @Before
    public void signedInAtStandIn() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // the MA server address as the login screen sets it (server.example resolves to the stand-in)
        BaseApp_lib.setIp_gkh("server.example");
        BaseApp_lib.setPort_gkh("8030");
        signIn("zhangsan");
    }

    private void signIn(String user) {
        UserInfo_lib info = new UserInfo_lib();
        info.setUserName(user);
        MobUtils.writeObject(app.getSharedPreferences("shared", Context.MODE_PRIVATE), "userInfo_gkh", info);
    }

    private static <T extends Activity> T open(Class<T> screen, String key, String value) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(key, value)).setup().get();
    }

    private static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The first list row, once the stand-in's answer has filled the list. */
    private static View firstRow(final Activity screen, int listId) throws Exception {
        final RecyclerView list = screen.findViewById(listId);
        assertTrue("list filled", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                return list.getChildCount() > 0;
            }
        }));
        return list.getChildAt(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Each of the three entries opens the form with its feedback type. */
    @Test
    public void chooseFeedbackType() {
        FeedBackActivity_main_gkh main = open(FeedBackActivity_main_gkh.class, "x", null);
        int[] entries = {R.id.feedback_error, R.id.feedback_user, R.id.feedback_other};
        String[] types = {"use_error", "user_learn", "other"};
        for (int i = 0; i < 3; i++) {
            main.findViewById(entries[i]).performClick();
            Intent form = next(main);
            assertEquals(FeedbackActivity_gkh.class.getName(), form.getComponent().getClassName());
            assertEquals(types[i], form.getStringExtra("type"));
        }
    }

    /** The form posts the opinion; the stand-in keeps it (it shows in the user's list); success dialog. */
    @Test
    public void submitFeedback() throws Exception {
        signIn("lisi");
        FeedbackActivity_gkh form = open(FeedbackActivity_gkh.class, "type", "user_learn");
        ((EditText) form.findViewById(R.id.feedContext)).setText("审批页面加载较慢");
        form.findViewById(R.id.subBtn).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        }));
        assertEquals("提交成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        FeedUserExperienceActivity_gkh list = open(FeedUserExperienceActivity_gkh.class, "type", "user_learn");
        View row = firstRow(list, R.id.feed_back_exp_recyclerview);
        assertEquals("审批页面加载较慢", text(row, R.id.feed_back_item_title_tv));
        assertEquals("未回复", text(row, R.id.feed_back_item_state_tv));
    }

    /** An empty opinion is refused on the form with "请填写您的意见"; the form stays open. */
    @Test
    public void emptyFeedbackRefused() throws Exception {
        FeedbackActivity_gkh form = open(FeedbackActivity_gkh.class, "type", "other");
        ((EditText) form.findViewById(R.id.feedContext)).setText("   ");
        form.findViewById(R.id.subBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请填写您的意见", ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
        assertTrue(!form.isFinishing());
    }

    /** Each list screen shows the user's opinions of its type from the stand-in; a row opens its detail. */
    @Test
    public void listMyFeedbackOfEachType() throws Exception {
        FeedUseErrorActivity_gkh errors = open(FeedUseErrorActivity_gkh.class, "type", "use_error");
        View row = firstRow(errors, R.id.feed_back_recyclerview);
        assertEquals("扫码安装应用后图标不显示", text(row, R.id.feed_back_item_title_tv));
        assertEquals("已回复", text(row, R.id.feed_back_item_state_tv));
        row.performClick();
        assertEquals("OP0001", next(errors).getStringExtra(FeedItemDetailPage.INTENT_KEY_FEED_BACK_ITEM_KEY));

        View learn = firstRow(open(FeedUserExperienceActivity_gkh.class, "type", "user_learn"), R.id.feed_back_exp_recyclerview);
        assertEquals("日程模块很好用", text(learn, R.id.feed_back_item_title_tv));
        View other = firstRow(open(FeedOtherActivity_gkh.class, "type", "other"), R.id.feed_back_other_recyclerview);
        assertEquals("希望通讯录支持按部门筛选", text(other, R.id.feed_back_item_title_tv));
        assertEquals("未回复", text(other, R.id.feed_back_item_state_tv));
    }

    /** The 我 tab's three entries open the user's list of each type; a row opens its detail with the answer. */
    @Test
    public void myFeedbackListsFromMeTab() throws Exception {
        MainPageActivity_gkh main = Robolectric.buildActivity(MainPageActivity_gkh.class).setup().get();
        main.findViewById(R.id.rb_btn_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] titles = {"使用纠错", "使用心得", "其他"};
        int[] lists = {R.id.feed_back_recyclerview, R.id.feed_back_exp_recyclerview, R.id.feed_back_other_recyclerview};
        String[] mine = {"扫码安装应用后图标不显示", "日程模块很好用", "希望通讯录支持按部门筛选"};
        for (int i = 0; i < 3; i++) {
            ArrayList<View> entry = new ArrayList<>();
            main.getWindow().getDecorView().findViewsWithText(entry, "我的反馈：" + titles[i], View.FIND_VIEWS_WITH_TEXT);
            entry.get(0).performClick();
            Intent started = next(main);
            Activity list = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            assertEquals(titles[i], text(list.getWindow().getDecorView(), R.id.top_tv_title));
            View row = firstRow(list, lists[i]);
            assertEquals(mine[i], text(row, R.id.feed_back_item_title_tv));
            if (i == 0) {
                row.performClick();
                final FeedItemDetailPage detail = Robolectric.buildActivity(FeedItemDetailPage.class, next(list)).setup().get();
                assertTrue(waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return "A: 已修复，请更新到最新版本".equals(text(detail.getWindow().getDecorView(), R.id.feed_back_answer_tv));
                    }
                }));
            }
        }
    }

    /** The detail shows question and answer (or 未回复); the FAQ entry opens the question page. */
    @Test
    public void feedbackDetailAndFaq() throws Exception {
        final FeedItemDetailPage answered = open(FeedItemDetailPage.class, FeedItemDetailPage.INTENT_KEY_FEED_BACK_ITEM_KEY, "OP0001");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(answered.getWindow().getDecorView(), R.id.feed_back_answer_tv).startsWith("A: ");
            }
        }));
        assertEquals("Q: 扫码安装应用后图标不显示", text(answered.getWindow().getDecorView(), R.id.feed_back_question_tv));
        assertEquals("A: 已修复，请更新到最新版本", text(answered.getWindow().getDecorView(), R.id.feed_back_answer_tv));
        assertEquals("2026-12-01 10:05:00", text(answered.getWindow().getDecorView(), R.id.feed_back_answer_time));

        final FeedItemDetailPage open = open(FeedItemDetailPage.class, FeedItemDetailPage.INTENT_KEY_FEED_BACK_ITEM_KEY, "OP0002");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "未回复".equals(text(open.getWindow().getDecorView(), R.id.feed_back_answer_tv));
            }
        }));

        FeedUseErrorActivity_gkh list = open(FeedUseErrorActivity_gkh.class, "type", "use_error");
        list.findViewById(R.id.feed_detail_otp).performClick();
        Intent faq = next(list);
        assertEquals(FeedQuestionDetailActivity_gkh.class.getName(), faq.getComponent().getClassName());
        FeedQuestionDetailActivity_gkh page = Robolectric.buildActivity(FeedQuestionDetailActivity_gkh.class, faq).setup().get();
        assertEquals("二维码扫描应用安装不成功、 更新失败及更新成功后问题反馈", text(page.getWindow().getDecorView(), R.id.feed_question_text));
    }

    /** An opinion the server does not know shows the server's refusal. */
    @Test
    public void unknownFeedbackRefused() throws Exception {
        open(FeedItemDetailPage.class, FeedItemDetailPage.INTENT_KEY_FEED_BACK_ITEM_KEY, "OP-none");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "该反馈不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }
}
