package com.gartavik.office;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.strongflc.appclient.R;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.view.SlideSwitch;

public class StartDebugModeActivity extends BaseActivityMob_lib {
    SlideSwitch slideSwitch;
    LinearLayout debug_ip_port;
    EditText debug_mode_emm;
    ImageView iv_top_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_debug_mode);
        // Order matters: initListener uses slideSwitch and iv_top_back, which are only assigned in
        // initVeiw.
        initVeiw();
        initListener();
        initData();
    }

    @Override
    public void initVeiw() {
        slideSwitch = (SlideSwitch) findViewById(R.id.switch_debug);
        debug_ip_port = (LinearLayout) findViewById(R.id.debug_ip_port);
        iv_top_back = (ImageView)findViewById(R.id.iv_top_back);
        iv_top_back.setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.top_tv_title)).setText("开发者模式");
        debug_mode_emm = (EditText) findViewById(R.id.debug_mode_emm);

        // A missing flag is written as "false", so the screen starts with the switch off and the
        // address row hidden.
        String is_debug_mode = readLocationValue("is_debug_mode_key");
        if(isNull(is_debug_mode)){
            writeLocationFile("is_debug_mode_key","false");
            is_debug_mode = "false";
        }
        if(is_debug_mode.equals("true")){
            slideSwitch.setState(true);
            debug_ip_port.setVisibility(View.VISIBLE);
        }else { //false
            slideSwitch.setState(false);
            debug_ip_port.setVisibility(View.GONE);
        }
        String debug_mode_http = readLocationValue("debug_mode_http");
        String debug_mode_ip = readLocationValue("debug_mode_ip");
        String debug_mode_port = readLocationValue("debug_mode_port");
        // The field is filled only when all three parts were saved; otherwise it stays empty,
        // which onBackPressed rejects while the mode is on.
        if(!isNull(debug_mode_http) && !isNull(debug_mode_ip) && !isNull(debug_mode_port)){
            debug_mode_emm.setText(debug_mode_http+"://"+debug_mode_ip+":"+debug_mode_port);
        }
    }

    @Override
    public void initListener() {
        slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                writeLocationFile("is_debug_mode_key","true");
                debug_ip_port.setVisibility(View.VISIBLE);
            }

            @Override
            public void close() {
                writeLocationFile("is_debug_mode_key","false");
                debug_ip_port.setVisibility(View.GONE);
            }
        });

        iv_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the top back arrow gets the same address check as
                // the system back key.
                StartDebugModeActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onBackPressed() {
        String is_debug_mode = readLocationValue("is_debug_mode_key");
        // Boolean.valueOf gives true only for "true" ignoring case, so any other stored text skips
        // the checks and the screen closes.
        if(Boolean.valueOf(is_debug_mode)){//true
            String debug_mode = debug_mode_emm.getText().toString().trim();
            if(TextUtils.isEmpty(debug_mode)){
                showToast("请输入IP地址:端口!");
                return;
            }
            if(debug_mode.split(":").length!=3){
                showToast("IP地址:端口输入有误!");
                return;
            }
            String debug_mode_http = debug_mode.split(":")[0];
            // The middle part still starts with the "//" after the scheme; the next line drops two
            // characters, so "//host" becomes "host" and anything shorter becomes empty, which the
            // check below rejects.
            String debug_mode_ip = debug_mode.split(":")[1];
            // 去掉 "//" 前缀
            debug_mode_ip = debug_mode_ip.length() >= 2 ? debug_mode_ip.substring(2,debug_mode_ip.length()) : "";
            String debug_mode_port = debug_mode.split(":")[2];
            if(isNull(debug_mode_http) || isNull(debug_mode_ip) || isNull(debug_mode_port)){
                showToast("IP地址:端口输入有误!");
                return;
            }
            writeLocationFile("debug_mode_http",debug_mode_http);
            writeLocationFile("debug_mode_ip",debug_mode_ip);
            writeLocationFile("debug_mode_port",debug_mode_port);
            showToast("已处于开发者模式，请重新登陆");
        }
        super.onBackPressed();
    }
}
