/*
 * Runs the signed-in home screen. A bottom RadioGroup either swaps the tab fragments held in
 * mBaseFragmentMob_libs inside lay_flcontent or, for two tabs, opens a stored web app, and
 * lastPosition records which one is active. onCreate starts background work whose results come
 * back through Handlers and EventBus strings: the EMM app list (callback2, applisthandler), badge
 * totals (getBadgevalService to onEventMainThread), contact data and an IM login with a timeout.
 * The app list is grouped into the static summap and reconciled with the stored often-used list
 * through initMyUseApp, NotFirstInitMyUse and updateChangyongFlag. A separate path downloads a
 * zip, unzips it through myHandler and upzip, then opens it in OpenSummerActivity.
 */
package cn.com.velrator.meap.gkhmob.baseui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.velrator.meap.gkhmob.baseui.fragment.AppFragment_ryj;
import cn.com.velrator.meap.gkhmob.baseui.fragment.MessageFragment_gkh;
import cn.com.velrator.meap.gkhmob.baseui.fragment.MessageFragment_sc;
import cn.com.velrator.meap.gkhmob.baseui.fragment.NewsFragment_sc;
import cn.com.velrator.meap.gkhmob.baseui.fragment.SettingFragment_gkh;
import cn.com.velrator.meap.gkhmob.baseui.summer.activity.OpenSummerActivity;
import cn.com.velrator.meap.gkhmob.login.HttpUtil;
import cn.com.velrator.meap.gkhmob.login.LoginActivity_gkh;
import cn.com.velrator.meap.gkhmob.service.download.DownloadImgService;

import com.garreren.GarreRen;
import com.example.zhang.amap.R;
import com.leo.gesturelibrary.util.ConfigUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.vos.BottomBarVo;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.uap.emm.http.HttpCallback;
import com.galnovex.uap.emm.util.EnterpriseMobileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.UiUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.file.UpZipFile;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.baseui.fragment.BaseFragmentMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.utis.OpenWebAppUtils;
import drarimex.galnovex.com.commonlib.utis.ShareBeanUtil;
import drarimex.galnovex.com.commonlib.view.DivItemDecoration;
import drarimex.galnovex.com.commonlib.view.residemenu.ResideMenu;
import drarimex.galnovex.com.commonlib.vo.AppVO_ap;
import drarimex.galnovex.com.commonlib.vo.AppVO_badge;
import drarimex.galnovex.com.contacts.Constant_user;
import drarimex.galnovex.com.message.im.IMHelper;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPageActivity_gkh extends BaseLRActivity  {
    /**
     * Maps a group name to its apps, and is static so other screens can read it through getSummap.
     * callback2 replaces it with a fresh map on every non-empty app list, and applisthandler
     * replaces it with the native-app fallback; getSummap only reloads it from storage while it is
     * null.
     */
    public static HashMap<String, ArrayList<AppVO_ap>> summap;
    public static boolean needSetGesture = false;
    private static String ad_username;
    private String accountVal;
    private String passwordVal;
    private String nickName;
    /**
     * Read once in onCreate. When true, IM login and the badge request are skipped, the
     * message-tab unread dot stays hidden, and the app badge is drawn on tv_app_unread_num instead
     * of tv_app_unread_num3.
     */
    boolean isSimpleVersion;
    /**
     * True when nothing is stored under Constant.isExperence. In that mode onCreate hides three
     * tabs instead of loading native apps and logging into IM, onResume skips the unread count and
     * onDestroy skips its log line.
     */
    private static boolean isExperence;
    /**
     * Bottom-bar settings read in onCreate. They are null when none were saved, and then every tab
     * keeps the visibility given by the layout.
     */
    ArrayList<BottomBarVo> bottomBarVos;
    private static final int NONETWORK = 0;
    private static final int WIFI = 1;
    private static final int NOWIFI = 2;
    /**
     * 返回键按下标识
     **/
    boolean isExit;
    /**
     * Local apps, static and shared. initNativeAPPList fills them from storage or from built-in
     * defaults, and applisthandler uses them as the fallback app group.
     */
    public static ArrayList<AppVO_ap> nativeapps = new ArrayList<AppVO_ap>();
    /**
     * 底部Fragment切换父容器
     **/
    private FrameLayout lay_flcontent;
    private FrameLayout navFrameLayout;
    /**
     * 底部填点未读信息数
     **/
    private TextView tv_ring_unread_num;
    private TextView tv_app_unread_num;
    private RecyclerView listViewSwitchOrg;

    /**
     * Top-right action image. Its visibility and padding follow the selected tab, and it is both
     * the anchor and the rotation target of the add popup.
     */
    private ImageView mRightImageview;
    private ImageView ivSwitchOrg;
    private RadioGroup rgGroup;
    private RadioButton rb_btn_1;
    private RadioButton rb_btn_2;
    private RadioButton rb_btn_3;
    private RadioButton rb_btn_4;
    private RadioButton rb_btn_5;
    private LinearLayoutManager layoutManager;
    /**
     * Trend filter sheet built by showPopupWindow; mPopupWindow below is the separate add menu.
     */
    private PopupWindow popupWindow;
    private ResideMenu resideMenu;
    private Resources resources;
    private TextView top_tv_title;
    private View titleroot;
    private DrawerLayout drawerLayout;
    private ProgressDialog m_progressDialog;
    private MainPageActivity_gkh mainPageActivity;
    TextView dialogTitleView;
    public static final String FRONT_LAST_LOGIN_ACCOUNT = "FRONT_LAST_LOGIN_ACCOUNT";
    public static final String FRONT_LAST_LOGIN_PASSWORD = "FRONT_LAST_LOGIN_PASSWORD";
    public static final String FRONT_LAST_LOGIN_NICKNAME = "FRONT_LAST_LOGIN_NICKNAME";
    public static final String SUPPORT_ANONYMOUS_LOGIN = "SUPPORT_ANONYMOUS_LOGIN";
    public static final String SUPPORT_AUTO_APP_ETP = "SUPPORT_AUTO_APP_ETP";
    public static final String EXTRA_TOKEN = "EXTRA_TOKEN";
    public static final String EXTRA_TOKEN_CREATE_CHAT_GROUP = "EXTRA_TOKEN_CREATE_CHAT_GROUP";
    /**
     * what codes understood by imHandler; LoginAsyncTask's timer and IM callback post them.
     */
    private static final int LOGING_OUT_TIME = 1;
    private static final int LOGIN_SUCCEED = 0;
    private static final int LOGIN_FAILED = 2;
    private static final int LOGIN_FAILED_ACCOUNT_OR_PASSWORD_ERROR = 3;
    private static final int LOGIN_FAILED_GET_TOKEN_ERROR = 4;
    public static final int LOGIN_FAILED_IM_CONNECT_ERROR = 5;
    /**
     * Adapter and data for the organisation drawer list, both built in initOrgData.
     */
    private SwitchOrgAdapter orgAdapter;
    private List<SwitchOrgBean> orgList;

    /**
     * 退出登录相关消息处理
     */
    static Handler outloginemmhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Static logout handler. 4444 shows msg.obj; 4445 drops the stored gesture key map,
            // blanks this user's IS_SET_GESTURE flag, opens LoginActivity_gkh and finishes the
            // activity. It acts on whatever activity BaseActivityMob_lib.mActivity refers to when
            // the message arrives, not on this instance.
            switch (msg.what) {
                case 4444:
                    BaseActivityMob_lib.mActivity.showMessage(msg.obj);
                    break;
                case 4445:
                    ConfigUtil.getInstance(BaseActivityMob_lib.mActivity);
                    ConfigUtil.remove("PASS_KEY_MAP");
                    String username = BaseActivityMob_lib.mActivity.getUserInfo().getUserName();
                    // Writing an empty value under IS_SET_GESTURE plus the user name clears that
                    // user's gesture-set marker, so the marker is kept per account.
                    BaseActivityMob_lib.writeLocationFile("IS_SET_GESTURE" + username, "");
                    BaseActivityMob_lib.mActivity.startActivity(new Intent(BaseActivityMob_lib.mActivity, LoginActivity_gkh.class));
                    BaseActivityMob_lib.mActivity.finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns IM login outcomes into toasts on the main thread; success is only logged. Returning
     * false lets the Handler's own handleMessage run as well, and that does nothing here.
     */
    private Handler imHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_SUCCEED:
                    LogUtils.d("IM登录成功");
                    break;
                case LOGING_OUT_TIME:
                    ToastUtil.showShort(BaseActivityMob_lib.mActivity, "IM登录超时。。。");
                    break;
                case LOGIN_FAILED:
                    ToastUtil.showShort(BaseActivityMob_lib.mActivity, "IM登录失败");
                    break;
                case LOGIN_FAILED_ACCOUNT_OR_PASSWORD_ERROR:
                    ToastUtil.showShort(BaseActivityMob_lib.mActivity, "IM登录失败，用户名或密码错误");
                    break;
                case LOGIN_FAILED_GET_TOKEN_ERROR:
                    ToastUtil.showShort(BaseActivityMob_lib.mActivity, "IM登录失败：获取Token异常");
                    break;
                case LOGIN_FAILED_IM_CONNECT_ERROR:
                    ToastUtil.showShort(BaseActivityMob_lib.mActivity, "IM登录失败");
                    break;
            }
            return false;
        }
    });

    private String from;

    /**
     * 记录上次选中的位置
     **/
    private int lastPosition = -1;
    /**
     * IM singletons, fetched on first use by imLogin and kept for later calls.
     */
    YYIMPreferenceConfig yyimPreferenceConfig;
    YYIMChatManager yyimChatManager;
    YYIMSessionManager yyimSessionManager;
    private PopupWindow mPopupWindow;
    /**
     * Fragment currently in lay_flcontent. onClickBottomNav hides it before showing the next one,
     * and myHandler only opens a downloaded web app while it is an AppFragment_ryj.
     */
    private BaseFragmentMob_lib currentFragment = null;
    private String demoApps = "";
    /**
     * Path appended to the MA address in startDBDataService to fetch the contact list.
     */
    private String url = "/ifbpcontact/json";

    public ImageView getRightImageview() {
        return mRightImageview;
    }

    /**
     * Tab fragments indexed by the position passed to onClickBottomNav (2 for rb_btn_2, 3 for
     * rb_btn_3, 4 for rb_btn_5). A slot is null when its fragment could not be created.
     */
    private List<BaseFragmentMob_lib> mBaseFragmentMob_libs = new ArrayList<BaseFragmentMob_lib>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.strongflc.appclient.R.layout.activity_mainpage_gkh);
        // Kept so myHandler and upzip can call getDownloadPath and start activities through this
        // reference.
        mainPageActivity = this;
        isSimpleVersion = isSimpleVersion(this);
        // Starts the EMM app-list request early. It runs on the executor and its result reaches
        // callback2 later, so nothing below waits for it.
        loadapplistinfo(true);
        isExperence = TextUtils.isEmpty(readLocationValue(Constant.isExperence));
        // Views must exist first. initData fills listViewSwitchOrg, and initListener and
        // controllBottomItemShow use the radio buttons found here.
        initVeiw();
        initData();
        // Fragments are built before controllBottomItemShow checks rb_btn_2. That check fires the
        // listener set in initListener, which calls onClickBottomNav(2) and reads slot 2 of the
        // list.
        initFragmentMob_libs();
        initListener();
        // Registered before getBadgevalService starts its thread, so the badge or zero event it
        // posts has a subscriber; onDestroy unregisters.
        EventBus.getDefault().register(this);
        if (isExperence) {
            initExperenceView();
        } else {
            // Loading the native-app list and starting the IM login run off the main thread; the
            // login itself then continues on an AsyncTask.
            getExecutorService().submit(new Runnable() {
                @Override
                public void run() {
                    MainPageActivity_gkh.initNativeAPPList();
                    if (!isSimpleVersion) {
                        imLogin();
                    }
                }
            });
        }
        Intent intent = new Intent(this, DownloadImgService.class);
        // Target folder for DownloadImgService: the app-specific external pictures directory plus
        // imagepath/.
        String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/imagepath/";
        intent.putExtra("path", path);
        startService(intent);
        startDBDataService();
        if (!isSimpleVersion) {
            // Badge counts are only requested for the full version.
            getBadgevalService();
        }
        // Bottom-bar configuration saved earlier under Constant.bottombarlist.
        // controllBottomItemShow shows, hides and names the tabs from it, then selects the app
        // tab.
        bottomBarVos = (ArrayList<BottomBarVo>) BaseActivityMob_lib.readLocationObject(Constant.bottombarlist, ArrayList.class);
        controllBottomItemShow();
        String push_source = readLocationValue("push_source");
        if (isNotNull(push_source)) {
            if (push_source.equals("umpush")) {
            }
        }
    }

    /**
     * Fetches per-app badges and turns them into one total. The MA address comes from stored
     * settings, using https unless ishttpskey is empty or false. The request runs on a new thread,
     * and each badge is matched by appid onto the stored often-used apps. Numeric badge values are
     * summed into BaseApp_lib.badeViewCount, and onEventMainThread draws the result after a badge
     * or zero event. Example: values 3, empty and 5 give 8 and a badge event; no numeric values
     * give 0 and a zero event.
     */
    private void getBadgevalService() {
        String head = readLocationValue("ishttpskey");
        if (TextUtils.isEmpty(head) || "false".equals(head)) {
            head = "http";
        } else {
            head = "https";
        }
        String maIP = readLocationValue("net_setting_ip_ma");
        String maPort = readLocationValue("net_setting_port_ma");
        String appPath = head + "://" + maIP + ":" + maPort + "/gartavik/appbadge/getappbadge";
        List<AppVO_ap> mAppVO_aps = (List<AppVO_ap>) BaseActivityMob_lib.readLocationObject("key_all_myuse_apps", ArrayList.class);
        // One-element arrays let the anonymous Runnable read the URL and store the response, since
        // captured locals must be effectively final.
        final String[] appNumberPath = {appPath};

        final String[] result = {null};
        String deviceID = MobUtils.getDeviceId(mActivity);
        final Map<String, String> map = new HashMap<>();
        final String usercode = getUserInfo().getUserName();
        map.put("usercode", usercode);
        // With no stored often-used apps there is nothing to attach badges to. No request is sent
        // and no event is posted, so any earlier badge stays on screen.
        if (null == mAppVO_aps || mAppVO_aps.size() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking post of usercode and the device id, made on this worker thread.
                result[0] = HttpUtil.sendDataByHttpClientPost(BaseActivityMob_lib.mActivity, appNumberPath[0], map, deviceID);
                if (!result[0].isEmpty()) {
                    try {
                        JSONObject jsonobject = new JSONObject(result[0]);
                        JSONArray array = jsonobject.optJSONArray("appbadge");
                        if (array == null) {
                            return;
                        }
                        List<AppVO_badge> mAppVO_badges = new ArrayList<AppVO_badge>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json_tem = array.optJSONObject(i);
                            AppVO_badge mAppVO_badge = new AppVO_badge();
                            mAppVO_badge.setAppid(json_tem.optString("appid"));
                            mAppVO_badge.setIsshow(json_tem.optString("isshow"));
                            mAppVO_badge.setBadgetype(json_tem.optString("badgetype"));
                            mAppVO_badge.setBadgeval(json_tem.optString("badgeval"));
                            mAppVO_badges.add(mAppVO_badge);
                        }

                        // Every stored app is compared with every badge; if two badges share an
                        // appid, the later one wins.
                        for (int i = 0; i < mAppVO_aps.size(); i++) {
                            for (int j = 0; j < mAppVO_badges.size(); j++) {
                                if (mAppVO_badges.get(j).getAppid().equals(mAppVO_aps.get(i).getAppid())) {
                                    mAppVO_aps.get(i).setBadgetype(mAppVO_badges.get(j).getBadgetype());
                                    mAppVO_aps.get(i).setBadgeval(mAppVO_badges.get(j).getBadgeval());
                                }
                            }
                        }
                        // Empty values are skipped and the existing catch skips non-numeric ones,
                        // so only counts add up.
                        int sum = 0;
                        for (int j = 0; j < mAppVO_aps.size(); j++) {
                            if (!TextUtils.isEmpty(mAppVO_aps.get(j).getBadgeval())) {
                                try {
                                    sum = sum + Integer.parseInt(mAppVO_aps.get(j).getBadgeval());
                                } catch (NumberFormatException e) {
                                    // a marker badge's value is no count and adds nothing
                                }
                            }

                        }
                        // Stored as text. Because it is String.valueOf of an int, the parseInt in
                        // onEventMainThread can read it back.
                        BaseApp_lib.badeViewCount = String.valueOf(sum);
                        if (!"0".equals(BaseApp_lib.badeViewCount)) {
                            EventBus.getDefault().post(new String("badge"));
                        } else {
                            EventBus.getDefault().post(new String("zero"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Fetches the contact list from the MA server with OkGo and caches it. The response's
     * result.data array becomes Constant_user entries holding mobile phone, name, department and
     * organisation, written under Constant_list. An empty body, a missing result or data, or bad
     * JSON leaves the cache unchanged, and request errors are only logged.
     */
    private void startDBDataService() {
        String head = readLocationValue("ishttpskey");
        if (TextUtils.isEmpty(head) || "false".equals(head)) {
            head = "http";
        } else {
            head = "https";
        }
        String ma = readLocationValue("net_setting_ip_ma");
        String ip = readLocationValue("net_setting_port_ma");
        PostRequest data = OkGo.post(
                head + "://" + ma + ":" + ip + url).tag(this);
        data.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (TextUtils.isEmpty(s)) {
                    Log.e("mmmm", "dbdata response is null");
                } else {
                    try {
                        JSONObject json = new JSONObject(s);
                        JSONObject json_tem = json.optJSONObject("result");
                        JSONArray array = json_tem == null ? null : json_tem.optJSONArray("data");
                        if (array == null) {
                            return;
                        }
                        List<Constant_user> list = new ArrayList<Constant_user>();
                        for (int i = 0; i < array.length(); i++) {
                            Constant_user constant_user = new Constant_user();
                            JSONObject tem = array.optJSONObject(i);
                            constant_user.setUser_mobilephone(tem.optString("user_mobilephone"));
                            constant_user.setUser_name(tem.optString("user_name"));
                            constant_user.setDept_name(tem.optString("dept_name"));
                            constant_user.setOrg_name(tem.optString("org_name"));
                            list.add(constant_user);
                        }
                        BaseActivityMob_lib.writeLocationObject("Constant_list", list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (null != response) {
                    Log.e("mmmm", response.toString());
                }
            }
        });
    }

    /**
     * Builds the tab fragments, and the add order fixes the positions used by onClickBottomNav: 0
     * MessageFragment_sc, 1 NewsFragment_sc, 2 AppFragment_ryj, 3 the contacts fragment, 4
     * SettingFragment_gkh. The contacts fragment is created by reflection, so the app still runs
     * without that module. A failure shows a toast and leaves slot 3 null, and onClickBottomNav
     * then reports the module as not compiled; if MessageFragment_sc itself fails, slot 0 is null
     * too. currentFragment starts as AppFragment_ryj, the tab that controllBottomItemShow selects.
     */
    private void initFragmentMob_libs() {
        BaseFragmentMob_lib msgFragmentMob_lib = new AppFragment_ryj();
        BaseFragmentMob_lib appFragmentMob_lib = new NewsFragment_sc();
        BaseFragmentMob_lib contactFragmentMob_lib = null;
        BaseFragmentMob_lib messageFragmentMob_lib = null;
        BaseFragmentMob_lib setttingFragmentMob_lib = null;

        try {
            messageFragmentMob_lib = new MessageFragment_sc();

            Class<?> contactsFragmentClass = Class.forName("com.galnovex.drarimex.contacts.fragment.ContactsMainFragment_ct");
            contactFragmentMob_lib = (BaseFragmentMob_lib) contactsFragmentClass.newInstance();
        } catch (Exception e) {
            showToast(e + "");
            LogUtils.e(e);
            e.printStackTrace();
        }
        setttingFragmentMob_lib = new SettingFragment_gkh();
        mBaseFragmentMob_libs.add(messageFragmentMob_lib);
        mBaseFragmentMob_libs.add(appFragmentMob_lib);
        mBaseFragmentMob_libs.add(msgFragmentMob_lib);
        mBaseFragmentMob_libs.add(contactFragmentMob_lib);
        mBaseFragmentMob_libs.add(setttingFragmentMob_lib);
        currentFragment = msgFragmentMob_lib;
    }

    /**
     * Copies the token saved under token_gkh into BaseApp_lib.token every time the screen becomes
     * visible, so a token written by another screen is picked up on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        String token = readLocationValue("token_gkh");
        BaseApp_lib.token = token;
    }

    /**
     * Experience mode leaves only rb_btn_2 and rb_btn_5 visible and selects rb_btn_2.
     */
    private void initExperenceView() {
        rb_btn_1.setVisibility(View.GONE);
        rb_btn_3.setVisibility(View.GONE);
        rb_btn_4.setVisibility(View.GONE);
        rgGroup.check(com.strongflc.appclient.R.id.rb_btn_2);
    }

    /**
     * Applies the saved bottom-bar settings. Each BottomBarVo's btncode picks a tab (messagebtn
     * rb_btn_1, dynamicbtn rb_btn_4, appbtn rb_btn_2, contactbtn rb_btn_3, mybtn rb_btn_5), its
     * isshow decides visibility, and a shown tab takes btnname as its label. Unknown codes are
     * ignored, and hiding the message tab also hides its unread dot. With or without settings,
     * rb_btn_2 is checked last, which opens fragment slot 2 through the listener.
     */
    public void controllBottomItemShow() {
        if (isNotNull(bottomBarVos)) {
            for (BottomBarVo bottomBarVo : bottomBarVos) {
                if (bottomBarVo.getBtncode().equals("messagebtn")) {
                    if (bottomBarVo.getIsshow().equals(Constant.bottombarshowY)) {
                        rb_btn_1.setVisibility(View.VISIBLE);
                        rb_btn_1.setText(bottomBarVo.getBtnname());
                    } else {
                        rb_btn_1.setVisibility(View.GONE);
                        tv_ring_unread_num.setVisibility(View.GONE);
                    }
                } else if (bottomBarVo.getBtncode().equals("dynamicbtn")) {
                    if (bottomBarVo.getIsshow().equals(Constant.bottombarshowY)) {
                        rb_btn_4.setVisibility(View.VISIBLE);
                        rb_btn_4.setText(bottomBarVo.getBtnname());
                    } else {
                        rb_btn_4.setVisibility(View.GONE);
                    }
                } else if (bottomBarVo.getBtncode().equals("appbtn")) {
                    if (bottomBarVo.getIsshow().equals(Constant.bottombarshowY)) {
                        rb_btn_2.setVisibility(View.VISIBLE);
                        rb_btn_2.setText(bottomBarVo.getBtnname());
                    } else {
                        rb_btn_2.setVisibility(View.GONE);
                    }
                } else if (bottomBarVo.getBtncode().equals("contactbtn")) {
                    if (bottomBarVo.getIsshow().equals(Constant.bottombarshowY)) {
                        rb_btn_3.setVisibility(View.VISIBLE);
                        rb_btn_3.setText(bottomBarVo.getBtnname());
                    } else {
                        rb_btn_3.setVisibility(View.GONE);
                    }
                } else if (bottomBarVo.getBtncode().equals("mybtn")) {
                    if (bottomBarVo.getIsshow().equals(Constant.bottombarshowY)) {
                        rb_btn_5.setVisibility(View.VISIBLE);
                        rb_btn_5.setText(bottomBarVo.getBtnname());
                    } else {
                        rb_btn_5.setVisibility(View.GONE);
                    }
                }
            }

            rgGroup.check(com.strongflc.appclient.R.id.rb_btn_2);
        } else {
            rgGroup.check(com.strongflc.appclient.R.id.rb_btn_2);
        }
    }

    /**
     * Fills the organisation drawer with two sample entries, at levels 0 and 1, and wires up the
     * RecyclerView. Tapping a row turns every laid-out row name black and the tapped name red,
     * closes the drawer and re-runs login through switchOrg.
     */
    private void initOrgData() {
        orgList = new ArrayList<>();
        SwitchOrgBean switchOrgBean1 = new SwitchOrgBean();
        SwitchOrgBean switchOrgBean2 = new SwitchOrgBean();
        switchOrgBean1.setIconUrl("");
        switchOrgBean1.setLevel("0");
        switchOrgBean1.setName("示例组织A");
        orgList.add(switchOrgBean1);
        switchOrgBean2.setIconUrl("");
        switchOrgBean2.setLevel("1");
        switchOrgBean2.setName("示例组织B");
        orgList.add(switchOrgBean2);
        layoutManager = new LinearLayoutManager(this);
        listViewSwitchOrg.setLayoutManager(layoutManager);
        listViewSwitchOrg.setItemAnimator(new DefaultItemAnimator());
        listViewSwitchOrg.addItemDecoration(new DivItemDecoration(2, false));
        orgAdapter = new SwitchOrgAdapter(orgList);
        listViewSwitchOrg.setAdapter(orgAdapter);
        orgAdapter.setOnItemClickListener(new MainPageActivity_gkh.OnItemClickListener() {
            @Override
            public void onItemClick(View v, TextView name) {
                // Walks the layout manager's attached child rows, so the previous red name is
                // reset before the new one is marked.
                for (int i = 0; i <  layoutManager.getItemCount(); i++) {
                    TextView n =  layoutManager.getChildAt(i).findViewById(com.strongflc.appclient.R.id.switch_org_name);
                    n.setTextColor(Color.BLACK);
                }
                name.setTextColor(Color.RED);
                drawerLayout.closeDrawers();

                switchOrg();

            }
        });
    }

    /**
     * Switching organisation is done by a fresh common login against the constant MA address and
     * port.
     */
    private void switchOrg() {
        LoginActivity_gkh.commonLogin(this,Constant.MA_IP_ADDRESS,Constant.MA_PORT_ADDRESS);
    }

    /**
     * Row-click callback. It receives the row's name TextView so the handler can recolour it.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, TextView name);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    }

    /**
     * Looks up the views. Both unread dots start hidden until a count arrives, and the
     * organisation drawer is locked closed so it cannot be swiped open; the organisation switch
     * icon is loaded but kept invisible. setTextViewDrawable runs last because it needs every tab
     * button.
     */
    @Override
    public void initVeiw() {
        tv_ring_unread_num = findViewById(com.strongflc.appclient.R.id.tv_ring_unread_num);
        tv_ring_unread_num.setVisibility(View.GONE);
        tv_app_unread_num = findViewById(com.strongflc.appclient.R.id.tv_app_unread_num);
        tv_app_unread_num.setVisibility(View.GONE);
        navFrameLayout = findViewById(com.strongflc.appclient.R.id.lay_llbottom);
        mRightImageview = findViewById(com.strongflc.appclient.R.id.iv_top_right);
        drawerLayout = findViewById(com.strongflc.appclient.R.id.dl_root);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        listViewSwitchOrg = findViewById(com.strongflc.appclient.R.id.list_switch_org);
        ivSwitchOrg = findViewById(com.strongflc.appclient.R.id.iv_top_back);
        ivSwitchOrg.setImageResource(com.strongflc.appclient.R.mipmap.switch_org);
        ivSwitchOrg.setVisibility(View.INVISIBLE);
        lay_flcontent = findViewById(com.strongflc.appclient.R.id.lay_flcontent);
        titleroot = findViewById(R.id.common_top_rl);
        top_tv_title = findViewById(com.strongflc.appclient.R.id.top_tv_title);
        rgGroup = findViewById(com.strongflc.appclient.R.id.rgGroup);
        rb_btn_1 = findViewById(com.strongflc.appclient.R.id.rb_btn_1);
        rb_btn_2 = findViewById(com.strongflc.appclient.R.id.rb_btn_2);
        rb_btn_3 = findViewById(com.strongflc.appclient.R.id.rb_btn_3);
        rb_btn_4 = findViewById(com.strongflc.appclient.R.id.rb_btn_4);
        rb_btn_5 = findViewById(com.strongflc.appclient.R.id.rb_btn_5);
        resources = getResources();
        setTextViewDrawable();
        top_tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * 给rediobuttont 增加图标
     */
    private void setTextViewDrawable() {
        // Each tab gets a StateListDrawable with an unchecked and a checked icon, sized 22 dp
        // square. setCompoundDrawables uses the bounds already set on a drawable instead of its
        // intrinsic size, which is why every icon gets explicit bounds.
        int height_rg = UiUtils.dip2px(22);
        int width_rg = UiUtils.dip2px(22);//设置图片的宽高
        StateListDrawable drawable_ap = new StateListDrawable();
        drawable_ap.setBounds(0, 0, width_rg, width_rg);
        Drawable normal_ap = getResources().getDrawable(com.strongflc.appclient.R.mipmap.unselected_work);
        normal_ap.setBounds(0, 0, width_rg, height_rg);
        // A negative attribute in a state set means that state must be absent, so this icon
        // matches the unchecked button.
        drawable_ap.addState(new int[]{-android.R.attr.state_checked}, normal_ap);
        Drawable checked_ap = getResources().getDrawable(com.strongflc.appclient.R.mipmap.work);
        checked_ap.setBounds(0, 0, width_rg, height_rg);
        drawable_ap.addState(new int[]{android.R.attr.state_checked}, checked_ap);
        rb_btn_2.setCompoundDrawables(null, drawable_ap, null, null);
        StateListDrawable drawable_msg = new StateListDrawable();
        drawable_msg.setBounds(0, 0, width_rg, width_rg);
        Drawable normal_msg = getResources().getDrawable(com.strongflc.appclient.R.mipmap.unselected_interactive);
        normal_msg.setBounds(0, 0, width_rg, height_rg);
        drawable_msg.addState(new int[]{-android.R.attr.state_checked}, normal_msg);
        Drawable checked_msg = getResources().getDrawable(com.strongflc.appclient.R.mipmap.interactive);
        checked_msg.setBounds(0, 0, width_rg, height_rg);
        drawable_msg.addState(new int[]{android.R.attr.state_checked}, checked_msg);
        rb_btn_1.setCompoundDrawables(null, drawable_msg, null, null);
        StateListDrawable drawable_cont = new StateListDrawable();
        drawable_cont.setBounds(0, 0, width_rg, width_rg);
        Drawable normal_cont = getResources().getDrawable(com.strongflc.appclient.R.mipmap.unselected_addressbook);
        normal_cont.setBounds(0, 0, width_rg, height_rg);
        drawable_cont.addState(new int[]{-android.R.attr.state_checked}, normal_cont);
        Drawable checked_cont = getResources().getDrawable(com.strongflc.appclient.R.mipmap.addressbook);
        checked_cont.setBounds(0, 0, width_rg, height_rg);
        drawable_cont.addState(new int[]{android.R.attr.state_checked}, checked_cont);
        rb_btn_3.setCompoundDrawables(null, drawable_cont, null, null);
        StateListDrawable drawable_trend = new StateListDrawable();
        drawable_trend.setBounds(0, 0, width_rg, width_rg);
        Drawable normal_trend = getResources().getDrawable(com.strongflc.appclient.R.mipmap.unselected_group);
        normal_cont.setBounds(0, 0, width_rg, height_rg);
        drawable_trend.addState(new int[]{-android.R.attr.state_checked}, normal_trend);
        Drawable checked_trend = getResources().getDrawable(com.strongflc.appclient.R.mipmap.group);
        checked_cont.setBounds(0, 0, width_rg, height_rg);
        drawable_trend.addState(new int[]{android.R.attr.state_checked}, checked_trend);
        rb_btn_4.setCompoundDrawables(null, drawable_trend, null, null);
        StateListDrawable drawable_set = new StateListDrawable();
        drawable_set.setBounds(0, 0, width_rg, width_rg);
        Drawable normal_set = getResources().getDrawable(com.strongflc.appclient.R.mipmap.unselected_mine);
        normal_set.setBounds(0, 0, width_rg, height_rg);
        drawable_set.addState(new int[]{-android.R.attr.state_checked}, normal_set);
        Drawable checked_set = getResources().getDrawable(com.strongflc.appclient.R.mipmap.mine);
        checked_set.setBounds(0, 0, width_rg, height_rg);
        drawable_set.addState(new int[]{android.R.attr.state_checked}, checked_set);
        rb_btn_5.setCompoundDrawables(null, drawable_set, null, null);
    }

    /**
     * 动态写入PopupWindow
     **/
    private void showPopupWindow() {
        // Dims the activity to 30% alpha while the sheet is up and restores full alpha on dismiss.
        // The option matching BaseApp_lib.opflag (0 all, 1 my, 2 about, 3 favourite) is hidden.
        // Every item, cancel included, uses TrendSelectListener.
        MobUtils.setBackgroundAlpha(MainPageActivity_gkh.this, 0.3f);
        View contentView = getLayoutInflater().inflate(com.strongflc.appclient.R.layout.layout_popupwindow_trend, null);
        if ("0".equals(BaseApp_lib.opflag)) {
            contentView.findViewById(com.strongflc.appclient.R.id.item_popupwindows_trend_all).setVisibility(View.GONE);
        } else if ("1".equals(BaseApp_lib.opflag)) {
            contentView.findViewById(com.strongflc.appclient.R.id.item_popupwindows_trend_my).setVisibility(View.GONE);
        } else if ("2".equals(BaseApp_lib.opflag)) {
            contentView.findViewById(com.strongflc.appclient.R.id.item_popupwindows_trend_about).setVisibility(View.GONE);
        } else if ("3".equals(BaseApp_lib.opflag)) {
            contentView.findViewById(com.strongflc.appclient.R.id.item_popupwindows_trend_favourite).setVisibility(View.GONE);
        }
        contentView.findViewById(com.strongflc.appclient.R.id.item_popupwindows_trend_cancel).setOnClickListener(new TrendSelectListener());
        contentView.findViewById(com.strongflc.appclient.R.id.item_popupwindows_trend_all).setOnClickListener(new TrendSelectListener());
        contentView.findViewById(com.strongflc.appclient.R.id.item_popupwindows_trend_my).setOnClickListener(new TrendSelectListener());
        contentView.findViewById(com.strongflc.appclient.R.id.item_popupwindows_trend_about).setOnClickListener(new TrendSelectListener());
        contentView.findViewById(com.strongflc.appclient.R.id.item_popupwindows_trend_favourite).setOnClickListener(new TrendSelectListener());
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(com.strongflc.appclient.R.style.bottom_pop_anim);
        popupWindow.setFocusable(true);
        // A background drawable is set because, on older platform versions, a PopupWindow only
        // closes on outside touches when it has one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(lay_flcontent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MobUtils.setBackgroundAlpha(MainPageActivity_gkh.this, 1f);
            }
        });
    }

    /**
     * Shared by every sheet item: any tap dismisses the popup.
     */
    private class TrendSelectListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            v.getId();
        }
    }

    /**
     * 显示右上角图标
     */
    public void showRightImage() {
        mRightImageview.setVisibility(View.VISIBLE);
    }

    /**
     * Routes tab checks. rb_btn_1 and rb_btn_4 do not swap fragments: they look up the app with
     * appid message or news_no in the stored key_all_apps list and open it through
     * OpenWebAppUtils. They record lastPosition 0 or 1 so that a repeated check does not reopen
     * the app. rb_btn_2, rb_btn_3 and rb_btn_5 map to fragment positions 2, 3 and 4.
     */
    @Override
    public void initListener() {
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any tab change first strips the compound drawables from the title.
                top_tv_title.setCompoundDrawables(null, null, null, null);
                if (checkedId == com.strongflc.appclient.R.id.rb_btn_1) {
                    if (lastPosition != 0) {
                        AppVO_ap appVO_ap = null;
                        ArrayList<AppVO_ap> allapps = (ArrayList<AppVO_ap>) BaseActivityMob_lib.readLocationObject("key_all_apps", ArrayList.class);
                        if (allapps != null) {
                            for (AppVO_ap ap : allapps) {
                                if (ap.getAppid().equals("message")) {
                                    appVO_ap = ap;
                                    break;
                                }
                            }
                        }
                        // A missing app, or no stored list at all, shows the not-exist toast but
                        // still records the position.
                        if (appVO_ap != null) {
                            OpenWebAppUtils openWebAppUtils = new OpenWebAppUtils(MainPageActivity_gkh.this);
                            openWebAppUtils.onClickInnerAPP(appVO_ap);

                        } else {
                            showToast(getResources().getString(com.strongflc.appclient.R.string.not_exit_application));
                        }
                        lastPosition = 0;
                        mRightImageview.setVisibility(View.INVISIBLE);
                    }
                } else if (checkedId == com.strongflc.appclient.R.id.rb_btn_2) {
                    onClickBottomNav(2);
                } else if (checkedId == com.strongflc.appclient.R.id.rb_btn_3) {
                    onClickBottomNav(3);
                } else if (checkedId == com.strongflc.appclient.R.id.rb_btn_4) {
                    if (lastPosition != 1) {
                        AppVO_ap appVO_ap = null;
                        ArrayList<AppVO_ap> allapps = (ArrayList<AppVO_ap>) BaseActivityMob_lib.readLocationObject("key_all_apps", ArrayList.class);
                        if (allapps != null) {
                            for (AppVO_ap ap : allapps) {
                                if (ap.getAppid().equals("news_no")) {
                                    appVO_ap = ap;
                                    break;
                                }
                            }
                        }
                        if (appVO_ap != null) {
                            OpenWebAppUtils openWebAppUtils = new OpenWebAppUtils(MainPageActivity_gkh.this);
                            openWebAppUtils.onClickInnerAPP(appVO_ap);

                        } else {
                            showToast(getResources().getString(com.strongflc.appclient.R.string.not_exit_application));
                        }
                        lastPosition = 1;
                        mRightImageview.setVisibility(View.INVISIBLE);
                    }
                } else if (checkedId == com.strongflc.appclient.R.id.rb_btn_5) {
                    onClickBottomNav(4);
                }
            }
        });
        int checkId = rgGroup.getCheckedRadioButtonId();
        if (com.strongflc.appclient.R.id.rb_btn_4 == checkId) {
            mRightImageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    /**
     * Shows the fragment at position and updates the title bar and the right image; re-selecting
     * the current position does nothing. Position 4 for the appcust user opens the login screen
     * instead and still records 4, which onResume uses to fall back to the app tab. A null slot
     * shows a not-compiled toast and leaves lastPosition unchanged. The previous fragment is
     * hidden unless nothing was shown yet (lastPosition -1). The target is shown if it is already
     * added, otherwise it is added to lay_flcontent, so each fragment keeps its state across tab
     * switches.
     */
    public void onClickBottomNav(int position) {
        if (position != lastPosition) {
            if (position == 2) {
                top_tv_title.setText("示例移动平台");
            }
            beginTransaction = fragmentManager.beginTransaction();
            //开启事务
            if (position == 4 && "appcust".equals(readLocationValue("username_ma"))) {
                lastPosition = position;
                turnToLoginActivity(this);
                return;
            }
            BaseFragmentMob_lib targetFragmentMob_lib = mBaseFragmentMob_libs.get(position);
            if (targetFragmentMob_lib == null) {
                showToast("该模块未编译");
                return;
            }
            if (-1 != lastPosition) {
                beginTransaction.hide(currentFragment);//隐藏上一个
            }
            if (targetFragmentMob_lib.isAdded()) {
                beginTransaction.show(mBaseFragmentMob_libs.get(position)).commit();
            } else {
                beginTransaction.add(com.strongflc.appclient.R.id.lay_flcontent, targetFragmentMob_lib).commit();// 没有被添加就添加进来
            }
            currentFragment = targetFragmentMob_lib;
            setTitleBarVisibility(position);
            int padding = UiUtils.dip2px(10);
            // The right image gets 13 dp padding when a MessageFragment_gkh is current and 10 dp
            // otherwise.
            if (currentFragment instanceof MessageFragment_gkh) {
                padding = UiUtils.dip2px(13);
            }
            mRightImageview.setPadding(padding, padding, padding, padding);
            /***从第三个模块往后隐藏菜单按钮***/
            showOrHideRightImageview(position);
            // Recorded only after a completed switch, so a later call with the same position is
            // ignored.
            lastPosition = position;
        }
    }

    /**
     * 执行动画
     *
     * @param show
     */
    private void exeAnimation(final boolean show) {
        // Rotates the right image about its centre, from 0 to 45 degrees when the add menu opens
        // and back when it closes, over 500 ms. fillAfter holds the 45-degree pose while the menu
        // is open; after the closing turn the animation is cleared so the view returns to its
        // plain state.
        RotateAnimation ra = null;
        if (show) {
            ra = new RotateAnimation(0, 45f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            ra = new RotateAnimation(45, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        ra.setDuration(500);
        ra.setFillAfter(true);
        mRightImageview.startAnimation(ra);
        ra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show) {
                    mRightImageview.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Handles the scan started with request code 9090 in popupwindow; a null data is ignored. A
     * result containing Constant.CHAT_GROUP_ID_PRE is a group invite, and its id is the text left
     * after dropping as many leading characters as the prefix is long, so the prefix followed by
     * 123 gives 123. Otherwise, a result containing http opens ScanResultWebviewActivity, and
     * anything else is shown as plain text in a dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果（在界面上显示）
        if (requestCode == 9090 && data != null) {
            String chatGroupIdPre = Constant.CHAT_GROUP_ID_PRE;
            String result = data.getStringExtra("result_string");
            if (result.contains(chatGroupIdPre)) {
                /**群ID，在result中截取出来**/
                String chatGroupId = result.substring(chatGroupIdPre.length(), result.length());
                intentToConfirmAddToChatGroupPage(chatGroupId);

            } else {
                /**如果返回的不是群id，直接跳转到WebView**/
                if (result.contains("http")) {
                    Intent intent = new Intent(mActivity, ScanResultWebviewActivity.class);
                    intent.putExtra("INTENT_URL", result);
                    startActivity(intent);
                } else {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                    builder.setMessage(result);
                    builder.setTitle("扫描结果").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }
    }

    /**
     * Passes the scanned group id to ConfirmAddGroupActivity under the extra key chatGroupId.
     */
    private void intentToConfirmAddToChatGroupPage(String chatGroupId) {
        Intent intent = new Intent(this, ConfirmAddGroupActivity.class);
        intent.putExtra("chatGroupId", chatGroupId);

        startActivity(intent);
    }

    private void popupwindow() {
        /**设置popup 面板布局及展现样式**/
        View popView = View.inflate(mActivity, R.layout.topbar_add_chatgroup_popupwindow_msg, null);
        /**popWindow中的item**/
        View add2 = popView.findViewById(R.id.pop_msg_add2);
        View add3 = popView.findViewById(R.id.pop_msg_add3);
        // Create-group is opened by class name so that the message module can be left out of the
        // build. When that class is missing, the ClassNotFoundException text is recognised and a
        // not-compiled toast is shown instead of the raw error.
        add2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String activityclass = "com.galnovex.drarimex.message.activity.CreateChatGroupActivity_msg";
                    Class classname = Class.forName(activityclass);
                    Intent intent = new Intent(mActivity, classname);
                    intent.putExtra(EXTRA_TOKEN, EXTRA_TOKEN_CREATE_CHAT_GROUP);
                    intent.putExtra("IS_FROM_IM", "IM");
                    startActivity(intent);
                    mPopupWindow.dismiss();
                } catch (Exception e) {
                    LogUtils.e(e);
                    if (e.toString().contains("com.galnovex.drarimex.message.activity.CreateChatGroupActivity_msg") && e.toString().contains("ClassNotFoundException")) {
                        mActivity.showToast("未编译该模块.");
                    } else {
                        mActivity.showToast(e);
                    }
                }
            }
        });
        // Scan starts CaptureActivity with request code 9090, which onActivityResult matches.
        add3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("扫一扫");
                Intent intent = new Intent(MainPageActivity_gkh.this, CaptureActivity.class);
                startActivityForResult(intent, 9090);
                mPopupWindow.dismiss();
            }
        });
        // The window is sized from dimension resources and shown at the top-right, pushed down by
        // WH66. The right image rotates while the window is open and turns back when it is
        // dismissed.
        mPopupWindow = new PopupWindow(popView,
                getResources().getDimensionPixelSize(com.strongflc.appclient.R.dimen.H140), getResources()
                .getDimensionPixelSize(R.dimen.wh88));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.add_popupwindow_anim_style);
        mPopupWindow.showAtLocation(
                mRightImageview,
                Gravity.TOP | Gravity.RIGHT, 0, getResources()
                        .getDimensionPixelSize(R.dimen.WH66));
        exeAnimation(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                exeAnimation(false);
            }
        });
    }

    /**
     * 设置titleBar是否显示
     *
     * @param position
     */
    private void setTitleBarVisibility(int position) {
        // Position 4, the settings fragment, has no shared title bar; every other position shows
        // it.
        if (position == 4) {
            titleroot.setVisibility(View.GONE);
        } else {
            titleroot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置左侧切换组织布局
     */
    private void ResideMenu() {
        // Attaches a left slide-out menu. Opening and immediately closing it leaves it closed,
        // right-side swiping is disabled and its listener does nothing. onBackPressed closes it
        // when it is open.
        resideMenu = new ResideMenu(this, com.strongflc.appclient.R.layout.left_item_gkh, -1);
        resideMenu.setBackground(com.strongflc.appclient.R.drawable.shape_leftmenu_bg_ap);
        resideMenu.attachToActivity(this);
        resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
        resideMenu.closeMenu();
        resideMenu.setMenuListener(menuListener);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
    }

    /**
     * 设置底部Tab 代码控制
     *
     * @param context        activity
     * @param normalButtonId 点击前的图片
     * @param pressedButtonId 点击后的图片
     * @return
     */
    public static StateListDrawable setRadioButtonBg(Context context, Drawable normalButtonId, Drawable pressedButtonId) {
        // StateListDrawable uses the first state set that matches, so the checked icon goes first
        // and the empty set, which matches any state, acts as the fallback. In the reverse order
        // the normal icon would always win.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_checked}, pressedButtonId);
        bg.addState(new int[]{}, normalButtonId);
        return bg;
    }

    /**
     * 菜单打开，关闭状态监听
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
        }

        @Override
        public void closeMenu() {
        }
    };

    @Override
    public void initData() {
        initOrgData();

    }

    /**
     * Receives the string events posted on EventBus, delivered on the main thread so views can be
     * touched. unread msg change recounts IM messages, badge shows BaseApp_lib.badeViewCount, and
     * zero hides the app badge. message shows BaseApp_lib.messageCount on the message tab, and
     * message_zero hides it. Other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
        if (!TextUtils.isEmpty(message)) {
            if ("unread msg change".equals(message)) {
                initUnreadCount();
            } else if ("badge".equals(message)) {
                tv_app_unread_num.setVisibility(View.VISIBLE);
                int number = Integer.parseInt(BaseApp_lib.badeViewCount);
                // Counts over 99 switch to the oval background while the full number is still
                // shown: 120 gets the oval, 42 the regular dot.
                if (number > 99) {
                    tv_app_unread_num.setBackground(getResources().getDrawable(com.strongflc.appclient.R.drawable.oval_shape));
                } else {
                    tv_app_unread_num.setBackground(getResources().getDrawable(com.strongflc.appclient.R.drawable.shape_mainactivity_bottom_unreadnum));
                }
                tv_app_unread_num.setText(BaseApp_lib.badeViewCount);
                // The simple version shows the count on tv_app_unread_num; the full version shows
                // it on tv_app_unread_num3 and hides tv_app_unread_num.
                if (isSimpleVersion) {
                    TextView tv_simple_unread_num = findViewById(com.strongflc.appclient.R.id.tv_app_unread_num3);
                    tv_simple_unread_num.setVisibility(View.GONE);
                    tv_app_unread_num.setVisibility(View.VISIBLE);
                } else {
                    TextView tv_simple_unread_num = findViewById(com.strongflc.appclient.R.id.tv_app_unread_num3);
                    tv_simple_unread_num.setVisibility(View.VISIBLE);
                    tv_app_unread_num.setVisibility(View.GONE);
                    tv_simple_unread_num.setText(BaseApp_lib.badeViewCount);
                }
            } else if ("zero".equals(message)) {
                tv_app_unread_num.setVisibility(View.GONE);
                if (isSimpleVersion) {
                    TextView tv_simple_unread_num = (TextView) findViewById(com.strongflc.appclient.R.id.tv_app_unread_num3);
                    tv_simple_unread_num.setVisibility(View.GONE);
                    tv_simple_unread_num.setText("22");
                } else {
                    TextView tv_simple_unread_num = (TextView) findViewById(com.strongflc.appclient.R.id.tv_app_unread_num3);
                    tv_simple_unread_num.setVisibility(View.GONE);
                    tv_simple_unread_num.setText("aa");
                }
            } else if ("message".equals(message)) {
                tv_ring_unread_num.setVisibility(View.VISIBLE);
                // BaseApp_lib.messageCount is parsed as an int here, so whoever posts message must
                // first have set it to a number.
                int number = Integer.parseInt(BaseApp_lib.messageCount);
                if (number > 99) {
                    tv_ring_unread_num.setBackground(getResources().getDrawable(com.strongflc.appclient.R.drawable.oval_shape));
                } else {
                    tv_ring_unread_num.setBackground(getResources().getDrawable(com.strongflc.appclient.R.drawable.shape_mainactivity_bottom_unreadnum));
                }
                tv_ring_unread_num.setText(BaseApp_lib.messageCount);
            } else if ("message_zero".equals(message)) {
                tv_ring_unread_num.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Returning to the screen refreshes the unread count, except in experience mode. It also moves
     * off tabs that cannot stay selected: after a web-app tab (0 or 1), after the appcust user was
     * sent to login from tab 4, or when BaseApp_lib.flag asks for it, rb_btn_2 is checked, which
     * shows fragment 2 through the listener. The flag is reset so it acts only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isExperence) {
            initUnreadCount();
        }
        if (lastPosition == 0) {
            mRightImageview.setVisibility(View.VISIBLE);
        }
        if (lastPosition == 0 || lastPosition == 1) {
            rgGroup.check(com.strongflc.appclient.R.id.rb_btn_2);
        }
        if (lastPosition == 4) {
            if ("appcust".equals(readLocationValue("username_ma"))) {
                rgGroup.check(com.strongflc.appclient.R.id.rb_btn_2);
            }
        }
        if (BaseApp_lib.flag) {
            rgGroup.check(com.strongflc.appclient.R.id.rb_btn_2);
            BaseApp_lib.flag = false;
        }
        checkShareState();
    }

    /**
     * Resumes a pending share. If ShareBeanUtil holds a source class name, that activity is
     * started and the bean is cleared so it happens once. If the class cannot be found, the bean
     * is kept and the attempt repeats on the next onResume.
     */
    private void checkShareState() {
        if (ShareBeanUtil.mShareBean != null && !TextUtils.isEmpty(ShareBeanUtil.mShareBean.getSrouceClass())) {
            try {
                Class<?> class_temp = Class.forName(ShareBeanUtil.mShareBean.getSrouceClass() + "");
                Intent intent = new Intent(this, class_temp);
                startActivity(intent);
                ShareBeanUtil.mShareBean.setSrouceClass(null);
                ShareBeanUtil.mShareBean = null;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lazily loads the often-used list from key_all_myuse_apps into mMyAppVO_aps, using an empty
     * list when nothing is stored. Later calls return the same cached object, so code that edits
     * the result, such as updateChangyongFlag, edits the cache too.
     */
    public ArrayList<AppVO_ap> getMyChangyong() {
        if (mMyAppVO_aps == null) {
            mMyAppVO_aps = (ArrayList<AppVO_ap>) BaseActivityMob_lib.readLocationObject("key_all_myuse_apps", ArrayList.class);
            if (mMyAppVO_aps == null) {
                mMyAppVO_aps = new ArrayList<AppVO_ap>();
            }
        }
        return mMyAppVO_aps;
    }

    /**
     * 从第三个模块往后不显示右上角按钮
     *
     * @param position
     */
    private void showOrHideRightImageview(final int position) {
        // Positions 2, 3 and 4 hide the right image but keep its space (INVISIBLE); any other
        // position shows it.
        switch (position) {
            case 2:
                mRightImageview.setVisibility(View.INVISIBLE);
                break;
            case 3:
                mRightImageview.setVisibility(View.INVISIBLE);
                break;
            case 4:
                mRightImageview.setVisibility(View.INVISIBLE);
                break;
            default:
                mRightImageview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化底部消息未读数
     */
    private void initUnreadCount() {
        // Shows the IM unread total on the message tab. A count from 1 to 99 is shown as the
        // number, a count above 99 as 99+ (150 shows 99+), and 0 or less hides the dot. The simple
        // version never logs into IM and hides the dot in every case.
        if (isSimpleVersion) {
            tv_ring_unread_num.setVisibility(View.GONE);
        } else {
            int msgUnreadCount = YYIMChatManager.getInstance().getUnreadMsgsCount();
            if (msgUnreadCount > 0 && msgUnreadCount < 100) {
                tv_ring_unread_num.setVisibility(View.VISIBLE);
                tv_ring_unread_num.setText(msgUnreadCount + "");
            } else if (msgUnreadCount > 99) {
                tv_ring_unread_num.setVisibility(View.VISIBLE);
                tv_ring_unread_num.setText("99+");
            } else {
                tv_ring_unread_num.setVisibility(View.GONE);
            }
        }
    }

    /***
     * 断网检查
     *
     * @param context
     * @return
     */
    private boolean isNetWorkAvalible(Context context) {
        boolean netstate = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                netstate = true;
            }
        }
        return netstate;
    }


    /**
     * IM登陆
     */
    public void imLogin() {
        // Logs into IM only when LoginActivity_gkh.isLoginIM is set. It reads the current user,
        // clears the old IM session, saves account, password and nickname in the IM preferences,
        // and then starts LoginAsyncTask with a 60000 ms limit. An empty account or password stops
        // with a toast unless anonymous login is enabled.
        if (LoginActivity_gkh.isLoginIM) {
            // 用户名密码登录
            UserInfo_lib mUserInfo = getUserInfo_gkh();
            accountVal = mUserInfo.getUserName();
            passwordVal = mUserInfo.getPassword();
            nickName = mUserInfo.getUserid_name();

            if (null == yyimSessionManager) {
                yyimSessionManager = YYIMSessionManager.getInstance();
            }
            // The old session is cleared before any check, so it is gone even when the login then
            // stops at a toast.
            yyimSessionManager.clearSession();
            /**
             * 使用用户名密码登陆
             */
            if (TextUtils.isEmpty(accountVal)) {
                if (!isSupportAnonmousLogin()) {
                    ToastUtil.showShort(this, "用户名");
                    return;
                }
            } else {
                if (null == yyimPreferenceConfig) {
                    yyimPreferenceConfig = YYIMPreferenceConfig.getInstance();
                }
                if (null == yyimChatManager) {
                    yyimChatManager = YYIMChatManager.getInstance();
                }
                yyimPreferenceConfig.setString(FRONT_LAST_LOGIN_ACCOUNT, accountVal);
                yyimPreferenceConfig.setString(FRONT_LAST_LOGIN_PASSWORD, passwordVal);
                yyimPreferenceConfig.setString(FRONT_LAST_LOGIN_NICKNAME, nickName);

                //  支持多租户账号登录
                if (IMHelper.isMultiTenantAccount(accountVal) && isSupportAutoAppEtp()) {// 支持多租户账号时自动从accountVal中解析配置
                    int atIndex = accountVal.indexOf("@");
                    int dotIndex = accountVal.indexOf(".", atIndex);
                    String appkey = accountVal.substring(atIndex + 1, dotIndex);
                    String etpkey = accountVal.substring(dotIndex + 1);
                    accountVal = accountVal.substring(0, atIndex);
                    yyimChatManager.getYmSettings().setCustomAppkey(appkey);
                    yyimChatManager.getYmSettings().setCustomEtpkey(etpkey);
                } else {
                    // Plain accounts reset both custom keys to empty, so keys set by an earlier
                    // tenant login are overwritten.
                    yyimChatManager.getYmSettings().setCustomAppkey("");
                    yyimChatManager.getYmSettings().setCustomEtpkey("");
                }
            }

            if (TextUtils.isEmpty(passwordVal) && !isSupportAnonmousLogin()) {
                ToastUtil.showShort(this, "请输入密码");
            } else {
                // executeOnExecutor with the thread pool lets this task run alongside other
                // AsyncTasks instead of waiting on the serial executor. The argument is the
                // timeout in milliseconds.
                new LoginAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 60000L);
            }
        }
    }

    /**
     * Both flags come from the IM preferences: anonymous login defaults to off, automatic app/etp
     * parsing defaults to on.
     */
    private boolean isSupportAnonmousLogin() {
        return YYIMPreferenceConfig.getInstance().getBoolean(SUPPORT_ANONYMOUS_LOGIN, false);
    }

    private boolean isSupportAutoAppEtp() {
        return YYIMPreferenceConfig.getInstance().getBoolean(SUPPORT_AUTO_APP_ETP, true);
    }

    /**
     * Starts the IM login with a timeout. doInBackground schedules a Timer for params[0] ms (60 s
     * from imLogin) that cancels the task and posts LOGING_OUT_TIME, then calls login.
     * onPostExecute cancels the timer, so the timeout fires only if the task is still running
     * after the limit. The IM callback maps 4001 to wrong credentials, 4003 to a token failure,
     * 4004 to a connection failure and any other code to a generic failure, each posted to
     * imHandler.
     */
    private class LoginAsyncTask extends AsyncTask<Long, Void, Boolean> {

        private Timer timer;

        @Override
        protected Boolean doInBackground(Long... params) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // cancel(true) interrupts doInBackground if it is still blocked in login, and
                    // a cancelled AsyncTask skips onPostExecute.
                    LoginAsyncTask.this.cancel(true);
                    imHandler.sendEmptyMessage(LOGING_OUT_TIME);
                }
            }, params[0]);

            YYIMChatManager.getInstance().login(accountVal, new YYIMCallBack() {
                @Override
                public void onSuccess(Object pObject) {
                    LogUtils.i("IM登录成功");
                    setToken(String.valueOf(pObject)); // IMToken：扫码入群（ConfirmAddGroupActivity）用
                    imHandler.sendEmptyMessage(LOGIN_SUCCEED);
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    LogUtils.e("IM登录失败:" + errCode + " , " + errMsg);
                    YYIMLogger.d("login task onerror!" + Thread.currentThread().getId());
                    if (errCode == 4001) {
                        imHandler.sendEmptyMessage(LOGIN_FAILED_ACCOUNT_OR_PASSWORD_ERROR);
                    } else if (errCode == 4003) {
                        imHandler.sendEmptyMessage(LOGIN_FAILED_GET_TOKEN_ERROR);
                    } else if (errCode == 4004) {
                        imHandler.sendEmptyMessage(LOGIN_FAILED_IM_CONNECT_ERROR);
                    } else {
                        imHandler.sendEmptyMessage(LOGIN_FAILED);
                    }
                }
            });
            // Returns as soon as login returns, whatever the outcome; results arrive through the
            // callback.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            timer.cancel();
        }

    }

    /**
     * Unregisters the subscriber registered in onCreate, so EventBus stops holding and calling
     * this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (!isExperence) {
            LogUtils.d("IM退出登录");
        }
    }

    /**
     * Back is routed to exitByDoubleClick, and super.onKeyDown is not called for any key, so the
     * platform's own back handling does not start from this key press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitByDoubleClick();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 双击退出
     */
    private void exitByDoubleClick() {
        // The first press sets isExit and shows a toast, and a Timer clears isExit after 2000 ms.
        // A second press while isExit is still set calls onBackPressed, which closes an open side
        // menu first.
        if (isExit == false) {
            isExit = true;
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's thread; the timer cancels itself after this single run.
                    isExit = false; // 取消退出
                    tExit.cancel();

                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            onBackPressed();
        }

    }

    /**
     * 获取MA 中的AppList 接口
     *
     * @param tp
     * @param data
     * @param callBack
     */
    public void getAppList(final String tp, final JSONObject data, final HttpCallback callBack) {
        // Sends the app-list request to the EMM server at the stored IP and port, path
        // /mobem/app/getapps, using https when GarreRen.isEmmHttpsProtocol says so. If either
        // value is missing, nothing is sent and callBack is never called. The request runs on the
        // executor with data turned into JSON text, and exceptions are only logged.
        final String EMM_IP = readLocationValue(Constant.SP_KEY_EMM_IP);
        final String EMM_PORT = readLocationValue(Constant.SP_KEY_EMM_PORT);

        String emm_emm = EMM_IP + ":" + EMM_PORT;
        String HTTP_emm = "";
        if (!TextUtils.isEmpty(EMM_IP) && !TextUtils.isEmpty(EMM_PORT)) {
            if (GarreRen.isEmmHttpsProtocol()) {
                HTTP_emm = "https";
            } else {
                HTTP_emm = "http";
            }
            final String url = HTTP_emm + "://" + emm_emm + "/mobem/app/getapps";
            getExecutorService().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        com.galnovex.uap.emm.util.GarreRen.getRequest(url, tp, data.toString(), callBack);
                    } catch (Exception e) {
                        LogUtils.e(e);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * An open side menu takes the back press; otherwise the press goes to the superclass.
     */
    @Override
    public void onBackPressed() {
        if (resideMenu != null && resideMenu.isOpened()) {
            resideMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    private static EnterpriseMobileManager mobileManager = null;

    /**
     * Builds the app-list request body with userid, deviceid and os android; the appcust user
     * sends an empty deviceid. Without a user name no request is made, so callback2 never runs and
     * the stored lists stay as they were.
     */
    public void loadapplistinfo(boolean needupdate) {
        JSONObject json = new JSONObject();
        try {
            UserInfo_lib userInfo_lib = getUserInfo_gkh();
            String user = userInfo_lib.getUserName();
            String deviceId = MobUtils.getDeviceId(this);
            if (!TextUtils.isEmpty(user)) {
                json.put("userid", user);
                if("appcust".equals(user)){
                    json.put("deviceid", "");
                }else{
                    json.put("deviceid", deviceId);
                }
                json.put("os", "android");
                // callback2 receives the response.
                getAppList("none", json, callback2);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Parses the EMM app-list response. The data field is itself JSON text and is parsed a second
     * time. A msg reporting no uploaded or authorised apps, or a missing apps array, goes to
     * applisthandler as 9900, while an empty apps array changes nothing. Otherwise summap and
     * BaseApp_lib's app list are rebuilt, each app is grouped by appgroupname, key_all_apps and
     * key_all_myuse_apps are rewritten, and initMyUseApp reconciles the often-used list.
     */
    HttpCallback callback2 = new HttpCallback() {
        @Override
        public void execute(String data) {
            boolean empty = TextUtils.isEmpty(data);
            if (!empty) {
                try {
                    JSONObject json = new JSONObject(data);
                    String data2 = json.optString("data",
                            "");
                    if (!TextUtils.isEmpty(data2)) {
                        JSONObject jsondata = new JSONObject(data2);
                        String msg = jsondata.optString("msg",
                                "获取列表数据错误");
                        if (msg.contains("未上传应用或未授权")) {
                            Message message = applisthandler.obtainMessage();
                            message.what = 9900;
                            message.obj = msg;
                            applisthandler.sendMessage(message);
                        } else {
                            JSONArray apps = jsondata.optJSONArray("apps");
                            if (null != apps) {
                                if (apps.length() != 0) {
                                    // A fresh map replaces the earlier one, so groups that no
                                    // longer come from the server disappear from summap.
                                    summap = new HashMap<String, ArrayList<AppVO_ap>>();
                                    BaseApp_lib.setAppslist(new ArrayList<AppVO_ap>());
                                    ArrayList<AppVO_ap> myuseapplist = (ArrayList<AppVO_ap>) BaseActivityMob_lib.readLocationObject("key_all_myuse_apps", ArrayList.class);
                                    //新的经过过滤的常用应用列表.
                                    ArrayList<AppVO_ap> newmyuselist = new ArrayList<AppVO_ap>();
                                    ArrayList<AppVO_ap> applist = new ArrayList<AppVO_ap>();
                                    // The title becomes each entry's name, title and appcode.
                                    // apptype 0 is not local, so NotFirstInitMyUse treats such
                                    // entries as replaceable by fresh copies.
                                    for (int i = 0; i < apps.length(); i++) {
                                        AppVO_ap vo = new AppVO_ap();
                                        JSONObject jsonObject = apps.getJSONObject(i);
                                        String title = jsonObject.optString("title", "");
                                        vo.setAppname(title);
                                        vo.setTitle(title);
                                        vo.setAppcode(title);
                                        vo.setAppgroupsort(jsonObject.optString("appgroupsort", ""));
                                        vo.setAppid(jsonObject.optString("applicationId", ""));
                                        vo.setOften(jsonObject.optString("often", ""));
                                        vo.setApptype("0");
                                        vo.setWebzipurl(jsonObject.optString("webzipurl", ""));
                                        vo.setWebiconurl(jsonObject.optString("webiconurl", ""));
                                        vo.setWebversion(jsonObject.optString("webversion", ""));
                                        vo.setWeburl(jsonObject.optString("weburl", ""));
                                        vo.setIconurl(jsonObject.optString("iconurl", ""));
                                        vo.setUrl(jsonObject.optString("url", ""));
                                        vo.setPackagename(jsonObject.optString("packageName", ""));
                                        vo.setClassname(jsonObject.optString("classname", ""));
                                        String appgroupname = jsonObject.optString("appgroupname", "");
                                        vo.setApplicationId(jsonObject.optString("applicationId",""));
                                        vo.setAppgroupname(appgroupname);
                                        vo.setAppgroupcode(jsonObject.optString("appgroupcode", ""));
                                        BaseApp_lib.getAppslist().add(vo);
                                        applist.add(vo);
                                        // A group's list is created with its first app and
                                        // appended to afterwards, keeping server order inside each
                                        // group.
                                        if (summap.keySet().contains(appgroupname)) {
                                            ArrayList<AppVO_ap> appList = summap.get(appgroupname);
                                            appList.add(vo);
                                        } else {
                                            ArrayList<AppVO_ap> applistNew = new ArrayList<AppVO_ap>();
                                            applistNew.add(vo);
                                            summap.put(appgroupname, applistNew);
                                        }
                                        //更新常用应用的版本信息.
                                        if (myuseapplist != null && myuseapplist.size() > 0) {
                                            // A stored often-used entry whose appid matches this
                                            // app gets the new web version, zip URL and icon URL
                                            // and is carried into newmyuselist. Stored entries
                                            // whose appid no longer comes back are not carried
                                            // over.
                                            for (AppVO_ap ap : myuseapplist) {
                                                if (ap != null && !isNull(ap.getAppid())) {
                                                    if (ap.getAppid().equals(vo.getAppid())) {
                                                        ap.setWebversion(vo.getWebversion());
                                                        ap.setWebzipurl(vo.getWebzipurl());
                                                        ap.setWebiconurl(vo.getWebiconurl());
                                                        newmyuselist.add(ap);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Both lists are saved before initMyUseApp runs, because
                                    // NotFirstInitMyUse reads key_all_myuse_apps back from
                                    // storage.
                                    BaseActivityMob_lib.writeLocationObject("key_all_apps", applist);
                                    BaseActivityMob_lib.writeLocationObject("key_all_myuse_apps", newmyuselist);
                                    Set<String> strings = summap.keySet();
                                    for (String key : strings) {
                                        ArrayList<AppVO_ap> appVO_aps = summap.get(key);
                                        for (AppVO_ap vo : appVO_aps) {
                                            if (demoApps.contains(vo.getAppid())) {
                                                vo.setDemoApp(true);
                                            }
                                        }
                                    }
                                    /** 列表不为空时初始化常用应用 */
                                    if (summap != null && summap.size() > 0) {
                                        initMyUseApp();
                                    }
                                }
                            } else {
                                Message message = applisthandler.obtainMessage();
                                message.what = 9900;
                                message.obj = msg;
                                applisthandler.sendMessage(message);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        }
    };
    Handler applisthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Fallback when the server offers no apps (9900): shows the server message, then
            // rebuilds summap from the native apps under Default_Group; the simple version gets an
            // empty map. The often-used list is then reconciled against that map. The Handler was
            // created with the activity's main looper, so this runs on the main thread.
            switch (msg.what) {
                case 9900:
                    showMessage(msg.obj);
                    summap = new HashMap<String, ArrayList<AppVO_ap>>();
                    ArrayList<AppVO_ap> nativeapps = getNativeapps();
                    if (null != nativeapps) {
                        ArrayList<AppVO_ap> userapps = new ArrayList<AppVO_ap>();
                        if (!isSimpleVersion) {
                            userapps.addAll(nativeapps);
                            summap.put(Default_Group, userapps);
                        }
                    }
                    initMyUseApp();
                    updateChangyongFlag(summap);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The ALREADY_INIT_MY_USE_APP marker decides between seeding the often-used list from the
     * server's often flags on the first run and refreshing the existing list later.
     */
    private void initMyUseApp() {
        String s = readLocationValue("ALREADY_INIT_MY_USE_APP");
        if (!TextUtils.isEmpty(s)) {
            NotFirstInitMyUse();
        } else {
            firstInitMyUse();
        }
    }

    /**
     * 非首次初始化：用最新的应用信息替换常用列表中的非本地应用，并保持原有顺序
     */
    private void NotFirstInitMyUse() {
        // With no stored list, this falls back to the first-run seeding.
        ArrayList<AppVO_ap> myUseApps = (ArrayList<AppVO_ap>) BaseActivityMob_lib.readLocationObject("key_all_myuse_apps", ArrayList.class);
        if (myUseApps == null) {
            firstInitMyUse();
            return;
        }
        ArrayList<AppVO_ap> webApps = new ArrayList<AppVO_ap>();
        if (myUseApps.size() > 0) {
            for (String groupName : summap.keySet()) {
                ArrayList<AppVO_ap> groupApps = summap.get(groupName);
                if (groupApps != null) {
                    webApps.addAll(groupApps);
                }
            }
            ListIterator<AppVO_ap> myUseIterator = myUseApps.listIterator();
            ArrayList<AppVO_ap> replacedApps = new ArrayList<AppVO_ap>();
            List<Integer> orderList = new ArrayList<Integer>();
            int i = 0;
            // Entries with a non-empty apptype other than local are removed. When the flattened
            // summap holds one with the same appid, that fresh copy is marked often-used and
            // remembered with the entry's original index. Entries with an empty or local apptype
            // stay where they are. Example: stored [L, W1, W2] where only W1 is found again
            // becomes [L] and then [L, W1'].
            while (myUseIterator.hasNext()) {
                AppVO_ap myUseApp = myUseIterator.next();
                String appType = myUseApp.getApptype();
                if (!TextUtils.isEmpty(appType) && !appType.equals("local")) {
                    myUseIterator.remove();
                    Iterator<AppVO_ap> webIterator = webApps.iterator();
                    while (webIterator.hasNext()) {
                        AppVO_ap webApp = webIterator.next();
                        if (webApp.getAppid().equals(myUseApp.getAppid())) {
                            webApp.setIsChangyong("true");
                            replacedApps.add(webApp);
                            orderList.add(i);
                            break;
                        }
                    }
                }
                i++;
            }
            // Reinsertion follows the recorded indexes in ascending order. With [W0, L1, W2] and
            // both W entries found, [L1] becomes [W0', L1] and then [W0', L1, W2'].
            if (replacedApps.size() > 0) {
                for (int j = 0; j < replacedApps.size(); j++) {
                    myUseApps.add(orderList.get(j), replacedApps.get(j));
                }
            }
        }
        // Saved before updateChangyongFlag, which reads storage through getMyChangyong only while
        // its cache is empty.
        writeLocationObject("key_all_myuse_apps", myUseApps);
        updateChangyongFlag(summap);
    }

    /**
     * 首次初始化：把标记为常用的应用写入常用列表
     */
    private void firstInitMyUse() {
        // The marker is written first, so later app-list loads take the NotFirstInitMyUse path
        // even if this list ends up empty. Apps flagged often Y in every group are marked
        // often-used and saved as the whole list, replacing what was stored.
        writeLocationFile("ALREADY_INIT_MY_USE_APP", "Y");
        ArrayList<AppVO_ap> mList = new ArrayList<AppVO_ap>();
        ArrayList<AppVO_ap> sumList = new ArrayList<AppVO_ap>();
        Set<String> keys = summap.keySet();
        for (String key : keys) {
            ArrayList<AppVO_ap> appVO_aps = summap.get(key);
            for (AppVO_ap appVO_ap : appVO_aps) {
                sumList.add(appVO_ap);
                if (appVO_ap.getOften() != null && "Y".equals(appVO_ap.getOften())) {
                    mList.add(appVO_ap);
                }
            }
        }
        for (AppVO_ap vo_ap : mList) {
            vo_ap.setIsChangyong("true");
        }
        writeLocationObject("key_all_myuse_apps", mList);
    }

    /**
     * 根据最新的分组应用列表更新常用应用
     */
    public void updateChangyongFlag(HashMap<String, ArrayList<AppVO_ap>> fenZuMapapp) {
        // Reconciles the cached often-used list with a group map. When the list has entries, all
        // apps in the map are flattened into tempList. An entry is dropped when its appid is
        // absent from tempList, or when the matching app has often N and the entry's isChangyong
        // is false. Compared with the previous key_all_apps list, apps whose often turned from N
        // to Y, or new apps with often Y, are then added. Both lists are saved, with tempList
        // becoming key_all_apps. An empty list is instead filled with every often Y app.
        mMyAppVO_aps = getMyChangyong();
        Set<String> keys = fenZuMapapp.keySet();
        ArrayList<AppVO_ap> tempList = new ArrayList<AppVO_ap>();
        if (mMyAppVO_aps != null && mMyAppVO_aps.size() > 0) {
            ArrayList<AppVO_ap> preAppVO = (ArrayList<AppVO_ap>) BaseActivityMob_lib.readLocationObject("key_all_apps", ArrayList.class);
            ArrayList<AppVO_ap> subAppVO = new ArrayList<AppVO_ap>();
            for (String key : keys) {
                ArrayList<AppVO_ap> appVO_aps = fenZuMapapp.get(key);
                for (AppVO_ap appVO_ap : appVO_aps) {
                    tempList.add(appVO_ap);
                }
            }
            // 找出已下线或被取消常用的应用
            for (AppVO_ap ap : mMyAppVO_aps) {
                int count = 0;
                for (AppVO_ap appVO_ap : tempList) {
                    if (ap.getAppid().equals(appVO_ap.getAppid())) {
                        count++;
                        if (appVO_ap.getOften().equals("N") && ap.getIsChangyong().equals("false")) {
                            subAppVO.add(ap);
                        }
                    }
                }
                if (count == 0) {
                    subAppVO.add(ap);
                }
            }
            // Removal happens after the scan, so the list is not changed while it is being
            // iterated. Each object removed was taken from mMyAppVO_aps itself.
            for (AppVO_ap ap : subAppVO) {
                if (mMyAppVO_aps.contains(ap)) {
                    mMyAppVO_aps.remove(ap);
                }
            }
            // 新增的或新标记为常用的应用加入常用列表
            if (preAppVO != null && preAppVO.size() != 0) {
                for (AppVO_ap ap : tempList) {
                    int count = 0;
                    for (AppVO_ap vo_ap : preAppVO) {
                        if (ap.getAppid().equals(vo_ap.getAppid())) {
                            count++;
                            if (ap.getOften().equals("Y") && vo_ap.getOften().equals("N")) {
                                ap.setIsChangyong("true");
                                mMyAppVO_aps.add(ap);
                            }
                        }
                    }
                    // An app with often Y that is absent from the previous list is new and is
                    // added as often-used. One that had often N before and has Y now is added by
                    // the check above.
                    if (count == 0 && ap.getOften().equals("Y")) {
                        ap.setIsChangyong("true");
                        mMyAppVO_aps.add(ap);
                    }
                }
            }
            writeLocationObject("key_all_myuse_apps", mMyAppVO_aps);
            writeLocationObject("key_all_apps", tempList);
        } else {
            for (String key : keys) {
                ArrayList<AppVO_ap> appVO_aps = fenZuMapapp.get(key);
                if (appVO_aps != null && appVO_aps.size() > 0) {
                    for (AppVO_ap appVO_ap : appVO_aps) {
                        if (appVO_ap.getOften() != null && appVO_ap.getOften().equals("Y")) {
                            mMyAppVO_aps.add(appVO_ap);
                        }
                    }
                }
            }
            writeLocationObject("key_all_myuse_apps", mMyAppVO_aps);
        }
    }

    /**
     * 整理全部应用列表（工作日历替换为本地日程）并保存
     */
    private void organizeAllAppList(final HashMap<String, ArrayList<AppVO_ap>> fenZuMapapp) {
        // Flattens every group except the one keyed 常用应用 on the executor. It swaps the first app
        // named 工作日历 for a local 日程 entry at the same index and saves the result as ALL_APP. A
        // null map does nothing.
        if (fenZuMapapp != null) {
            getExecutorService().submit(new Runnable() {
                @Override
                public void run() {
                    ArrayList<AppVO_ap> sumlist = new ArrayList<AppVO_ap>();
                    Set<String> strings = fenZuMapapp.keySet();
                    for (String string : strings) {
                        if (!string.equals("常用应用")) {
                            ArrayList<AppVO_ap> appVO_aps = fenZuMapapp.get(string);
                            if (appVO_aps != null) {
                                sumlist.addAll(appVO_aps);
                            }
                        }
                    }
                    int calendarPosition = -1;
                    for (int i = 0; i < sumlist.size(); i++) {
                        if (sumlist.get(i).getAppname().equals("工作日历")) {
                            calendarPosition = i;
                            break;
                        }
                    }
                    if (calendarPosition != -1) {
                        sumlist.remove(calendarPosition);
                        AppVO_ap appVO_rili = new AppVO_ap();
                        appVO_rili.setApptype("local");
                        appVO_rili.setAppgroupsort("1");
                        appVO_rili.setAppname("日程");
                        appVO_rili.setAppid("日程");
                        sumlist.add(calendarPosition, appVO_rili);
                    }
                    BaseActivityMob_lib.writeLocationObject("ALL_APP", sumlist);
                }
            });
        }
    }

    /**
     * Group name the native apps are placed under in the 9900 fallback.
     */
    private String Default_Group = "工作协同";
    /**
     * Cache behind getMyChangyong; updateChangyongFlag edits it and saves it.
     */
    ArrayList<AppVO_ap> mMyAppVO_aps;
    /**
     * 是否取消下载
     */
    private boolean interceptFlag = false;
    /**
     * Download source; downloadh5zip overwrites it with the caller's URL before each download.
     */
    String downloadurl = "http://203.0.113.10:8040/mobem/app/download?filename=%2Fapp_packages%2Flocal_default%2F000000000000000000000000000000000002%2F20170218041202985%2FWeb%2Fsummer.zip";

    private Thread downLoadThread;
    /**
     * Loading dialog shown by showDownloadDialog. Its title view carries the progress and install
     * text, and error paths dismiss it.
     */
    AlertDialog downloadDialog;

    /**
     * Shows the loading dialog and then starts the download; the chain continues through myHandler
     * to upzip and finally OpenSummerActivity.
     */
    public void showDownloadDialog(String downurl, String appcode22) {
        downloadDialog = MobUtils.loadingDialogTitle(MainPageActivity_gkh.this, "处理中...");
        downloadh5zip(downurl, appcode22);
    }

    private String savePath = "";
    private String apkFilePath = "";
    private String tmpFilePath = "";
    private String apkFileSize;
    private String tmpFileSize;
    /**
     * Percent of bytes received, written by the download thread and read by myHandler for message
     * 3.
     */
    private int progress = 0;
    /**
     * Total size in whole megabytes, rounded down.
     */
    private int sumlen = 0;

    /**
     * Resets interceptFlag and runs mdownZipRunnable on a new thread. File names come from
     * BaseApp_lib.appcode, which must be set before this is called.
     */
    private void downloadh5zip(String downurl, String appcode22) {
        downloadurl = downurl;
        interceptFlag = false;
        downLoadThread = new Thread(mdownZipRunnable);
        downLoadThread.start();
    }

    private Runnable mdownZipRunnable = new Runnable() {
        @Override
        public void run() {
            // Streams the file at downloadurl into <appcode>.tmp under getDownloadPath, 1024 bytes
            // per read. At end of stream it renames the file to <appcode>.zip and posts 4 to
            // myHandler to unzip it. Writing under a temporary name keeps a partial download from
            // being taken for a finished zip.
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                //临时文件
                String apkName = BaseApp_lib.appcode + ".zip";
                String tmpApk = BaseApp_lib.appcode + ".tmp";
                String filePath = getDownloadPath();
                savePath = filePath;
                apkFilePath = savePath + apkName;
                tmpFilePath = savePath + tmpApk;
                if (apkFilePath != null && !"".equals(apkFilePath)) {
                    //结果文件
                    File ApkFile = new File(apkFilePath);
                    //临时文件
                    File tmpFile = new File(tmpFilePath);
                    //输出流
                    fos = new FileOutputStream(tmpFile);
                    //连接
                    URL url = new URL(downloadurl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    int length = conn.getContentLength();//文件总长度
                    is = conn.getInputStream();
                    DecimalFormat df = new DecimalFormat("0.00");
                    // Sizes are shown in MB with two decimals: for a 2,097,152-byte file,
                    // apkFileSize is 2.00MB and sumlen is 2.
                    apkFileSize = df.format((float) length / 1024 / 1024) + "MB";

                    sumlen = length / 1024 / 1024;
                    int count = 0;
                    int numread;
                    byte[] buf = new byte[1024];
                    while (true) {
                        //读
                        numread = is.read(buf);
                        count += numread;
                        //算百分比
                        tmpFileSize = df.format((float) count / 1024 / 1024) + "MB";
                        // Percent is bytes so far over the content length, so 1,048,576 of
                        // 2,097,152 bytes gives 50. It is sent to myHandler as message 3 after
                        // each read.
                        progress = (int) (((float) count / length) * 100);
                        //更新进度
                        myHandler.sendEmptyMessage(3);
                        // read returns -1 at end of stream, which ends the loop and triggers the
                        // rename.
                        if (numread <= 0) {
                            //下载完成
                            if (tmpFile.renameTo(ApkFile)) {
                                // 通知安装
                                myHandler.sendEmptyMessage(4);
                            }
                            break;
                        }
                        fos.write(buf, 0, numread);
                        // interceptFlag is checked after each written chunk; when it is set, the
                        // loop stops and the temporary file is not renamed.
                        if (interceptFlag) {
                            // 取消下载
                            break;
                        }
                    }
                    fos.close();
                    is.close();

                } else {
                    myHandler.sendEmptyMessage(2);
                }

            } catch (FileNotFoundException e) {
                // Reached when the temporary file cannot be opened, or when the server answers
                // with an HTTP error, since HttpURLConnection throws FileNotFoundException for
                // such responses. The user sees the wrong-address toast through message 999999.
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                LogUtils.e(e);
                Message msg = myHandler.obtainMessage();
                msg.obj = "FileNotFound Exception:" + e.getMessage();
                msg.obj = "下载地址有误,请检查";
                msg.what = 999999;
                myHandler.sendMessage(msg);
                e.printStackTrace();
            } catch (MalformedURLException e) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                LogUtils.e(e);
                Message msg = myHandler.obtainMessage();
                msg.what = 999999;
                msg.obj = "MalformedURL Exception:" + e.getMessage();
                myHandler.sendMessage(msg);
                e.printStackTrace();
            } catch (IOException e) {
                // Other I/O errors dismiss the dialog and are only logged; no message is shown.
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                LogUtils.e(e);
                e.printStackTrace();
            } finally {
                // Closes whichever streams were opened, including when an exception skipped the
                // close calls above.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    LogUtils.e(e);
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        }
    };
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Main-thread half of the download. 999999 toasts msg.obj, 0 and 2 dismiss the dialog
            // and show an error, and 3 writes the progress into the dialog title. 4, handled the
            // same as 434344343, waits 100 ms and unzips. 99 dismisses the dialog and, when
            // AppFragment_ryj is current, opens the unzipped www folder in OpenSummerActivity with
            // request code 1.
            if (999999 == msg.what) {
                Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_LONG).show();
            } else if (msg.what == 0) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                String error = (String) msg.obj;
                showMessage(getString(R.string.update_error) + error);
            } else if (1 == msg.what) {
                // 不做处理
            } else if (2 == msg.what) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                showMessage("请检查是否挂载SD卡");
            } else if (3 == msg.what) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    if (null == dialogTitleView) {
                        // The title view is fetched from MobUtils once and kept in
                        // dialogTitleView.
                        dialogTitleView = MobUtils.getTitleView();
                    }
                    if (null != dialogTitleView) {
                        dialogTitleView.setText(progress + "%");
                    }
                }
            } else if (4 == msg.what || msg.what == 434344343) {
                try {
                    SystemClock.sleep(100);
                    upzip(BaseApp_lib.appcode);
                } catch (Exception e) {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    LogUtils.e(e);
                    e.printStackTrace();
                }
            } else if (99 == msg.what) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                if (currentFragment instanceof AppFragment_ryj) {
                    try {
                        Intent intent = new Intent(mainPageActivity, OpenSummerActivity.class);
                        mainPageActivity.getDownloadPath();
                        String filePath = BaseActivityMob_lib.storagePath;
                        // OpenSummerActivity receives a file URL: storagePath, then the app code,
                        // then www/.
                        intent.putExtra("AndroidFilePath", "file://" + filePath + BaseApp_lib.appcode + "/www/");
                        startActivityForResult(intent, 1);
                    } catch (Exception e) {
                        LogUtils.e(e);
                        e.printStackTrace();
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 解压下载的zip包
     *
     * @param appcode
     */
    public void upzip(String appcode) {
        try {
            // Shows the install text and unzips <storagePath><appcode>.zip into the
            // <storagePath><appcode> folder. On success it deletes the zip and posts 99 after 500
            // ms to open the app; a non-zero result posts an unzip-failed toast. It runs on the
            // main thread through myHandler message 4.
            if (null == dialogTitleView) {
                dialogTitleView = MobUtils.getTitleView();
            }
            if (null != dialogTitleView) {
                dialogTitleView.setText("正在安装...");
            }

            mainPageActivity.getDownloadPath();
            mainPageActivity.getDownloadPath();
            String zipfile2unzip = BaseActivityMob_lib.storagePath;
            File file = new File(zipfile2unzip + appcode + ".zip");
            int result = UpZipFile.upZipFile(file, zipfile2unzip + appcode);
            //结果返回值，0为成功，不为零失败
            if (result == 0) {
                //删除解压前的zip文件
                file.delete();
                Message msg = Message.obtain();
                msg.what = 99;
                myHandler.sendMessageDelayed(msg, 500);
            } else {
                Message msg = Message.obtain();
                msg.what = 999999;
                msg.obj = "解压失败,请检查";
                myHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
            LogUtils.e(e);
            Message msg = myHandler.obtainMessage();
            // The exception object itself is sent; myHandler shows it through string
            // concatenation, that is, through its toString.
            msg.obj = e;
            msg.what = 999999;
            myHandler.sendMessage(msg);
            e.printStackTrace();
        }
    }


    /**
     * Returns the in-memory map, loading it from Constant.GROUP_APP_LIST only while it is null.
     * Once callback2 or applisthandler has set it, storage is not read again.
     */
    public static HashMap<String, ArrayList<AppVO_ap>> getSummap() {
        if (null == summap) {
            summap = (HashMap<String, ArrayList<AppVO_ap>>) BaseActivityMob_lib.readLocationObject(Constant.GROUP_APP_LIST, HashMap.class);
        }
        return summap;
    }

    public static void setSummap(HashMap<String, ArrayList<AppVO_ap>> summap) {
        MainPageActivity_gkh.summap = summap;
    }

    /**
     * A null or empty list triggers initNativeAPPList, so callers get either the stored list or
     * the built-in defaults.
     */
    public static ArrayList<AppVO_ap> getNativeapps() {
        if (null == nativeapps || nativeapps.size() == 0) {
            initNativeAPPList();
        }
        return nativeapps;
    }

    /**
     * Reads key_all_native_apps. When nothing is stored, it builds local entries (apptype local,
     * appgroupsort 1, the name reused as appid) and saves them, so later calls read the stored
     * copy. It is static so it can run from onCreate's background task.
     */
    private static void initNativeAPPList() {
        nativeapps = (ArrayList<AppVO_ap>) BaseActivityMob_lib.readLocationObject("key_all_native_apps", ArrayList.class);
        if (null == nativeapps || nativeapps.size() == 0) {
            nativeapps = new ArrayList<AppVO_ap>();
            AppVO_ap appVO_check = new AppVO_ap();
            appVO_check.setAppname("考勤中心");
            appVO_check.setAppid("考勤中心");
            appVO_check.setApptype("local");
            appVO_check.setAppgroupsort("1");
            nativeapps.add(appVO_check);
            AppVO_ap appVO_rili = new AppVO_ap();
            appVO_rili.setApptype("local");
            appVO_rili.setAppgroupsort("1");
            appVO_rili.setAppname("日程");
            appVO_rili.setAppid("日程");
            nativeapps.add(appVO_rili);
            AppVO_ap appVO_votemeeting = new AppVO_ap();
            appVO_votemeeting.setAppname("视频会议");
            appVO_votemeeting.setAppid("视频会议");
            appVO_votemeeting.setApptype("local");
            appVO_votemeeting.setAppgroupsort("1");
            nativeapps.add(appVO_votemeeting);
            AppVO_ap appVO_docManager = new AppVO_ap();
            appVO_docManager.setApptype("local");
            appVO_docManager.setAppname("企业网盘");
            appVO_docManager.setAppid("企业网盘");
            appVO_docManager.setAppgroupsort("1");
            AppVO_ap appVO_votemeeting2 = new AppVO_ap();
            appVO_votemeeting2.setAppname("调查投票");
            appVO_votemeeting2.setAppid("调查投票");
            appVO_votemeeting2.setApptype("local");
            appVO_votemeeting2.setAppgroupsort("1");
            nativeapps.add(appVO_votemeeting2);
            BaseActivityMob_lib.writeLocationObject("key_all_native_apps", nativeapps);
        }
    }

    /**
     * Row view holder for the organisation list. A tap anywhere on the row calls the listener with
     * that row's name view.
     */
    class SwitchOrgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener listener;
        private ImageView icon;
        private TextView name;

        public SwitchOrgViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            icon = (ImageView) itemView.findViewById(com.strongflc.appclient.R.id.switch_org_icon);
            name = (TextView) itemView.findViewById(com.strongflc.appclient.R.id.switch_org_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, name);
            }
        }
    }

    /**
     * Adapter for the organisation list. Each holder gets the listener when it is created, so the
     * listener must be set before rows are first laid out; holders created earlier keep the
     * listener they were given.
     */
    class SwitchOrgAdapter extends RecyclerView.Adapter<SwitchOrgViewHolder> {
        private OnItemClickListener listener;
        private List<SwitchOrgBean> data;

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public SwitchOrgAdapter(@NonNull List<SwitchOrgBean> data) {
            this.data = data;
        }

        @Override
        public SwitchOrgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(MainPageActivity_gkh.this)
                    .inflate(com.strongflc.appclient.R.layout.item_switch_org, null);
            // The holder receives whatever listener is set at creation time.
            return new SwitchOrgViewHolder(itemView, listener);
        }

        @Override
        public void onBindViewHolder(SwitchOrgViewHolder holder, int position) {
            // Binds the name; only rows at level 1 have their icon hidden.
            holder.name.setText(data.get(position).getName());
            // 下级组织不显示图标
            if ("1".equals(data.get(position).getLevel())) {
                holder.icon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
