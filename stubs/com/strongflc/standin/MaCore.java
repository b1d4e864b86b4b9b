// Stand-in for the MA server's core endpoint /umserver/core/ (form fields tp, data), part of the local server stand-in.
package com.strongflc.standin;

import com.galnovex.uap.um.security.UMEncrypt;
import com.galnovex.uap.um.security.UMProtocolManager;

import java.io.IOException;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opens the envelope with the app's own UMProtocolManager (same protocols, shared key), dispatches on
 * servicecontext controllerid / actionname / transtype (params.transtype, else servicecontext's), and
 * answers in the form com.net.ServiceProxyEx reads: {"tp":tp,"data":enc({"code":"1","resultctx":{"result":..}})};
 * a request it cannot serve gets code != "1" with "msg".
 */
public class MaCore {

    static final String LOGIN = "com.gartavik.jrpt.controller.LoginController";
    static final String SENTENCE = "com.gartavik.jrpt.controller.SentenceController";

    public static String handle(String tp, String data) throws IOException {
        if (tp == null || tp.trim().isEmpty()) tp = "none";
        UMEncrypt enc = UMProtocolManager.getEncryption(tp);
        try {
            if (enc == null) return envelope("none", UMProtocolManager.getEncryption("none"), error("400", "不支持的传输协议 - " + tp));
            JSONObject request = new JSONObject(enc.decode(data == null ? "" : data));
            return envelope(tp, enc, dispatch(request));
        } catch (Exception e) {
            try {
                return envelope("none", UMProtocolManager.getEncryption("none"), error("500", "请求无法解析: " + e.getMessage()));
            } catch (Exception e2) {
                throw new IOException(e2);
            }
        }
    }

    static JSONObject dispatch(JSONObject request) throws Exception {
        JSONObject sc = request.optJSONObject("servicecontext");
        if (sc == null) return error("400", "缺少 servicecontext");
        JSONObject params = sc.optJSONObject("params");
        if (params == null) params = new JSONObject();
        String controller = sc.optString("controllerid");
        String action = sc.optString("actionname");
        String transtype = params.optString("transtype", sc.optString("transtype"));
        if (!"handler".equals(action)) return error("404", "不支持的 actionname: " + action);
        if (LOGIN.equals(controller) && "user_auth".equals(transtype)) {
            return ok(userAuth(params));
        }
        if (SENTENCE.equals(controller) && "getsentence".equals(transtype)) {
            return ok(sentences());
        }
        if (MainPage.DISPATCH.equals(controller) && "getdispatchTOP5".equals(transtype)) {
            return ok(MainPage.dispatchTop5());
        }
        JSONObject store = AppStore.ma(controller, transtype, params);
        if (store != null) return ok(store);
        if (Feedback.CONTROLLER.equals(controller)) return Feedback.dispatch(transtype, params);
        if (Ydsp.CONTROLLER.equals(controller)) return Ydsp.handle(request, params, transtype);
        JSONObject contacts = Contacts.CONTROLLER.equals(controller) ? Contacts.handle(transtype, params) : null;
        if (contacts != null) return ok(contacts);
        if (Calendar.CONTROLLER.equals(controller)) return ok(Calendar.handle(transtype, params));
        JSONObject more = MaControllers.handle(request, controller, transtype, params);
        if (more != null) return more;
        return error("404", "不支持的服务: " + controller + " / " + transtype);
    }

    /** LoginController user_auth: password (or SMS code in otp_pwd) check; "tasteuser":"yes" signs in as the guest account. */
    static JSONObject userAuth(JSONObject params) throws Exception {
        JSONObject user;
        if ("yes".equals(params.optString("tasteuser"))) {
            user = StandInServer.findUser(StandInServer.readData("users.json").optString("guest"));
        } else {
            user = StandInServer.checkPassword(params.optString("usercode"), params.optString("password"));
            if (user == null && params.optString("password").isEmpty()) {
                // after an SMS-code login the app sends no password, the SMS code in otp_pwd
                user = Account.otpLogin(params.optString("usercode"), params.optString("otp_pwd"));
            }
        }
        JSONObject result = new JSONObject();
        if (user == null) {
            return result.put("retflag", "1").put("msg", "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        StandInServer.tokens.put(token, user.getString("usercode"));
        return result.put("retflag", "0").put("msg", "登录成功")
                .put("userid", user.optString("userid"))
                .put("username", user.optString("username"))
                .put("user_code", user.optString("usercode"))
                .put("department_name", user.optString("department_name"))
                .put("pk_department", user.optString("pk_department"))
                .put("workgrouplist", new JSONArray().put(new JSONObject().put("pk_workgroup", user.optString("pk_department"))))
                .put("avatar_url", "")
                .put("token", token)
                .put("sessionkey", UUID.nameUUIDFromBytes(token.getBytes("UTF-8")).toString())
                .put("autoupdate", "N");
    }

    /** SentenceController getsentence: the sentences of data/sentences.json. */
    static JSONObject sentences() throws Exception {
        JSONArray list = StandInServer.readData("sentences.json").optJSONArray("sentences");
        JSONArray out = new JSONArray();
        for (int i = 0; list != null && i < list.length(); i++) {
            out.put(new JSONObject().put("sentence_content", list.getString(i)));
        }
        return new JSONObject().put("retflag", "0").put("data", out);
    }

    private static JSONObject ok(JSONObject result) throws Exception {
        return new JSONObject().put("code", "1").put("resultctx", new JSONObject().put("result", result));
    }

    private static JSONObject error(String code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static String envelope(String tp, UMEncrypt enc, JSONObject inner) throws Exception {
        JSONObject out = new JSONObject().put("tp", tp);
        if ("none".equalsIgnoreCase(tp)) {
            out.put("data", inner);
        } else {
            out.put("data", enc.encode(inner.toString()));
        }
        return out.toString();
    }
}
