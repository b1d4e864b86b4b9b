/*
 * Login screen that collects a user code and password, sends them to a configurable server through
 * MAServices_lib, and on success saves a UserInfo_lib record and hands control onward. onCreate
 * binds views, applies the stored server address and auto-login switch, then wires listeners and
 * reads the launching intent's type, packagename and openactivity extras. A successful reply
 * either calls the LoginListener, if one was supplied, or posts a code derived from type to
 * handler, which sends the matching broadcast. onResume registers OpenAppReceiver_lib for those
 * same eight broadcast actions and, when auto-login is on, fills the fields from the saved user
 * and logs in; onPause unregisters it.
 */
package drarimex.galnovex.com.commonlib.login.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.uap.um.service.ServiceCallback;

import java.nio.charset.Charset;

import drarimex.galnovex.com.commonlib.R;
import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.NetUtil;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.login.bean.MAServices_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.receiver.OpenAppReceiver_lib;
import drarimex.galnovex.com.commonlib.view.SlideSwitch;

import org.json.JSONObject;

public class LoginBaseActivity_lib extends BaseActivityMob_lib {
    private TextView loginbase;
    private EditText username, password;
    /**
     * Target module requested by the caller. It defaults to "app", is overwritten by the "type"
     * extra, and after login decides which broadcast handler sends.
     */
    private String type = "app";
    private SlideSwitch switchs;
    private String userName, userPW;
    private ImageView iv_net_setting;
    /**
     * Optional callback. When it is non-null, a successful login calls it and the broadcast
     * through handler is skipped entirely.
     */
    public LoginListener loginlistener=null;
    public  LoginBaseActivity_lib(LoginListener loginListener){
        this.loginlistener=loginListener;
    }
    /**
     * With this constructor no callback is set, so successful logins always go through handler.
     */
    public LoginBaseActivity_lib(){
        loginlistener=null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_loginbase_lib);
        // Views must be bound first because setDefault touches switchs and initListener reads the
        // text fields and attaches click handlers to them.
        initVeiw();
        setDefault();
        initListener();
        initData();
    }

    @Override
    public void initVeiw() {
        loginbase = (TextView) findViewById(R.id.loginbase_app);
        loginbase.setBackgroundColor(getResources().getColor(R.color.ff3399));
        username = (EditText) findViewById(R.id.username_app);
        password = (EditText) findViewById(R.id.password_app);
        switchs = (SlideSwitch) findViewById(R.id.switchs);
        iv_net_setting = (ImageView) findViewById(R.id.iv_net_setting);
    }

    /**
     * Picks the server address for BaseApp_lib. The saved net_setting values are used only if both
     * IP and port are non-empty; otherwise the Constant defaults are used. For example, a saved IP
     * with an empty port falls back to both defaults. It also turns the switch on if autologin was
     * saved as "true".
     */
    private void setDefault() {
        String ip = readLocationValue("net_setting_ip_ma");
        String port = readLocationValue("net_setting_port_ma");

        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
            BaseApp_lib.setIp(Constant.MA_IP_ADDRESS);
            BaseApp_lib.setPort(Constant.MA_PORT_ADDRESS);
        } else {
            BaseApp_lib.setIp(ip);
            BaseApp_lib.setPort(port);
        }

        if (readLocationValue("autologin").equals("true")) {
            switchs.setState(true);
        }
    }


    @Override
    public void initListener() {
        iv_net_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                changeNetSetting();
            }
        });
        // Switch changes are persisted at once, so setDefault and onResume see the new autologin
        // value on the next visit.
        switchs.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                writeLocationFile("autologin", "true");
            }

            @Override
            public void close() {
                writeLocationFile("autologin", "false");
            }
        });
        // These are only the values the fields hold at setup time; the login click handler rereads
        // both before validating.
        userName = username.getText().toString();
        userPW = password.getText().toString();
        // Extras from the launching intent set the routing after login. A missing type keeps
        // "app", and a missing packagename or openactivity becomes an empty string that handler
        // passes along in its bundle.
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();
            LogUtils.e(b);
            if (b != null) {
                type = b.getString("type", type);
                packagename = b.getString("packagename", "");
                openactivity = b.getString("openactivity", "");
            }
        }
        loginbase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An empty user name or password stops here with a message, so callServiceEx only
                // runs with both filled. Whitespace-only input is not empty and passes.
                userName = username.getText().toString();
                userPW = password.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    showMessage("用户名不可为空");
                    return;
                }
                if (TextUtils.isEmpty(userPW)) {
                    showMessage("密码不可为空");
                    return;
                }
                callServiceEx(false);
            }
        });
    }

    /**
     * Shows a dialog for editing the server as a single "ip:port" string. It is prefilled with the
     * saved pair when both parts exist, and with a default otherwise.
     */
    private void changeNetSetting() {
        final String maIP = readLocationValue("net_setting_ip_ma");
        final String maPort = readLocationValue("net_setting_port_ma");
        View view = View.inflate(this, R.layout.net_setting_lib, null);
        final EditText editText = (EditText) view.findViewById(R.id.et_ipport);
        if (!TextUtils.isEmpty(maIP) && !TextUtils.isEmpty(maPort))
            editText.setText(maIP + ":" + maPort);
        else
            editText.setText("203.0.113.10:80");

        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).create();
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "连接", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String ipport = editText.getText().toString();
                // Input must split on ':' into exactly two parts. "host:8080" gives ip "host" and
                // port "8080". "a:b:c" gives three parts, and "host:" gives one because split
                // drops trailing empty strings; both are rejected. Valid values are saved and
                // applied to BaseApp_lib at once, so the next login uses them.
                if (TextUtils.isEmpty(ipport))
                    showMessage("请输入IP地址:端口!");
                else if (ipport.split(":").length != 2) {
                    showMessage("IP地址:端口输入有误!");
                } else {
                    String ip = ipport.split(":")[0];
                    String port = ipport.split(":")[1];
                    writeLocationFile("net_setting_ip_ma", ip);
                    writeLocationFile("net_setting_port_ma", port);
                    BaseApp_lib.setIp(ip);
                    BaseApp_lib.setPort(port);
                }

            }
        });
        // Dialog buttons exist only after show(), so the styling below must follow it; the null
        // checks cover a button that is absent.
        alertDialog.show();
        Button btnpostion = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btnpostion != null) {
            btnpostion.setTextSize(15);
            btnpostion.setOnTouchListener(new View.OnTouchListener() {

                // Recolors the text on press, move and release. Returning false leaves the event
                // unconsumed, so the dialog's own click handling still fires.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Button temp = (Button) v;
                    temp.setBackgroundColor(getResources().getColor(R.color.transparent));
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            // 按下按钮
                            temp.setTextColor(getResources().getColor(R.color.lanlan));
                            break;

                        case MotionEvent.ACTION_UP:
                            // 放开按钮
                            temp.setTextColor(getResources().getColor(R.color.huihui));
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // 在按钮上移动
                            temp.setTextColor(getResources().getColor(R.color.lanlan));
                            break;

                    }
                    return false;
                }
            });
        }
        if (btnNegative != null) {
            btnNegative.setTextSize(15);
            btnNegative.setOnTouchListener(new View.OnTouchListener() {

                // Same touch styling and pass-through behavior as the positive button.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Button temp = (Button) v;
                    temp.setBackgroundColor(getResources().getColor(R.color.transparent));
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            // 按下按钮
                            temp.setTextColor(getResources().getColor(R.color.lanlan));
                            break;

                        case MotionEvent.ACTION_UP:
                            // 放开按钮
                            temp.setTextColor(getResources().getColor(R.color.huihui));
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // 在按钮上移动
                            temp.setTextColor(getResources().getColor(R.color.lanlan));
                            break;

                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void initData() {
    }

    private String packagename;
    private String openactivity;

    /**
     * Turns the routing code built after a successful login into a broadcast. Each code from 0 to
     * 7 maps to one action that is also listed in the onResume filter, and each broadcast carries
     * packagename and openactivity from the launching intent.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = new Bundle();
            b.putString("packagename", packagename);
            b.putString("openactivity", openactivity);
            Intent intent = null;
            switch (msg.what) {
                case 0:
                    intent = new Intent(
                            "com.galnovex.drarimex.android.approve_receiver");
                    intent.putExtras(b);
                    // A null permission means any receiver registered for the action can get the
                    // broadcast.
                    sendBroadcast(intent, null);
                    break;
                case 1:
                    LogUtils.e("1   ---    application_receiver ");
                    intent = new Intent(
                            "com.galnovex.drarimex.android.application_receiver");
                    intent.putExtras(b);
                    sendBroadcast(intent, null);
                    break;
                case 2:
                    intent = new Intent(
                            "com.galnovex.drarimex.android.activity_receiver");
                    intent.putExtras(b);
                    sendBroadcast(intent, null);
                    break;
                case 3:
                    intent = new Intent(
                            "com.galnovex.drarimex.android.message_receiver");
                    intent.putExtras(b);
                    sendBroadcast(intent, null);
                    break;
                case 4:
                    intent = new Intent(
                            "com.galnovex.drarimex.android.trends_receiver");
                    intent.putExtras(b);
                    sendBroadcast(intent, null);
                    break;
                case 5:
                    // For type "app", the bundle values are replaced with a fixed package and
                    // activity before sending, so the caller's extras are not used.
                    intent = new Intent(
                            "com.galnovex.drarimex.android.app_receiver");
                    b.putString("packagename", "com.galnovex.drarimex");
                    b.putString("openactivity", "com.galnovex.drarimex.baseui.activity.MainPageActivity");
                    intent.putExtras(b);
                    sendBroadcast(intent, null);
                    break;
                case 6:
                    intent = new Intent(
                            "com.galnovex.drarimex.android.task_receiver");
                    intent.putExtras(b);
                    sendBroadcast(intent, null);
                    break;
                case 7:
                    intent = new Intent(
                            "com.galnovex.drarimex.android.mini_receiver");
                    intent.putExtras(b);
                    sendBroadcast(intent, null);
                    break;
                // Code -1 means type was null. Code -2, from an unrecognised type, falls to
                // default and nothing is sent.
                case -1:
                    showMessage("type为未知类型" + "1");
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * 调用mCommonService接口：登录
     *
     * @param isAuto ：true为自动登录,false否
     */
    private void callServiceEx(final boolean isAuto) {

        // Builds the pt_login request, sends it only when the network is up, and handles the reply
        // in the callback. Any exception while building or sending is logged and swallowed.
        JSONObject param = new JSONObject();
        try {
            param.put("serviceIP", BaseApp_lib.getIp() + ":" + BaseApp_lib.getPort());
            param.put("transtype", "pt_login");
            param.put("usercode", username.getText().toString());
            param.put("password", password.getText().toString());
            // The plain password put above is replaced under the same key. The password is
            // trimmed, encoded as UTF-8 and then Base64 with default flags, so the request carries
            // only the encoded form.
            String finalPsw = password.getText().toString();
            finalPsw = Base64.encodeToString(finalPsw.trim().getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);
            param.put("password", finalPsw);
            param.put("accountCode", "jrpt");

            // Without a connection, only a message is shown and no request is made.
            if (!NetUtil.isNetConnected(this)) {
                showMessage("当前网络不可用,请检查!");
            } else {
                MAServices_lib.callMACommonService(this, new ServiceCallback() {

                    @Override
                    public void execute(JSONObject arg0) {

                        // The reply's result object decides the outcome. A retflag equal to "1"
                        // shows the server message; any other value, or no retflag at all, is
                        // treated as success.
                        JSONObject data = (JSONObject) arg0.opt("result");
                        Object object = data.opt("retflag");
                        if (null != object && ("" + data.opt("retflag")).equals("1")) {
                            showMessage(data.optString("msg"));
                        } else {
                            // A missing field becomes the string "null" here, because opt returns
                            // null and the concatenation turns it into text.
                            String userid = "" + data.opt("userid");
                            String userid_name = "" + data.opt("username");

                            String avatar_url = "" + data.opt("avatar_url");
                            UserInfo_lib userInfo = new UserInfo_lib();
                            userInfo.setIcon_url(avatar_url);
                            // The saved record keeps the name and password as typed, together with
                            // the server's ids, avatar URL and session key.
                            userInfo.setUserName(userName);
                            userInfo.setPassword(userPW);
                            userInfo.setUserid(userid);
                            userInfo.setUserid_name(userid_name);
                            userInfo.setSessionkey(data.optString("sessionkey"));
                            writeLocationObject("userInfo_gkh", userInfo);
                            Message message = Message.obtain();

                            // Maps type to a handler code: approve 0, application 1, contacts 2,
                            // message 3, trends 4, app 5, task 6, mini 7. An unknown string gives
                            // -2 and null gives -1, so the default "app" yields 5.
                            if (type != null) {
                                if (type.equals("approve")) {
                                    message.what = 0;
                                } else if (type.equals("application")) {
                                    message.what = 1;
                                } else if (type.equals("contacts")) {
                                    message.what = 2;
                                } else if (type.equals("message")) {
                                    message.what = 3;
                                } else if (type.equals("trends")) {
                                    message.what = 4;
                                } else if (type.equals("app")) {
                                    message.what = 5;
                                } else if (type.equals("task")) {
                                    message.what = 6;
                                } else if (type.equals("mini")) {
                                    message.what = 7;
                                } else {
                                    message.what = -2;
                                }
                            } else {
                                message.what = -1;
                            }
                            // The listener and the broadcast are exclusive: when a listener is
                            // set, the message built above is never sent.
                            if (loginlistener != null) {
                                loginlistener.onLoginListener();
                            } else {
                                handler.sendMessage(message);
                            }

                        }

                    }

                    @Override
                    public void error(String code, String detail) {
                        // Blank details skip the on-screen message, but every error is still
                        // logged.
                        if (!detail.trim().equals("")) {
                            mActivity.showMessage(code + " - " + detail);
                        }
                        LogUtils.e(code + " -> " + detail);
                    }

                }, param);

            }

        } catch (Exception e) {
            LogUtils.e(e);
            e.printStackTrace();
        }

    }

    /**
     * A new receiver is created on each resume and unregistered on pause, pairing one registration
     * with each foreground period.
     */
    OpenAppReceiver_lib receiver = null;
    IntentFilter filter;

    @Override
    protected void onResume() {
        super.onResume();
        receiver = new OpenAppReceiver_lib();
        filter = new IntentFilter();
        filter.addAction("com.galnovex.drarimex.android.approve_receiver");
        filter.addAction("com.galnovex.drarimex.android.application_receiver");
        filter.addAction("com.galnovex.drarimex.android.activity_receiver");
        filter.addAction("com.galnovex.drarimex.android.message_receiver");
        filter.addAction("com.galnovex.drarimex.android.trends_receiver");
        filter.addAction("com.galnovex.drarimex.android.app_receiver");
        filter.addAction("com.galnovex.drarimex.android.task_receiver");
        filter.addAction("com.galnovex.drarimex.android.mini_receiver");
        registerReceiver(receiver, filter);
        // Auto-login runs on every resume while the saved flag is "true". The fields are filled
        // from the stored user, and a login is sent without a click.
        if (readLocationValue("autologin").equals("true")) {
            switchs.setState(true);
            UserInfo_lib stored = getUserInfo();
            username.setText(stored.getUserName());//自动登录：填入上次登录的用户名和密码
            password.setText(stored.getPassword());
            userName = username.getText().toString();
            userPW = password.getText().toString();
            callServiceEx(true);
        } else {
            switchs.setState(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
