// Stand-in for Umeng Push (push service): no push server is contacted. Aliases are kept in memory and
// the callbacks report success; the registration id is stable per installation (kept in SharedPreferences).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PushAgent {

    private static final String PREFS = "umeng_push_standin";
    private static PushAgent instance;
    /** type -> aliases */
    private static final Map<String, List<String>> ALIASES = new LinkedHashMap<String, List<String>>();

    private final String registrationId;

    private PushAgent(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("registration_id", id).apply();
        }
        registrationId = id;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        boolean ok = alias != null && alias.length() > 0;
        if (ok) {
            synchronized (ALIASES) {
                List<String> list = ALIASES.get(type);
                if (list == null) {
                    list = new ArrayList<String>();
                    ALIASES.put(type, list);
                }
                if (!list.contains(alias)) list.add(alias);
            }
        }
        if (callBack != null) callBack.onMessage(ok, ok ? "alias added" : "alias is empty");
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callBack) {
        boolean removed;
        synchronized (ALIASES) {
            List<String> list = ALIASES.get(type);
            removed = list != null && list.remove(alias);
        }
        if (callBack != null) callBack.onMessage(true, removed ? "alias removed" : "alias not found");
    }
}
