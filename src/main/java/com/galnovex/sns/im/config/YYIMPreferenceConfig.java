package com.galnovex.sns.im.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovex.sns.im.core.YYIMChat;

/**
 * IM 配置存储（SharedPreferences "yyim_config"），键见 YYIMConfigConstants
 */
public class YYIMPreferenceConfig {

    private static final String PREF_NAME = "yyim_config";
    private static YYIMPreferenceConfig instance;

    private YYIMPreferenceConfig() {
    }

    public static synchronized YYIMPreferenceConfig getInstance() {
        if (instance == null) {
            instance = new YYIMPreferenceConfig();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return YYIMChat.getInstance().getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void setString(String key, String value) {
        sp().edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }
}
