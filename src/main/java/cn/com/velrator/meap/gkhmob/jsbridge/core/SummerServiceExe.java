/*
 * Dispatches calls from the web page's JS bridge to the hosting activity. The raw data is parsed
 * as JSON, its "params" object is read, and the string "transtype" selects one branch, each of
 * which mostly forwards params to a method on the activity. Branches that must answer later store
 * the bridge callback in the static BaseApp_lib.function (or BaseApp_lib.BackPressedfunction) for
 * the activity to invoke once its work finishes. Most branches cast ctx to JSBridgeActivity, so
 * ctx has to be that activity.
 */
package cn.com.velrator.meap.gkhmob.jsbridge.core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.velrator.meap.gkhmob.jsbridge.impl.JSBridgeActivity;

import com.camera.activity.CameraActivity;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：具体逻辑处理
 */

public class SummerServiceExe {
    public static String SUCCESS = "success";
    public static String ERROR = "error";
    public static String STATUS = "status";


    /**
     * Expects data shaped like {"params":{"transtype":"...", ...}}; an unmatched transtype falls
     * through every branch and does nothing.
     */
    public static void gotoNative(Activity ctx, String data, CallBackFunction function){
        JSONObject param = null;
        try {
            // optJSONObject yields null when "params" is absent or not an object, and a parse
            // failure also leaves param null.
            param = new JSONObject(data).optJSONObject("params");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The method returns without invoking the callback, so a malformed request gets no reply.
        if (param == null) {
            return;
        }
        // optString returns "" for a missing key, so the transtype.equals branches never see null;
        // "" matches no branch.
        String transtype = param.optString("transtype");

        if ("ocr_id_card".equals(transtype)) {
            // Only one pending callback is kept; each later call that stores one replaces the
            // previous.
            BaseApp_lib.function = function;
            // Defaults to 0 when "ocr_idcard_type" is absent.
            int  type = param.optInt("ocr_idcard_type",0);
            if (ctx != null) {
                ((JSBridgeActivity) ctx).recognIdCard(type);
            }
        }else if(transtype.equals("request_token")){//获取token
            BaseApp_lib.function = function;
            if (ctx != null) {
                ((JSBridgeActivity) ctx).getTokenMethod(ctx);
            }
        }else if("uploadfile".equals(transtype)) {//文件上传
            BaseApp_lib.function = function;
            ((JSBridgeActivity) ctx).uploadFile(param);
        }else if("callPhone".equals(transtype)){//拨打电话
            ((JSBridgeActivity) ctx).callNumber(ctx,param);
        }else if("sendMessage".equals(transtype)){//发送短信
            ((JSBridgeActivity) ctx).sendMessage(ctx,param);
        }else if("sendMail".equals(transtype)){//发送邮件
            ((JSBridgeActivity) ctx).sendEmail(ctx,param);
        }else if("open_contactsdetail".equals(transtype)){//跳转到通讯录详情
            ((JSBridgeActivity) ctx).gotoContactsDetail(ctx,param);
        }else if("openattachment".equals(transtype)){//打开附件
            ((JSBridgeActivity) ctx).openOffice(ctx,param);
        }else if(transtype.equals("operateDb")){//操作数据库
            BaseApp_lib.function = function;
            ((JSBridgeActivity) ctx).operateDb(param);
        }else if(transtype.equals("queryDB")){//查询数据库
            BaseApp_lib.function = function;
            ((JSBridgeActivity) ctx).queryDb(param);
        }else if(transtype.equals("mapaddressinfo")||transtype.equals("request_move")){//定位
            // Both transtypes trigger the same location lookup.
            BaseApp_lib.function = function;
            ((JSBridgeActivity) ctx).getMapAddressInfo();
        }else if(transtype.equals("serviceCall")){//webView调用原生的方法
            BaseApp_lib.function = function;
            ((JSBridgeActivity) ctx).callService(ctx,param);
        }else if(transtype.equals("qrcodescan")){//二维码
            BaseApp_lib.function = function;
            ((JSBridgeActivity) ctx).QRScanCode(param);
        }else if(transtype.equals("takephote")){//拍照
            BaseApp_lib.function = function;
            // OCR capture runs only when ISOCR is the exact string "true"; "TRUE" or "1" takes the
            // plain photo path.
            String isocr = param.optString("ISOCR");
            // getDouble throws on a missing key, so both ratios start at 0; if only lengthRatio is
            // missing, widthRatio keeps its value and lengthRatio stays 0.
            double widthRatio = 0,lengthRatio = 0;
            try {
                widthRatio = param.getDouble("widthRatio");
                lengthRatio = param.getDouble("lengthRatio");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(isocr) && "true".equals(isocr)) {
                // The OCR path opens CameraActivity with the crop ratios, while the other path
                // lets the activity take a plain photo.
                Intent intent =  new Intent(ctx, CameraActivity.class);
                intent.putExtra("issummer","false");
                intent.putExtra("widthRatio",widthRatio);
                intent.putExtra("lengthRatio",lengthRatio);
                ctx.startActivity(intent);
            }else {
                ((JSBridgeActivity) ctx).TakePhoto();

            }
        }else if(transtype.equals("openalbum")){//图库
            BaseApp_lib.function = function;
            ((JSBridgeActivity) ctx).OpenMultiAlbum();
        }else if(transtype.equals("ref_contacts")){
            ((JSBridgeActivity) ctx).refContacts(ctx,param);
        }else if(transtype.equals("jump_H5")){
            ((JSBridgeActivity) ctx).jump2H5(ctx,param);
        }else if(transtype.equals("exit_back")){
            // An absent "goHome" arrives as "".
            String goHome = param.optString("goHome");
            ((JSBridgeActivity) ctx).exitBack(ctx,goHome);
        }else if(transtype.equals("download")){
            ((JSBridgeActivity) ctx).downLoadFile(ctx,param);
        }else if(transtype.equals("physicsbackpressed")){//关闭物理返回键
            // The back-press callback has its own static slot, so callbacks stored in
            // BaseApp_lib.function by other branches do not replace it.
            BaseApp_lib.BackPressedfunction = function;
            ((JSBridgeActivity) ctx).h5BackPressed(ctx,param);
        }else if(transtype.equals("gotoLogin")){//退出当前用户的登录   跳到登录界面重新登录
            ((JSBridgeActivity) ctx).gotoLogin(ctx);
        }
    }

}
