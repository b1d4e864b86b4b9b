/*
 * Collects a user's written feedback and submits it to a service, with a switch choosing whether
 * it is sent under the user's real name or anonymously. The feedback category arrives as an intent
 * extra in initData and becomes a numeric opinion_type when the request JSON is built. Both the
 * title-bar text and the in-page button lead to doSubmit, which blocks empty text with a dialog
 * and otherwise calls callService. A success reply is posted to the handler as message 111, which
 * shows a thank-you dialog whose button closes the screen. A reply flagged "1" shows a failure
 * toast instead.
 */
package cn.com.velrator.meap.gkhmob.baseui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.strongflc.appclient.R;
import com.galnovex.uap.um.service.ServiceCallback;

import drarimex.galnovex.com.commonlib.app_config_tool.gkh.FeedBackMAServices_gkh;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.view.view.ToggleButton;

import org.json.JSONObject;

/**
 * 您的意见或建议
 *
 */
public class FeedbackActivity_gkh extends BaseActivityMob_lib {
    private ImageView back;// 返回
    private TextView title_text;
    private TextView left_text, right_text;

    private TextView subBtn;// 提交按钮
    private EditText feedContext;// 反馈信息
    private EditText telephone;// 电话
    private ToggleButton switchs;// 实名/匿名开关
    /**
     * Starts as true to match the switch, which initVeiw sets to Open; it is sent as real=1 or
     * real=0.
     */
    private boolean realName = true;// 开关当前是否为实名
    /**
     * The values checked are "use_error", "user_learn" and "other"; see callService.
     */
    private String type;//反馈类型：使用问题、学习需求、其他意见
	private ImageView iv_top_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedbackactivty_gkh);
        // initVeiw must run before initListener, which attaches listeners to the subBtn and
        // switchs fields that initVeiw assigns.
        initVeiw();
        initData();
        initListener();
    }

    @Override
    public void initVeiw() {
        // 标题
        title_text = (TextView) findViewById(R.id.top_tv_title);
        title_text.setText("发表意见");
        right_text = (TextView) findViewById(R.id.right_text);
        right_text.setText("提交");
        right_text.setTextColor(getResources().getColor(com.lzy.imagepicker.R.color.black));
        right_text.setPadding(0, 0, 20, 0);
        // The title-bar text and subBtn both route to doSubmit, so either one starts the same
        // check and request.
        right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
        right_text.setVisibility(View.VISIBLE);
        // 返回
        back = (ImageView) findViewById(R.id.iv_top_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        subBtn = (TextView) findViewById(R.id.subBtn);
        feedContext = (EditText) findViewById(R.id.feedContext);
        telephone = (EditText) findViewById(R.id.telephone);
        switchs = (ToggleButton) findViewById(R.id.shiming_switchs);
        // The initial Open state with the "on" background agrees with realName's default of true.
        switchs.setToggleState(ToggleButton.ToggleState.Open);
        switchs.setSlideBackgroudResource(R.mipmap.switch_slide);
        switchs.setSwitchBackgroudResource(R.mipmap.switch_bg_on);

		iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
		iv_top_right.setVisibility(View.GONE);


    }

    @Override
    public void initListener() {
        // The activity itself handles clicks on subBtn through its onClick method.
        subBtn.setOnClickListener(this);
        switchs.setOnToggleStateChangeListener(new ToggleButton.OnToggleStateChangeListner() {

            @Override
            public void onToggleStateChange(ToggleButton.ToggleState state) {
                // realName and the background are both derived from the new state, so the two stay
                // in step.
                realName = ToggleButton.ToggleState.Open == state;
                if (ToggleButton.ToggleState.Open == state) {
                    switchs.setSwitchBackgroudResource(R.mipmap.switch_bg_on);
                } else {
                    switchs.setSwitchBackgroudResource(R.mipmap.switch_bg_off);
                }
            }
        });
    }

    @Override
    public void initData() {
        type = getIntent().getStringExtra("type");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subBtn:
                doSubmit();
                break;
            default:
                break;
        }
    }

    private void doSubmit() {
        // Text made only of whitespace, such as "   ", counts as empty and stops submission here.
        if (TextUtils.isEmpty(feedContext.getText().toString().trim()) || feedContext.getText().toString().length() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            //building & showing our dialog.
            TextView tv = new TextView(mActivity);
            tv.setText("请填写您的意见");
            tv.setTextSize(17);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(30,30,30,30);
            tv.setTextColor(getResources().getColor(com.example.zhang.amap.R.color.gold_gkh));
            // The OK button's handler is empty; pressing it just closes the dialog.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            // A custom TextView is used as the dialog title to get centred, padded, coloured text
            // instead of the default title style.
            builder.setCustomTitle(tv);
            builder.create();
            builder.show();

            return;
        } else {
            callService();
        }
    }

    /**
     * 调服务插库
     */
    public void callService() {
        JSONObject json = new JSONObject();
        try {

            UserInfo_lib userinfo = mActivity.getUserInfo_ma();

            json.put("transtype", "insertopinion");
            // Nothing is sent when type is missing or empty, and the user is shown nothing.
            if (!TextUtils.isEmpty(type)) {
                // Mapping: "use_error" gives 0, "user_learn" gives 1, "other" gives 2; any other
                // non-empty type is still submitted but without an opinion_type field.
                if (type.equals("use_error")) {
                    json.put("opinion_type", 0);
                } else if (type.equals("user_learn")) {
                    json.put("opinion_type", 1);
                } else if (type.equals("other")) {
                    json.put("opinion_type", 2);
                }
                json.put("content", feedContext.getText().toString());// 意见内容
                json.put("user_code", userinfo.getUserName());// 用户代码
                // true becomes 1 (real name) and false becomes 0 (anonymous).
                json.put("real", realName ? 1 : 0);
                FeedBackMAServices_gkh.callMACommonService(this, new ServiceCallback() {

                            @Override
                            public void execute(JSONObject iparams) {
                                try {

                                    // The outcome sits under "result", and its retflag decides
                                    // between failure and success.
                                    JSONObject result = (JSONObject) iparams.opt("result");

                                    Object retflag = result.opt("retflag");

                                    // Only a retflag whose text is exactly "1" after trimming
                                    // counts as failure; a missing retflag or any other value
                                    // counts as success. For example "1 " means failure and "0"
                                    // means success.
                                    if (retflag != null && retflag.toString().trim().equals("1")) {
                                        String errmsg = result.opt("msg").toString().trim();
                                        Toast.makeText(mActivity, "失败", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Success is handed to the handler rather than shown here;
                                        // 111 is the only message code the handler acts on.
                                        Message message = Message.obtain();
                                        message.what = 111;
                                        handler.sendMessage(message);

                                    }
                                } catch (Exception e) {
                                    // Any exception while reading the reply, such as a missing
                                    // result object, is logged and passed to showMessage rather
                                    // than ending the callback abruptly.
                                    LogUtils.e(e);
                                    mActivity.showMessage(e);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void error(String code, String message) {
                                // Service errors show the code joined directly to the message,
                                // with no separator, in a long toast.
                                Toast.makeText(mActivity, code + message, Toast.LENGTH_LONG).show();
                                LogUtils.e(code + " - " + message);

                            }
                        },
                        json);
            }

        } catch (Exception ex) {
            // A JSONException while building the request lands here and only prints the stack
            // trace; no request is sent.
            ex.printStackTrace();
        }
    }

    /**
     * Created when the activity instance is constructed, so it is bound to the looper of the
     * thread building the activity, normally the main thread, where handleMessage can show
     * dialogs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 111:

                    AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
                    dialog.setTitle("提交成功");
                    dialog.setMessage("感谢您的信任和支持，我们将尽快为您解决问题。");
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            // The screen closes only when the user confirms the success dialog.
                            FeedbackActivity_gkh.this.finish();
                        }
                    });
                    dialog.show();

                    break;
            }
        }

    };
}
