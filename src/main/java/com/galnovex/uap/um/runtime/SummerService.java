/*
 * Serves the native side of a web-page bridge: each public static method takes a UMEventArgs from
 * the page, reads its "params" JSON and does native work. Requests that answer write a "result"
 * value into the same args and pass it to RTHelper.execCallBack. gotoNative is the dispatcher and
 * picks a branch by the "transtype" value. Many branches park the args in BaseApp_lib.umeventargs
 * so that an OpenSummerActivity method, or tokenMethod, can find and answer the request later. The
 * static ctx field holds the activity of the latest gotoNative call, and openFile, displayFile and
 * the download callbacks read it, so gotoNative must run first.
 */
package com.galnovex.uap.um.runtime;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.velrator.meap.gkhmob.baseui.application.Application_gkh;
import cn.com.velrator.meap.gkhmob.baseui.activity.MainPageActivity_gkh;
import cn.com.velrator.meap.gkhmob.baseui.summer.activity.OpenSummerActivity;
import cn.com.velrator.meap.gkhmob.jsbridge.impl.JSBridgeWebViewActivity;

import com.camera.activity.CameraActivity;
import com.ralvano.OpenFileWebviewActivity;
import com.example.zhang.amap.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.silang.superfileview.FileDisplayActivity;
import com.galnovex.drarimex.contacts.activity.ContactsDetailActivity_ct;
import com.galnovex.drarimex.contacts.activity.PickPersonActivity;
import com.galnovex.drarimex.schedule.utils.CSIMCardUtil;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.service.ServiceCallback;
import com.galnovex.uap.um.util.MD5Util;

import java.io.File;
import java.util.ArrayList;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.constant.MAServerInfo;
import drarimex.galnovex.com.commonlib.app_config_tool.gkh.MAServices_gkh;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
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

/**
 * All members are static, so the bridge calls these methods on the class itself and shares one set
 * of state across all requests.
 */
public class SummerService {
    /**
     * Reply markers: STATUS is the JSON key and SUCCESS or ERROR its value in the results sent
     * back to the page.
     */
    public static String SUCCESS = "success";
    public static String ERROR = "error";
    public static String STATUS = "status";
    /**
     * Activity of the most recent gotoNative call, and null until that first call. openFile and
     * displayFile read it instead of taking a parameter, so a later gotoNative call from another
     * activity redirects them.
     */
    static UMActivity ctx = null;
    /**
     * Handle on the private preferences file named "shared". tokenMethod or the openattachment
     * branch opens it on first use, and later calls reuse it.
     */
    static SharedPreferences shared;

    /**
     * Stores the caller's args, tagged with two extra keys and a "callback" entry of "aa()", as
     * the pending request in BaseApp_lib.umeventargs. It starts nothing itself, so whatever later
     * reads that static field is what answers the page.
     */
    public static void gotoContacts(final UMEventArgs args) {
        JSONObject jsonobject = args.getJSONObject("params");//前端传递过来的Json对象
        args.put("aa", "aa");
        args.put("cc", "cc");
        // The field and args are the same object, so the put on the next line also changes args.
        BaseApp_lib.umeventargs = args;
        BaseApp_lib.umeventargs.put("callback", "aa()");
        UMActivity ctx = args.getUMActivity();
    }


    /**
     * Looks up this app's own package info and returns its versionName. On any failure the
     * exception is logged and the empty string is returned, so callers never receive an exception.
     */
    public static String getVersionName(final Application context) {
        PackageManager manager;
        PackageInfo info = null;
        String versionName = "";


        try {
            manager = context.getPackageManager();
            // Flag value 0 asks only for the basic package info, which already includes
            // versionName.
            info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e);
        }
        return versionName;
    }

    /**
     * Answers the request held in BaseApp_lib.umeventargs with a session description: stored
     * token, server address, app id, version, OS type, one-shot jump parameters, user identity and
     * protocol. It takes no argument, so callers must set BaseApp_lib.umeventargs first, as the
     * request_token branch does. If that field is null, the exception at the first use of args is
     * caught and logged, and no callback happens.
     */
    public static void tokenMethod() {
        String token = BaseActivityMob_lib.readLocationValue("token_gkh");
        final UMEventArgs args = BaseApp_lib.umeventargs;
        try {
            JSONObject json1 = new JSONObject();
            json1.put("token", token);
            // These ip and port entries are replaced further down by the values read from
            // preferences, because put on an existing key overwrites it; the page receives the
            // later values.
            json1.put("ip", BaseApp_lib.net_setting_ip_ma);
            json1.put("port", BaseApp_lib.net_setting_port_ma);


            json1.put("appid", MAServerInfo.appid_approve);
            // getVersionName needs an Application, taken from the activity that issued the stored
            // request.
            json1.put("versionname", getVersionName(args.getUMActivity().getApplication()));
            json1.put("ostype", "android");
            // jump_params is consumed once: after being copied into the reply, the stored value is
            // overwritten with the empty string, so the next token request does not repeat it.
            String params = BaseActivityMob_lib.readLocationValue("jump_params");
            if (!TextUtils.isEmpty(params)) {
                json1.put("jump_params", params);
                BaseActivityMob_lib.writeLocationFile("jump_params", "");
            }
            shared = args.getUMActivity().getSharedPreferences("shared", Context.MODE_PRIVATE);
            // Missing preference keys yield empty strings, so the page may receive "" for ip and
            // port.
            String ip = shared.getString(Constant.SP_KEY_MA_IP, "");
            String port = shared.getString("net_setting_port_ma", "");
            json1.put("ip", ip);
            json1.put("port", port);
            // user_code and usercode both carry the user name. When no user object is stored, all
            // three user keys are absent from the reply.
            UserInfo_lib userInfo_lib = MobUtils.readObject(shared, "userInfo_gkh", UserInfo_lib.class);
            if (userInfo_lib != null) {
                json1.put("user_code", userInfo_lib.getUserName());
                json1.put("usercode", userInfo_lib.getUserName());
                json1.put("userid", userInfo_lib.getUserid());
            }
            // Any stored value other than empty or "false" selects https. For example, "true" or
            // "1" gives "https", while a missing value gives "http".
            String ishttps = BaseActivityMob_lib.readLocationValue("ishttpskey");
            if (!TextUtils.isEmpty(ishttps) && !"false".equals(ishttps)) {
                ishttps = "https";
            } else {
                ishttps = "http";
            }
            json1.put("requesttype", ishttps);
            json1.put(STATUS, SUCCESS);
            JSONObject json = new JSONObject();
            json.put("data", json1.toString());
            // The page receives json1 as a JSON string under the "result" key.
            args.put("result", json1.toString());

            // Delivers args, now carrying the result, back to the page synchronously within this
            // call.
            RTHelper.execCallBack(args);

        } catch (Exception e) {
            LogUtils.e(e, e);
            e.printStackTrace();
        }

    }


    /**
     * Dispatches one page request by its "transtype" parameter to one branch of the chain below;
     * an unrecognised value falls through with no action and no callback. Only operateDb, queryDB,
     * serviceCall and request_token reach RTHelper.execCallBack from here, serviceCall from its
     * asynchronous callback. Branches that store args in BaseApp_lib.umeventargs leave the reply
     * to whatever later reads that field, and the rest send no reply.
     */
    public static void gotoNative(final UMEventArgs args) {
        // The static field keeps this activity for openFile and displayFile, which run outside
        // this method; the local of the same name declared next shadows the field inside this
        // method, and both refer to the same activity.
        ctx = args.getUMActivity();
        Activity ctx = args.getUMActivity();

        JSONObject params = args.getJSONObject("params");//前端传递过来的Json对象

    /*
           native进行跳转的通用方法原生提供给支撑一个
           transtype 跳转通道的key
           isreturnmainpager 是否返回主页面  默认不返回
           goHome是否返回到登录页面，默认不返回
     */
        String transtype = params.optString("transtype", "load_pdf");
        // Kept as a string; only the qrcodescan branch uses it, storing it and passing it on.
        final String isreturnmainpager = params.optString("isreturnmainpager", "false");
        // transtype falls back to "load_pdf" only when the key is absent, so this check catches an
        // explicitly empty value.
        if (TextUtils.isEmpty(transtype)) {
            Toast.makeText(ctx, "tanstype is null", Toast.LENGTH_LONG).show();
            return;
        }
        // Read here but used only by the exit_back branch.
        String goHome = params.optString("goHome", "");//是否需要返回到登录页面
        //ocr身份证识别
        if ("ocr_id_card".equals(transtype)) {
            BaseApp_lib.umeventargs = args;
            // Selects the ID-card side; 0 when absent. The value is passed to the activity
            // unchanged.
            int ocr_idcard_type = params.optInt("ocr_idcard_type", 0);//身份证正反面
            if (ctx instanceof OpenSummerActivity) {
                ((OpenSummerActivity) ctx).recognIdCard(ocr_idcard_type);
            }
        }//应用内返回功能
        else if ("physical_goback".equals(transtype)) {
            LogUtils.e("111UMEventArgs args:physical_goback ");
            // The args are kept both in BaseApp_lib.physical_gobackargs and in the common
            // umeventargs field. This branch does nothing else, so the back-navigation reply
            // depends on code that reads those fields.
            BaseApp_lib.physical_gobackargs = args;
            BaseApp_lib.umeventargs = args;
            if (ctx instanceof OpenSummerActivity) {
                JSONObject data = new JSONObject();
            }
        } else if ("UpdataServiceCall".equals(transtype)) {//文件上传给UpdataServiceCall服务
            BaseApp_lib.umeventargs = args;
            ArrayList<FileVO> fileVOs = new ArrayList<FileVO>();
            // Expects "photostring" to be an array of objects, each with an imagePath and an
            // imageType.
            JSONArray photostrings = params.optJSONArray("photostring");
            for (int i = 0; i < photostrings.length(); i++) {
                JSONObject photostring = photostrings.optJSONObject(i);
                String imageType = photostring.optString("imageType");
                // A MIME-style type keeps only the part after the first slash: "image/jpeg"
                // becomes "jpeg". A value without a slash, such as "png", is used as is, and a
                // missing one stays "".
                if (imageType != null && imageType.contains("/")) {
                    int i1 = imageType.indexOf("/");
                    imageType = imageType.substring(i1 + 1, imageType.length());
                }
                String imagePath = photostring.optString("imagePath");
                FileVO fileVO = new FileVO();
                fileVO.setFilepath(imagePath);
                fileVO.setFiletype(imageType);
                fileVOs.add(fileVO);
            }

            // Only an OpenSummerActivity caller uploads. For any other activity the list is built
            // and discarded, and the request stays unanswered.
            if (ctx instanceof OpenSummerActivity) {
                ((OpenSummerActivity) ctx).uploadFile(fileVOs);
            }

        } else if ("ncUploadfile".equals(transtype)) {//NC文件上传
            BaseApp_lib.umeventargs = args;
            ArrayList<FileVO> fileVOs = new ArrayList<FileVO>();
            // Every file in this batch carries the same business key, pkBusi, which is read once
            // outside the loop.
            String pkBusi = params.optString("pkBusi");
            JSONArray photostrings = params.optJSONArray("photostring");
            for (int i = 0; i < photostrings.length(); i++) {
                JSONObject photostring = photostrings.optJSONObject(i);
                String imagePath = photostring.optString("imagePath");
                FileVO fileVO = new FileVO();
                fileVO.setFilepath(imagePath);
                fileVO.setPkBusi(pkBusi);
                fileVOs.add(fileVO);
            }
            // The count is passed alongside the list and always equals its size.
            if (ctx instanceof OpenSummerActivity) {
                ((OpenSummerActivity) ctx).uploadFileToNC(fileVOs, fileVOs.size());
            }
        } else if ("callPhone".equals(transtype)) {//拨打电话
            String phone_number = params.optString("phone");
            if (TextUtils.isEmpty(phone_number)) {
                CommonUtil.showToast(ctx, "电话号码不可为空!");
            } else {
                // The call intent fires only when CSIMCardUtil reports a SIM card. ACTION_CALL
                // places the call directly, which on Android requires the CALL_PHONE permission.
                if (new CSIMCardUtil(ctx).isHasSIMCard()) {
                    Intent intent_phone = new Intent().setData(Uri.parse("tel:" + phone_number));
                    intent_phone.setAction(Intent.ACTION_CALL);// 开启系统拨号器
                    ctx.startActivity(intent_phone);
                } else {
                    CommonUtil.showToast(ctx, "SIM卡未插入或暂时不可用!");
                }
            }
        } else if ("sendMessage".equals(transtype)) {//发送短信
            String phone_number = params.optString("phone");
            String message_content = params.optString("message");
            if (TextUtils.isEmpty(phone_number)) {
                BaseActivityMob_lib.mActivity.showToast("电话号码不可为空!");
            } else {
                if (new CSIMCardUtil(ctx).isHasSIMCard()) {
                    // The smsto: URI with an optional sms_body extra opens a messaging app with
                    // the number and, if given, the text filled in.
                    Uri smsToUri = Uri.parse("smsto:" + phone_number);
                    Intent intent_message = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    if (!TextUtils.isEmpty(message_content)) {
                        intent_message.putExtra("sms_body", message_content);
                    }
                    ctx.startActivity(intent_message);
                } else {
                    CommonUtil.showToast(ctx, "SIM卡未插入或暂时不可用!");
                }
            }
        } else if ("sendMail".equals(transtype)) {//发邮件
            String email = params.optString("mail");
            // The try also covers startActivity, which throws when no app handles mailto:. That
            // case shows the toast below instead of crashing.
            try {
                if (TextUtils.isEmpty(email)) {
                    CommonUtil.showToast(ctx, "邮箱地址不可为空!");
                } else {
                    Uri uri = Uri.parse("mailto:" + email);
                    Intent intent_email = new Intent(Intent.ACTION_SENDTO, uri);
                    ctx.startActivity(intent_email);
                }
            } catch (Exception e) {
                BaseActivityMob_lib.mActivity.showToast("请确认设备是否有邮件功能");
                e.printStackTrace();
            }

        } else if ("open_contactsdetail".equals(transtype)) {//打开联系人详情
            String contactName = params.optString("contactName");
            String cuserID = params.optString("cuserId");
            // Opens the in-app contact detail screen, passing the page's contactName and cuserId
            // as the "name" and "cuserId" extras.
            Intent intent = new Intent();
            intent.setClass(ctx, ContactsDetailActivity_ct.class);
            intent.putExtra("name", contactName);
            intent.putExtra("cuserId", cuserID);
            ctx.startActivity(intent);
        } else if ("openattachment".equals(transtype)) {//打开附件
            // The preferences handle may not be open yet if tokenMethod has never run in this
            // process.
            if (shared == null) {
                shared = args.getUMActivity().getSharedPreferences("shared", Context.MODE_PRIVATE);
            }
            String load_pdf_method = shared.getString(Constant.LOAD_PDF_METHOD, "");
            // An empty or "tbs" setting takes the server-conversion path. Any other value opens
            // the raw URL in OpenFileWebviewActivity in the else branch.
            if (TextUtils.isEmpty(load_pdf_method) || load_pdf_method.equals("tbs")) {   //tbs内核
                // Same protocol rule as tokenMethod: any value other than empty or "false" selects
                // https.
                String head = BaseActivityMob_lib.readLocationValue("ishttpskey");
                if (!TextUtils.isEmpty(head) && !"false".equals(head)) {
                    head = "https";
                } else {
                    head = "http";
                }
                // Unlike tokenMethod, host and port come from BaseActivityMob_lib's local store
                // rather than the "shared" preferences.
                String ma = BaseActivityMob_lib.readLocationValue("net_setting_ip_ma");
                String port = BaseActivityMob_lib.readLocationValue("net_setting_port_ma");
                String maUrl = head + "://" + ma + ":" + port + "/gartavik/download/file";
                String fileurl = params.optString("url");
                String filename = params.optString("fileName");
                String officetype = params.optString("fileType");
                // The two credential headers are added only when a user object is stored; without
                // one the request goes out with no headers.
                UserInfo_lib userInfo_lib = (UserInfo_lib) BaseActivityMob_lib.readLocationObject("userInfo_gkh", UserInfo_lib.class);
                HttpHeaders headers = new HttpHeaders();

                if (userInfo_lib != null) {
                    headers.put("Mobile-User-Code", userInfo_lib.getMobile_user_code());
                    headers.put("Mobile-Token", userInfo_lib.getMobile_token());
                }
                HttpParams httpParams = new HttpParams();
                httpParams.put("fileUrl", fileurl, new boolean[0]);
                httpParams.put("fileName", filename, new boolean[0]);
                httpParams.put("fileType", officetype, new boolean[0]);
                // Tagging the request with the activity lets OkGo cancel it by that tag. The
                // server is asked to prepare the file, and its reply says where to view it.
                OkGo.post(maUrl).headers(headers)
                        .tag(args.getUMActivity())
                        .params(httpParams)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                Log.e("mmmmurl", s.toString());
                                if (!TextUtils.isEmpty(s)) {
                                    try {
                                        // The expected reply is
                                        // {"result":{"retflag":"0","data":{"absolute_path":...,"url_wan":...}}}.
                                        // Only a retflag of "0" opens the viewer, and any other
                                        // flag does nothing. A body that is not JSON ends in the
                                        // catch and only a stack trace is printed.
                                        JSONObject result = new JSONObject(s).optJSONObject("result");
                                        String retflag = result.optString("retflag");
                                        if ("0".equals(retflag)) {
                                            JSONObject data = result.optJSONObject("data");
                                            String absolute_path = data.optString("absolute_path");
                                            String url_wan = data.optString("url_wan");
                                            Intent intent = new Intent(ctx, FileDisplayActivity.class);
                                            Bundle bundle = new Bundle();

                                            // The viewer path joins url_wan and absolute_path with
                                            // one slash: "U" and "A" give "U/A".
                                            bundle.putString("path", url_wan + "/" + absolute_path);
                                            intent.putExtras(bundle);
                                            ctx.startActivity(intent);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                // The error text is shown in an alert through
                                // BaseActivityMob_lib.alter. Any exception raised while showing
                                // that alert is ignored.
                                super.onError(call, response, e);
                                Log.e("mmmm", e.toString());
                                try {
                                    BaseActivityMob_lib.alter(e.toString());
                                } catch (Exception e1) {

                                }
                            }
                        });
            } else {
                String fileurl = params.optString("url");
                String filename = params.optString("fileName");
                // The check is on a trailing ".pdf", but replace strips every occurrence, so
                // "a.pdf.pdf" becomes "a".
                if (filename.endsWith(".pdf")) {
                    filename = filename.replace(".pdf", "");
                }
                String officetype = params.optString("fileType");
                Intent intent = new Intent();
                intent.setClass(ctx, OpenFileWebviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("fileurl", fileurl);
                bundle.putString("filename", filename);
                bundle.putString("officetype", officetype);
                // 把bundle的内容加到intent中以便传输
                intent.putExtras(bundle);
                //activity之间的传值
                ctx.startActivity(intent);
            }

        } else if ("open_local_attachment".equals(transtype)) {
            // Here "url" is treated as a local filesystem path. Only a file that exists is handed
            // to OpenSummerActivity.openFile, and otherwise a toast reports it missing.
            String fileurl = params.optString("url");
            File file = new File(fileurl);
            if (file.exists()) {
                if (ctx != null && ctx instanceof OpenSummerActivity) {
                    ((OpenSummerActivity) ctx).openFile(ctx, file);
                }
            } else {
                ToastUtil.show(ctx, "文件不存在请检查", Toast.LENGTH_LONG);
            }

        } else if (transtype.equals("operateDb") || transtype.equals("queryDB")) {//sqlcipher 数据库操作
            // DbUtilSqlcipher returns the outcome as a string, which is sent back unchanged as
            // "result". An absent sql parameter is passed through as "". The callback fires before
            // this method returns.
            BaseApp_lib.umeventargs = args;
            String sql = params.optString("sql", "");
            String result = "";
            if(transtype.equals("operateDb")){
                result = DbUtilSqlcipher.operateDb(sql);
            }
            if(transtype.equals("queryDB")){
                result = DbUtilSqlcipher.queryDB(sql);
            }
            args.put("result", result);
            RTHelper.execCallBack(args);
        } else if (transtype.equals("mapaddressinfo") || transtype.equals("request_move")) {//获取地址信息
            // Both transtypes trigger the same activity method, which answers later through the
            // stored args.
            BaseApp_lib.umeventargs = args;
            if (ctx instanceof OpenSummerActivity) {
                ((OpenSummerActivity) ctx).getMapAddressInfo();
            }
        } else if (transtype.equals("serviceCall")) {
            // innerParams must be a JSON object string. An empty or malformed value throws in the
            // JSONObject constructor, and the outer catch replies {"status":"error"} at once.
            String innerParams = params.optString("innerParams", "");
            // This controller id is used when the page sends none.
            final String controllerid = params.optString("controllerid", "com.chamc.ydsp.controller.HRYdspController");
            LogUtils.e("innerParams:\n" + innerParams + " \ncontrollerid:" + controllerid);
            try {
                JSONObject innerParamsjson = new JSONObject(innerParams);
                innerParamsjson.put("controllerid", controllerid);
                innerParamsjson.put("ish5request", "true");

                String appid = params.optString("appid", "");
                innerParamsjson.put("appid", appid);
                // param is read and put back, so a missing param is sent as "" and a non-string
                // value is sent as its string form.
                String param = innerParamsjson.optString("param","");
                innerParamsjson.put("param", param);


                // The service answers asynchronously through this ServiceCallback. args is final
                // so that either callback can write the reply into it.
                MAServices_gkh.callMACommonService(args.getUMActivity(), new ServiceCallback() {
                    public void execute(JSONObject returnParams) {
                        try {
                            // STATUS holds "status", so both lines write the same key and the
                            // reply carries status "success" next to the service's own fields.
                            returnParams.put("status", "success");
                            returnParams.put(STATUS, SUCCESS);
                            args.put("result", returnParams.toString());
                            RTHelper.execCallBack(args);
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }

                    // Builds a three-level error reply, result.data, with status "error" at each
                    // level. It stores the JSONObject itself as "result", whereas the success path
                    // stores a string.
                    public void error(String code, String message) {
                        LogUtils.e(code + " -> " + message);
                        if (args != null) {
                            Toast.makeText(args.getUMActivity(), message, Toast.LENGTH_LONG).show();
                        }
                        try {
                            JSONObject datacontentjson = new JSONObject();
                            datacontentjson.put("Code", "1");
                            datacontentjson.put("Message", message);
                            datacontentjson.put("msg", message);

                            datacontentjson.put("errorcode", "0");
                            datacontentjson.put("errormsg", message);
                            datacontentjson.put("msg", message);


                            datacontentjson.put("status", "error");
                            datacontentjson.put(STATUS, ERROR);

                            JSONObject datajson = new JSONObject();
                            datajson.put("data", datacontentjson);
                            datajson.put("status", "error");
                            datajson.put(STATUS, ERROR);

                            JSONObject resultjson = new JSONObject();
                            resultjson.put("result", datajson);
                            resultjson.put("status", "error");
                            resultjson.put(STATUS, ERROR);
                            args.put("result", resultjson);
                            RTHelper.execCallBack(args);
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }
                }, innerParamsjson);
            } catch (Exception e) {
                LogUtils.e(e);
                // With the default constants, this hand-built string is {"status":"error"}.
                args.put("result", "{\"" + STATUS + "\":\"" + ERROR + "\"}");
                RTHelper.execCallBack(args);
            }


        } else if (transtype.equals("qrcodescan")) {//扫一扫
            BaseApp_lib.umeventargs = args;
            // isreturnmainpager is written to the local store as well as passed to the scanner, so
            // code running after the scan can read it back.
            BaseActivityMob_lib.writeLocationFile("isreturnmainpager", isreturnmainpager);
            if (ctx instanceof OpenSummerActivity) {
                ((OpenSummerActivity) ctx).QRScanCode(isreturnmainpager);
            }

        } else if (transtype.equals("openContacts")) {//打开手机通讯录
            BaseApp_lib.umeventargs = args;
            if (ctx instanceof OpenSummerActivity) {
                ((OpenSummerActivity) ctx).getPhoneContacts();
            }
        } else if (transtype.equals("takephote")) {  //拍照
            BaseApp_lib.umeventargs = args;
            // Only the exact string "true" in ISOCR selects CameraActivity with the frame ratios.
            // Anything else uses the activity's own TakePhoto method.
            String isocr = params.optString("ISOCR");

            double widthRatio = 0;
            double lengthRatio = 0;
            // getDouble throws when a key is missing or not numeric, and the catch leaves the
            // ratio at 0. If widthRatio fails, lengthRatio is not read and also stays 0.
            try {
                widthRatio = params.getDouble("widthRatio");
                lengthRatio = params.getDouble("lengthRatio");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(isocr) && "true".equals(isocr)) {
                Intent intent = new Intent(ctx, CameraActivity.class);
                intent.putExtra("issummer", "true");
                intent.putExtra("widthRatio", widthRatio);
                intent.putExtra("lengthRatio", lengthRatio);

                ctx.startActivity(intent);
            } else {
                if (ctx instanceof OpenSummerActivity) {
                    ((OpenSummerActivity) ctx).TakePhoto();
                }
            }

                         /*
                            调用原生相机
                        */
        } else if (transtype.equals("takephote2")) {
            // Opens CameraActivity with no extras, unlike the OCR path of takephote.
            BaseApp_lib.umeventargs = args;
            Intent intent = new Intent(ctx, CameraActivity.class);
            ctx.startActivity(intent);
        } else if (transtype.equals("openalbum")) {//打开相册
            BaseApp_lib.umeventargs = args;
            if (ctx instanceof OpenSummerActivity) {
                ((OpenSummerActivity) ctx).OpenMultiAlbum();
            }
        } else if (transtype.equals("openfile")) {//打开文件夹选文件
            BaseApp_lib.umeventargs = args;
            if (ctx instanceof OpenSummerActivity) {
                ((OpenSummerActivity) ctx).OpenFileManager();
            }
        } else if (transtype.equals("timeout_token")) {
            // 不做处理
        } else if (transtype.equals("exit_back")) {
            // With goHome "true", the main page is started before this activity finishes.
            // Otherwise the activity only finishes, which returns to whatever screen lies beneath
            // it.
            if (!TextUtils.isEmpty(goHome) && "true".equals(goHome)) {
                Intent intent = new Intent(ctx, MainPageActivity_gkh.class);
                ctx.startActivity(intent);

            }
            ctx.finish();
        } else if (transtype.equals("request_token")) {
            try {
                // tokenMethod reads its args from BaseApp_lib.umeventargs, so this assignment must
                // come before the call.
                BaseApp_lib.umeventargs = args;
                tokenMethod();
            } catch (Exception e) {
                LogUtils.e(e, e);
                e.printStackTrace();
            }
        } else if (transtype.equals("ref_contacts")) {
            Intent intent = new Intent(ctx, PickPersonActivity.class);
            Bundle bundle = new Bundle();
/*
暂时保存FileFlag数据
 */
            bundle.putString("FileFlag",params.optString("FileFlag",""));
           intent.putExtras(bundle);
            String model = Application_gkh.model;
            // Devices whose model name starts with "HM NOTE" get a plain startActivity, so no
            // result arrives for request code 2. All other devices use startActivityForResult with
            // code 2.
            if(model!=null&&model.startsWith("HM NOTE")){
                ctx.startActivity(intent);
            }else {
                ctx.startActivityForResult(intent, 2);
            }


        } else if (transtype.equals("download")) {
            // filepath is the remote URL, and "path" is the local file name saved under the
            // external Download folder. The branch does nothing unless both are non-empty.
            String filepath = params.optString("filepath");
            String fileName = params.optString("path");
            if (!TextUtils.isEmpty(filepath) && !TextUtils.isEmpty(fileName)) {
                final String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/";
                // The dialog is kept in a static field so that hideDialog can dismiss it from the
                // callbacks. It cannot be cancelled by the user.
                apkDownloadDialog = loadingDialogTitle_update(ctx, "下载中", false);
                // Each callback wraps its work in runOnUiThread, so toasts, dialog and label
                // changes run on the main thread whatever thread the downloader uses.
                HttpsDownloadUtil.downloadFileProgress(filepath, downloadPath, fileName, new HttpsCallBack() {
                    @Override
                    public void success(JSONObject result) {
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtil.showToast(ctx, "下载完成");
                                // downloadPath ends with "/", so openFile's plain concatenation of
                                // path and name forms a valid file path.
                                openFile(downloadPath, fileName);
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
                                    // The progress JSON carries an integer under the key
                                    // HttpsCallBack.progress, shown in the dialog label as, for
                                    // example, "42%".
                                    int p = result.getInt(HttpsCallBack.progress);
                                    loading_title_update.setText(p + "%");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }

        } else if (transtype.equals("load_pdf")) {
            //FileFlag、Filename、Title、FileUrl、FileSize、FileExt
            String FileFlag = params.optString("FileFlag", "");
            String Filename = params.optString("Filename", "");
            String Title = params.optString("Title", "");
            String FileUrl = params.optString("FileUrl", "");
            String FileExt = params.optString("FileExt", "");
            String FileSize = params.optString("FileSize", "");

            // Files are cached in the app's private files directory under ext/, named by the MD5
            // of FileUrl plus FileExt, so the same URL is downloaded once and then reopened from
            // disk. For example, FileExt "pdf" gives <files>/ext/<md5 of url>.pdf, and an empty
            // FileExt leaves a trailing dot.
            String file_path = ctx.getApplicationContext().getFilesDir().getAbsolutePath() + "/ext/";
            StringBuilder builder = new StringBuilder();
            builder.append(file_path);
            builder.append(MD5Util.md5Hex(FileUrl));
            builder.append(".");
            builder.append(FileExt);
            final File file = new File(builder.toString());
            // On a cache hit the file opens at once with no network request.
            if (file.exists()) {
                displayFile(file);
            } else {
                // Downloads into the same directory under the same computed name, so that the file
                // exists on the next call. On error only a toast is shown.
                HttpsDownloadUtil.downloadFileProgress(FileUrl, file_path, file.getName(), new HttpsCallBack() {
                    @Override
                    public void success(JSONObject result) {
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                displayFile(file);
                            }
                        });
                    }

                    @Override
                    public void error(JSONObject result) {
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtil.showToast(ctx, "下载出错");
                            }
                        });
                    }
                });
            }

        } else if (transtype.equals("jump_H5")) {
            /**
             * 跳转H5
             */
            LogUtils.e(params);
            try {
                String appid = params.optString("appid", "");
                String jumpType = params.optString("jumpType");
                String url = params.optString("url");
                String transdata = params.optString("data");
                // The stored jump_params are picked up by the next tokenMethod call, which returns
                // them once and then clears them.
                String jump_params = params.optString("jump_params", "");
                if (!TextUtils.isEmpty(jump_params)) {
                    BaseActivityMob_lib.writeLocationFile("jump_params", jump_params);
                }
                // openApp looks up the app list by appid, and the first match is opened through
                // OpenWebAppUtils; with no match, a toast is shown.
                if ("openApp".equals(jumpType)) {
                    ArrayList<AppVO_ap> applists = (ArrayList<AppVO_ap>) BaseApp_lib.getAppslist();
                    AppVO_ap appVO_ap = null;
                    for (AppVO_ap app : applists) {
                        if (app.getAppid().equals(appid)) {
                            appVO_ap = app;
                            break;
                        }
                    }
                    if (appVO_ap != null) {
                        OpenWebAppUtils openWebAppUtils = new OpenWebAppUtils(ctx);
                        openWebAppUtils.onClickInnerAPP(appVO_ap);
                    } else {
                        ToastUtil.showLong(BaseActivityMob_lib.mActivity, "not exit appid");
                    }
                } else if ("openUrl".equals(jumpType)) {
                    // openUrl loads url in JSBridgeWebViewActivity and passes the page's "data"
                    // string as JSONRESULT. Any other jumpType does nothing.
                    Intent intent = new Intent(ctx, JSBridgeWebViewActivity.class);
                    intent.putExtra("INTENT_URL_COMMON", url);
                    intent.putExtra("JSONRESULT", transdata);
                    ctx.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("gotoLogin".equals(transtype)) {
            try {
                Intent loginintent = new Intent();
                // The activity is targeted explicitly by package and class name. If no such
                // activity exists, startActivity throws and the catch shows a toast instead.
                ComponentName cn = new ComponentName("com.strongflc.appclient", "cn.com.velrator.meap.gkhmob.login.LoginActivity_gkh");
                loginintent.setComponent(cn);
                ctx.startActivity(loginintent);
            } catch (Exception e) {
                LogUtils.e(e);
                BaseActivityMob_lib.mActivity.showToast("为编译LoginActivity_gkh页面.");
                e.printStackTrace();
            }
        }

    }


    /**
     * Sends args back to the page as received, without adding a result.
     */
    public static void returnFinish(final UMEventArgs args) {
        RTHelper.execCallBack(args);
    }

    /**
     * 打开文件
     *
     * @param apkPath 文件路径
     */
    private static void openFile(String apkPath, String fileName) {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                File file = new File(apkPath + fileName);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileProvider", file);
                String type = FileUtils.getMIMEType(file);
                intent.setDataAndType(contentUri, type);
                ctx.startActivity(intent);
            } else {
                Intent intent = FileUtils.openFile(apkPath + fileName);
                ctx.startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(ctx, "您的手机暂时没有可以打开该类型的软件，请自行下载", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }


    /** 像 openattachment 那样在 FileDisplayActivity 中显示文件 */
    private static void displayFile(File file) {
        // Reads the static ctx, so it works only after gotoNative has set it. The path given is an
        // absolute local path, whereas openattachment passes a server URL to the same viewer.
        Intent intent = new Intent(ctx, FileDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", file.getAbsolutePath());
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    /**
     * Dialog of the download branch and its title label. The label also serves as the progress
     * text.
     */
    private static AlertDialog apkDownloadDialog;
    private static TextView loading_title_update;

    /**
     * Does nothing when no dialog has been created. After dismissing, the field still refers to
     * the old dialog.
     */
    private static void hideDialog() {
        if (apkDownloadDialog != null) {
            apkDownloadDialog.dismiss();
        }
    }

    /**
     * Inflates the loading layout, starts its frame animation, shows the dialog at once and
     * returns it. It also stores the title TextView in loading_title_update so progress callbacks
     * can rewrite it. The layout's image must hold an AnimationDrawable, or the cast fails.
     */
    private static AlertDialog loadingDialogTitle_update(Context context, String title, boolean isCancel) {
        final View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading_tv, null);
        loading_title_update = (TextView) v.findViewById(R.id.tv_loading_title);
        loading_title_update.setText(title);
        ImageView animationIV = (ImageView) v.findViewById(R.id.main_img_loading);
        AnimationDrawable animationDrawable = (AnimationDrawable) animationIV.getDrawable();
        animationDrawable.start();
        AlertDialog loadingDialog = new AlertDialog.Builder(context, R.style.DialogStyle).setView(v).create();
        loadingDialog.setCancelable(isCancel);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        return loadingDialog;
    }

}
