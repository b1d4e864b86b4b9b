/*
 * Base activity that adds in-app self-update, push setup and account logout on top of the JS
 * bridge activity. checkUpdateForApk downloads an update-info file on the executor. checkhandler
 * parses that file, stores the version, URL, message and forced flag in local storage, then calls
 * checkUpdateApp, which compares versions and shows the update dialog. Choosing update downloads
 * hrmob.apk and feeds downloadhandler, which shows progress and starts installation. On Android O
 * and later, install permission is routed through onRequestPermissionsResult and onActivityResult.
 * initUMPush, addAlias and outloginEmm handle push registration and logout separately, with
 * outloginEmm reporting back through emmouthandler.
 */
package cn.com.velrator.meap.gkhmob.baseui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.velrator.meap.gkhmob.app_config.EnterpriseMobileManagerEx;
import cn.com.velrator.meap.gkhmob.jsbridge.impl.JSBridgeActivity;
import cn.com.velrator.meap.gkhmob.manager.MsgManager;
import cn.com.velrator.meap.gkhmob.receiver.upush.NotificationActivityImple;
import cn.com.velrator.meap.gkhmob.service.upush.PushServiceListenService;

import com.com.updateapp.UpdateService;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.galnovex.pushclient.PushServiceManager;
import com.galnovex.uap.emm.http.HttpCallback;
import com.galnovex.uap.um.service.ServiceCallback;

import java.io.File;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.gkh.MAServices_gkh;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.NetUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.download.HttpsDownloadUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.file.FileUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.httptool.https.MobCallBack;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.R;

public abstract class BaseLRActivity extends JSBridgeActivity {
  /**
   * Request code for the unknown-app-sources settings screen; onActivityResult matches on it to
   * retry the install once the user returns.
   */
  private static final int GET_UNKNOWN_APP_SOURCES = 1001 + 102;
  /**
   * Self reference set in onCreate, or lazily in checkUpdateForApk; handlers and background
   * runnables use it to resolve storage and download paths.
   */
  BaseLRActivity baseLRActivity;
  PushAgent mPushAgent;

  /**
   * Message code that checkhandler treats exactly like 999999: the text is logged and nothing else
   * happens.
   */
  public static final int error_check = 54565456;
  String url_update;
  /**
   * Static, so the value is shared by every instance and persists until the next checkUpdateForApk
   * call; only "check" makes checkUpdateApp report that the app is already up to date.
   */
  static String type = "";
  /**
   * Kept after the first build so later checks reshow the same dialog; its message and buttons
   * stay as they were when it was first created.
   */
  public AlertDialog updateDialog;
  /**
   * Push server address and port, filled by initUMPush from local settings or the Constant
   * defaults.
   */
  private String UPUSH_IP;
  private int UPUSH_PORT;
  private TextView dialogTitleView;


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must be set before any handler or dialog callback dereferences baseLRActivity.
    baseLRActivity = BaseLRActivity.this;
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * Reads the stored "app_version" and returns true only when it is strictly greater than the
   * installed version code. For example, stored "12" with installed 11 gives true, and equal
   * values give false. An empty value gives false, and a non-numeric value makes Integer.valueOf
   * throw.
   */
  public boolean checkupdateVersion() {
    String app_version = readLocationValue("app_version");
    if (!TextUtils.isEmpty(app_version)) {
      int oldversion = getVersionCode();
      int newversion = Integer.valueOf(app_version);
      if (newversion > oldversion) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void updateAppVersion(String url) {
    Intent intent = new Intent(this, UpdateService.class);
    intent.putExtra("Key_App_Name", this.getResources().getString(R.string.app_name));
    intent.putExtra("Key_Down_Url", url);
    intent.putExtra("iconRes", com.example.zhang.amap.R.mipmap.app_icon);
    startService(intent);
  }

  /**
   * Returns whether the caller may continue. A login check with an optional update shows nothing
   * and returns true. A forced update during login shows a dialog without a cancel button and
   * returns false, but only when the dialog is newly built. If updateDialog already exists, it is
   * only reshown and the method returns true.
   */
  public boolean checkUpdateApp(final boolean isLoginCheck) {
    boolean isshow = true;

    String update_msg_android = BaseActivityMob_lib.readLocationValue("update_msg_android");
    final String update_url_android = BaseActivityMob_lib.readLocationValue("update_url_android");
    String isfa = BaseActivityMob_lib.readLocationValue("isforced_update");
    // Only the exact stored string "true" counts as forced.
    final boolean isforced_updating = isfa.equals("true") ? true : false;
    if (checkupdateVersion()) {
      // The dialog appears for explicit checks, and for login checks only when the update is
      // forced.
      if (!isLoginCheck || isforced_updating) {
        if (updateDialog == null) {
          // Not cancelable, so the back key cannot dismiss it; the negative button is the update
          // action.
          AlertDialog.Builder builder = new AlertDialog.Builder(this)
              .setTitle("有新版本")
              .setMessage(update_msg_android.replace("&", "\n"))
              .setNegativeButton("更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // downloadDialog is the inherited loading dialog whose title downloadhandler
                  // rewrites with the percentage.
                  downloadDialog = MobUtils.loadingDialogTitle(BaseLRActivity.this.baseLRActivity, "下载中...", false);
                  // The download runs on the executor, and its progress and result arrive as
                  // messages on downloadhandler, which posts to the looper of the thread that
                  // created the activity.
                  getExecutorService().submit(new Runnable() {
                    @Override
                    public void run() {
                      try {
                        // The file name hrmob.apk must match the path rebuilt in downloadhandler,
                        // onRequestPermissionsResult and onActivityResult.
                        HttpsDownloadUtil.downloadFileProgress(update_url_android
                            , baseLRActivity.getDownloadPath(), "hrmob.apk", downloadhandler);
                      } catch (Exception e) {
                        LogUtils.e(e);
                      }

                    }
                  });
                  if (dialog != null) {
                    dialog.dismiss();
                  }
                }
              })
              .setCancelable(false);
          // A cancel button is added only for optional updates, so a forced update leaves the user
          // only the update action.
          if (!isforced_updating) {
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

              }
            });
          }
          updateDialog = builder.create();
          updateDialog.show();
          if(isLoginCheck&&isforced_updating){
            isshow = false;
          }
        } else {
          if (!updateDialog.isShowing()) {
            updateDialog.show();
          }
        }
      }
    } else {
      // With no newer version, feedback is shown only for an explicit "check" request; silent
      // checks stay quiet.
      if (!TextUtils.isEmpty(type) && type.equals("check")) {
        showMessage("已经是最新版本");
      }
    }
    return isshow;
  }

  /**
   * Receives messages from the update-info download started in checkUpdateForApk.
   */
  Handler checkhandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 999999:
        case error_check:
          String message = "" + msg.obj;
          LogUtils.e(message);
          if (message.contains("Connection to") && message.contains("refused")) {
          }
          break;
        case 4321234:
          try {
            // The path and name match what checkUpdateForApk passed to the downloader.
            String filepath = baseLRActivity.getStoragePath() + "apkupdateinfo.txt";
            File file = new File(filepath);
            if (file.exists()) {
              String result = FileUtils.readFile(baseLRActivity, filepath);
              JSONObject jsonObject = new JSONObject(result);
              String version_code_android = jsonObject.optString("version_code_android", "");
              String update_url_android = jsonObject.optString("update_url_android", "");
              String update_msg_android = jsonObject.optString("update_msg_android", "");
              String minimum_version_limit = jsonObject.optString("minimum_version_limit", "");
              // A missing minimum defaults to 1, so it forces an update only if the installed
              // version code is below 1.
              if (TextUtils.isEmpty(minimum_version_limit)) {
                minimum_version_limit = "1";
              }
              String mandatory_update_android = jsonObject.optString("mandatory_update_android", "0");
              // Forced when mandatory_update_android is "1" or the installed version is below the
              // minimum. Example: minimum "5", installed 4, mandatory "0" gives a forced update.
              boolean isforced_updating = mandatory_update_android.equals("1") ? true : false;
              int minimum_version_limit_int = Integer.parseInt(minimum_version_limit);
              int versionCode = baseLRActivity.getVersionCode();
              if (versionCode < minimum_version_limit_int) {
                isforced_updating = true;
              }
              BaseActivityMob_lib.writeLocationFile("isforced_update", "" + isforced_updating);
              // If version_code_android is missing or not numeric, Integer.valueOf throws and the
              // catch only logs it. isforced_update is already written by then, but the message
              // and URL writes and the dialog check are skipped.
              updateVersionInfo(update_url_android, Integer.valueOf(version_code_android));
              BaseActivityMob_lib.writeLocationFile("isforced_update", "" + isforced_updating);
              BaseActivityMob_lib.writeLocationFile("update_msg_android", update_msg_android);
              BaseActivityMob_lib.writeLocationFile("update_url_android", update_url_android);
              // false makes checkUpdateApp offer the dialog for optional updates too, not only
              // forced ones.
              checkUpdateApp(false);
            } else {
              // With no info file there is nothing to parse, and stored update values stay as they
              // were.
              return;
            }
          } catch (Exception e) {
            LogUtils.e(e);
          }
          break;

      }
      super.handleMessage(msg);
    }

  };
  /**
   * Records the check type, then downloads the update info only when the network is connected and
   * available and app_update_url is non-empty; otherwise it does nothing.
   */
  public void checkUpdateForApk(String type) {
    try{
      if (baseLRActivity == null) {
        baseLRActivity = BaseLRActivity.this;
      }
    }catch(Exception e){
      LogUtils.e(e);
    }
    BaseLRActivity.type = type;
    BaseApp_lib.getMap_app();
    if (NetUtil.isNetConnected(baseLRActivity) && NetUtil.isAvailable()) {
      url_update = BaseActivityMob_lib.readLocationValue("app_update_url");
      if (!TextUtils.isEmpty(url_update)) {
        getExecutorService().submit(new Runnable() {
          @Override
          public void run() {
            try {
              HttpsDownloadUtil.downloadFileProgress(url_update
                  , baseLRActivity.getStoragePath(), "apkupdateinfo.txt", checkhandler);
            } catch (Exception e) {
              LogUtils.e(e);
            }


          }
        });
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      // Matches the REQUEST_INSTALL_PACKAGES request made in downloadhandler.
      case 1000 + 90:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          installApk(baseLRActivity.getDownloadPath() + "hrmob.apk");
        } else {
          // On denial, sends the user to the unknown-sources settings page; the result returns to
          // onActivityResult under GET_UNKNOWN_APP_SOURCES.
          Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
          startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
        }
        break;
    }
  }

  @Override
  @RequiresApi(api = Build.VERSION_CODES.O)
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {

      case GET_UNKNOWN_APP_SOURCES:
        // Rechecks the install permission after the user leaves settings;
        // canRequestPackageInstalls needs API 26, hence the annotation.
        boolean installAllowed = getPackageManager().canRequestPackageInstalls();
        if (installAllowed) {
          installApk(baseLRActivity.getDownloadPath() + "hrmob.apk");
        } else {
          showMessage("用户未授权,应用无法安装");
        }
        break;
    }
  }

  /**
   * Receives progress and result messages from the APK download started in checkUpdateApp.
   */
  Handler downloadhandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      int what = msg.what;
      switch (what) {
        // On a download error, known exception texts become friendly messages: connect timeouts,
        // null-reference failures and unresolved hosts. Any other error shows its raw text.
        case 999999:
          dimissDialog();
          LogUtils.e(msg.obj);
          if ((msg.obj + "").startsWith("org.apache.http.conn.ConnectTimeoutException")) {
            showMessage("连接超时,请检查网络或连接设置");
          } else {
            String messagestr = msg.obj + "";
            if (messagestr.contains("NullPointerException") && messagestr.contains("object reference")) {
              showMessage(String.format("连接服务异常,请检查"));
            } else if (messagestr.contains("No address associated")) {
              showMessage(String.format("连接服务异常,请检查"));
            } else {
              showMessage(msg.obj + "");
            }
          }
          if (downloadDialog != null) {
            if (downloadDialog.isShowing()) {
              downloadDialog.dismiss();
            }
          }
          break;
        // arg1 carries the percentage, so arg1 42 shows "42%". The title view is fetched again
        // from MobUtils on every message rather than cached.
        case 32123:
          if (downloadDialog != null) {
            if (downloadDialog.isShowing()) {
              if (dialogTitleView != null) {
                dialogTitleView = null;
              }
              dialogTitleView = MobUtils.getTitleView();
              if (dialogTitleView != null) {
                dialogTitleView.setText("" + msg.arg1 + "%");
              }
            }
          }
          break;
        // On completion, Android O and later install directly only if installs are already
        // allowed; otherwise REQUEST_INSTALL_PACKAGES is requested, and installation resumes in
        // onRequestPermissionsResult. Older versions install immediately.
        case 4321234:
          showMessage("下载完成");
          if (downloadDialog != null) {
            if (downloadDialog.isShowing()) {
              downloadDialog.dismiss();
            }
          }
          String apkpath = baseLRActivity.getDownloadPath() + "hrmob.apk";
          File file = new File(apkpath);
          if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              boolean installAllowed = getPackageManager().canRequestPackageInstalls();
              if (installAllowed) {
                installApk(apkpath);
              } else {
                int permissionCheck = ContextCompat.checkSelfPermission(BaseLRActivity.this, Manifest.permission.REQUEST_INSTALL_PACKAGES);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                  ActivityCompat.requestPermissions(BaseLRActivity.this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1000 + 90);
                }
              }
            } else {
              installApk(apkpath);
            }
          }
          break;
        // This completion code installs whenever the file exists, without the Android O permission
        // check.
        case 434344343:
          showMessage("下载完成");
          if (downloadDialog != null) {
            if (downloadDialog.isShowing()) {
              downloadDialog.dismiss();
            }
          }
          String apkpath2 = baseLRActivity.getDownloadPath() + "hrmob.apk";
          File file2 = new File(apkpath2);
          if (file2.exists()) {
            installApk(apkpath2);
          }
          break;
        default:
          break;
      }
      super.handleMessage(msg);
    }
  };

  /**
   * Adds the controller id and transtype to the given JSON, creating it when null. When offline,
   * it shows a toast and dismisses the dialog instead of calling the service. Service errors are
   * delivered through success with the error_code and error keys, so callers must inspect those
   * keys to tell failure from success.
   */
  public void callServiceVerification(JSONObject json,final MobCallBack  mobCallBack) {
    if(json==null){
      json = new JSONObject();
    }
    try {
      json.put("controllerid", "com.gartavik.jrpt.controller.AfterLoginController");
      json.put("transtype", "user_auth");
      if (!NetUtil.isNetConnected(BaseLRActivity.this)) {
        showToast("当前网络不可用,请检查!");
        dimissDialog();
      } else {
        MAServices_gkh.callMACommonService(BaseLRActivity.this, new ServiceCallback() {

          @Override
          public void execute(JSONObject jsonObject) {
            if(mobCallBack!=null){
              mobCallBack.success(jsonObject);
            }
          }

          @Override
          public void error(String s, String s1) {
            LogUtils.e(s + " : " + s1);
            if(mobCallBack!=null){
              JSONObject jsonObject = new JSONObject();

              try {
                jsonObject.put(MobCallBack.error_code,s);
                jsonObject.put(MobCallBack.error,s1);
                mobCallBack.success(jsonObject);
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          }
        }, json);
      }
    } catch (Exception e) {
      LogUtils.e(e);
    }
  }

  /**
   * Shows 4444 messages as long toasts on the main thread for the background logout thread in
   * outloginEmm.
   */
  Handler emmouthandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 4444:
          Toast.makeText(BaseLRActivity.this, msg.obj + "", Toast.LENGTH_LONG).show();
          break;
      }

    }
  };
  private EnterpriseMobileManagerEx mobileManager = null;

  private String ad_username;

  /**
   * An unparsable port shows a toast and leaves UPUSH_PORT unchanged, which is 0 on the first
   * call. The check below then resets both IP and port to the Constant defaults. Example: port
   * "abc" gives a toast, then the default address is used.
   */
  public void initUMPush() {
    try{
      try {
        UPUSH_IP = readLocationValue("net_setting_ip_upush");
        String port = readLocationValue("net_setting_port_upush");
        if(TextUtils.isEmpty(port)){
          port = Constant.UPUSH_PORT_ADDRESS;
        }
        UPUSH_PORT =  Integer.parseInt(port);
      } catch (NumberFormatException e) {
        showMessage("upush端口配置有误！");
        e.printStackTrace();
      }
      if(TextUtils.isEmpty(UPUSH_IP)||UPUSH_PORT <= 0){
        UPUSH_IP = Constant.UPUSH_IP_ADDRESS;
        UPUSH_PORT = Integer.parseInt(Constant.UPUSH_PORT_ADDRESS);
      }
      // Address and device id are set before init; notification settings and the message manager
      // follow, and the listener service starts last.
      PushServiceManager.setDebugMode(false);
      PushServiceManager.setAddress(UPUSH_IP, UPUSH_PORT);
      PushServiceManager.setDeviceId(MobUtils.getDeviceId(this));
      PushServiceManager.init(this);
      PushServiceManager.SetNotification.setContentTitle("notification_title");
      MsgManager msgManagerImpl = new MsgManager(this);
      PushServiceManager.setInformationManager(msgManagerImpl);
      //注册点击通知的跳转的Activity
      PushServiceManager.setNotificationActivity(NotificationActivityImple.class);
      //启动service
      Intent intent = new Intent(this, PushServiceListenService.class);
      this.startService(intent);
    }catch(Exception e){
      LogUtils.e("uiuiuiui");
      LogUtils.e(e);
    }
  }

  /**
   * Runs only when a stored user exists. It builds the manager from the stored EMM settings, then
   * calls cancelUser on a new thread so the network call stays off the caller's thread.
   */
  public void outloginEmm() {
    try {
      UserInfo_lib user = (UserInfo_lib) BaseActivityMob_lib.readLocationObject("userInfo_gkh", UserInfo_lib.class);
      if (user != null) {
        ad_username = user.getUserName();
        String IP_emm = BaseActivityMob_lib.readLocationValue("net_setting_ip_emm");
        String PORT_emm = BaseActivityMob_lib.readLocationValue("net_setting_port_emm");
        String HTTP_emm = BaseActivityMob_lib.readLocationValue("net_setting_head_emm");
        mobileManager = new EnterpriseMobileManagerEx(BaseLRActivity.this, IP_emm, PORT_emm, HTTP_emm);
        new Thread(new Runnable() {
          @Override
          public void run() {
            try {
              mobileManager.cancelUser(ad_username, new HttpCallback() {
                @Override
                public void execute(String s) {
                  try {
                    // Auto-login is turned off before the response is parsed, so it stays off even
                    // if parsing fails.
                    BaseActivityMob_lib.writeLocationObject("IS_AUTO_LOGIN", false);
                    JSONObject jsonObject = new JSONObject(s);
                    // The response nests the result as data, then resultctx, then flag and desc; a
                    // success toast appears only when flag is non-empty and desc equals "成功".
                    JSONObject jsonObject1 = new JSONObject(jsonObject.optString("data"));
                    JSONObject jsonObject2 = new JSONObject(jsonObject1.optString("resultctx"));
                    String flag = jsonObject2.optString("flag");
                    String desc = jsonObject2.optString("desc");
                    if (TextUtils.isEmpty(flag)) {
                      LogUtils.e("emm outlogin error");
                    } else {
                      if (!TextUtils.isEmpty(desc) && desc.equals("成功")) {
                        if (emmouthandler != null) {
                          Message message = emmouthandler.obtainMessage();
                          message.what = 4444;
                          message.obj = "成功";
                          emmouthandler.sendMessage(message);
                        }
                      }
                    }
                  } catch (Exception e) {
                    LogUtils.e("emm outlogin error");
                    // Parse failures are reported to the user as the exception text through
                    // emmouthandler.
                    Message message = emmouthandler.obtainMessage();
                    message.what = 4444;
                    message.obj = "" + e;
                    emmouthandler.sendMessage(message);
                  }
                }
              });
            } catch (Exception e) {
              LogUtils.e(e);
              Message message = emmouthandler.obtainMessage();
              message.what = 4444;
              message.obj = "" + e;
              emmouthandler.sendMessage(message);
            }
          }
        }).start();

      }

    } catch (Exception e) {
      LogUtils.e(e);
    }
  }

  /**
   * Only a push_source of "umpush" initialises PushAgent; any other value leaves push untouched.
   */
  public void initumeng() {
    String push_source = readLocationValue("push_source");
    if (isNotNull(push_source) && push_source.equals("umpush")) {
      PushAgent.getInstance(BaseLRActivity.this);
    }
  }

  /**
   * Needs a network connection and a stored user with a non-empty name. If a different alias was
   * saved earlier, it is removed before the new one is added, so only the current user's alias
   * stays bound.
   */
  public void addAlias() {
    if (!CommonUtil.isNetworkConnected(BaseLRActivity.this)) {
      Toast.makeText(BaseLRActivity.this, "当前网络未连接,请检查", Toast.LENGTH_SHORT).show();
    } else {
      mPushAgent = PushAgent.getInstance(BaseLRActivity.this);

      String token = mPushAgent.getRegistrationId();
      if (isNull(token)) {
        mPushAgent = PushAgent.getInstance(this);
        token = mPushAgent.getRegistrationId();
      }
      UserInfo_lib userInfo_lib = (UserInfo_lib) readLocationObject("userInfo_gkh", UserInfo_lib.class);
      if (userInfo_lib != null) {
        String username = userInfo_lib.getUserName();
        if (TextUtils.isEmpty(username)) {
          LogUtils.e("用户名为 null" + username);
        } else {
          String oldumengkey = readLocationValue("oldumengkey");
          String push_alias_type = readLocationValue("push_alias_type");
          if (isNull(push_alias_type)) {
            // Without a stored alias type, the project name is used as the type.
            push_alias_type = getGalnovexProject(BaseLRActivity.this);
          }
          Log.e("mmmm", "addAlias push_alias_type:" + push_alias_type);
          if (!TextUtils.isEmpty(oldumengkey)) {
            if (!oldumengkey.equals(username)) {
              PushAgent.getInstance(BaseLRActivity.this).removeAlias(oldumengkey, push_alias_type, new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, String message) {
                          LogUtils.e("removeAlias isSuccess:" + isSuccess + "," + message);

                        }
                      }
              );
              // Pauses the calling thread one second between the remove and add requests.
              SystemClock.sleep(1000);
            }
          }
          if (!TextUtils.isEmpty(username) && mPushAgent != null) {
            PushAgent.getInstance(BaseLRActivity.this).addAlias(username, push_alias_type, new UTrack.ICallBack() {
                      @Override
                      public void onMessage(boolean isSuccess, String message) {
                        Log.e("mmmm", "addAlias isSuccess:" + isSuccess + "," + message);
                      }
                    }
            );
          }
          // Saving the username lets the next call detect a user change and remove this alias.
          BaseActivityMob_lib.writeLocationFile("oldumengkey", username);
        }
      }
    }
  }
}
