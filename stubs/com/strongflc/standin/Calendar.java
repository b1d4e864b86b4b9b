// Stand-in for the MA server's CalendarController (schedule module), part of the local server stand-in.
package com.strongflc.standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Calendar entries live in memory, seeded from data/calendar.json (days of the month the stand-in
 * starts in). calendarlist answers a user's entries of one month ("yyyy-MM"): calendarlist_o those
 * he started, calendarlist_p those he takes part in. addCalendar stores a new entry, or with
 * pk_calendar changes one the user started.
 */
public class Calendar {

    static final String CONTROLLER = "com.gartavik.jrpt.controller.CalendarController";

    private static List<JSONObject> entries;
    private static int nextPk = 1;

    static synchronized JSONObject handle(String transtype, JSONObject params) throws Exception {
        if (entries == null) seed();
        JSONObject user = StandInServer.findUser(params.optString("user_code"));
        if (user == null) return refuse("用户不存在，请重新登录");
        if ("calendarlist".equals(transtype)) return list(user.getString("usercode"), params.optString("date"));
        if ("addCalendar".equals(transtype)) return save(user.getString("usercode"), params);
        return refuse("不支持的 transtype: " + transtype);
    }

    private static void seed() throws Exception {
        entries = new ArrayList<>();
        String month = LocalDate.now().toString().substring(0, 8); // yyyy-MM-
        JSONArray seeds = StandInServer.readData("calendar.json").getJSONArray("entries");
        for (int i = 0; i < seeds.length(); i++) {
            JSONObject e = new JSONObject(seeds.getJSONObject(i).toString());
            String day = month + String.format("%02d", e.getInt("day"));
            e.put("begintime", day + " " + e.remove("begin")).put("endtime", day + " " + e.remove("end"));
            e.remove("day");
            entries.add(e);
        }
        nextPk = entries.size() + 1;
    }

    private static JSONObject list(String usercode, String month) throws Exception {
        JSONArray own = new JSONArray();
        JSONArray part = new JSONArray();
        for (JSONObject e : entries) {
            if (!e.getString("begintime").startsWith(month + "-")) continue;
            JSONObject out = new JSONObject(e.toString())
                    .put("user_name", name(e.getString("originator")))
                    .put("participants", names(e.getString("participants_code")));
            if (usercode.equals(e.getString("originator"))) {
                own.put(out);
            } else if (codes(e).contains(usercode)) {
                part.put(out);
            }
        }
        return new JSONObject().put("retflag", "0").put("calendarlist_o", own).put("calendarlist_p", part);
    }

    private static JSONObject save(String usercode, JSONObject p) throws Exception {
        if (p.optString("theme").trim().isEmpty()) return refuse("日程主题不能为空");
        if (p.optString("beginTime").isEmpty() || p.optString("endTime").isEmpty()) return refuse("请填写开始和结束时间");
        JSONObject e = null;
        String pk = p.optString("pk_calendar");
        if (!pk.isEmpty()) {
            for (JSONObject x : entries) if (pk.equals(x.getString("pk_calendar"))) e = x;
            if (e == null) return refuse("日程不存在");
            if (!usercode.equals(e.getString("originator"))) return refuse("只有发起人可以修改日程");
        } else {
            pk = String.format("CAL%04d", nextPk++);
            e = new JSONObject().put("pk_calendar", pk).put("originator", usercode);
            entries.add(e);
        }
        e.put("theme", p.getString("theme")).put("begintime", p.getString("beginTime")).put("endtime", p.getString("endTime"))
                .put("isimportant", p.optString("isImportant", "0")).put("calltime", p.optString("callTime"))
                .put("roomnum", p.optString("roomNum")).put("place", p.optString("place")).put("remark", p.optString("remark"))
                .put("participants_code", p.optString("participants")).put("chatgroupid", p.optString("chatgroupid"))
                .put("pushtime", p.optString("pushtime"));
        return new JSONObject().put("retflag", "0").put("msg", "保存成功").put("pk_calendar", pk);
    }

    private static List<String> codes(JSONObject e) {
        return Arrays.asList(e.optString("participants_code").split(","));
    }

    private static String name(String usercode) throws Exception {
        JSONObject u = StandInServer.findUser(usercode);
        return u == null ? usercode : u.optString("username");
    }

    private static String names(String codes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String c : codes.split(",")) {
            if (c.isEmpty()) continue;
            if (sb.length() > 0) sb.append(",");
            sb.append(name(c));
        }
        return sb.toString();
    }

    private static JSONObject refuse(String msg) throws Exception {
        return new JSONObject().put("retflag", "1").put("msg", msg);
    }
}
