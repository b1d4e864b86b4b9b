// Stand-in for the MA server's mobile-approval controller com.chamc.ydsp.controller.HRYdspController
// (reached through /umserver/core/ by the H5 bridge's serviceCall), part of the local server stand-in.
package com.strongflc.standin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * transtype "tasklist": the calling user's (appcontext.user) pending tasks from data/ydsp.json, optionally
 * of one params.billtype; "approve" (params.taskid): marks the user's task done, so it leaves the list.
 * Answers in MaCore's inner form: {"code":"1","resultctx":{"result":...}} or {"code","msg"}.
 */
public class Ydsp {

    public static final String CONTROLLER = "com.chamc.ydsp.controller.HRYdspController";
    static final Set<String> approved = ConcurrentHashMap.newKeySet();

    static JSONObject handle(JSONObject request, JSONObject params, String transtype) throws Exception {
        JSONObject appcontext = request.optJSONObject("appcontext");
        String user = appcontext == null ? "" : appcontext.optString("user");
        if (StandInServer.findUser(user) == null) return new JSONObject().put("code", "401").put("msg", "用户不存在: " + user);
        JSONArray mine = new JSONArray();
        JSONArray tasks = StandInServer.readData("ydsp.json").optJSONArray("tasks");
        for (int i = 0; tasks != null && i < tasks.length(); i++) {
            JSONObject t = tasks.getJSONObject(i);
            if (user.equals(t.optString("usercode")) && !approved.contains(t.optString("taskid"))
                    && (params.optString("billtype").isEmpty() || params.optString("billtype").equals(t.optString("billtype")))) {
                mine.put(t);
            }
        }
        JSONObject result = new JSONObject().put("retflag", "0");
        if ("tasklist".equals(transtype)) {
            result.put("data", mine);
        } else if ("approve".equals(transtype)) {
            String taskid = params.optString("taskid");
            boolean found = false;
            for (int i = 0; i < mine.length(); i++) found |= taskid.equals(mine.getJSONObject(i).optString("taskid"));
            if (!found) return new JSONObject().put("code", "404").put("msg", "没有待办任务: " + taskid);
            approved.add(taskid);
            result.put("msg", "审批完成");
        } else {
            return new JSONObject().put("code", "404").put("msg", "不支持的服务: " + CONTROLLER + " / " + transtype);
        }
        return new JSONObject().put("code", "1").put("resultctx", new JSONObject().put("result", result));
    }
}
