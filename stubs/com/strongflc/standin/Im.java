// Stand-in for the IM server (REST under /sysadmin/rest/ on im-server.example:1443), part of the local server stand-in; data in data/im.json.
package com.strongflc.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The IM REST contract of com.galnovex.sns.im (YYIMSessionManager, YYIMChatManager, VoipRestHandler,
 * MessageResDownloadTask, ConfirmAddGroupActivity):
 * <ul>
 * <li>POST user/login {"username","password","appKey","etpKey"}: password of users.json → {"token","expiration","userId","name"}, else 401.</li>
 * <li>GET user/{etp}/{app}/{userId}/messages/offline: the user's waiting messages, handed out once.</li>
 * <li>POST user/{etp}/{app}/{userId}/messages {"to","type","content"}: stored for the receiver.</li>
 * <li>POST user/{etp}/{app}/{userId}/rooms {"name","members"}: a new group of the user and the members → {"roomId"}.</li>
 * <li>POST user/{etp}/{app}/{userId}/rooms/{roomId}/members {"members"}: joins them to the group.</li>
 * <li>GET user/{etp}/{app}/mucqrcode/info?mucqr_id&token&userid: the group of a QR code.</li>
 * <li>GET user/{etp}/{app}/netconference/{userId}?token&start&size; DELETE user/{etp}/{app}/netconference/{userId}/{channelId}/record.</li>
 * <li>GET resource/{attachId}?token: an attachment's bytes.</li>
 * </ul>
 * The user calls carry the token in the Authorization header (or a token parameter); a wrong one gets 401.
 */
public class Im {

    private static HttpServer server;
    private static JSONObject data;
    /** token -> usercode */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final List<JSONObject> offline = new ArrayList<>();

    public static synchronized void start() throws IOException {
        if (server != null) return;
        data = StandInServer.readData("im.json");
        JSONArray list = data.optJSONArray("offline");
        for (int i = 0; list != null && i < list.length(); i++) offline.add(list.optJSONObject(i));
        InetAddress bind = InetAddress.getByName(data.optString("bind", "127.0.0.1"));
        if (!bind.isLoopbackAddress()) throw new IOException("IM stand-in only listens on loopback: " + bind);
        try {
            server = HttpServer.create(new InetSocketAddress(bind, data.optInt("port", 1443)), 0);
        } catch (BindException e) {
            return; // an IM stand-in of an earlier test sandbox is listening
        }
        server.createContext("/sysadmin/rest/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                int status = 200;
                Object answer;
                try {
                    answer = route(ex);
                } catch (Refused r) {
                    status = r.status;
                    answer = "{\"code\":" + r.status + ",\"message\":" + JSONObject.quote(r.getMessage()) + "}";
                } catch (Exception e) {
                    status = 500;
                    answer = "{\"message\":\"" + e + "\"}";
                }
                byte[] body = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
                StandInServer.send(ex, status, answer instanceof byte[] ? "application/octet-stream" : "application/json;charset=UTF-8", body);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-im");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Leaves a chat message waiting on the server for a user (for tests: a colleague wrote while he was away). */
    public static synchronized void offer(String from, String to, String text) throws Exception {
        offline.add(new JSONObject().put("id", UUID.randomUUID().toString()).put("from", from).put("to", to).put("type", "chat")
                .put("content", new JSONObject().put("message", text)).put("date", System.currentTimeMillis()));
    }

    /** Whether the user is a member of the group (for tests). */
    public static synchronized boolean isMember(String roomId, String user) {
        JSONObject room = room(roomId);
        return room != null && contains(room.optJSONArray("members"), user);
    }

    private static synchronized Object route(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod();
        String[] p = ex.getRequestURI().getPath().substring("/sysadmin/rest/".length()).split("/");
        String json = new String(StandInServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> query = new java.util.HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        if (p.length == 2 && "user".equals(p[0]) && "login".equals(p[1])) return login(new JSONObject(json));
        if (p.length >= 2 && "resource".equals(p[0])) {
            user(ex, query);
            String text = data.optJSONObject("resources").optString(p[1], null);
            if (text == null) throw new Refused(404, "no such resource");
            return text.getBytes(StandardCharsets.UTF_8);
        }
        if (p.length == 5 && "mucqrcode".equals(p[3]) && "info".equals(p[4])) {
            String me = user(ex, query);
            if (!me.equals(query.get("userid"))) throw new Refused(403, "not your token");
            JSONObject room = room(data.optJSONObject("qrcodes").optString(query.get("mucqr_id"), ""));
            if (room == null) throw new Refused(404, "group gone or QR code expired");
            return new JSONObject().put("name", room.getString("id") + "." + p[2] + "." + p[1])
                    .put("naturalLanguageName", room.getString("name")).put("maxUsers", room.getInt("maxUsers"))
                    .put("memberCount", room.getJSONArray("members").length());
        }
        if (p.length >= 5 && "netconference".equals(p[3])) return netConference(ex, query, method, p);
        if (p.length >= 5 && "user".equals(p[0])) {
            String me = user(ex, query);
            if (!me.equals(p[3])) throw new Refused(403, "not your token");
            if (p.length == 6 && "messages".equals(p[4]) && "offline".equals(p[5]) && "GET".equals(method)) {
                JSONArray out = new JSONArray();
                for (java.util.Iterator<JSONObject> it = offline.iterator(); it.hasNext(); ) {
                    JSONObject m = it.next();
                    if (me.equals(m.optString("to"))) {
                        out.put(m);
                        it.remove();
                    }
                }
                return out;
            }
            if (p.length == 5 && "messages".equals(p[4]) && "POST".equals(method)) {
                JSONObject in = new JSONObject(json);
                offline.add(new JSONObject().put("id", UUID.randomUUID().toString()).put("from", me).put("to", in.getString("to"))
                        .put("type", in.optString("type", "chat")).put("content", in.getJSONObject("content"))
                        .put("date", System.currentTimeMillis()));
                return new JSONObject().put("code", 0);
            }
            if (p.length == 5 && "rooms".equals(p[4]) && "POST".equals(method)) {
                JSONObject in = new JSONObject(json);
                if (in.optString("name").trim().isEmpty()) throw new Refused(400, "group name missing");
                JSONArray members = new JSONArray().put(me);
                JSONArray add = in.optJSONArray("members");
                for (int i = 0; add != null && i < add.length(); i++) {
                    if (!contains(members, add.getString(i))) members.put(add.getString(i));
                }
                String id = "r" + (3001 + data.getJSONArray("rooms").length());
                data.getJSONArray("rooms").put(new JSONObject().put("id", id).put("name", in.getString("name"))
                        .put("owner", me).put("maxUsers", data.optInt("max_users", 200)).put("members", members));
                return new JSONObject().put("roomId", id);
            }
            if (p.length == 7 && "rooms".equals(p[4]) && "members".equals(p[6]) && "POST".equals(method)) {
                JSONObject room = room(p[5]);
                if (room == null) throw new Refused(404, "no such group");
                JSONArray members = room.getJSONArray("members");
                JSONArray add = new JSONObject(json).getJSONArray("members");
                for (int i = 0; i < add.length(); i++) {
                    if (!contains(members, add.getString(i))) {
                        if (members.length() >= room.getInt("maxUsers")) throw new Refused(409, "group is full");
                        members.put(add.getString(i));
                    }
                }
                return new JSONObject().put("roomId", p[5]).put("memberCount", members.length());
            }
        }
        throw new Refused(404, "not served by the IM stand-in: " + method + " " + ex.getRequestURI().getPath());
    }

    private static JSONObject login(JSONObject in) throws Exception {
        JSONObject user = StandInServer.checkPassword(in.optString("username"), in.optString("password"));
        if (user == null) throw new Refused(401, "用户名或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getString("usercode"));
        return new JSONObject().put("token", token).put("userId", user.getString("usercode"))
                .put("name", user.optString("username"))
                .put("expiration", System.currentTimeMillis() + data.optInt("token_minutes", 120) * 60000L);
    }

    private static JSONObject netConference(HttpExchange ex, Map<String, String> query, String method, String[] p) throws Exception {
        String me = user(ex, query);
        if (!me.equals(p[4])) throw new Refused(403, "not your token");
        JSONArray all = data.getJSONArray("netconference");
        if (p.length == 5 && "GET".equals(method)) {
            JSONArray mine = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (me.equals(all.getJSONObject(i).optString("userId"))) mine.put(all.getJSONObject(i));
            }
            int start = Integer.parseInt(query.getOrDefault("start", "0"));
            int size = Integer.parseInt(query.getOrDefault("size", "20"));
            JSONArray page = new JSONArray();
            for (int i = start; i < mine.length() && i < start + size; i++) page.put(mine.get(i));
            return new JSONObject().put("total", mine.length()).put("list", page);
        }
        if (p.length == 7 && "record".equals(p[6]) && "DELETE".equals(method)) {
            for (int i = 0; i < all.length(); i++) {
                JSONObject r = all.getJSONObject(i);
                if (me.equals(r.optString("userId")) && p[5].equals(r.optString("channelId"))) {
                    all.remove(i);
                    return new JSONObject().put("code", 0);
                }
            }
            throw new Refused(404, "no such record");
        }
        throw new Refused(404, "not served by the IM stand-in: " + method + " " + ex.getRequestURI().getPath());
    }

    private static boolean contains(JSONArray list, String value) {
        for (int i = 0; i < list.length(); i++) {
            if (value.equals(list.optString(i))) return true;
        }
        return false;
    }

    private static JSONObject room(String id) {
        JSONArray rooms = data.optJSONArray("rooms");
        for (int i = 0; rooms != null && i < rooms.length(); i++) {
            if (rooms.optJSONObject(i).optString("id").equals(id)) return rooms.optJSONObject(i);
        }
        return null;
    }

    /** The user of the request's token (Authorization header, else the token parameter). */
    private static String user(HttpExchange ex, Map<String, String> query) throws Refused {
        String token = ex.getRequestHeaders().getFirst("Authorization");
        if (token == null || token.isEmpty()) token = query.get("token");
        String user = token == null ? null : tokens.get(token);
        if (user == null) throw new Refused(401, "token invalid");
        return user;
    }

    private static class Refused extends Exception {
        final int status;

        Refused(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }
}
