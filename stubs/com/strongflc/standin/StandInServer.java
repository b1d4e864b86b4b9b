// Stand-in for the company's MA/portal server (server.example:8030): a local HTTP server on 127.0.0.1 for tests and AppHost.
package com.strongflc.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers what the app asks of its server, built from the data files in data/ (see each file's
 * "stands_in_for"):
 * <ul>
 * <li>POST /mobile/dologin (usercode, password; login_type SMS_CODE: phone and SMS code, see {@link Account}):
 * checks the password, answers {"result":{"retflag","token"}}.</li>
 * <li>POST /gartavik/ifbp/phone/..., /gartavik/ifbp/pwd/update: SMS codes and passwords, see {@link Account}.</li>
 * <li>GET /html/version/NAME: the update file and the APK, see {@link Update}.</li>
 * <li>GET /include/app_source/startpageimg/andstartupimg.json: the start-page image list with links
 * on the host the client used; GET/POST .../startpageimg/NAME.png: the image, drawn as a PNG.</li>
 * <li>POST /mobem/deviceinfo/report|logout: EMM device registration, and the EMM SDK's other calls, see {@link Emm}.</li>
 * <li>POST /pub/gartavik/serverinfo/getinfo: the server configuration in data/serverinfo.json.</li>
 * <li>POST /umserver/core/ (tp, data): the MA-core envelope, see {@link MaCore}.</li>
 * <li>/mobem/app/getapps and /mobem/app/package/: the EMM app store, see {@link AppStore}.</li>
 * <li>/gartavik/upload/file, /gartavik/download/file, /gartavik/files/: the file service, see {@link Attachments}.</li>
 * </ul>
 * Data folder: system property "standin.data", else stubs/com/strongflc/standin/data under the working
 * directory (the project dir under mvn).
 */
public class StandInServer {

    private static HttpServer server;
    static File dataDir;
    static JSONObject config;
    /** token -> usercode, for the tokens /mobile/dologin handed out */
    static final Map<String, String> tokens = new ConcurrentHashMap<>();

    /** Starts the stand-in once per JVM; returns its port. */
    public static synchronized int start() throws IOException {
        config = readData("server.json");
        int port = config.optInt("port", 8030);
        if (server != null) return port;
        InetAddress bind = InetAddress.getByAddress(parseIp(config.optString("bind", "127.0.0.1")));
        if (!bind.isLoopbackAddress()) throw new IOException("stand-in only listens on loopback: " + bind);
        try {
            server = HttpServer.create(new InetSocketAddress(bind, port), 0);
        } catch (BindException e) {
            // a stand-in started by an earlier test sandbox (another class loader) is still listening
            if (isStandInListening(port)) return port;
            throw e;
        }
        server.createContext("/standin/ping", text("standin"));
        server.createContext("/mobile/dologin", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> form = form(ex);
                JSONObject user = "SMS_CODE".equals(form.get("login_type"))
                        ? Account.smsLogin(form.get("usercode"), form.get("password"))
                        : checkPassword(form.get("usercode"), form.get("password"));
                JSONObject answer = new JSONObject();
                try {
                    if (user == null) {
                        answer.put("status", "fail").put("msg", "用户名或密码错误")
                                .put("result", new JSONObject().put("retflag", "1").put("msg", "用户名或密码错误"));
                    } else {
                        String token = UUID.randomUUID().toString().replace("-", "");
                        tokens.put(token, user.getString("usercode"));
                        answer.put("status", "success").put("result", new JSONObject().put("retflag", "0")
                                .put("token", token).put("usercode", user.getString("usercode"))
                                .put("username", user.optString("username")));
                    }
                } catch (Exception e) {
                    throw new IOException(e);
                }
                send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/mobem/deviceinfo/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String data = form(ex).get("data");
                String path = ex.getRequestURI().getPath();
                try {
                    String body = path.endsWith("/report") ? Emm.report(data)
                            : path.endsWith("/logout") ? Emm.logout(data) : null;
                    if (body == null) throw new IOException("not served: " + path);
                    send(ex, 200, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        for (String emmPath : Emm.PATHS) server.createContext(emmPath, Emm::handle);
        server.createContext("/pub/gartavik/serverinfo/getinfo", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                drain(ex);
                JSONObject info = readData("serverinfo.json");
                info.remove("stands_in_for");
                send(ex, 200, "application/json;charset=UTF-8", info.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext(config.optString("startpage_path"), new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                startPage(ex);
            }
        });
        server.createContext("/umserver/core/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> form = form(ex);
                String body = MaCore.handle(form.get("tp"), form.get("data"));
                send(ex, 200, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/gartavik/ifbp/", Account.handler());
        server.createContext("/html/version/", Update.handler());
        MainPage.register(server);
        server.createContext("/mobem/app/", AppStore::handle);
        server.createContext("/gartavik/", Attachments::handle);
        server.createContext("/standin/avatar/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Contacts.avatar(ex);
            }
        });
        server.createContext("/ifbpcontact/json", Phonebook::handle);
        Im.start();
        Push.start();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                drain(ex);
                System.out.println("stand-in: not served " + ex.getRequestMethod() + " " + ex.getRequestURI());
                send(ex, 404, "application/json;charset=UTF-8",
                        ("{\"code\":\"404\",\"msg\":\"not served by the stand-in: " + ex.getRequestURI().getPath() + "\"}")
                                .getBytes(StandardCharsets.UTF_8));
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            }
        }));
        server.start();
        System.out.println("stand-in server listening on " + bind.getHostAddress() + ":" + port);
        return port;
    }

    /** Whether EMM has this user's device registered (for tests). */
    public static boolean emmRegistered(String usercode, String deviceid) throws Exception {
        return Emm.isRegistered(usercode, deviceid);
    }

    /** The user whose password matches, or null. */
    static JSONObject checkPassword(String usercode, String password) throws IOException {
        if (usercode == null || password == null) return null;
        JSONArray users = readData("users.json").optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.optJSONObject(i);
            if (usercode.equals(u.optString("usercode")) && password.equals(Account.password(u))) return u;
        }
        return null;
    }

    static JSONObject findUser(String usercode) throws IOException {
        JSONArray users = readData("users.json").optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            if (users.optJSONObject(i).optString("usercode").equals(usercode)) return users.optJSONObject(i);
        }
        return null;
    }

    private static void startPage(HttpExchange ex) throws IOException {
        drain(ex);
        String prefix = config.optString("startpage_path");
        String name = ex.getRequestURI().getPath().substring(prefix.length());
        JSONObject data = readData("startpage.json");
        JSONArray images = data.optJSONArray("images");
        try {
            if ("andstartupimg.json".equals(name)) {
                String host = host(ex);
                JSONArray urls = new JSONArray();
                for (int i = 0; i < images.length(); i++) {
                    urls.put("http://" + host + prefix + images.getJSONObject(i).getString("name"));
                }
                JSONObject answer = new JSONObject().put("Verification_Code", data.optString("Verification_Code"))
                        .put("startuppage", urls);
                send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (int i = 0; i < images.length(); i++) {
                JSONObject img = images.getJSONObject(i);
                if (img.getString("name").equals(name)) {
                    byte[] png = Png.gradient(img.getInt("width"), img.getInt("height"),
                            Png.color(img.getString("top")), Png.color(img.getString("bottom")));
                    send(ex, 200, "image/png", png);
                    return;
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(ex, 404, "text/plain", ("no such image: " + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The host:port the client used (its Host header), else server.json's public_host: links in answers point there. */
    static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? config.optString("public_host") : host;
    }

    static JSONObject readData(String file) throws IOException {
        if (dataDir == null) {
            dataDir = new File(System.getProperty("standin.data", "stubs/com/strongflc/standin/data"));
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(dataDir, file).toPath()), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException("bad data file " + file + ": " + e.getMessage(), e);
        }
    }

    /** Form fields of a POST body (application/x-www-form-urlencoded) or of the query string. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) text = text.isEmpty() ? query : text + "&" + query;
        Map<String, String> out = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return out;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static void drain(HttpExchange ex) throws IOException {
        readAll(ex.getRequestBody());
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static HttpHandler text(final String s) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                drain(ex);
                send(ex, 200, "text/plain", s.getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    private static boolean isStandInListening(int port) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/standin/ping").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            return "standin".equals(new String(readAll(c.getInputStream()), StandardCharsets.UTF_8).trim());
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] parseIp(String ip) throws IOException {
        String[] parts = ip.split("\\.");
        if (parts.length != 4) throw new IOException("bind must be an IPv4 address: " + ip);
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) b[i] = (byte) Integer.parseInt(parts[i]);
        return b;
    }
}
