/*
 * Sends the network-meeting REST calls for the IM client. These cover the RTC vendor key, the
 * meeting record list, a record's detail and its deletion, and creating, modifying, cancelling and
 * inviting to or removing members from meeting reservations. Each public method passes a Runnable
 * to getPool() and first asks YYIMSessionManager for a token. It then fills a URL template from
 * YYIMSettings with the enterprise key, app key and sometimes the user id or channel id, and sends
 * the request through YYHttpClient with a StringCallback. Results and failures go back through the
 * caller's YYIMCallBack, which may be null. When calendar mirroring is enabled, create writes a
 * local CalendarDBTable row linking the returned channel id to a device calendar event id, and
 * modify and cancel look that row up to change or remove the event.
 */
package com.galnovex.sns.im.core.manager.voip;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.db.CalendarDBTable;
import com.galnovex.sns.im.entity.YYCalendarEntity;
import com.galnovex.sns.im.entity.voip.YYVoipRecoredDetail;
import com.galnovex.sns.im.entity.voip.YYVoipRecoreds;
import com.galnovex.sns.im.entity.voip.YYVoipResult;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.builder.PutStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.CalenderUtil;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own apart from the log tag and uses getPool() inherited from RestHandler.
 * Every call therefore reads keys, user id and URL templates at the moment the token arrives, not
 * when the method was called.
 */
class VoipRestHandler extends RestHandler {

    /**
     * Tag for the YYIMLogger.d calls in the failure paths.
     */
    private static final String TAG = VoipRestHandler.class.getSimpleName();

    /**
     * Fetches the RTC vendor key for the current user and caches it in settings under that user id
     * before handing it to the caller. The whole response body is treated as the key, with no
     * parsing.
     */
    public void getRtcVendorKey(final YYIMCallBack<String> yyimCallBack){
        getPool().execute(new Runnable() {
            @Override
            public void run() {
                // Every request below needs the token, so the HTTP call is built only inside this
                // success callback. A token failure never reaches the network.
                YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String object) {
                        // Held as final because the response callback uses this same settings
                        // object to store the key.
                        final YYIMSettings settings = YYIMChatManager.getInstance().getYmSettings();
                        String etpId = settings.getEtpKey();
                        String appId = settings.getAppKey();
                        // The user id is captured now, not re-read when the response arrives. The
                        // key is therefore stored for the user the request was made for.
                        final String userId = YYIMSessionManager.getInstance().getUserId();
                        // The template must take three %s values in this order: enterprise key,
                        // app key, user id.
                        String url = String.format(YYIMChatManager.getInstance().getYmSettings().getRtcVendorKeyUrl(),
                                etpId,appId,userId);
                        BaseBuilder builder = YYHttpClient.get().url(url);
                        // The token goes in the Authorization header here. The record list sends
                        // it as a query parameter instead.
                        builder.addHeader("Authorization",object);
                        builder.build().execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                if(yyimCallBack != null){
                                    yyimCallBack.onError(-1,
                                            TextUtils.isEmpty(e.getMessage())?"获取vendor key失败":e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                // Stored before the caller is notified, so code in the caller's
                                // onSuccess that reads settings already sees the new key.
                                settings.setRtcVendorKey(response,userId);
                                if(yyimCallBack != null){
                                    yyimCallBack.onSuccess(response);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    // Unlike the other methods, the token step's own error code and text are
                    // passed on unchanged.
                    @Override
                    public void onError(int code, String error) {
                        if(yyimCallBack != null){
                            yyimCallBack.onError(code,error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Lists meeting records one page at a time. start and size are sent as decimal strings, so
     * start 20 and size 10 become "20" and "10", and the server decides what they mean.
     */
    public void getNetMeetingRecored(final int start,final int size,final YYIMCallBack<YYVoipRecoreds> yyimCallBack ){
        getPool().execute(new Runnable() {
            @Override
            public void run() {
                YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String object) {
                        final YYIMSettings settings = YYIMChatManager.getInstance().getYmSettings();
                        String etpId = settings.getEtpKey();
                        String appId = settings.getAppKey();
                        String userId = YYIMSessionManager.getInstance().getUserId();
                        // Same three-value template order as the vendor key: enterprise key, app
                        // key, user id.
                        String url = String.format(settings.getNetMeetinRecoredUrl(),etpId,appId,userId);
                        BaseBuilder builder = YYHttpClient.get().url(url);
                        // The token is sent as a "token" query parameter, not an Authorization
                        // header. A Content-Type header is also set even though this GET has no
                        // body.
                        builder.addParams("token",object)
                                .addParams("start", String.valueOf(start))
                                .addParams("size", String.valueOf(size))
                                .addHeader("Content-Type","application/json");
                        builder.build().execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                // Failures are logged before the caller is told, which the vendor
                                // key call does not do.
                                YYIMLogger.d(TAG,e);
                                if(yyimCallBack != null){
                                    // Code 3018 covers both network failures and the parse
                                    // failures routed here from onSuccess.
                                    yyimCallBack.onError(3018,TextUtils.isEmpty(e.getMessage())?"查询网络会议记录失败":e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                // The body is parsed into YYVoipRecoreds only when there is a
                                // callback to receive it. The try also wraps the caller's
                                // onSuccess, so an exception thrown there is reported through
                                // onError as well.
                                try{
                                    if(yyimCallBack != null){
                                        YYVoipRecoreds  recoreds = JSON.parseObject(response,YYVoipRecoreds.class);
                                        yyimCallBack.onSuccess(recoreds);
                                    }
                                }catch (Exception e){
                                    // A parse failure reuses this callback's own onError with a
                                    // null request, so the caller gets 3018 and the parser's
                                    // message.
                                    onError(null,e);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String error) {
                        // Token failures are logged and reported as 3018, replacing the token
                        // step's own code.
                        YYIMLogger.d(TAG,error);
                        if(yyimCallBack != null){
                            yyimCallBack.onError(3018,error);
                        }
                    }
                });

            }
        });

    }

    /**
     * Deletes one meeting record by channel id. The raw YYIMCallBack receives null on success,
     * since the response body is not read.
     */
    public void deleteNetMeetingRecored(final String channelId,final YYIMCallBack yyimCallBack ){
        getPool().execute(new Runnable() {
            @Override
            public void run() {
                YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String object) {
                        final YYIMSettings settings = YYIMChatManager.getInstance().getYmSettings();
                        String etpId = settings.getEtpKey();
                        String appId = settings.getAppKey();
                        String userId = YYIMSessionManager.getInstance().getUserId();
                        // Four template values in order: enterprise key, app key, user id, channel
                        // id.
                        String url = String.format(settings.getDelNetMeetingRecoredUrl(),etpId,appId,userId,channelId);
                        // Sent as an HTTP DELETE with the token in Authorization and a JSON
                        // Content-Type header.
                        BaseBuilder builder = YYHttpClient.delete().url(url);
                        builder.addHeader("Authorization",object)
                                .addHeader("Content-Type","application/json");
                        builder.build().execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG,e);
                                if(yyimCallBack != null){
                                    // Network failures are reported as 3019.
                                    yyimCallBack.onError(3019,TextUtils.isEmpty(e.getMessage())?"删除会议记录失败":e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                // Any 2xx body is ignored, and success is reported with null.
                                if(yyimCallBack != null){
                                    yyimCallBack.onSuccess(null);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String error) {
                        // Token failures are logged and mapped to the same 3019 code as HTTP
                        // failures.
                        YYIMLogger.d(TAG,error);
                        if(yyimCallBack != null){
                            yyimCallBack.onError(3019,error);
                        }
                    }
                });
            }
        });
    }


    /**
     * Fetches the full detail of one meeting record and parses it into YYVoipRecoredDetail.
     * Settings come from YYIMSettings.getInstance() here, not from the chat manager's
     * getYmSettings() used by the calls above.
     */
    public void getNetMeetingRecoredDetail(final String channelId,final YYIMCallBack<YYVoipRecoredDetail> yyimCallBack ){
        getPool().execute(new Runnable() {
            @Override
            public void run() {
                YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        String app = YYIMSettings.getInstance().getAppKey();
                        String etp = YYIMSettings.getInstance().getEtpKey();
                        String userName = YYIMSessionManager.getInstance().getUserId();
                        // Four template values in order: enterprise key, app key, user id, channel
                        // id.
                        String url = String.format(YYIMSettings.getInstance().getNetMeetinRecoredDetailUrl(),etp,app,userName,channelId);
                        BaseBuilder builder = YYHttpClient.get().url(url);
                        builder.addHeader("Authorization",token);
                        builder.build().execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG,e);
                                if(yyimCallBack != null){
                                    // Network failures are reported as 3024.
                                    yyimCallBack.onError(3024,TextUtils.isEmpty(e.getMessage())?"获取网络会议详情失败":e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                // The body is parsed even when no callback is set. Unlike the
                                // record list, the parse is not wrapped in a try that routes to
                                // onError.
                                YYVoipRecoredDetail recoredDetail = JSON.parseObject(response,YYVoipRecoredDetail.class);
                                if(yyimCallBack != null){
                                    yyimCallBack.onSuccess(recoredDetail);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String error) {
                        // Token failures are logged and mapped to 3024.
                        YYIMLogger.d(TAG,error);
                        if(yyimCallBack != null){
                            yyimCallBack.onError(3024,error);
                        }
                    }
                });
            }
        });
    }


    /**
     * Cancels a reservation on the server, then removes its mirrored calendar event if mirroring
     * is on. The caller is told of success only after that local cleanup.
     */
    public void cancelNetMeetingReservation(final String channelId,final YYIMCallBack yyimCallBack ){
        getPool().execute(new Runnable() {
            @Override
            public void run() {
                YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        String app = YYIMSettings.getInstance().getAppKey();
                        String etp = YYIMSettings.getInstance().getEtpKey();
                        // The template takes three values: enterprise key, app key, channel id.
                        // Unlike the record calls, no user id is included.
                        String url = String.format(YYIMSettings.getInstance().getCancelNetMeetinReservationUrl(),etp,app,channelId);
                        // Sent as an HTTP DELETE with the token in Authorization.
                        BaseBuilder builder = YYHttpClient.delete().url(url);
                        builder.addHeader("Authorization",token);
                        builder.build().execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG,e);
                                if(yyimCallBack != null){
                                    // Network failures are reported as 3025, and no local calendar
                                    // data is touched.
                                    yyimCallBack.onError(3025,TextUtils.isEmpty(e.getMessage())?"取消预约会议失败":e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                // The calendar step runs only when mirroring is enabled at
                                // response time, which may differ from when the reservation was
                                // created.
                                if(YYIMSettings.getInstance().isVoipOnCalenderEnable()){
                                    Cursor cursor = null;
                                    try {
                                        // Finds the link row that createNetMeetingReservation
                                        // stored for this channel id.
                                        cursor = YYIMDBHandler.getInstance().query(CalendarDBTable.CONTENT_URI,
                                                CalendarDBTable.ALL_COLUMNS,"channel_id =?",new String[]{channelId},null);
                                        // Only the first matching row is used. If creation stored
                                        // no link, nothing local is removed, but success is still
                                        // reported.
                                        if(null != cursor && cursor.moveToFirst()){
                                            long eventId = YMDbUtil.getLong(cursor,"event_id");
                                            // The device event is deleted before the link row,
                                            // because the row supplies the event id. Deleting the
                                            // row first would lose that id.
                                            CalenderUtil.delCalenderEvent(YYIMChat.getInstance().getAppContext(),eventId);
                                            // The link row is deleted by event id, not channel id.
                                            YYIMDBHandler.getInstance().delete(CalendarDBTable.CONTENT_URI,"event_id =?",new String[]{String.valueOf(eventId)});
                                        }
                                    } finally {
                                        if(cursor != null){
                                            cursor.close();
                                        }
                                    }
                                }
                                // Runs after the calendar cleanup, so the caller sees the event
                                // already gone.
                                if(yyimCallBack != null){
                                    yyimCallBack.onSuccess(null);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String error) {
                        // Token failures are logged and mapped to 3025.
                        YYIMLogger.d(TAG,error);
                        if(yyimCallBack != null){
                            yyimCallBack.onError(3025,error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes the given users from a reserved meeting. The ids travel in the URL query, and the
     * DELETE has no body.
     */
    public void kickNetMeetingReservation(final String channelId,final String [] users,final YYIMCallBack yyimCallBack ){
        getPool().execute(new Runnable() {
            @Override
            public void run() {
                YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        String etp = YYIMSettings.getInstance().getEtpKey();
                        String app = YYIMSettings.getInstance().getAppKey();
                        // The template takes three values: enterprise key, app key, channel id.
                        String url = String.format(YYIMSettings.getInstance().getDelNetMeetingMemberReservationUrl(),etp,app,channelId);
                        StringBuilder stringBuilder = new StringBuilder(url);
                        try {
                            // The ids are copied into a JSON array as strings, so {"alice","bob"}
                            // gives ["alice","bob"], which is URL-encoded into the usernames
                            // query. If users is null, building the array throws. The request then
                            // goes out with no usernames query at all.
                            stringBuilder.append("?usernames=").append(URLEncoder.encode(new JSONArray(Arrays.asList(users)).toString(), "UTF-8"));
                        }catch (Exception e){
                            //ignore
                        }
                        // Sent as an HTTP DELETE to the URL with the query appended. Content-Type
                        // and Authorization headers are added even though no body is sent.
                        BaseBuilder builder = YYHttpClient.delete().url(stringBuilder.toString());
                        builder.addHeader("Content-Type","application/json");
                        builder.addHeader("Authorization",token);
                        builder.build().execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG,e);
                                if(yyimCallBack != null){
                                    // Network failures are reported as 3026.
                                    yyimCallBack.onError(3026,TextUtils.isEmpty(e.getMessage())?"踢人失败":e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                // The response body is ignored, and success is reported with null.
                                if(yyimCallBack != null){
                                    yyimCallBack.onSuccess(null);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String error) {
                        // Token failures are mapped to 3026 without being logged, unlike the other
                        // methods.
                        if(yyimCallBack != null){
                            yyimCallBack.onError(3026,error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Invites users to a reserved meeting through a JSON POST. The reply is parsed into
     * YYVoipResult for the caller.
     */
    public void inviteNetMeetingReservation(final String channelId,final String [] users,final YYIMCallBack<YYVoipResult> yyimCallBack ){
        getPool().execute(new Runnable() {
            @Override
            public void run() {
                YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        String app = YYIMSettings.getInstance().getAppKey();
                        String etp = YYIMSettings.getInstance().getEtpKey();
                        String userName = YYIMSessionManager.getInstance().getUserId();
                        // The template takes only enterprise key and app key. The channel and the
                        // inviting user go in the body.
                        String url = String.format(YYIMSettings.getInstance().getInviteNetMeetingMemberReservationUrl(),etp,app);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The current session user is sent as the operator, so the inviter is
                            // always the signed-in user, never a parameter.
                            jsonObject.put("operator",userName);
                            jsonObject.put("channelId",channelId);
                            // The ids are copied into the array as strings. If users is null,
                            // building the array throws, and the invite is reported as failed
                            // without being sent.
                            jsonObject.put("members",new JSONArray(Arrays.asList(users)));
                        } catch (Exception e) {
                            // A body that cannot be built is reported as 3027, the same code as a
                            // network failure.
                            YYIMLogger.d(TAG,e);
                            if(yyimCallBack != null){
                                yyimCallBack.onError(3027,TextUtils.isEmpty(e.getMessage())?"邀请用户失败":e.getMessage());
                            }
                            // Returning here means no request is sent when the body is incomplete.
                            return;
                        }
                        // Posts the body as a JSON string with the token in Authorization.
                        PostStringBuilder builder = YYHttpClient.postString();
                        builder.content(jsonObject.toString())
                                .mediaType(PostStringBuilder.JSON_MEDIA_TYPE).url(url);
                        builder.addHeader("Authorization",token);
                        builder.build().execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG,e);
                                if(yyimCallBack != null){
                                    // Network failures are reported as 3027.
                                    yyimCallBack.onError(3027,TextUtils.isEmpty(e.getMessage())?"邀请用户失败":e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                if(yyimCallBack != null){
                                    // The body is parsed only when a callback exists to receive
                                    // it.
                                    yyimCallBack.onSuccess(JSON.parseObject(response, YYVoipResult.class));
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String error) {
                        // Token failures are logged and mapped to 3027.
                        YYIMLogger.d(TAG,error);
                        if(yyimCallBack != null){
                            yyimCallBack.onError(3027,error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Creates a meeting reservation from the fields of a YYVoipRecoredDetail. If mirroring is on,
     * it also adds a device calendar event and records the link that modify and cancel later
     * depend on.
     */
    public void createNetMeetingReservation(final YYVoipRecoredDetail yyVoipRecoredDetail,final YYIMCallBack<YYVoipResult> yyimCallBack ){
        getPool().execute(new Runnable() {
            @Override
            public void run() {
                YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        String app = YYIMSettings.getInstance().getAppKey();
                        String etp = YYIMSettings.getInstance().getEtpKey();
                        // The template takes enterprise key and app key. Modify reuses the same
                        // template and changes only the HTTP method.
                        String url = String.format(YYIMSettings.getInstance().getCreateNetMeetingReservationUrl(),etp,app);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The creator is always the session user, whatever creator the detail
                            // object holds.
                            jsonObject.put("creator",YYIMSessionManager.getInstance().getUserId());
                            jsonObject.put("topic",yyVoipRecoredDetail.getTopic());
                            // The members key is left out of the body when the detail has no
                            // member list.
                            if(yyVoipRecoredDetail.getMembers() != null){
                                // The ids are copied into the array as strings.
                                jsonObject.put("members",new JSONArray(yyVoipRecoredDetail.getMembers()));
                            }
                            // A JSONException here is swallowed, and the request still goes out
                            // with whatever fields were added before it.
                            jsonObject.put("proceedings",yyVoipRecoredDetail.getProceedings());
                            jsonObject.put("conferenceType",yyVoipRecoredDetail.getConferenceType());
                            jsonObject.put("planBeginTime",yyVoipRecoredDetail.getPlanBeginTime());
                            jsonObject.put("planEndTime",yyVoipRecoredDetail.getPlanEndTime());
                        } catch (JSONException e) {
                            //ignore
                        }
                        // Posts the body as a JSON string with the token in Authorization.
                        PostStringBuilder builder = YYHttpClient.postString();
                        builder.mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                                .content(jsonObject.toString()).url(url);
                        builder.addHeader("Authorization",token);
                        builder.build().execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG,e);
                                if(yyimCallBack != null){
                                    // Network failures are reported as 3028, and no calendar event
                                    // is created.
                                    yyimCallBack.onError(3028,TextUtils.isEmpty(e.getMessage())?"创建会议预约失败":e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                // Parsed first because the server-assigned channel id in the
                                // result is what links the calendar event to the reservation.
                                YYVoipResult yyVoipResult = JSON.parseObject(response, YYVoipResult.class);
                                // Mirroring is checked when the response arrives, not when the
                                // call was made.
                                if(YYIMSettings.getInstance().isVoipOnCalenderEnable()){
                                    YYCalendarEntity calendarEntity = new YYCalendarEntity();
                                    // The event's channel id, begin and end times come from the
                                    // request and the result, so the event matches what was
                                    // booked.
                                    calendarEntity.setChannelId(yyVoipResult.getChannelId());
                                    calendarEntity.setBeginTime(yyVoipRecoredDetail.getPlanBeginTime());
                                    calendarEntity.setEndTime(yyVoipRecoredDetail.getPlanEndTime());
                                    // The event title is the fixed prefix followed by the topic.
                                    // Modify rebuilds the title the same way when the topic
                                    // changes.
                                    calendarEntity.setTitle("我预约了:"+yyVoipRecoredDetail.getTopic());
                                    // The event location is set to the host app's name.
                                    calendarEntity.setLocation(JUMPHelper.getAppName(YYIMChat.getInstance().getAppContext()));
                                    long id = CalenderUtil.addCalenderEvent(YYIMChat.getInstance().getAppContext(), calendarEntity);
                                    // A link row is written only for a non-negative event id. For
                                    // example, with an id of -1 no row is stored, so a later
                                    // modify or cancel finds nothing and leaves the device
                                    // calendar alone.
                                    if(id >= 0) {
                                        ContentValues values = new ContentValues();
                                        values.put("channel_id",yyVoipResult.getChannelId());
                                        values.put("event_id", id);
                                        // This row, keyed by channel_id with event_id, is what
                                        // cancel and modify query.
                                        YYIMDBHandler.getInstance().insert(CalendarDBTable.CONTENT_URI, values);
                                    }
                                }
                                // Success carries the parsed result, including the new channel id.
                                if(yyimCallBack != null){
                                    yyimCallBack.onSuccess(yyVoipResult);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String error) {
                        // Token failures are logged and mapped to 3028.
                        YYIMLogger.d(TAG,error);
                        if(yyimCallBack != null){
                            yyimCallBack.onError(3028,error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Updates an existing reservation with a PUT and sends only the fields that are set. Empty
     * text and zero times mean "leave unchanged".
     */
    public void modifyNetMeetingReservation(final YYVoipRecoredDetail yyVoipRecoredDetail,final YYIMCallBack yyimCallBack ){
        getPool().execute(new Runnable() {
            @Override
            public void run() {
                YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        String app = YYIMSettings.getInstance().getAppKey();
                        String etp = YYIMSettings.getInstance().getEtpKey();
                        // Same URL as create, but sent with PUT, and the reservation is chosen by
                        // channelId in the body.
                        String url = String.format(YYIMSettings.getInstance().getCreateNetMeetingReservationUrl(),etp,app);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // channelId picks the reservation, and the session user is sent as
                            // operator.
                            jsonObject.put("channelId",yyVoipRecoredDetail.getChannelId());
                            jsonObject.put("operator",YYIMSessionManager.getInstance().getUserId());
                            // Empty values and zero times are left out. For example, a detail with
                            // topic "Weekly" and both times 0 sends only channelId, operator and
                            // topic.
                            if(!TextUtils.isEmpty(yyVoipRecoredDetail.getTopic())){
                                jsonObject.put("topic",yyVoipRecoredDetail.getTopic());
                            }
                            if(!TextUtils.isEmpty(yyVoipRecoredDetail.getProceedings())){
                                jsonObject.put("proceedings",yyVoipRecoredDetail.getProceedings());
                            }
                            if(yyVoipRecoredDetail.getPlanBeginTime() != 0) {
                                jsonObject.put("planBeginTime", yyVoipRecoredDetail.getPlanBeginTime());
                            }
                            if(yyVoipRecoredDetail.getPlanEndTime() != 0) {
                                jsonObject.put("planEndTime", yyVoipRecoredDetail.getPlanEndTime());
                            }
                        } catch (JSONException e) {
                            //ignore
                        }
                        // Sends the body as a JSON string with the token in Authorization.
                        PutStringBuilder builder = YYHttpClient.putString();
                        builder.mediaType(PutStringBuilder.JSON_MEDIA_TYPE)
                                .content(jsonObject.toString()).url(url);
                        builder.addHeader("Authorization",token);
                        builder.build().execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG,e);
                                if(yyimCallBack != null){
                                    // Network failures are reported as 3029, and the calendar
                                    // event is left unchanged.
                                    yyimCallBack.onError(3029,TextUtils.isEmpty(e.getMessage())?"修改视频会议预约失败":e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                // The calendar event is updated only when mirroring is on and
                                // create stored a link for this channel.
                                if(YYIMSettings.getInstance().isVoipOnCalenderEnable()){
                                    Cursor cursor = null;
                                    try{
                                        cursor = YYIMDBHandler.getInstance().query(CalendarDBTable.CONTENT_URI,
                                                CalendarDBTable.ALL_COLUMNS,"channel_id =?",
                                                new String[]{yyVoipRecoredDetail.getChannelId()},
                                                null);
                                        // Only the first link row is used. With no row, the server
                                        // update still counts as success.
                                        if(null != cursor && cursor.moveToFirst()){
                                            long eventId = YMDbUtil.getLong(cursor,"event_id");
                                            YYCalendarEntity calendarEntity = new YYCalendarEntity();
                                            // Only the times and topic that were sent in the
                                            // PUT body are copied onto the event.
                                            if(yyVoipRecoredDetail.getPlanBeginTime() != 0) {
                                                calendarEntity.setBeginTime(yyVoipRecoredDetail.getPlanBeginTime());
                                            }
                                            if(yyVoipRecoredDetail.getPlanEndTime() != 0) {
                                                calendarEntity.setEndTime(yyVoipRecoredDetail.getPlanEndTime());
                                            }
                                            if(!TextUtils.isEmpty(yyVoipRecoredDetail.getTopic())){
                                                calendarEntity.setTitle("我预约了:"+yyVoipRecoredDetail.getTopic());
                                            }
                                            // Passes the stored event id and a fresh entity
                                            // holding only the changed fields. Fields that were
                                            // not copied keep the new entity's defaults.
                                            CalenderUtil.modifyCalenderEvent(YYIMChat.getInstance().getAppContext(), eventId, calendarEntity);
                                        }
                                    } finally {
                                        // The finally block closes the cursor even if the calendar
                                        // update throws.
                                        if(cursor != null){
                                            cursor.close();
                                        }
                                    }
                                }
                                // Success is reported with null after any calendar update, since
                                // the PUT response body is not read.
                                if(yyimCallBack != null){
                                    yyimCallBack.onSuccess(null);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String error) {
                        // Token failures are logged and mapped to 3029.
                        YYIMLogger.d(TAG,error);
                        if(yyimCallBack != null){
                            yyimCallBack.onError(3029,error);
                        }
                    }
                });
            }
        });
    }
}
