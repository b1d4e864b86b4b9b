package com.strongflc.appclient;

import static com.strongflc.appclient.ServerTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.contacts.activity.ContactsDetailActivity_ct;
import com.galnovex.drarimex.contacts.activity.HeadImageActivity_ct;
import com.galnovex.drarimex.contacts.activity.InterfacePeopleActivity_ct;
import com.galnovex.drarimex.contacts.activity.MyDepartmentActivity_ct;
import com.galnovex.drarimex.contacts.activity.OrgDetailActivity;
import com.galnovex.drarimex.contacts.activity.PickPersonActivity;
import com.galnovex.drarimex.contacts.activity.SearchContactActivity_ct;
import com.galnovex.drarimex.contacts.activity.SubDeptPersonActivity;
import com.galnovex.drarimex.contacts.activity.TestActivity_ct;
import com.galnovex.drarimex.contacts.activity.UsefulTelephoneActivity_ct;
import com.galnovex.drarimex.schedule.dbhelper.DBManager;
import com.galnovex.drarimex.schedule.vo.ContactsVO;
import com.google.gson.Gson;
import com.strongflc.standin.Contacts;
import com.strongflc.standin.StandInServer;
import com.vos.BottomBarVo;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.view.auto.AutoCompleteEditView;
import drarimex.galnovex.com.contacts.Constant_ct;
import drarimex.galnovex.com.contacts.OrgListBean_ct;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The contacts module against the stand-in's ContactController. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    private Application app;
    private SharedPreferences shared;

    @Before
    public void signedInAsZhangsan() throws Exception {
        StandInServer.start();
        ServerTestSupport.forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        // what login leaves behind: the MA address and the signed-in user (see LoginJobsTest)
        shared = app.getSharedPreferences("shared", 0);
        shared.edit().putString("net_setting_ip_ma", "server.example").putString("net_setting_port_ma", "8030")
                .putString("username_ma", "zhangsan").commit();
        BaseApp_lib.setIp_gkh("server.example");
        BaseApp_lib.setPort_gkh("8030");
        UserInfo_lib user = new UserInfo_lib();
        user.setUserName("zhangsan");
        user.setUserid("U0002");
        MobUtils.writeObject(shared, "userInfo_gkh", user);
        Constant_ct.SELECT_LIST.clear();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
    }

    private static Callable<Boolean> filled(final ListView list) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount();
            }
        };
    }

    /** Rows of a contact list (SortAdapter_ct items) by name. */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ContactsVO) out.add(((ContactsVO) item).getContactName());
        }
        return out;
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void recent(String name, String cuserid, String dept) {
        new DBManager(app).querychongfu(name, "", "2026/12/16  10:00:00", "", cuserid, dept, "", "");
    }

    /** The recent contacts from the local DB, newest first; swiping one away deletes it; the entries open their lists. */
    @Test
    public void recentContactsAndEntries() throws Exception {
        recent("李四", "lisi", "综合管理部");
        recent("王五", "wangwu", "信息技术部");
        Activity home = open(TestActivity_ct.class, new Intent());
        SwipeMenuListView list = (SwipeMenuListView) home.findViewById(R.id.recently_contact_list);
        assertEquals(Arrays.asList("王五", "李四"), names(list));

        View row = list.getChildAt(list.getHeaderViewsCount()); // swipe 王五's row to the left, tap 删除
        float x = list.getWidth() * 0.9f, y = row.getTop() + row.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? x : x / 2, y, 0));
        }
        ArrayList<View> buttons = new ArrayList<>();
        list.findViewsWithText(buttons, "删除", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        assertEquals(Arrays.asList("李四"), names(list));
        assertEquals(1, new DBManager(app).queryRecentlyContacts().size());

        home.findViewById(R.id.my_department_ll).performClick();
        Intent next = nextStarted();
        assertEquals(MyDepartmentActivity_ct.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("opflag"));
        home.findViewById(R.id.my_orgpartment_ll).performClick();
        assertEquals(OrgDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Typing searches names and depts; a search that finds something is kept among the last five keywords. */
    @Test
    public void searchByNameOrDeptKeepsLastFiveKeywords() throws Exception {
        shared.edit().putString(SearchContactActivity_ct.KEYWORD_CORD, "a,b,c,d,e").commit();
        SearchContactActivity_ct search = open(SearchContactActivity_ct.class, new Intent());
        ListView results = (ListView) search.findViewById(R.id.search_contact_list);
        ((AutoCompleteEditView) search.findViewById(R.id.search_view_pledge)).getTv().setText("开发");
        assertTrue(waitFor(filled(results)));
        assertEquals(Arrays.asList("赵六"), names(results));
        HeaderViewListAdapter rows = (HeaderViewListAdapter) results.getAdapter();
        ListView orgs = (ListView) rows.getView(rows.getCount() - 1, null, results).findViewById(R.id.lv);
        assertEquals(2, orgs.getAdapter().getCount()); // the "组织" header and 开发组
        assertEquals("b,c,d,e,开发", shared.getString(SearchContactActivity_ct.KEYWORD_CORD, ""));
    }

    /** My department, A to Z; my followed contacts; long-press and confirm stops following. */
    @Test
    public void myDepartmentAndFollowedContacts() throws Exception {
        Activity dept = open(MyDepartmentActivity_ct.class, new Intent().putExtra("opflag", "11").putExtra("title", "我的部门"));
        ListView list = (ListView) dept.findViewById(R.id.country_lvcountry);
        assertTrue(waitFor(filled(list)));
        assertEquals(Arrays.asList("孙七", "王五", "张三"), names(list));

        Activity followed = open(MyDepartmentActivity_ct.class, new Intent().putExtra("opflag", "0").putExtra("title", "我的关注"));
        final ListView follows = (ListView) followed.findViewById(R.id.country_lvcountry);
        assertTrue(waitFor(filled(follows)));
        int lisi = names(follows).indexOf("李四");
        follows.getOnItemLongClickListener().onItemLongClick(follows, null, lisi, lisi);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 删除关注
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !names(follows).contains("李四");
            }
        }));
        assertTrue(names(follows).contains("赵六"));
    }

    /** A keyword nothing matches shows the empty text and is not kept. */
    @Test
    public void searchWithoutHitIsNotKept() throws Exception {
        SearchContactActivity_ct search = open(SearchContactActivity_ct.class, new Intent());
        ((AutoCompleteEditView) search.findViewById(R.id.search_view_pledge)).getTv().setText("钱八");
        final TextView emptyText = (TextView) search.findViewById(R.id.common_empty_text);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return emptyText.getText().length() > 0;
            }
        }));
        assertEquals("没有找到与\u201c钱八\u201d相关内容", emptyText.getText().toString());
        assertEquals("", shared.getString(SearchContactActivity_ct.KEYWORD_CORD, ""));
    }

    /** A refused session (user unknown to the server) shows the server's message and opens the login screen. */
    @Test
    public void refusedSessionLeadsToLogin() throws Exception {
        UserInfo_lib gone = new UserInfo_lib();
        gone.setUserName("wangjiu");
        MobUtils.writeObject(shared, "userInfo_gkh", gone);
        Activity dept = open(MyDepartmentActivity_ct.class, new Intent().putExtra("opflag", "11").putExtra("title", "我的部门"));
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(dept).peekNextStartedActivity();
                return next != null && "cn.com.velrator.meap.gkhmob.login.LoginActivity_gkh".equals(next.getComponent().getClassName());
            }
        }));
        assertEquals("用户信息已失效,请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** The org chart: the top depts; opening one lists its members and sub-depts and extends the breadcrumb. */
    @Test
    public void orgChartWithBreadcrumb() throws Exception {
        Activity org = open(OrgDetailActivity.class, new Intent().putExtra("title", "组织架构").putExtra("memerOrOrg", "org"));
        ListView depts = (ListView) org.findViewById(R.id.org_detail_org_ll);
        assertTrue(waitFor(filled(depts)));
        assertEquals(Arrays.asList("体验部", "信息技术部", "综合管理部"), deptNames(depts));

        depts.performItemClick(null, 1, 1);
        final ListView members = (ListView) org.findViewById(R.id.org_detail_member_ll);
        assertTrue(waitFor(filled(members)));
        assertEquals(Arrays.asList("开发组"), deptNames(depts));
        assertEquals(3, members.getAdapter().getCount());
        RecyclerView nav = (RecyclerView) org.findViewById(R.id.org_detail_org_nav_rv);
        assertEquals(2, nav.getAdapter().getItemCount()); // 组织架构 > 信息技术部
    }

    private static List<String> deptNames(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((OrgListBean_ct.ResultBean.OrgdataBean) list.getAdapter().getItem(i)).getDept_name());
        }
        return out;
    }

    /** The contact card shows the server's data, records the contact as recent on an SMS, opens the dept and its staff. */
    @Test
    public void contactCard() throws Exception {
        final Activity card = open(ContactsDetailActivity_ct.class, new Intent().putExtra("name", "王五").putExtra("cuserId", "wangwu"));
        final TextView phone = (TextView) card.findViewById(R.id.contact_pho);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return phone.getText().length() > 0;
            }
        }));
        assertEquals("13800000004", phone.getText().toString());
        assertEquals("信息技术部", ((TextView) card.findViewById(R.id.contact_dept)).getText().toString());

        card.findViewById(R.id.message_icon).performClick(); // SMS
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000004", sms.getDataString());
        assertEquals("王五", new DBManager(app).queryRecentlyContacts().get(0).getContactName());

        card.findViewById(R.id.contact_dept).performClick();
        assertEquals("D002", nextStarted().getStringExtra("pk_detp"));
        card.findViewById(R.id.subordinate).performClick(); // the dept's staff
        Activity staff = open(SubDeptPersonActivity.class, nextStarted());
        assertEquals(3, ((ListView) staff.findViewById(R.id.person_list)).getAdapter().getCount());
    }

    /** A card the server refuses (a person it no longer knows) keeps running when 发消息 is tapped. */
    @Test
    public void refusedCardSurvivesSendMessage() throws Exception {
        Activity card = open(ContactsDetailActivity_ct.class, new Intent().putExtra("name", "钱八").putExtra("cuserId", "qianba"));
        assertTrue(waitFor(() -> "该人员不存在".equals(ShadowToast.getTextOfLatestToast())));
        card.findViewById(R.id.contact_detail_send_message).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ChatActivity_msg")); // the message module is not in this build
    }

    /** After the superior's card was opened from a card, that card's avatar still opens its own picture. */
    @Test
    public void avatarAfterSuperiorsCard() throws Exception {
        Contacts.handle("updateinfo", new org.json.JSONObject().put("user_id", "U0002")
                .put("iconBase64encodes", java.util.Base64.getEncoder().encodeToString(new byte[]{1, 2, 3})));
        UserInfo_lib lisi = new UserInfo_lib();
        lisi.setUserName("lisi");
        lisi.setUserid("U0003");
        MobUtils.writeObject(shared, "userInfo_gkh", lisi);
        final Activity card = open(ContactsDetailActivity_ct.class, new Intent().putExtra("name", "张三").putExtra("cuserId", "zhangsan"));
        assertTrue(waitFor(() -> ((TextView) card.findViewById(R.id.contact_pho)).getText().length() > 0));
        card.findViewById(R.id.superior_icon).performClick(); // 王五, who has no avatar
        final Activity superior = open(ContactsDetailActivity_ct.class, nextStarted());
        assertTrue(waitFor(() -> ((TextView) superior.findViewById(R.id.contact_pho)).getText().length() > 0));
        card.findViewById(R.id.contact_detail_head_image).performClick();
        Intent viewer = nextStarted();
        assertEquals(HeadImageActivity_ct.class.getName(), viewer.getComponent().getClassName());
        assertEquals("http://server.example:8030/standin/avatar/zhangsan.jpg", viewer.getStringExtra("url"));
    }

    /** 关注 in the card's menu follows the contact at the server; the next card offers 取消关注, which undoes it. */
    @Test
    public void followFromContactCard() throws Exception {
        assertEquals("关注", followOnCard("sunqi"));
        assertEquals("取消关注", followOnCard("sunqi"));
        assertEquals("关注", followOnCard("sunqi"));
    }

    /** Opens sunqi's card, reads the menu's follow label, taps it and waits for the server's answer. */
    private String followOnCard(String cuserId) throws Exception {
        final Activity card = open(ContactsDetailActivity_ct.class, new Intent().putExtra("name", "孙七").putExtra("cuserId", cuserId));
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) card.findViewById(R.id.contact_pho)).getText().length() > 0;
            }
        }));
        card.findViewById(R.id.more_btn_mune).performClick();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        String label = ((TextView) menu.findViewById(R.id.att_text)).getText().toString();
        menu.findViewById(R.id.att_ll).performClick();
        final boolean follow = "关注".equals(label);
        assertTrue(waitFor(() -> Contacts.handle("contactlist", new org.json.JSONObject().put("opflag", "0").put("user_code", "zhangsan"))
                .getJSONArray("data").toString().contains("\"" + cuserId + "\"") == follow)); // the server took the concerncontact
        return label;
    }

    /** On my own card the avatar offers the camera (through the FileProvider) and the album; album → crop → upload; the new avatar is stored and served. */
    @Test
    public void changeMyAvatar() throws Exception {
        final ContactsDetailActivity_ct card = open(ContactsDetailActivity_ct.class,
                new Intent().putExtra("name", "张三").putExtra("cuserId", "zhangsan"));
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) card.findViewById(R.id.contact_pho)).getText().length() > 0;
            }
        }));
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        card.findViewById(R.id.contact_detail_head_image).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(1).performClick(); // 拍照
        Uri photo = shadowOf(card).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.strongflc.appclient.fileprovider", photo.getAuthority());

        card.findViewById(R.id.contact_detail_head_image).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.getChildAt(0).performClick(); // 相册
        Intent pick = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(card).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        Bitmap cropped = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "small.jpg"))) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(card).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                UserInfo_lib user = (UserInfo_lib) MobUtils.readObject(shared, "userInfo_gkh", UserInfo_lib.class);
                return user.getIcon_url().length() > 0;
            }
        }));
        String url = ((UserInfo_lib) MobUtils.readObject(shared, "userInfo_gkh", UserInfo_lib.class)).getIcon_url();
        assertEquals("http://server.example:8030/standin/avatar/zhangsan.jpg", url);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("image/jpeg", c.getContentType());
    }

    /** A long press on the avatar offers 保存; the image is saved under DRARIMEX. */
    @Test
    public void viewAndSaveAvatar() throws Exception {
        final File album = new File(Environment.getExternalStorageDirectory(), "DRARIMEX");
        HeadImageActivity_ct viewer = open(HeadImageActivity_ct.class,
                new Intent().putExtra("url", "http://server.example:8030/include/app_source/startpageimg/startup1.png"));
        final ImageView photo = (ImageView) viewer.findViewById(R.id.pvHeadImage);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photo.getDrawable() != null; // Glide has shown the image
            }
        }));
        // a long press (PhotoView reports it through its gesture detector)
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_download_image_popup_save).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String[] files = album.list();
                return files != null && files.length == 1;
            }
        }));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("保存图片在 "));
    }

    /** Saving a GIF keeps the GIF itself, with all of its frames. */
    @Test
    public void saveGifAsItIs() throws Exception {
        // one pixel, red then blue
        byte[] gif = Base64.decode("R0lGODlhAQABAIAAAP8AAAAA/yH/C05FVFNDQVBFMi4wAwEAAAAh+QQACgAAACwAAAAAAQABAAACAkQBACH5BAAKAAAALAAAAAABAAEAAAICTAEAOw==", Base64.DEFAULT);
        File source = new File(Environment.getExternalStorageDirectory(), "wave.gif");
        Files.write(source.toPath(), gif);
        final File album = new File(Environment.getExternalStorageDirectory(), "DRARIMEX");
        HeadImageActivity_ct viewer = open(HeadImageActivity_ct.class, new Intent().putExtra("url", source.getAbsolutePath()));
        final ImageView shown = (ImageView) viewer.findViewById(R.id.ivHeadImage);
        assertTrue(waitFor(() -> shown.getDrawable() != null));
        shown.performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_download_image_popup_save).performClick();
        assertTrue(waitFor(() -> album.list() != null && album.list().length == 1));
        File saved = album.listFiles()[0];
        assertTrue(saved.getName().endsWith(".gif"));
        assertArrayEquals(gif, Files.readAllBytes(saved.toPath()));
    }

    /** The frequently used numbers, one row per number under its index letter. */
    @Test
    public void usefulTelephoneNumbers() throws Exception {
        Activity tel = open(UsefulTelephoneActivity_ct.class, new Intent().putExtra("title", "常用电话"));
        ListView list = (ListView) tel.findViewById(R.id.useful_tel);
        assertTrue(waitFor(filled(list)));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("常用电话", ((TextView) tel.findViewById(R.id.common_title_bar_title)).getText().toString());
    }

    /** The interface people. */
    @Test
    public void interfacePeople() throws Exception {
        Activity people = open(InterfacePeopleActivity_ct.class, new Intent());
        ListView list = (ListView) people.findViewById(R.id.lv_interface_people);
        assertTrue(waitFor(filled(list)));
        assertEquals(2, list.getAdapter().getCount());
    }

    /** Picking from the recent contacts; 确认 hands the pick back with result 44. */
    @Test
    public void pickContactsForScheduleOrH5() throws Exception {
        recent("李四", "lisi", "综合管理部");
        PickPersonActivity pick = open(PickPersonActivity.class, new Intent());
        SwipeMenuListView list = (SwipeMenuListView) pick.findViewById(R.id.recently_contact_list);
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.checkbox_quan)).setChecked(true);
        assertEquals("lisi", Constant_ct.SELECT_LIST.get(0).getCuserId());
        pick.findViewById(R.id.common_title_bar_right).performClick();
        assertEquals(44, shadowOf(pick).getResultCode());
        assertTrue(pick.isFinishing());
    }

    /** The public-account and group-chat entries show unless 消息 is switched off. */
    @Test
    public void publicAccountAndGroupChatEntries() throws Exception {
        Activity home = open(TestActivity_ct.class, new Intent());
        assertEquals(View.VISIBLE, home.findViewById(R.id.pubaccount_ll).getVisibility());
        home.findViewById(R.id.contact_groupchat_ll).performClick();
        assertEquals("未编译message module.", ShadowToast.getTextOfLatestToast());

        BottomBarVo message = new Gson().fromJson("{\"btnname\":\"消息\",\"isshow\":\"N\"}", BottomBarVo.class);
        MobUtils.writeObject(shared, Constant.bottombarlist, new ArrayList<>(Arrays.asList(message)));
        home = open(TestActivity_ct.class, new Intent());
        assertEquals(View.GONE, home.findViewById(R.id.pubaccount_ll).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.contact_groupchat_ll).getVisibility());
    }
}
