package cn.com.velrator.meap.gkhmob.app_config;

import android.app.Activity;

import com.galnovex.uap.emm.util.EnterpriseMobileManager;

/**
 * 本应用用的 EnterpriseMobileManager：EMM 地址带协议头 http/https（SP net_setting_head_emm），
 * 注册 registerUser、注销 cancelUser 都沿用父类（{emm}/mobem/deviceinfo/report|logout）
 */
public class EnterpriseMobileManagerEx extends EnterpriseMobileManager {

    public EnterpriseMobileManagerEx(Activity activity, String host, String port, String http) {
        super(activity, host, port, http);
    }
}
