// Stand-in for the EMM app store and the MA portal's app switches (part of the local server stand-in, see StandInServer).
package com.strongflc.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * From data/apps.json:
 * <ul>
 * <li>POST /mobem/app/getapps (form tp, data={userid, deviceid, os}): the apps the user is authorised for,
 * {"data":{"flag","msg","apps":[..]}}; none: msg "未上传应用或未授权".</li>
 * <li>GET /mobem/app/package/NAME: the app package (a zip of the app's package_files) whose link ends so.</li>
 * <li>MA-core allapplist (user_id): every app with ispermiss/isuse for that user; switchapp (user_id, app_id,
 * isuse): stores the switch, refused for an app the user is not authorised for.</li>
 * </ul>
 */
public final class AppStore {

    static final String YDSP = "com.gartavik.ydsp.controller.YdspController";
    static final String DYNAMIC = "com.gartavik.jrpt.controller.DynamicController";

    /** usercode -> appid -> "Y"/"N", seeded from "enabled" */
    private static final Map<String, Map<String, String>> switches = new ConcurrentHashMap<>();

    private AppStore() {
    }

    public static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/mobem/app/getapps")) {
                String data = StandInServer.form(ex).get("data");
                String usercode = data == null ? "" : new JSONObject(data).optString("userid");
                byte[] body = getApps(usercode, StandInServer.host(ex)).toString().getBytes(StandardCharsets.UTF_8);
                StandInServer.send(ex, 200, "application/json;charset=UTF-8", body);
                return;
            }
            if (path.startsWith("/mobem/app/package/")) {
                StandInServer.form(ex);
                JSONObject app = findByLink(path);
                if (app != null) {
                    StandInServer.send(ex, 200, "application/octet-stream", zip(app.getJSONObject("package_files")));
                    return;
                }
            }
            StandInServer.form(ex);
            StandInServer.send(ex, 404, "text/plain", ("not served: " + path).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    static JSONObject getApps(String usercode, String host) throws Exception {
        JSONObject store = StandInServer.readData("apps.json");
        JSONArray granted = store.getJSONObject("authorised").optJSONArray(usercode);
        JSONArray apps = new JSONArray();
        JSONArray all = store.getJSONArray("apps");
        for (int i = 0; i < all.length(); i++) {
            JSONObject app = new JSONObject(all.getJSONObject(i).toString());
            if (!contains(granted, app.getString("applicationId"))) continue;
            app.remove("package_files");
            for (String link : new String[]{"url", "weburl", "webzipurl"}) {
                if (app.optString(link).startsWith("/")) app.put(link, "http://" + host + app.getString(link));
            }
            apps.put(app);
        }
        JSONObject data = apps.length() == 0
                ? new JSONObject().put("flag", "0").put("msg", "该用户未上传应用或未授权")
                : new JSONObject().put("flag", "1").put("msg", "获取成功");
        return new JSONObject().put("data", data.put("apps", apps));
    }

    private static JSONObject findByLink(String path) throws Exception {
        JSONArray all = StandInServer.readData("apps.json").getJSONArray("apps");
        for (int i = 0; i < all.length(); i++) {
            JSONObject app = all.getJSONObject(i);
            if (app.has("package_files") && (path.equals(app.optString("webzipurl")) || path.equals(app.optString("url")))) {
                return app;
            }
        }
        return null;
    }

    private static byte[] zip(JSONObject files) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bos);
        for (Iterator<String> it = files.keys(); it.hasNext(); ) {
            String name = it.next();
            zip.putNextEntry(new ZipEntry(name));
            zip.write(files.getString(name).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        zip.close();
        return bos.toByteArray();
    }

    /** allapplist (YdspController, the default of MAServices_gkh) and switchapp (DynamicController); null for other actions. */
    static JSONObject ma(String controller, String transtype, JSONObject params) throws Exception {
        if (YDSP.equals(controller) && "allapplist".equals(transtype)) return allAppList(params.optString("user_id"));
        if (DYNAMIC.equals(controller) && "switchapp".equals(transtype)) {
            return switchApp(params.optString("user_id"), params.optString("app_id"), params.optString("isuse"));
        }
        return null;
    }

    private static JSONObject allAppList(String userid) throws Exception {
        String usercode = usercodeOf(userid);
        if (usercode == null) return new JSONObject().put("retflag", "1").put("msg", "用户不存在,请重新登陆");
        JSONObject store = StandInServer.readData("apps.json");
        JSONArray granted = store.getJSONObject("authorised").optJSONArray(usercode);
        Map<String, String> mine = switchesOf(usercode, store);
        JSONArray all = store.getJSONArray("apps");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject app = all.getJSONObject(i);
            String id = app.getString("applicationId");
            out.put(new JSONObject().put("appid", id).put("appname", app.getString("title"))
                    .put("appcode", id).put("short_appname", app.getString("title")).put("appicon", "")
                    .put("ispermiss", contains(granted, id) ? "Y" : "N")
                    .put("isuse", mine.containsKey(id) ? mine.get(id) : "N")
                    .put("pk_userapp", userid + "_" + id).put("user_id", userid));
        }
        return new JSONObject().put("retflag", "0").put("data", out);
    }

    private static JSONObject switchApp(String userid, String appid, String isuse) throws Exception {
        String usercode = usercodeOf(userid);
        JSONObject store = StandInServer.readData("apps.json");
        if (usercode == null || !contains(store.getJSONObject("authorised").optJSONArray(usercode), appid)) {
            return new JSONObject().put("retflag", "1").put("msg", "没有该应用的权限");
        }
        switchesOf(usercode, store).put(appid, "Y".equals(isuse) ? "Y" : "N");
        return new JSONObject().put("retflag", "0").put("msg", "操作成功");
    }

    /** The stored switch of a user's app, "Y"/"N" (for tests). */
    public static String isUse(String usercode, String appid) throws Exception {
        String v = switchesOf(usercode, StandInServer.readData("apps.json")).get(appid);
        return v == null ? "N" : v;
    }

    private static synchronized Map<String, String> switchesOf(String usercode, JSONObject store) throws Exception {
        Map<String, String> mine = switches.get(usercode);
        if (mine == null) {
            mine = new ConcurrentHashMap<>();
            JSONArray on = store.getJSONObject("enabled").optJSONArray(usercode);
            for (int i = 0; on != null && i < on.length(); i++) mine.put(on.getString(i), "Y");
            switches.put(usercode, mine);
        }
        return mine;
    }

    private static String usercodeOf(String userid) throws IOException {
        JSONArray users = StandInServer.readData("users.json").optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            if (users.optJSONObject(i).optString("userid").equals(userid)) return users.optJSONObject(i).optString("usercode");
        }
        return null;
    }

    private static boolean contains(JSONArray list, String id) {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (id.equals(list.optString(i))) return true;
        }
        return false;
    }
}
