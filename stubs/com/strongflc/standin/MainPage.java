// Stand-in for the MA server's main-page services (badges, news dispatches) and the EMM board list, part of the local server stand-in.
package com.strongflc.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <ul>
 * <li>POST /gartavik/appbadge/getappbadge (usercode): {"appbadge":[{appid,badgetype,badgeval,isshow}]} from data/badges.json.</li>
 * <li>POST /gartavik/appbadge/getzulinbadge (usercode): {"badgeval":n}, the user's unread messages.</li>
 * <li>MA-core DispatchController getdispatchTOP5: the five newest dispatches of data/dispatch.json.</li>
 * <li>GET /standin/dispatch/NAME.png: a dispatch's picture.</li>
 * <li>POST /mobem/app/getboards (tp, data={"userid"}): {"data":{"boards":[...]}}, the boards of data/boards.json the user may see.</li>
 * <li>GET /html/board/BOARDID.html: the board's page.</li>
 * </ul>
 */
final class MainPage {

    static final String DISPATCH = "com.gartavik.jrpt.controller.DispatchController";

    private MainPage() {
    }

    static void register(HttpServer server) {
        server.createContext("/gartavik/appbadge/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String user = StandInServer.form(ex).get("usercode");
                JSONObject badges = StandInServer.readData("badges.json").optJSONObject("users");
                JSONObject mine = badges == null ? null : badges.optJSONObject(user == null ? "" : user);
                String path = ex.getRequestURI().getPath();
                try {
                    JSONObject answer;
                    if (path.endsWith("/getappbadge")) {
                        answer = new JSONObject().put("appbadge", mine == null ? new JSONArray() : mine.optJSONArray("appbadge"));
                    } else if (path.endsWith("/getzulinbadge")) {
                        answer = new JSONObject().put("badgeval", mine == null ? "0" : mine.optString("unread", "0"));
                    } else {
                        StandInServer.send(ex, 404, "text/plain", ("not served: " + path).getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    StandInServer.send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                } catch (org.json.JSONException e) {
                    throw new IOException(e);
                }
            }
        });
        server.createContext("/standin/dispatch/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                StandInServer.form(ex);
                String name = ex.getRequestURI().getPath().substring("/standin/dispatch/".length());
                try {
                    JSONArray list = StandInServer.readData("dispatch.json").getJSONArray("dispatches");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject d = list.getJSONObject(i);
                        if ((d.getString("dispatch_id") + ".png").equals(name)) {
                            StandInServer.send(ex, 200, "image/png", Png.gradient(360, 160,
                                    Png.color(d.getString("color")), Png.color(d.getString("color"))));
                            return;
                        }
                    }
                } catch (Exception e) {
                    throw new IOException(e);
                }
                StandInServer.send(ex, 404, "text/plain", ("no such picture: " + name).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/mobem/app/getboards", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> form = StandInServer.form(ex);
                try {
                    String user = new JSONObject(form.get("data") == null ? "{}" : form.get("data")).optString("userid");
                    JSONArray all = StandInServer.readData("boards.json").getJSONArray("boards");
                    JSONArray out = new JSONArray();
                    for (int i = 0; i < all.length(); i++) {
                        JSONObject b = all.getJSONObject(i);
                        JSONArray users = b.optJSONArray("users");
                        if (users != null && !users.toString().contains("\"" + user + "\"")) continue;
                        out.put(new JSONObject().put("boardid", b.getString("boardid")).put("boardtitle", b.getString("boardtitle"))
                                .put("appid", b.optString("appid"))
                                .put("boardurl", "http://" + StandInServer.host(ex) + "/html/board/" + b.getString("boardid") + ".html")
                                .put("andriodBoardImg", ""));
                    }
                    JSONObject answer = new JSONObject().put("data", new JSONObject().put("code", "1").put("boards", out));
                    StandInServer.send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                } catch (org.json.JSONException e) {
                    throw new IOException(e);
                }
            }
        });
        server.createContext("/html/board/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                StandInServer.form(ex);
                String id = ex.getRequestURI().getPath().substring("/html/board/".length()).replace(".html", "");
                JSONArray all = StandInServer.readData("boards.json").optJSONArray("boards");
                for (int i = 0; all != null && i < all.length(); i++) {
                    JSONObject b = all.optJSONObject(i);
                    if (b.optString("boardid").equals(id)) {
                        String html = "<html><body><h3>" + b.optString("boardtitle") + "</h3><p>" + b.optString("content") + "</p></body></html>";
                        StandInServer.send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
                StandInServer.send(ex, 404, "text/plain", ("no such board: " + id).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** DispatchController getdispatchTOP5: the five newest dispatches, newest first. */
    static JSONObject dispatchTop5() throws Exception {
        JSONArray list = StandInServer.readData("dispatch.json").getJSONArray("dispatches");
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) all.add(list.getJSONObject(i));
        Collections.sort(all, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("publish_time").compareTo(a.optString("publish_time"));
            }
        });
        String host = StandInServer.config.optString("public_host");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.size() && i < 5; i++) {
            JSONObject d = all.get(i);
            out.put(new JSONObject().put("dispatch_id", d.getString("dispatch_id")).put("title", d.getString("title"))
                    .put("summary", d.optString("summary")).put("text", d.optString("text"))
                    .put("pic_url", "http://" + host + "/standin/dispatch/" + d.getString("dispatch_id") + ".png")
                    .put("enclosure", new JSONArray()));
        }
        return new JSONObject().put("retflag", "0").put("data", out);
    }

}
