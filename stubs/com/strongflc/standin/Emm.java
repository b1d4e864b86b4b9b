// Stand-in for the EMM server's device register and the EMM SDK's other services (part of the local server stand-in, see StandInServer).
package com.strongflc.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * POST /mobem/deviceinfo/report and /mobem/deviceinfo/logout (form tp=none, data=JSON).
 * Registered devices are kept in memory, seeded from data/emm.json. The EMM SDK's other calls, see {@link #handle}.
 */
public final class Emm {

    /** The paths {@link #handle} serves (StandInServer registers each). */
    static final String[] PATHS = {"/mobem/deviceinfo/getUserInfo", "/mobem/deviceinfo/updateuserpass",
            "/mobem/document/", "/mobem/problemFeedback/", "/mobem/userservice/", "/mobem/command/", "/mobem/push/",
            "/emmserver/config/"};

    /** usercode -> its registered device ids */
    private static Map<String, Set<String>> devices;
    /** deviceid -> the servicecontext.params of its last report (the device inventory) */
    private static final Map<String, JSONObject> reports = new ConcurrentHashMap<>();
    /** usercode -> EMM password, seeded from "passwords" */
    private static Map<String, String> passwords;
    /** usercode -> avatar image */
    private static final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    /** problem feedback as posted, with an id */
    private static final List<JSONObject> problems = new ArrayList<>();
    /** deviceid -> commands not yet fetched by the device */
    private static final Map<String, JSONArray> commands = new ConcurrentHashMap<>();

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
        reports.put(device, params);
        return wrap(answer.put("code", "1").put("msg", "注册成功"));
    }

    /** logout: removes the user's device (any user's when no usercode is sent); {"data":{"resultctx":{"flag","desc"}}}. */
    static synchronized String logout(String data) throws Exception {
        JSONObject params = new JSONObject(data);
        boolean removed = devices().containsKey(params.optString("usercode"))
                && deviceSet(params.optString("usercode")).remove(params.optString("deviceid"));
        for (Set<String> set : params.has("usercode") ? new ArrayList<Set<String>>() : devices().values()) {
            removed |= set.remove(params.optString("deviceid"));
        }
        JSONObject ctx = new JSONObject().put("flag", removed ? "1" : "0").put("desc", removed ? "成功" : "设备未注册");
        return wrap(new JSONObject().put("resultctx", ctx));
    }

    /** Whether the user has this device registered (for tests). */
    static synchronized boolean isRegistered(String user, String device) throws Exception {
        return devices().containsKey(user) && deviceSet(user).contains(device);
    }

    /** The inventory the device last reported (servicecontext.params), or null (for tests). */
    public static JSONObject reported(String device) {
        return reports.get(device);
    }

    /** The problem feedback posted by this user (for tests). */
    public static synchronized JSONArray problems(String user) {
        JSONArray out = new JSONArray();
        for (JSONObject p : problems) {
            if (user.equals(p.optString("usercode"))) out.put(p);
        }
        return out;
    }

    /** The EMM console sends a command to a device; the device fetches it from /mobem/command/action/DEVICEID. */
    public static void sendCommand(String device, JSONObject command) {
        commands.computeIfAbsent(device, d -> new JSONArray()).put(command);
    }

    /**
     * <ul>
     * <li>POST /mobem/deviceinfo/getUserInfo (usercode): the user from data/users.json and his avatar's link.</li>
     * <li>POST /mobem/deviceinfo/updateuserpass (usercode, oldpass, newpass): changes the EMM password.</li>
     * <li>POST /mobem/document/getdocs (data={userid}): the documents of data/emm.json the user may read, each
     * with a link GET /mobem/document/file/DOCID.</li>
     * <li>POST /mobem/problemFeedback/addProblem (data={usercode, content, ..}): keeps the problem.</li>
     * <li>POST /mobem/userservice/updateImg (multipart usercode, imginfo): keeps the avatar, GET
     * /mobem/userservice/img/USERCODE serves it.</li>
     * <li>POST /mobem/command/action/DEVICEID: the commands sent to the device, each handed out once.</li>
     * <li>POST /mobem/push/strategy (data={usercode}): the user's strategy of data/emm.json, else the default.</li>
     * <li>POST /emmserver/config/list (data={corpcode}): the company's server addresses.</li>
     * </ul>
     * Answers are {"data":{"flag":"1",..}}, or flag "0" with a msg.
     */
    public static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/mobem/document/file/") || path.startsWith("/mobem/userservice/img/")) {
                StandInServer.form(ex);
                byte[] file = path.startsWith("/mobem/document/file/") ? document(last(path))
                        : avatars.get(last(path));
                if (file == null) StandInServer.send(ex, 404, "text/plain", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
                else StandInServer.send(ex, 200, "application/octet-stream", file);
                return;
            }
            Map<String, String> form = path.endsWith("/updateImg") ? multipart(ex) : StandInServer.form(ex);
            String body = form.get("data");
            JSONObject data = body == null || body.isEmpty() ? new JSONObject() : new JSONObject(body);
            JSONObject answer;
            if (path.endsWith("/getUserInfo")) answer = userInfo(form.get("usercode"), StandInServer.host(ex));
            else if (path.endsWith("/updateuserpass")) answer = updatePass(form.get("usercode"), form.get("oldpass"), form.get("newpass"));
            else if (path.endsWith("/getdocs")) answer = docs(data.optString("userid"), StandInServer.host(ex));
            else if (path.endsWith("/addProblem")) answer = addProblem(data);
            else if (path.endsWith("/updateImg")) answer = updateImg(form, StandInServer.host(ex));
            else if (path.startsWith("/mobem/command/action/")) answer = ok().put("commands", fetchCommands(last(path)));
            else if (path.endsWith("/strategy")) answer = strategy(data.optString("usercode"));
            else if (path.endsWith("/config/list")) answer = config(data.optString("corpcode"));
            else {
                StandInServer.send(ex, 404, "text/plain", ("not served: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            StandInServer.send(ex, 200, "application/json;charset=UTF-8", wrap(answer).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static JSONObject userInfo(String user, String host) throws Exception {
        JSONObject u = StandInServer.findUser(user == null ? "" : user);
        if (u == null) return refuse("用户不存在");
        return ok().put("usercode", user).put("username", u.optString("username"))
                .put("department", u.optString("department_name")).put("phone", u.optString("phone"))
                .put("imgurl", avatars.containsKey(user) ? "http://" + host + "/mobem/userservice/img/" + user : "");
    }

    private static synchronized JSONObject updatePass(String user, String oldPass, String newPass) throws Exception {
        if (passwords == null) {
            passwords = new ConcurrentHashMap<>();
            JSONObject seed = StandInServer.readData("emm.json").optJSONObject("passwords");
            for (java.util.Iterator<String> k = seed.keys(); k.hasNext(); ) {
                String u = k.next();
                passwords.put(u, seed.getString(u));
            }
        }
        if (user == null || !passwords.containsKey(user) || !passwords.get(user).equals(oldPass)) return refuse("原密码错误");
        if (newPass == null || newPass.isEmpty()) return refuse("新密码不能为空");
        passwords.put(user, newPass);
        return ok().put("msg", "密码修改成功");
    }

    private static JSONObject docs(String user, String host) throws Exception {
        JSONArray all = StandInServer.readData("emm.json").optJSONArray("documents");
        JSONArray mine = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject d = all.getJSONObject(i);
            String users = d.getJSONArray("users").toString();
            if (!users.contains("\"" + user + "\"") && !users.contains("\"*\"")) continue;
            mine.put(new JSONObject().put("docid", d.getString("docid")).put("name", d.getString("name"))
                    .put("size", d.getString("content").getBytes(StandardCharsets.UTF_8).length)
                    .put("url", "http://" + host + "/mobem/document/file/" + d.getString("docid")));
        }
        return ok().put("docs", mine);
    }

    private static byte[] document(String id) throws Exception {
        JSONArray all = StandInServer.readData("emm.json").optJSONArray("documents");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).getString("docid").equals(id)) {
                return all.getJSONObject(i).getString("content").getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static synchronized JSONObject addProblem(JSONObject problem) throws Exception {
        if (problem.optString("content").trim().isEmpty()) return refuse("反馈内容不能为空");
        problem.put("id", String.valueOf(problems.size() + 1));
        problems.add(problem);
        return ok().put("id", problem.getString("id"));
    }

    private static JSONObject updateImg(Map<String, String> form, String host) throws Exception {
        String user = form.get("usercode");
        String img = form.get("imginfo");
        if (user == null || StandInServer.findUser(user) == null) return refuse("用户不存在");
        if (img == null || img.isEmpty()) return refuse("没有图片");
        avatars.put(user, img.getBytes(StandardCharsets.ISO_8859_1));
        return ok().put("imgurl", "http://" + host + "/mobem/userservice/img/" + user);
    }

    private static JSONArray fetchCommands(String device) {
        JSONArray pending = commands.remove(device);
        return pending == null ? new JSONArray() : pending;
    }

    private static JSONObject strategy(String user) throws Exception {
        JSONObject all = StandInServer.readData("emm.json").getJSONObject("strategies");
        JSONObject mine = all.has(user) ? all.getJSONObject(user) : all.getJSONObject("default");
        return ok().put("usercode", user).put("strategy", mine).put("bprotected", mine.optString("bprotected", "N"));
    }

    private static JSONObject config(String corp) throws Exception {
        JSONArray all = StandInServer.readData("emm.json").optJSONArray("configs");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).getString("corpcode").equals(corp)) return ok().put("config", all.getJSONObject(i));
        }
        return refuse("企业编码不存在");
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("flag", "1");
    }

    private static JSONObject refuse(String msg) throws Exception {
        return new JSONObject().put("flag", "0").put("msg", msg);
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The fields of a multipart/form-data body; a file's bytes as ISO-8859-1 text. */
    private static Map<String, String> multipart(HttpExchange ex) throws IOException {
        Map<String, String> out = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = StandInServer.readAll(ex.getRequestBody());
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return out;
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            boolean file = part.substring(0, head).contains("filename=");
            out.put(key, file ? content : new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String wrap(JSONObject data) throws Exception {
        return new JSONObject().put("data", data).toString();
    }
}
