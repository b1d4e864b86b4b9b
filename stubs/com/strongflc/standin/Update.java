// Stand-in for the server's app-update folder /html/version/ (update files and APK), part of the local server stand-in.
package com.strongflc.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** GET /html/version/NAME: the file data/version/NAME as it is; 404 when there is none. */
final class Update {

    private Update() {
    }

    static HttpHandler handler() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                StandInServer.form(ex);
                String name = ex.getRequestURI().getPath().substring("/html/version/".length());
                File file = new File(new File(StandInServer.dataDir, "version"), name);
                if (name.contains("/") || !file.isFile()) {
                    StandInServer.send(ex, 404, "text/plain", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
                } else {
                    StandInServer.send(ex, 200, name.endsWith(".apk") ? "application/vnd.android.package-archive"
                            : "text/plain;charset=UTF-8", Files.readAllBytes(file.toPath()));
                }
            }
        };
    }
}
