/*
 * Static identifiers for MA server requests, grouped by feature. Each group gives a view ID, a
 * controller ID, an action name and often an app ID, which callers place in a request to pick the
 * server-side controller and action. Every action name here is handler, and in every group that
 * has both, the view ID equals the controller ID. All fields are non-final statics, so any of them
 * can be reassigned at runtime.
 */
package drarimex.galnovex.com.commonlib.app_config_tool.constant;

public class MAServerInfo {
	public static String viewid = "com.gartavik.jrpt.controller.DynamicController";// viewid
	
	public static String controller = "com.gartavik.jrpt.controller.DynamicController";// controllerid
	
	public static String actionName = "handler";// actionname
	
	/**
	 * The first three groups use the app ID jrpt, while most later groups use IApproval.
	 */
	public static String appid = "jrpt";// appid
	
	
	/* attendance */
	public static String viewid_daka = "com.gartavik.jrpt.controller.AttendController";// viewid
	
	public static String controller_daka = "com.gartavik.jrpt.controller.AttendController";// controllerid
	
	public static String actionName_daka = "handler";// actionname
	
	public static String appid_daka = "jrpt";// appid

	/* Feedback */
	public static String viewid_feedback = "com.gartavik.jrpt.controller.ViewController";

	public static String controller_feedback = "com.gartavik.jrpt.controller.ViewController";// controllerid

	public static String actionName_feedback = "handler";// actionname

	public static String appid_feedback = "jrpt";// appid

	/* portal Service */
	public static String viewid_portal = "cn.com.meap.controller.MeapController";
	public static String controller_portal = "cn.com.meap.controller.MeapController";// controllerid
	public static String actionName_portal = "handler";// actionname
	/**
	 * Copied from viewid_portal when the class is initialized; reassigning viewid_portal later
	 * leaves this value unchanged.
	 */
	public static String appid_portal = viewid_portal;// appid
	
	/* login */
	public static String viewid_login = "com.gartavik.jrpt.controller.LoginController";
	public static String controller_login = "com.gartavik.jrpt.controller.LoginController";// controllerid
	/**
	 * Controller-only entries with no view ID, action name or app ID of their own.
	 */
	public static String controller_sentence = "com.gartavik.jrpt.controller.SentenceController";
	
	public static String actionName_login = "handler";// actionname
	
	/**
	 * The login group pairs a jrpt controller with the app ID IApproval.
	 */
	public static String appid_login = "IApproval";// appid
	
	public static String controller_banner = "com.gartavik.jrpt.controller.DispatchController";

	// reset password
	public static String viewid_resetPWD = "com.gartavik.jrpt.controller.ModifyPwdController";

	/**
	 * The reset and forget password groups define no app ID.
	 */
	public static String controller_resetPWD = "com.gartavik.jrpt.controller.ModifyPwdController";// controllerid

	public static String actionName_resetPWD = "handler";// actionname

	// delete comment
	public static String viewid_delete_comment = "com.gartavik.jrpt.controller.DynamicController";

	public static String controller_delete_comment = "com.gartavik.jrpt.controller.DynamicController";// controllerid

	public static String actionName_delete_comment = "handler";// actionname

	public static String appid_delete_comment = "IApproval";// appid
	// forget password
	public static String viewid_forgetPWD = "com.gartavik.jrpt.controller.ResetController";

	public static String controller_forgetPWD = "com.gartavik.jrpt.controller.ResetController";// controllerid

	public static String actionName_forgetPWD = "handler";// actionname

	/* approve */
	public static String viewid_approve = "com.gartavik.ydsp.controller.YdspController";
	public static String controller_approve = "com.gartavik.ydsp.controller.YdspController";// controllerid
	public static String actionName_approve = "handler";// actionname
	/**
	 * MAService_contact writes this value as the default appid in its app context unless the
	 * request supplies its own.
	 */
	public static String appid_approve ="IApproval";// appid
	
	/* Change Trend Background */
	public static String viewid_change_trend_bg = "com.gartavik.jrpt.controller.DynamicController";
	
	public static String controller_change_trend_bg = "com.gartavik.jrpt.controller.DynamicController";// controllerid
	
	public static String actionName_change_trend_bg = "handler";// actionname
	
	public static String appid_change_trend_bg = "IApproval";// appid
	
	/*  Contacts*/
	public static String viewid_contact = "com.gartavik.jrpt.controller.ContactController";
	
	/**
	 * MAService_contact sends this string as both viewid and controllerid together with
	 * actionName_contact; the group has no app ID, so that request takes appid_approve or the
	 * caller's appid.
	 */
	public static String controller_contact = "com.gartavik.jrpt.controller.ContactController";// controllerid
	
	public static String actionName_contact = "handler";// actionname

	/*
	 * versionUpate
	 */
	public static String viewid_update = "com.yyjr.application.controller.UpdateCheckController";

	/**
	 * The update and message controllers sit under a different package prefix from the jrpt
	 * groups, and the string is sent exactly as written.
	 */
	public static String controller_update = "com.yyjr.application.controller.UpdateCheckController";// controllerid

	public static String actionName_update = "handler";// actionname

	/*
	 * scheduleId
	 */
	public static String viewid_schedule = "com.gartavik.jrpt.controller.CalendarController";

	public static String controller_schedule = "com.gartavik.jrpt.controller.CalendarController";// controllerid

	public static String actionName_schedule = "handler";// actionname

	
	/*  message  */
	/**
	 * 消息详情接口
	 */
	public static String viewid_message = "com.yyjr.ydsp.controller.YdspController";

	public static String controller_message = "com.yyjr.ydsp.controller.YdspController";// controllerid

	public static String actionName_message = "handler";// actionname

	public static String appid_message = "IApproval";// appid
	
	
	/*  Vote for*/
	/**
	 * 投票接口
	 */
	public static String viewid_vote = "com.gartavik.jrpt.controller.VoteController";

	/**
	 * Vote requests use the IApproval app ID like approve, message and delete comment.
	 */
	public static String controller_vote = "com.gartavik.jrpt.controller.VoteController";// controllerid

	public static String actionName_vote = "handler";// actionname

	public static String appid_vote = "IApproval";// appid

}
