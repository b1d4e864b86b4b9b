/*
 * Acts as the native side of a JavaScript bridge for an H5 page. Each public method takes JSON
 * arguments from the page, does one native job (token lookup, file upload, SMS or call, document
 * viewing, SQL, location, service calls, QR scan, photo and album picking, ID-card OCR, download)
 * and most reply by passing a JSON string to BaseApp_lib.function.onCallBack. Many jobs run in two
 * steps: a method starts another activity or asks for a permission under a request code, and
 * onActivityResult or onRequestPermissionsResult routes the result by that code to a reply method.
 * Heavy work runs on a five-thread pool. Results come back to the main thread through
 * resultHandler, commonhandler or runOnUiThread. Every reply goes to the one global
 * BaseApp_lib.function, so it reaches whichever callback is stored at that moment.
 */
package cn.com.velrator.meap.gkhmob.jsbridge.impl;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.velrator.meap.gkhmob.baseui.application.Application_gkh;
import cn.com.velrator.meap.gkhmob.baseui.activity.MainPageActivity_gkh;
import cn.com.velrator.meap.gkhmob.jsbridge.core.SummerServiceExe;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.ralvano.OpenFileWebviewActivity;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.ocr.idcard.IDCardCameraActivity;
import com.ocr.idcard.takephote.IDCardPhoteActivity;
import com.silang.superfileview.FileDisplayActivity;
import com.strongflc.appclient.R;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.galnovex.drarimex.contacts.activity.ContactsDetailActivity_ct;
import com.galnovex.drarimex.contacts.activity.PickPersonActivity;
import com.galnovex.drarimex.schedule.utils.CSIMCardUtil;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.uap.um.runtime.FileUtils;
import com.galnovex.uap.um.runtime.SummerService;
import com.galnovex.uap.um.service.ServiceCallback;
import com.yunmai.android.engine.OcrEngine;
import com.yunmai.android.vo.IDCard;
import com.yunmai.cc.idcard.vo.IdCardInfo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.constant.MAServerInfo;
import drarimex.galnovex.com.commonlib.app_config_tool.gkh.MAServices_gkh;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.DrawableUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.download.HttpsCallBack;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.download.HttpsDownloadUtil;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.sqlcipher.DbUtilSqlcipher;
import drarimex.galnovex.com.commonlib.utis.OpenWebAppUtils;
import drarimex.galnovex.com.commonlib.vo.AppVO_ap;
import drarimex.galnovex.com.commonlib.vo.FileVO;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;

public class JSBridgeActivity extends BaseActivityMob_lib {

	/**
	 * Request code that TakePhoto passes to startActivityForResult; onActivityResult matches it to
	 * send outputImage to callback2h5.
	 */
	public static final int TAKE_PHOTO = 1;
	public static final int CHOOSE_PHOTO = 2;
	/**
	 * Request code used by commonhandler case 11 to start the scanner; onActivityResult matches it
	 * to read the scan text.
	 */
	public static final int REQUEST_SCAN = 5444;
	private String maIP;
	private String head;
	private String maPort;
	private String uploadFileUrl = "/gartavik/upload/file";
	private Uri imageUri;
    /**
     * File that TakePhoto creates and the camera writes into; read back in onActivityResult under
     * TAKE_PHOTO.
     */
    private File outputImage;
	private ImageView picture;
	/**
	 * Collects one FileVO per finished upload task. uploadFile replaces it on each call. It is
	 * volatile so pool threads see the new reference, and additions happen under the activity's
	 * lock.
	 */
	private volatile ArrayList<FileVO> list;
	/**
	 * Despite its name this pool has five threads, so uploads and image encoding run in parallel.
	 * onDestroy shuts it down, after which new submissions are rejected.
	 */
	private ExecutorService mSingleThreadExecutor = Executors.newFixedThreadPool(5);
	/**
	 * Built without a Looper argument, so it binds to the thread that constructs the activity, the
	 * main thread. Worker threads post finished replies here so the dialog and the H5 callback are
	 * handled on that thread.
	 */
	Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 1100 carries a finished JSONObject from callback2h5 or callbackMultiH5. The
			// progress dialog is hidden first, then the text is sent to the page.
			case 1100:
				dimissDialog();
				BaseApp_lib.function.onCallBack(msg.obj.toString());
				break;
			case 1200:
				// Code 1200 marks a finished upload batch. Resetting count here lets the next
				// uploadFile call count from zero.
				count = 0;
				dimissDialog();
				try {
					// The {"data":[...]} object is stored as a string under "result", so the page
					// receives {"result":"{\"data\":[...]}"} and must parse the inner value
					// itself.
					JSONObject object = changeArrayDateToJson((ArrayList<FileVO>) msg.obj);
					JSONObject result = new JSONObject();
					result.put("result", object.toString());
					BaseApp_lib.function.onCallBack(result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Main-thread handler that starts activities for requests that may arrive from other threads.
	 */
	Handler commonhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 11:
					// msg.obj + "" turns a null obj into the text "null" rather than failing.
					String isreturnmainpager = msg.obj + "";
					Intent intent = new Intent(JSBridgeActivity.this, CaptureActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("isreturnmainpager", isreturnmainpager);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_SCAN);
					break;
				case 4434:
					try {
						Intent intent1 = new Intent();
						String appName = getPackageName();
						// Targets the activity by class name inside this app's package. A failure
						// to start it is logged and otherwise ignored.
						intent1.setComponent(new ComponentName(appName, "cn.com.velrator.meap.gkhmob.baseui.summer.activity.OpenSummerActivity"));
						startActivity(intent1);
					} catch (Exception e) {
						Log.e("mmmm", "" + e);
						e.printStackTrace();
						break;
					}
					break;
			}

		}
	};

	/**
	 * Number of upload tasks finished in the current batch. It is incremented only inside the
	 * synchronized block in uploadFile and reset by the 1200 message.
	 */
	private volatile int count = 0;
	/**
	 * Spinner shown by getImportImgPath while gallery OCR runs; closed by disMissDialog.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jsbridge);

		// OCR writes its cut and head images into this app-specific external folder, so it must be
		// set before any REQUEST_CODE_IDCARD_PICTURE result is handled.
		ocr_import_address = getExternalFilesDir("ocr_import").getAbsolutePath();
		// The stored server settings are read once here. Changes made later take effect only when
		// the activity is created again.
		initUploadFilePath();
		initImagePicker();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSingleThreadExecutor.shutdown();
		// Only when the shared static text view was inflated with this activity as its context are
		// the dialog and both static fields cleared. A dialog opened by another instance is left
		// alone.
		if (loading_title_update != null && loading_title_update.getContext() == this) {
			hideDialog();
			apkDownloadDialog = null;
			loading_title_update = null;
		}
	}

	@Override
	public void initVeiw() {

	}

	private void initUploadFilePath() {
		head = readLocationValue("ishttpskey");
		// An empty value or "false" selects http; any other stored text selects https.
		if (TextUtils.isEmpty(head) || "false".equals(head)) {
			head = "http";
		} else {
			head = "https";
		}
		maIP =readLocationValue("net_setting_ip_ma");
		maPort =readLocationValue("net_setting_port_ma");
		// If either value is missing the URL stays relative, exactly as initialised.
		if(!TextUtils.isEmpty(maIP)&&!TextUtils.isEmpty(maPort)){
			uploadFileUrl = head + "://" + maIP + ":" + maPort + uploadFileUrl;
		}
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once h5BackPressed has set the flag, every back key press is consumed and reported to
		// the page through BackPressedfunction, with a fixed success status. Nothing in this class
		// clears the flag.
		if (keyCode == KeyEvent.KEYCODE_BACK && backPressedToH5) {
			BaseApp_lib.BackPressedfunction.onCallBack("{\"result\":{\"status\":\"success\"}}");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	public void getTokenMethod(final Activity ctx) {
		JSONObject result;
		try {
			result = new JSONObject();
			// Reloads the stored token into the static BaseApp_lib.token as a side effect before
			// reporting it.
			BaseApp_lib.token = readLocationValue("token_gkh");
			result.put("token", BaseApp_lib.token);
			result.put("ip", BaseApp_lib.net_setting_ip_ma);
			result.put("port", BaseApp_lib.net_setting_port_ma);
			result.put("appid", MAServerInfo.appid_approve);

			// Mode 0 is Context.MODE_PRIVATE.
			SharedPreferences shared = ctx.getSharedPreferences("shared", 0);
			String ip = shared.getString(Constant.SP_KEY_MA_IP, "");
			String port = shared.getString("net_setting_port_ma", "");

			// JSONObject.put replaces an existing key, so these stored values overwrite the ip and
			// port taken from BaseApp_lib above.
			result.put("ip", ip);
			result.put("port", port);

			UserInfo_lib userInfo_lib = MobUtils.readObject(shared, "userInfo_gkh", UserInfo_lib.class);
			// The user keys are added only when a stored UserInfo_lib exists; otherwise the reply
			// simply lacks them.
			if (userInfo_lib != null) {
				result.put("user_code", userInfo_lib.getUserName());
				result.put("usercode", userInfo_lib.getUserName());
				result.put("userid", userInfo_lib.getUserid());
			}


			String HTTP_emm = readLocationValue("net_setting_head_emm");
			if (TextUtils.isEmpty(HTTP_emm)) {
				HTTP_emm = "http";
			}
			String url = HTTP_emm + "://" + ip + ":" + port;
			result.put("url", url);
			result.put("requesttype", "http");

			result.put(SummerService.STATUS, SummerService.SUCCESS);
			JSONObject re = new JSONObject();
			// The payload is nested as an object under "result", unlike the string nesting used by
			// the upload reply.
			re.put("result", result);
			LogUtils.e("token:77   " + re);
			BaseApp_lib.function.onCallBack(re.toString());
		} catch (Exception e) {
			LogUtils.e(e, e);
			e.printStackTrace();
		}
	}

	public void uploadFile(final JSONObject param) {
		// Expects "photostring" as an array of objects, each with an "imagePath". When it is
		// missing or empty the method returns without a dialog and without any reply to the page.
		final JSONArray photos = param.optJSONArray("photostring");
		if (photos == null || photos.length() == 0) {
			return;
		}
		// Built once and shared read-only by all upload tasks of this call.
		final java.util.Map<String, String> headers = new java.util.HashMap<String, String>();
		UserInfo_lib userInfo_lib = (UserInfo_lib) readLocationObject("userInfo_gkh", UserInfo_lib.class);
		if (userInfo_lib != null) {
			headers.put("Mobile-User-Code", "" + userInfo_lib.getMobile_user_code());
			headers.put("Mobile-Token", "" + userInfo_lib.getMobile_token());
		}
		// A fresh list per call. count must already be zero here, which relies on the reset done
		// by the 1200 message.
		list = new ArrayList<FileVO>();
		initDialog(true);
		for (int i = 0; i < photos.length(); i++) {
			final String path = photos.optJSONObject(i).optString("imagePath");
			mSingleThreadExecutor.submit(new Runnable() {
				@Override
				public void run() {
					FileVO fileVO = new FileVO();
					fileVO.setFilepath(path);
					// The response is parsed for result.data. An empty or unparseable body still
					// yields a FileVO that holds only the local path, so the photo still counts
					// toward the total.
					String s = cn.com.velrator.meap.gkhmob.login.HttpUtil.uploadFile(uploadFileUrl, null, "file", new File(path), headers);
					try {
						JSONObject result = TextUtils.isEmpty(s) ? null : new JSONObject(s).optJSONObject("result");
						JSONObject data = result == null ? null : result.optJSONObject("data");
						if (data != null) {
							fileVO.setUrl_lan(data.optString("url_lan"));
							fileVO.setUrl_wan(data.optString("url_wan"));
							fileVO.setFile_path(data.optString("file_path"));
						}
					} catch (JSONException e) {
						LogUtils.e(e);
					}
					// The add and the increment happen together under the activity's lock. Only
					// the task that raises count to the photo count posts the list. With three
					// photos, the third task to finish posts it, whatever the input order. Entries
					// therefore appear in completion order.
					synchronized (JSBridgeActivity.this) {
						list.add(fileVO);
						if (++count == photos.length()) {
							resultHandler.obtainMessage(1200, list).sendToTarget();
						}
					}
				}
			});
		}
	}

	/**
	 * Maps each FileVO to url_lan, url_wan and file_path, keeping list order and leaving out the
	 * local filepath. An empty list gives {"data":[]}.
	 */
	private JSONObject changeArrayDateToJson(ArrayList<FileVO> datas) {
		JSONArray jsonArray = new JSONArray();
		JSONObject object = new JSONObject();
		for (int i = 0; i < datas.size(); i++) {
			JSONObject object2 = new JSONObject();
			try {
				object2.put("url_lan", datas.get(i).getUrl_lan());
				object2.put("url_wan", datas.get(i).getUrl_wan());
				object2.put("file_path", datas.get(i).getFile_path());
				jsonArray.put(object2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			object.put("data", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public void sendMessage(Activity ctx, JSONObject param) {
		// Opens the SMS composer with the number and optional text filled in; the message is not
		// sent from here.
		String phoneNumber = param.optString("phone");//1.获取短信页面传入的数据
		String content = param.optString("message");
		if (TextUtils.isEmpty(phoneNumber)) {
			mActivity.showToast("电话号码不可为空!");//2.toast提示用户信息
		} else {
			boolean hasSIMCard = new CSIMCardUtil(ctx).isHasSIMCard();//检查SIM卡，如果没有sim卡无法使用该功能
			if (hasSIMCard == true) {
				Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
				Intent intentMessage = new Intent(Intent.ACTION_SENDTO, smsToUri);//3.内置短信
				if (!TextUtils.isEmpty(content)) {
					intentMessage.putExtra("sms_body", content);//传入内容
				}
				ctx.startActivity(intentMessage);//启动页面
			} else {
				CommonUtil.showToast(ctx, "SIM卡未插入或暂时不可用!");
			}
		}
	}

	/**
	 * Uses ACTION_CALL, which places the call at once. The CALL_PHONE permission must already be
	 * granted before this runs.
	 */
	public void callNumber(Activity ctx, JSONObject param) {
		String phoneNumber = param.optString("phone");
		if (TextUtils.isEmpty(phoneNumber)) {
			CommonUtil.showToast(ctx, "电话号码不可为空!");
		} else {
			boolean hasSIMCard = new CSIMCardUtil(ctx).isHasSIMCard();//检查SIM卡，如果没有sim卡无法使用该功能
			if (hasSIMCard == true) {
				Intent intentPhone = new Intent().setData(Uri.parse("tel:" + phoneNumber));
				intentPhone.setAction(Intent.ACTION_CALL);//隐式意图
				ctx.startActivity(intentPhone);//启动页面
			} else {
				CommonUtil.showToast(ctx, "SIM卡未插入或暂时不可用!");
			}
		}
	}

	public void sendEmail(Activity ctx, JSONObject param) {
		String email = param.optString("mail");
		// The catch covers starting the mail intent, for example when no app handles mailto, and
		// turns that into a toast.
		try {
			if (TextUtils.isEmpty(email)) {
				CommonUtil.showToast(ctx, "邮箱地址不可为空!");
			} else {
				Uri uri = Uri.parse("mailto:" + email);
				Intent intentEmail = new Intent(Intent.ACTION_SENDTO, uri);
				ctx.startActivity(intentEmail);//启动页面
			}
		} catch (Exception e) {
			mActivity.showToast("请确认设备是否有邮件功能");
			e.printStackTrace();
		}

	}

	public void gotoContactsDetail(Activity ctx, JSONObject param) {
		// Missing keys become empty strings through optString and are still passed as the "name"
		// and "cuserId" extras.
		String contactName = param.optString("contactName");
		String cuserID = param.optString("cuserId");
        Intent intent1 = new Intent();
        intent1.setClass(ctx, ContactsDetailActivity_ct.class);
        intent1.putExtra("name", contactName);//传入联系人姓名
        intent1.putExtra("cuserId", cuserID);
        ctx.startActivity(intent1);//3 .startActivity()跳转至指定Activity
	}
    public void openOffice(Activity ctx,JSONObject object) {
    	// The stored LOAD_PDF_METHOD picks the route. Empty or "tbs" asks the server to prepare
    	// the file and shows it in FileDisplayActivity; any other value passes the raw URL to
    	// OpenFileWebviewActivity.
    	String load_pdf_method = readLocationValue(Constant.LOAD_PDF_METHOD);
		if (TextUtils.isEmpty(load_pdf_method) || load_pdf_method.equals("tbs")) {

			// This local head hides the field and is recomputed from the current settings on every
			// call.
			String head = readLocationValue("ishttpskey");
			if (TextUtils.isEmpty(head) || "false".equals(head)) {
				head = "http";
			} else {
				head = "https";
			}
			String ma = readLocationValue("net_setting_ip_ma");
			// Here ma holds the stored IP and ip holds the stored port.
			String ip = readLocationValue("net_setting_port_ma");
			String maUrl = head + "://" + ma + ":" + ip + "/gartavik/download/file";
			String fileurl=object.optString("url");
			String filename=object.optString("fileName");
			// Only a name ending in ".pdf" is changed, and replace then removes every ".pdf" in
			// it. "report.pdf" becomes "report", and "a.pdf_v2.pdf" becomes "a_v2".
			boolean b = filename.endsWith(".pdf");
			if (b) {
				filename = filename.replace(".pdf", "");
			}
			String officetype=object.optString("fileType");
			UserInfo_lib userInfo_lib = (UserInfo_lib) readLocationObject("userInfo_gkh", UserInfo_lib.class);
			HttpHeaders headers = new HttpHeaders();
			if (userInfo_lib != null) {

				headers.put("Mobile-User-Code", userInfo_lib.getMobile_user_code());
				headers.put("Mobile-Token", userInfo_lib.getMobile_token());
			}
			HttpParams httpParams = new HttpParams();
			httpParams.put("fileUrl", fileurl);
			httpParams.put("fileName", filename);
			httpParams.put("fileType", officetype);
			// Tagged with this activity so OkGo can cancel the request by tag. The page gets no
			// bridge reply on this route; the result is shown in a new activity.
			OkGo.<String>post(maUrl).headers(headers).tag(this).params(httpParams).execute(new StringCallback() {
				@Override
				public void onSuccess(String s, Call call, Response response) {
					Log.e("mmmmurl", s.toString());
					if (!TextUtils.isEmpty(s)) {
						try {
							JSONObject object = new JSONObject(s);
							JSONObject result = object.optJSONObject("result");
							String retflag = result.optString("retflag");
							if ("0".equals(retflag)) {
								JSONObject data = result.optJSONObject("data");
								String absolute_path = data.optString("absolute_path");
								String url_wan = data.optString("url_wan");
								Intent intent1 = new Intent(JSBridgeActivity.this, FileDisplayActivity.class);
								Bundle bundle1 = new Bundle();
								bundle1.putString("path", url_wan + "/" + absolute_path);
								intent1.putExtras(bundle1);
								startActivity(intent1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}

				@Override
				public void onError(Call call, Response response, Exception e) {
					super.onError(call, response, e);
					// Network failures are only logged.
					Log.e("mmmm", e.toString());
				}
			});

		} else {
			// The file name keeps its ".pdf" suffix on this route.
			String fileurl = object.optString("url");
			String filename = object.optString("fileName");
			String officetype = object.optString("fileType");
			Intent intent1 = new Intent();
			intent1.setClass(ctx, OpenFileWebviewActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("fileurl", fileurl);
			bundle1.putString("filename", filename);
			bundle1.putString("officetype", officetype);
			intent1.putExtras(bundle1);
			ctx.startActivity(intent1);//3 .startActivity()跳转至指定Activity
		}
	}

	public void operateDb(JSONObject param) {
		try {
			// The "sql" text, or "" when absent, is passed unchanged to DbUtilSqlcipher. The
			// returned string is sent back as {"result": <string>}.
			String sql = param.optString("sql", "");
			String result = DbUtilSqlcipher.operateDb(sql);
			JSONObject args = new JSONObject();
			args.put("result", result);
			BaseApp_lib.function.onCallBack(args.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public void queryDb(JSONObject param) {
		try {
			// Same reply shape as operateDb, but through the query entry point.
			String sql = param.optString("sql", "");
			String result = DbUtilSqlcipher.queryDB(sql);
			JSONObject args = new JSONObject();
			args.put("result", result);
			BaseApp_lib.function.onCallBack(args.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/***********定位服务**********/
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;

	public void getMapAddressInfo() {
		// Permission request code 0 is handled in onRequestPermissionsResult, which continues with
		// initAmapLocation once the permission is granted. Below Android M the check is skipped
		// and location starts at once.
		int mPermission = ContextCompat.checkSelfPermission(JSBridgeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
		//先判断有没有权限
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && mPermission != PackageManager.PERMISSION_GRANTED) {
			//没有权限，则向用户申请开启权限
			ActivityCompat.requestPermissions(JSBridgeActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
		} else {
			//有权限了，去放肆吧。
			initAmapLocation();
		}
	}

	/*
	* 为高德地图设置相关参数并开始定位
	* */
	private void initAmapLocation() {
		//初始化定位
		mLocationClient = new AMapLocationClient(this);
		try {
			// The AMap key is read from the manifest meta-data and set before the listener and
			// options are applied. A missing package entry is only logged.
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA);
			String anAppDataString = appInfo.metaData.getString("com.amap.api.v2.apikey");
			AMapLocationClient.setApiKey(anAppDataString);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(e);
			e.printStackTrace();
		}
		//设置定位回调监听
		mLocationClient.setLocationListener(mLocationListener);
		//声明AMapLocationClientOption对象
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setNeedAddress(true); //设置是否返回地址信息（默认返回地址信息）
		// With one-shot mode, each startLocation yields a single listener call, so each
		// getMapAddressInfo produces at most one reply.
		mLocationOption.setOnceLocation(true); //设置是否只定位一次,默认为false
		mLocationOption.setWifiActiveScan(true); //设置是否强制刷新WIFI，默认为强制刷新
		mLocationOption.setMockEnable(true); //是否允许模拟位置,默认为false，不允许模拟位置
		mLocationOption.setInterval(1000); //设置定位间隔,单位毫秒,默认为1000ms
		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		//启动定位
		mLocationClient.startLocation();
	}

	/*
	* 获取定位结果
	* */
	public AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// Any progress dialog tracked by CommonUtil is closed first, whatever the outcome.
			CommonUtil.closeProgressDialog(JSBridgeActivity.this);
			if (null != aMapLocation) {
				//解析定位结果
				if (aMapLocation.getErrorCode() == 0) {
					// The reply content comes from parsing AMapLocation.toString, so it depends on
					// that text's "#"-separated key/value layout.
					JSONObject mapFormString = getMapFormString(aMapLocation.toString());
					LogUtils.e(mapFormString);
					try {
						JSONObject json = new JSONObject();
						json.put("mapaddressinfo", mapFormString);
						json.put(SummerService.STATUS, SummerService.SUCCESS);
						JSONObject result = new JSONObject();
						result.put("result", json);
						BaseApp_lib.function.onCallBack(result.toString());
					} catch (Exception e) {
						LogUtils.e(e);
					}
				} else {
					//定位失败打开GPS设置
					openGPSSettings();
				}
			} else {
				// A null location only shows a toast; the page gets no reply.
				Toast.makeText(JSBridgeActivity.this, "初始化定位服务错误", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Splits the text on "#". Each piece is split on ":" when it contains one, otherwise on "=". A
	 * piece with no separator gets an empty value, and only the first two parts are kept. For
	 * example, "city=Shanghai#lat=31.2" gives {"city":"Shanghai","lat":"31.2"}, while "time:12:30"
	 * gives key "time" with value "12". A later duplicate key overwrites an earlier one. An
	 * exception stops the loop but keeps the pairs parsed so far.
	 */
	public JSONObject  getMapFormString(String mapstring){
		JSONObject json = new JSONObject();
		String s = mapstring;
		String [] array = s.split("#");
		try {
			for (String keyvalue : array) {
                String[] keyvalues=null;
				if(keyvalue.contains(":")) {
					keyvalues = keyvalue.split(":");
				}else{
					keyvalues = keyvalue.split("=");
				}
				if(1==keyvalues.length){
					json.put(keyvalues[0], "");
				}else {
					json.put(keyvalues[0], keyvalues[1]);
				}
			}
		}catch (Exception e){
			Log.e("mmmm",e.toString());
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * Request code shared by openGPSSettings and the GPS case in onActivityResult.
	 */
	private static final int GPS_REQUEST_CODE = 10;

	private void openGPSSettings() {
	   // The settings screen's result code is ignored; onActivityResult checks the GPS provider
	   // again instead.
	   try {
			   //打开系统定位设置页面
			   Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			   startActivityForResult(intent, GPS_REQUEST_CODE);
	   }catch(Exception  e){
		   LogUtils.e(e);
	   }
	}

	/*
	* 调用MA服务
	* */

	public void callService(final Activity ctx,final JSONObject param){
        // "innerParams" must be JSON object text. Otherwise the parse throws, the outer catch logs
        // it, and the page gets no reply. "controllerid" falls back to the fixed controller name
        // when absent.
        String innerParams =  param.optString("innerParams", "");
        String controllerid = param.optString("controllerid", "com.chamc.ydsp.controller.HRYdspController");
		LogUtils.e("innerParams:"+innerParams);
		LogUtils.e("controllerid:"+controllerid);
		try {
			JSONObject innerParamsjson=new JSONObject(innerParams);
			innerParamsjson.put("controllerid",controllerid);
			innerParamsjson.put("ish5request","true");
			String appid = param.optString("appid", "");
			innerParamsjson.put("appid",appid);
			// optString turns a nested object into its text, so {"param":{"a":1}} is sent with
			// param as the string "{\"a\":1}".
			String param1 =  innerParamsjson.optString("param", "");
			innerParamsjson.put("param",param1);

			ServiceCallback serviceCallback = new ServiceCallback() {
				@Override
				public void execute(JSONObject jsonObject) {
					LogUtils.e("成功 -> "+ jsonObject.toString());
					try {
						// Status fields are added to the server's own object, which is then sent
						// as a string under "result".
						jsonObject.put("status", "success");
						jsonObject.put(SummerService.STATUS, SummerService.SUCCESS);
						JSONObject args = new JSONObject();
						args.put("result", jsonObject.toString());
						BaseApp_lib.function.onCallBack(args.toString());
					}catch(Exception e){
						LogUtils.e(e);
					}
                }
                @Override
                public void error(String s, String s1) {
					LogUtils.e(s + " -> " + s1);
					// Reports the error both as a long toast and as nested JSON:
					// {"result":{"result":{"data":{"Code":"1",...},"status":"error",...},"status":"error",...}},
					// with the error status at the data, inner result and outer result levels.
					JSONObject args = new JSONObject();
					if(args!=null){
						Toast.makeText(ctx,s1,Toast.LENGTH_LONG).show();
					}
					try {
						JSONObject datacontentjson=new JSONObject();
						datacontentjson.put("Code", "1");
						datacontentjson.put("Message", s1);
						datacontentjson.put("msg", s1);
						datacontentjson.put("errorcode", "0");
						datacontentjson.put("errormsg", s1);
						datacontentjson.put("msg", s1);
						datacontentjson.put("status", "error");
						datacontentjson.put(SummerServiceExe.STATUS, SummerServiceExe.ERROR);
						JSONObject datajson=new JSONObject();
						datajson.put("data", datacontentjson);
						datajson.put("status", "error");
						datajson.put(SummerServiceExe.STATUS, SummerServiceExe.ERROR);

						JSONObject resultjson=new JSONObject();
						resultjson.put("result", datajson);
						resultjson.put("status", "error");
						resultjson.put(SummerServiceExe.STATUS, SummerServiceExe.ERROR);
						args.put("result", resultjson);
						BaseApp_lib.function.onCallBack(args.toString());


					}catch(Exception e){
						LogUtils.e(e);
					}
				}
			};
			// Hands the built request and the callback above to the shared MA service helper.
			MAServices_gkh.callMACommonService(ctx, serviceCallback, innerParamsjson);
		}catch(Exception e){
			LogUtils.e(e);
		}

	}

/**********************QRScanCode 嵌入式二维码********************************/


	public void QRScanCode(JSONObject param){
		String isreturnmainpager = param.optString("isreturnmainpager");
		// Stored before the permission check because, when the camera permission has to be
		// requested, onRequestPermissionsResult case 2 reads this value back to continue.
		writeLocationFile("isreturnmainpager",isreturnmainpager);
		//先判断有没有权限
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// Camera request code 2 resumes in onRequestPermissionsResult. Denial toasts and then
			// finishes the activity after two seconds.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
		} else {
			qRScanCode(isreturnmainpager);
		}
	}

    /**
     * Set by h5BackPressed and read in onKeyDown.
     */
    private boolean backPressedToH5;// 物理返回键交给 H5 的 BackPressedfunction
    /**
     * Only turns the flag on; the JSON argument is not read.
     */
    public void h5BackPressed(Activity ctx,final JSONObject param){
        backPressedToH5 = true;
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void qRScanCode(String isreturnmainpager){
		// Sends code 11 to commonhandler, so the scanner activity is started on the main thread
		// whichever thread calls this.
		Message message = commonhandler.obtainMessage();
		message.what = 11;
		message.obj = isreturnmainpager;
		commonhandler.sendMessage(message);
	}
	/***************************多相册函数**************************************/

	private static final int REQUEST_CODE_BACK = 0;
	/**
	 * Shared ImagePicker singleton, configured once in onCreate.
	 */
	private ImagePicker imagePicker;
	/**
	 * Last selection returned by the album picker; onActivityResult replaces it.
	 */
	ArrayList<ImageItem> images;
	/**
	 * Storage request code 1 resumes in onRequestPermissionsResult, which opens the album on grant
	 * and finishes the activity two seconds after a denial.
	 */
	public void OpenMultiAlbum(){
		//先判断有没有权限
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		} else {
			openMultiAlbum();
		}
	}

	/**
	 * Because ImagePicker is a process-wide singleton, these settings (Glide loader, no camera
	 * tile, at most nine images) apply to every screen that uses it.
	 */
	private void initImagePicker() {
		images = new ArrayList<>();
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setShowCamera(false);
		imagePicker.setSelectLimit(9);
	}

	private void openMultiAlbum() {
		// The result returns under REQUEST_CODE_BACK, which is 0.
		Intent intentBack = new Intent(JSBridgeActivity.this, ImageGridActivity.class);
		startActivityForResult(intentBack, REQUEST_CODE_BACK);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Codes 0, 1 and 2 come from getMapAddressInfo, OpenMultiAlbum and QRScanCode. An empty
		// grantResults array, as when the request is interrupted, counts as a denial.
		switch (requestCode) {
			case 0:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					initAmapLocation();
				} else {
					Toast.makeText(JSBridgeActivity.this, "未获取定位权限，请手动打开!", Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openMultiAlbum();

				} else {
					Toast.makeText(JSBridgeActivity.this, "You denied the permission", Toast.LENGTH_SHORT).show();
					// Posted on the main thread, so finish runs two seconds after the toast
					// appears.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 2000);
				}
				break;
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					String isreturnmainpager = readLocationValue("isreturnmainpager");
					qRScanCode(isreturnmainpager);
				} else {
					Toast.makeText(JSBridgeActivity.this, "You denied the permission", Toast.LENGTH_SHORT).show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 2000);
				}
				break;
		}
	}


	/***********************************拍照结果回调给H5***********************************/
	public void callback2h5(final File file){
    	// The global callback is captured now, but only for the null check and the error path. The
    	// success reply goes through resultHandler, which reads BaseApp_lib.function again on the
    	// main thread.
    	final CallBackFunction function = BaseApp_lib.function;
		// The dialog opened here is closed by the 1100 message or by callbackError2h5.
		initDialog(true);
		mSingleThreadExecutor.submit(new Runnable() {
			@Override
			public void run() {
				try{

					if(function == null){
						LogUtils.e("args is null");
						Toast.makeText(JSBridgeActivity.this, "function is null",Toast.LENGTH_LONG).show();
					}else if(file==null){
						LogUtils.e("file is null");
						Toast.makeText(JSBridgeActivity.this, "file is null",Toast.LENGTH_LONG).show();
					}else{
						// The time stamp saved by TakePhoto rebuilds the capture file's path, so
						// "imagePath" names the original "<stamp>_output_image.jpg" in the
						// external cache. The base64 is taken from the compressed copy.
						String str  = readLocationValue("current_time_str");

						JSONObject info = new JSONObject();
						JSONArray array=new JSONArray();
						// Luban compresses the capture, skipping files smaller than its 600 KB
						// threshold.
						File outputFile = Luban.with(JSBridgeActivity.this).ignoreBy(600).get(file.getAbsolutePath());
						String bitmapToBase64 = DrawableUtils.fileToBase64(outputFile);
						JSONObject jsonObject=new JSONObject();
						jsonObject.put("bitmapToBase64",bitmapToBase64);
						jsonObject.put("imageType","jpg");
						jsonObject.put("imagePath",getExternalCacheDir()+"/"+str+"_output_image.jpg");
						array.put(jsonObject);
						info.put("photostring", array);
						info.put(SummerService.STATUS, SummerService.SUCCESS);
						JSONObject args = new JSONObject();
						args.put("result", info);
						Message message = Message.obtain();
						message.obj = args;
						message.what = 1100;
						// Handing over with code 1100 moves the callback and the dialog dismissal
						// onto the main thread.
						resultHandler.sendMessage(message);
						//通过handler在主线程中回调
					}

                }catch(Exception e){
					LogUtils.e(e);
					e.printStackTrace();
					// A failed compression or JSON build is reported to the page as
					// {"result":{"status":"error"}}.
					callbackError2h5(function);
                }

			}
		});

	}

	/****************************** 单/多相册结果回调********************************************/
	private final class  GlideImageLoader implements ImageLoader {

		@Override
		public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
			// The width and height arguments are not passed on; Glide sizes the image from the
			// target view.
			Glide.with(activity)                             //配置上下文
					.load(path)                      //设置图片路径
					.into(imageView);
		}


		@Override
		public void clearMemoryCache() {
			//这里是清除缓存的方法,根据需要自己实现
		}
	}


	/**
	 * Works synchronously on the calling thread. Unlike the other photo replies, "photostring"
	 * here is one base64 string rather than an array. A null bitmap only shows a toast, and with
	 * no callback set the resulting exception is just logged.
	 */
	public void callbackh5(Bitmap bitmap){
     	CallBackFunction function = BaseApp_lib.function;
      	try{
            if(bitmap==null){
				LogUtils.e("bitmap is null");
				Toast.makeText(this,"bitmap is null",Toast.LENGTH_LONG).show();
			}else{
				JSONObject info = new JSONObject();

				String bitmapToBase64 = DrawableUtils.bitmapToBase64(DrawableUtils.imageZoom(bitmap));

				info.put("photostring", bitmapToBase64);
				info.put(SummerService.STATUS, SummerService.SUCCESS);
				JSONObject args = new JSONObject();
				args.put("result", info);

				function.onCallBack(args.toString());
			}
        }catch(Exception e){
			LogUtils.e(e);
			e.printStackTrace();
      	}
	}

	/**
	 * Runs on the UI thread because the dialog must be dismissed there. With a null callback only
	 * the dialog is closed.
	 */
	private void callbackError2h5(final CallBackFunction function) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dimissDialog();
				if (function != null) {
					function.onCallBack("{\"result\":{\"status\":\"error\"}}");
				}
			}
		});
	}

	/**
	 * Decodes and scales each picked file on the pool. The reply lists base64, MIME type and
	 * original path for each image, in the picker's selection order.
	 */
	private void callbackMultiH5(final ArrayList<ImageItem> items) {
		final CallBackFunction function = BaseApp_lib.function;
		initDialog(true);
		mSingleThreadExecutor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap[] bitmap = new Bitmap[items.size()];

				for (int i = 0; i < bitmap.length; i++) {
					bitmap[i] = DrawableUtils.imageZoom(BitmapFactory.decodeFile(items.get(i).path));
				}
				try {

					if (function == null) {
						LogUtils.e("args is null");
						Toast.makeText(JSBridgeActivity.this, "function is null", Toast.LENGTH_LONG).show();
					} else if (bitmap == null) {
						LogUtils.e("bitmap is null");
						Toast.makeText(JSBridgeActivity.this, "bitmap is null", Toast.LENGTH_LONG).show();
					} else {
						JSONObject info = new JSONObject();
						String bitmapToBase64;
						JSONArray jsonArray = new JSONArray();
						for (int i = 0; i < bitmap.length; i++) {
							bitmapToBase64 = DrawableUtils.bitmapToBase64(bitmap[i]);
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("bitmapToBase64", bitmapToBase64);
							jsonObject.put("imageType", items.get(i).mimeType);
							jsonObject.put("imagePath", items.get(i).path);
							jsonArray.put(jsonObject);
						}
						info.put("photostring", jsonArray);
						info.put(SummerService.STATUS, SummerService.SUCCESS);
						JSONObject args = new JSONObject();
						args.put("result", info);
						Message message = Message.obtain();
						message.obj = args;
						message.what = 1100;
						resultHandler.sendMessage(message);
					}
				} catch (Exception e) {
					LogUtils.e(e);
					e.printStackTrace();
					callbackError2h5(function);
				}

			}
		});

	}

	/**************************系统返回事件回调******************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routes each finished activity by its request code. Code 2, which refContacts uses,
		// matches no case here, so that result is ignored.
		switch (requestCode) {
			case REQUEST_CODE_BACK:
				// The picker signals success with its own RESULT_CODE_ITEMS rather than RESULT_OK.
				// An empty selection sends nothing back.
				if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
					images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
					if (images != null && images.size() != 0) {
						callbackMultiH5(images);
					}
				}
				break;
			case TAKE_PHOTO:
				// A cancelled capture returns another code and sends no reply.
				if (resultCode == RESULT_OK) {
					try {
						callback2h5(outputImage);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case GPS_REQUEST_CODE:
				//设置完成后返回到原来的界面
				boolean b = checkGPSIsOpen();
				if (b == true) {
					getMapAddressInfo();
				} else {
					Toast.makeText(this, "权限没有授权,无法定位", Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_CODE_IDCARD:
				if (data != null) {
					try {
						IdCardInfo idCardInfo = (IdCardInfo) data.getSerializableExtra("idcardinfo");
						if (idCardInfo != null) {
							// The OCR character data is GBK text. After trimming it must be
							// non-empty, and callBackVideo2H5 later parses it as a JSON object.
							String bin = new String(idCardInfo.getCharInfo(), "gbk").trim();
							if (!TextUtils.isEmpty(bin)) {
								String idCardImgPath = data.getStringExtra("imgPath");
								callBackVideo2H5(bin, idCardImgPath);
							}
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				break;
			case REQUEST_CODE_IDCARD_PICTURE:
				//使用startActivityForResult的返回值，所以此处判断Activity返回值。
				String finalIdCardPath = getImportImgPath(data);
				if (!TextUtils.isEmpty(finalIdCardPath)) {
					mSingleThreadExecutor.submit(new Runnable() {
						@Override
						public void run() {
							// Fixed file names, so each recognition overwrites the previous cut
							// and head images.
							String headImage = ocr_import_address + "/idcard_head_img.jpg";
							String cutImage = ocr_import_address + "/idcard_cut_img.jpg";
							OcrEngine ocrEngine = new OcrEngine();
							IDCard idCard = ocrEngine.recognize(getApplicationContext(),
									finalIdCardPath, cutImage, headImage);
							if (idCard != null) {
								//识别成功
								if (idCard.getRecogStatus() == 1) {
									try {
										String bin = new String(idCard.getCharInfo(), "gbk").trim();
										if (!TextUtils.isEmpty(bin)) {
											// Called on this pool thread, so the compression in
											// callBackImport2H5 stays off the main thread.
											callBackImport2H5(bin, finalIdCardPath);
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								} else {
									// A failed recognition only closes the spinner; the page gets
									// no reply.
									disMissDialog();
								}

							}
						}
					});
				}
				break;
			case REQUEST_CODE_IDCARD_PHOTE: {
				if (data != null) {
					// This screen returns the card data as a string already, so no GBK decoding is
					// needed.
					String idcardInfo = data.getStringExtra("idcardinfo");
					if (!TextUtils.isEmpty(idcardInfo)) {
						String idcard_phote_path = data.getStringExtra("imgPath");
						callBackPhote2H5(idcardInfo, idcard_phote_path);
					}
				}
			}
			break;
			case REQUEST_SCAN:{
				if (data != null) {
					// If the extra is missing, JSONObject.put with a null value stores nothing,
					// and the reply arrives without "scanresult".
					String result = data.getStringExtra("result_string");
					LogUtils.e(result);
					callbackhScan(result);
				}
			}
			break;
		}
	}

	/**
	 * Runs on the main thread from onActivityResult and replies
	 * {"result":{"scanresult":...,"status":success}}.
	 */
	public void callbackhScan(String scanresult) {
		CallBackFunction function = BaseApp_lib.function;
		try {
			if (function == null) {
				LogUtils.e("args is null");
				Toast.makeText(this, "function is null", Toast.LENGTH_LONG).show();
			} else {
				JSONObject info = new JSONObject();
				info.put("scanresult", scanresult);
				info.put(SummerService.STATUS, SummerService.SUCCESS);
				JSONObject args = new JSONObject();
				args.put("result", info);

				function.onCallBack(args.toString());
			}
		} catch (Exception e) {
			LogUtils.e(e);
			e.printStackTrace();
		}
	}


	public void TakePhoto(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		// yyyyMMddHHmmss is saved so callback2h5 can rebuild the file path later. Two calls within
		// the same second reuse the name, which is why an existing file is deleted first.
		String str  = formatter.format(curDate);

		writeLocationFile("current_time_str",str);
		outputImage = new File(getExternalCacheDir(), str+"_output_image.jpg");
		try{
			if(outputImage.exists()){
				outputImage.delete();
			}
			outputImage.createNewFile();
		}catch(IOException e){
			e.printStackTrace();
		}
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
			imageUri = Uri.fromFile(outputImage);
		}else{
			imageUri = FileProvider.getUriForFile(this,getPackageName()+".fileprovider",outputImage);
		}
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
		startActivityForResult(intent,TAKE_PHOTO);
	}

	/*************************************人员选择开始工作流程***************************************/
	public void refContacts(Activity ctx, JSONObject param) {
		// "FileFlag" defaults to "". Models matching the prefix checked below start the picker
		// without a result; the rest use request code 2.
		Intent intent = new Intent(ctx, PickPersonActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("FileFlag", param.optString("FileFlag",""));
		intent.putExtras(bundle);

		final String model = Application_gkh.model;

		if(model!=null && model.startsWith("HM NOTE")){

			ctx.startActivity(intent);
		}else{
			ctx.startActivityForResult(intent, 2);
		}
	}


	/*******************
	 * 通用跳转到H5页面的方法
	 ********************/
	public void jump2H5(Activity ctx, JSONObject param) {
		// "openUrl" opens JSBridgeWebViewActivity from this activity rather than ctx. "openApp"
		// finds the first app in BaseApp_lib.getAppslist with the same appid. A missing "appid"
		// key throws and is logged, an unknown id shows a toast, and any other jumpType does
		// nothing.
		String jumpType = param.optString("jumpType");
		if ("openUrl".equals(jumpType)) {
			String url = param.optString("url");
			Intent intent = new Intent(this, JSBridgeWebViewActivity.class);
			intent.putExtra("INTENT_URL_COMMON", url);
			startActivity(intent);
		} else if ("openApp".equals(jumpType)) {
			try {
				String appid = param.getString("appid");
				List<AppVO_ap> applists = BaseApp_lib.getAppslist();
				AppVO_ap appVo = null;
				for (AppVO_ap app : applists) {
					if (app.getAppid().equals(appid)) {
						appVo = app;
						break;
					}
				}
				if (appVo != null) {
					OpenWebAppUtils openWebAppUtils = new OpenWebAppUtils(ctx);
					openWebAppUtils.onClickInnerAPP(appVo);
				} else {
					ToastUtil.showLong(mActivity, "不存在该appid");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


	}

	public void exitBack(Activity ctx, String goHome) {
		// Only the exact text "true" reopens the main page; every other value just finishes ctx.
		if (!TextUtils.isEmpty(goHome) && "true".equals(goHome)) {
			Intent intent0 = new Intent(ctx,MainPageActivity_gkh.class);
			ctx.startActivity(intent0);
		}
		ctx.finish();
	}

	public void gotoLogin(Activity ctx) {

		try {
			Intent loginIntent = new Intent();
			// Starts the login screen by explicit package and class name. If it cannot start, the
			// error is logged and ctx stays open.
			loginIntent.setComponent(new ComponentName("com.strongflc.appclient", "cn.com.velrator.meap.gkhmob.login.LoginActivity_gkh"));
			ctx.startActivity(loginIntent);
			ctx.finish();
		}catch(Exception e){
			LogUtils.e(e);
			e.printStackTrace();
		}
	}

	public void downLoadFile(final Activity ctx, JSONObject param) {
		String url = param.optString("filepath");
		final String fileName = param.optString("path");
		// Both "filepath" (the URL) and "path" (the file name) are required; otherwise nothing
		// happens. The page gets no bridge reply either way.
		if(!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(fileName)) {
			// Ends in "/" because openFile joins this path and the name directly.
			final String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Download/";
			// Stored in the static field so hideDialog and onDestroy can reach it. isCancel false
			// keeps the back key from dismissing it.
			apkDownloadDialog = loadingDialogTitle_update(ctx, "下载中", false);
			HttpsDownloadUtil.downloadFileProgress(url, downloadPath, fileName, new HttpsCallBack() {
				@Override
				public void success(JSONObject result) {

					// HttpsDownloadUtil callbacks are moved onto ctx's UI thread before touching
					// toasts and dialogs.
					ctx.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CommonUtil.showToast(ctx, "下载完成");
							openFile(ctx,downloadPath,fileName);
							hideDialog();
						}
					});
				}

				@Override
				public void error(JSONObject result) {
					ctx.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CommonUtil.showToast(ctx, "下载出错");
							hideDialog();
						}
					});
				}


				@Override
				public void progress(final JSONObject result) {
					super.progress(result);
					ctx.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// The HttpsCallBack.progress value is shown as text, for example
								// 42 becomes "42%".
								int progress = result.getInt(HttpsCallBack.progress);
								if (loading_title_update != null) {
									loading_title_update.setText(progress + "%");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
		}
	}

	private boolean checkGPSIsOpen() {
		// Only the GPS provider is checked; network location does not count as on.
		boolean isOpen = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
		return isOpen;
	}

	/**
	 * Static, so one download dialog and its text view are shared by all instances. Each new
	 * dialog overwrites them, and onDestroy clears them for the instance that owns them.
	 */
	private static AlertDialog apkDownloadDialog;
	private static TextView loading_title_update;
	/**
	 * The layout's main_img_loading drawable must be an AnimationDrawable, or the cast fails
	 * before the dialog is built.
	 */
	private static AlertDialog loadingDialogTitle_update(Context context, String title, boolean isCancel) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading_tv, null);
		loading_title_update = (TextView) v.findViewById(R.id.tv_loading_title);
		loading_title_update.setText(title);
		ImageView animationIV = (ImageView) v.findViewById(R.id.main_img_loading);
		AnimationDrawable animationDrawable = (AnimationDrawable) animationIV.getDrawable();
		animationDrawable.start();
		AlertDialog loadingDialog = new AlertDialog.Builder(context, R.style.DialogStyle).setView(v).create();
		loadingDialog.setCancelable(isCancel);
		loadingDialog.setCanceledOnTouchOutside(false);// 点击空白处不可进行操作处理
		loadingDialog.show();
		return loadingDialog;
	}

	/**
	 * Dismisses without clearing the field; onDestroy does the clearing.
	 */
	private static void hideDialog() {
		if (apkDownloadDialog != null) {
			apkDownloadDialog.dismiss();
		}
	}

	private static void openFile(Activity ctx,String downloadPath ,String fileName) {
		try {
			// From Android N a content URI from the ".fileProvider" authority is used, with the
			// type from FileUtils. Earlier versions use FileUtils.openFile. Any failure, such as
			// no app for the type, ends in a toast.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				File file = new File(downloadPath+fileName);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri contentUri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileProvider", file);
				String type = FileUtils.getMIMEType(file);
				intent.setDataAndType(contentUri, type);
				ctx.startActivity(intent);
			} else {
				Intent intent = FileUtils.openFile(downloadPath+fileName);
				ctx.startActivity(intent);
			}
		}catch(Exception e){
			Toast.makeText(ctx,"您的手机暂时没有可以打开该类型的软件，请自行下载",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	/**
	 * OCR识别
	 * **************************************OCR*****************************************
	 */

	private static final int REQUEST_CODE_IDCARD = 120;
	/**
	 * Together with REQUEST_CODE_IDCARD these select the OCR branches in onActivityResult: 120 for
	 * the camera scan, 121 for the gallery import, 122 for the photo screen.
	 */
	private static final int REQUEST_CODE_IDCARD_PICTURE = 121;
	private static final int REQUEST_CODE_IDCARD_PHOTE = 122;
	private String ocr_import_address;

	/**
	 * Type 0 picks an image from the gallery and 1 opens the scanning camera; any other value, for
	 * example 2 or -1, opens the photo screen.
	 */
	public void recognIdCard(int type) {
		if (type == 0) {
			Intent pIntent = new Intent(Intent.ACTION_PICK);
			pIntent.setType("image/*");
			startActivityForResult(pIntent, REQUEST_CODE_IDCARD_PICTURE);
		} else if (type == 1) {
			Intent intent = new Intent(this, IDCardCameraActivity.class);
			startActivityForResult(intent, REQUEST_CODE_IDCARD);
		} else {
			Intent intent = new Intent(this, IDCardPhoteActivity.class);
			startActivityForResult(intent, REQUEST_CODE_IDCARD_PHOTE);
		}
	}

	private void showProgressBar() {
		// A new dialog replaces the field on every call, so disMissDialog closes only the latest
		// one.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在识别...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void disMissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Runs on a pool thread. Compression failure leaves an empty base64 string. The UI step closes
	 * the spinner, adds a one-item "photostring" array to the parsed source JSON, and replies
	 * under "result". Source text that is not JSON is logged without a reply.
	 */
	private void callBackImport2H5(final String source, final String path) {
		String bitmap2Base64 = "";
		try {
			File file = Luban.with(this).ignoreBy(600).get(path);
			if (file.exists()) {
				bitmap2Base64 = DrawableUtils.fileToBase64(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		final String finalBitmap2Base6 = bitmap2Base64;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				disMissDialog();
				try {
					CallBackFunction function = BaseApp_lib.function;
					JSONObject object = new JSONObject(source);
					JSONArray array = new JSONArray();
					JSONObject base64 = new JSONObject();
					base64.put("bitmapToBase64", finalBitmap2Base6);
					base64.put("imageType", "jpeg");
					array.put(base64);
					object.put("photostring", array);
					JSONObject result = new JSONObject();
					result.put("result", object);

					function.onCallBack(result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void callBackPhote2H5(final String source, final String path) {
		// The caller is on the main thread, so compression is moved to the pool first. No spinner
		// was shown on this route, so none is dismissed.
		mSingleThreadExecutor.submit(new Runnable() {
			@Override
			public void run() {
				String bitmap2Base64 = "";
				try {
					File file = Luban.with(JSBridgeActivity.this).ignoreBy(600).get(path);
					if (file.exists()) {
						bitmap2Base64 = DrawableUtils.fileToBase64(file);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				final String finalBitmap2Base6 = bitmap2Base64;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						try {
							CallBackFunction function = BaseApp_lib.function;
							JSONObject object = new JSONObject(source);
							JSONArray array = new JSONArray();
							JSONObject base64 = new JSONObject();
							base64.put("bitmapToBase64", finalBitmap2Base6);
							base64.put("imageType", "jpeg");
							array.put(base64);
							object.put("photostring", array);
							JSONObject result = new JSONObject();
							result.put("result", object);

							function.onCallBack(result.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	private void callBackVideo2H5(final String source, final String path) {
		// Sends the scanner's image as it is, with no compression. A missing file gives an empty
		// base64 string. Any exception in the UI step, including a null callback, is caught and
		// logged.
		mSingleThreadExecutor.submit(new Runnable() {
			@Override
			public void run() {
				String bitmap2Base64 = "";
				File file = new File(path);
				if (file.exists()) {
					bitmap2Base64 = DrawableUtils.fileToBase64(file);
				}

				final String finalBitmap2Base6 = bitmap2Base64;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						try {
							CallBackFunction function = BaseApp_lib.function;
							JSONObject object = new JSONObject(source);
							JSONArray array = new JSONArray();
							JSONObject base64 = new JSONObject();
							base64.put("bitmapToBase64", finalBitmap2Base6);
							base64.put("imageType", "jpeg");
							array.put(base64);
							object.put("photostring", array);
							JSONObject result = new JSONObject();
							result.put("result", object);

							function.onCallBack(result.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	private String getImportImgPath(Intent data) {
		String finalIdCardPath = null;
		String idCardPath = "";
		if (data != null) {
			showProgressBar();
			Uri uri = data.getData();
			String scheme = uri.getScheme();
			if ("content".equals(scheme)) {
				ContentResolver localContentResolver = this.getContentResolver();
				String[] columns = new String[]{MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA};
				Cursor rets = localContentResolver.query(uri, columns, null, null, null);
				if (rets != null && rets.getCount() > 0) {
					rets.moveToFirst();
					idCardPath = rets.getString(1);
				}
				if (rets != null) {
					rets.close();
				}
			} else {
				idCardPath = uri.getPath();
			}
			finalIdCardPath = idCardPath;
		}
		return finalIdCardPath;
	}

}
