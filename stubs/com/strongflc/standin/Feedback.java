// Stand-in for the MA server's ViewController (意见反馈: insertopinion, getopinionlist, getopinioninfo) on
// /umserver/core/, part of the local server stand-in; opinions start from data/feedback.json.
package com.strongflc.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Keeps the opinions in memory; each answer is the MA-core inner object {"code","resultctx":{"result"}}. */
public class Feedback {

    public static final String CONTROLLER = "com.gartavik.jrpt.controller.ViewController";

    private static List<JSONObject> opinions;
    private static int next = 1;

    static synchronized JSONObject dispatch(String transtype, JSONObject params) throws Exception {
        if (opinions == null) {
            opinions = new ArrayList<>();
            JSONArray seed = StandInServer.readData("feedback.json").optJSONArray("opinions");
            for (int i = 0; seed != null && i < seed.length(); i++) opinions.add(seed.getJSONObject(i));
        }
        JSONObject result;
        if ("insertopinion".equals(transtype)) {
            result = insert(params);
        } else if ("getopinionlist".equals(transtype)) {
            result = list(params);
        } else if ("getopinioninfo".equals(transtype)) {
            result = info(params.optString("opinion_id"));
        } else {
            return new JSONObject().put("code", "404").put("msg", "不支持的服务: " + CONTROLLER + " / " + transtype);
        }
        return new JSONObject().put("code", "1").put("resultctx", new JSONObject().put("result", result));
    }

    /** insertopinion (content, user_code, opinion_type, real): stores a new opinion without answer. */
    private static JSONObject insert(JSONObject p) throws Exception {
        String user = p.optString("user_code");
        String content = p.optString("content").trim();
        if (content.isEmpty() || StandInServer.findUser(user) == null || !p.has("opinion_type")) {
            return new JSONObject().put("retflag", "1").put("msg", "意见内容、用户或类型无效");
        }
        String id = String.format("OP9%03d", next++);
        opinions.add(new JSONObject().put("opinion_id", id).put("user_code", user)
                .put("user_name", StandInServer.findUser(user).optString("username"))
                .put("opinion_type", p.optString("opinion_type")).put("content", content)
                .put("real", p.optString("real")).put("ts", now()).put("reply", "").put("reply_time", ""));
        return new JSONObject().put("retflag", "0").put("msg", "提交成功").put("opinion_id", id);
    }

    /** getopinionlist (user_code, opinion_type): the user's opinions of that type, newest first. */
    private static JSONObject list(JSONObject p) throws Exception {
        JSONArray data = new JSONArray();
        for (int i = opinions.size() - 1; i >= 0; i--) {
            JSONObject o = opinions.get(i);
            if (o.optString("user_code").equals(p.optString("user_code"))
                    && o.optString("opinion_type").equals(p.optString("opinion_type"))) {
                data.put(row(o).put("state", o.optString("reply").isEmpty() ? "未回复" : "已回复")
                        .put("reply", o.optString("reply")).put("reply_time", o.optString("reply_time")));
            }
        }
        return new JSONObject().put("retflag", "0").put("data", data);
    }

    /** getopinioninfo (opinion_id): [the question, the answer] (the answer's ts is empty while unanswered). */
    private static JSONObject info(String id) throws Exception {
        for (JSONObject o : opinions) {
            if (o.optString("opinion_id").equals(id)) {
                JSONObject answer = new JSONObject().put("opinion_id", id)
                        .put("content", o.optString("reply")).put("ts", o.optString("reply_time"));
                return new JSONObject().put("retflag", "0").put("data", new JSONArray().put(row(o)).put(answer));
            }
        }
        return new JSONObject().put("retflag", "1").put("msg", "该反馈不存在");
    }

    private static JSONObject row(JSONObject o) throws Exception {
        return new JSONObject().put("opinion_id", o.optString("opinion_id")).put("user_name", o.optString("user_name"))
                .put("opinion_type", o.optString("opinion_type")).put("content", o.optString("content"))
                .put("ts", o.optString("ts"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
