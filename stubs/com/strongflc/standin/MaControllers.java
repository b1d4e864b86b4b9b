// Stand-in for the MA server's controllers that only the library's MA wrappers with no screen call
// (ModifyPwd, Reset, Dynamic, UpdateCheck, Attend, com.yyjr.ydsp Ydsp, Vote, com.gartavik.ydsp Ydsp) on
// /umserver/core/, part of the local server stand-in; data in data/macontrollers.json.
package com.strongflc.standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user is params.usercode, else appcontext.user. Each answer is MaCore's inner object with a
 * result {"retflag":"0"|"1","msg",...}; null when the request is for none of these actions.
 * <ul>
 * <li>ModifyPwdController updatepassword (oldpassword, newpassword): changes the password.</li>
 * <li>ResetController getsmscode: SMS code to the user's phone; updatepassword (smscode, newpassword): resets it.</li>
 * <li>DynamicController pt_login (password in Base64): the library login, as LoginController user_auth;
 * deldynamic (pk_dynamic): deletes the user's own trend post.</li>
 * <li>UpdateCheckController currency (version_code): compares with data/version/updateinfo.android.</li>
 * <li>AttendController commitrecord (address): stores a clock-in with the server time.</li>
 * <li>com.yyjr.ydsp YdspController currency (msgid): the user's message.</li>
 * <li>VoteController vote (voteid, optionid): one vote per user; answers the counts.</li>
 * <li>com.gartavik.ydsp YdspController tasklist / approve: the approval tasks of {@link Ydsp}.</li>
 * </ul>
 */
public class MaControllers {

    static final String MODIFY_PWD = "com.gartavik.jrpt.controller.ModifyPwdController";
    static final String RESET = "com.gartavik.jrpt.controller.ResetController";
    static final String DYNAMIC = "com.gartavik.jrpt.controller.DynamicController";
    static final String UPDATE = "com.yyjr.application.controller.UpdateCheckController";
    static final String ATTEND = "com.gartavik.jrpt.controller.AttendController";
    static final String MESSAGE = "com.yyjr.ydsp.controller.YdspController";
    static final String VOTE = "com.gartavik.jrpt.controller.VoteController";
    static final String APPROVE = "com.gartavik.ydsp.controller.YdspController";

    private static final Set<String> deleted = ConcurrentHashMap.newKeySet();
    /** usercode -> clock-in times */
    private static final Map<String, List<String>> records = new ConcurrentHashMap<>();
    /** voteid -> (usercode -> optionid) */
    private static final Map<String, Map<String, String>> ballots = new ConcurrentHashMap<>();

    static JSONObject handle(JSONObject request, String controller, String transtype, JSONObject params) throws Exception {
        JSONObject appcontext = request.optJSONObject("appcontext");
        String usercode = params.optString("usercode", appcontext == null ? "" : appcontext.optString("user"));
        if (APPROVE.equals(controller) && ("tasklist".equals(transtype) || "approve".equals(transtype))) {
            return Ydsp.handle(request, params, transtype);
        }
        JSONObject result;
        if (MODIFY_PWD.equals(controller) && "updatepassword".equals(transtype)) {
            result = modifyPassword(usercode, params.optString("oldpassword"), params.optString("newpassword"));
        } else if (RESET.equals(controller) && "getsmscode".equals(transtype)) {
            result = answer(Account.sendCode(StandInServer.findUser(usercode)));
        } else if (RESET.equals(controller) && "updatepassword".equals(transtype)) {
            result = answer(Account.reset(usercode, params.optString("smscode"), params.optString("newpassword")));
        } else if (DYNAMIC.equals(controller) && "pt_login".equals(transtype)) {
            byte[] pwd = Base64.getMimeDecoder().decode(params.optString("password"));
            result = MaCore.userAuth(new JSONObject().put("usercode", usercode).put("password", new String(pwd, StandardCharsets.UTF_8)));
        } else if (DYNAMIC.equals(controller) && "deldynamic".equals(transtype)) {
            result = deleteDynamic(usercode, params.optString("pk_dynamic"));
        } else if (UPDATE.equals(controller) && "currency".equals(transtype)) {
            result = checkUpdate(params.optString("version_code"));
        } else if (ATTEND.equals(controller) && "commitrecord".equals(transtype)) {
            result = clockIn(usercode);
        } else if (MESSAGE.equals(controller) && "currency".equals(transtype)) {
            JSONObject msg = find("messages", "msgid", params.optString("msgid"), usercode);
            result = msg == null ? refuse("消息不存在") : ok("查询成功").put("data", msg);
        } else if (VOTE.equals(controller) && "vote".equals(transtype)) {
            result = vote(usercode, params.optString("voteid"), params.optString("optionid"));
        } else {
            return null;
        }
        return new JSONObject().put("code", "1").put("resultctx", new JSONObject().put("result", result));
    }

    private static JSONObject modifyPassword(String usercode, String oldPwd, String newPwd) throws Exception {
        if (StandInServer.checkPassword(usercode, oldPwd) == null) return refuse("原密码错误");
        if (newPwd.isEmpty()) return refuse("新密码不可为空");
        Account.setPassword(usercode, newPwd);
        return ok("密码修改成功");
    }

    private static synchronized JSONObject deleteDynamic(String usercode, String id) throws Exception {
        if (deleted.contains(id) || find("dynamics", "pk_dynamic", id, usercode) == null) return refuse("动态不存在或不是您发布的");
        deleted.add(id);
        return ok("删除成功");
    }

    private static JSONObject checkUpdate(String versionCode) throws Exception {
        if (!versionCode.matches("\\d+")) return refuse("缺少版本号");
        JSONObject info = new JSONObject(new String(java.nio.file.Files.readAllBytes(
                new java.io.File(new java.io.File(StandInServer.dataDir, "version"), "updateinfo.android").toPath()), StandardCharsets.UTF_8));
        boolean newer = Integer.parseInt(info.getString("version_code_android")) > Integer.parseInt(versionCode);
        return ok(newer ? "发现新版本" : "已是最新版本").put("isupdate", newer ? "Y" : "N")
                .put("version_code", info.getString("version_code_android")).put("url", info.getString("update_url_android"));
    }

    private static synchronized JSONObject clockIn(String usercode) throws Exception {
        if (StandInServer.findUser(usercode) == null) return refuse("用户不存在: " + usercode);
        List<String> mine = records.computeIfAbsent(usercode, k -> new ArrayList<>());
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        mine.add(now);
        return ok("打卡成功").put("signtime", now).put("count", mine.size());
    }

    private static synchronized JSONObject vote(String usercode, String voteid, String optionid) throws Exception {
        JSONObject v = find("votes", "voteid", voteid, null);
        if (v == null || StandInServer.findUser(usercode) == null) return refuse("投票不存在");
        JSONArray options = v.getJSONArray("options");
        boolean known = false;
        for (int i = 0; i < options.length(); i++) known |= options.getJSONObject(i).getString("optionid").equals(optionid);
        if (!known) return refuse("选项不存在");
        Map<String, String> cast = ballots.computeIfAbsent(voteid, k -> new ConcurrentHashMap<>());
        if (cast.containsKey(usercode)) return refuse("您已投过票");
        cast.put(usercode, optionid);
        JSONObject counts = new JSONObject();
        for (int i = 0; i < options.length(); i++) counts.put(options.getJSONObject(i).getString("optionid"), 0);
        for (String o : cast.values()) counts.put(o, counts.getInt(o) + 1);
        return ok("投票成功").put("counts", counts);
    }

    /** The entry of data/macontrollers.json list whose key is value and (when usercode is given) of that user. */
    private static JSONObject find(String list, String key, String value, String usercode) throws Exception {
        JSONArray all = StandInServer.readData("macontrollers.json").getJSONArray(list);
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            if (e.getString(key).equals(value) && (usercode == null || usercode.equals(e.optString("usercode")))) return e;
        }
        return null;
    }

    private static JSONObject answer(String[] retflagAndMsg) throws Exception {
        return new JSONObject().put("retflag", retflagAndMsg[0]).put("msg", retflagAndMsg[1]);
    }

    private static JSONObject ok(String msg) throws Exception {
        return new JSONObject().put("retflag", "0").put("msg", msg);
    }

    private static JSONObject refuse(String msg) throws Exception {
        return new JSONObject().put("retflag", "1").put("msg", msg);
    }
}
