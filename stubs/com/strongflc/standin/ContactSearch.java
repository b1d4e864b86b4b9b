// Stand-in for the MA server's ContactController "contactlist" search (part of the local server stand-in, see MaCore).
package com.strongflc.standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ContactController contactlist (search): the people of data/users.json whose name or code contains
 * "search", in the fields SearchAllActivity reads. Only this one action; the contacts module's own
 * actions are not here.
 */
final class ContactSearch {

    static final String CONTROLLER = "com.gartavik.jrpt.controller.ContactController";

    private ContactSearch() {
    }

    static JSONObject contactlist(JSONObject params) throws Exception {
        String key = params.optString("search").trim();
        JSONArray users = StandInServer.readData("users.json").optJSONArray("users");
        String guest = StandInServer.readData("users.json").optString("guest");
        JSONArray out = new JSONArray();
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.optString("usercode").equals(guest) || key.isEmpty()) continue;
            if (!u.optString("username").contains(key) && !u.optString("usercode").contains(key)) continue;
            out.put(new JSONObject().put("user_name", u.optString("username")).put("user_code", u.optString("usercode"))
                    .put("cuserid", u.optString("userid")).put("user_mobilephone", u.optString("mobile"))
                    .put("user_telephone", u.optString("telephone")).put("avatar_url", ""));
        }
        return new JSONObject().put("retflag", "0").put("data", out);
    }
}
