/*
 * Provides an abstract base activity that supplies shared state and helpers: preference storage,
 * user info, toasts, dialogs, permission requests, version checks, service calls and a file
 * download. onCreate calls assignmentForParameter, which fills static fields (mShare, storagePath,
 * appDownloadPath, mActivity) and adds the instance to BaseApp_lib.activityMob_libs. The static
 * preference helpers rely on mShare, so an activity must be created before they are called. onStop
 * and onResume keep the "isactive" and "nowtime" keys so that a resume after more than 15 minutes
 * in the background can open gesture login. The download runnable reports progress and results to
 * a caller's Handler through the integer codes declared here.
 */
package drarimex.galnovex.com.commonlib.baseui.base;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.vos.BottomBarVo;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.service.ServiceCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.contact.MAService_contact;
import drarimex.galnovex.com.commonlib.app_config_tool.gkh.MAServices_gkh;
import drarimex.galnovex.com.commonlib.app_config_tool.mobapprove.MAServices_ma;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.RootUtil;
import drarimex.galnovex.com.commonlib.baseManager.DBManager;
import drarimex.galnovex.com.commonlib.login.bean.MAServices_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.util.SignatureUtil;

import org.json.JSONObject;

/**
 * 主页面基类
 */
public  abstract class BaseActivityMob_lib extends UMActivity implements View.OnClickListener {
    /**
     * Subclass hook; nothing in this class calls it, so each subclass decides when its view, data
     * and listener setup runs.
     */
    public abstract void initVeiw();

    public abstract void initData();

    public abstract void initListener();

    /**
     * Created once in assignmentForParameter. A FragmentTransaction can be committed only once, so
     * reusing it after a commit needs a new beginTransaction().
     */
    public FragmentTransaction beginTransaction;
    public Message message;
    public Thread downLoadThread;
    public FragmentManager fragmentManager;
    public BitmapUtils bitmapUtils;
    /**
     * Static, and overwritten by each activity that runs onCreate, so it refers to the most
     * recently created instance, not necessarily the visible one.
     */
    public static BaseActivityMob_lib mActivity;
    /**
     * Static handle to the private "shared" preferences file, set in assignmentForParameter. The
     * static read and write helpers below dereference it without a check, so calling them before
     * any activity's onCreate throws a NullPointerException.
     */
    public static SharedPreferences mShare;
    /**
     * Both are set in assignmentForParameter and end with "/", so callers append file names
     * directly. They are null until the first activity is created.
     */
    public static String storagePath, appDownloadPath;
    public Toast mToast;
    private ProgressDialog m_progressDialog;
    /**
     * Fixed pool of five worker threads that is shut down in onDestroy. After that point,
     * submitting a task throws RejectedExecutionException.
     */
    public ExecutorService executorService = Executors.newFixedThreadPool(5);
    public ExecutorService getExecutorService() {
        return executorService;
    }
    public DBManager mgr;
    public Dialog dialog;
    public Dialog downloadDbDialog;
    /**
     * Values used in Message.what. The download runnable sends downprogress, downsuccess and error
     * to the caller's Handler, which compares message.what against these constants.
     */
    public static final int success = 434344343;
    public static final int update = 434344345;
    public static final int error = 999999;
    public static final int downprogress = 32123;
    public static final int downsuccess = 4321234;
    public static final int failure = 434344346;
    /**
     * Overwritten by every requestPermission call. onRequestPermissionsResult only acts on results
     * whose code equals the latest stored value.
     */
    public int REQUEST_CODE_PERMISSION=2030;
    /**
     * Preference keys for the debug-mode switch and its address, read through readLocationValue.
     */
    public final static String is_debug_mode_key = "is_debug_mode_key";//是否切换线上debug模式（EMM）
    public final static String debug_mode_ip = "debug_mode_ip";//IP
    public final static String debug_mode_port = "debug_mode_port";//端口
    public final static String debug_mode_http = "debug_mode_http";//http
    public static final String IS_FROM_IM = "IS_FROM_IM";
    public static final String FINGERPRINTFLAG = "fingerprintflag";
    /**
     * The loading dialog that initDialog creates and the dimissDialog overloads dismiss and clear.
     */
    public Dialog dialog_lib=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("PageTrace","This is "+this.getClass().getSimpleName());
        // Runs after super.onCreate, so code in a subclass after its own super.onCreate call can
        // already use mShare, the paths, mgr and the fragment manager.
        assignmentForParameter();
    }

    public static void setToken(String token) {
        // Stored under "IMToken" in the shared preferences file, so it needs mShare to be set
        // already.
        writeLocationFile("IMToken", token);
    }

    /**
     * Returns false when the value read is null, empty or "0", and true for any other value; for
     * example, "1234" gives true.
     */
    public boolean isTracerPid(){
        String tracerPid = SignatureUtil.readTracerPidByLines(this);
        LogUtils.e(tracerPid);
        if(TextUtils.isEmpty(tracerPid) || tracerPid.equals("0")){
            return false;
        }else{
            return true;
        }
    }
    /**
     * When the check passes, the LogUtils level is set to 0; otherwise it is set to 5.
     */
    public void checkGignature(){
        boolean isFalg = SignatureUtil.isLawSuccess(this);
        if(isFalg){
            LogUtils.setmDebuggable(0);
        }else{
            LogUtils.setmDebuggable(5);
        }
    }
    /**
     * Tests FLAG_DEBUGGABLE in the application flags and sets the log level as a side effect: 5 if
     * the app is debuggable, 0 if not. If reading the flags throws, the method returns false.
     */
    public boolean isApkInDebug(){
        boolean result = false;
        try {
            ApplicationInfo info = this.getApplicationInfo();
            result = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            if(result){
                LogUtils.setmDebuggable(5);
            }else{
                LogUtils.setmDebuggable(0);
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public boolean isLawSuccess(){
        return SignatureUtil.isLawSuccess(this);
    }
    /**
     * Reads the saved bottom bar list. The result is false only when an entry named "消息" has
     * isshow equal to "N". A missing or empty list gives true.
     */
    public boolean isHaveMessage(){
        boolean isHave=true;
        ArrayList<BottomBarVo> stringList = (ArrayList<BottomBarVo>) readLocationObject(Constant.bottombarlist, ArrayList.class);
        if(stringList!=null&&stringList.size()>0){
            for (BottomBarVo barVo:stringList){
                if(barVo.getBtnname().equals("消息") && barVo.getIsshow().equals("N")){
                    isHave=false;
                    break;
                }
            }
        }
        return isHave;
    }
    /**
     * On the first call no value is stored, so "false" is written and false is returned. Any other
     * stored value, such as "true" or "1", counts as debug mode.
     */
    public  boolean isDebugMode_EMM(){
        boolean result=false;
        String debugMode = readLocationValue(is_debug_mode_key);
        if(isNull(debugMode)){
            writeLocationFile(is_debug_mode_key,"false");
        }else{
            if(!debugMode.equals("false")){//debug模式
                result =  true;
            }
        }
        return result;
    }
    /**
     * Both values must pass isNull; for example, an IP with an empty port gives false.
     */
    public  boolean isNotNullDebugModeEmmIpPort(){
        String ip = readLocationValue(debug_mode_ip);
        String port = readLocationValue(debug_mode_port);
        if(isNull(ip)||isNull(port)){
            return  false;
        }else{
            return true;
        }
    }
    public String getDebugModeEmmIp(){
        return readLocationValue(debug_mode_ip);
    }
    public String getDebugModeEmmPort(){
        return readLocationValue(debug_mode_port);
    }
    /**
     * 核心版是否为简版
     *
     * @param context
     * @return
     */
    public  boolean isSimpleVersion(Context context) {
        String appName = getPackageName();
        if (!TextUtils.isEmpty(appName) && !"com.gartavik.office".equals(appName)) {// 项目版
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取程序icon
     *
     * @param context
     * @return
     */
    public  Drawable getAppIcon(Context context) {
        Drawable drawable = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            drawable = appInfo.loadIcon(context.getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * 获取程序名字
     *
     * @param context
     * @return
     */
    public  String getAppName(Context context) {
        PackageManager packageManager;
        String applicationName = null;
        try {
            packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            applicationName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return applicationName;
    }

    /**
     * 获取Yonyou项目名字(某某分行/支行移动助手)
     *
     * @param context
     * @return
     */
    public  String getGalnovexProject(Context context) {
        String galnovex_project;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            galnovex_project = appInfo.metaData.getString("galnovex.project",
                    "galnovex");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
            e.printStackTrace();
            return "galnovex";
        }
        return galnovex_project;
    }
    /**
     * 获取版本号
     *
     * @param
     * @return
     */
    public  String getVersionNameProject() {
        String versionNameProject;
        try {
            ApplicationInfo appInfo = BaseApp_lib.getBaseApp().getPackageManager()
                    .getApplicationInfo(BaseApp_lib.getBaseApp().getPackageName(),
                            PackageManager.GET_META_DATA);
            versionNameProject = appInfo.metaData.getString("version_name_project","1.0");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
            e.printStackTrace();
            return "galnovex";
        }
        return versionNameProject;
    }

    /**
     * Starts an activity by its fully qualified class name inside this package, so that class must
     * be declared in the manifest for startActivity to resolve it.
     */
    public void openActivityForBaiduSpeed() {
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), "com.baidu.android.voicedemo.activity.ActivityWakeUp");
        startActivity(intent);
    }

    /**
     * 分享
     *
     * @param text    文本
     * @param subject 标题
     * @param title   分享框标题
     */
    public void sharedMessageForText(String text, String subject, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, title));
    }

    /**
     * 隐藏软件盘
     */
    public void setSoftInputHidden() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 获取下载在的路径
     *
     * @return
     */
    public  String getDownloadPath() {
        return appDownloadPath;
    }

    /**
     * 服务回调
     */
    public abstract class CallBack implements ServiceCallback {
        @Override
        public void execute(JSONObject JSONObject) {
            executeSuccess(JSONObject);
        }

        @Override
        public void error(String errorCode, String errorMessage) {
            executeFailure(errorCode, errorMessage);
        }

        public abstract void executeSuccess(JSONObject jSONObject);

        public abstract void executeFailure(String errorCode, String errorMessage);

    }

    /**
     * 登录页面
     *
     * @param activityMob
     */
    public void turnToLoginActivity(BaseActivityMob_lib activityMob) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(), "cn.com.velrator.meap.gkhmob.login.LoginActivity_gkh"));
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e);
            mActivity.showToast("为编译LoginActivity_gkh页面.");
            e.printStackTrace();
        }
    }

    private void initManager() {
        mgr = new DBManager(this);
    }

    /**
     * Builds the toast but does not show it; the caller must call show().
     */
    public   Toast showMessageNotShow(Object text) {
        return Toast.makeText(getApplicationContext(), "" + text, Toast.LENGTH_SHORT);
    }
    /**
     * Creates the instance lazily if it is null. assignmentForParameter normally creates it first.
     */
    public  BitmapUtils getBitmapUtils() {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(this);
        }
        return bitmapUtils;
    }

    public  String getStoragePath() {
        return storagePath;
    }

    /**
     * 清空SharedPreferences中的数据
     */
    public void clearSp() {
        if (mShare != null) {
            mShare.edit().clear().commit();
        }
    }

    /**
     * 初始化参数
     *
     */
    public void assignmentForParameter() {
        mShare = getSharedPreferences("shared",
                Activity.MODE_PRIVATE);
        storagePath = getFilesDir().getAbsolutePath() + "/";
        appDownloadPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/Download/";
        bitmapUtils = new BitmapUtils(this);
        mActivity = this;
        fragmentManager = getSupportFragmentManager();
        beginTransaction = fragmentManager.beginTransaction();
        initManager();
        // 手动添加到这里
        if (BaseApp_lib.activityMob_libs == null) {
            BaseApp_lib.activityMob_libs = new ArrayList<BaseActivityMob_lib>();
        }
        BaseApp_lib.activityMob_libs.add(this);
    }

    /**
     * Returns "" when the package lookup fails. Bundle.getString returns null when the key is
     * missing from the meta-data.
     */
    public String getMetaDataFromManifest(String key) {
        String name = "";
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            name = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtils.e(e);
        }
        return name;
    }

    /**
     * Iterates over a copy of the shared list, so changes to that list during the loop do not
     * disturb the iteration. It matches the full class name, for example "a.b.MainActivity", and
     * finishes only the first match.
     */
    public void closeActivity(String activityname) {
        if (BaseApp_lib.activityMob_libs.size() > 0) {
            List<BaseActivityMob_lib> activityMobs = new ArrayList<BaseActivityMob_lib>();
            activityMobs.addAll(BaseApp_lib.activityMob_libs);
            for (BaseActivityMob_lib activity : activityMobs) {
                if (activity.getComponentName().getClassName().equals(activityname)) {
                    activity.finish();// 只关闭第一个匹配的页面
                    break;
                }
            }
        }
    }

    /**
     * FLAG_SECURE stops the target window's content from appearing in screenshots and on
     * non-secure displays.
     */
    public void secureRequest(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public SharedPreferences getmShare() {
        return mShare;
    }

    /**
     * Empty default so that subclasses can register this activity as a click listener and override
     * only as needed.
     */
    @Override
    public void onClick(View v) {
    }

    // 获取用户信息
    public UserInfo_lib getUserInfo() {
        UserInfo_lib userInfo_gkh = MobUtils.readObject(mShare,
                "userInfo_gkh", UserInfo_lib.class);
        if (userInfo_gkh == null) {
            userInfo_gkh=new UserInfo_lib();
        }
        return userInfo_gkh;
    }
    public UserInfo_lib getUserInfo_ma() {
        UserInfo_lib userInfo_gkh = MobUtils.readObject(mShare,
                "userInfo_gkh", UserInfo_lib.class);
        return userInfo_gkh;
    }
    public UserInfo_lib getUserInfo_gkh() {
        UserInfo_lib userInfo_gkh = MobUtils.readObject(mShare,
                "userInfo_gkh", UserInfo_lib.class);
        return userInfo_gkh;
    }

    /**
     * Shortcut that shows the text for up to 1500 ms.
     */
    public void showToast(Object obj) {
        showToastEx(obj, 1500);
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
    /**
     * Cancels any earlier toast, shows a short toast, then a one-shot Timer cancels it after time
     * milliseconds. A time shorter than the short toast length cuts it off early; a longer time
     * cannot extend it.
     */
    public void showToastEx(final Object obj, int time) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(BaseApp_lib.getBaseApp(), "" + obj, Toast.LENGTH_SHORT);
        mToast.show();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mToast.cancel();
                timer.cancel();
            }
        }, time);
    }
    /**
     * 初始化actionbar
     */
    protected void initActionbar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    /**
     * infomation alter
     *
     * @param msg
     */
    public static void alter(Object msg) {
        Toast.makeText(BaseApp_lib.getBaseApp(), "" + msg, Toast.LENGTH_SHORT)
                .show();
    }
    /**
     * infomation alert
     *
     * @param msg
     */
    public static void alert(Object msg) {
        alter(msg);
    }
    /**
     * 校验数组是否为空
     */
    public static boolean isEmpthForArray(Object[] objects) {
        if (objects == null || objects.length == 0) {
            return true;
        }
        return objects.toString().trim().equals("[]") ? true : false;
    }
    /**
     * 校验List是否为空
     */
    public static boolean isEmpthForList(List objects) {
        if (objects == null || objects.size() == 0 || objects.isEmpty()) {
            return true;
        }
        return objects.toString().trim().equals("[]") ? true : false;
    }
    public void showMessage(Object text) {
        showToast(text);
    }
    /**
     * Returns "" rather than null when the key is absent. A non-string value stored under the key
     * makes getString throw ClassCastException.
     */
    public static String readLocationValue(String key) {
        return mShare.getString(key, "");
    }
    /**
     * 读取serializable对象
     *
     * @param key
     * @param classs
     */
    public static   <T> T readLocationObject(String key, Class classs) {
        return (T) MobUtils.readObject(mShare, key, classs);
    }
    /**
     * save serializable对象
     *
     * @param key
     * @param object
     */
    public static void writeLocationObject(String key, Object object) {
        MobUtils.writeObject(mShare, key, object);
    }
    /**
     * Uses commit, so the write happens synchronously on the calling thread. The boolean result is
     * ignored.
     */
    public static void writeLocationFile(String key, String value) {
        Editor edit = mShare.edit();
        edit.putString(key, value);
        edit.commit();
    }
    public static void clearLocationFile(String key) {
        Editor edit = mShare.edit();
        edit.remove(key);
        edit.commit();
    }
    /**
     * A file contributes its length, and a directory contributes the sum of its children. When
     * listFiles returns null, as for a missing or unreadable path, that entry counts as 0.
     */
    public long getTotalSizeOfFilesInDir(final File file) {
        if (file.isFile())
            return file.length();
        final File[] children = file.listFiles();
        long total = 0;
        if (children != null)
            for (final File child : children)
                total += getTotalSizeOfFilesInDir(child);
        return total;
    }
    /**
     * True for null, for the exact string "null", and for values whose toString is blank. For
     * example, "  " gives true, but " null " gives false because the "null" comparison is made
     * before trimming.
     */
    public boolean isNull(Object obj) {
        return (obj == null || "null".equals(obj) || ""
                .equals(obj.toString().trim()));
    }
    public boolean isNotNull(Object obj) {
        return !isNull(obj);
    }
    /**
     * On failure, it toasts the exception message and returns "".
     */
    public String getVersionName() {
        PackageManager manager;
        PackageInfo info;
        String version = "";
        try {
            manager = getPackageManager();
            info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            showMessage(e.getMessage());
            LogUtils.e(e);
        }
        return version;
    }
    /**
     * Returns -1 when the package info cannot be read.
     */
    public int getVersionCode() {
        PackageManager manager;
        PackageInfo info;
        int version = -1;
        try {
            manager = getPackageManager();
            info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
    public static void LogError(Object object) {
        LogUtils.e(object);
    }
    /**
     * The input is Base64-encoded HTML. It is decoded to bytes and turned into a String with the
     * platform default charset, then loaded as UTF-8 with a null base URL. An empty input only
     * shows a toast. Invalid Base64 makes Base64.decode throw IllegalArgumentException.
     */
    public void showDataForWebview(Activity activity, WebView vw, String str) {
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(activity, "数据为空", Toast.LENGTH_SHORT).show();
        } else {
            WebSettings webSettings = vw.getSettings();
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDefaultTextEncodingName("utf-8");//设置字符编码
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            //数据直出
            byte[] decode_bytes = Base64.decode(str, Base64.DEFAULT);
            String decodeStr = new String(decode_bytes);
            vw.loadDataWithBaseURL(null, decodeStr, "text/html", "utf-8", null);
        }
    }
    /**
     * 打开第三方app
     */
    public void startAPP(String appPackageName) {
        try {
            Intent intent = getPackageManager().getLaunchIntentForPackage(
                    appPackageName);
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e);
            Toast.makeText(this, "没有安装", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * json   [] {}校验
     */
    public boolean isNullForLoose(Object obj) {
        if (obj == null || "null".equals(obj) || ""
                .equals(obj.toString().trim())) {
            return true;
        }
        String str_ = obj.toString().trim();
        if ("[]".equals(str_) || "{}".equals(str_)) {
            return true;
        }
        return false;
    }
    /**
     * The time part has no separators; for example, 09:05:07 is formatted as "090507".
     */
    public String getCurrentDate() {
        SimpleDateFormat dateFormater = new SimpleDateFormat(
                "yyyy-MM-dd HHmmss");
        Date date = new Date();

        return dateFormater.format(date);
    }
    /**
     * 检测权限是否获取到
     */
    public boolean checkPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取权限失败列表
     */
    public List<String> getDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                needRequestPermissionList.add(permission);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * Unlike the array overload, this returns null for a null or empty input list.
     */
    public List<String> getDeniedPermissions(List<String> permissions) {
        List<String> needRequestPermissionList ;
        if(permissions!=null&&permissions.size()!=0){
            needRequestPermissionList  = new ArrayList<>();
            for (int i = 0; i <permissions.size() ;i++) {
                String permission=permissions.get(i);
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    needRequestPermissionList.add(permissions.get(i));
                }
            }
        }else{
            needRequestPermissionList=null;
        }

        return needRequestPermissionList;
    }

    /**
     * 申请权限
     */
    public void requestPermission(String[] permissions, int requestCode) {
        REQUEST_CODE_PERMISSION=requestCode;
        if (checkPermissions(permissions)) {
            permissionSuccess(REQUEST_CODE_PERMISSION);
        } else {
            List<String > needPermissions=getDeniedPermissions(permissions);
            ActivityCompat.requestPermissions(this, needPermissions.toArray(new String[needPermissions.size()]), REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * 权限申请返回结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (verifyPermissions(grantResults)) {
                permissionSuccess(REQUEST_CODE_PERMISSION);
            } else {
                permissionFail(REQUEST_CODE_PERMISSION);
                showTipsDialog();
            }
        }
    }



    /**
     * 确认所有的权限是否都已经授权
     *
     * @param grantResults
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限获取成功
     */
    public void permissionSuccess(int requestCode) {
        LogUtils.e("获取权限成功="+requestCode);
    }
    public void permissionFail(int requestCode) {
        LogUtils.w("获取权限w失败="+requestCode);
    }
    /**
     * 显示提示对话框
     */
    private void showTipsDialog() {
    }
    /**
     * 启动应用的设置
     */
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
    /**
     * 判断android版本是否高于6.0
     * @return
     */
    public boolean isSurpass6Version(){
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M||Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            return true;
        }else{
            return false;
        }
    }
    /**
     * 判断android版本是否在4.2到4.4W之间
     * @return
     */
    public boolean isSurpass4xxVersion(){
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1&&Build.VERSION.SDK_INT<= Build.VERSION_CODES.KITKAT_WATCH){
            return true;
        }else{
            return false;
        }
    }


    /**
     * 判断是否为office版
     * @return
     */
    public static boolean isOffice(){
        String appName = BaseApp_lib.getBaseApp().getPackageName();
        if (!TextUtils.isEmpty(appName) && "com.gartavik.office".equals(appName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否为项目版
     *
     * @return true 项目版
     */
    public static boolean isProject() {
        String appName = BaseApp_lib.getBaseApp().getPackageName();
        if (!TextUtils.isEmpty(appName) && !"com.gartavik.office".equals(appName)) {// 项目版
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }
    /**
     * 判断android版本是否高于5.1
     * @return
     */
    public static boolean isSurpass51Version(){
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP_MR1||Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP_MR1){
            return true;
        }else{
            return false;
        }
    }
    /**
     * 判断android版本是否高于7.0
     * @return
     */
    public static boolean isSurpass7Version(){
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N||Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 初始化dialog
     *
     * @param isShow
     */
    public void initDialog(boolean isShow) {
        if (dialog_lib != null && dialog_lib.isShowing()) {
            dialog_lib.dismiss();
        }
        dialog_lib = null;
        dialog_lib = MobUtils.loadingDialog(this, "加载中...");
        dialog_lib.setCancelable(false);
        if (isShow) {
            dialog_lib.show();
        }
    }

    /**
     * 延时取消dialog
     *
     * @param seconds
     */
    public void dimissDialog(long seconds) {
        if (dialog_lib != null && dialog_lib.isShowing()) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (dialog_lib != null && dialog_lib.isShowing()) {
                        dialog_lib.dismiss();
                        dialog_lib = null;
                    }
                }
            }, seconds);
        }
    }
    /**
     * 取消dialog
     */
    public void dimissDialog() {
        if (dialog_lib != null && dialog_lib.isShowing()) {
            dialog_lib.dismiss();
        }
        dialog_lib = null;
    }
    /**
     * 返回日期
     *
     * @param date
     * @return
     */
    public String formatDate(Date date) {
        String nowdate;
        if (date == null) {
            nowdate = "";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
            sdf.applyPattern("yyyy/MM/dd HH:mm:ss.SSS");
            nowdate = sdf.format(date);
        }
        return nowdate;
    }

    /**
     * "isactive" is "false" only when onStop saw the whole app leave the foreground. If the saved
     * time is more than 900000 ms (15 minutes) old and a gesture password is stored under
     * PASS_KEY_MAP, gesture login opens. For example, a resume 16 minutes after leaving opens it,
     * while one at 10 minutes does not. mActivity is always set here by onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //判断应用是否处于激活状态
        String isactive = readLocationValue("isactive");
        if (isactive.equals("false")&&mActivity!=null) {
            Date date_before = (Date) readLocationObject("nowtime", Date.class);
            if (isNull(date_before)) {
            } else {
                // 后台超过15分钟且设置了手势密码时进入手势登录
                long curren = System.currentTimeMillis()-900000L;
                Date now_date_ = new Date(curren);
                if (date_before.before(now_date_)) {
                    String mPassWord = PreferenceManager.getDefaultSharedPreferences(this).getString(
                            "PASS_KEY_MAP", "");
                    Boolean hasGest = !"".equals(mPassWord);
                    if(hasGest){
                        Intent intent = null;
                        intent = new Intent();
                        intent.setComponent(new ComponentName(getPackageName(), "cn.com.velrator.meap.gkhmob.login.GestureLoginActivity"));
                        startActivity(intent);
                    }
                }
            }
        }
        // Runs on every resume, so the app is marked active and the timestamp refreshed even when
        // gesture login was just started.
        writeLocationFile("isactive", "true");
        Date date = new Date(System.currentTimeMillis());
        writeLocationObject("nowtime", date);
    }
    /**
     * When the app is still in the foreground, as when moving between its own activities, only the
     * active marker is kept and the time is not recorded. That way, only real trips to the
     * background start the 15-minute clock.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(!isAppOnForeground()){
            writeLocationFile("isactive", "false");
            Date date = new Date(System.currentTimeMillis());
            writeLocationObject("nowtime", date);
        }else{
            writeLocationFile("isactive", "true");
        }
    }
    /**
     * The pool is shut down before super. Tasks already running continue, and new submissions are
     * rejected.
     */
    @Override
    protected void onDestroy() {
        executorService.shutdown();
        CommonUtil.closeProgressDialog(this);
        super.onDestroy();
    }
    /**
     * Looks for a process whose name equals the package name and whose importance is
     * IMPORTANCE_FOREGROUND. A secondary process named with a ":suffix" does not match, and a null
     * process list gives false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return result;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * add status bar
     */
    private void initStateForOS() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * dynamic add status bar
     */
    private void initStateForDynamic(LinearLayout topLayout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // config the status bar
            LinearLayout linear_bar = topLayout;
            linear_bar.setVisibility(View.VISIBLE);
            // get StatusBar Height
            int statusHeight = getStatusBarHeight();
            // add Statusbar Height
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear_bar
                    .getLayoutParams();
            params.height = statusHeight;
            linear_bar.setLayoutParams(params);
        }
    }
    /**
     * get StatusBar Height
     *
     * @return
     */
    private int getStatusBarHeight() {
        // 获得状态栏高度
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
    /**
     * The version code is stored as a string, so readers must parse it back to an int.
     */
    public void updateVersionInfo(String update_url_, int newVersionCode) {
        writeLocationFile("app_version", "" + newVersionCode);
        writeLocationFile("update_url", update_url_);
    }
    /**
     * 打开浏览器 更新APP
     *
     * @param url
     */
    public void updateAppVersion(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }
    /**
     * 通讯录调用 主要版本
     *
     * @param mActivity
     * @param json
     * @param callback
     */
    public void callServiceContact(final BaseActivityMob_lib mActivity,
                                       final JSONObject json, ServiceCallback callback) {
        try {
            MAService_contact.callMACommonService(mActivity, callback, json);
        } catch (Exception e) {
            LogUtils.e(e);
            if (mActivity != null) {
                mActivity.showToast(e);
            }
            e.printStackTrace();
        }
    }
    /**
     * 考客户调用MA  主要版本
     *
     * @param mActivity
     * @param json
     * @param callback
     */
    public void callServiceGkh(final BaseActivityMob_lib mActivity,
                               final JSONObject json, ServiceCallback callback) {
        try {
            MAServices_gkh.callMACommonService(mActivity, callback, json);
        } catch (Exception e) {
            LogUtils.e(e);
            if (mActivity != null) {
                mActivity.showToast(e);
            }
            e.printStackTrace();
        }
    }

    /**
     * 移动办公调用MA  主要版本
     *
     * @param mActivity
     * @param json
     * @param callback
     */
    public void callServiceMa(final BaseActivityMob_lib mActivity,
                               final JSONObject json, ServiceCallback callback) {
        try {
            MAServices_ma.callMACommonService(mActivity, callback, json);
        } catch (Exception e) {
            LogUtils.e(e);
            if (mActivity != null) {
                mActivity.showToast(e);
            }
            e.printStackTrace();
        }
    }

    /**
     * 调用  简版
     *
     * @param mActivity
     * @param json
     * @param callback
     */
    public void callServiceLib(final BaseActivityMob_lib mActivity,
                                     final JSONObject json, ServiceCallback callback) {
        try {
            MAServices_lib.callMACommonService(mActivity, callback, json);
        } catch (Exception e) {
            LogUtils.e(e);
            if (mActivity != null) {
                mActivity.showToast(e);
            }
            e.printStackTrace();
        }
    }

    /**
     * 判断设备是否ROOT
     *
     * @return
     */
    public boolean checkIsRoot() {
        boolean isRoot = false;
        //android 6.0 申请定位权限
        int mPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPermission != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
            ActivityCompat.requestPermissions(this, permissions, 0);
        } else {
            isRoot = RootUtil.isDeviceRooted();
            if (isRoot) {
                isRoot = true;
                showMessage("您的手机已经被ROOT,请注意个人信息安全！");
            }
        }
        return isRoot;
    }

    /**
     * These fields are shared between downloadFileHeader and the download runnable. They are not
     * kept per download, so only one download should run at a time.
     */
    String filename;
    String filenameoffice;
    String extName;
    String filestoragepath;
    Handler handleroffice;
    /**
     * Default target, which downloadFileHeader replaces before the thread starts.
     */
    String downloadurl = "http://203.0.113.10:8040/mobem/app/download?filename=%2Fapp_packages%2Flocal_default%2F000000000000000000000000000000000002%2F20170218041202985%2FWeb%2Fsummer.zip";
    private String savePath = "";//保存路径
    private String apkFilePath = "";//完整路径
    private String tmpFilePath = "";//临时路径
    /**
     * Percent from 0 to 100, sent in arg1 of each downprogress message.
     */
    private int progress = 0;//进度
    /**
     * Whole megabytes from integer division; for example, 5,500,000 bytes gives 5.
     */
    int sumlen;

    HashMap headerParameter;
    /**
     * 带请求头下载
     *
     * @param url
     * @param filename
     * @param handler
     * @param extname
     * @param path
     * @param map 请求头
     */
    public void downloadFileHeader(String url, String filename, Handler handler, String extname, String path,HashMap map) {
        headerParameter=map;
        filenameoffice = filename;
        handleroffice = handler;
        extName = extname;
        filestoragepath = path;
        downloadurl = url;
        downLoadThread = new Thread(mdownOfficeRunnableHeader);
        downLoadThread.start();
    }
    /**
     * Writes the body to the .tmp file, then renames it to the final name at end of stream. This
     * way a partly downloaded file never carries the final name.
     */
    private Runnable mdownOfficeRunnableHeader = new Runnable() {
        @Override
        public void run() {
            FileOutputStream fos = null;
            InputStream is = null;
            HttpURLConnection conn = null;
            try {
                String apkName = filenameoffice + "." + extName;
                String tmpApk = filenameoffice + ".tmp";
                savePath = filestoragepath;
                File apkfile = new File(savePath);
                // mkdir creates only the last directory level, so the parent path must already
                // exist.
                if (!apkfile.exists()) {
                    apkfile.mkdir();
                }
                apkFilePath = savePath + apkName;
                tmpFilePath = savePath + tmpApk;
                File ApkFile = new File(apkFilePath);
                File tmpFile = new File(tmpFilePath);
                fos = new FileOutputStream(tmpFile);
                conn  = (HttpURLConnection) new URL(downloadurl).openConnection();
                // Only a 10-second connect timeout is set; reads use the connection's default
                // timeout.
                conn.setConnectTimeout(10000);
                //设置请求头
                if (headerParameter != null && headerParameter.size() > 0) {
                    Set<String> setkey = headerParameter.keySet();
                    Iterator<String> iterator = setkey.iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        conn.addRequestProperty(next, "" + headerParameter.get(next));
                    }
                }
                conn.connect();
                int length = conn.getContentLength();
                is = conn.getInputStream();
                DecimalFormat df = new DecimalFormat("0.00");
                // The size label has two decimals; for example, 5,500,000 bytes is 5.245 MB, shown
                // as "5.25MB".
                apkFileSize = df.format((float) length / 1024 / 1024) + "MB";
                sumlen = length / 1024 / 1024;
                int count = 0;
                byte[] buf = new byte[1024];
                // Reads up to 1 KB per pass and sends progress after each read. For example,
                // 524,288 of 1,048,576 bytes gives 0.5, which is sent as 50.
                do {
                    int numread = is.read(buf);
                    count += numread;
                    float tmpLead2 = (float) count / (float) length;
                    tmpFileSize = df.format((float) count / 1024 / 1024) + "MB";
                    progress = (int) (tmpLead2 * 100);
                    if (handleroffice != null) {
                        message = handleroffice.obtainMessage();
                        message.what = downprogress;
                        message.arg1 = progress;
                        handleroffice.sendMessage(message);
                    }
                    // A read of zero or fewer bytes ends the loop. downsuccess is sent only if the
                    // rename succeeds; if it fails, the loop ends with no message.
                    if (numread <= 0) {
                        //下载完了
                        if (tmpFile.renameTo(ApkFile)) {//重命名
                            if (handleroffice != null) {
                                message = handleroffice.obtainMessage();
                                message.what = downsuccess;
                                handleroffice.sendMessage(message);
                            }
                        }
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);//单击取消就停止下载.
                fos.close();
                is.close();
            } catch (FileNotFoundException e) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                LogUtils.e(e);
                if (handleroffice != null) {
                    Message message = handleroffice.obtainMessage();
                    message.obj = "文件未发现,请检查";
                    message.what = error;
                    handleroffice.sendMessage(message);
                }
                e.printStackTrace();
            } catch (MalformedURLException e) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                LogUtils.e(e);
                if (handleroffice != null) {
                    Message message = handleroffice.obtainMessage();
                    message.what = error;
                    message.obj = "MalformedURL Exception:" + e.getMessage();
                    handleroffice.sendMessage(message);
                }
                e.printStackTrace();
            } catch (IOException e) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                LogUtils.e(e);
                if (handleroffice != null) {
                    Message message = handleroffice.obtainMessage();
                    message.what = error;
                    message.obj = "IO Exception:" + e.getMessage();
                    handleroffice.sendMessage(message);
                }
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    };

    /**
     * downloadDialog is dismissed by the runnable on failure. interceptFlag is the cancel switch
     * that the download loop checks.
     */
    public Dialog downloadDialog;
    boolean interceptFlag;
    private String apkFileSize;
    private String tmpFileSize;

    /**
     * On API 24 and above, a FileProvider URI with authority package + ".fileprovider" is used, so
     * a matching provider must be declared. setFlags replaces the earlier NEW_TASK flag, leaving
     * only the read-grant flag. The older branch returns silently if the file is missing. Any
     * exception is only logged.
     */
    public void installApk(String apkfilepath) {
        try {
            if (BaseActivityMob_lib.isSurpass7Version()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File apkfile = new File(apkfilepath);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(BaseActivityMob_lib.this, getPackageName() + ".fileprovider", apkfile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                startActivity(intent);
            } else {
                File apkfile = new File(apkfilepath);
                if (!apkfile.exists()) {
                    return;
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
                startActivity(i);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Unchecked cast: a type mismatch throws ClassCastException where the caller assigns the
     * result. A missing id gives null.
     */
    protected <T extends View> T $(int rId) {
        View view = findViewById(rId);
        return (T) view;
    }

    /**
     * Searches only inside the given view's hierarchy instead of the activity window.
     */
    protected <T extends View> T $(View view, int rId){
        View v = view.findViewById(rId);
        return (T) v;
    }
    /**
     * Sends a POST with the given parameters, tagged with the activity. Only exceptions thrown
     * while building and enqueuing the request are caught here; network results and failures reach
     * the callback.
     */
    public void okGoExecute(String url, Activity activity, HttpParams httpParams, StringCallback callback){
        try {
            OkGo.post(url)
                    .tag(activity)
                    .params(httpParams)
                    .execute(callback);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }
}
