/*
 * Opens the apps listed on a portal screen, choosing the route from each app record's fields: a
 * "more" tile, built-in screens picked by name, native APKs that are launched if installed or else
 * downloaded and handed to the system installer, web URLs shown in a shared WebView screen, and
 * zipped H5 bundles that are downloaded, unpacked on a worker thread and opened in a page-hosting
 * activity. Downloads go through OkGo, whose callbacks build a progress dialog, write the
 * percentage into loading_title_update, and then install, unpack or report failure. Unpacking
 * reports back through mHandler, which deletes the zip, opens the app or shows an error, and
 * always closes the download dialog. Many paths cast the Context to BaseActivityMob_lib for toasts
 * and stored values, so those paths need that activity type as the context. A dynamic-password
 * dialog and its service call, which store session data and then start an activity, are kept here
 * as private helpers.
 */
package drarimex.galnovex.com.commonlib.utis;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.galnovex.uap.um.service.ServiceCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

import drarimex.galnovex.com.commonlib.R;
import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.gkh.MAServices_gkh;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.NetUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.file.UpZipFile;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.vo.AppVO_ap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenWebAppUtils {
	private Context mContext;
	/**
	 * Shared between upZipFile's worker thread and mHandler: upZipFile sets it before starting the
	 * thread, and the success branch reads it again to delete the archive.
	 */
	private File zipFile;
	/**
	 * Plain loading dialog used only around the dynamic-password service call; created by
	 * initDialog and closed by dimissDialog.
	 */
	private Dialog dialog;
	/**
	 * Text view inside the most recent download dialog; loadingDialogTitle_update assigns it,
	 * progress callbacks write percentages into it, and upZipFile switches it to the installing
	 * text.
	 */
	private TextView loading_title_update;
	/**
	 * App files directory with a trailing slash; holds H5 zips and their unpacked folders, each
	 * named appid followed by webversion.
	 */
	private String apkDownloadPath;
	private String appDownloadPath;
	/**
	 * Dialog built by the latest download's onBefore; closed after the installer is launched,
	 * after unpacking ends, or on download failure.
	 */
	private AlertDialog apkDownloadDialog;
	/**
	 * Message codes for mHandler; UPZIP_FINALLY is sent after both success and failure so the
	 * dialog closes either way.
	 */
	private final int UPZIP_SUCCESS = 10000;
	private final int UPZIP_FAIL = 10001;
	private final int UPZIP_FINALLY = 10002;

	public OpenWebAppUtils(Context context) {
		mContext = context;
		// The trailing slash matters because file names are appended directly, with no separator
		// added later.
		apkDownloadPath = mContext.getFilesDir().getAbsolutePath() + "/";
		// the APK waits for the installer in app-private storage (handed on by FileProvider from 7.0);
		// before 7.0 the installer reads a file:// path, which must stay on shared storage
		appDownloadPath = (BaseActivityMob_lib.isSurpass7Version() ? mContext.getFilesDir()
				: Environment.getExternalStorageDirectory()).getAbsolutePath() + "/Download/";
	}

	/**
	 * h5 app
	 * 
	 * @param appBean
	 */
	private void openH5App(AppVO_ap appBean) {
		Intent intent = new Intent();
		String appName = mContext.getPackageName();
		// The target activity is named by a string inside this app's own package, so a rename
		// there is not caught at compile time.
		intent.setComponent(new ComponentName(appName,
				"cn.com.velrator.meap.gkhmob.baseui.summer.activity.OpenSummerActivity"));
		intent.putExtra("AndroidFilePath", "file://" + apkDownloadPath
				+ appBean.getAppid() + appBean.getWebversion() + "/www/");
		mContext.startActivity(intent);
	}

	/**
	 * 解压
	 * 
	 * @param appBean
	 */
	private void upZipFile(AppVO_ap appBean) {
		// The title view exists only once a download dialog has been built, hence the null check.
		if (loading_title_update != null)
			loading_title_update.setText("正在安装...");
		// Rebuilds the same name downloadH5App saved the zip under, so the two must stay in step.
		zipFile = new File(apkDownloadPath + appBean.getAppid()
				+ appBean.getWebversion() + ".zip");
		if (!zipFile.exists()) {
			Toast.makeText(mContext, "压缩文件不存在", Toast.LENGTH_LONG).show();
			return;
		} else {
			// Unpacking runs off the main thread; results go back through mHandler because toasts
			// and activity starts belong on the thread that owns the handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						int i = UpZipFile.upZipFile(
								zipFile,
								apkDownloadPath + appBean.getAppid()
										+ appBean.getWebversion());
						// A return of 0 from UpZipFile counts as success; any other value is
						// reported as failure.
						if (i == 0) {
							Message message = Message.obtain();
							message.what = UPZIP_SUCCESS;
							message.obj = appBean;
							mHandler.sendMessage(message);
						} else {
							Message message = Message.obtain();
							message.what = UPZIP_FAIL;
							mHandler.sendMessage(message);
						}
					} catch (IOException e) {
						e.printStackTrace();
						Message message = Message.obtain();
						message.what = UPZIP_FAIL;
						mHandler.sendMessage(message);
					} finally {
						Message message = Message.obtain();
						message.what = UPZIP_FINALLY;
						mHandler.sendMessage(message);
					}
				}
			}).start();
		}
	}

	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that creates this
	 * object; constructing it on a thread without a looper throws.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPZIP_SUCCESS:
				// Only the zip is removed; the unpacked folder remains, and openOrDownloadWebApp
				// looks for it next time.
				zipFile.delete();
				openH5App((AppVO_ap) msg.obj);
				break;
			case UPZIP_FAIL:
				Toast.makeText(mContext, "解压失败", Toast.LENGTH_SHORT).show();
				break;
			case UPZIP_FINALLY:
				if (apkDownloadDialog != null && apkDownloadDialog.isShowing())
					apkDownloadDialog.dismiss();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 打开内置应用
	 * 
	 * @param appVO_ap
	 */
	public void onClickInnerAPP(AppVO_ap appVO_ap) {
		// The tile named "更多" ("more") opens the all-apps screen instead of any app.
		if (appVO_ap.getAppname().equals("更多")) {
			Intent intent = new Intent();
			String appName = mContext.getPackageName();
			intent.setComponent(new ComponentName(appName,
					"cn.com.velrator.meap.gkhmob.baseui.activity.AllAppActivity"));
			mContext.startActivity(intent);
		} else if (appVO_ap.getAppid().contains("gartavik")
				&& appVO_ap.getAppid().contains("local")) {
			final String appName = appVO_ap.getAppname();
			if (!TextUtils.isEmpty(appName)) {

				try {
					String packagename = mContext.getPackageName();
					// A name that matches none of the branches leaves this empty and leaves the
					// outcome to the existence check below.
					String activityname = "";
					if ("考勤中心".equals(appName)) {
						activityname = "com.galnovex.drarimex.taskmanager.activity.AttendanceCenterActivity_task";

					} else if ("调查投票".equals(appName)) {
						activityname = "com.galnovex.drarimex.miniproject.vote.activity.VoteMainActivity_vote";

					} else if ("日程".equals(appName)) {
						activityname = "com.galnovex.drarimex.schedule.ScheduleMainActivity";

					} else if ("移动审批".equals(appName)) {
						activityname = "com.yyjr.mobileapproval.activity.MainActivity_ma";

					} else if ("视频会议".equals(appName)) {
						activityname = "com.galnovex.drarimex.meetting.MeettingMainActivity";

					} else if ("企业网盘".equals(appName)) {
						activityname = "com.galnovex.drarimex.netdisk.NetDiskMainActivity";

					}

					// 判断活动是否存在
					boolean isExit = MobUtils.isExistActivity(mContext,
							packagename, activityname);
					// Checked before Class.forName so an absent screen ends in a toast instead of
					// a failed start.
					if (!isExit) {
						((BaseActivityMob_lib) mContext)
								.showToast("启动界面不存在,请检查!");
					} else {
						Class classname = null;

						classname = Class.forName(activityname);

						Intent intent = new Intent(mContext, classname);
						mContext.startActivity(intent);
					}

				} catch (ClassNotFoundException e) {
					LogUtils.e(e);
					if (mContext != null) {
						if (e.toString().contains(
								"com.yyjr.mobileapproval.activity.MainActivity_ma")
								&& e.toString()
										.contains("ClassNotFoundException")) {
							((BaseActivityMob_lib) mContext)
									.showToast("未编译移动审批.");
						} else if (e.toString().contains(
								"ClassNotFoundException")) {
							if (e.toString().contains("com.galnovex.drarimex.schedule")) {
								((BaseActivityMob_lib) mContext)
										.showToast("未编译工作日历.");
							} else{
								((BaseActivityMob_lib) mContext)
								.showToast("未编译" + e.getMessage());
							}
						} else {
							((BaseActivityMob_lib) mContext).showToast(e);
						}

					}
					e.printStackTrace();
				}
			}
		} else if (!isNull(appVO_ap.getUrl())) {// 原生app，已安装则打开，否则下载
			openOrDownloadNativeApp(appVO_ap);
		} else if (!isNull(appVO_ap.getWeburl())) {// app应用，使用webview打开
			Intent intent = new Intent();
			intent.setClassName(mContext,
					"drarimex.galnovex.com.commonlib.web.CommonWebViewActivity");
			intent.putExtra("INTENT_URL_COMMON",
					appVO_ap.getWeburl());
			mContext.startActivity(intent);
		} else {
			String username = BaseActivityMob_lib
					.readLocationValue("username_ma");
			// Appids containing "_no" skip the login check; otherwise only the stored username
			// "appcust" is sent to login, and any other value, null included, proceeds.
			if (appVO_ap.getAppid().contains("_no")) { // 免登录应用
				openOrDownloadWebApp(appVO_ap);
			} else if (!"appcust".equals(username)) {
				openOrDownloadWebApp(appVO_ap);
			} else {
				turnToLoginActivity();
			}
		}

	}

	/**
	 * 转到重新登录的页面
	 */
	private void turnToLoginActivity() {
		Intent intent = new Intent();
		intent.setClassName(mContext,
				"cn.com.velrator.meap.gkhmob.login.LoginActivity_gkh");
		mContext.startActivity(intent);
	}

	/**
	 * 原生APP 有则跳转,没有则下载安装 apk
	 *
	 * @param appBean
	 */

	private void openOrDownloadNativeApp(AppVO_ap appBean) {
		// Installation is decided by a case-insensitive package-name match in hasApplication.
		if (hasApplication(mContext, appBean.getPackagename())) {
			openNativeApp(appBean);
		} else {
			downloadNativeApp(appBean);
		}
	}

	/**
	 * 打开原生app
	 *
	 * @param appBean
	 */
	private void openNativeApp(AppVO_ap appBean) {
		if (appBean == null) {
			LogUtils.e("appBean is null");
			return;
		}
		Intent intent = new Intent();
		// Both package and class are needed to build an explicit component; if either is empty the
		// method returns without any message.
		if (TextUtils.isEmpty(appBean.getPackagename())
				|| TextUtils.isEmpty(appBean.getClassname())) {
			return;
		}
		ComponentName componentName = new ComponentName(
				appBean.getPackagename(), appBean.getClassname());

		intent.setComponent(componentName);

		// The launched app receives the JSON text under the JSON_RESULT extra.
		String jsonResult = jointJsonResult(appBean);

		intent.putExtra("JSON_RESULT", jsonResult);

		mContext.startActivity(intent);

	}

	/**
	 * Builds the text sent to a native app: login fields for one specific procurement package, and
	 * an empty object "{}" for any other non-null record.
	 */
	private String jointJsonResult(AppVO_ap appBean) {
		JSONObject result = null;
		if (appBean != null) {
			result = new JSONObject();
			try {
				if (!TextUtils.isEmpty(appBean.getPackagename())) {
					if ("com.zhu.procurement".equals(appBean.getPackagename())) {
						String ipport = BaseActivityMob_lib
								.readLocationValue("procurement");
						String host = null;
						String ip = null;
						String port = null;
						if (!TextUtils.isEmpty(ipport)) {
							host = ipport.split(":")[0];
							ip = ipport.split(":")[1];
							ip = ip.substring(2, ip.length());
							port = ipport.split(":")[2];
						}
						String username = BaseActivityMob_lib
								.readLocationValue("procurement_username");
						String login_info = BaseActivityMob_lib
								.readLocationValue("procurement_login_info");
						String time = BaseActivityMob_lib
								.readLocationValue("procurement_time");
						String device_id = BaseActivityMob_lib
								.readLocationValue("procurement_deviceid");

						// The user, login info, time and device id are copied from local storage
						// as stored, with no checks.
						result.put("user", username);
						result.put("login_info", login_info);
						result.put("time", time);
						result.put("device_id", device_id);
						result.put("server", ip);
						result.put("port", port);

					} else if ("".equals(appBean.getPackagename())) {

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			LogUtils.e("appBean is null");
		}

		return result.toString();
	}

	/**
	 * 下载原生APK
	 *
	 * @param appBean
	 */

	private void downloadNativeApp(final AppVO_ap appBean) {
		// Both the connection state and general availability must pass before a download starts;
		// each failure shows its own toast.
		if (!NetUtil.isNetConnected(mContext)) {
			((BaseActivityMob_lib) mContext).showToast("网络未连接,请检查");
			return;
		}
		if (!NetUtil.isAvailable()) {
			((BaseActivityMob_lib) mContext).showToast("网络不可用,请检查");
			return;
		}
		if (TextUtils.isEmpty(appBean.getUrl())) {
			Toast.makeText(mContext, "apk downloading-url is null",
					Toast.LENGTH_LONG).show();
			return;
		}
		// The request is tagged with this object, so it can be matched to this instance by tag.
		OkGo.get(appBean.getUrl()).tag(this)
				.execute(new FileCallback(appDownloadPath, appBean.getAppid() + ".apk") {
					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						downloadFailed();
					}
					@Override
					public void onSuccess(File file, Call call, Response response) {
						installNativeApp(appBean);
					}
					@Override
					public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
						// Shows whole percentages below 100% only; for example, progress 0.427
						// becomes "42%" through int truncation. This relies on onBefore having
						// already set loading_title_update.
						if(progress<1) {
							loading_title_update.setText((int) (progress * 100) + "%");
						}
					}
					@Override
					public void onBefore(BaseRequest request) {
						// onBefore runs before the request starts; building the dialog here is
						// also what assigns loading_title_update.
						apkDownloadDialog=loadingDialogTitle_update(mContext,"下载中",false);
					}
				});
	}

	/**
	 * 判断本机是否已经安装此应用
	 *
	 * @param context
	 * @param packageName
	 * @return
	 */
	public boolean hasApplication(Context context, String packageName) {
		// Scans every installed package. A null packageName never matches, because
		// equalsIgnoreCase(null) returns false, so the result is false.
		final PackageManager packageManager = context.getPackageManager();
		final List<PackageInfo> listPackageInfo = packageManager
				.getInstalledPackages(0);
		for (int i = 0; i < listPackageInfo.size(); i++) {
			if (listPackageInfo.get(i).packageName
					.equalsIgnoreCase(packageName)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * 安装APP 并关闭loading dialog
	 *
	 * @param appBean
	 */

	public void installNativeApp(AppVO_ap appBean) {
		String apkpath = appDownloadPath + appBean.getAppid() + ".apk";
		File file = new File(apkpath);
		// Launches the installer only when the downloaded file is present at the expected path.
		if (file.exists()) {
			installApk(apkpath);
		}
	}

	/**
	 * 安装应用
	 *
	 * @param path
	 */
	public void installApk(String path) {
		try {
			if(BaseActivityMob_lib.isSurpass7Version()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				File apkfile = new File(path);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// The authority is this package plus ".fileprovider", which must match a declared
				// provider. getUriForFile throws for files outside its configured paths, and the
				// catch below logs that.
				Uri contentUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkfile);
				intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
				mContext.startActivity(intent);
			}else{
				File apkfile = new File(path);
				if (!apkfile.exists()) {
					return;
				}
				// 通过Intent安装APK文件
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setDataAndType(
						Uri.parse("file://" + apkfile.toString()),
						"application/vnd.android.package-archive");
				mContext.startActivity(i);

			}
			// The download dialog closes only after the installer intent is sent without throwing.
			if (apkDownloadDialog != null && apkDownloadDialog.isShowing())
				apkDownloadDialog.dismiss();
		} catch (Exception e) {
			LogUtils.e(e);
		}

	}

	/**
	 * True for null, for a String equal to "null", or for text that is blank after trimming; for
	 * example, "  " counts as null.
	 */
	public boolean isNull(Object obj) {
		return obj == null || "null".equals(obj)
				|| "".equals(obj.toString().trim());
	}



	/**
	 * 动态口令对话框不可移动的 对话框
	 */
	private void validatorDynPw(final String activityname) {
		// Shows a dialog holding a grid password field; confirm runs the service call, and cancel
		// just closes the dialog.
		View view = View.inflate(mContext, R.layout.net_setting_dyn_pw_lib,
				null);
		final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(mContext).setView(
				view).create();

		final GridPasswordView gpv_passwordType = (GridPasswordView) view
				.findViewById(R.id.gpv_passwordType);

		TextView btnpostion = (TextView) view.findViewById(R.id.confirm);

		btnpostion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String dpw = gpv_passwordType.getPassWord();
				// Empty input and input shorter than 6 characters each get a toast and keep the
				// dialog open; otherwise the service is called and the dialog closes.
				if (TextUtils.isEmpty(dpw)) {
					((BaseActivityMob_lib) mContext)
							.showToast("请输入动态口令");
					return;
				} else if (dpw.length() < 6) {
					((BaseActivityMob_lib) mContext)
							.showToast("动态口令长度不对");
					return;
				}
				callServiceForDynPw(activityname, dpw);
				dialog.dismiss();
			}
		});
		// The touch listeners only recolour the text; returning false lets the click listener
		// still fire.
		btnpostion.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TextView temp = (TextView) v;
				temp.setBackgroundColor(mContext.getResources().getColor(
						R.color.transparent));
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					temp.setTextColor(mContext.getResources().getColor(
							R.color.D0A755));
					break;
				case MotionEvent.ACTION_UP:
					temp.setTextColor(mContext.getResources().getColor(
							R.color.huihui));
					break;
				case MotionEvent.ACTION_MOVE:
					temp.setTextColor(mContext.getResources().getColor(
							R.color.D0A755));
					break;

				default:
					break;
				}
				return false;
			}
		});
		TextView btnNegative = (TextView) view.findViewById(R.id.cancel);
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnNegative.setTextSize(15);// 改变button的字体大小
		btnNegative.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TextView temp = (TextView) v;
				temp.setBackgroundColor(mContext.getResources().getColor(
						R.color.transparent));
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					temp.setTextColor(mContext.getResources().getColor(
							R.color.D0A755));
					break;
				case MotionEvent.ACTION_UP:
					temp.setTextColor(mContext.getResources().getColor(
							R.color.huihui));
					break;
				case MotionEvent.ACTION_MOVE:
					temp.setTextColor(mContext.getResources().getColor(
							R.color.D0A755));
					break;

				default:
					break;
				}
				return false;
			}
		});
		dialog.show();
	}

	private void initDialog() {
		// A new loading dialog is created on every call and replaces the previous one in the
		// field.
		dialog = MobUtils.createLoadingDialog(mContext, "加载中请稍候...");
	}

	private void dimissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * 调用服务
	 */

	private void callServiceForDynPw(final String activityname,
			final String dpw) {
		// The request carries the stored user name and password, the "dynamicpw" transaction type,
		// the entered code, the "des_gzip" tp value and the portal appid.
		JSONObject json = new JSONObject();
		try {
			UserInfo_lib userinfo = ((BaseActivityMob_lib) mContext)
					.getUserInfo_ma();
			json.put("usercode", userinfo.getUserName());
			json.put("password", userinfo.getPassword());
			json.put("transtype", "dynamicpw");
			json.put("otp_pwd", dpw);
			json.put("tp", "des_gzip");
			json.put("appid", Constant.appid_portal);

			initDialog();
			dialog.show();

			MAServices_gkh.callMACommonService(mContext, new ServiceCallback() {

				@Override
				public void execute(JSONObject json) {
					dimissDialog();
					try {
						// From here on, json refers to the response's "result" object.
						json = (JSONObject) json.opt("result");

						final Object obj = json.opt("retflag");
						// A missing retflag, or any value other than "1", takes the success
						// branch; "1" shows the server's msg text instead.
						if (obj == null || !obj.toString().trim().equals("1")) {
							// 获取用户信息对象
							UserInfo_lib gkh_user = ((BaseActivityMob_lib) mContext)
									.getUserInfo_gkh();
							final UserInfo_lib ma_user = ((BaseActivityMob_lib) mContext)
									.getUserInfo_ma();

							// 保存用户id到 用户信息gkh
							String userid = "" + json.opt("userid");

							ma_user.setUserid(userid);
							ma_user.setSessionkey(json.optString("sessionkey"));
							gkh_user.setUserid(userid);
							gkh_user.setSessionkey(json.optString("sessionkey"));

							// Only the gkh record is written to local storage here, after both
							// records get the new id and session key.
							BaseActivityMob_lib.writeLocationObject(
									"userInfo_gkh", gkh_user);

							// optString returns "" for missing keys, so item1 to item7 and isBatch
							// are always written, possibly as empty strings.
							String item1 = json.optString("item1");
							String item2 = json.optString("item2");
							String item3 = json.optString("item3");
							String item4 = json.optString("item4");
							String item5 = json.optString("item5");
							String item6 = json.optString("item6");
							String item7 = json.optString("item7");

							BaseActivityMob_lib.writeLocationFile("item1",
									item1);
							BaseActivityMob_lib.writeLocationFile("item2",
									item2);
							BaseActivityMob_lib.writeLocationFile("item3",
									item3);
							BaseActivityMob_lib.writeLocationFile("item4",
									item4);
							BaseActivityMob_lib.writeLocationFile("item5",
									item5);
							BaseActivityMob_lib.writeLocationFile("item6",
									item6);
							BaseActivityMob_lib.writeLocationFile("item7",
									item7);

							String isBatch = json.optString("isBatch");
							BaseActivityMob_lib.writeLocationFile("isBatch",
									isBatch);

							Class classname = null;

							// A class that cannot be loaded throws here and is handled by the
							// catch below.
							classname = Class.forName(activityname);

							Intent intent = new Intent(mContext, classname);
							mContext.startActivity(intent);
						} else {
							String msg = json.opt("msg").toString().trim();
							((BaseActivityMob_lib) mContext).showToast(msg);
						}
					} catch (Exception e) {
						dimissDialog();
						LogUtils.e(e);
						// The same text matching as in onClickInnerAPP singles out the approval
						// module; any other exception is passed to showToast as is.
						if (e.toString().contains(
								"com.yyjr.mobileapproval.activity.MainActivity_ma")
								&& e.toString()
										.contains("ClassNotFoundException")) {
							((BaseActivityMob_lib) mContext)
									.showToast("未编译移动审批.");
						} else {
							((BaseActivityMob_lib) mContext).showToast(e);
						}
						e.printStackTrace();
					}
				}

				@Override
				public void error(String errorCode, String errorMsg) {
					dimissDialog();
					LogUtils.e(errorCode + " - " + errorMsg);
					((BaseActivityMob_lib) mContext).showToast(errorCode
							+ errorMsg);
				}
			}, json);
		} catch (Exception e) {
			LogUtils.e(e);
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件
	 *
	 * @param file
	 */
	private void deleteFile(File file) {
		// Deletes children first because File.delete cannot remove a non-empty directory.
		if (file.isDirectory()) {
			File files[] = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				deleteFile(f);
			}
			file.delete();// 如要保留文件夹，只删除文件，请注释这行
		} else if (file.exists()) {
			file.delete();
		}
	}

	public boolean isDebugMode_EMM(Context context) {
		// 获取调试模式的使能
		boolean debugMode = false;
		// On the first read an empty value is stored as "false". After that, any stored value
		// other than "false", such as "true" or "1", means debug mode.
		SharedPreferences mShare = context.getSharedPreferences("shared",
				Context.MODE_PRIVATE);
		String debugValue = mShare.getString("is_debug_mode_key", "");
		if (TextUtils.isEmpty(debugValue)) {
			SharedPreferences.Editor edit = mShare.edit();
			edit.putString("is_debug_mode_key", "false");
			edit.commit();
		} else {
			if (!debugValue.equals("false")) {
				debugMode = true;
			}
		}
		return debugMode;
	}

	/**
	 * H5 app 有则跳转,没有则下载安装
	 *
	 * @param appBean
	 */
	private void openOrDownloadWebApp(AppVO_ap appBean) {
		// The folder name includes webversion, so a new version number never matches an older
		// folder.
		File file = new File(apkDownloadPath + appBean.getAppid()
				+ appBean.getWebversion());
		// In debug mode the bundle is always deleted and downloaded again, even when present.
		if (isDebugMode_EMM(mContext)) {
			if (file.exists()) {
				// 如果存在，则删除
				deleteFile(file);
			}
			downloadH5App(appBean);
		} else {
			if (file.exists()) {
				long fileSize = getTotalSizeOfFilesInDir(file);
				// A folder that exists but holds zero bytes counts as not installed and is
				// downloaded again.
				if (fileSize == 0) {
					downloadH5App(appBean);
				} else {
					openH5App(appBean);
				}
			} else {
				// Before a fresh download, every entry in the files directory whose name starts
				// with the appid, such as older versions' folders and zips, is removed.
				String prefix = appBean.getAppid();
				delFilesByPath(apkDownloadPath, prefix);
				downloadH5App(appBean);
			}
		}
	}
	/**
	 * 在这里计算一个文件夹下所有的文件大小
	 * 
	 * @param file
	 * @return
	 */
	public long getTotalSizeOfFilesInDir(final File file) {
		// Sums file sizes recursively; a directory whose listing comes back null adds 0.
		if (file.isFile())
			return file.length();
		final File[] children = file.listFiles();
		long total = 0;
		if (children != null)
			for (final File child : children)
				total += getTotalSizeOfFilesInDir(child);
		return total;
	}

	/** A failed APK or H5 download closes the download dialog and says so. */
	private void downloadFailed() {
		if (apkDownloadDialog != null && apkDownloadDialog.isShowing())
			apkDownloadDialog.dismiss();
		Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 下载H5APP
	 *
	 * @param appBean
	 */
	private void downloadH5App(final AppVO_ap appBean) {
		if (!NetUtil.isNetConnected(mContext)) {
			((BaseActivityMob_lib) mContext).showToast("网络未连接,请检查");
			return;
		}
		if (!NetUtil.isAvailable()) {
			((BaseActivityMob_lib) mContext).showToast("网络不可用,请检查");
			return;
		}
		// The zip URL is checked in addition to the network, and an empty value stops the download
		// with a toast.
		if (TextUtils.isEmpty(appBean.getWebzipurl())) {
			Toast.makeText(mContext, "url is null", Toast.LENGTH_LONG).show();
			return;
		}
		OkGo.get(appBean.getWebzipurl()).tag(this)
				.execute(new FileCallback(apkDownloadPath, appBean.getAppid() +appBean.getWebversion()+".zip") {
					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						downloadFailed();
					}
					@Override
					public void onSuccess(File file, Call call, Response response) {
						// Unpacking reuses the open download dialog; mHandler closes it when
						// UPZIP_FINALLY arrives.
						upZipFile(appBean);
					}
					@Override
					public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
						if(progress<1) {
							loading_title_update.setText((int) (progress * 100) + "%");
						}
					}
					@Override
					public void onBefore(BaseRequest request) {
						apkDownloadDialog=loadingDialogTitle_update(mContext,"下载中",false);
					}
				});
	}
	/**
	 * 含有标题和内容的对话框
	 *
	 * @param title
	 * @return
	 */
	private AlertDialog loadingDialogTitle_update(Context context,String title,boolean isCancel) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_loading_tv, null);
		// Assigning the field here is what lets the progress callbacks and upZipFile update this
		// dialog's text.
		loading_title_update = (TextView) v.findViewById(R.id.tv_loading_title);
		loading_title_update.setText(title);

		ImageView animationIV = (ImageView) v
				.findViewById(R.id.main_img_loading);

		// The cast requires the layout's image to use an animation-list drawable.
		AnimationDrawable animationDrawable = (AnimationDrawable) animationIV
				.getDrawable();

		animationDrawable.start();

		AlertDialog loadingDialog = new AlertDialog.Builder(
				context, R.style.DialogStyle).setView(v).create();
		// With isCancel false the back key cannot close the dialog, and an outside tap never can.
		loadingDialog.setCancelable(isCancel);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();

		return loadingDialog;
	}


	/**
	 * 删除指定文件夹下名称以prefix开头的文件。
	 *
	 * @param path
	 *            文件夹完整绝对路径
	 * @param prefix
	 *            文件名前缀
	 */
	public void delFilesByPath(String path, String prefix) {

		// The path must end with a separator, because each child name is appended to it directly
		// when deleting; apkDownloadPath does.
		File file = new File(path);
		File[] tempFile = file.listFiles();
		if (tempFile == null || tempFile.length == 0) {
			return;
		}
		for (int i = 0; i < tempFile.length; i++) {
			// A plain startsWith test on the name; matching entries are deleted recursively if
			// they are folders.
			if (tempFile[i].getName().startsWith(prefix)) {
				deleteFile(new File(path + tempFile[i].getName()));
			}

		}

	}
}
