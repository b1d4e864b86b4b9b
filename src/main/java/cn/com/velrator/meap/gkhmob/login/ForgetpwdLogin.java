/*
 * Forgotten-password screen: the user types a user name, asks the server for an SMS code, types
 * that code, and is then sent to the reset-password page. The text watcher on the user-name field
 * keeps countDownEnable current, and the code button reads it before sending anything. The code
 * button greys and disables itself, then sends the request. The button comes back through
 * enable(), called from a 5-second timer and from both request callbacks, whichever runs first.
 * The next-step button only checks that both fields are filled, then passes them to
 * ResetPWDAvtivity and closes this screen.
 */
package cn.com.velrator.meap.gkhmob.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.strongflc.appclient.R;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ForgetpwdLogin extends BaseActivityMob_lib {
    private TextView setTitle;
    private TextView nextStep;
    private TextView getResetMsg;
    private EditText inputUserName;
    private EditText inputresetMsg;
    private TextView leftTextView;
    private ImageView back;
    /**
     * True only while the user-name field's latest edit left it non-empty; it starts false, so
     * tapping the code button before typing only shows a prompt.
     */
    private boolean countDownEnable;

    public ForgetpwdLogin() {
        countDownEnable = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpwd_login);
        // initListener must follow initVeiw because it attaches listeners to the views that
        // initVeiw looks up; the other order would dereference null fields.
        initData();
        initVeiw();
        initListener();
    }

    @Override
    public void initVeiw() {
        setTitle = (TextView) this.findViewById(R.id.common_title_bar_title);
        setTitle.setText("忘记密码");
        nextStep = (TextView) this.findViewById(R.id.next_step);
        getResetMsg = (TextView) this.findViewById(R.id.cd_btn);
        inputUserName = (EditText) this.findViewById(R.id.editName_gkh);
        inputresetMsg = (EditText) this.findViewById(R.id.reset_msg);
        leftTextView = (TextView) this.findViewById(R.id.titlebar_left_textview);
        leftTextView.setVisibility(View.VISIBLE);
        // The back image comes from another module's resources; it is hidden and the left title
        // text closes the screen instead.
        back = (ImageView) findViewById(com.android.zhumu.R.id.back);
        back.setVisibility(View.GONE);
    }


    @Override
    public void initListener() {
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check sees raw text, so input made only of spaces passes here and is then
                // caught by the trimmed check in callServiceToVVertifyCode.
                if (TextUtils.isEmpty(inputresetMsg.getText())
                        || TextUtils.isEmpty(inputUserName.getText())) {
                    Toast.makeText(ForgetpwdLogin.this, "用户名和验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    callServiceToVVertifyCode();
                }

            }
        });
        getResetMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag only says the field is non-empty, so a name of only spaces gets through
                // and is sent as an empty usercode after trimming.
                if (countDownEnable) {
                    getResetMsg.setTextColor(getResources().getColor(com.yyuap.summer.core.R.color.gray));
                    getResetMsg.setEnabled(false);
                    callServiceToGetVertifyCode();

                    try {
                        // The timer re-enables the button after 5000 ms whether or not the server
                        // has answered. enable() may then also run from the callback, and calling
                        // it twice leaves the same state.
                        getResetMsg.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                enable();
                            }
                        }, 5 * 1000);
                    } catch (Exception e) {
                    }
                } else {
                    showToast("请输入用户名");
                }
            }
        });

        leftTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        inputUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after every edit, including deletions, so clearing the
                // field turns the flag back off.
                countDownEnable = !TextUtils.isEmpty(s);

            }
        });
    }

    /**
     * Restores the gold colour and the enabled state of the code button; any exception raised
     * while doing so is swallowed.
     */
    public void enable() {
        try {
            getResetMsg.setTextColor(getResources().getColor(com.example.zhang.amap.R.color.gold_gkh));
            getResetMsg.setEnabled(true);
        } catch (Exception e) {
        }
    }

    /**************
     * 获取短信验证码
     ****************/
    private void callServiceToGetVertifyCode() {
        String username = inputUserName.getText().toString().trim();
        String ip = readLocationValue("net_setting_ip_ma");
        String port = readLocationValue("net_setting_port_ma");
        // The address is rebuilt on every tap from the locally stored IP and port, so a settings
        // change applies to the next request.
        String url = "http://" + ip + ":" + port + "/gartavik/ifbp/phone/getSmsCodeByUcode";

        HttpParams httpParams = new HttpParams();
        httpParams.put("usercode", username);

        okGoExecute(url, this, httpParams, new StringCallback() {
            @Override
            public void onSuccess(final String s, Call call, Response response) {

                // The button is unlocked before parsing, so it is usable again even when the reply
                // turns out to be malformed.
                enable();
                Log.e("mmmm", s);
                try {
                    // The reply carries its payload as a JSON string under "result", so it is
                    // parsed twice. A missing "result" gives an empty string, the inner
                    // constructor throws, and the catch shows the data-error toast.
                    JSONObject jsonObject = new JSONObject(s);
                    final String result = jsonObject.optString("result");
                    JSONObject resultjson = new JSONObject(result);
                    String retflag = resultjson.optString("retflag");
                    final String msg = resultjson.optString("msg");

                    if (retflag.equals("0")) {

                    }
                    // The server's msg is shown on the UI thread whatever the retflag value is.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(msg);
                        }
                    });
                } catch (Exception e) {
                    Log.e("mmmm", e.toString());
                    showToast("服务器返回数据异常");
                }
            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                enable();
                Log.e("mmmm", e.toString());
                showToast("服务器连接异常:" + e.getMessage());
            }
        });
    }

    /**************
     * 检查输入项后跳转重置页面
     ****************/
    private void callServiceToVVertifyCode() {
        String username = inputUserName.getText().toString().trim();
        String yanzhengma = inputresetMsg.getText().toString().trim();
        // Both values are trimmed here, so whitespace-only input shows the "fields cannot be
        // empty" message instead of navigating.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(yanzhengma)) {
            showMessage("输入项不可为空");
        } else {
            gotoResetPWDPage();
        }
    }

    //跳到重置页面
    private void gotoResetPWDPage() {
        String username = inputUserName.getText().toString().trim();
        String yanzhengma = inputresetMsg.getText().toString().trim();
        Intent intent = new Intent(ForgetpwdLogin.this, ResetPWDAvtivity.class);
        intent.putExtra("fromW", "forgetpwdLoging");
        // Both "userName" (untrimmed) and "username" (trimmed) extras are sent. Intent keys are
        // case-sensitive, so the receiver reads whichever spelling it expects.
        intent.putExtra("userName", inputUserName.getText().toString());

        intent.putExtra("username", username);
        intent.putExtra("yanzhengma", yanzhengma);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back on the reset page does not
        // return here.
        finish();

    }

    @Override
    public void initData() {
    }
}
