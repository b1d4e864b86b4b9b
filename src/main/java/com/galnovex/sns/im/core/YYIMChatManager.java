package com.galnovex.sns.im.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.Response;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.log.YYIMLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IM 聊天管理：登录、群组、发消息。网络操作都在后台线程执行，回调也在后台线程。
 * 群组接口在 {server}/sysadmin/rest/user/{etp}/{app}/{userId} 下（请求头 Authorization: token）：
 * POST rooms {"name","members"} → {"roomId"}；POST rooms/{id}/members {"members"}；
 * DELETE rooms/{id}/members/{memberId}；PUT rooms/{id} {"name"}；DELETE rooms/{id}；
 * POST messages {"to","type","content":{"message"}}。
 * 出错码：2000 服务器未响应，4001 未认证，5003 无权限，其它为 HTTP 状态码。
 */
public class YYIMChatManager extends RestHandler {

    private static final String TAG = "YYIMChatManager";
    private static final YYIMChatManager instance = new YYIMChatManager();

    private YYIMChatManager() {
    }

    public static YYIMChatManager getInstance() {
        return instance;
    }

    public YYIMSettings getYmSettings() {
        return YYIMSettings.getInstance();
    }

    public int getUnreadMsgsCount() {
        return YYIMSessionManager.getInstance().getUnreadMsgsCount();
    }

    /**
     * 登录 IM（密码取自 YYIMPreferenceConfig 的 FRONT_LAST_LOGIN_PASSWORD，账号为空时匿名登录）。
     * 失败码：4001 用户名或密码错误，4003 获取 token 失败，4004 连接失败
     */
    public void login(final String account, final YYIMCallBack callBack) {
        getPool().execute(new Runnable() {
            @Override
            public void run() {
                String password = YYIMPreferenceConfig.getInstance().getString(YYIMSessionManager.KEY_LOGIN_PASSWORD, "");
                YYIMSessionManager.getInstance().login(account, password, new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        loadOfflineMessages(token);
                        if (callBack != null) {
                            callBack.onSuccess(token);
                        }
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        if (callBack != null) {
                            callBack.onError(errno, errmsg);
                        }
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
            }
        });
    }

    /**
     * 取回登录前服务器上等待的消息（GET {userRest}/messages/offline），存为收到的未读消息，
     * 有新消息时通过 EventBus 发出 "unread msg change"（主页据此刷新未读数）
     */
    private void loadOfflineMessages(String token) {
        String url = getYmSettings().getUserRestUrl(YYIMSessionManager.getInstance().getUserId()) + "/messages/offline";
        Response response = null;
        try {
            response = YYHttpClient.get().url(url).addHeader("Authorization", token).build().execute();
            String text = response.string();
            if (!response.isSuccessful()) {
                YYIMLogger.d(TAG, "offline messages: HTTP " + response.code());
                return;
            }
            JSONArray list = new JSONArray(text);
            for (int i = 0; i < list.length(); i++) {
                JSONObject m = list.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put("message_id", m.optString("id"));
                cv.put("from_id", m.optString("from"));
                cv.put("to_id", m.optString("to"));
                cv.put("chat_type", m.optString("type"));
                cv.put("direction", MessageDBTable.DIRECTION_RECEIVE);
                cv.put("status", MessageDBTable.STATUS_UNREAD);
                cv.put("type", 1);
                cv.put("content", String.valueOf(m.optJSONObject("content")));
                cv.put("date", m.optLong("date"));
                YYIMDBHandler.getInstance().insert(MessageDBTable.CONTENT_URI, cv);
            }
            if (list.length() > 0) {
                EventBus.getDefault().post("unread msg change");
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * 本地缓存的用户信息，没有时返回 null
     */
    public YYUser queryUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(UserDBTable.CONTENT_URI, new String[]{"user_id", "name"},
                    "user_id = ?", new String[]{userId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                YYUser user = new YYUser();
                user.setUserId(cursor.getString(0));
                user.setName(cursor.getString(1));
                return user;
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 本地缓存的群成员（创建者在前）
     */
    public List<YYChatGroupMember> getChatGroupMemberByid(String chatGroupId) {
        List<YYChatGroupMember> list = new ArrayList<YYChatGroupMember>();
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(ChatGroupMemberDBTable.CONTENT_URI,
                    new String[]{"chatgroup_id", "member_id", "user_id"}, "chatgroup_id = ?",
                    new String[]{chatGroupId}, "role DESC, _id ASC");
            while (cursor != null && cursor.moveToNext()) {
                YYChatGroupMember m = new YYChatGroupMember();
                m.setChatGroupId(cursor.getString(0));
                m.setMemberId(cursor.getString(1));
                m.setUserId(cursor.getString(2));
                list.add(m);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 创建群组并邀请成员，成功回调新群组 id
     */
    public void createChatGroupAndInvite(final String name, final List<String> users, final YYIMCallBack callBack) {
        JSONObject body = new JSONObject();
        try {
            body.put("name", name);
            body.put("members", new JSONArray(users == null ? new ArrayList<String>() : users));
        } catch (Exception e) {
            // ignore
        }
        call("POST", "/rooms", body, callBack, new ResultHandler() {
            @Override
            public Object handle(String response) throws Exception {
                JSONObject json = new JSONObject(response);
                String roomId = json.optString("roomId", json.optString("chatGroupId", json.optString("id")));
                if (TextUtils.isEmpty(roomId)) {
                    throw new IOException("no roomId in response");
                }
                String me = YYIMSessionManager.getInstance().getUserId();
                saveMember(roomId, me, 1);
                if (users != null) {
                    for (String u : users) {
                        if (!u.equals(me)) {
                            saveMember(roomId, u, 0);
                        }
                    }
                }
                return roomId;
            }
        });
    }

    /**
     * 邀请成员入群
     */
    public void asyInvitatUser(final String chatGroupId, final List<String> users, String reason, final YYIMCallBack callBack) {
        JSONObject body = new JSONObject();
        try {
            body.put("members", new JSONArray(users == null ? new ArrayList<String>() : users));
            body.putOpt("reason", reason);
        } catch (Exception e) {
            // ignore
        }
        call("POST", "/rooms/" + chatGroupId + "/members", body, callBack, new ResultHandler() {
            @Override
            public Object handle(String response) {
                if (users != null) {
                    List<YYChatGroupMember> old = getChatGroupMemberByid(chatGroupId);
                    for (String u : users) {
                        boolean exists = false;
                        for (YYChatGroupMember m : old) {
                            if (u.equals(m.getMemberId())) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            saveMember(chatGroupId, u, 0);
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * 自己加入群组（扫码入群）
     */
    public void joinChatGroup(final String chatGroupId, YYIMCallBack callBack) {
        final String me = YYIMSessionManager.getInstance().getUserId();
        JSONObject body = new JSONObject();
        try {
            body.put("members", new JSONArray().put(me));
        } catch (Exception e) {
            // ignore
        }
        call("POST", "/rooms/" + chatGroupId + "/members", body, callBack, new ResultHandler() {
            @Override
            public Object handle(String response) {
                saveMember(chatGroupId, me, 0);
                return null;
            }
        });
    }

    /**
     * 将成员移出群组
     */
    public void kickMember(final String chatGroupId, final String memberId, YYIMCallBack callBack) {
        call("DELETE", "/rooms/" + chatGroupId + "/members/" + memberId, null, callBack, new ResultHandler() {
            @Override
            public Object handle(String response) {
                YYIMDBHandler.getInstance().delete(ChatGroupMemberDBTable.CONTENT_URI,
                        "chatgroup_id = ? AND member_id = ?", new String[]{chatGroupId, memberId});
                return null;
            }
        });
    }

    public void renameChatGroup(String chatGroupId, String name, YYIMCallBack callBack) {
        JSONObject body = new JSONObject();
        try {
            body.put("name", name);
        } catch (Exception e) {
            // ignore
        }
        call("PUT", "/rooms/" + chatGroupId, body, callBack, null);
    }

    /**
     * 解散群组
     */
    public void dismissChatGroup(final String chatGroupId, YYIMCallBack callBack) {
        call("DELETE", "/rooms/" + chatGroupId, null, callBack, new ResultHandler() {
            @Override
            public Object handle(String response) {
                YYIMDBHandler.getInstance().delete(ChatGroupMemberDBTable.CONTENT_URI,
                        "chatgroup_id = ?", new String[]{chatGroupId});
                return null;
            }
        });
    }

    /**
     * 发送文本消息，chatType 为 chat / groupchat；发送成功后存入本地消息表
     */
    public void sendTextMessage(final String to, String text, final String chatType, YYIMCallBack callBack) {
        final YYMessageContent content = new YYMessageContent();
        content.setMessage(text);
        JSONObject body = new JSONObject();
        try {
            body.put("to", to);
            body.put("type", chatType);
            body.put("content", new JSONObject(content.toJson()));
        } catch (Exception e) {
            // ignore
        }
        call("POST", "/messages", body, callBack, new ResultHandler() {
            @Override
            public Object handle(String response) {
                ContentValues cv = new ContentValues();
                cv.put("from_id", YYIMSessionManager.getInstance().getUserId());
                cv.put("to_id", to);
                cv.put("chat_type", chatType);
                cv.put("direction", MessageDBTable.DIRECTION_SEND);
                cv.put("status", MessageDBTable.STATUS_READ);
                cv.put("type", 1);
                cv.put("content", content.toJson());
                cv.put("date", System.currentTimeMillis());
                YYIMDBHandler.getInstance().insert(MessageDBTable.CONTENT_URI, cv);
                return null;
            }
        });
    }

    private void saveMember(String chatGroupId, String memberId, int role) {
        ContentValues cv = new ContentValues();
        cv.put("chatgroup_id", chatGroupId);
        cv.put("member_id", memberId);
        cv.put("user_id", memberId);
        cv.put("role", role);
        YYIMDBHandler.getInstance().insert(ChatGroupMemberDBTable.CONTENT_URI, cv);
    }

    /**
     * 成功响应的处理（更新本地缓存），返回值作为 onSuccess 的结果
     */
    private interface ResultHandler {
        Object handle(String response) throws Exception;
    }

    /**
     * 在后台线程：取 token → 请求 {userRest}{path} → 处理结果 → 回调
     */
    @SuppressWarnings("unchecked")
    private void call(final String method, final String path, final JSONObject body,
                      final YYIMCallBack callBack, final ResultHandler handler) {
        getPool().execute(new Runnable() {
            @Override
            public void run() {
                YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        String url = getYmSettings().getUserRestUrl(YYIMSessionManager.getInstance().getUserId()) + path;
                        Request request;
                        if (body != null) {
                            PostStringBuilder b = "PUT".equals(method) ? YYHttpClient.putString() : YYHttpClient.postString();
                            b.content(body.toString()).mediaType(PostStringBuilder.JSON_MEDIA_TYPE).url(url);
                            b.addHeader("Authorization", token);
                            request = b.build();
                        } else {
                            BaseBuilder b = "DELETE".equals(method) ? YYHttpClient.delete() : YYHttpClient.get();
                            request = b.url(url).addHeader("Authorization", token).build();
                        }
                        Response response = null;
                        Object result;
                        try {
                            response = request.execute();
                            String text = response.string();
                            int code = response.code();
                            if (!response.isSuccessful()) {
                                error(callBack, code == 401 ? 4001 : code == 403 ? 5003 : code, "HTTP " + code + " " + text);
                                return;
                            }
                            result = handler == null ? null : handler.handle(text);
                        } catch (IOException e) {
                            YYIMLogger.d(TAG, e);
                            error(callBack, 2000, "服务器未响应: " + e.getMessage());
                            return;
                        } catch (Exception e) {
                            YYIMLogger.d(TAG, e);
                            error(callBack, 0, String.valueOf(e.getMessage()));
                            return;
                        } finally {
                            if (response != null) {
                                response.close();
                            }
                        }
                        if (callBack != null) {
                            callBack.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        error(callBack, errno, errmsg);
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
            }
        });
    }

    private static void error(YYIMCallBack callBack, int code, String msg) {
        YYIMLogger.d(TAG, "error " + code + " : " + msg);
        if (callBack != null) {
            callBack.onError(code, msg);
        }
    }
}
