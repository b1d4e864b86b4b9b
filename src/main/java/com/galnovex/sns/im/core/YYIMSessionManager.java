package com.galnovex.sns.im.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.text.TextUtils;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.http.Response;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.log.YYIMLogger;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * IM 会话：当前账号、用户 id、token（保存在 YYIMPreferenceConfig）。
 * 登录 = POST {server}/sysadmin/rest/user/login，body {"username","password","appKey","etpKey"}（匿名登录为
 * {"anonymous":true,...}），返回 {"token":"..","expiration":毫秒时间戳,"userId":"..","name":".."}。
 */
public class YYIMSessionManager {

    public static final int ERR_ACCOUNT_OR_PASSWORD = 4001;
    public static final int ERR_GET_TOKEN = 4003;
    public static final int ERR_CONNECT = 4004;

    /**
     * 应用在调用 login 之前把密码存在此键下（见 MainPageActivity_gkh.FRONT_LAST_LOGIN_PASSWORD），
     * token 过期后也用它重新获取
     */
    static final String KEY_LOGIN_PASSWORD = "FRONT_LAST_LOGIN_PASSWORD";

    private static final YYIMSessionManager instance = new YYIMSessionManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private YYIMSessionManager() {
    }

    public static YYIMSessionManager getInstance() {
        return instance;
    }

    private static YYIMPreferenceConfig config() {
        return YYIMPreferenceConfig.getInstance();
    }

    public synchronized void clearSession() {
        config().setString(YYIMConfigConstants.TOKEN, "");
        config().setString(YYIMConfigConstants.EXPIRATION, "");
        config().setString(YYIMConfigConstants.ACCOUNT, "");
        config().setString(YYIMConfigConstants.USER_ID, "");
        config().setString(YYIMConfigConstants.FULL_ACCOUNT, "");
        config().setString(YYIMConfigConstants.IS_ANONYMOUS_LOGIN, "");
    }

    public String getAccount() {
        return config().getString(YYIMConfigConstants.ACCOUNT, "");
    }

    public String getUserId() {
        return config().getString(YYIMConfigConstants.USER_ID, "");
    }

    /**
     * 完整账号：userId@appKey.etpKey
     */
    public String getFullAccount() {
        return config().getString(YYIMConfigConstants.FULL_ACCOUNT, "");
    }

    public boolean isAnonymous() {
        return "true".equals(config().getString(YYIMConfigConstants.IS_ANONYMOUS_LOGIN, ""));
    }

    /**
     * 取 token：有未过期的缓存且 forceRefresh 为 false 时直接返回，否则用当前账号重新登录获取。
     * 需要联网时，在主线程调用会转到后台线程执行，回调在执行请求的线程上。
     */
    public void getToken(boolean forceRefresh, final YYIMCallBack<String> callBack) {
        String token = config().getString(YYIMConfigConstants.TOKEN, "");
        if (!forceRefresh && !TextUtils.isEmpty(token) && !isExpired()) {
            callBack.onSuccess(token);
            return;
        }
        final String account = isAnonymous() ? "" : getAccount();
        if (TextUtils.isEmpty(account) && !isAnonymous()) {
            callBack.onError(ERR_GET_TOKEN, "未登录");
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                login(account, config().getString(KEY_LOGIN_PASSWORD, ""), callBack);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executor.execute(task);
        } else {
            task.run();
        }
    }

    private boolean isExpired() {
        String exp = config().getString(YYIMConfigConstants.EXPIRATION, "");
        try {
            long e = Long.parseLong(exp);
            // 提前一分钟视为过期
            return e > 0 && e - 60000 < System.currentTimeMillis();
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * 同步登录（在后台线程调用），成功后保存会话并回调 token；账号为空时匿名登录
     */
    void login(String account, String password, YYIMCallBack<String> callBack) {
        YYIMSettings settings = YYIMSettings.getInstance();
        boolean anonymous = TextUtils.isEmpty(account);
        Response response = null;
        String text;
        try {
            JSONObject body = new JSONObject();
            if (anonymous) {
                body.put("anonymous", true);
            } else {
                body.put("username", account);
                body.put("password", password == null ? "" : password);
            }
            body.put("appKey", settings.getAppKey());
            body.put("etpKey", settings.getEtpKey());
            PostStringBuilder builder = YYHttpClient.postString();
            builder.content(body.toString()).mediaType(PostStringBuilder.JSON_MEDIA_TYPE).url(settings.getLoginUrl());
            response = builder.build().execute();
            text = response.string();
            int code = response.code();
            if (code == 401 || code == 403) {
                callBack.onError(ERR_ACCOUNT_OR_PASSWORD, "用户名或密码错误");
                return;
            }
            if (!response.isSuccessful()) {
                callBack.onError(ERR_GET_TOKEN, "获取token失败: HTTP " + code);
                return;
            }
        } catch (IOException e) {
            YYIMLogger.d("YYIMSessionManager", e);
            callBack.onError(ERR_CONNECT, "连接IM服务器失败: " + e.getMessage());
            return;
        } catch (Exception e) {
            callBack.onError(ERR_GET_TOKEN, String.valueOf(e.getMessage()));
            return;
        } finally {
            if (response != null) {
                response.close();
            }
        }
        String token;
        try {
            JSONObject json = new JSONObject(text);
            token = json.optString("token", "");
            if (TextUtils.isEmpty(token)) {
                callBack.onError(ERR_GET_TOKEN, "获取token失败");
                return;
            }
            String userId = json.optString("userId", anonymous ? "" : account.toLowerCase());
            synchronized (this) {
                config().setString(YYIMConfigConstants.TOKEN, token);
                config().setString(YYIMConfigConstants.EXPIRATION, String.valueOf(json.optLong("expiration", 0)));
                config().setString(YYIMConfigConstants.ACCOUNT, anonymous ? userId : account);
                config().setString(YYIMConfigConstants.USER_ID, userId);
                config().setString(YYIMConfigConstants.FULL_ACCOUNT,
                        userId + "@" + settings.getAppKey() + "." + settings.getEtpKey());
                config().setString(YYIMConfigConstants.IS_ANONYMOUS_LOGIN, String.valueOf(anonymous));
            }
            if (!TextUtils.isEmpty(json.optString("name"))) {
                saveUser(userId, json.optString("name"));
            }
        } catch (Exception e) {
            callBack.onError(ERR_GET_TOKEN, "token解析失败: " + e.getMessage());
            return;
        }
        callBack.onSuccess(token);
    }

    private void saveUser(String userId, String name) {
        try {
            YYIMDBHandler db = YYIMDBHandler.getInstance();
            db.delete(UserDBTable.CONTENT_URI, "user_id = ?", new String[]{userId});
            ContentValues cv = new ContentValues();
            cv.put("user_id", userId);
            cv.put("name", name);
            db.insert(UserDBTable.CONTENT_URI, cv);
        } catch (Exception e) {
            YYIMLogger.d("YYIMSessionManager", e);
        }
    }

    /**
     * 未读消息数：本地消息表中收到且未读的消息
     */
    public int getUnreadMsgsCount() {
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, new String[]{"count(*)"},
                    "direction = ? AND status = ?",
                    new String[]{String.valueOf(MessageDBTable.DIRECTION_RECEIVE), String.valueOf(MessageDBTable.STATUS_UNREAD)},
                    null);
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            YYIMLogger.d("YYIMSessionManager", e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
