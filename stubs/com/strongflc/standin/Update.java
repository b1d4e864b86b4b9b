// Stand-in for the portal server's app update information file (/html/version/updateinfo.android), part of the local server stand-in.
package com.strongflc.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** GET /html/version/updateinfo.android: the newest Android version as data/updateinfo.json holds it. */
final class Update {

    private Update() {
    }

    static void register(HttpServer server) {
        server.createContext("/html/version/updateinfo.android", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                StandInServer.form(ex);
                JSONObject info = StandInServer.readData("updateinfo.json");
                info.remove("stands_in_for");
                StandInServer.send(ex, 200, "application/json;charset=UTF-8", info.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
    }
}
