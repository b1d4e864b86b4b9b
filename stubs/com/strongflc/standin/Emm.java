// Stand-in for the EMM server's device register (part of the local server stand-in, see StandInServer).
package com.strongflc.standin;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * POST /mobem/deviceinfo/report and /mobem/deviceinfo/logout (form tp=none, data=JSON).
 * Registered devices are kept in memory, seeded from data/emm.json.
 */
final class Emm {

    /** usercode -> its registered device ids */
    private static Map<String, Set<String>> devices;

    private Emm() {
    }

    private static synchronized Map<String, Set<String>> devices() throws Exception {
        if (devices == null) {
            devices = new ConcurrentHashMap<>();
            JSONArray seed = StandInServer.readData("emm.json").optJSONArray("registered");
            for (int i = 0; seed != null && i < seed.length(); i++) {
                JSONObject d = seed.getJSONObject(i);
                deviceSet(d.getString("usercode")).add(d.getString("deviceid"));
            }
        }
        return devices;
    }

    private static Set<String> deviceSet(String user) {
        Set<String> set = devices.get(user);
        if (set == null) {
            set = java.util.Collections.synchronizedSet(new HashSet<String>());
            devices.put(user, set);
        }
        return set;
    }

    /** report: {"data":{"code":"1"}}, or code "0" with status "0" (device deleted) / "4" (device limit). */
    static synchronized String report(String data) throws Exception {
        JSONObject params = new JSONObject(data).getJSONObject("servicecontext").getJSONObject("params");
        String user = params.optString("usercode");
        String device = params.optString("deviceid");
        JSONObject config = StandInServer.readData("emm.json");
        JSONObject answer = new JSONObject();
        JSONArray deleted = config.optJSONArray("deleted");
        for (int i = 0; deleted != null && i < deleted.length(); i++) {
            JSONObject d = deleted.getJSONObject(i);
            if (user.equals(d.optString("usercode")) && device.equals(d.optString("deviceid"))) {
                return wrap(answer.put("code", "0").put("status", "0").put("msg", "设备已被删除"));
            }
        }
        devices();
        Set<String> mine = deviceSet(user);
        if (!mine.contains(device) && mine.size() >= config.optInt("max_devices_per_user", 1)) {
            return wrap(answer.put("code", "0").put("status", "4").put("msg", "超过最大设备数"));
        }
        mine.add(device);
        return wrap(answer.put("code", "1").put("msg", "注册成功"));
    }

    /** logout: removes the user's device; {"data":{"resultctx":{"flag","desc"}}}. */
    static synchronized String logout(String data) throws Exception {
        JSONObject params = new JSONObject(data);
        boolean removed = devices().containsKey(params.optString("usercode"))
                && deviceSet(params.optString("usercode")).remove(params.optString("deviceid"));
        JSONObject ctx = new JSONObject().put("flag", removed ? "1" : "0").put("desc", removed ? "成功" : "设备未注册");
        return wrap(new JSONObject().put("resultctx", ctx));
    }

    /** Whether the user has this device registered (for tests). */
    static synchronized boolean isRegistered(String user, String device) throws Exception {
        return devices().containsKey(user) && deviceSet(user).contains(device);
    }

    private static String wrap(JSONObject data) throws Exception {
        return new JSONObject().put("data", data).toString();
    }
}
