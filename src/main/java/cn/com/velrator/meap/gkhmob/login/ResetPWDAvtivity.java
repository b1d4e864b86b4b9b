/*
 * Drives a password screen that either resets a forgotten password, using a user code and
 * verification code handed over in the launching Intent, or changes the signed-in user's password
 * given the old one. onCreate runs initData before initVeiw, because initVeiw and the confirm
 * handler both branch on the "fromW" extra that initData stores in getMsg. The confirm button
 * validates the two new entries, checks the letter-and-digit rule, shows a progress dialog, then
 * posts to one of two server paths built from the stored ip, port and https settings. Each
 * response callback dismisses the dialog, shows the server's msg, and finishes the activity when
 * retflag is "0".
 */
package cn.com.velrator.meap.gkhmob.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.strongflc.appclient.R;
import com.ziyeyouhu.library.KeyboardTouchListener;
import com.ziyeyouhu.library.KeyboardUtil;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ResetPWDAvtivity extends BaseActivityMob_lib implements View.OnClickListener {

    private EditText mOldPWDEditText;
    private EditText mNewPWDEditText;
    private EditText mNewPWDConfirmEditText;
    private Button mConfirmButton;
    private String userName;
    /**
     * Mode selector taken from the "fromW" extra: "forgetpwdLoging" means reset,
     * "AccountAndSecuity" means change; with any other non-null value neither branch in initVeiw
     * or the confirm handler runs.
     */
    private String getMsg;
    /**
     * In reset mode username and yanzhengma come from the Intent and are sent as the usercode and
     * CAPTCHA parameters.
     */
    private String username;
    private String yanzhengma;
    LinearLayout reset_root;
    ScrollView sv_main;
    KeyboardUtil keyboardUtil;
    private TextView sureText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwdavtivity);
        // Must come before initVeiw, which reads getMsg to decide whether the old password row is
        // shown.
        initData();
        initVeiw();
        initListener();
    }

    @Override
    public void initVeiw() {
        reset_root = (LinearLayout) findViewById(R.id.reset_root);
        sv_main = (ScrollView) findViewById(R.id.sv_main);
        BGATitleBar titleBar = (BGATitleBar) findViewById(R.id.forget_password_page_title);
        titleBar.setTitleText("修改密码");
        titleBar.getLeftCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mConfirmButton = (Button) findViewById(R.id.forget_password_page_confirm_btn);
        mOldPWDEditText = (EditText) findViewById(R.id.forget_password_page_old_pwd_et);
        mNewPWDEditText = (EditText) findViewById(R.id.forget_password_page_new_pwd_et);
        mNewPWDConfirmEditText = (EditText) findViewById(R.id.forget_password_page_new_pwd_confirm_et);
        sureText = (TextView) findViewById(R.id.forget_password_page_new_pwd_confirm_tv);

        // Reset mode needs no old password, so its label and field are hidden and the confirm
        // label is reworded; change mode keeps both visible.
        if (getMsg.equals("forgetpwdLoging")) {
            $(R.id.forget_password_page_old_pwd_tv).setVisibility(View.GONE);
            $(R.id.forget_password_page_old_pwd_et).setVisibility(View.GONE);
            sureText.setText("确认新密码");

        } else if (getMsg.equals("AccountAndSecuity")) {
            $(R.id.forget_password_page_old_pwd_tv).setVisibility(View.VISIBLE);
            $(R.id.forget_password_page_old_pwd_et).setVisibility(View.VISIBLE);
        }

        // 根据xml布局文件中的id来找到对应的viewid->参数
        keyboardUtil = new KeyboardUtil(this, reset_root, sv_main);
        // 如果一个界面有多个键盘，即设置多个othereditetxt其他键盘弹出同上

        keyboardUtil.setOtherEdittext(mOldPWDEditText);
        // 软键盘状态监听事件
        keyboardUtil.setKeyBoardStateChangeListener(new KeyBoardStateListener());
        // 软键盘完成键监听事件
        keyboardUtil.setInputOverListener(new inputOverListener());
        // 设置触摸监听事件
        mOldPWDEditText.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));
        // All three fields share one KeyboardUtil, so touching any of them raises the same library
        // keyboard with the same settings.
        mNewPWDEditText.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));
        mNewPWDConfirmEditText.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));
    }

    /**
     * Receives keyboard state changes but takes no action on them.
     */
    class KeyBoardStateListener implements KeyboardUtil.KeyBoardStateChangeListener {

        @Override
        public void KeyBoardStateChange(int state, EditText editText) {
        }

    }

    class inputOverListener implements KeyboardUtil.InputFinishListener {

        @Override
        public void inputHasOver(int onclickType, EditText editText) {
            // 此接口为监听确定按钮被按下事件
            LogUtils.e("onclickType " + onclickType);
            // Only logs which field the finish key was pressed in; no submission is triggered from
            // the keyboard.
            LogUtils.e("editText " + editText.getId());

        }
    }

    @Override
    public void initListener() {
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPWD = mOldPWDEditText.getText().toString();
                String newPWD = mNewPWDEditText.getText().toString();
                String newConfirmPWD = mNewPWDConfirmEditText.getText().toString();
                // ValidatePWD shows its own toast on failure, so nothing more is shown here when
                // it returns false.
                if (ValidatePWD(newPWD, newConfirmPWD)) {
                    if (!isLetterDigit(newPWD)) {
                        Toast.makeText(ResetPWDAvtivity.this, "您的密码必须由6-16个字符组成，需含字母和数字", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog is opened before the request, and every response path in both
                        // service methods except the missing-user case dismisses it.
                        initDialog(true);
                        if (getMsg.equals("forgetpwdLoging")) {
                            callServiceToResetPWD(newPWD);

                        } else if (getMsg.equals("AccountAndSecuity")) {
                            callServiceToChangePWD(oldPWD, newPWD);
                        }
                    }

                }
            }


        });
    }

    private void callServiceToResetPWD(String newPWD) {
        // The password sent is read from the field again at request time rather than taken from
        // the parameter.
        String newpw = mNewPWDEditText.getText().toString();
        String ip = readLocationValue("net_setting_ip_ma");
        String port = readLocationValue("net_setting_port_ma");
        String url = (Boolean.parseBoolean(readLocationValue("ishttpskey")) ? "https://" : "http://") + ip + ":" + port + "/gartavik/ifbp/phone/changePwd";
        HttpParams httpParams = new HttpParams();
        httpParams.put("usercode", username);
        httpParams.put("CAPTCHA", yanzhengma);
        httpParams.put("newPwd", newpw);
        okGoExecute(url, ResetPWDAvtivity.this, httpParams, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e("mmmm", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.optString("result");
                    // The result member is itself a JSON string; if it is absent, optString
                    // returns "" and this constructor throws, which lands in the parse-error
                    // toast.
                    JSONObject resultjson = new JSONObject(result);
                    String retflag = resultjson.optString("retflag");
                    final String msg = resultjson.optString("msg");
                    // The server's msg is shown on both success and failure.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(msg);
                        }
                    });
                    dimissDialog();
                    // Only retflag "0" closes the screen; any other flag leaves it open so the
                    // user can retry.
                    if (retflag.equals("0")) {
                        finish();
                    }

                } catch (Exception e) {
                    dimissDialog();
                    showToast("数据解析异常");
                }


            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Log.e("mmmm", e.toString());
                dimissDialog();
                showToast("服务器连接异常:" + e.getMessage());

            }
        });
    }

    /**
     * The loop records whether any digit and any letter appear, then the regex requires 6 to 16
     * ASCII letters or digits, with lookaheads rejecting all-digit and all-letter strings. E.g.
     * "abc123" passes, "abcdef" fails (no digit), "ab12" fails (too short), "abc-123" fails
     * (hyphen).
     */
    public static boolean isLetterDigit(String str) {
        boolean isDigit = false;
        boolean isLetter = false;
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i)))
                isDigit = true;
            else if (Character.isLetter(str.charAt(i)))
                isLetter = true;
        }
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
        if (isDigit && isLetter && str.matches(regex)) {
            return true;
        }
        return false;
    }

    /**
     * Checks in order and stops at the first problem: empty new password, empty confirmation, then
     * mismatch; only when all pass does it return true.
     */
    private boolean ValidatePWD(String newPWD, String newConfirmPWD) {
        boolean isValid = false;
        // isEmpty is true for null or length zero, so a password of spaces passes this step and is
        // left to isLetterDigit.
        if (TextUtils.isEmpty(newPWD)) {
            showToast("请输入新密码");
        } else if (TextUtils.isEmpty(newConfirmPWD)) {
            showToast("请输入确认密码");
        } else if (!newConfirmPWD.equals(newPWD)) {
            showToast("两次密码不一致，请检查后重试");
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Without an Intent all four fields stay null.
        if (intent != null) {
            userName = intent.getStringExtra("userName");
            getMsg = intent.getStringExtra("fromW");
            username = intent.getStringExtra("username");
            //"CAPTCHA"
            yanzhengma = intent.getStringExtra("yanzhengma");
        }
    }

    private void callServiceToChangePWD(String oldPWD, String newPWD) {
        // The signed-in user is read from local storage; when none is stored the method returns
        // without sending anything.
        UserInfo_lib userInfo = (UserInfo_lib) readLocationObject("userInfo_gkh", UserInfo_lib.class);
        if (userInfo != null) {
            String userName = userInfo.getUserName();

            String ip = readLocationValue("net_setting_ip_ma");
            String port = readLocationValue("net_setting_port_ma");
            String url = (Boolean.parseBoolean(readLocationValue("ishttpskey")) ? "https://" : "http://") + ip + ":" + port + "/gartavik/ifbp/pwd/update";

            HttpParams httpParams = new HttpParams();
            httpParams.put("usercode", userName);
            httpParams.put("oldPwd", oldPWD);
            httpParams.put("newPwd", newPWD);
            HttpHeaders headers = new HttpHeaders();

            // The stored mobile user code and token are sent as headers with the change request.
            headers.put("Mobile-User-Code", userInfo.getMobile_user_code());
            headers.put("Mobile-Token", userInfo.getMobile_token());

            // The request is tagged with this activity and uses OkGo directly instead of
            // okGoExecute, since custom headers are needed.
            OkGo.post(url).headers(headers).tag(ResetPWDAvtivity.this).params(httpParams).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    Log.e("mmmm", s.toString());
                    // An empty body closes the dialog without showing any message.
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

                            dimissDialog();
                            // On success finish is called before the msg is posted, so the message
                            // is still shown after the screen starts closing.
                            if (retflag.equals("0")) {
                                if (!TextUtils.isEmpty(retflag)) {
                                    if (retflag.equals("0")) {
                                        finish();
                                    }
                                }
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMessage(resultjson.optString("msg"));
                                }
                            });
                        } catch (Exception e) {
                            LogUtils.e(e);
                            e.printStackTrace();
                            dimissDialog();
                            showToast("数据解析异常");
                        }
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // Network or server failures dismiss the dialog and show the exception message
                    // after a connection-error prefix.
                    super.onError(call, response, e);
                    Log.e("mmmm", e.toString());
                    dimissDialog();
                    showToast("服务器连接异常:" + e.getMessage());
                }
            });
        }
    }
}
