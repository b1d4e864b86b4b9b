/*
 * Drives the login screen: it loads server configuration, checks the typed input, and takes an
 * account-and-password or SMS-code login through a dologin check, an EMM user registration and the
 * MA user_auth service before opening MainPageActivity_gkh. Each network step reports back by
 * posting a what code to handler, whose switch starts the next step: dologin,
 * LOGIN_VERIFY_SUCCESS, loginEmm, LOGIN_EMM_SUCCESS, callServiceEx, then LOGIN_MA_SUCCESS.
 * Addresses are kept in local storage through readLocationValue and writeLocationFile and are
 * mirrored into static fields of this class and of BaseApp_lib, which later steps read instead of
 * storage. Experience mode leaves out the password check and the MA call, and the auto-login
 * switch makes onResume call callServiceEx directly. Side paths handle app updates, a fingerprint
 * dialog, device admin activation and runtime permissions.
 */
package cn.com.velrator.meap.gkhmob.login;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.velrator.meap.gkhmob.app_config.EnterpriseMobileManagerEx;
import cn.com.velrator.meap.gkhmob.baseui.activity.BaseLRActivity;
import cn.com.velrator.meap.gkhmob.baseui.activity.MainPageActivity_gkh;
import cn.com.velrator.meap.gkhmob.finger.FingerImageView;
import cn.com.velrator.meap.gkhmob.finger.FingerUtil;
import cn.com.velrator.meap.gkhmob.jsbridge.impl.JSBridgeWebViewActivity;
import cn.com.velrator.meap.gkhmob.service.address.AddressService;
import cn.com.velrator.meap.gkhmob.view.NullMenuEditText;

import com.garreren.GarreRen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.leo.gesturelibrary.util.ConfigUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.strongflc.appclient.R;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.vos.BottomBarVo;
import com.galnovex.pushclient.PushServiceManager;
import com.galnovex.uap.emm.http.HttpCallback;
import com.galnovex.uap.emm.service.IUAPEMMService;
import com.galnovex.uap.emm.util.EnterpriseMobileManager;
import com.galnovex.uap.emm.util.deviceAdminReceiver;
import com.galnovex.uap.um.service.ServiceCallback;
import com.ziyeyouhu.library.KeyboardTouchListener;
import com.ziyeyouhu.library.KeyboardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.gkh.LoginMAServices_gkh;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.AESUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.NetUtil;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.httptool.https.HttpClientUtil;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.view.SlideSwitch;
import drarimex.galnovex.com.commonlib.view.TextWatcherEx;

import okhttp3.Call;
import okhttp3.Response;

import org.bouncycastle.util.encoders.Base64;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity_gkh extends BaseLRActivity  {
    /**
     * Custom on-screen keyboard bound to the password field; onKeyDown and onBackPressed check its
     * isShow flag and hide it instead of passing the key on.
     */
    KeyboardUtil keyboardUtil;
    LinearLayout rootView;
    ScrollView scrollView;
    private TextView btn_experence_gkh;
    /**
     * Request code whose activity result clears both input fields and the stored username_ma
     * value.
     */
    private static final int CANCLE_REQUEST = 20010;
    /**
     * Message codes for handler. Each marks the end of one asynchronous step, and handler's switch
     * uses it to pick the next step, so no two of these may share a value.
     */
    private static final int GET_3ADDRESS_ERROR = 7756;
    private static final int GET_3ADDRESS_SUCCESS = 7766;
    private static final int LOGIN_MA_SUCCESS = 0;
    private static final int LOGIN_VPN_SUCCESS = 1;
    private static final int LOGIN_EMM_SUCCESS = 7777;
    private static final int LOGIN_VERIFY_SUCCESS = 7878;
    private static final int LOGIN_EMM_FAILED = 7890;
    /**
     * Current MA, EMM and push addresses, filled by setNetInfo and by the three-argument
     * saveValueForNetSetting; being static, they outlive this activity instance.
     */
    public static String NET_SETTING_EMM_IP;
    public static String NET_SETTING_EMM_PORT;
    public static String NET_SETTING_MA_IP;
    public static String NET_SETTING_MA_PORT;
    public static String NET_SETTING_UPUSH_IP;
    public static String NET_SETTING_UPUSH_PORT;
    /**
     * Rebuilt on each loginEmm call from the current EMM host, port and scheme, then used by
     * regist on a background thread.
     */
    public static EnterpriseMobileManagerEx enterpriseMobileManager;
    /**
     * Chooses between two environments in setNormalEvn, sendPost and setEmmInfo; while it is
     * false, setEmmInfo changes nothing and sendPost uses the second set of fixed addresses.
     */
    public static boolean isNormalEvning = false;


    private static String VPN_IP;
    private static int VPN_PORT;
    boolean isOpenDevice = true;
    /**
     * Set by setNormalEvn; read only when sendPost takes its remote branch.
     */
    private static String DF_URL;//默认获取emm配置地址的路径
    /**
     * When true, login() only shows the progress dialog, and onResume does not start an
     * auto-login.
     */
    private static boolean isVpnLogining = false;
    /**
     * Chooses sendPost's branch: false fills the address map with fixed values, true fetches them
     * from DF_URL.
     */
    private static boolean isSendPost = false;
    /**
     * When true, a GET_3ADDRESS_SUCCESS message and login() go through EMM registration first;
     * when false they call callServiceEx directly.
     */
    private static boolean isemmEvning = true;

    public static boolean isLoginIM = true;
    /**
     * Seeded from BaseApp_lib when the class loads, then overwritten by setEmmInfo and again by
     * loginEmm.
     */
    private static String IP_emm = BaseApp_lib.net_setting_ip_emm;
    private static String PORT_emm = BaseApp_lib.net_setting_port_emm;
    /**
     * Static host and port that closeEmm passes to the EnterpriseMobileManager it builds.
     */
    static String host = null;
    static String port = null;
    private ImageView icon_login;
    ImageView iv_kouling_delete_gkh;//清空口令按钮
    private ImageView iv_name_delete_gkh;//清空用户名按钮
    private ImageView iv_password_show_or_hide;//显示隐藏密码按钮
    private ImageView iv_password_delete;//清空密码按钮
    TextView changelogintype;//切换登录方式
    private LinearLayout layout_kongling;//口令布局
    private LinearLayout layout_password;//用户密码布局
    EditText editKouling_gkh;//输入口令（口令密码）
    TextView getyanzhengma;//发送短信获取验证码
    TextView userName_icon;
    TextView goback;

    private TextView btn_login_gkh;
    private TextView tv_setting_gkh;
    private TextView tv_register_gkh;
    private EditText editName_gkh;
    private NullMenuEditText editPwd_gkh;
    private SlideSwitch switchs_gkh;

    /**
     * Whether the password is shown in plain text; flipped after every tap on the show or hide
     * icon.
     */
    private boolean showPWD = false;
    private TextView mFindPWDTextView;
    private TextView forgetpwdLogin;

    /**
     * Created on first use by initFinger; onStart and onStop start and stop listening only once
     * both this and mFingerListen exist.
     */
    private FingerUtil mFingerUtil;
    private FingerprintManagerCompat.AuthenticationCallback mFingerListen;
    AlertDialog fingerDialog;
    TextView tv_log;
    FingerImageView iv_finger;
    private static final int NONETWORK = 0;
    private static final int WIFI = 1;
    private static final int NOWIFI = 2;
    /**
     * login() refuses a new attempt and shows a toast while this is true.
     */
    private boolean isLogining = false;

    /**
     * True for an experience login. onResume recomputes it from the stored Constant.isExperence
     * flag, where an empty value means experience mode.
     */
    private boolean isExperence = false;

    /**
     * Taken from the autoupdate field of the MA reply. The value "no" adds a cancel button to the
     * update dialog, and "yes" makes onBackPressed ignore the back key.
     */
    private String forceUpdate = "no";
    private boolean isChangeNetSettings = true;
    /**
     * 60000 ms split into ticks of 1000 ms gives the SMS button sixty countdown steps.
     */
    int TOTAL_TIME = 60000;//验证码倒计时总时长
    int ONECE_TIME = 1000;//倒计时间隔时间
    private CountDownTimer countDownTimer = null;

    String username;
    String password;
    String user_vpn;
    String passwd_vpn;
    public Toast toast;


    /**
     * Receives only code 90000, which checkVersion posts from a worker thread, so the update reply
     * is parsed and any dialog is shown on the main thread.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 90000:
                    String info = msg.obj + "";
                    checkJudeyApkVersion(info);
                    break;
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so it is live for the whole life of
     * the activity.
     */
    returnToLogin_receive returnToLoginReceive = null;
    /**
     * Stays empty until initData reads the device id; callServiceEx and postRequestUserInfo send
     * its current value.
     */
    String deviceid = "";

    /**
     * Created with no explicit Looper on the main thread, so every callback that posts here,
     * including those on worker threads, has its step run on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_MA_SUCCESS:
                    // Last step of a login: the dialog is closed, a push alias is added, and the
                    // main page is opened. Errors from addAlias are caught so that a push failure
                    // does not stop navigation.
                    LoginActivity_gkh.this.dimissDialog();
                    try {
                        addAlias();
                    } catch (Exception ex) {
                        LogUtils.e(ex);
                    }
                    openMainpager();
                    finish();
                    break;
                case LOGIN_VPN_SUCCESS:
                    // Starts address lookup; sendPost answers with GET_3ADDRESS_SUCCESS or
                    // GET_3ADDRESS_ERROR.
                    sendPost();
                    break;
                case GET_3ADDRESS_ERROR: {
                    LoginActivity_gkh.this.dimissDialog();
                    // msg.obj is the exception that sendPost caught, and its text is appended to
                    // the toast.
                    LogUtils.e(msg.obj);
                    showToast("动态地址获取失败 " + msg.obj);
                }
                break;
                case GET_3ADDRESS_SUCCESS: {
                    LogUtils.e("登录 emm");
                    if (isemmEvning) {//是否login emm 模式
                        loginEmm();
                    } else {
                        callServiceEx();
                    }
                }
                break;
                // After EMM registration, a normal login goes on to MA authentication, while
                // experience mode opens the main page without it.
                case LOGIN_EMM_SUCCESS://EMM注册成功
                    if (!isExperence) {
                        callServiceEx();
                    } else {
                        openMainpager();
                    }
                    break;
                case LOGIN_VERIFY_SUCCESS:
                    // Reached after a successful dologin check or SMS-code login; EMM registration
                    // is the next step.
                    loginEmm();
                    break;
                case LOGIN_EMM_FAILED:
                    dimissDialog();
                    if (mActivity != null) {
                        try {
                            // msg.obj holds the raw EMM reply. A reply with data.msg shows that
                            // text plus "(EMM)". When obj is null, "" + null gives the string
                            // "null", which fails to parse and falls to the generic failure toast.
                            String info = "" + msg.obj;
                            JSONObject jsonOjbect = new JSONObject(info);
                            JSONObject json = jsonOjbect.getJSONObject("data");
                            String outputMsg = json.optString("msg", "");
                            mActivity.showToast(outputMsg + "(EMM)");
                        } catch (JSONException e) {
                            LogUtils.e(e);
                            mActivity.showToast("emm登陆失败");
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Scheme used for EMM, "https" or "http", chosen in loginEmm from
     * GarreRen.isEmmHttpsProtocol().
     */
    private String HTTP_emm;
    /**
     * Read again from storage on each tap on register, so a URL saved later by getInfo is used.
     */
    private String registerUrl;//自助注册的H5url
    /**
     * Shared map from BaseApp_lib.getMap_app with keys emm_ma, emm_agent and emm_emm, filled by
     * sendPost or getPost and read by setEmmInfo.
     */
    private Map map;
    /**
     * Set false when the user leaves through back, home, user-leave or login, and true again in
     * onResume and on configuration change.
     */
    private boolean needAlarm = true;
    /**
     * EMM account name chosen in loginEmm; regist runs on a worker thread and reads it from this
     * field.
     */
    private String emmuser = "";//emm默认的登录用户名
    boolean issimpleversion = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before the listener and keyboard setup that use them, and initData
        // runs after them because it reads the device id and seeds default addresses.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_gkh);
        issimpleversion = isSimpleVersion(this);
        // EventBus needs at least one @Subscribe method in a registered class, which onEvent
        // provides; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setSoftInputHidden();
        initVeiw();
        initListener();
        initMoveKeyBoard();
        initData();
        // Sets VPN_IP, VPN_PORT and DF_URL for the environment before any login step can read
        // them.
        setNormalEvn(isNormalEvning);
        getInfo();
        initQbs();
        outloginEmm();
        returnToLoginReceive = new returnToLogin_receive(); // onDestroy 注销
        registerReceiver(returnToLoginReceive, new android.content.IntentFilter(Constant.returntologin_receiver));
    }

    /**
     * 获取服务端配置信息(emm、推送、下载更新的路径、底部按钮等)
     */
    private void getInfo() {
        // The serverinfo URL is built from the compile-time MA constants rather than stored
        // settings, so this request does not depend on what the user saved.
        String ip_port_ma = Constant.MA_IP_ADDRESS+":"+Constant.MA_PORT_ADDRESS;
        StringBuffer buffer = new StringBuffer();
        if (Constant.ishttps) {
            buffer.append("https://").append(ip_port_ma).append("/pub/gartavik/serverinfo/getinfo");
        } else {
            buffer.append("http://").append(ip_port_ma).append("/pub/gartavik/serverinfo/getinfo");
        }
        String httpurl = buffer.toString();
        HttpParams params = new HttpParams();
        PostRequest postRequest = OkGo.post(httpurl)//
                .tag(this)//
                .params(params);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e("mmmmurl", s.toString());
                // An empty reply closes the dialog and leaves all stored configuration as it was.
                if (TextUtils.isEmpty(s)) {
                    dimissDialog();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String emm_server = jsonObject.optString("emm_server");
                        String update_server_android = jsonObject.optString("update_server_android");
                        String upush_server_android = jsonObject.optString("upush_server_android");
                        // Keys that contain dots, such as this one, are single flat keys of the
                        // reply object, because optString does not follow paths; the saved URL is
                        // read later by the register button.
                        String registerUrl = jsonObject.optString("h5info.szzl.register", "");
                        writeLocationFile("registerUrl", registerUrl);
                        String personalInfoUrl = jsonObject.optString("h5info.szzl.userinfo", "");
                        writeLocationFile("personalInfoUrl", personalInfoUrl);

                        String office = jsonObject.optString("office", "");
                        // With no office value, document viewing falls back to "tbs".
                        if (TextUtils.isEmpty(office)) {
                            writeLocationFile(Constant.LOAD_PDF_METHOD, "tbs");
                        } else {
                            writeLocationFile(Constant.LOAD_PDF_METHOD, office);
                        }
                        String procurement = jsonObject.optString("custom.app.com.zhu.procurement", "");
                        BaseActivityMob_lib.writeLocationFile("procurement", procurement);

                        String emm_user = jsonObject.optString("emm_user", "");
                        writeLocationFile(Constant.EMM_DEFAULT_USER, emm_user);

                        String my_isshow = jsonObject.optString("my_isshow", "");
                        writeLocationFile(Constant.HEAD_IS_SHOW, my_isshow);

                        String push_source = jsonObject.optString("push_source", "");
                        String push_alias_type = jsonObject.optString("push_alias_type", "");
                        writeLocationFile("push_source", push_source);
                        writeLocationFile("push_alias_type", push_alias_type);

                        writeLocationFile("app_update_url",update_server_android);
                        String ip_port_ma = Constant.MA_IP_ADDRESS+":"+Constant.MA_PORT_ADDRESS;
                        saveValueForNetSetting("http://" + ip_port_ma, NetSettingActivity.NET_SETTING_TYPE.MA);//设定ma的地址，后台管理系统的配置
                        saveValueForNetSetting(emm_server, NetSettingActivity.NET_SETTING_TYPE.EMM);//设定emm的地址，安全沙盒的配置
                        saveValueForNetSetting("http://" + upush_server_android, NetSettingActivity.NET_SETTING_TYPE.UPUSH);//推送服务
                        String btnlist = jsonObject.optString("btnlist");
                        //btnlist 不为空则
                        if (!isNull(btnlist)) {
                            Gson gson = new Gson();
                            ArrayList<BottomBarVo> stringList = gson.fromJson(btnlist, new TypeToken<ArrayList<BottomBarVo>>() {
                            }.getType());
                            if (stringList!=null&&stringList.size()>0) {
                                ArrayList<String> list = new ArrayList<>();
                                writeLocationObject(Constant.bottombarlist, stringList);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e(e);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Log.e("mmmm", e.toString());
                showToast("服务器连接异常:" + e.getMessage());
            }
        });
    }

    public void initQbs() {
        // Calls QbSdk.preInit, allows the TBS core download over mobile data, starts the download
        // when TbsDownloader reports one is needed, then runs initX5Environment. The callbacks and
        // the TbsListener only log.
        QbSdk.preInit(this, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
            }

            @Override
            public void onCoreInitFinished() {

            }
        });
        QbSdk.setDownloadWithoutWifi(true);
        boolean needDownload = TbsDownloader.needDownload(this, TbsDownloader.DOWNLOAD_OVERSEA_TBS);
        if (needDownload){
            TbsDownloader.startDownload(this);
        }

        // 初始化x5环境，提高首次加载效率
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.e("mmmmm", "onCoreInitFinished");
            }
            @Override
            public void onViewInitFinished(boolean arg0) {
                Log.e("mmmmm", "onViewInitFinished");
            }
        });

        // 监听TBS内核的下载与安装
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int errorcode) {
                Log.e("mmmmm", "onDownloadFinish");
            }
            @Override
            public void onInstallFinish(int errorcode) {
                Log.e("mmmmm", "onInstallFinish");
            }
            @Override
            public void onDownloadProgress(int errorcode) {
                Log.e("mmmmm", "onDownloadProgress");
            }
        });
    }

    private void initAlertWindowPermission() {
        // On API level M and later, asks for overlay permission first with request code 8899;
        // onActivityResult then calls initPermission. With overlay permission already granted,
        // initPermission runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 8899);
            } else {
                initPermission();
            }
        }
    }

    @Subscribe
    public void onEvent(JSONObject event) {
    }

    private void initPermission() {
        // Requests sixteen permissions in one call under REQUEST_CODE_PERMISSION; the outcome is
        // handled by permissionSuccess and permissionFail.
        if (isSurpass6Version()) {
            ArrayList<String> permissionList = new ArrayList<String>();
            permissionList.add(Manifest.permission.USE_FINGERPRINT);
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
            permissionList.add(Manifest.permission.WRITE_SETTINGS);
            permissionList.add(Manifest.permission.INTERNET);
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionList.add(Manifest.permission.RECORD_AUDIO);
            permissionList.add(Manifest.permission.CALL_PHONE);
            permissionList.add(Manifest.permission.CAMERA);
            permissionList.add(Manifest.permission.SEND_SMS);
            permissionList.add(Manifest.permission.READ_CONTACTS);
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.WRITE_CALL_LOG);
            permissionList.add(Manifest.permission.BODY_SENSORS);
            permissionList.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
            permissionList.add(Manifest.permission.INSTALL_PACKAGES);
            requestPermission(permissionList.toArray(new String[permissionList.size()]), REQUEST_CODE_PERMISSION);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each onStart, so addresses changed in NetSettingActivity are loaded into the
        // static fields when the user returns.
        setNetInfo();

        Intent intent = new Intent(this, AddressService.class);
        this.startService(intent);

        // Listening resumes only if the fingerprint dialog was set up earlier; onStop stops it.
        if (mFingerUtil != null && mFingerListen != null) {
            mFingerUtil.startFingerListen(mFingerListen);
        }
    }

    private void setEmmInfo() {
        if (isNormalEvning) {
            if (map == null || map.size() == 0) {
                dimissDialog();
                exeAnimator(true);
                mActivity.showToast("获取EMM地址信息错误!");
            }else{
                String emm_url = map.get("emm_emm") + "";
                if (emm_url.startsWith("http://")) {
                    emm_url = emm_url.replace("http://", "");
                }
                String[] emm_url_arr = emm_url.split(":");

                IP_emm = emm_url_arr[0];
                PORT_emm = emm_url_arr[1];

                writeLocationFile(Constant.SP_KEY_EMM_IP, IP_emm);
                writeLocationFile(Constant.SP_KEY_EMM_PORT, PORT_emm);
            }
        }
    }

    private void sendPost() {
        // Both branches write emm_ma, emm_agent and emm_emm into the shared map, and both finish
        // by posting GET_3ADDRESS_SUCCESS or GET_3ADDRESS_ERROR to handler.
        map = BaseApp_lib.getMap_app();
        String url = DF_URL;


        if (!isSendPost) {

            // The fixed address set depends on isNormalEvning.
            if(isNormalEvning){
                map.put("emm_ma", "http://10.13.137.82:8010");
                map.put("emm_agent", "http://relay.example:80");
                map.put("emm_emm", "http://config.example:6080");
            }else {
                map.put("emm_ma", "http://192.168.254.60:9010");
                map.put("emm_agent", "http://192.168.254.60:7080");
                map.put("emm_emm", "http://192.168.254.60:8010");
            }
            String temp ="";
            temp = map.get("emm_agent") + "";
            if (temp.startsWith("http://")) {
                temp = temp.replace("http://", "");
            }
            saveValueForNetSetting(temp);

            if (handler != null) {
                handler.sendEmptyMessage(GET_3ADDRESS_SUCCESS);
            }
        } else {
            try {
                // The request blocks, so it runs on a new thread and reports through handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String param = "tp=none&&data={'corpcode':''}";
                        String result = HttpUtil.sendPost(url, param);
                        try {
                            JSONObject json = new JSONObject(result);
                            LogUtils.json(json);
                            // data is read with get() and rebuilt from its string form, so a reply
                            // whose data is either an object or a JSON string parses the same way.
                            JSONObject data = new JSONObject(json.get("data") + "");
                            LogUtils.json(data);
                            String config_ma_url = data.optString("config_ma_url", "");
                            String config_agent_url = data.optString("config_agent_url", "");
                            String config_cloud_url = data.optString("config_cloud_url", "");
                            map.put("emm_ma", config_ma_url);
                            map.put("emm_agent", config_agent_url);
                            map.put("emm_emm", config_cloud_url);
                            String temp = map.get("emm_agent") + "";
                            if (temp.startsWith("http://")) {
                                temp = temp.replace("http://", "");
                            }
                            saveValueForNetSetting(temp);

                            if (handler != null) {
                                handler.sendEmptyMessage(GET_3ADDRESS_SUCCESS);
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                            if (handler != null) {
                                Message msg = handler.obtainMessage();
                                msg.what = GET_3ADDRESS_ERROR;
                                msg.obj = e;
                                handler.sendMessage(msg);
                            }
                            e.printStackTrace();
                        }
                    }
                }).start();
            } catch (Exception e) {
                LogUtils.e(e);
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = GET_3ADDRESS_ERROR;
                    msg.obj = e;
                    handler.sendMessage(msg);
                }
                e.printStackTrace();
            }
        }
    }

    private void setNormalEvn(boolean isnormalevning) {
        // Sets the VPN gateway, VPN port and DF_URL for the chosen environment. Only the second
        // environment also sets VPN credentials and saves the MA constants as ip_gkh and port_gkh
        // through the two-part save.
        if (isnormalevning) {//如果是正常环境
            //vpn
            VPN_IP = "gateway.example";
            VPN_PORT = 443;
            //提供emm 注册使用的默认路径
            DF_URL = "http://config.example:6080/emmserver/config/list";//默认emm注册的路径

        } else {
            VPN_IP = "203.0.113.10";
            VPN_PORT = 443;
            DF_URL = "http://203.0.113.11:8010/emmserver/config/list";//默认emm注册的路径
            //默认获取的vpn 的用户名和密码
            user_vpn = "VPN_USER_PLACEHOLDER";
            passwd_vpn = "VPN_PASSWORD_PLACEHOLDER";
            saveValueForNetSetting(Constant.MA_IP_ADDRESS+":"+Constant.MA_PORT_ADDRESS);//设定ma的地址
        }
    }

    private void initMoveKeyBoard() {
        rootView = (LinearLayout) findViewById(R.id.root_view);
        scrollView = (ScrollView) findViewById(R.id.sv_main);
        // The username field is registered as a plain edit text so that focusing it does not bring
        // up the custom keyboard.
        keyboardUtil = new KeyboardUtil(this, rootView, scrollView);
        keyboardUtil.setOtherEdittext(editName_gkh);
        keyboardUtil.setKeyBoardStateChangeListener(new KeyBoardStateListener());
        keyboardUtil.setInputOverListener(new inputOverListener());
        //密码框使用自定义键盘
        editPwd_gkh.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));
        editPwd_gkh.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    keyboardUtil.hideAllKeyBoard();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 121 is the one openEmm passes to openAdmin for device admin activation;
        // whatever the result, the flow goes on to LOGIN_EMM_SUCCESS.
        if (121 == requestCode) {
            handler.sendEmptyMessage(LOGIN_EMM_SUCCESS);
        } else if (2 == requestCode) {
            // Result code 0 is RESULT_CANCELED, meaning the permission screen was left without
            // granting.
            if (resultCode == 0) {
                mActivity.showToast("权限未获取,可能影响部分功能的使用!");
            }
        } else if (requestCode == CANCLE_REQUEST) {
            editName_gkh.setText("");
            editPwd_gkh.setText("");
            writeLocationFile("username_ma", "");
        } else if (requestCode == 8899) {
            initPermission();
        }
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
    }

    @Override
    public void permissionFail(int requestCode) {
        LogUtils.e("获取权限失败=" + requestCode);
        super.permissionFail(requestCode);
        // Only request code 3, used by initVpnInstance, leads to the warning toast.
        if (3 == requestCode) {
            mActivity.showToast("权限未获取,可能影响部分功能的使用!");
            LogUtils.e("权限未获取,可能影响部分功能的使用!");
        }
    }

    @Override
    public void requestPermission(String[] permissions, int requestCode) {
        super.requestPermission(permissions, requestCode);
    }

    private void initVpnInstance() {
        try {
            if (isSurpass6Version()) {
                List<String> perimess = new ArrayList<>();
                perimess.add(Manifest.permission.INTERNET);
                perimess.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                perimess.add(Manifest.permission.READ_PHONE_STATE);
                perimess.add(Manifest.permission.ACCESS_FINE_LOCATION);
                perimess.add(Manifest.permission.CAMERA);
                perimess.add(Manifest.permission.RECORD_AUDIO);
                perimess.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
                // Only the permissions that getDeniedPermissions returns are requested, with
                // request code 3.
                List<String> ls = getDeniedPermissions(perimess);
                requestPermission(ls.toArray(new String[0]), 3);
            }
        } catch (Exception e) {
            showMessage(e.getMessage());
            e.printStackTrace();
            LogUtils.e(e);
        }
    }

    @Override
    public void initVeiw() {
        goback = (TextView)findViewById(R.id.goback);
        icon_login = (ImageView) findViewById(R.id.login_icon);
        icon_login.setImageResource(R.drawable.loginlogo3x);
        iv_kouling_delete_gkh = (ImageView) findViewById(R.id.iv_kouling_delete_gkh);
        editKouling_gkh = (EditText) findViewById(R.id.editKouling_gkh);
        layout_kongling = (LinearLayout) findViewById(R.id.layout_kouling);
        layout_password = (LinearLayout) findViewById(com.example.zhang.amap.R.id.layout_password);

        changelogintype = (TextView) findViewById(R.id.changelogintype);
        userName_icon = (TextView) findViewById(R.id.userName_icon);
        getyanzhengma = (TextView) findViewById(R.id.getyanzhengma);
        //登陆按钮
        btn_login_gkh = (TextView) findViewById(R.id.btn_login_gkh);
        //配置按钮
        tv_setting_gkh = (TextView) findViewById(R.id.tv_setting_gkh);
        //注册按钮
        tv_register_gkh = (TextView) findViewById(R.id.tv_register_gkh);
        //体验按钮
        btn_experence_gkh = (TextView) findViewById(R.id.btn_experence_gkh);
        //用户名
        editName_gkh = (EditText) findViewById(R.id.editName_gkh);
        //密码
        editPwd_gkh = (NullMenuEditText) findViewById(R.id.editPwd_gkh);
        // With long-click disabled, the password field offers no long-press text menu.
        editPwd_gkh.setLongClickable(false);
        //清空用戶名图标按钮
        iv_name_delete_gkh = (ImageView) findViewById(R.id.iv_name_delete_gkh);
        //显示隐藏密码图标按钮
        iv_password_show_or_hide = (ImageView) findViewById(R.id.iv_password_delete_gkh);
        //清空密码图标按钮
        iv_password_delete = (ImageView) findViewById(R.id.iv_password_delete);
        //自动登录开关
        switchs_gkh = (SlideSwitch) findViewById(R.id.switchs_gkh);
        //忘记密码按钮
        mFindPWDTextView = (TextView) findViewById(R.id.login_page_find_pwd);
        //找回密码按钮
        forgetpwdLogin = (TextView) findViewById(R.id.forgetpwd_login);
        // The find-password link is shown only for two specific project names and hidden when no
        // project is set.
        String galnovexProject = getGalnovexProject(this);
        //配置  找回密码隐藏
        if (isNull(galnovexProject)) {
            forgetpwdLogin.setVisibility(View.GONE);
        } else {
            //项目名字
            if ("galnovex".equals(galnovexProject) || "shanzhong".equals(galnovexProject)) {
                forgetpwdLogin.setVisibility(View.VISIBLE);
            } else {
                forgetpwdLogin.setVisibility(View.GONE);
            }
        }

        //初始化推送
        PushServiceManager.init(this);
        // deviceid is still empty at this point; initData passes the real id to PushServiceManager
        // once it has read it.
        PushServiceManager.setDeviceId(deviceid);
    }

    void setLoginFlag(boolean flag) {
        isLogining = flag;
        isLogining = false;
    }

    private void setNetInfo() {
        // Copies six stored values into this class's statics and into BaseApp_lib. A prompt asks
        // for configuration when any of them is empty.
        NET_SETTING_MA_IP = readLocationValue(Constant.SP_KEY_MA_IP);
        NET_SETTING_MA_PORT = readLocationValue("net_setting_port_ma");
        NET_SETTING_EMM_IP = readLocationValue(Constant.SP_KEY_EMM_IP);
        NET_SETTING_EMM_PORT = readLocationValue(Constant.SP_KEY_EMM_PORT);

        NET_SETTING_UPUSH_IP = readLocationValue("net_setting_ip_upush");
        NET_SETTING_UPUSH_PORT = readLocationValue("net_setting_port_upush");

        BaseApp_lib.net_setting_ip_ma = NET_SETTING_MA_IP;
        BaseApp_lib.net_setting_port_ma = NET_SETTING_MA_PORT;
        BaseApp_lib.net_setting_ip_emm = NET_SETTING_EMM_IP;
        BaseApp_lib.net_setting_port_emm = NET_SETTING_EMM_PORT;

        BaseApp_lib.net_setting_ip_upush = NET_SETTING_UPUSH_IP;
        BaseApp_lib.net_setting_port_upush = NET_SETTING_UPUSH_PORT;
        //获取不到网络地址，显示提示
        if (TextUtils.isEmpty(NET_SETTING_MA_IP)||
                TextUtils.isEmpty(NET_SETTING_MA_PORT)||
                TextUtils.isEmpty(NET_SETTING_EMM_IP)||
                TextUtils.isEmpty(NET_SETTING_EMM_PORT)||
                TextUtils.isEmpty(NET_SETTING_UPUSH_IP)||
                TextUtils.isEmpty(NET_SETTING_UPUSH_PORT)){
            showMessage("请点击右上角设置按钮进行IP:Port配置");
        }
        // When both MA values are present, they are also copied to the ip_gkh and port_gkh keys
        // and to BaseApp_lib's getters, which check and callServiceEx read.
        String ip = readLocationValue(Constant.SP_KEY_MA_IP);
        String port = readLocationValue("net_setting_port_ma");
        if ((!TextUtils.isEmpty(ip)) && (!TextUtils.isEmpty(port))) {
            BaseApp_lib.net_setting_ip_ma = ip;
            BaseApp_lib.net_setting_port_ma = port;
            writeLocationFile("ip_gkh", ip);
            writeLocationFile("port_gkh", port);
            BaseApp_lib.setIp_gkh(ip);
            BaseApp_lib.setPort_gkh(port);
            BaseApp_lib.setIp_ma(ip);
            BaseApp_lib.setPort_ma(port);
        }
    }

    /**
     * 使用本地缓存的用户信息重新登录MA
     * @param activity
     * @param ip
     * @param port
     */
    public static void commonLogin(final BaseActivityMob_lib activity, final String ip, final String port) {
        // Loads the stored MA address into BaseApp_lib and re-authenticates with the cached
        // userInfo_gkh; with no cached user, nothing is sent and no dialog is shown.
        BaseApp_lib.setIp_gkh(readLocationValue(Constant.SP_KEY_MA_IP));
        BaseApp_lib.setPort_gkh(readLocationValue("net_setting_port_ma"));
        BaseApp_lib.setIp_ma(readLocationValue(Constant.SP_KEY_MA_IP));
        BaseApp_lib.setPort_ma(readLocationValue("net_setting_port_ma"));
        UserInfo_lib userInfo = (UserInfo_lib) readLocationObject("userInfo_gkh", UserInfo_lib.class);
        if (userInfo != null) {
            JSONObject json = new JSONObject();
            // The dialog is opened before the network check, so each exit path below closes it.
            activity.initDialog(true);
            try {
                json.put("serviceIP", ip + ":" + port);
                json.put("transtype", "user_auth");
                json.put("usercode", userInfo.getUserName());
                json.put("password", userInfo.getPassword());
                json.put("deviceid", MobUtils.getDeviceId(activity));
                json.put("appid", Constant.appid_portal);            //需要传递MA appcode
                json.put("otp_pwd", "");
                json.put("sk", AESUtil.getSkStr());     // 大数据量需要加密的，接口＂DrariMex/serviceEx＂都需要写该句
                json.put("tp", "des_gzip");     //des_gzip  压缩加密方式

                if (!NetUtil.isNetConnected(activity)) {
                    activity.showToast("当前网络不可用,请检查!");
                    activity.dimissDialog();
                } else {
                    LoginMAServices_gkh.callMACommonService(activity, new ServiceCallback() {
                        public void execute(JSONObject json1) {
                            // A retflag of "1" means the login was refused; the server message is
                            // shown, and the cached profile and the current screen are left as
                            // they are.
                            JSONObject json = (JSONObject) json1.opt("result");
                            Object obj = json.opt("retflag");
                            if (obj != null) {
                                String retflag = json.opt("retflag") + "";
                                if (retflag.equals("1")) {
                                    activity.showToast(json.optString("msg"));
                                    LogUtils.e("登录结果：" + json.optString("msg"));
                                    activity.dimissDialog();
                                    return;
                                }
                            }
                            String userid = json.opt("userid") + "";
                            String userid_name = json.opt("username") + "";
                            String avatar_url = json.optString("avatar_url", "");
                            String department_name = json.optString("department_name", "") + "";
                            String pk_department = json.optString("pk_department", "") + "";
                            // The cached name and password are read into locals before a new
                            // object with the same name shadows the outer userInfo.
                            String userName = userInfo.getUserName();
                            String pwd = userInfo.getPassword();

                            UserInfo_lib userInfo = new UserInfo_lib();
                            userInfo.setPk_department(pk_department);
                            userInfo.setDepartment_name(department_name);
                            userInfo.setIcon_url(avatar_url);
                            userInfo.setUserName(userName);
                            userInfo.setPassword(pwd);//密码
                            userInfo.setUserid(userid);//用户id
                            userInfo.setUserid_name(userid_name); //用户名
                            userInfo.setSessionkey(json.optString("sessionkey"));
                            LogUtils.e("userInfo: "+userInfo.toString());
                            // The cached profile is replaced with the new server fields while
                            // keeping the same credentials, so the next commonLogin call uses them
                            // again.
                            writeLocationObject("userInfo_gkh", userInfo);
                            String item1 = json.optString("item1");
                            String item2 = json.optString("item2");
                            String item3 = json.optString("item3");
                            String item4 = json.optString("item4");
                            String item5 = json.optString("item5");
                            String item6 = json.optString("item6");
                            String item7 = json.optString("item7");
                            BaseActivityMob_lib.writeLocationFile("item1", item1);
                            BaseActivityMob_lib.writeLocationFile("item2", item2);
                            BaseActivityMob_lib.writeLocationFile("item3", item3);
                            BaseActivityMob_lib.writeLocationFile("item4", item4);
                            BaseActivityMob_lib.writeLocationFile("item5", item5);
                            BaseActivityMob_lib.writeLocationFile("item6", item6);
                            BaseActivityMob_lib.writeLocationFile("item7", item7);
                            String isBatch = json.optString("isBatch");
                            BaseActivityMob_lib.writeLocationFile("isBatch", isBatch);
                            activity.dimissDialog();

                            // Opens the main page only when the caller is not already that page,
                            // so a re-login from the main page stays where it is.
                            if (!(activity instanceof MainPageActivity_gkh)) {
                                Intent intent = new Intent(activity, MainPageActivity_gkh.class);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        }

                        public void error(String arg0, String arg1) {
                            activity.dimissDialog();
                            // The message "received a null object." is reported as a possible
                            // wrong MA address; messages that are blank after trimming show
                            // nothing.
                            if (!TextUtils.isEmpty(arg1)) {
                                if (arg1.equals("received a null object.")) {
                                    activity.showMessage("可能ma地址有误,\n" + arg0 + " - " + arg1);
                                } else {
                                    if (!arg1.trim().equals("")) {
                                        activity.showMessage(arg0 + " - " + arg1);
                                    }
                                }
                            }
                            LogUtils.e(arg0 + " -> " + arg1);
                            LogUtils.e("登录失败");
                        }
                    }, json);
                }
            } catch (Exception e) {
                activity.dimissDialog();
                LogUtils.e(e);
                e.printStackTrace();
            }
        }
    }

    public void parseUserInfo(final org.json.JSONObject json1) {
        // Handles the dologin reply built by postRequestUserInfo. It saves the same profile fields
        // that callServiceEx saves, except that the token comes from this reply.
        setLoginFlag(false);
        exeAnimator(true);
        JSONObject json = (JSONObject) json1.opt("result");
        Object obj = json.opt("retflag");
        if (obj != null) {
            String retflag = json.opt("retflag") + "";
            if (retflag.equals("1")) {
                showToast(json.optString("msg"));
                dimissDialog();
                return;
            }
        }

        // The autoupdate value is kept both in forceUpdate and in storage; checkVersion reads it
        // back from storage.
        forceUpdate = json.optString("autoupdate");
        writeLocationFile(Constant.SP_FORCE_UPDATE, forceUpdate);

        String userid = json.opt("userid") + "";
        String userid_name = json.opt("username") + "";
        String avatar_url = json.optString("avatar_url", "");
        String dynamic_url = json.optString("dynamic_url", "");
        String department_name = json.optString("department_name", "") + "";
        JSONArray jsonArray = json.optJSONArray("workgrouplist");
        String Mobile_User_Code = username;
        String Mobile_Token = json.optString("token");
        String pk_department = "";
        // Only the first work group's pk_workgroup is stored as the department key; an empty or
        // missing list leaves it empty.
        if (jsonArray != null && jsonArray.length() > 0) {
            try {
                org.json.JSONObject jsonObject = jsonArray.getJSONObject(0);
                if (jsonObject != null) {
                    String pk_workgroup = jsonObject.optString("pk_workgroup");//department
                    pk_department = pk_workgroup;
                }
            } catch (JSONException e) {
                LogUtils.e(e);
                e.printStackTrace();
            }
        }
        UserInfo_lib userInfo = new UserInfo_lib();
        userInfo.setMobile_token(Mobile_Token);
        userInfo.setMobile_user_code(Mobile_User_Code);
        userInfo.setDynamic_url(dynamic_url);
        userInfo.setPk_department(pk_department);
        userInfo.setDepartment_name(department_name);
        userInfo.setIcon_url(avatar_url);
        // In experience mode the server chooses the account, so user_code and impassword from the
        // reply replace the typed credentials.
        if (isExperence) {
            userInfo.setUserName(json.optString("user_code"));
            userInfo.setPassword(json.optString("impassword"));
            writeLocationFile("username_ma", json.optString("user_code"));
        } else {
            userInfo.setUserName(username);
            userInfo.setPassword(password);
            writeLocationFile("username_ma", username);
        }

        userInfo.setUserid(userid);
        userInfo.setUserid_name(userid_name);
        userInfo.setSessionkey(json.optString("sessionkey"));
        writeLocationObject("userInfo_gkh", userInfo);
        BaseApp_lib.setUserInfoLib(userInfo);
        String item1 = json.optString("item1");
        String item2 = json.optString("item2");
        String item3 = json.optString("item3");
        String item4 = json.optString("item4");
        String item5 = json.optString("item5");
        String item6 = json.optString("item6");
        String item7 = json.optString("item7");
        writeLocationFile("item1", item1);
        writeLocationFile("item2", item2);
        writeLocationFile("item3", item3);
        writeLocationFile("item4", item4);
        writeLocationFile("item5", item5);
        writeLocationFile("item6", item6);
        writeLocationFile("item7", item7);
        String isBatch = json.optString("isBatch");
        writeLocationFile("isBatch", isBatch);

        // The main page opens through handler so that this path ends the same way as callServiceEx
        // does.
        Message message = Message.obtain();
        message.what = LOGIN_MA_SUCCESS;
        handler.sendMessage(message);
    }

    public void postRequestUserInfo() {
        // The SSL post blocks, so it runs on the executor; the parsed reply goes back to the UI
        // thread for parseUserInfo.
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                String url = "http://10.4.121.25:8030/mobile/dologin";
                // The password is sent Base64-encoded from the platform default bytes; for example
                // "abc" becomes "YWJj".
                String pw = new String(Base64.encode(editPwd_gkh.getText().toString().getBytes()));
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("transtype", "user_auth");
                map.put("usercode", editName_gkh.getText().toString().toString());
                map.put("password", pw);
                map.put("devid", deviceid);
                String s = HttpClientUtil.sendSSLPostRequest(url, map);
                // An empty reply only shows a message; a reply that is not JSON is only logged,
                // and parseUserInfo is not called.
                if (TextUtils.isEmpty(s)) {
                    showMessage("dologin 返回结果为空");
                } else {
                    try {
                        final org.json.JSONObject jsonObject = new JSONObject(s);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parseUserInfo(jsonObject);
                            }
                        });
                    } catch (JSONException e) {
                        LogUtils.e(e);
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public void initCountDownTimer() {
        // Each new timer counts sixty seconds; the click handler starts one and builds a fresh
        // timer after TOTAL_TIME.
        countDownTimer = new CountDownTimer(TOTAL_TIME, ONECE_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down: 59400 ms shows as 59.
                String value = String.valueOf((int) (millisUntilFinished / 1000));
                getyanzhengma.setText("倒计时:" + value);
            }

            @Override
            public void onFinish() {
                getyanzhengma.setText("请重新获取");
            }
        };
    }

    //是否为账号密码登录方式
    public boolean isUserPwLogin(){
        // The label names the mode a tap switches to, so the text "账号密码登录" means the SMS-code mode
        // is active and the method returns false.
        TextView changelogintype = (TextView) LoginActivity_gkh.this.findViewById(R.id.changelogintype);
        String value = changelogintype.getText().toString().trim();
        if (value.equals("账号密码登录")) {
            return false;
        } else {
            return true;
        }
    }
    @Override
    public void initListener() {
        // The timer is built before the listeners, because the SMS button's handler only starts
        // one when countDownTimer is not null.
        initCountDownTimer();
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getyanzhengma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editNametext = editName_gkh.getText().toString();
                if (TextUtils.isEmpty(editNametext)) {
                    showMessage("手机号不可为空");
                }else{
                    TextView btn1 = (TextView) v;
                    String s = btn1.getText().toString();
                    // While the label shows the countdown text, taps are ignored, so no second
                    // code is requested in those sixty seconds.
                    if (!isNull(s)&&s.contains("倒计时")) {

                    }else{
                        if (countDownTimer != null) {
                            countDownTimer.start();
                            getNoteVerificationCode(editNametext);
                            //倒计时结束后重新初始化计时器
                            getyanzhengma.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    initCountDownTimer();
                                }
                            },TOTAL_TIME );
                        }
                    }
                }
            }
        });

        changelogintype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView view = (TextView) v;
                String s = view.getText().toString().trim();
                // Switching modes clears the name field, because the same field holds an account
                // name in one mode and a phone number in the other.
                editName_gkh.setText("");
                if (!isNull(s) && s.equals("账号密码登录")) {
                    changelogintype.setText("手机号登录");
                    layout_kongling.setVisibility(View.GONE);
                    layout_password.setVisibility(View.VISIBLE);
                    userName_icon.setBackground(getResources().getDrawable(R.drawable.userid3x));
                    editName_gkh.setHint("请输入账号");
                    forgetpwdLogin.setVisibility(View.VISIBLE);
                } else {
                    editName_gkh.setHint("请输入手机号");
                    changelogintype.setText("账号密码登录");
                    layout_kongling.setVisibility(View.VISIBLE);
                    layout_password.setVisibility(View.GONE);
                    userName_icon.setBackground(getResources().getDrawable(R.mipmap.verification3x));
                    forgetpwdLogin.setVisibility(View.INVISIBLE);
                }
            }
        });
        btn_login_gkh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap on the main login button is a normal login, even if experience mode was
                // active before.
                isExperence = false;
                if (isUserPwLogin()) {
                    String editNametext = editName_gkh.getText().toString();
                    // The field name in error messages comes from the hint: "请输入账号" becomes "账号".
                    String usernametemp =editName_gkh.getHint().toString().trim().replace("请输入","");
                    // A length that differs after trimming means there is leading or trailing
                    // whitespace: " abc" has length 4 but trims to 3, and is rejected.
                    if (editNametext.length() != editNametext.trim().length()) {
                        showMessage(usernametemp+"不正确");
                        return;
                    } else if (isNull(editNametext)) {
                        showMessage(usernametemp+"不可为空");
                        return;
                    } else if (isNull(editPwd_gkh.getText().toString().trim())) {
                        showMessage("密码不可为空");
                        return;
                    }
                    login();

                }else{
                    String editNametext = editName_gkh.getText().toString();
                    if (editNametext.length() != editNametext.trim().length()) {
                        showMessage("手机号不正确");
                        return;
                    } else if (isNull(editNametext)) {
                        showMessage("手机号不可为空");
                        return;
                    } else if (isNull(editKouling_gkh.getText().toString().trim())) {
                        showMessage("验证码不可为空");
                        return;
                    }
                    loginPhoneVer();
                }
                //检查更新
                if (checkUpdateApp(true)) {
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                }

                // The custom keyboard is hidden on every tap, whichever path was taken.
                keyboardUtil.hideAllKeyBoard();
            }
        });
        mFindPWDTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username = editName_gkh.getText().toString().trim();
                password = editPwd_gkh.getText().toString().trim();
                if (TextUtils.isEmpty(BaseApp_lib.getIp_gkh())) {
                    showToast("ip不可为空");
                }
                if (TextUtils.isEmpty(BaseApp_lib.getPort_gkh())) {
                    showToast("port不可为空");
                }
                if ((TextUtils.isEmpty(username))) {
                    showMessage("用户名不可为空");
                }
                // The checks above only show messages; the call below runs whatever their result.
                callServiceToChechUserVaildate();
            }
        });
        forgetpwdLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity_gkh.this, ForgetpwdLogin.class);
                startActivity(intent);
            }
        });

        btn_experence_gkh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Experience login stores an empty Constant.isExperence flag (the marker onResume
                // reads) and goes straight to EMM registration without the dologin check.
                isExperence = true;
                initDialog(true);
                BaseActivityMob_lib.writeLocationFile(Constant.isExperence, isExperence ? "" : "1");
                loginEmm();
                keyboardUtil.hideAllKeyBoard();
            }
        });
        tv_setting_gkh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity_gkh.this, NetSettingActivity.class));

            }
        });
        tv_register_gkh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register page URL comes from the registerUrl key written by getInfo and is
                // opened in JSBridgeWebViewActivity.
                registerUrl = BaseActivityMob_lib.readLocationValue("registerUrl");
                Intent intent = new Intent(LoginActivity_gkh.this, JSBridgeWebViewActivity.class);
                intent.putExtra("INTENT_URL_COMMON", registerUrl);
                startActivity(intent);
            }
        });
        editName_gkh.addTextChangedListener(new TextWatcherEx() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each clear icon is shown only while its field has text.
                if (TextUtils.isEmpty(s)) {
                    iv_name_delete_gkh.setVisibility(View.INVISIBLE);
                } else {
                    iv_name_delete_gkh.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });

        editKouling_gkh.addTextChangedListener(new TextWatcherEx() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    iv_kouling_delete_gkh.setVisibility(View.INVISIBLE);
                } else {
                    iv_kouling_delete_gkh.setVisibility(View.VISIBLE);
                }
            }

        });

        editPwd_gkh.addTextChangedListener(new TextWatcherEx() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    iv_password_show_or_hide.setVisibility(View.INVISIBLE);
                    iv_password_delete.setVisibility(View.INVISIBLE);
                } else {
                    iv_password_show_or_hide.setVisibility(View.VISIBLE);
                    iv_password_delete.setVisibility(View.VISIBLE);
                }
            }

        });

        iv_password_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPwd_gkh.setText("");
            }
        });

        iv_name_delete_gkh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editName_gkh.setText("");
            }
        });

        iv_password_show_or_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between plain and masked display, and moves the cursor to the end after
                // each switch.
                if (!showPWD) {
                    editPwd_gkh.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    editPwd_gkh.setSelection(editPwd_gkh.getText().toString()
                            .length());
                    iv_password_show_or_hide.setImageResource(R.mipmap.show_pwd);
                } else {
                    editPwd_gkh.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    editPwd_gkh.setSelection(editPwd_gkh.getText().toString()
                            .length());
                    iv_password_show_or_hide.setImageResource(R.mipmap.hide_pwd);
                }
                showPWD = !showPWD;
            }
        });
        iv_kouling_delete_gkh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editKouling_gkh.setText("");
            }
        });

        switchs_gkh.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                // Saves "true" or "false" under autoLogin_gkh; onResume compares the value with
                // "true" to start auto-login.
                writeLocationFile("autoLogin_gkh", "true");

            }

            @Override
            public void close() {
                writeLocationFile("autoLogin_gkh", "false");

            }
        });
    }

    //找回密码：目前只给出提示
    private void callServiceToChechUserVaildate() {
        // Shows a fixed toast and sends nothing to the server.
        Toast.makeText(this, "找回密码，校验用户是否存在，存在的话发送邮件。", Toast.LENGTH_SHORT).show();
    }

    private void login() {

        // Stores "1" for a normal login; in this flag an empty value stands for experience mode.
        writeLocationFile(Constant.isExperence, isExperence ? "" : "1");//如果是体验，则登录时username_ma 置空
        if (!isExperence) {
            writeLocationFile("username_ma", editName_gkh.getText().toString().trim());
        }

        needAlarm = false;
        // Dims the login button while the request runs; exeAnimator(true) restores it on success,
        // failure or resume.
        exeAnimator(false);

        if (toast != null) {
            toast.cancel();
        }
        if (isLogining) {
            showToast("vpn登陆中...");
        } else {
            setLoginFlag(true);
            // Both a connected network and NetUtil.isAvailable() are required; otherwise a toast
            // is shown and no request is made.
            if (NetUtil.isNetConnected(this)) {
                if (NetUtil.isAvailable()) {
                    // During a VPN login only the dialog is opened, and no request follows here.
                    if (isVpnLogining) {
                        if (check(false)) {
                            initDialog(true);
                        }

                    } else {
                        // In EMM mode the credentials are first checked against dologin; without
                        // EMM, MA authentication runs directly.
                        if (isemmEvning) {//emm 环境
                            if (check(true)) {
                                initDialog(true);
                                confirmUserAndPwd();
                            }
                        } else {
                            callServiceEx();
                        }
                    }
                } else {
                    showToast("网络不可用,请检查");
                    setLoginFlag(false);
                }
            } else {
                showToast("网络未连接,请检查");
                setLoginFlag(false);
            }
        }
    }

    /**
     * 校验用户名和密码
     */
    private void confirmUserAndPwd() {
        // check runs again here, so this method also validates input when called on its own.
        if (!check(true)) {
            dimissDialog();
        } else {
            final String userName = editName_gkh.getText().toString().trim();
            final String userPwd = editPwd_gkh.getText().toString().trim();
            HttpParams params = new HttpParams();
            params.put("usercode", userName, new boolean[0]);
            params.put("password", userPwd, new boolean[0]);


            // The dologin URL uses the stored MA address. The scheme is https only when the stored
            // ishttpskey value parses as true; empty, "false" or any other text gives http.
            String maIp = readLocationValue("net_setting_ip_ma");
            String maPort = readLocationValue("net_setting_port_ma");
            String maUrl = maIp + ":" + maPort;

            String ishttps = readLocationValue("ishttpskey");
            String url;
            if (TextUtils.isEmpty(ishttps)) {
                url = "http://" + maUrl + "/mobile/dologin";
            } else {
                if (Boolean.parseBoolean(ishttps)) {
                    url = "https://" + maUrl + "/mobile/dologin";
                } else {
                    url = "http://" + maUrl + "/mobile/dologin";
                }
            }

            PostRequest postRequest = OkGo.post(url)//
                    .tag(this)//
                    .params(params);
            postRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    if (TextUtils.isEmpty(s)) {
                        dimissDialog();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject result = jsonObject.optJSONObject("result");
                            String retflag = result.optString("retflag");
                            String token = result.optString("token");
                            // The token is saved under token_gkh even when retflag is not "0";
                            // callServiceEx later puts this stored token into the profile.
                            BaseActivityMob_lib.writeLocationFile("token_gkh", token);
                            // retflag "0" means the credentials were accepted. The cached profile,
                            // created if it is missing, gets the token and user code, and EMM
                            // registration follows through LOGIN_VERIFY_SUCCESS.
                            if ("0".equals(retflag)) {//验证成功
                                UserInfo_lib userInfoLib = (UserInfo_lib) BaseActivityMob_lib.readLocationObject("userInfo_gkh", UserInfo_lib.class);
                                if (userInfoLib == null) {
                                    userInfoLib = new UserInfo_lib();
                                }
                                userInfoLib.setMobile_token(token);
                                userInfoLib.setMobile_user_code(userName);
                                BaseActivityMob_lib.writeLocationObject("userInfo_gkh", userInfoLib);
                                Message message = Message.obtain();
                                message.what = LOGIN_VERIFY_SUCCESS;
                                handler.sendMessage(message);
                            } else {
                                showToast(result.optString("msg", ""));
                                dimissDialog();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            dimissDialog();
                            showToast(e.toString());
                        }
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    dimissDialog();
                    showToast(e.toString());
                }
            });
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // An extra cleargester of "true" removes the saved gesture map and clears the
                // current user's IS_SET_GESTURE flag.
                String cleargester = bundle.getString("cleargester", "false");
                if (cleargester.equals("true")) {
                    ConfigUtil.getInstance(this);
                    ConfigUtil.remove("PASS_KEY_MAP");
                    String username = getUserInfo().getUserName();
                    writeLocationFile("IS_SET_GESTURE" + username, "");
                }
            }
        }
        // The device id is needed for push registration and for the deviceid field of login
        // requests.
        deviceid = MobUtils.getDeviceId(mActivity);
        PushServiceManager.setDeviceId(deviceid);
        initNetConfig();
    }

    /**
     * 默认网络环境配置
     */
    private void initNetConfig() {
        // Each address pair is seeded from Constant only when its stored value is empty, so
        // addresses the user set are kept. The EMM and push checks look at the port key but write
        // both keys.
        String maAddress = readLocationValue(Constant.SP_KEY_MA_IP);
        if (TextUtils.isEmpty(maAddress)) {
            writeLocationFile(Constant.SP_KEY_MA_IP, Constant.MA_IP_ADDRESS);
            writeLocationFile("net_setting_port_ma", Constant.MA_PORT_ADDRESS);
        }

        String emmAddress = readLocationValue(Constant.SP_KEY_EMM_PORT);
        if (TextUtils.isEmpty(emmAddress)) {
            writeLocationFile(Constant.SP_KEY_EMM_IP, Constant.EMM_IP_ADDRESS);
            writeLocationFile(Constant.SP_KEY_EMM_PORT, Constant.EMM_PORT_ADDRESS);
        }

        String upushAddress = readLocationValue("net_setting_port_upush");
        if (TextUtils.isEmpty(upushAddress)) {
            writeLocationFile("net_setting_ip_upush", Constant.UPUSH_IP_ADDRESS);
            writeLocationFile("net_setting_port_upush", Constant.UPUSH_PORT_ADDRESS);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (mFingerUtil != null) {
            // Pairs with the listener restart in onStart, so fingerprint listening stops while the
            // screen is not visible.
            mFingerUtil.stopsFingerListen();
        }
    }

    void loginEmm() {
        // setEmmInfo may save values from map, but IP_emm and PORT_emm are then taken from
        // GarreRen, and those are the values used below.
        setEmmInfo();
        IP_emm = GarreRen.getEmmIp();
        PORT_emm = GarreRen.getEmmPort();
        if (IP_emm.length() > 7 && !TextUtils.isEmpty(PORT_emm)) {
            if (GarreRen.isEmmHttpsProtocol()) {
                HTTP_emm = "https";
            } else {
                HTTP_emm = "http";
            }

            // The EMM host, port and scheme in use are saved under login_emm_ip, login_emm_port
            // and login_emm_htp.
            writeLocationFile("login_emm_ip", IP_emm);
            writeLocationFile("login_emm_port", PORT_emm);
            writeLocationFile("login_emm_htp", HTTP_emm);

            enterpriseMobileManager = new EnterpriseMobileManagerEx(this, IP_emm, PORT_emm,HTTP_emm);

            // The EMM account is the typed name, or the experience account in experience mode; a
            // non-empty default user saved by getInfo replaces either one.
            emmuser = editName_gkh.getText().toString().toString();
            if (isExperence) {
                //如果体验模式，书写体验模式的账号
                emmuser = "ehr_ty";
            }
            String emm_user = readLocationValue(Constant.EMM_DEFAULT_USER);
            if (!TextUtils.isEmpty(emm_user)) {
                emmuser = emm_user;
            }

            // Registration runs on the executor; its outcome comes back through handler as
            // LOGIN_EMM_SUCCESS or LOGIN_EMM_FAILED.
            getExecutorService().submit(new Runnable() {
                @Override
                public void run() {
                    regist(IP_emm, PORT_emm, emmuser, Constant.EMM_USER_PWD, null, enterpriseMobileManager);
                }
            });
        } else {
            dimissDialog();
            showMessage("emm 配置有误,请检查!");
        }
    }

    /**
     * 在EMM注册用户
     * @param host
     * @param port
     * @param user
     * @param passwd
     * @param enterpriseID
     * @param enterpriseMobileManager
     */
    private void regist(String host, String port, String user, String passwd, String enterpriseID, EnterpriseMobileManager enterpriseMobileManager) {
        // Reads data.code from the registration reply: "1" is success. Code "0" with status "0" or
        // "4" is a failure, and status "4" also clears the stored emmusercode. Other statuses are
        // only logged and post no message.
        try {
            enterpriseMobileManager.registerUser(user, passwd, enterpriseID, new HttpCallback() {
                @Override
                public void execute(String arg0) {
                    // An empty reply is sent on as LOGIN_EMM_FAILED with the empty text, which
                    // then fails to parse and shows the generic toast.
                    if (TextUtils.isEmpty(arg0)) {
                        LogUtils.e("EMM登录有误! " + arg0);
                        Message msg = new Message();
                        msg.obj = arg0;
                        msg.what = LOGIN_EMM_FAILED;
                        handler.sendMessage(msg);
                    } else {
                        try {
                            JSONObject jsonOjbect = new JSONObject(arg0);
                            String code = jsonOjbect.getJSONObject("data").getString("code");
                            if ("1".equals(code)) {
                                handler.sendEmptyMessage(LOGIN_EMM_SUCCESS);
                            } else if ("0".equals(code)) {
                                String status = jsonOjbect.getJSONObject("data").getString("status");
                                if (status.equals("0")) {
                                    if (mActivity != null) {
                                        LogUtils.e("EMM登录有误! " + arg0);
                                        Message msg = new Message();
                                        msg.obj = arg0;
                                        msg.what = LOGIN_EMM_FAILED;
                                        handler.sendMessage(msg);
                                    }
                                } else if (status.equals("4")) {
                                    BaseActivityMob_lib.writeLocationFile("emmusercode", "");
                                    if (mActivity != null) {
                                        LogUtils.e("EMM登录有误! " + arg0);
                                        Message msg = new Message();
                                        msg.obj = arg0;
                                        msg.what = LOGIN_EMM_FAILED;
                                        handler.sendMessage(msg);
                                    }
                                }
                                LogUtils.e("emm 返回status : " + status);
                            }

                        } catch (JSONException e) {
                            dimissDialog();
                            LogUtils.e(e);
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception ex) {
            // A throw from registerUser posts LOGIN_EMM_FAILED with a null obj, so the generic
            // failure toast is shown.
            Message msg = new Message();
            msg.what = LOGIN_EMM_FAILED;
            handler.sendMessage(msg);
            dimissDialog();
            LogUtils.e(ex);
            ex.printStackTrace();
        }
    }


    /**
     * 保存EMM配置并启动EMM相关服务
     * @param emmusercode 用户名
     * @param emmpwd 密码
     */
    public void openEmm(final Context context, final String host, final String port, final String emmusercode, final String emmpwd) {
        // Saves host, port and credentials in the UAPHomeConfigure preferences with one commit per
        // key. When GarreRen.isOpenEMM is true it then points the strategy service at the EMM push
        // URL, starts the services, and requests device admin with request code 121.
        EnterpriseMobileManager.startCommandServices(context, 5);
        boolean isOpenAdmin = false;
        ComponentName mDeviceComponentName = null;
        SharedPreferences sp = context.getSharedPreferences(
                "UAPHomeConfigure", 0);
        sp.edit().putString("host", host).commit();
        sp.edit().putString("port", port).commit();
        sp.edit().putString("emmhost", host).commit();
        sp.edit().putString("emmport", port).commit();
        sp.edit().putString("emmusercode", emmusercode).commit();
        sp.edit().putString("emmpwd", emmpwd).commit();
        EnterpriseMobileManager enterpriseMobileManager = new EnterpriseMobileManager(context, host, port);
        if (com.galnovex.uap.emm.util.GarreRen.isOpenEMM) {
            ComponentName mDeviceComponentName2 = mDeviceComponentName;
            // isOpenAdmin is false here, so the admin component is always built from
            // deviceAdminReceiver.
            if (!isOpenAdmin) {
                mDeviceComponentName2 = new ComponentName(context, deviceAdminReceiver.class);
            }
            com.galnovex.uap.emm.service.IUAPEMMService.url = com.galnovex.uap.emm.util.GarreRen.getEmmHost(context) + "/mobem/push/strategy";
            IUAPEMMService.mDeviceComponentName = mDeviceComponentName2;
            context.startService(new Intent(context,
                    IUAPEMMService.class));

            openAdmin(mDeviceComponentName2, mActivity, 121);
            Intent i = new Intent();
            i.setAction("android.intent.action.IUAPWatchService");
            i.setPackage(context.getPackageName());
            context.startService(i);
            enterpriseMobileManager.startGroupService(3);
        } else {
            LogUtils.e( "yyyBootReceiver - Emm关闭");
        }
    }
    /**
     * 请求激活设备管理器
     */
    public void openAdmin(ComponentName mDeviceAdminSample, Activity activity, int requestCode) {
        // If device admin is already active, the flow goes on at once with LOGIN_EMM_SUCCESS.
        // Otherwise the activation screen is shown once per activity instance, and its result
        // arrives in onActivityResult.
        DevicePolicyManager mDPM = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // 查看DeviceAdmin 是否被激活，没有则请求激活它
        boolean active = mDPM.isAdminActive(mDeviceAdminSample);
        if (!active) {
            // isOpenDevice is cleared on the first request, so a later call made while admin is
            // still inactive continues the login instead of asking again.
            if (isOpenDevice) {
                isOpenDevice = false;
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdminSample);
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "说明：此应用只针对移动工作台管控，不收集任何个人信息；" +
                        "只有在用户提出请求下才会利用管理器执行相关操作。");
                activity.startActivityForResult(intent, requestCode);
            } else {
                handler.sendEmptyMessage(LOGIN_EMM_SUCCESS);
            }
        } else {
            LogUtils.d("设备管理器已经激活");
            handler.sendEmptyMessage(LOGIN_EMM_SUCCESS);
        }
    }
    /**
     * 关闭对应的EMM功能
     *
     * @param context
     */
    public static void closeEmm(Context context) {

        // Builds the manager from the static host and port, and closes the strategy and group
        // service only when EnterpriseMobileManager.getBprotected reports false.
        if (com.galnovex.uap.emm.util.GarreRen.isOpenEMM) {
            EnterpriseMobileManager enterpriseMobileManager = new EnterpriseMobileManager(context, host, port);
            if (!EnterpriseMobileManager.getBprotected(context)) {
                enterpriseMobileManager.closeStrategy();
                enterpriseMobileManager.closseGroupService(1);
            }
        }
    }


    void exeAnimator(boolean isStart) {
        // Full opacity over 1500 ms marks the button ready; 0.7 over 1000 ms marks a login in
        // progress.
        if (isStart) {
            btn_login_gkh.animate().alpha(1f).setDuration(1500).start();
        } else {
            btn_login_gkh.animate().alpha(0.7f).setDuration(1000).start();
        }
    }


    public void onResumeNameTest() {
        String UPUSH_IP = readLocationValue("net_setting_ip_upush");
        if (!getGalnovexProject(this).equals("galnovex")) {
            if (UPUSH_IP.equals(Constant.UPUSH_IP_ADDRESS)) {

            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs the update check on every resume, then resets the button, the alarm flag and the
        // login flag.
        checkUpdateForApk("");
        exeAnimator(true);
        needAlarm = true;
        setLoginFlag(false);

        // The stored MA address is pushed into BaseApp_lib again, because check and callServiceEx
        // read it from there.
        String ip = readLocationValue(Constant.SP_KEY_MA_IP);
        String port = readLocationValue("net_setting_port_ma");
        BaseApp_lib.setIp_gkh(ip);
        BaseApp_lib.setPort_gkh(port);
        BaseApp_lib.setIp_ma(ip);
        BaseApp_lib.setPort_ma(port);

        // An empty stored flag means experience mode. In normal mode the name field is cleared,
        // and the SMS code field is always cleared.
        isExperence = TextUtils.isEmpty(readLocationValue(Constant.isExperence));
        if (!isExperence) {
            editName_gkh.setText("");//不是体验模式，清空用户名
        }
        editKouling_gkh.setText("");
        // With auto-login on, the saved credentials are filled in (normal mode only) and MA
        // authentication starts directly, without the dologin check or EMM registration.
        if (readLocationValue("autoLogin_gkh").equals("true")) {
            switchs_gkh.setState(true);
            if (!isExperence) {//自动登录：填入上次登录的用户名和密码（上面已清空用户名）
                editName_gkh.setText(getUserInfo().getUserName());
                editPwd_gkh.setText(getUserInfo().getPassword());
            }
            if (NetUtil.isNetConnected(this)) {//网络是否已经链接
                if (NetUtil.isAvailable()) {
                    if (!isVpnLogining) {//未在登录 VPN
                        callServiceEx();
                    }
                } else {
                    showToast("网络不可用,请检查");
                    setLoginFlag(false);
                }
            } else {
                showToast("网络未连接,请检查");
                setLoginFlag(false);
            }

        } else {
            switchs_gkh.setState(false);
        }
        String push_source = readLocationValue("push_source");
        Log.e("mmmm", "push_source=" + push_source);
        // A non-empty push source other than "umpush" calls initUMPush; an empty value skips it.
        if (isNotNull(push_source)) {
            if (!push_source.equals("umpush")) {
                initUMPush();
            }
        }
        onResumeNameTest();
    }

    private void checkVersion() {
        // A stored force-update value, when present, replaces the current one before the check.
        String force = readLocationValue(Constant.SP_FORCE_UPDATE);
        if (!TextUtils.isEmpty(force)) {
            forceUpdate = force;
        }
        if (!CommonUtil.isNetworkConnected(this)) {
            Toast.makeText(mActivity, "当前网络不可用，请检查！", Toast.LENGTH_SHORT).show();
        } else {
            try {
                /**执行联网检查，不占用主线程**/
                getExecutorService().submit(new Runnable() {
                    @Override
                    public void run() {

                        String url = "https://update.example/sites/update.php";
                        String param = "type=apk&&name=" + getResources().getString(R.string.description);
                        String result = HttpUtil.sendPost(url, param);
                        Message msg = Message.obtain();
                        msg.what = 90000;
                        msg.obj = result;
                        updateHandler.sendMessage(msg);
                    }
                });

            } catch (Exception ex) {
                LogUtils.e(ex);
            }
        }
    }

    private void checkJudeyApkVersion(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            // Defaults stand in for missing fields. Only a msg equal to the expected success text
            // saves the version information and may show the dialog; any other msg shows a failure
            // toast.
            String message = jsonObject.optString("msg", "错误");
            String versionCode = jsonObject.optString("versionCode", "1.0");
            String update_url = jsonObject.optString("update_url", "www.baidu.com");
            String update_msg = jsonObject.optString("update_msg", "更新出错啦!");
            if (message.equals("检测更新成功")) {
                //检测更新成功时，写入本地，进行更新检测
                updateVersionInfo(update_url, versionCode);
                // The dialog appears only when checkupdateVersion reports that the stored version
                // needs an update.
                if(checkupdateVersion()){
                    //弹出更新提示框
                    showUpdateDialog(update_msg, versionCode);
                }
            } else {
                showToast("检测更新失败");
            }
        } catch (JSONException e) {
            LogUtils.e(e);
            e.printStackTrace();
        }
    }

    private void showUpdateDialog(String update_msg, String versionCode) {
        //弹出更新提示框
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle(update_msg)
                .setMessage("检测到有新的版本,更新到" + versionCode + "版本")
                .setNegativeButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The URL is read from the update_url key that updateVersionInfo wrote
                        // just before the dialog opened.
                        String update_url = BaseActivityMob_lib.readLocationValue("update_url");
                        LogUtils.e("从本地读取update_url = "+update_url);
                        if (!TextUtils.isEmpty(update_url)) {
                            updateAppVersion(update_url);
                        } else {
                            BaseActivityMob_lib.mActivity.showToast("更新路径URL有误!");
                        }
                    }
                });
        // Only forceUpdate "no" adds the cancel button; any other value makes the dialog
        // impossible to dismiss without updating.
        if (forceUpdate.equals("no")) {
            dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    private void updateVersionInfo(String update_url, String versionCode) {
        //更新的版本信息
        writeLocationFile("app_version", ""+versionCode);
        writeLocationFile("update_url", update_url);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered and EventBus is released before the base teardown, matching
        // the registrations in onCreate.
        if (returnToLoginReceive != null) {
            unregisterReceiver(returnToLoginReceive);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    class inputOverListener implements KeyboardUtil.InputFinishListener {
        @Override
        public void inputHasOver(int onclickType, EditText editText) {

        }
    }

    class KeyBoardStateListener implements KeyboardUtil.KeyBoardStateChangeListener {
        @Override
        public void KeyBoardStateChange(int state, EditText editText) {

        }
    }

    /**
     * Accepts exactly host:port, for example "host:8080". It writes ip_gkh and port_gkh and
     * updates BaseApp_lib's getters. Empty input or a value with no colon or more than one colon
     * only shows a toast.
     */
    private void saveValueForNetSetting(String ipport) {
        if (TextUtils.isEmpty(ipport)) {
            showToast("请输入IP地址:端口!");
        } else if (ipport.split(":").length != 2) {
            showToast("IP地址:端口输入有误!");
        } else {
            String ip = ipport.split(":")[0];
            String port = ipport.split(":")[1];
            writeLocationFile("ip_gkh", ip);
            writeLocationFile("port_gkh", port);
            BaseApp_lib.setIp_gkh(ip);
            BaseApp_lib.setPort_gkh(port);
            BaseApp_lib.setIp_ma(ip);
            BaseApp_lib.setPort_ma(port);
        }
    }

    class returnToLogin_receive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts this login screen again by explicit package and class name whenever the
            // return-to-login broadcast arrives.
            Intent intent1 = new Intent();
            intent1.setClassName("com.gartavik.partars",
                    "cn.com.velrator.meap.gkhmob.login.LoginActivity_gkh");
            startActivity(intent1);
        }

    }

    /**
     * Holds the address type name for the toast runnables below; the empty-input toast clears it
     * after showing.
     */
    String temp = "";

    void saveValueForNetSetting(String ipport, NetSettingActivity.NET_SETTING_TYPE type) {
        if (TextUtils.isEmpty(ipport)) {
            switch (type) {
                case MA:
                    temp = "MA";
                    break;
                case EMM:
                    temp = "EMM";
                    break;
                case UPUSH:
                    temp = "UPUSH";
                    break;
            }
            // The toast is posted with runOnUiThread, so callers may run on any thread.
            LoginActivity_gkh.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(temp + "IP地址不可为空!");
                    temp = "";
                }
            });
        }
        if (ipport.split(":").length != 3) {
            switch (type) {
                case MA:
                    temp = "MA";
                    break;
                case EMM:
                    temp = "EMM";
                    break;
                case UPUSH:
                    temp = "UPUSH";
                    break;
            }
            LoginActivity_gkh.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(temp + "IP地址:端口有误!");
                }
            });
        }
        try {
            if (ipport.split(":").length == 3) {
                String head = ipport.split(":")[0];
                String ip = ipport.split(":")[1];
                ip = ip.substring(2, ip.length());//去掉开头的"//"
                String port = ipport.split(":")[2];
                // The MA address also updates ip_gkh and port_gkh and BaseApp_lib's getters. EMM
                // and push also save the scheme under their head keys.
                switch (type) {
                    case MA:
                        writeLocationFile("net_setting_ip_ma", ip);
                        writeLocationFile("net_setting_port_ma", port);
                        BaseApp_lib.net_setting_ip_ma = ip;
                        BaseApp_lib.net_setting_port_ma = port;

                        writeLocationFile("ip_gkh", ip);
                        writeLocationFile("port_gkh", port);
                        BaseApp_lib.setIp_gkh(ip);
                        BaseApp_lib.setPort_gkh(port);
                        BaseApp_lib.setIp_ma(ip);
                        BaseApp_lib.setPort_ma(port);
                        NET_SETTING_MA_IP = ip;
                        NET_SETTING_MA_PORT = port;
                        break;
                    case EMM:
                        writeLocationFile("net_setting_head_emm", head);
                        writeLocationFile("net_setting_ip_emm", ip);
                        writeLocationFile("net_setting_port_emm", port);
                        BaseApp_lib.net_setting_ip_emm = ip;
                        BaseApp_lib.net_setting_port_emm = port;
                        NET_SETTING_EMM_IP = ip;
                        NET_SETTING_EMM_PORT = port;
                        break;
                    case UPUSH:
                        writeLocationFile("net_setting_head_upush", head);
                        writeLocationFile("net_setting_ip_upush", ip);
                        writeLocationFile("net_setting_port_upush", port);
                        BaseApp_lib.net_setting_ip_upush = ip;
                        BaseApp_lib.net_setting_port_upush = port;
                        NET_SETTING_UPUSH_IP = ip;
                        NET_SETTING_UPUSH_PORT = port;
                        break;
                }
            }
        } catch (Exception ex) {
            // A short host segment makes substring throw; it is only logged, and nothing is saved
            // for that type.
            LogUtils.e(ex);
        }

    }

    private void openMainpager() {
        // Opens the main page and closes this screen; the progress dialog is closed first.
        Intent intent = new Intent(this, MainPageActivity_gkh.class);
        startActivity(intent);
        BaseApp_lib.flag = true;
        dimissDialog();
        finish();
    }


    private void getPost() {
        // Fills the address map and ip_gkh and port_gkh with fixed values, then the two-part save
        // overwrites ip_gkh and port_gkh once more, and GET_3ADDRESS_SUCCESS is posted.
        map = BaseApp_lib.getMap_app();
        String MA_PORT = "relay.example";
        String MA_IP = "8010";
        String config_ma_url = "http://10.13.137.82:8010";
        String config_agent_url = "http://relay.example:80";
        String config_cloud_url = "http://config.example:6080";
        map.put("emm_ma", config_ma_url);
        map.put("emm_agent", config_agent_url);
        map.put("emm_emm", config_cloud_url);
        writeLocationFile("ip_gkh", MA_IP);
        writeLocationFile("port_gkh", MA_PORT);
        BaseApp_lib.setIp_gkh(MA_IP);
        BaseApp_lib.setPort_gkh(MA_PORT);
        BaseApp_lib.setIp_ma(MA_IP);
        BaseApp_lib.setPort_ma(MA_PORT);
        String temp = "192.168.1.110:80";
        if (temp.startsWith("http://")) {
            temp = temp.replace("http://", "");
        }
        saveValueForNetSetting(temp);

        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = GET_3ADDRESS_SUCCESS;
            handler.sendMessage(msg);
        }
    }

    private boolean check(boolean isMaCall) {
        boolean isPass = false;
        // Also copies the trimmed name and password into the username and password fields that
        // later steps send.
        username = editName_gkh.getText().toString().trim();
        password = editPwd_gkh.getText().toString().trim();

        // The MA address is required only when isMaCall is true; the user name is required unless
        // experience mode is on. The first failed rule shows its message and returns false.
        if (isMaCall && (TextUtils.isEmpty(BaseApp_lib.getIp_gkh()))) {
            showToast("ip不可为空");
            setLoginFlag(false);
        } else if (isMaCall && (TextUtils.isEmpty(BaseApp_lib.getPort_gkh()))) {
            showToast("port不可为空");
            setLoginFlag(false);
        } else if (!isExperence && (TextUtils.isEmpty(username))) {
            showMessage("用户名不可为空");
            exeAnimator(true);
        } else {
            isPass = true;
        }
        return isPass;
    }

    private void callServiceEx() {

        // On failed validation the dialog is closed and no request is sent.
        if (!check(true)) {
            dimissDialog();
            return;
        }
        // username is read again without trimming, so the request and the saved profile carry the
        // name as typed, while password keeps the trimmed value from check.
        username = editName_gkh.getText().toString();
        JSONObject json = new JSONObject();
        try {
            json.put("serviceIP", BaseApp_lib.getIp_gkh() + ":" + BaseApp_lib.getPort_gkh());
            json.put("transtype", "user_auth");
            // Experience mode sends empty credentials with tasteuser "yes", and the server chooses
            // the account.
            if (isExperence) {
                json.put("usercode", "");
                json.put("password", "");
                json.put("tasteuser", "yes");
            } else {
                json.put("usercode", username);
                json.put("password", password);
            }
            json.put("deviceid", deviceid);
            json.put("appid", Constant.appid_portal);            //需要传递MA appcode
            // The SMS code field is sent as otp_pwd; it is empty in password mode.
            json.put("otp_pwd", editKouling_gkh.getText().toString());
            json.put("sk", AESUtil.getSkStr());     // 大数据量需要加密的，接口＂DrariMex/serviceEx＂都需要写该句
            json.put("tp", "des_gzip");     //des_gzip  压缩加密方式

            if (!NetUtil.isNetConnected(this)) {
                showToast("当前网络不可用,请检查!");
                dimissDialog();
            } else {
                LoginMAServices_gkh.callMACommonService(this, new ServiceCallback() {
                    @Override
                    public void execute(JSONObject json1) {
                        // The reply comes back through ServiceCallback; retflag "1" is a refusal,
                        // and the method stops after showing the server message.
                        setLoginFlag(false);
                        exeAnimator(true);
                        JSONObject json = (JSONObject) json1.opt("result");
                        Object obj = json.opt("retflag");
                        if (obj != null) {
                            String retflag = json.opt("retflag") + "";
                            if (retflag.equals("1")) {
                                showToast(json.optString("msg"));
                                dimissDialog();
                                return;
                            }
                        }
                        forceUpdate =json.optString("autoupdate");
                        BaseActivityMob_lib.writeLocationFile(Constant.SP_FORCE_UPDATE, forceUpdate);
                        String userid = (json.opt("userid") + "");
                        String userid_name = (json.opt("username") + "");
                        String avatar_url = (json.optString("avatar_url", ""));
                        String dynamic_url = (json.optString("dynamic_url", ""));
                        String department_name = (json.optString("department_name", "") + "");
                        JSONArray jsonArray = json.optJSONArray("workgrouplist");
                        // The token saved in the profile and in BaseApp_lib.token is the one
                        // stored under token_gkh by the earlier dologin or SMS step.
                        String token = BaseActivityMob_lib.readLocationValue("token_gkh");
                        String Mobile_User_Code = username;
                        String Mobile_Token = (json.optString("token")+"");
                        String pk_department ="";
                        if (jsonArray != null && jsonArray.length() > 0) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                if (jsonObject != null) {
                                    String pk_workgroup = (jsonObject.optString("pk_workgroup"));//department
                                    pk_department = pk_workgroup;
                                }
                            } catch (JSONException e) {
                                LogUtils.e(e);
                                e.printStackTrace();
                            }
                        }

                        UserInfo_lib userInfo = new UserInfo_lib();
                        userInfo.setMobile_token(token);
                        BaseApp_lib.token = token;
                        userInfo.setMobile_user_code(Mobile_User_Code);
                        userInfo.setDynamic_url(dynamic_url);
                        userInfo.setPk_department(pk_department);
                        userInfo.setDepartment_name(department_name);
                        userInfo.setIcon_url(avatar_url);
                        if (isExperence) {
                            userInfo.setUserName(json.optString("user_code"));
                            userInfo.setPassword(json.optString("impassword"));
                            BaseActivityMob_lib.writeLocationFile("username_ma", json.optString("user_code"));
                        } else {
                            userInfo.setUserName(username);
                            userInfo.setPassword(password);
                            BaseActivityMob_lib.writeLocationFile("username_ma", username);
                        }

                        userInfo.setUserid(userid);
                        userInfo.setUserid_name(userid_name);
                        userInfo.setSessionkey(json.optString("sessionkey"));
                        BaseActivityMob_lib.writeLocationObject("userInfo_gkh", userInfo);
                        BaseApp_lib.setUserInfoLib(userInfo);
                        String item1 = json.optString("item1");
                        String item2 = json.optString("item2");
                        String item3 = json.optString("item3");
                        String item4 = json.optString("item4");
                        String item5 = json.optString("item5");
                        String item6 = json.optString("item6");
                        String item7 = json.optString("item7");
                        BaseActivityMob_lib.writeLocationFile("item1", item1);
                        BaseActivityMob_lib.writeLocationFile("item2", item2);
                        BaseActivityMob_lib.writeLocationFile("item3", item3);
                        BaseActivityMob_lib.writeLocationFile("item4", item4);
                        BaseActivityMob_lib.writeLocationFile("item5", item5);
                        BaseActivityMob_lib.writeLocationFile("item6", item6);
                        BaseActivityMob_lib.writeLocationFile("item7", item7);
                        String isBatch = json.optString("isBatch");
                        BaseActivityMob_lib.writeLocationFile("isBatch", isBatch);
                        // The main page opens through handler with LOGIN_MA_SUCCESS, which also
                        // adds the push alias.
                        Message message = Message.obtain();
                        message.what = LOGIN_MA_SUCCESS;

                        handler.sendMessage(message);
                    }

                    @Override
                    public void error(String retflag, String msg) {
                        // Resets the button, dialog and login flag. The message "received a null
                        // object." is shown as a possible wrong MA address, and blank messages
                        // show nothing.
                        try {
                            LogUtils.e("登录失败:" + retflag + " : " + msg);
                            exeAnimator(true);
                            dimissDialog();
                            setLoginFlag(false);
                            if (!TextUtils.isEmpty(msg)) {
                                if (msg.equals("received a null object.")) {
                                    mActivity.showMessage("可能ma地址有误,\n" + retflag + " - " + msg);
                                } else {
                                    if (!msg.trim().equals("")) {
                                        mActivity.showMessage(retflag + " - " + msg);
                                    }
                                }

                            }
                        } catch (Exception ex) {
                        }
                    }
                },json);
            }
        } catch (Exception ex) {
            // An exception while building or sending the request is shown as a server connection
            // failure, and the screen is reset.
            LogUtils.e(ex);
            mActivity.showMessage("服务器连接失败");
            dimissDialog();
            setLoginFlag(false);
            ex.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        needAlarm = true;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onUserLeaveHint() {
        needAlarm = false;
        super.onUserLeaveHint();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the custom keyboard is visible, a key press only hides it and counts as handled;
        // otherwise the key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            needAlarm = false;
        }
        boolean iskeyboardUtil = false;

        if (keyboardUtil != null && keyboardUtil.isShow) {
            keyboardUtil.hideSystemKeyBoard();
            keyboardUtil.hideAllKeyBoard();
            keyboardUtil.hideKeyboardLayout();
            iskeyboardUtil = true;
        } else {
            iskeyboardUtil = super.onKeyDown(keyCode, event);
        }

        return iskeyboardUtil;
    }

    @Override
    protected void onPause() {
        if (needAlarm) {
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // With forceUpdate "yes", back is ignored entirely; otherwise back first hides the custom
        // keyboard, and only a second press leaves the screen.
        if (!forceUpdate.equals("yes")) {
            needAlarm = false;
            if (keyboardUtil != null && keyboardUtil.isShow) {
                keyboardUtil.hideSystemKeyBoard();
                keyboardUtil.hideAllKeyBoard();
                keyboardUtil.hideKeyboardLayout();
            } else {
                super.onBackPressed();
            }
        }
    }

    public void fingercheckDialog(boolean isCancel) {

        // Any earlier dialog is closed and dropped, so the dialog is rebuilt each time with fresh
        // tv_log and iv_finger views.
        if (fingerDialog != null) {
            if (fingerDialog.isShowing()) {
                fingerDialog.dismiss();
            }
            fingerDialog = null;
        }
        View root = LayoutInflater.from(this).inflate(R.layout.fingerdialog, null);
        tv_log = (TextView) root.findViewById(R.id.tv_log);
        iv_finger = (FingerImageView) root.findViewById(R.id.iv_finger);
        fingerDialog = new AlertDialog.Builder(this, com.example.zhang.amap.R.style.DialogStyle).setView(root).create();
        fingerDialog.setCancelable(isCancel);
        fingerDialog.setCanceledOnTouchOutside(false);
        fingerDialog.show();

        // A throw during fingerprint setup is shown as missing hardware in the dialog.
        try {
            initFingerBtnClick();
        } catch (Exception e) {
            tv_log.setText("当前设备没有指纹识别模块\n或未遵循 Android M 指纹API规范");
            iv_finger.end(false);
        }

        ObjectAnimator.ofFloat(tv_log, "alpha", 0f, 0.7f).setDuration(150).start();

    }

    private void initFingerBtnClick() {
        // Fingerprint listening starts only when checkFingerModule confirms hardware; an existing
        // callback is reused, otherwise initFinger creates one.
        if (!checkFingerModule()) {
            tv_log.setText("当前设备没有指纹识别模块\n或未遵循 Android M 指纹API规范");
            iv_finger.end(false);
            return;
        }
        if (mFingerListen != null && mFingerUtil != null) {
            mFingerUtil.startFingerListen(mFingerListen);
            iv_finger.startGif();
        } else {
            initFinger();
            iv_finger.startGif();
        }
    }

    private boolean checkFingerModule() {
        try {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                //没有指纹识别权限
            }
            // Returns true only on API level M or later with fingerprint hardware detected; an
            // exception or an older device gives false.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                return ((FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE)).isHardwareDetected();
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void initFinger() {
        mFingerListen = new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                LoginActivity_gkh.this.tv_log.setText("指纹识别成功");
                iv_finger.end(true);
            }

            @Override
            public void onAuthenticationFailed() {
                tv_log.setText("指纹识别失败");
                iv_finger.end(false);
                // A failed attempt reopens the dialog as cancelable, which rebuilds the views and
                // starts listening again.
                fingercheckDialog(true);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                // A tag of false, set after a lockout, hides help messages until a cancel error
                // sets it back to true.
                if (tv_log.getTag() == null || (boolean) tv_log.getTag()) {
                    switch (helpMsgId) {
                        case 1001: {
                            tv_log.setText("请按下手指");
                            iv_finger.startGif();
                            break;
                        }
                        case 1002: {
                            tv_log.setText("正在识别…");
                            break;
                        }
                        case 1003: {
                            tv_log.setText("手指抬起，请重新按下");
                            iv_finger.startGif();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                switch (errMsgId) {
                    case FingerprintManager.FINGERPRINT_ERROR_CANCELED: {
                        tv_log.setTag(true);
                        break;
                    }
                    case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT: {
                        //识别次数过多
                        tv_log.setText("失败次数过多！请" + errString + "秒后再试");
                        tv_log.setTag(false);
                        break;
                    }
                }
            }
        };
        // The new listener starts at once; onStart and onStop manage it from then on.
        mFingerUtil = new FingerUtil(this);
        mFingerUtil.startFingerListen(mFingerListen);
    }

    /**
     * 短信获取验证码
     * @param number
     */
    public void getNoteVerificationCode(String number){
        if (TextUtils.isEmpty(number)) {
            showMessage("手机号不可为空");
        } else {
            String ip = BaseActivityMob_lib.readLocationValue("net_setting_ip_ma");
            String port = BaseActivityMob_lib.readLocationValue("net_setting_port_ma");

            // The SMS code request always uses http and the stored MA address.
            String url = "http://"+ip+":"+port+"/gartavik/ifbp/phone/getSmsCode";
            String phoneNum = number;

            HttpParams httpParams = new HttpParams();
            httpParams.put("phoneNum", phoneNum, new boolean[0]);

            Log.e("veri222","getNoteVerificationCode");
            okGoExecute(url,LoginActivity_gkh.this,httpParams,new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    Log.e("mmmm", s.toString());
                    if (TextUtils.isEmpty(s)) {
                        dimissDialog();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String result = jsonObject.optString("result");
                            final JSONObject resultjson = new JSONObject(result);
                            String retflag = resultjson.optString("retflag");
                            // The server's msg is shown whether or not retflag reports success.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMessage(resultjson.optString("msg"));
                                }
                            });
                        } catch (Exception e) {
                            LogUtils.e(e);
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    Log.e("mmmm", e.toString());
                    showToast("服务器连接异常:" + e.getMessage());
                }
            });


        }
    }

    /**
     * 短信验证码登录
     */
    public void loginPhoneVer(){
        String shoujihao = editName_gkh.getText().toString();
        String yanzhengma = editKouling_gkh.getText().toString();
        if(TextUtils.isEmpty(shoujihao)||(TextUtils.isEmpty(yanzhengma))){
            showMessage("手机号和验证码均不可为空");
        }else {
            String ip = BaseActivityMob_lib.readLocationValue("net_setting_ip_ma");
            String port = BaseActivityMob_lib.readLocationValue("net_setting_port_ma");
            String ishttps = BaseActivityMob_lib.readLocationValue("ishttpskey");
            // The scheme is https only when ishttpskey parses as true.
            String url = (Boolean.parseBoolean(ishttps) ? "https://" : "http://")+ip+":"+port+"/mobile/dologin";
            HttpParams httpParams = new HttpParams();
            httpParams.put("usercode", shoujihao, new boolean[0]);
            httpParams.put("password", yanzhengma, new boolean[0]);
            // The SMS code goes in the password field, with login_type SMS_CODE telling dologin
            // which kind of check to make.
            httpParams.put("login_type", "SMS_CODE", new boolean[0]);
            Log.e("veri222","getNoteVerificationCode");

            okGoExecute(url, LoginActivity_gkh.this, httpParams, new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    Log.e("mmmm", s.toString());
                    if (TextUtils.isEmpty(s)) {
                        dimissDialog();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String result = jsonObject.optString("result");
                            final JSONObject resultjson = new JSONObject(result);
                            String retflag = resultjson.optString("retflag");
                            String token = resultjson.optString("token");
                            String usercode = resultjson.optString("usercode");
                            // retflag "0" puts the returned usercode into the name field, so
                            // callServiceEx later sends that account. The token is saved, and EMM
                            // registration follows through LOGIN_VERIFY_SUCCESS.
                            if (retflag.equals("0")) {
                                editName_gkh.setText(usercode);
                                BaseActivityMob_lib.writeLocationFile("token_gkh",token);

                                UserInfo_lib userInfoLib = (UserInfo_lib) BaseActivityMob_lib.readLocationObject("userInfo_gkh", UserInfo_lib.class);
                                if (userInfoLib == null) {
                                    userInfoLib = new UserInfo_lib();
                                }
                                userInfoLib.setMobile_token(token);
                                BaseActivityMob_lib.writeLocationObject("userInfo_gkh", userInfoLib);

                                Message message = Message.obtain();
                                message.what = LOGIN_VERIFY_SUCCESS;
                                handler.sendMessage(message);
                            }
                            // The server's msg is shown after both success and refusal.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMessage(resultjson.optString("msg"));
                                }
                            });
                        } catch (Exception e) {
                            LogUtils.e(e);
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    Log.e("mmmm", e.toString());
                }
            });
        }
    }


    public void okgo(String url) {
        // Posts to the given URL with no parameters and stores the reply's configuration keys the
        // same way getInfo does.
        PostRequest postRequest = OkGo.post(url)//
                .tag(this)//
                .params(new HttpParams());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e("mmmmurl", s.toString());
                if (TextUtils.isEmpty(s)) {
                    dimissDialog();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String emm_server = jsonObject.optString("emm_server");
                        //建议第三方返回如下格式的数据，因为下载的更新的路径与解压后的路径均为同一个，所以前面可以不用带http等
                        //emm_server:127.0.0.1:6080
                        String update_server_android = jsonObject.optString("update_server_android");
                        String upush_server_android = jsonObject.optString("upush_server_android");
                        //支持文档查看方式Office或TBS
                        String office = jsonObject.optString("office", "");
                        if (TextUtils.isEmpty(office)) {
                            //为空，则使用TBS支持office三文档查看
                            BaseActivityMob_lib.writeLocationFile(Constant.LOAD_PDF_METHOD, "tbs");
                        } else {
                            //不为空时office路径:单点登录所需路径地址
                            BaseActivityMob_lib.writeLocationFile(Constant.LOAD_PDF_METHOD, office);
                        }

                        String procurement = jsonObject.optString("custom.app.com.zhu.procurement", "");
                        BaseActivityMob_lib.writeLocationFile("procurement", procurement);

                        //默认登录EMM的账号
                        String emm_user = jsonObject.optString("emm_user", "");
                        BaseActivityMob_lib.writeLocationFile(Constant.EMM_DEFAULT_USER, emm_user);

                        //头部是否显示
                        String my_isshow = jsonObject.optString("my_isshow", "");
                        BaseActivityMob_lib.writeLocationFile(Constant.HEAD_IS_SHOW, my_isshow);

                        String push_source = jsonObject.optString("push_source", "");
                        String push_alias_type = jsonObject.optString("push_alias_type", "");
                        BaseActivityMob_lib.writeLocationFile("push_source", push_source);
                        BaseActivityMob_lib.writeLocationFile("push_alias_type", push_alias_type);


                        String ip_port_ma = Constant.MA_IP_ADDRESS+":"+Constant.MA_PORT_ADDRESS;
                        BaseActivityMob_lib.writeLocationFile("app_update_url",update_server_android);

                        saveValueForNetSetting("http://" + ip_port_ma, NetSettingActivity.NET_SETTING_TYPE.MA);//设定ma的地址
                        saveValueForNetSetting(emm_server, NetSettingActivity.NET_SETTING_TYPE.EMM);//设定emm的地址
                        saveValueForNetSetting("http://" + upush_server_android, NetSettingActivity.NET_SETTING_TYPE.UPUSH);//推送服务

                        String btnlist = jsonObject.optString("btnlist");
                        //btnlist 不为空则
                        if (!isNull(btnlist)) {
                            Gson gson = new Gson();
                            ArrayList<BottomBarVo> stringList = gson.fromJson(btnlist, new TypeToken<ArrayList<BottomBarVo>>() {
                            }.getType());
                            if (stringList!=null&&stringList.size()>0) {
                                ArrayList<String> list = new ArrayList<>();
                                writeLocationObject(Constant.bottombarlist, stringList);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e(e);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Log.e("mmmm", e.toString());
                showToast("服务器连接异常:" + e.getMessage());
            }
        });
    }
}
