package com.galnovex.sns.im.core;

import android.text.TextUtils;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;

/**
 * IM 设置：服务器 REST 地址、appKey/etpKey、各接口地址模板。
 * 服务器地址 = {IM_SHORT_SCHEME}://{IM_SHORT_SERVER}:{SERVLET_PORT}（YYIMPreferenceConfig 中可覆盖），
 * 默认为应用使用的 http://im-server.example:1443。
 */
public class YYIMSettings {

    public static final String DEFAULT_REST_SCHEME = "http";
    public static final String DEFAULT_REST_SERVER = "im-server.example";
    public static final String DEFAULT_REST_PORT = "1443";
    public static final String DEFAULT_APP_KEY = "app";
    public static final String DEFAULT_ETP_KEY = "etp";

    private static final YYIMSettings instance = new YYIMSettings();

    private YYIMSettings() {
    }

    public static YYIMSettings getInstance() {
        return instance;
    }

    private static YYIMPreferenceConfig config() {
        return YYIMPreferenceConfig.getInstance();
    }

    private static String pref(String key, String def) {
        String v = config().getString(key, def);
        return TextUtils.isEmpty(v) ? def : v;
    }

    /**
     * 服务器根地址，如 http://im-server.example:1443
     */
    public String getServerUrl() {
        return pref(YYIMConfigConstants.IM_SHORT_SCHEME, DEFAULT_REST_SCHEME) + "://"
                + pref(YYIMConfigConstants.IM_SHORT_SERVER, DEFAULT_REST_SERVER) + ":"
                + pref(YYIMConfigConstants.SERVLET_PORT, DEFAULT_REST_PORT);
    }

    public String getAppKey() {
        return pref(YYIMConfigConstants.CUSTOM_APPKEY, pref(YYIMConfigConstants.APP_KEY, DEFAULT_APP_KEY));
    }

    public String getEtpKey() {
        return pref(YYIMConfigConstants.CUSTOM_ETPKEY, pref(YYIMConfigConstants.ETP_KEY, DEFAULT_ETP_KEY));
    }

    /**
     * 多租户账号登录时使用的 appKey，传空串恢复默认
     */
    public void setCustomAppkey(String appkey) {
        config().setString(YYIMConfigConstants.CUSTOM_APPKEY, appkey);
    }

    public void setCustomEtpkey(String etpkey) {
        config().setString(YYIMConfigConstants.CUSTOM_ETPKEY, etpkey);
    }

    /**
     * 保存某用户的 RTC vendor key
     */
    public void setRtcVendorKey(String vendorKey, String userId) {
        config().setString(YYIMConfigConstants.RTC_VENDOR_KEY + "_" + userId, vendorKey);
    }

    public boolean isVoipOnCalenderEnable() {
        return config().getBoolean(YYIMConfigConstants.VOIP_ON_CALENDER_ENABLE,
                YYIMConfigConstants.DEFAULT_VOIP_ON_CALENDER_ENABLE);
    }

    private String url(String key, String defPath) {
        return getServerUrl() + pref(key, defPath);
    }

    // ---- 接口地址（%s 依次为 etpKey、appKey、...，见 YYIMConfigConstants） ----

    /** 登录（换取 token）：POST {"username","password","appKey","etpKey"} */
    public String getLoginUrl() {
        return getServerUrl() + "/sysadmin/rest/user/login";
    }

    /** 用户自己的 REST 根：/sysadmin/rest/user/{etp}/{app}/{userId} */
    public String getUserRestUrl(String userId) {
        return getServerUrl() + "/sysadmin/rest/user/" + getEtpKey() + "/" + getAppKey() + "/" + userId;
    }

    /** 附件下载根地址，后接 /{attachId} */
    public String getDownloadFileServer() {
        return url(YYIMConfigConstants.DOWNLOAD_FILE_SERVER, YYIMConfigConstants.DEFAULT_FILE_SERVER);
    }

    public String getRtcVendorKeyUrl() {
        return url(YYIMConfigConstants.RTC_VENDOR_KEY_URL, YYIMConfigConstants.DEFAULT_GET_NET_MEETING_VENDOR_KEY);
    }

    public String getNetMeetinRecoredUrl() {
        return url(YYIMConfigConstants.NET_MEETING_RECORED, YYIMConfigConstants.DEFAULT_GET_NET_MEETING_RECORED);
    }

    public String getDelNetMeetingRecoredUrl() {
        return url(YYIMConfigConstants.DELETE_NET_MEETING_RECORED, YYIMConfigConstants.DEFAULT_DELETE_NET_MEETING_RECORED);
    }

    public String getNetMeetinRecoredDetailUrl() {
        return url(YYIMConfigConstants.NET_MEETING_RECORED_DETAIL, YYIMConfigConstants.DEFAULT_GET_NET_MEETING_RECORED_DETAIL);
    }

    public String getCancelNetMeetinReservationUrl() {
        return url(YYIMConfigConstants.CANCEL_NET_MEETING_RESERVATION, YYIMConfigConstants.DEFAULT_CANCEL_NET_MEETING_RESERVATION);
    }

    public String getCreateNetMeetingReservationUrl() {
        return url(YYIMConfigConstants.CREATE_NET_MEETING_RESERVATION, YYIMConfigConstants.DEFAULT_CREATE_NET_MEETING_RESERVATION);
    }

    public String getDelNetMeetingMemberReservationUrl() {
        return url(YYIMConfigConstants.DELETE_NET_MEETING_MEMBER_RESERVATION, YYIMConfigConstants.DEFAULT_DEL_NET_MEETING__RESERVATION_MEMBER);
    }

    public String getInviteNetMeetingMemberReservationUrl() {
        return url(YYIMConfigConstants.INVITE_NET_MEETING_MEMBER_RESERVATION, YYIMConfigConstants.DEFAULT_INVITE_NET_MEETING__RESERVATION_MEMBER);
    }
}
