/*
 * Shared static constants: request codes for camera and crop results, key names for locally saved
 * values, fixed Chinese labels of preinstalled apps, server host and port settings, intent extra
 * names, broadcast action strings and controller IDs. Fields marked final are fixed at compile
 * time. The rest are plain static fields that any code can reassign, so every reader in the
 * process sees the most recent assignment rather than the initial value.
 */
package drarimex.galnovex.com.commonlib.app_config_tool.constant;

public class Constant {

	/* 相机请求码 */
	public static final int CAMERA_REQUEST_CODE = 2;
	/* 裁剪请求码 */
	public static final int CROP_REQUEST_CODE = 4;
	/* 裁剪请求码 */
	public static final int CROP_REQUEST_CODE5 = 55;
	/**
	 * MIME wildcard that matches every image subtype, such as image/jpeg or image/png.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/* 文件名 */
	public static final String FILENAME = "filename";
	public static final String PDFURL = "pdfurl";
	public static final String VOTEVO = "votevo";

	/* 自动登录标识，本地保存 */
	public static final String IS_AUTO_LOGIN = "IS_AUTO_LOGIN";
	/* 是否默认支持https标识，本地保存 */
	public static final String isHTTPskey = "ishttpskey";
	/* 是否首次登录标识,本地保存 */
	public static final String IS_FIRST_IN = "IS_FIRST_IN";
	/* AES密钥标识 */
	public static final String AES_KEY = "aes_key";
	/* 随机静态字符串标识 */
	public static final String new_sentence = "new_sentence";
	
	/* 设置手势密码标识 */
	public static final String IS_SET_GESTURE = "IS_SET_GESTURE";

	/**
	 * Shares the value 2 with CAMERA_REQUEST_CODE, so a result handler that can receive both must
	 * tell them apart by something other than the request code.
	 */
	public static final int ref_contacts = 2;
	/* 是否首次启动程序判断标识，本地保存 */
	public static final String ALREADY_INIT_MY_USE_APP = "ALREADY_INIT_MY_USE_APP";

	/** 预装应用 */
	public static final String QYWP = "企业网盘";
	/**
	 * Literal Chinese labels, so any comparison against them must match this text exactly,
	 * character for character.
	 */
	public static final String DCTP = "调查投票";
	public static final String GZRL = "日程";
	public static final String YDSP = "移动审批";
	public static final String KQDK = "考勤中心";
	public static final String SPHY = "视频会议";
	public static final String shared = "shared";

	public static final String ALL_APP = "ALL_APP";
	/**
	 * Unlike ALL_APP these key names are not final, so code can change them at runtime and later
	 * reads and writes then use the new key.
	 */
	public static String GROUP_APP_LIST = "GROUP_APP_LIST";
	public static String BOARD_ADD_LIST = "BOARD_ADD_LIST";
	public static String BOARD_SUB_LIST = "BOARD_SUB_LIST";



	/** 保存应用 */
	/* 所有应用的key */
	public static final String key_all_apps = "key_all_apps";
	/* 常用的应用key */
	public static final String key_all_myuse_apps = "key_all_myuse_apps";
	/* 所有内嵌依赖的应用key */
	public static final String key_all_native_apps = "key_all_native_apps";
	/* 所有服务中查询的应用key */
	public static final String key_all_emm_apps = "key_all_emm_apps";
	public static final String SP_KEY_EXPERENCE_WEBAPPS = "SP_KEY_EXPERENCE_WEBAPPS";
	public static final String SP_SEARCHED_CONTACTS = "SP_SEARCHED_CONTACTS";

	/* 测试 url */
	public static String MA_IP_ADDRESS = "203.0.113.53";
	/**
	 * Host and port for the test server are separate non-final strings, so each can be replaced on
	 * its own without touching the other.
	 */
	public static String MA_PORT_ADDRESS = "8030";


	/* emm url */
	public static String EMM_IP_ADDRESS = "203.0.113.53";
	public static String EMM_PORT_ADDRESS = "8030";
	/**
	 * The scheme is final, while the EMM host and port below it can be reassigned.
	 */
	public static final String EMM_HTTP = "http";
	public static String UPUSH_IP_ADDRESS = "push-server.example";
	public static String UPUSH_PORT_ADDRESS = "9001";
	public static String EMM_TY_NAME = "ehr_ty";
	public static String EMM_USER_PWD = "YOUR_EMM_PASSWORD";
	public static String EMM_DEFAULT_USER = "emm_default_user";
	/* 设置地址 key */
	public static String SP_KEY_EMM_IP = "net_setting_ip_emm";
	public static String SP_KEY_EMM_PORT = "net_setting_port_emm";
	public static String SP_KEY_MA_IP = "net_setting_ip_ma";
	public static String LOAD_PDF_METHOD = "load_pdf_method";
	public static String isExperence = "isExperence";
	/*标识强制更新的SP */
	public static String SP_FORCE_UPDATE = "SP_FORCE_UPDATE";
	/**
	 * Process-wide flag that starts false; isHTTPskey above is the separate key name under which a
	 * saved value is kept.
	 */
	public static boolean ishttps = false;
	public static final String APP_UPDATE_URL = "app_update_url";
	/**
	 * Prefix that ends with qrid=, so an ID appended directly to it forms the complete string.
	 */
	public static String CHAT_GROUP_ID_PRE = "yyim://stellar.yyuap.com/info?qrid=";

	/* 底部公共栏是否增加显示 */
	public static String bottombarlist = "bottombarlist";
	/**
	 * The single-letter value Y, paired with the bottombarlist key above.
	 */
	public static String bottombarshowY = "Y";

	/* 是否显示banner和前四个应用的控制 */
	public static String HEAD_IS_SHOW = "head_is_show";

	/* infobase call activity 传递参数 */
	public static final String type = "type";
	public static final String packagename = "packagename";
	public static final String openactivity = "openactivity";
	public static final String userInfo_gkh = "userInfo_gkh";
	public static final String apptype = "app";
	public static final String messagetype = "message";
	public static final String contactstype = "contacts";
	public static final String approvetype = "approve";
	public static final String tasktype = "task";
	/**
	 * The only type value ending in a slash, so a suffix can be appended directly after it.
	 */
	public static final String exttype = "ext/";
	public static final String minitype = "mini";
	public static final String trendstype = "trends";
	public static final String applicationtype = "application";
	/**
	 * Broadcast action names, one for each type value above, all sharing a common package prefix.
	 */
	public static final String app_receiver = "com.galnovex.drarimex.android.app_receiver";
	public static final String message_receiver = "com.galnovex.drarimex.android.message_receiver";
	/**
	 * The string ends in activity_receiver rather than contacts_receiver, so a receiver must
	 * register for this exact string.
	 */
	public static final String contacts_receiver = "com.galnovex.drarimex.android.activity_receiver";
	public static final String approve_receiver = "com.galnovex.drarimex.android.approve_receiver";
	public static final String task_receiver = "com.galnovex.drarimex.android.task_receiver";
	public static final String mini_receiver = "com.galnovex.drarimex.android.mini_receiver";
	public static final String trends_receiver = "com.galnovex.drarimex.android.trends_receiver";
	public static final String returntologin_receiver = "com.galnovex.drarimex.android.returntologin_receiver";
	public static final String application_receiver = "com.galnovex.drarimex.android.application_receiver";
	public static final String emmuserkey = "emmuserkey";
	public static final String isMobAprroveToLogin = "ismobaprrovetologin";

	/* PUSH Source identify */
	public static final String push_source = "push_source";
	/* PUSH AliAS identify */
	public static final String push_alias_type = "push_alias_type";
	/* 右上角appid */
	public static String appid_portal = "cn.com.meap.controller.MeapController";
	/**
	 * Same string as MAServerInfo.viewid_message, which uses this package prefix rather than the
	 * one used by the approve group there.
	 */
	public static String appid_ydsp = "com.yyjr.ydsp.controller.YdspController";
	public static String appid_contact = "com.yyjr.contact.controller.ContactController";
	public static String appid_schedule = "com.yyjr.calendar.controller.CalendarController";
	public static final String MSC_APPID = "YOUR_MSC_APPID";

}
