package cn.com.velrator.meap.gkhmob.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

/**
 * 网络设置：手动填写 MA、EMM、推送(UPUSH) 三个服务器的地址和端口，
 * 保存到 SharedPreferences 的 net_setting_* 键（LoginActivity_gkh.saveValueForNetSetting）
 */
public class NetSettingActivity extends BaseActivityMob_lib {

    public enum NET_SETTING_TYPE {
        MA, EMM, UPUSH
    }

    private static final NET_SETTING_TYPE[] TYPES = NET_SETTING_TYPE.values();
    private EditText[] ipEdits = new EditText[TYPES.length];
    private EditText[] portEdits = new EditText[TYPES.length];
    private CheckBox[] httpsChecks = new CheckBox[TYPES.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVeiw();
        initData();
        initListener();
    }

    @Override
    public void initVeiw() {
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("网络设置");
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        root.addView(title);
        for (int i = 0; i < TYPES.length; i++) {
            TextView label = new TextView(this);
            label.setText(TYPES[i].name() + " 服务器");
            label.setPadding(0, pad, 0, 0);
            root.addView(label);
            ipEdits[i] = new EditText(this);
            ipEdits[i].setHint("IP 地址或域名");
            ipEdits[i].setSingleLine(true);
            root.addView(ipEdits[i]);
            portEdits[i] = new EditText(this);
            portEdits[i].setHint("端口");
            portEdits[i].setInputType(InputType.TYPE_CLASS_NUMBER);
            root.addView(portEdits[i]);
            httpsChecks[i] = new CheckBox(this);
            httpsChecks[i].setText("使用 https");
            root.addView(httpsChecks[i]);
        }
        Button save = new Button(this);
        save.setText("保存");
        save.setTag("save");
        root.addView(save);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(root);
        setContentView(scrollView);
        save.setOnClickListener(this);
    }

    @Override
    public void initData() {
        for (int i = 0; i < TYPES.length; i++) {
            String key = TYPES[i].name().toLowerCase();
            ipEdits[i].setText(readLocationValue("net_setting_ip_" + key));
            portEdits[i].setText(readLocationValue("net_setting_port_" + key));
            String head = TYPES[i] == NET_SETTING_TYPE.MA
                    ? ("true".equals(readLocationValue(Constant.isHTTPskey)) ? "https" : "http")
                    : readLocationValue("net_setting_head_" + key);
            httpsChecks[i].setChecked("https".equals(head));
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
        if (!"save".equals(v.getTag())) {
            return;
        }
        for (int i = 0; i < TYPES.length; i++) {
            String ip = ipEdits[i].getText().toString().trim();
            String port = portEdits[i].getText().toString().trim();
            if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
                showToast(TYPES[i].name() + "IP地址:端口不可为空!");
                return;
            }
        }
        for (int i = 0; i < TYPES.length; i++) {
            String head = httpsChecks[i].isChecked() ? "https" : "http";
            if (TYPES[i] == NET_SETTING_TYPE.MA) {
                writeLocationFile(Constant.isHTTPskey, "https".equals(head) ? "true" : "false");
            }
            new LoginActivity_gkh().saveValueForNetSetting(head + "://" + ipEdits[i].getText().toString().trim()
                    + ":" + portEdits[i].getText().toString().trim(), TYPES[i]);
        }
        showToast("保存成功");
        finish();
    }
}
