// Stand-in for the MA server's account services (SMS codes, password reset and change), part of the local server stand-in.
package com.strongflc.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * POST /gartavik/ifbp/phone/getSmsCode (phoneNum), /phone/getSmsCodeByUcode (usercode): sends a
 * 6-digit code, valid 5 minutes, to the phone of data/users.json (kept in the outbox, see
 * {@link #smsSentTo}); /phone/changePwd (usercode, CAPTCHA, newPwd): resets the password with the
 * code; /pwd/update (usercode, oldPwd, newPwd + headers Mobile-User-Code, Mobile-Token from a login):
 * changes it. Answers {"result":{"retflag":"0"|"1","msg"}}. Changed passwords are kept in memory and
 * checked by every later login ({@link #password}).
 */
public final class Account {

    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final SecureRandom random = new SecureRandom();
    /** usercode -> {code, issued at} */
    private static final Map<String, Object[]> codes = new ConcurrentHashMap<>();
    /** phone -> text of the last SMS sent there */
    private static final Map<String, String> outbox = new ConcurrentHashMap<>();
    /** usercode -> password set by reset or change */
    private static final Map<String, String> passwords = new ConcurrentHashMap<>();

    private Account() {
    }

    static HttpHandler handler() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> form = StandInServer.form(ex);
                String path = ex.getRequestURI().getPath();
                String[] answer;
                if (path.endsWith("/phone/getSmsCode")) {
                    answer = sendCode(userBy("phone", form.get("phoneNum")));
                } else if (path.endsWith("/phone/getSmsCodeByUcode")) {
                    answer = sendCode(StandInServer.findUser(form.get("usercode")));
                } else if (path.endsWith("/phone/changePwd")) {
                    answer = reset(form.get("usercode"), form.get("CAPTCHA"), form.get("newPwd"));
                } else if (path.endsWith("/pwd/update")) {
                    answer = change(form, ex.getRequestHeaders().getFirst("Mobile-User-Code"),
                            ex.getRequestHeaders().getFirst("Mobile-Token"));
                } else {
                    answer = new String[]{"1", "not served by the stand-in: " + path};
                }
                try {
                    JSONObject body = new JSONObject().put("result",
                            new JSONObject().put("retflag", answer[0]).put("msg", answer[1]));
                    StandInServer.send(ex, 200, "application/json;charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
                } catch (org.json.JSONException e) {
                    throw new IOException(e);
                }
            }
        };
    }

    /** The text of the last SMS sent to this phone, or null (for tests: what the user reads on the phone). */
    public static String smsSentTo(String phone) {
        return outbox.get(phone);
    }

    /** The user's password: the one last set here, else the one in data/users.json. */
    static String password(JSONObject user) {
        String set = passwords.get(user.optString("usercode"));
        return set != null ? set : user.optString("password");
    }

    /** dologin login_type=SMS_CODE: the user with this phone if the code is his valid one (kept for user_auth). */
    static JSONObject smsLogin(String phone, String code) throws IOException {
        JSONObject user = userBy("phone", phone);
        return user != null && codeValid(user.optString("usercode"), code, false) ? user : null;
    }

    /** user_auth after an SMS login (empty password, the code in otp_pwd): the user if the code is valid; uses it up. */
    static JSONObject otpLogin(String usercode, String code) throws IOException {
        return codeValid(usercode, code, true) ? StandInServer.findUser(usercode) : null;
    }

    static String[] sendCode(JSONObject user) {
        if (user == null || user.optString("phone").isEmpty()) return new String[]{"1", "用户不存在或未绑定手机号"};
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(user.optString("usercode"), new Object[]{code, System.currentTimeMillis()});
        outbox.put(user.optString("phone"), code);
        return new String[]{"0", "验证码已发送"};
    }

    private static boolean codeValid(String usercode, String code, boolean useUp) {
        Object[] issued = usercode == null ? null : codes.get(usercode);
        if (issued == null || code == null || !issued[0].equals(code)
                || System.currentTimeMillis() - (Long) issued[1] > CODE_LIFETIME_MS) {
            return false;
        }
        if (useUp) codes.remove(usercode);
        return true;
    }

    static String[] reset(String usercode, String code, String newPwd) {
        if (newPwd == null || newPwd.isEmpty()) return new String[]{"1", "新密码不可为空"};
        if (!codeValid(usercode, code, true)) return new String[]{"1", "验证码错误或已失效"};
        passwords.put(usercode, newPwd);
        return new String[]{"0", "密码重置成功"};
    }

    /** ModifyPwdController updatepassword (see {@link MaControllers}): the new password, the old one checked there. */
    static void setPassword(String usercode, String newPwd) {
        passwords.put(usercode, newPwd);
    }

    private static String[] change(Map<String, String> form, String headerUser, String token) throws IOException {
        String usercode = form.get("usercode");
        if (usercode == null || token == null || !usercode.equals(headerUser) || !usercode.equals(StandInServer.tokens.get(token))) {
            return new String[]{"1", "登录已失效,请重新登录"};
        }
        if (StandInServer.checkPassword(usercode, form.get("oldPwd")) == null) return new String[]{"1", "原密码错误"};
        String newPwd = form.get("newPwd");
        if (newPwd == null || newPwd.isEmpty()) return new String[]{"1", "新密码不可为空"};
        passwords.put(usercode, newPwd);
        return new String[]{"0", "密码修改成功"};
    }

    private static JSONObject userBy(String key, String value) throws IOException {
        JSONArray users = StandInServer.readData("users.json").optJSONArray("users");
        for (int i = 0; value != null && users != null && i < users.length(); i++) {
            if (value.equals(users.optJSONObject(i).optString(key))) return users.optJSONObject(i);
        }
        return null;
    }
}
