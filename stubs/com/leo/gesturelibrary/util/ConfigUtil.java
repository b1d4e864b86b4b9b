// Stand-in for the gesture-lock library (com.leo.gesturelibrary, not served): key/value store on the
// app's default SharedPreferences. getInstance(Context) must run before the static getters (each call
// rebinds to the given context's preferences).
package com.leo.gesturelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ConfigUtil {

    private static ConfigUtil instance;
    private static SharedPreferences prefs;

    private ConfigUtil() {
    }

    public static synchronized ConfigUtil getInstance(Context context) {
        if (instance == null) instance = new ConfigUtil();
        if (context != null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(
                    context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** The stored value, or null when nothing is stored (or getInstance was never called). */
    public static String getString(String key) {
        return prefs == null ? null : prefs.getString(key, null);
    }

    public static void putString(String key, String value) {
        if (prefs != null) prefs.edit().putString(key, value).commit();
    }

    public static void remove(String key) {
        if (prefs != null) prefs.edit().remove(key).commit();
    }
}
