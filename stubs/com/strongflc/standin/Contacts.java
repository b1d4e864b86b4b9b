// Stand-in for the MA server's ContactController (com.gartavik.jrpt.controller.ContactController), part of the local server stand-in.
package com.strongflc.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The contacts actions (params.transtype) over data/contacts.json. Whom a user follows and the avatars
 * users upload are kept in memory for the life of the stand-in. A person's cuserid is his user_code.
 */
public class Contacts {

    static final String CONTROLLER = "com.gartavik.jrpt.controller.ContactController";

    private static JSONObject data;
    private static final Map<String, Set<String>> concern = new HashMap<>();
    private static final Map<String, byte[]> avatars = new HashMap<>();

    public static synchronized JSONObject handle(String transtype, JSONObject params) throws Exception {
        if (data == null) {
            data = StandInServer.readData("contacts.json");
            JSONObject c = data.getJSONObject("concern");
            for (java.util.Iterator<String> it = c.keys(); it.hasNext(); ) {
                String user = it.next();
                Set<String> set = new LinkedHashSet<>();
                for (int i = 0; i < c.getJSONArray(user).length(); i++) set.add(c.getJSONArray(user).getString(i));
                concern.put(user, set);
            }
        }
        String userCode = params.optString("user_code");
        if (!userCode.isEmpty() && person(userCode) == null) return refuse("用户信息已失效,请重新登录");
        switch (transtype) {
            case "contactlist": return contactList(userCode, params);
            case "orglist": return orgList(userCode, params);
            case "contacterinfo": return contacterInfo(userCode, params);
            case "concerncontact": return concernContact(userCode, params);
            case "updateinfo": return updateInfo(params);
            case "itfpsn": return ok().put("returncode", "0").put("data", data.getJSONArray("itfpsn"));
            default: return null;
        }
    }

    /** opflag 2: frequently used numbers; 0: followed people; 11/12/13: a dept (pk_dept, else the user's main dept),
     *  narrowed by deptSearch; otherwise search (searchTag, e.g. "1,3": 1 name, 2 phone, 3 e-mail, 4 dept; none: 1,2,4) with matching depts as orgdata. */
    static JSONObject contactList(String userCode, JSONObject p) throws Exception {
        String opflag = p.optString("opflag");
        if ("2".equals(opflag)) return ok().put("data", data.getJSONArray("usefultel"));
        JSONArray out = new JSONArray();
        JSONArray orgs = new JSONArray();
        String dept = p.optString("pk_dept");
        if (dept.isEmpty() && userCode.length() > 0) dept = majorDept(person(userCode));
        String key = "0".equals(opflag) || opflag.startsWith("1") ? p.optString("deptSearch") : p.optString("search");
        JSONArray people = data.getJSONArray("people");
        for (int i = 0; i < people.length(); i++) {
            JSONObject o = people.getJSONObject(i);
            boolean in = "0".equals(opflag) ? followed(userCode, o.getString("user_code"))
                    : opflag.startsWith("1") ? postIn(o, dept) != null : !key.isEmpty();
            if (in && matches(o, key, p.optString("searchTag")) && filters(o, p)) out.put(row(userCode, o, null));
        }
        if (!opflag.startsWith("1") && !"0".equals(opflag) && !key.isEmpty()) {
            JSONArray depts = data.getJSONArray("depts");
            for (int i = 0; i < depts.length(); i++) {
                JSONObject d = depts.getJSONObject(i);
                if (d.getString("dept_name").contains(key)) orgs.put(orgRow(d));
            }
        }
        return ok().put("data", out).put("orgdata", orgs);
    }

    /** The members and the child depts of pk_dept (empty: the top of the tree). */
    static JSONObject orgList(String userCode, JSONObject p) throws Exception {
        String dept = p.optString("pk_dept");
        JSONArray members = new JSONArray();
        JSONArray orgs = new JSONArray();
        JSONArray depts = data.getJSONArray("depts");
        for (int i = 0; i < depts.length(); i++) {
            JSONObject d = depts.getJSONObject(i);
            if (d.getString("parent").equals(dept)) orgs.put(orgRow(d));
        }
        JSONArray people = data.getJSONArray("people");
        for (int i = 0; !dept.isEmpty() && i < people.length(); i++) {
            JSONObject o = people.getJSONObject(i);
            if (postIn(o, dept) != null && filters(o, p)) members.put(row(userCode, o, dept));
        }
        return ok().put("data", members).put("orgdata", orgs);
    }

    /** A person's card: contact data, follow state and every post with its dept's manager and staff. */
    static JSONObject contacterInfo(String userCode, JSONObject p) throws Exception {
        JSONObject o = person(p.optString("cuserid"));
        if (o == null) return refuse("该人员不存在");
        JSONObject card = new JSONObject();
        for (String k : new String[]{"user_code", "user_name", "sex", "user_number", "user_place", "user_station",
                "user_mobilephone", "user_telephone", "user_email"}) card.put(k, o.optString(k));
        card.put("org_name", data.getString("org_name")).put("avatar_url", avatarUrl(o, p.optString("imgIP")))
                .put("concernstatus", followed(userCode, o.getString("user_code")) ? "0" : "1");
        JSONArray list = new JSONArray();
        JSONArray posts = o.getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            JSONObject d = dept(post.getString("pk_dept"));
            JSONObject manager = person(d.optString("manager"));
            JSONArray staff = new JSONArray();
            JSONArray people = data.getJSONArray("people");
            for (int j = 0; j < people.length(); j++) {
                JSONObject s = people.getJSONObject(j);
                if (postIn(s, d.getString("pk_dept")) == null) continue;
                staff.put(new JSONObject().put("user_code", s.getString("user_code")).put("user_name", s.getString("user_name"))
                        .put("user_mobilephone", s.optString("user_mobilephone")).put("dept_name", d.getString("dept_name"))
                        .put("pk_dept", d.getString("pk_dept")).put("avatar_url", avatarUrl(s, p.optString("imgIP"))));
            }
            list.put(new JSONObject().put("pk_dept", d.getString("pk_dept")).put("dept_name", d.getString("dept_name"))
                    .put("duty", post.optString("duty")).put("major", post.getString("major"))
                    .put("manager", d.optString("manager")).put("manager_code", d.optString("manager"))
                    .put("manager_name", manager == null ? "" : manager.getString("user_name"))
                    .put("psncount", String.valueOf(staff.length())).put("subordinate", staff));
        }
        return ok().put("data", card.put("deptlist", list));
    }

    /** opflag 0 follows cuserid, 1 stops following. */
    static JSONObject concernContact(String userCode, JSONObject p) throws Exception {
        String who = p.optString("cuserid");
        if (person(who) == null) return refuse("该人员不存在");
        Set<String> set = concern.get(userCode);
        if (set == null) concern.put(userCode, set = new LinkedHashSet<>());
        if ("0".equals(p.optString("opflag"))) set.add(who);
        else if ("1".equals(p.optString("opflag"))) set.remove(who);
        else return refuse("不支持的操作");
        return ok().put("msg", "操作成功");
    }

    /** Stores the uploaded avatar (base64 image) of user_id; answers its address. */
    static JSONObject updateInfo(JSONObject p) throws Exception {
        JSONObject o = null;
        JSONArray people = data.getJSONArray("people");
        for (int i = 0; i < people.length(); i++) {
            if (people.getJSONObject(i).optString("userid").equals(p.optString("user_id"))) o = people.getJSONObject(i);
        }
        if (o == null) return refuse("用户信息已失效,请重新登录");
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(p.optString("iconBase64encodes"));
        } catch (IllegalArgumentException e) {
            return refuse("头像数据有误");
        }
        if (image.length == 0) return refuse("头像数据为空");
        avatars.put(o.getString("user_code"), image);
        return ok().put("msg", "修改成功").put("avatar_url", avatarUrl(o, p.optString("imgIP")));
    }

    /** GET /standin/avatar/USERCODE.jpg: an uploaded avatar. */
    static void avatar(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().replaceAll(".*/", "").replaceAll("\\.jpg$", "");
        byte[] image;
        synchronized (Contacts.class) {
            image = avatars.get(name);
        }
        if (image == null) StandInServer.send(ex, 404, "text/plain", new byte[0]);
        else StandInServer.send(ex, 200, "image/jpeg", image);
    }

    private static String avatarUrl(JSONObject o, String host) throws Exception {
        String code = o.getString("user_code");
        return avatars.containsKey(code) ? "http://" + host + "/standin/avatar/" + code + ".jpg" : "";
    }

    private static JSONObject row(String userCode, JSONObject o, String dept) throws Exception {
        JSONObject post = postIn(o, dept == null ? majorDept(o) : dept);
        JSONObject out = new JSONObject();
        for (String k : new String[]{"user_code", "user_name", "sex", "person_level", "level_name", "py",
                "user_mobilephone", "user_telephone", "user_email"}) out.put(k, o.optString(k));
        return out.put("cuserid", o.getString("user_code")).put("groupname", dept(post.getString("pk_dept")).getString("dept_name"))
                .put("orgname", data.getString("org_name")).put("zhiwu_name", post.optString("duty"))
                .put("avatar_url", "").put("concernstatus", followed(userCode, o.getString("user_code")) ? "0" : "1");
    }

    private static JSONObject orgRow(JSONObject d) throws Exception {
        return new JSONObject().put("pk_dept", d.getString("pk_dept")).put("dept_name", d.getString("dept_name"));
    }

    private static boolean matches(JSONObject o, String key, String tags) throws Exception {
        if (key.isEmpty()) return true;
        String dept = dept(majorDept(o)).getString("dept_name");
        if (tags.isEmpty()) tags = "1,2,4";
        for (String tag : tags.split(",")) {
            if ("1".equals(tag) && (o.getString("user_name").contains(key) || o.optString("py").contains(key.toLowerCase()))) return true;
            if ("2".equals(tag) && (o.optString("user_mobilephone").contains(key) || o.optString("user_telephone").contains(key))) return true;
            if ("3".equals(tag) && o.optString("user_email").contains(key)) return true;
            if ("4".equals(tag) && dept.contains(key)) return true;
        }
        return false;
    }

    private static boolean filters(JSONObject o, JSONObject p) {
        String sex = p.optString("sex"), level = p.optString("person_level");
        return (sex.isEmpty() || sex.equals(o.optString("sex"))) && (level.isEmpty() || level.equals(o.optString("person_level")));
    }

    private static boolean followed(String userCode, String who) {
        Set<String> set = concern.get(userCode);
        return set != null && set.contains(who);
    }

    private static JSONObject postIn(JSONObject o, String dept) throws Exception {
        JSONArray posts = o.getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) {
            if (posts.getJSONObject(i).getString("pk_dept").equals(dept)) return posts.getJSONObject(i);
        }
        return null;
    }

    private static String majorDept(JSONObject o) throws Exception {
        JSONArray posts = o.getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) {
            if ("1".equals(posts.getJSONObject(i).getString("major"))) return posts.getJSONObject(i).getString("pk_dept");
        }
        return posts.getJSONObject(0).getString("pk_dept");
    }

    private static JSONObject person(String userCode) throws Exception {
        JSONArray people = data.getJSONArray("people");
        for (int i = 0; i < people.length(); i++) {
            if (people.getJSONObject(i).getString("user_code").equals(userCode)) return people.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject dept(String pk) throws Exception {
        JSONArray depts = data.getJSONArray("depts");
        for (int i = 0; i < depts.length(); i++) {
            if (depts.getJSONObject(i).getString("pk_dept").equals(pk)) return depts.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("retflag", "0");
    }

    private static JSONObject refuse(String msg) throws Exception {
        return new JSONObject().put("retflag", "1").put("msg", msg);
    }
}
