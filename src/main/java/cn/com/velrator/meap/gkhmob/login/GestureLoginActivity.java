/*
 * Shows the returning user's unlock screen, with avatar, day, month and a daily proverb, and sends
 * them to the main page after either a matching gesture or a fingerprint match. onCreate builds
 * views, the gesture lock, listeners and the date text, in that order. onStart and onStop start
 * and stop fingerprint listening. onResume may open the fingerprint dialog automatically. The
 * fingerprint dialog, the FingerUtil and the authentication callback are shared fields; each
 * dialog open rebuilds the dialog but reuses the callback while FingerUtil is still set. A
 * separate EMM registration runs on a worker thread and reports back through the main-thread
 * Handler.
 */
package cn.com.velrator.meap.gkhmob.login;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.baseui.activity.BaseLRActivity;
import cn.com.velrator.meap.gkhmob.baseui.activity.GlideCircleTransform;
import cn.com.velrator.meap.gkhmob.baseui.activity.MainPageActivity_gkh;
import cn.com.velrator.meap.gkhmob.baseui.activity.SetGestureLockActivity;
import cn.com.velrator.meap.gkhmob.finger.FingerImageView;
import cn.com.velrator.meap.gkhmob.finger.FingerTools;
import cn.com.velrator.meap.gkhmob.finger.FingerUtil;
import cn.com.velrator.meap.gkhmob.service.address.AddressService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.leo.gesturelibrary.enums.LockMode;
import com.leo.gesturelibrary.util.ConfigUtil;
import com.leo.gesturelibrary.view.CustomLockView;
import com.strongflc.appclient.R;
import com.galnovex.uap.emm.http.HttpCallback;
import com.galnovex.uap.emm.util.EnterpriseMobileManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;

import org.json.JSONException;
import org.json.JSONObject;

public class GestureLoginActivity extends BaseLRActivity {
    /**
     * 头像
     */
    private ImageView mHeadImageView;
    /**
     * 日期
     */
    private TextView gestureDate;
    /**
     * 月份
     */
    private TextView gestureMonth;
    /**
     * 谚语
     */
    private TextView gestureproverb;
    /**
     * 返回
     */
    private TextView gestureBack;
    /**
     * 提示语
     */
    private TextView gestureLockHintTextView;
    /**
     * 手势密码视图
     */
    private CustomLockView gestureLockView;
    /**
     * 手势密码
     */
    private LinearLayout gestureLayout;
    /**
     * 指纹密码
     */
    private LinearLayout fingerLayout;
    /**
     * 点我
     */
    private TextView fingerPoint;
    UserInfo_lib user;
    /**
     * Holds exactly 31 sentences, one per day of the month; initData indexes it with day minus
     * one, so day 1 uses index 0 and day 31 uses index 30.
     */
    private String[] pro = new String[]{
            "第一要有志，第二要有识，第三要有恒。",
            "勤于邦，俭于家，言忠信，行笃敬。",
            "总宜奖其所长，而兼规其短。",
            "广其识则天下大。",
            "处事速不如思，便不如当，用意不如平心。",
            "守笃实，戒机巧，守强毅，戒刚愎。",
            "没有天生的信心，只有不断培养的信心。",
            "人之所以能，是相信能。",
            "遇棘手之际，须从耐烦二字痛下功夫。",
            "生活的理想，就是为了理想的生活。",
            "省事是清心之法，读书是省事之法。",
            "须有宁拙毋巧之意，而后可以持久。",
            "人必诚，然后业可大可久。",
            "功不独居，过不推诿。",
            "责己厚而责人薄耳。",
            "天下事未有不由艰苦中来，而可大可久者也。",
            "胸怀广大，须从平淡二字用功。",
            "先静之，再思之，五六分把握即做之。",
            "自修之道莫难于养心。",
            "永不言败，是成功者的最佳品格。",
            "人之心胸，多欲则窄，寡欲则宽。",
            "勇敢坚毅真正之才智乃刚毅之志向。",
            "人的理想志向往往和他的能力成正比。",
            "时间是一切财富中最宝贵的财富。",
            "理想是人生的太阳。",
            "成功的秘诀，在永不改变既定的目的。",
            "人生贵知心，定交无暮早。",
            "真实是人生的命脉，是一切价值的根基。",
            "人生的意志和劳动将创造奇迹般的奇迹。",
            "人生是一座富矿，有待于自身去开采。",
            "时间，就象海棉里的水，只要愿挤，总还是有的。"
    };
    private List<String> sourceList = new ArrayList<>();
    private static final int LOGIN_EMM_SUCCESS = 7777;
    private static final int LOGIN_EMM_FAILED = 7890;
    /**
     * Static and seeded from BaseApp_lib; loginEmm replaces it and PORT_emm with the locally
     * stored settings before they are used.
     */
    private static String IP_emm = BaseApp_lib.net_setting_ip_emm;
    private static String PORT_emm = BaseApp_lib.net_setting_port_emm;
    private static String HTTP_emm = "http";
    private EnterpriseMobileManager enterpriseMobileManager;


    /**
     * Created on the thread that builds the activity, so messages posted from the EMM worker
     * thread are handled on that thread, where dialogs, toasts and activity starts can run.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_EMM_SUCCESS:
                    dimissDialog();
                    // Stored MA address settings take priority; an empty stored value falls back
                    // to the Constant defaults for that field alone.
                    String local_ip = readLocationValue("net_setting_ip_ma");
                    String local_port = readLocationValue("net_setting_port_ma");
                    LoginActivity_gkh.commonLogin(GestureLoginActivity.this, TextUtils.isEmpty(local_ip) ? Constant.MA_IP_ADDRESS : local_ip,
                            TextUtils.isEmpty(local_port) ? Constant.MA_PORT_ADDRESS : local_port);
                    break;
                case LOGIN_EMM_FAILED:
                    dimissDialog();
                    if (mActivity != null) {
                        try {
                            // The payload is expected to be the raw EMM response with a data
                            // object holding msg. A non-JSON payload, such as the empty string
                            // from an empty response, throws here and is only logged, with no
                            // toast.
                            JSONObject  jsonObject = new JSONObject("" + msg.obj).getJSONObject("data");
                            mActivity.showToast("emm服务异常" + jsonObject.optString("msg", "") + "(EMM)");
                        } catch (JSONException e) {
                            LogUtils.e(e);
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };
    private boolean isHaveFinger = false;
    String typeflag = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_login);
        // Order matters: initGestureLockView assigns gestureBack, which initListener then uses.
        // initData fills the date views found in initVeiw.
        initSqlCipher();
        initVeiw();
        initGestureLockView();
        initListener();
        initData();
    }


    @Override
    protected void onStart() {
        super.onStart();
        String push_source = readLocationValue("push_source");
        Log.e("mmmm", "push_source=" + push_source);
        // UM push is initialised only when a push source is stored and it is not already umpush;
        // an empty value skips it.
        if (isNotNull(push_source) && !push_source.equals("umpush")) {
            initUMPush();
        }

        Intent intent = new Intent(this, AddressService.class);
        startService(intent);

        // Both are null until the fingerprint dialog has run initFinger once. After that, each
        // return to the foreground resumes listening with the same callback, which pairs with the
        // stop in onStop.
        if (mFingerUtil != null && mFingerListen != null) {
            mFingerUtil.startFingerListen(mFingerListen);
        }
        // Any exception from the analytics setup or alias registration is swallowed, so it never
        // interrupts showing the lock screen.
        try {
            initumeng();
            addAlias();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        if (mFingerUtil != null) {
            mFingerUtil.stopsFingerListen();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its activity window.
        if (fingerDialog != null) {
            fingerDialog.dismiss();
        }
    }

    public void initSqlCipher() {
    }

    @Override
    public void initVeiw() {
        gestureLayout = findViewById(R.id.gesture_layout);
        fingerLayout = findViewById(R.id.finger_layout);
        fingerPoint = findViewById(R.id.finger_point);
        // Fingerprint login counts as enabled only when the stored flag is exactly the string
        // true; missing or any other text disables it.
        String flag = BaseActivityMob_lib.readLocationValue("fingerprintflag");
        if (!TextUtils.isEmpty(flag) && "true".equals(flag)) {
            isHaveFinger = true;
        } else {
            isHaveFinger = false;
        }

        mHeadImageView = findViewById(R.id.gesture_login_head_img);
        gestureDate = findViewById(R.id.gesture_login_date);
        gestureMonth = findViewById(R.id.gesture_login_month);
        gestureproverb = findViewById(R.id.gesture_login_proverb);

        UserInfo_lib userInfo = (UserInfo_lib) readLocationObject("userInfo_gkh", UserInfo_lib.class);
        // The avatar is cropped to a circle, and the error image is shown if the URL fails to
        // load.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getIcon_url())) {
            Glide.with(this)
                    .load(userInfo.getIcon_url())
                    .error(R.mipmap.name_background_ct)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new GlideCircleTransform(mActivity))
                    .into(mHeadImageView);
        } else if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserName())) {
            String name = userInfo.getUserName();
        }
        String pwd = SetGestureLockActivity.getOldPassword();
        // With no stored gesture password but fingerprint enabled, the gesture pad is replaced by
        // the fingerprint entry layout. With neither, the gesture pad still shows.
        if (TextUtils.isEmpty(pwd) && isHaveFinger) {
            gestureLayout.setVisibility(View.GONE);
            fingerLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initListener() {
        fingerPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dims the window first, then opens a dialog that the back key cannot dismiss,
                // leaving its cancel button as the way out.
                setWindowAlpa(true);
                fingercheckDialog(false, "");
            }
        });
        // 返回点击事件
        gestureBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored PASS_KEY_MAP entry is removed and this user's IS_SET_GESTURE flag is
                // blanked, so the gesture lock is cleared before returning to the password login
                // screen. onErrorNumberMany reuses this path through performClick.
                ConfigUtil.getInstance(getApplicationContext());
                ConfigUtil.remove("PASS_KEY_MAP");
                writeLocationFile("IS_SET_GESTURE" + getUserInfo().getUserName(), "");
                startActivity(new Intent(GestureLoginActivity.this, LoginActivity_gkh.class));
                finish();
            }
        });

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String source = intent.getStringExtra("sentence");
        // An incoming sentence extra replaces the proverb for the day.
        typeflag = intent.getStringExtra("typeflag");
        // 1.获取 实例
        Calendar c = Calendar.getInstance();
        // 2.取得时间
        int date = c.get(Calendar.DATE);

        gestureDate.setText(date + "");
        // Calendar.MONTH is zero-based, hence the plus one. For example, on 5 March MONTH is 2,
        // giving Mar. and the day text 5, with pro[4] as the proverb.
        gestureMonth.setText(getEnglishMonth(c.get(Calendar.MONTH) + 1) + ".");
        if (TextUtils.isEmpty(source)) {
            gestureproverb.setText(pro[date - 1]);
        } else {
            gestureproverb.setText(source);
        }
    }

    /**
     * 将数字月转换为英文月
     */
    private String getEnglishMonth(int month) {
        // Months outside 1 to 12 fall through every branch and yield an empty string.
        String s = "";
        if (month == 1) {
            s = "Jan";
        } else if (month == 2) {
            s = "Feb";
        } else if (month == 3) {
            s = "Mar";
        } else if (month == 4) {
            s = "Apr";
        } else if (month == 5) {
            s = "May";
        } else if (month == 6) {
            s = "Jun";
        } else if (month == 7) {
            s = "Jul";
        } else if (month == 8) {
            s = "Aug";
        } else if (month == 9) {
            s = "Sep";
        } else if (month == 10) {
            s = "Oct";
        } else if (month == 11) {
            s = "Nov";
        } else if (month == 12) {
            s = "Dec";
        }
        return s;
    }

    private void initGestureLockView() {
        // Also called from onCreate ahead of initListener, because the back view found here gets
        // its click handler there.
        user = (UserInfo_lib) readLocationObject("userInfo_gkh", UserInfo_lib.class);
        gestureBack = (TextView) findViewById(R.id.gesture_lock_back);
        gestureLockView = (CustomLockView) findViewById(R.id.gesture_lock_view);
        gestureLockHintTextView = (TextView) findViewById(R.id.gesture_lock_hint);
        // 设置手势解锁视图 解锁模式 为 验证模式，即传递进来旧密码
        gestureLockView.setMode(LockMode.VERIFY_PASSWORD);
        gestureLockView.setClearPasssword(false);
        gestureLockView.setShow(true);
        // After five wrong gestures the view reports onErrorNumberMany rather than onError.
        gestureLockView.setErrorNumber(5);
        //设置手势密码最小长度
        gestureLockView.setPasswordMinLength(4);
        // 传入旧密码
        gestureLockView.setOldPassword(SetGestureLockActivity.getOldPassword());
        // 设置手势解锁视图 回调
        gestureLockView.setOnCompleteListener(new CustomLockView.OnCompleteListener() {
            @Override
            public void onComplete(String password, final int[] indexs) {
                // 密码输入完成时回调
                Intent intent = new Intent(GestureLoginActivity.this, MainPageActivity_gkh.class);
                startActivity(intent);
                GestureLoginActivity.this.finish();
            }

            @Override
            public void onError(String password) {
                gestureLockHintTextView.setVisibility(View.VISIBLE);
                gestureLockHintTextView.setTextColor(getResources().getColor(R.color.red));
                // The value passed as password is shown as the number of attempts left.
                gestureLockHintTextView.setText("密码输入错误，还剩" + password + "次机会");
            }

            @Override
            public void onInputNewPassword() {
            }

            @Override
            public void onAginInputPassword(LockMode mode, String password, int[] indexs) {

            }

            @Override
            public void onEnteredPasswordsDiffer() {
            }

            @Override
            public void onPasswordIsShort(int passwordminnum) {
                gestureLockHintTextView.setVisibility(View.VISIBLE);
                gestureLockHintTextView.setTextColor(getResources().getColor(R.color.red));
                gestureLockHintTextView.setText("密码不能少于" + passwordminnum + "个点");
            }

            @Override
            public void onErrorNumberMany() {
                // Once the limit is hit, the gesture lock is cleared through the back button
                // handler and the user is sent to the password login.
                gestureLockHintTextView.setText("密码错误次数超过限制，不能再输入");
                if (gestureBack != null) {
                    gestureBack.performClick();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Reads the EMM host and port from local storage and builds the manager on the calling thread,
     * then registers on a new thread. The outcome reaches the Handler as LOGIN_EMM_SUCCESS or
     * LOGIN_EMM_FAILED.
     */
    void loginEmm() {
        showToast("emm登陆中...");
        IP_emm = readLocationValue("net_setting_ip_emm");
        PORT_emm = readLocationValue("net_setting_port_emm");

        if (IP_emm.length() > 7 && !TextUtils.isEmpty(PORT_emm)) {
            enterpriseMobileManager = new EnterpriseMobileManager(this, IP_emm, PORT_emm, HTTP_emm);
        } else {
            showMessage("emm 配置有误,请检查!");
            return;
        }
        final String user_pw = Constant.EMM_USER_PWD;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_name = Constant.EMM_DEFAULT_USER;
                // A stored user name wins. Otherwise the default is used and saved, so later calls
                // read the same name.
                String emm_user = readLocationValue("setting_emm_user");
                if (!TextUtils.isEmpty(emm_user)) {
                    user_name = emm_user;
                } else {

                    writeLocationFile("setting_emm_user", user_name);
                }
                regist(IP_emm, PORT_emm, user_name, user_pw, null, enterpriseMobileManager);
            }
        }).start();
    }

    /**
     * host and port are not read here; the manager built in loginEmm already carries them.
     */
    private void regist(String host, String port, String user,
                        String passwd, String enterpriseID, EnterpriseMobileManager enterpriseMobileManager) {
        try {
            enterpriseMobileManager.registerUser(user, passwd, enterpriseID, new HttpCallback() {
                @Override
                public void execute(String arg0) {
                    LogUtils.d("emm 注册成功:" + arg0);

                    // An empty response is reported as a failure with the empty string as payload.
                    if (TextUtils.isEmpty(arg0)) {
                        dimissDialog();
                        LogUtils.e("EMM登录有误! " + arg0);
                        Message m = new Message();
                        m.obj = arg0;
                        m.what = LOGIN_EMM_FAILED;
                        handler.sendMessage(m);
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(arg0);
                        String code = jsonObject.getJSONObject("data").getString("code");
                        // Response code 1 means success. Code 0 is split by status, and any other
                        // code sends no message, so no outcome is reported.
                        if ("1".equals(code)) {//emm注册成功
                            handler.sendEmptyMessage(LOGIN_EMM_SUCCESS);
                        } else if ("0".equals(code)) {
                            String status = jsonObject.getJSONObject("data").getString("status");
                            switch (status) {

                                // Status 0 and status 4 are reported as failures only while
                                // BaseActivityMob_lib.mActivity is set. Other statuses are only
                                // logged.
                                case "0"://删除
                                    if (BaseActivityMob_lib.mActivity != null) {
                                        LogUtils.e("EMM登录有误! " + arg0);
                                        Message m = new Message();
                                        m.obj = arg0;
                                        m.what = LOGIN_EMM_FAILED;
                                        handler.sendMessage(m);
                                    }
                                    break;
                                case "4"://超过最大设备数量
                                    // For status 4 the stored emmusercode is cleared before the
                                    // failure is reported.
                                    writeLocationFile("emmusercode", "");
                                    if (BaseActivityMob_lib.mActivity != null) {
                                        LogUtils.e("EMM登录有误! " + arg0);
                                        Message m = new Message();
                                        m.obj = arg0;
                                        m.what = LOGIN_EMM_FAILED;
                                        handler.sendMessage(m);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            LogUtils.e("emm 返回status : " + status);
                        }
                    } catch (JSONException e) {
                        dimissDialog();
                        LogUtils.e(e);
                        e.printStackTrace();
                        Message m = new Message();
                        m.obj = arg0;
                        m.what = LOGIN_EMM_FAILED;
                        handler.sendMessage(m);
                    }
                }
            });
        } catch (Exception e) {
            dimissDialog();
            LogUtils.e(e);
            if (mActivity != null) {
            }
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, before any fingerprint prompt.
        checkUpdateForApk("");
        // The automatic prompt needs API 23 or later, FingerTools.isSettingFinger true, and the
        // stored flag equal to true. Since fingercheckDialog dismisses any existing dialog first,
        // repeated resumes do not stack dialogs.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (FingerTools.isSettingFinger(this)) {
                String fingerflag = BaseActivityMob_lib.readLocationValue("fingerprintflag");
                if ("true".equals(fingerflag)) {
                    setWindowAlpa(true);
                    fingercheckDialog(false, "");
                }
            }

        }
    }

    /**
     * 透明背景
     */
    public void setWindowAlpa(boolean isopen) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            final Window window = this.getWindow();
            final WindowManager.LayoutParams lp = window.getAttributes();
            // FLAG_DIM_BEHIND is set on every call, and only the window alpha is animated.
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ValueAnimator valAnim;
            if (isopen) {
                // Opening fades the window alpha from 1.0 to 0.5 over 400 ms; closing runs the
                // reverse. Each animation frame writes the new alpha into the shared LayoutParams
                // and reapplies them.
                valAnim = ValueAnimator.ofFloat(1.0f, 0.5f);
            } else {
                valAnim = ValueAnimator.ofFloat(0.5f, 1.0f);
            }
            valAnim.setDuration(400);
            valAnim.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public void onAnimationUpdate(
                                ValueAnimator animation) {
                            float alpha = (float) animation
                                    .getAnimatedValue();
                            lp.alpha = alpha;
                            window.setAttributes(lp);
                        }
                    });
            valAnim.start();
        }
    }

    /**
     * Rebuilt on every fingercheckDialog call; tv_log, finger_cancle and iv_finger always refer to
     * the most recent dialog's views.
     */
    AlertDialog fingerDialog;
    TextView tv_log, finger_cancle;
    FingerImageView iv_finger;
    /**
     * Null until initFinger runs and set back to null by the cancel button, which makes the next
     * dialog build a fresh callback and FingerUtil.
     */
    private FingerUtil mFingerUtil;
    private FingerprintManagerCompat.AuthenticationCallback mFingerListen;

    /**
     * isCancel decides whether the back key can dismiss the dialog; touches outside never do. A
     * non-empty msg replaces the default status text.
     */
    public void fingercheckDialog(boolean isCancel, String msg) {
        // Any earlier dialog is dismissed and dropped first, so only one fingerprint dialog exists
        // at a time.
        if (fingerDialog != null) {
            if (fingerDialog.isShowing()) {
                fingerDialog.dismiss();
            }
            fingerDialog = null;
        }
        final View root = LayoutInflater.from(this).inflate(R.layout.fingerdialog, null);
        tv_log = (TextView) root.findViewById(R.id.tv_log);
        finger_cancle = (TextView) root.findViewById(R.id.finger_cancle);
        iv_finger = (FingerImageView) root.findViewById(R.id.iv_finger);
        if (!TextUtils.isEmpty(msg)) {
            tv_log.setText(msg);
        }
        fingerDialog = new AlertDialog.Builder(this, com.example.zhang.amap.R.style.DialogStyle) //需要用android.support.v7.app.AlertDialog
                .setView(root).create();
        fingerDialog.setCancelable(isCancel);
        fingerDialog.setCanceledOnTouchOutside(false);
        fingerDialog.show();


        finger_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling dismisses the dialog, restores full window alpha, stops listening and
                // drops FingerUtil. The callback field is kept, but it is not reused until
                // initFinger sets FingerUtil again.
                if (fingerDialog != null && fingerDialog.isShowing()) {
                    fingerDialog.dismiss();
                    setWindowAlpa(false);
                    if (mFingerUtil != null) {
                        mFingerUtil.stopsFingerListen();
                        mFingerUtil = null;
                    }
                }
            }
        });
        // Any exception while starting recognition is shown as the no-module message, with the
        // icon in its failed state.
        try {
            initFingerBtnClick();
        } catch (Exception e) {
            tv_log.setText("当前设备没有指纹识别模块\n或未遵循 Android M 指纹API规范");
            iv_finger.end(false);
        }
        // The status text fades in from 0 to 0.7 alpha over 150 ms.
        ObjectAnimator.ofFloat(tv_log, "alpha", 0, 0.7f).setDuration(150).start();
    }

    private void initFingerBtnClick() {
        // Three cases: no usable fingerprint hardware shows the failure text. An existing callback
        // and FingerUtil resume listening. Otherwise initFinger builds both and starts listening.
        if (!checkFingerModule()) {
            tv_log.setText("当前设备没有指纹识别模块\n或未遵循 Android M 指纹API规范");
            iv_finger.end(false);
        } else if (mFingerListen != null && mFingerUtil != null) {
            mFingerUtil.startFingerListen(mFingerListen);
            iv_finger.startGif();
        } else {
            initFinger();
            iv_finger.startGif();
        }
    }

    /**
     * 检查是否有指纹识别模块
     *
     * @return 是否有指纹识别模块
     */
    private boolean checkFingerModule() {
        // Returns true only on API 23 or later with the hardware detected; lower versions and any
        // exception return false.
        boolean checkResult = false;
        try {
            FingerprintManager mFingerprintManager;
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {

            }
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mFingerprintManager = (FingerprintManager) this
                        .getSystemService(FINGERPRINT_SERVICE);
                // 判断是否有指纹模块
                checkResult = mFingerprintManager.isHardwareDetected();
            }
        } catch (Exception e) {

        }
        return checkResult;
    }


    private void initFinger() {
        // The callback writes to tv_log and iv_finger fields, so it always updates the most recent
        // dialog's views, including after a retry rebuilds the dialog.
        mFingerListen = new FingerprintManagerCompat.AuthenticationCallback() {
            /**
             * 验证成功回调
             */
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                tv_log.setText("指纹识别成功");
                iv_finger.end(true);
                fingerCheckSuccess();
            }

            /**
             * 验证失败回调
             */
            @Override
            public void onAuthenticationFailed() {
                tv_log.setText("再试一次");
                iv_finger.end(false);
                // A failed match rebuilds the dialog, this time back-cancellable, with the retry
                // text. Because the callback and FingerUtil still exist, listening restarts with
                // this same callback.
                fingercheckDialog(true, "再试一次");
            }

            /**
             * 指纹提示
             */
            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                // Help text is shown while the tag is unset or true. After a lockout sets it to
                // false, help messages stop overwriting the lockout text until a cancel error sets
                // it back to true.
                if (tv_log.getTag() == null || (Boolean) tv_log.getTag()) {
                    // Only these three help ids change the text; any other id is ignored.
                    switch (helpMsgId) {
                        case 1001:
                            tv_log.setText("请按下手指");
                            iv_finger.startGif();
                            break;
                        case 1002:
                            tv_log.setText("正在识别…");
                            break;
                        case 1003:
                            tv_log.setText("手指抬起，请重新按下");
                            iv_finger.startGif();
                            break;
                    }
                }
            }

            /**
             * 指纹识别时的错误回调
             */
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // Error codes other than the two below leave the text and tag unchanged.
                switch (errMsgId) {
                    case FingerprintManager.FINGERPRINT_ERROR_CANCELED:// 5
                        tv_log.setTag(true);  //主動關閉
                        break;
                    case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:// 7
                        tv_log.setText(errString);//在试了太多次后它被禁用了，请稍后再试。
                        tv_log.setTag(false);     //失敗次數過多
                        break;
                }
            }
        };
        // The listener is created before FingerUtil, so onStart's check finds both set only after
        // this method has run.
        mFingerUtil = new FingerUtil(this);
        mFingerUtil.startFingerListen(mFingerListen);
    }

    public void fingerCheckSuccess() {
        // A fingerprint match leads to the same main page as a matching gesture, and this screen
        // is closed.
        Intent intent = new Intent(this, MainPageActivity_gkh.class);
        startActivity(intent);
        finish();
    }
}
