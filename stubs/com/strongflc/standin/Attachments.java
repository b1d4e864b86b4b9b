// Stand-in for the MA server's file service (/gartavik/upload/file, /gartavik/download/file) and its file host,
// part of the local server stand-in.
package com.strongflc.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * <ul>
 * <li>POST /gartavik/upload/file (multipart, part "file", optional "pkBusi"): keeps the file, answers
 * {"result":{"retflag":"0","data":{"file_path","absolute_path","url_lan","url_wan"}}}.</li>
 * <li>POST /gartavik/download/file (fileUrl, fileName, fileType): looks up a kept file by its file_path
 * and answers where the viewer can fetch it (data.url_wan + "/" + data.absolute_path); retflag "1" if unknown.</li>
 * <li>GET /gartavik/files/ID/NAME: the kept bytes; GET /gartavik/files/NAME: the file data/files/NAME
 * (handbook.pdf, two pages).</li>
 * </ul>
 */
public class Attachments {

    static final String FILES = "/gartavik/files/";
    /** file_path -> bytes */
    static final Map<String, byte[]> kept = new ConcurrentHashMap<>();

    public static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith(FILES)) {
                String name = URLDecoder.decode(path, "UTF-8");
                byte[] body = kept.get(name);
                File file = new File(new File(StandInServer.dataDir, "files"), name.substring(FILES.length()));
                if (body == null && file.isFile()) body = Files.readAllBytes(file.toPath());
                if (body == null) {
                    StandInServer.send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    StandInServer.send(ex, 200, "application/octet-stream", body);
                }
                return;
            }
            JSONObject result;
            if (path.endsWith("/upload/file")) {
                result = upload(ex);
            } else if (path.endsWith("/download/file")) {
                result = locate(ex, StandInServer.form(ex));
            } else {
                result = new JSONObject().put("retflag", "1").put("msg", "not served: " + path);
            }
            StandInServer.send(ex, 200, "application/json;charset=UTF-8",
                    new JSONObject().put("result", result).toString().getBytes(StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject upload(HttpExchange ex) throws IOException, org.json.JSONException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = StandInServer.readAll(ex.getRequestBody());
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return new JSONObject().put("retflag", "1").put("msg", "不是 multipart 上传");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.substring(b + 9).trim();
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.contains("name=\"file\"")) continue;
            String headers = part.substring(0, head);
            int fn = headers.indexOf("filename=\"");
            String name = fn < 0 ? "file" : headers.substring(fn + 10, headers.indexOf('"', fn + 10));
            name = new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String filePath = FILES + UUID.randomUUID().toString().replace("-", "") + "/" + name;
            kept.put(filePath, content.getBytes(StandardCharsets.ISO_8859_1));
            return new JSONObject().put("retflag", "0").put("data", where(ex, filePath));
        }
        return new JSONObject().put("retflag", "1").put("msg", "没有文件");
    }

    private static JSONObject locate(HttpExchange ex, Map<String, String> form) throws org.json.JSONException {
        String fileUrl = form.get("fileUrl");
        if (fileUrl == null || !kept.containsKey(fileUrl)) {
            return new JSONObject().put("retflag", "1").put("msg", "文件不存在: " + fileUrl);
        }
        return new JSONObject().put("retflag", "0").put("data", where(ex, fileUrl));
    }

    private static JSONObject where(HttpExchange ex, String filePath) throws org.json.JSONException {
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        return new JSONObject().put("file_path", filePath).put("absolute_path", filePath.substring(1))
                .put("url_lan", host).put("url_wan", host);
    }
}
