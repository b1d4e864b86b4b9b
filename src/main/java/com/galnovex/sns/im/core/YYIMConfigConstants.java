/*
 * Names the configuration keys for the IM client and pairs many of them with a default value. The
 * first block is string keys and the later block holds defaults: server hosts and ports, boolean
 * switches for login, roster and new-message behaviour, and REST path templates whose %s
 * placeholders are filled by callers. A key constant and its default are linked only by naming,
 * not by code here, so changing one side never updates the other. Most fields are final
 * compile-time constants, while a few template strings are plain static fields.
 */
package com.galnovex.sns.im.core;

/**
 * YYIM配置模块参数
 */
public class YYIMConfigConstants {

    /**
     * Except where noted below, each key's value is the constant's own name. Renaming a constant
     * keeps the key the same, but editing its string value changes the key itself.
     */
    public static final String IM_SERVER = "IM_SERVER";
    public static final String IM_SERVER_PORT = "IM_SERVER_PORT";
    public static final String IM_SERVER_NAME = "IM_SERVER_NAME";
    public static final String IM_SHORT_SERVER = "IM_SHORT_SERVER";
    public static final String IM_SHORT_SCHEME = "IM_SHORT_SCHEME";
    public static final String IS_SLL_CONNECT = "IS_SLL_CONNECT";
    public static final String IM_SSL_SERVER_PORT = "IM_SSL_SERVER_PORT";
    public static final String SERVLET_PORT = "SERVLET_PORT";
    public static final String SSL_SERVLET_PORT = "SSL_SERVLET_PORT";
    public static final String TOKEN_SERVLET = "TOKEN_SERVLET";
    public static final String COMPANY_IDENTIFER = "COMPANY_IDENTIFER";
    public static final String TOKEN = "TOKEN";
    public static final String MESSAGE_VERSION = "MESSAGE_VERSION";
    public static final String EXPIRATION = "EXPIRATION";
    public static final String MESSAGE_VERSION_SERVER = "MESSAGE_VERSION_SERVER";
    public static final String GROUP_MESSAGE_VERSION_SERVER = "GROUP_MESSAGE_VERSION_SERVER";
    public static final String IS_ANONYMOUS_LOGIN = "IS_ANONYMOUS_LOGIN";
    public static final String TOKEN_LOADED_IN_CUSTOMER = "TOKEN_LOADED_IN_CUSTOMER";
    public static final String USER_LOADED_IN_CUSTOMER = "USER_LOADED_IN_CUSTOMER";
    public static final String ROSTER_LOADED_IN_CUSTOMER = "ROSTER_LOADED_IN_CUSTOMER";
    public static final String MEMBER_LOADED_IN_CUSTOMER = "MEMBER_LOADED_IN_CUSTOMER";
    public static final String CHATGROUP_LOADED_IN_CUSTOMER = "CHATGROUP_LOADED_IN_CUSTOMER";
    public static final String IS_EVER_LOGIN_SUCCESS = "IS_EVER_LOGIN_SUCCESS";
    public static final String ONE_WAY_RELATIONSHIP = "ONE_WAY_RELATIONSHIP";
    public static final String AUTO_REFUSE_ROSTER = "AUTO_REFUSE_ROSTER";
    public static final String AUTO_ACCEPT_ROSTER = "AUTO_ACCEPT_ROSTER";
    public static final String NEWMSG_REMIND = "NEWMSG_REMIND";
    public static final String NEWMSG_VIBRATION = "NEWMSG_VIBRATION";
    public static final String NEWMSG_PREVIEW = "NEWMSG_PREVIEW";
    /**
     * The stored key is "SETTING_RINGMODE", not the constant's name, so a lookup by the literal
     * "NEWMSG_RINGMODE" will not find this setting.
     */
    public static final String NEWMSG_RINGMODE = "SETTING_RINGMODE";
    public static final String NEWMSG_RINGURI = "NEWMSG_RINGURI";
    public static final String FULL_ACCOUNT = "FULL_ACCOUNT";
    public static final String ACCOUNT = "ACCOUNT";
    public static final String USER_ID = "USER_ID";
    public static final String ETP_KEY = "ETP_KEY";
    public static final String APP_KEY = "APP_KEY";
    public static final String APPKEY_TEMP = "APPKEY_TEMP";
    public static final String APP_IDENTIFY = "APP_IDENTIFY";
    public static final String APP_VERSION = "APP_VERSION";
    public static final String IS_TRAFFIC_ON = "IS_TRAFFIC_ON";
    public static final String CHATGROUP_MSG_REMIND = "CHATGROUP_MSG_REMIND";
    public static final String CHATGROUP_SHOW_NAME = "CHATGROUP_SHOW_NAME";
    public static final String MODIFY_PASSWORD_SERVLET = "MODIFY_PASSWORD_SERVLET";
    /**
     * These two keys carry a "GALNOVEX_IM_" prefix that the constant names lack, so the key text
     * and the identifier differ.
     */
    public static final String CREATE_QRCODE = "GALNOVEX_IM_CREATE_QRCODE";
    public static final String QRCODE_INFO = "GALNOVEX_IM_QRCODE_INFO";
    public static final String FILE_SERVER = "FILE_SERVER";
    public static final String UPLOAD_FILE_SERVER = "UPLOAD_FILE_SERVER";
    public static final String DOWNLOAD_FILE_SERVER = "DOWNLOAD_FILE_SERVER";
    public static final String UPLOAD_FILE_SERVLET = "UPLOAD_FILE_SERVLET";
    /**
     * The key value ends in "TS2" although the constant name ends in "TS". Code that builds this
     * key from the name would miss it.
     */
    public static final String GALNOVEX_IM_GROUP_MAX_TS = "GALNOVEX_IM_GROUP_MAX_TS2";
    public static final String CHAT_GROUP_MEMBERS_BY_TS = "CHAT_GROUP_MEMBERS_BY_TS";
    public static final String SET_USER_TAG = "SET_USER_TAG";
    /**
     * These four keys are not final. They can be reassigned at runtime, and Java does not inline
     * them into other classes the way it inlines the final constants.
     */
    public static String SET_ROSTER_TAG = "SET_ROSTER_TAG";
    public static String SET_PUBACCOUNT_TAG = "SET_PUBACCOUNT_TAG";
    public static String GET_PUBACCOUNT_TAG_MENU = "GET_PUBACCOUNT_TAG_MENU";
    public static String GET_PUBACCOUNT_TAG_MENU_EVENT = "GET_PUBACCOUNT_TAG_MENU_EVENT";
    public static final String CHAT_GROUP_MEDIAS = "CHAT_GROUP_MEDIAS";
    public static final String CHAT_MEDIAS = "CHAT_MEDIAS";
    public static final String CHAT_GROUP_MEDIAS_SEARCH = "CHAT_GROUP_MEDIAS_SEARCH";
    public static final String CHAT_MEDIAS_SEARCH = "CHAT_MEDIAS_SEARCH";
    public static final String CLOUD_DISK_PUBLIC_MANAGER = "CLOUD_DISK_PUBLIC_MANAGER";
    public static final String GALNOVEX_IM_ENABLE_MESSAGE_SYNC = "GALNOVEX_IM_ENABLE_MESSAGE_SYNC";
    public static final String VOIP_ON_CALENDER_ENABLE = "VOIP_ON_CALENDER_ENABLE";
    public static final String GALNOVEX_IM_LOAD_CHATGROUP_BY_VERSION = "GALNOVEX_IM_LOAD_CHATGROUP_BY_VERSION";

    public static final String RTC_VENDOR_KEY = "RTC_VENDOR_KEY";
    public static final String RTC_VENDOR_KEY_URL = "RTC_VENDOR_KEY_URL";
    public static final String CUSTOM_APPKEY = "CUSTOM_APPKEY";
    public static final String CUSTOM_ETPKEY = "CUSTOM_ETPKEY";
    public static final String CHATGROUP_DOMAIN_PREFIX = "CHATGROUP_DOMAIN_PREFIX";
    public static final String NET_MEETING_RECORED = "NET_MEETING_RECORED";
    public static final String DELETE_NET_MEETING_RECORED = "DELETE_NET_MEETING_RECORED";
    public static final String NET_MEETING_RECORED_DETAIL = "NET_MEETING_RECORED_DETAIL";
    public static final String CREATE_NET_MEETING_RESERVATION = "CREATE_NET_MEETING_RESERVATION";
    public static final String CANCEL_NET_MEETING_RESERVATION = "CANCEL_NET_MEETING_RESERVATION";
    public static final String DELETE_NET_MEETING_MEMBER_RESERVATION = "DELETE_NET_MEETING_MEMBER_RESERVATION";
    public static final String INVITE_NET_MEETING_MEMBER_RESERVATION = "INVITE_NET_MEETING_MEMBER_RESERVATION";
    public static final String IM_CONFERENCE_URL = "IM_CONFERENCE_URL";
    public static final String CONFERENCE_URL = "CONFERENCE_URL";

    // 默认设置
    public static final boolean DEFAULT_SLL_CONNECT = true;
    /**
     * The defaults block starts here. Host names carry no scheme or port; those come from the
     * separate scheme and port defaults below.
     */
    public static final String DEFAULT_IM_SERVER = "relay.example";
    public static final String DEFAULT_IM_SHORT_SERVER = "chat.example";
    public static final String DEFAULT_IM_SHORT_SCHEME = "https";
    /**
     * The plain IM port default is a String, while the SSL port default further down is an int.
     * Callers must parse this one before using it as a number.
     */
    public static final String DEFAULT_IM_SERVER_PORT = "5227";
    public static final String DEFAULT_IM_SERVER_NAME = "chat.example";
    public static final String DEFAULT_QRCODE_SCHEME = "yyim";
    /**
     * Has one placeholder for the QR id, and its scheme matches DEFAULT_QRCODE_SCHEME. Formatting
     * with "abc" ends the text with "qrid=abc".
     */
    public static final String DEFAULT_QRCODE_TEXT = "yyim://relay.example/info?qrid=%s";
    /**
     * The info and create templates take the same two leading placeholders; the info path only
     * adds "/info" after "mucqrcode".
     */
    public static final String DEFAULT_QRCODE_INFO = "/sysadmin/rest/user/%s/%s/mucqrcode/info";
    public static final String DEFAULT_CREATE_QRCODE = "/sysadmin/rest/user/%s/%s/mucqrcode";
    public static final String DEFAULT_MESSAGE_VERSION_SERVER = "/sysadmin/rest/version";
    public static final String DEFAULT_GROUP_MESSAGE_VERSION_SERVER = "/sysadmin/rest/user/muc/version";
    public static final String DEFAULT_MODIFY_PASSWORD_SERVLET = "/sysadmin/rest/user";
    /**
     * Takes three placeholders. Like the next four templates it is not final, so the path can be
     * replaced at runtime.
     */
    public static String DEFAULT_SET_USER_TAG = "/sysadmin/rest/user/%s/%s/%s/vcard/tag";
    /**
     * Takes four placeholders, one more than the user tag template, before "roster/tag".
     */
    public static String DEFAULT_SET_ROSTER_TAG = "/sysadmin/rest/user/%s/%s/%s/%s/roster/tag";
    /**
     * Takes three placeholders and uses the "remote" path rather than "user", with the pubaccount
     * segment between the second and third values.
     */
    public static String DEFAULT_SET_PUBACCOUNT_TAG = "/sysadmin/rest/remote/%s/%s/pubaccount/%s/tag";
    /**
     * The menu and event templates share four placeholders and differ only in their last segment.
     */
    public static String DEFAULT_GET_PUBACCOUNT_TAG_MENU = "/sysadmin/rest/user/%s/%s/%s/%s/pubaccountmenu/menu";
    public static String DEFAULT_GET_PUBACCOUNT_TAG_MENU_EVENT = "/sysadmin/rest/user/%s/%s/%s/%s/pubaccountmenu/event";
    /**
     * Takes four placeholders. The room templates (this and the search one below) and the
     * "persional" templates differ only in that path segment, and each search variant inserts
     * "searching" before the last two values.
     */
    public static final String DEFAULT_CHAT_GROUP_MEDIAS = "/sysadmin/rest/user/%s/%s/shareattachment/room/attachment/%s/%s";
    public static String DEFAULT_CHAT_GROUP_MEDIAS_SEARCH = "/sysadmin/rest/user/%s/%s/shareattachment/room/attachment/searching/%s/%s";
    public static String DEFAULT_CHAT_MEDIAS = "/sysadmin/rest/user/%s/%s/shareattachment/persional/attachment/%s/%s";
    public static String DEFAULT_CHAT_MEDIAS_SEARCH = "/sysadmin/rest/user/%s/%s/shareattachment/persional/attachment/searching/%s/%s";
    /**
     * An int, unlike the boolean defaults further down.
     */
    public static final int DEFAULT_CLOUD_DISK_PUBLIC_MANAGE = 0;
    /**
     * A bare path, while the upload and download defaults that follow hold host and path together,
     * with no scheme on any of them.
     */
    public static final String DEFAULT_FILE_SERVER = "/sysadmin/rest/resource";
    public static final String DEFAULY_UPLOAD_FILE_SERVER = "store.chat.example/sysadmin/rest/resource";
    public static final String DEFAULY_DOWNLOAD_FILE_SERVER = "fetch.chat.example/sysadmin/rest/resource";
    /**
     * This template takes four arguments.
     */
    public static final String DEFAULT_CHAT_GROUP_MEMBERS_BY_TS = "/sysadmin/rest/user/%s/%s/rooms/%s/%s/version/members";
    /**
     * Takes four placeholders: two for the user, then two before "record". The detail template
     * below has the same shape plus "/info".
     */
    public static final String DEFAULT_DELETE_NET_MEETING_RECORED = "/sysadmin/rest/user/%s/%s/netconference/%s/%s/record";
    /**
     * Takes three placeholders, all after "phosvraccount".
     */
    public static final String DEFAULT_GET_NET_MEETING_VENDOR_KEY = "/sysadmin/rest/user/phosvraccount/%s/%s/%s/vendorkey";
    /**
     * Takes three placeholders and lists by the third value; the record paths above and below add
     * a fourth.
     */
    public static final String DEFAULT_GET_NET_MEETING_RECORED = "/sysadmin/rest/user/%s/%s/netconference/%s";
    public static final String DEFAULT_GET_NET_MEETING_RECORED_DETAIL = "/sysadmin/rest/user/%s/%s/netconference/%s/%s/record/info";
    /**
     * Takes three placeholders, the last being the reservation segment. The create template below
     * takes only the two user values.
     */
    public static final String DEFAULT_CANCEL_NET_MEETING_RESERVATION = "/sysadmin/rest/user/%s/%s/netconference/reservation/%s";
    public static final String DEFAULT_CREATE_NET_MEETING_RESERVATION = "/sysadmin/rest/user/%s/%s/netconference/reservation";
    /**
     * Takes three placeholders, while the invite template below takes two. Deleting names the
     * reservation in the path; inviting does not.
     */
    public static final String DEFAULT_DEL_NET_MEETING__RESERVATION_MEMBER = "/sysadmin/rest/user/%s/%s/netconference/reservation/%s/members";
    public static final String DEFAULT_INVITE_NET_MEETING__RESERVATION_MEMBER = "/sysadmin/rest/user/%s/%s/netconference/reservation/members";
    /**
     * A fixed path with no placeholders.
     */
    public static final String DEFAULT_IM_CONFERENCE_SERVICE = "/sysadmin/rest/user/voip/make";
    /**
     * The only default here with its own scheme and host. Callers cannot prefix a server to it the
     * way they do with the relative paths.
     */
    public static final String DEFAULT_CONFERENCE_SERVICE = "http://conference.example/httpIntf/createConference.do";

    /**
     * These three ports are ints. 80 and 443 are the standard HTTP and HTTPS ports, kept apart
     * from the IM ports.
     */
    public static final int DEFAULT_IM_SSL_SERVER_PORT = 5223;
    public static final int DEFAULT_SERVLET_SHORT_PORT = 80;
    public static final int DEFAULT_SERVLET_SSL_SHORT_PORT = 443;
    /**
     * Both roster defaults are false, so with no stored setting an invite is neither refused nor
     * accepted automatically.
     */
    public static final boolean DEFAULT_AUTO_REFUSE_ROSTER_INVITE = false;
    public static final boolean DEFAULT_AUTO_ACCEPT_ROSTER_INVITE = false;
    /**
     * All four new-message switches default to on.
     */
    public static final boolean DEFAULT_NEWMSG_REMIND = true;
    public static final boolean DEFAULT_NEWMSG_VIBRATION = true;
    public static final boolean DEFAULT_NEWMSG_PREVIEW = true;
    public static final boolean DEFAULT_NEWMSG_RINGMODE = true;
    /**
     * Every "loaded in customer" default is false.
     */
    public static final boolean DEFAULT_TOKEN_LOADED_IN_CUSTOMER = false;
    public static final boolean DEFAULT_USER_LOADED_IN_CUSTOMER = false;
    public static final boolean DEFAULT_MEMBER_LOADED_IN_CUSTOMER = false;
    public static final boolean DEFAULT_ROSTER_LOADED_IN_CUSTOMER = false;
    public static final boolean DEFAULT_CHATGROUP_LOADED_IN_CUSTOMER = false;
    public static final boolean DEFAULT_TRAFFIC_ON = false;
    public static final boolean DEFAULT_LOAD_CHATGROUP_BY_VERSION = true;
    public static final boolean DEFAULT_ANONYMOUS_LOGIN = false;
    public static final long DEFAULT_MESSAGE_VERSION = -1L;

    /**
     * Boxed Booleans rather than primitives. They are set from literals, so unboxing them never
     * meets null.
     */
    public static final Boolean GALNOVEX_IM_DEFAULT_ENABLE_MESSAGE_SYNC = false;
    public static final Boolean DEFAULT_VOIP_ON_CALENDER_ENABLE = true;

}
