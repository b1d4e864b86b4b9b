// Stand-in for the MA server's staff phone book, POST /ifbpcontact/json, part of the local server stand-in; data in data/phonebook.json.
package com.strongflc.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Answers {"result":{"data":[{user_name,user_mobilephone,dept_name,org_name}]}} from data/phonebook.json. */
public class Phonebook {

    public static void handle(HttpExchange ex) throws IOException {
        StandInServer.form(ex);
        try {
            JSONObject book = StandInServer.readData("phonebook.json");
            String body = new JSONObject().put("result", new JSONObject().put("data", book.getJSONArray("data"))).toString();
            StandInServer.send(ex, 200, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }
}
