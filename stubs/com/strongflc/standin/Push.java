// Stand-in for the upush push server (push-server.example:9001) the Mina push client talks to, part of the local server stand-in.
package com.strongflc.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * The wire format of com.galnovex.mina.PushCodecFactory: one JSON per line.
 * {"type":"heart","device_id":..,"app_list":[..]} registers the connection under its device id and is
 * answered with {"type":"heart_response"}; {@link #send} writes {"type":"message","title","content"}
 * to the device's live connection.
 */
public class Push {

    private static ServerSocket server;
    private static final Map<String, Socket> devices = new ConcurrentHashMap<>();
    private static final Map<String, AtomicInteger> connects = new ConcurrentHashMap<>();
    private static final Map<String, AtomicInteger> hearts = new ConcurrentHashMap<>();

    public static synchronized void start() throws IOException {
        if (server != null) return;
        JSONObject conf = StandInServer.readData("push.json");
        InetAddress bind = InetAddress.getByName(conf.optString("bind", "127.0.0.1"));
        if (!bind.isLoopbackAddress()) throw new IOException("push stand-in only listens on loopback: " + bind);
        ServerSocket s = new ServerSocket();
        try {
            s.bind(new InetSocketAddress(bind, conf.optInt("port", 9001)));
        } catch (BindException e) {
            s.close();
            return; // a push stand-in of an earlier test sandbox is listening
        }
        server = s;
        daemon(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket c = server.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                serve(c);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
    }

    private static void serve(Socket c) {
        String device = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty()) continue;
                JSONObject msg = new JSONObject(line);
                if ("heart".equals(msg.optString("type"))) {
                    String id = msg.optString("device_id");
                    if (!id.equals(device)) {
                        device = id;
                        count(connects, id);
                        devices.put(id, c);
                    }
                    count(hearts, id);
                    write(c, new JSONObject().put("type", "heart_response"));
                }
            }
        } catch (Exception e) {
            // connection dropped
        } finally {
            if (device != null) devices.remove(device, c);
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Sends a message to the device's connection; false when it is not connected. */
    public static boolean send(String deviceId, String title, String content) throws Exception {
        Socket c = devices.get(deviceId);
        if (c == null) return false;
        write(c, new JSONObject().put("type", "message").put("title", title).put("content", content));
        return true;
    }

    /** How many times the device has connected and registered (for tests). */
    public static int connections(String deviceId) {
        AtomicInteger n = connects.get(deviceId);
        return n == null ? 0 : n.get();
    }

    /** How many heartbeats the device has sent (for tests). */
    public static int heartbeats(String deviceId) {
        AtomicInteger n = hearts.get(deviceId);
        return n == null ? 0 : n.get();
    }

    public static boolean connected(String deviceId) {
        return devices.containsKey(deviceId);
    }

    private static void count(Map<String, AtomicInteger> map, String id) {
        map.computeIfAbsent(id, k -> new AtomicInteger()).incrementAndGet();
    }

    private static void write(Socket c, JSONObject msg) throws IOException {
        synchronized (c) {
            OutputStream out = c.getOutputStream();
            out.write((msg.toString() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "standin-push");
        t.setDaemon(true);
        t.start();
    }
}
