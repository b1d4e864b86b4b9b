/*
 * Lets the signed-in user turn a gesture (pattern) lock on, change it or clear it, and switch
 * fingerprint login on or off. Three layout panels, part1, part2 and part3, are swapped as the
 * user acts: the main switch and the edit link put the CustomLockView in SETTING, CLEAR or EDIT
 * mode, and onCompleteListener reacts to each finished mode by updating stored flags and restoring
 * the panels. The pattern is stored in ConfigUtil under "PASS_KEY_MAP", and other flags go through
 * writeLocationFile and writeLocationObject. When MainPageActivity_gkh.needSetGesture is set as
 * the activity is built, back navigation is blocked until a pattern has been set.
 */
package cn.com.velrator.meap.gkhmob.baseui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.velrator.meap.gkhmob.login.LoginActivity_gkh;
import cn.com.velrator.meap.gkhmob.login.ResetPWDAvtivity;

import com.leo.gesturelibrary.enums.LockMode;
import com.leo.gesturelibrary.util.ConfigUtil;
import com.leo.gesturelibrary.view.CustomLockView;
import com.strongflc.appclient.R;

import java.util.ArrayList;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.view.SlideSwitch;

public class SetGestureLockActivity extends BaseActivityMob_lib {
    private  TextView tv_fingertext;
    private SlideSwitch fingerprint_open;
    private LinearLayout part1;
    private LinearLayout part2;
    private LinearLayout part3;
    private SlideSwitch aSwitch;
    private CustomLockView lockView;
    private TextView hint;
    private TextView edit;
    private String oldPassword;//保存的密码
    private LinearLayout pwd_editLinearLayout;
    private TextView tv_validatorpw;//密码验证
    private LinearLayout fingerprint_linearlayout;
    /**
     * Copied once from the static MainPageActivity_gkh.needSetGesture when the activity is built.
     * While it is true, back is ignored, the back icon is hidden and a finished setting closes the
     * activity.
     */
    private boolean mustSetGest = MainPageActivity_gkh.needSetGesture;
    /**
     * Filled from the "typeflag" extra in initListener and may be null. The value "first" hides
     * the fingerprint row.
     */
    String typeflag = "";//是否是第一次设置密码
    /**
     * Filled from the "comeform" extra and may be null, which the equals call in onComplete
     * tolerates.
     */
    String comefrom = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_gesture_lock);
        // Must run before initVeiw, which picks the starting switch state and panels from whether
        // this value is empty.
        oldPassword = getOldPassword();
        initVeiw();
        initGestureLock();
        initListener();
        initTitle();
        // initData must follow initListener, because the fingerprint setup reads typeflag, which
        // initListener fills, and the panel visibility that initVeiw sets.
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate, so hiding the back icon here overrides initTitle making it
        // visible. The switch is also forced on in the mandatory case.
        if(mustSetGest){
            mustSetGest = true;
            aSwitch.setState(true);
            findViewById(R.id.iv_top_back).setVisibility(View.INVISIBLE);
        }
    }
    private void initTitle(){
        findViewById(R.id.iv_top_back).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.top_tv_title)).setText("密码保护");
        findViewById(R.id.iv_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Shown once the wrong-attempt limit is used up. The dialog cannot be dismissed, and its only
     * button wipes the stored pattern and this user's IS_SET_GESTURE flag, closes the main page by
     * class name and opens login.
     */
    private void gotoMainPageSetGesture(){
        new AlertDialog.Builder(this).setCancelable(false).setTitle("忘记手势密码?").setPositiveButton("请您重新登录，设置手势密码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConfigUtil.getInstance(getApplicationContext());
                ConfigUtil.remove("PASS_KEY_MAP");
                writeLocationFile("IS_SET_GESTURE" + getUserInfo().getUserName(), "");
                closeActivity("cn.com.velrator.meap.gkhmob.baseui.activity.MainPageActivity_gkh");
                startActivity(new Intent(SetGestureLockActivity.this, LoginActivity_gkh.class));
                finish();
            }
        }).show();
    }
    @Override
    public void onBackPressed() {
        // While a pattern is mandatory, back does nothing, so the user cannot leave before setting
        // one.
        if(!mustSetGest){
            super.onBackPressed();
        }
    }
    /**
     * A missing "PASS_KEY_MAP" entry is turned into an empty string, so callers test the result
     * with TextUtils.isEmpty.
     */
    public static String getOldPassword(){
        String oldPassword = null;
        ConfigUtil.getInstance(mActivity);
        if(ConfigUtil.getString("PASS_KEY_MAP") == null ) oldPassword = "";
        else{
            ConfigUtil.getInstance(mActivity);
            oldPassword = ConfigUtil.getString("PASS_KEY_MAP");
        }
        return oldPassword;
    }

    @Override
    public void initVeiw() {
        pwd_editLinearLayout = (LinearLayout) findViewById(R.id.pwd_edit);
        part1 = (LinearLayout) findViewById(R.id.gesture_part1);
        part2 = (LinearLayout) findViewById(R.id.gesture_part2);
        part3 = (LinearLayout) findViewById(R.id.gesture_part3);
        aSwitch = (SlideSwitch) findViewById(R.id.gesture_open);
        lockView = (CustomLockView) findViewById(R.id.gesture_view);
        edit = (TextView) findViewById(R.id.gesture_edit);
        hint = (TextView) findViewById(R.id.gesture_hint);
        tv_validatorpw = (TextView) findViewById(R.id.tv_validatorpw);
        fingerprint_linearlayout = (LinearLayout) findViewById(R.id.fingerprint_linearlayout);
        // With no stored pattern, only part1 shows and the switch is off. With a stored pattern,
        // the switch is on and part2 shows, while part1 keeps its layout visibility.
        if(TextUtils.isEmpty(oldPassword)){
            aSwitch.setState(false);
            part1.setVisibility(View.VISIBLE);
            part2.setVisibility(View.GONE);
            part3.setVisibility(View.GONE);
        }
        else{
            aSwitch.setState(true);
            part2.setVisibility(View.VISIBLE);
            part3.setVisibility(View.GONE);
        }
      //指纹部分
        fingerprint_open = ((SlideSwitch)findViewById(R.id.fingerprint_open));
        tv_fingertext = ((TextView)findViewById(R.id.tv_fingertext));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-runs the fingerprint setup when REQUEST_CODE_PERMISSION, the code
        // initlistenerfingerprint passes to requestPermission, comes back with RESULT_OK.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (resultCode == RESULT_OK) {
                initlistenerfingerprint();
            }
        }
    }
    //是否支持指纹
    @TargetApi(23)
    public boolean isSupportFingerPrint(){
        boolean isSuppport = false;
        FingerprintManager fm = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
        }
        if(fm != null && fm.isHardwareDetected()){
            isSuppport = true;
        }else{
            LogUtils.e("该手机不支持指纹解锁");
        }
        return isSuppport;
    }
    /**
     * On Android 6.0 and later, requests USE_FINGERPRINT and stops if it is not yet granted. It
     * hides the row on a first-time setup. Otherwise it shows the stored "fingerprintflag" on the
     * switch and wires the switch to update that flag.
     */
    public void initlistenerfingerprint(){
        //6.0系统上采用指纹登录
        if(isSurpass6Version()){
            //先判断权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                //要动态申请权限
                List<String> permissionList  = new ArrayList<String>();
                permissionList.add(Manifest.permission.USE_FINGERPRINT);
                String[]  perstr = new String[permissionList.size()];
                // Returns right after asking for the permission. The setup is tried again from
                // onActivityResult.
                requestPermission(permissionList.toArray(perstr),REQUEST_CODE_PERMISSION);
                return ;
            }else{
                //已经获得权限了
                //判断该手机是否支持指纹
                boolean isSupportFP =  isSupportFingerPrint();
                if(isSupportFP){
                    //是否第一次设置手势密码
                    //如果是第一次设置，则不使用指纹登录
                    if(!TextUtils.isEmpty(typeflag)&&"first".equals(typeflag)){
                        //不使用指纹登录
                        fingerprint_linearlayout.setVisibility(View.GONE);
                        return;
                    }
                    //判断当前手势密码是否展示
                    int p2_show =part2.getVisibility();
                    int part1_show =part1.getVisibility();
                    boolean part2_visig = View.GONE==p2_show;
                    boolean part1_visig = View.GONE==part1_show;
                    // Both part1 and part2 GONE means only the lock view panel is on screen, so
                    // the fingerprint switch is left untouched.
                    if(part2_visig&&part1_visig){
                        //设置手势密码或者验证原手势密码均不显示,直接返回
                        return;
                    }
                    String old =getOldPassword();
                    if(TextUtils.isEmpty(old)){
                    }
                    //判断是否设置过指纹登录，如果设置过则开启
                    String fp_flag = readLocationValue("fingerprintflag");
                    // A missing flag is written as "false" so later reads find a value, and
                    // fp_flag is set to match.
                    if(isNull(fp_flag)){
                        writeLocationFile("fingerprintflag","false");
                        fp_flag="false";
                    }
                    boolean fp_isopen = fp_flag.equals("true");
                    if(fp_isopen){
                        fingerprint_open.setState(true);
                    }
                    else{
                        fingerprint_open.setState(false);
                    }
                    //监听拨动事件
                    fingerprint_open.setSlideListener(new SlideSwitch.SlideListener() {
                        // Turning on is accepted only after three checks in order: the permission
                        // is granted, at least one fingerprint is enrolled and the lock screen is
                        // secure. Any failure shows a toast and sets the switch back off without
                        // writing. Only full success stores "true".
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        public void open() {
                            //先判断能否开启指纹登录
                            if (ActivityCompat.checkSelfPermission(SetGestureLockActivity.this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                                //没有指纹权限
                                Toast.makeText(SetGestureLockActivity.this, "没有指纹识别权限，请设置", Toast.LENGTH_SHORT).show();
                                fingerprint_open.setState(false);
                            }else{
                                //如果没有登记指纹
                                FingerprintManager fm = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                                if (!fm.hasEnrolledFingerprints()) {
                                    Toast.makeText(SetGestureLockActivity.this, "没有开启系统指纹，请设置", Toast.LENGTH_SHORT).show();
                                    fingerprint_open.setState(false);
                                }else{
                                    //如果没有开启锁屏密码
                                    KeyguardManager mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !mKeyManager.isKeyguardSecure()) {
                                        Toast.makeText(SetGestureLockActivity.this, "没有开启锁屏密码，请设置", Toast.LENGTH_SHORT).show();
                                        fingerprint_open.setState(false);
                                    }else{
                                        writeLocationFile("fingerprintflag","true");
                                    }
                                }
                            }

                        }
                        // Turning off stores "false" with no checks.
                        public void close() {
                            writeLocationFile("fingerprintflag","false");
                        }
                    });




                }
            }
        }
    }
    @Override
    public void initListener() {
        Intent intent = getIntent();
        if(intent!=null){
            // getStringExtra returns null when the extra is absent, so both fields may become null
            // here.
            typeflag = getIntent().getStringExtra("typeflag");
            comefrom = getIntent().getStringExtra("comeform");
        }
        pwd_editLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               //跳到更改密码页面
                startActivity(new Intent(SetGestureLockActivity.this,ResetPWDAvtivity.class).putExtra("fromW", "AccountAndSecuity"));
            }
        });
        // Switching on starts setting a new pattern. Switching off asks for the current pattern
        // before clearing it. Neither change is stored until the lock view completes.
        aSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                setGestureLock();
            }
            @Override
            public void close() {
                clearGestureLock();
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editGestureLock();
            }
        });
        //密码验证
        tv_validatorpw.setOnClickListener(new View.OnClickListener() {
            // This forgot-pattern link is made visible only in edit mode. Like the dialog after
            // too many errors, it drops the stored pattern and the user's IS_SET_GESTURE flag and
            // goes to login, but it also sets BaseApp_lib.temp to "returnloginusername" before
            // finishing.
            @Override
            public void onClick(View v) {
                //清除密码
                ConfigUtil.getInstance(getApplicationContext());
                ConfigUtil.remove("PASS_KEY_MAP");
                String username = mActivity.getUserInfo().getUserName();
                writeLocationFile("IS_SET_GESTURE" + username, "");
                //跳到登录页面
                Intent in = new Intent(mActivity, LoginActivity_gkh.class);
                startActivity(in);
                BaseApp_lib.temp = "returnloginusername";
                finish();
            }
        });

    }
    private void initGestureLock(){
        lockView.setClearPasssword(false);//清除密码
        lockView.setShow(true);  //是否显示轨迹
        // Five wrong tries lead to onErrorNumberMany, and a pattern shorter than four points leads
        // to onPasswordIsShort.
        lockView.setErrorNumber(5);
        lockView.setPasswordMinLength(4);
        lockView.setSavePin(true);   //是否保存密码
        // The same key that getOldPassword reads and the clear paths remove, so the view and this
        // screen share one stored pattern.
        lockView.setSaveLockKey("PASS_KEY_MAP");
        lockView.setOnCompleteListener(onCompleteListener);
    }
    /**
     * Puts the lock view in EDIT_PASSWORD mode with the stored pattern as the one to match. It
     * shows only part3 and the forgot-pattern link and hides the fingerprint row.
     */
    private void editGestureLock(){
        fingerprint_linearlayout.setVisibility(View.GONE);
        lockView.setEditVerify(false);//验证设置过的手势密码
        lockView.setMode(LockMode.EDIT_PASSWORD);
        lockView.setClearPasssword(false);
        lockView.setOldPassword(getOldPassword());
        part1.setVisibility(View.GONE);
        part2.setVisibility(View.GONE);
        part3.setVisibility(View.VISIBLE);
        hint.setText("请输入已设置的密码");
        tv_validatorpw.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a fresh pattern. The old pattern is set to null, so nothing is checked first, and the
     * forgot link stays hidden.
     */
    private void setGestureLock(){
        fingerprint_linearlayout.setVisibility(View.GONE);
        lockView.setClearPasssword(false);
        part1.setVisibility(View.GONE);
        part2.setVisibility(View.GONE);
        part3.setVisibility(View.VISIBLE);
        lockView.setMode(LockMode.SETTING_PASSWORD);
        lockView.setOldPassword(null);//设置手势密码
        hint.setText("请输入要设置的密码");
        tv_validatorpw.setVisibility(View.GONE);
    }

    /**
     * Clearing needs the current pattern, so the view gets CLEAR_PASSWORD mode,
     * setClearPasssword(true) and the stored pattern to compare against.
     */
    private void clearGestureLock(){
        fingerprint_linearlayout.setVisibility(View.GONE);
        hint.setText("请输入已设置的密码");
        part1.setVisibility(View.GONE);
        part2.setVisibility(View.GONE);
        part3.setVisibility(View.VISIBLE);
        lockView.setMode(LockMode.CLEAR_PASSWORD);
        lockView.setClearPasssword(true);//清除密码
        lockView.setOldPassword(getOldPassword());
        tv_validatorpw.setVisibility(View.GONE);
    }
    private void setStateOpen(){
        part1.setVisibility(View.VISIBLE);
        part2.setVisibility(View.VISIBLE);
    }
    private void setStateClose(){
        part1.setVisibility(View.VISIBLE);
        part2.setVisibility(View.GONE);
        part3.setVisibility(View.GONE);
    }
    CustomLockView.OnCompleteListener onCompleteListener = new CustomLockView.OnCompleteListener() {
        @Override
        public void onComplete(String mPassword,int[] models) {
            hint.setText("设置完成");
            // Branches on the mode set by setGestureLock, clearGestureLock or editGestureLock. The
            // hint text above is shown for every mode.
            switch (lockView.getMode()) {
                case CLEAR_PASSWORD: //清除密码成功
                    part1.setVisibility(View.VISIBLE);
                    part2.setVisibility(View.GONE);
                    part3.setVisibility(View.GONE);
                    // The listener is removed around setState(false) and put back afterwards. The
                    // programmatic switch change therefore runs with no listener attached and
                    // cannot reach setGestureLock or clearGestureLock.
                    aSwitch.setSlideListener(null);
                    aSwitch.setState(false);
                    lockView.setShowTimes(0);
                    ConfigUtil.getInstance(getApplicationContext());
                    // Both "saveLockKey" and "PASS_KEY_MAP" are removed, so getOldPassword returns
                    // empty afterwards. Auto login is then turned back on.
                    ConfigUtil.remove("saveLockKey"); //删除
                    ConfigUtil.getInstance(getApplicationContext());
                    ConfigUtil.remove("PASS_KEY_MAP"); //删除
                    writeLocationObject("IS_AUTO_LOGIN",true);
                    aSwitch.setSlideListener(new SlideSwitch.SlideListener() { //拨动按钮的的监听
                        public void open() {
                            setGestureLock();
                        }
                        public void close() {
                            clearGestureLock();
                        }
                    });
                    break;
                case EDIT_PASSWORD: //修改密码,
                    // A changed pattern turns off IS_AUTO_LOGIN and returns to the part1 and part2
                    // view.
                    writeLocationObject("IS_AUTO_LOGIN",false);
                    part1.setVisibility(View.VISIBLE);
                    part2.setVisibility(View.VISIBLE);
                    part3.setVisibility(View.GONE);
                    tv_validatorpw.setVisibility(View.GONE);
                    break;
                case SETTING_PASSWORD:
                    writeLocationObject("IS_AUTO_LOGIN",false);
                    // Marks this user as having a pattern. The key is "IS_SET_GESTURE" plus the
                    // user name, the same key the forgot paths reset to empty.
                    writeLocationFile("IS_SET_GESTURE" + getUserInfo().getUserName(),"Yes");
                    // In the mandatory case, both the local flag and the static needSetGesture are
                    // cleared before finishing, so the main page sees the flag cleared.
                    if(mustSetGest){//必须设置
                        mustSetGest = false;
                        MainPageActivity_gkh.needSetGesture = false;
                        finish();
                    }else{
                        part1.setVisibility(View.VISIBLE);
                        part2.setVisibility(View.VISIBLE);
                        part3.setVisibility(View.GONE);
                    }
                    // Coming from the main page, the fingerprint row stays hidden after a pattern
                    // is set.
                    if("mainpageractivity".equals(comefrom)){
                        fingerprint_linearlayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(String mErrorNumber) {//剩余错误次数
            // mErrorNumber is the number of tries left out of the five set in initGestureLock.
            hint.setText("密码错误，还可以输入" + mErrorNumber + "次");
        }

        @Override
        public void onPasswordIsShort(int mPasswordShort) { //设置密码的长度小于最小值
            hint.setText("密码不能少于" + mPasswordShort + "个点");
        }
        @Override
        public void onAginInputPassword(LockMode mode, String mPassword,int[] models) {  //重新输入密码
            hint.setText("请再次输入密码");
        }

        @Override
        public void onInputNewPassword() {
            hint.setText("请输入新密码");
        }
        @Override
        public void onEnteredPasswordsDiffer() {//两次输入的密码不一致
            hint.setText("两次输入的密码不一致,请重新设置");
            // Resets the view's show count to zero, as the clear case also does.
            lockView.setShowTimes(0);
        }
        @Override
        public void onErrorNumberMany() { //输入错误次数用尽
            hint.setText("密码错误次数超过限制，不能再输入");
            // The switch has only a default branch, so every mode ends in the forced re-login
            // dialog.
            switch (lockView.getMode()) {
                default:
                    gotoMainPageSetGesture();
                    break;
            }
        }
    };


    /**
     * Fingerprint setup runs last, once the extras and listeners are in place.
     */
    @Override
    public void initData() {
        //判断是否允许指纹登录，
        /**6.0以上需要动态申请权限**/
        initlistenerfingerprint();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
