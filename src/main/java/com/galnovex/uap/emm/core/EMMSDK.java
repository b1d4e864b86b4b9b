package com.galnovex.uap.emm.core;

import android.content.Context;

import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.data.YYUniversalHttpDataAccessor;
import com.galnovex.uap.emm.core.config.EMMSDKConfig;
import com.galnovex.uap.emm.core.location.LocationServiceManager;
import com.galnovex.uap.emm.core.strategygroup.StrateServiceManager;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class EMMSDK {
    /**
     * 上层处理差异提供出口，减少外观模式高耦合度
     * （参数：ctx 上下文环境;tp 业务类型;data 参数content里面需要加入的值;callback 以UICallback形式反馈的结果）
     */
    private EMMSDK() {
    }


    /**
     * 功能：是否开启DEBUG模式
     *
     * @param isDebug 是否开启debug，true 开启/false 关闭
     */
    public static void setDebug(boolean isDebug) {
        EMMSDKConfig.isDebug = isDebug;
    }

    /**
     * 功能：设置emm服务器地址
     * (适用于emm服务器地址一直不会变化的业务，如有应用场景请及时向研发人员反馈)
     *
     * @param url emm服务器地址
     */
    public static void setEMMUrl(String url) {
        EMMSDKConfig.emmUrl = url;
    }

    /**
     * 功能：注册时需要调用此方法
     * 参数：
     *
     * @param ctx      上下文环境
     * @param tp       业务类型
     * @param data     [json格式]参数，根据不用业务类型-放到content里面传输过来
     * @param callback 以UICallback形式反馈的结果
     */
    public static void registerEMM(Context ctx, String tp,
                                   JSONObject data, YYUDACallback callback) {
        registerEMM(ctx, EMMSDKConfig.emmUrl, tp, data, callback);
    }

    /**
     * 功能：注册时需要调用此方法,并传递emm服务器地址
     * 参数：
     *
     * @param ctx      上下文环境
     * @param url      emm服务器地址
     * @param tp       业务类型
     * @param data     [json格式]参数，根据不用业务类型-放到content里面传输过来
     * @param callback 以UICallback形式反馈的结果
     */
    public static void registerEMM(Context ctx, String url, String tp,
                                   JSONObject data, YYUDACallback callback) {
        ReportManager.register(ctx, url, tp, data, callback, 1);
    }

    /**
     * 功能：注销时需要调用此方法
     * 参数：
     *
     * @param ctx      上下文环境
     * @param tp       业务类型
     * @param data     [json格式]参数，根据不用业务类型-放到content里面传输过来
     * @param callback 以UICallback形式反馈的结果
     */
    public static void logoutEMM(Context ctx, String tp, JSONObject data,
                                 YYUDACallback callback) {
        logoutEMM(ctx, EMMSDKConfig.emmUrl, tp, data, callback);
    }

    /**
     * 功能：注销时需要调用此方法,并传递emm服务器地址
     * 参数：
     *
     * @param ctx      上下文环境
     * @param url      emm服务器地址
     * @param tp       业务类型
     * @param data     [json格式]参数，根据不用业务类型-放到content里面传输过来
     * @param callback 以UICallback形式反馈的结果
     */
    public static void logoutEMM(Context ctx, String url, String tp,
                                 JSONObject data, YYUDACallback callback) {
        ReportManager.register(ctx, url, tp, data, callback, 0);
    }

    /**
     * 功能：查询本企业应用商店列表
     *
     * @param ctx      上下文环境
     * @param tp       业务类型
     * @param data     [json格式]参数，供查询应用列表用，格式见文档
     * @param callback 以UICallback形式反馈的结果
     */
    public static void getAppLisEMM(Context ctx, String tp, JSONObject data,
                                    YYUDACallback callback) {
        ReportManager.getAppList(ctx, tp, data, callback);
    }

    /**
     * 功能：自动发现emm服务器地址
     *
     * @param ctx      上下文环境
     * @param tp       业务类型
     * @param data     [json格式]参数，格式见文档
     * @param callback 以UICallback形式反馈的结果
     */
    public static void aotuFind(Context ctx, String tp, JSONObject data,
                                YYUDACallback callback) {
        ReportManager.aotuFind(ctx, data, callback);
    }

    /**
     * 功能：启动定时轮询命令服务(即：设备命令)
     *
     * @param ctx    上下文
     * @param url    地址
     * @param cls    服务类
     * @param action 开启命令服务Action
     */
    public static void startCommandService(Context ctx, String url,
                                           Class<?> cls, String action) {
        CommandServiceManager.startCommandService(ctx, url, cls, action);
    }

    /**
     * 功能：启动定时轮询命令服务(即：设备命令)
     *
     * @param ctx    上下文
     * @param cls    服务类
     * @param action 开启命令服务Action
     */
    public static void startCommandService(Context ctx, Class<?> cls,
                                           String action) {
        startCommandService(ctx, EMMSDKConfig.emmUrl, cls, action);
    }

    /**
     * 功能：停止命令服务轮询
     *
     * @param ctx    上下文
     * @param cls    服务类
     * @param action 停止命令服务Action
     */
    public static void stopCommandService(Context ctx, Class<?> cls,
                                          String action) {
        CommandServiceManager.stopCommandService(ctx, cls, action);
    }

    /**
     * 功能：启动定时轮询（转发策略，消息功能等等一系列定时下载服务）
     * (注：轮询各功能有不同时间间隔，请及时向研发人员反馈)
     *
     * @param ctx    上下文
     * @param cls    服务类
     * @param action 开启服务Action
     */
    public static void startEMMService(Context ctx, Class<?> cls, String action) {
        StrateServiceManager.startStrateService(ctx, EMMSDKConfig.emmUrl, cls,
                action);
    }

    /**
     * 功能：停止轮询服务
     *
     * @param ctx    上下文
     * @param cls    服务类
     * @param action 停止服务Action
     */
    public static void stopEMMService(Context ctx, Class<?> cls, String action) {
        StrateServiceManager.stopStrateService(ctx, cls, action);
    }

    /**
     * 功能：上传位置信息到emm服务器
     *
     * @param ctx       上下文
     * @param isAuto    是否自动上传 【0：否  1：是】
     * @param url       调用上传地址，非定位地址，否则改变定位相关设置
     * @param trackflag 是否允许跟踪 【0：否 1：允许】
     */
    public static void locationEMM(Context ctx, int isAuto, String url,
                                   String trackflag) {
        LocationServiceManager.getLocation(ctx, "", url, trackflag, isAuto);
    }

    /**
     * 功能：获取文档列表信息
     *
     * @param context  上下文
     * @param tp       业务类型
     * @param callBack 返回回调函数
     */
    public static void getDoc(Context context, String tp, YYUDACallback callBack) {
        String url = EMMSDKConfig.emmUrl + "/mobem/document/getdocs";
        YYUniversalDataAccessor accessor = YYUniversalHttpDataAccessor
                .getInstance(context, url);

        HashMap<String, String> params = new HashMap<String, String>();

        JSONObject json = new JSONObject();
        try {
            json.put("userid", EMMSDKConfig.getUserId());
            json.put("deviceid", EMMSDKConfig.getDeviceId(context));
            json.put("os", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        params.put("tp", tp);
        params.put("data", json.toString());

        accessor.post(params, callBack);
    }

    /**
     * 功能：获取当前用户信息
     *
     * @param context  上下文
     * @param tp       业务类型（未使用）
     * @param callBack 返回回调函数
     */
    public static void getUserInfo(Context context, String tp, YYUDACallback callBack) {
        String url = EMMSDKConfig.emmUrl + "/mobem/deviceinfo/getUserInfo";
        YYUniversalDataAccessor accessor = YYUniversalHttpDataAccessor
                .getInstance(context, url);

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("usercode", EMMSDKConfig.getUserId());
        accessor.post(params, callBack);
    }

    /**
     * 功能：提交问题反馈
     *
     * @param context  上下文
     * @param tp       业务类型（未使用）
     * @param js       反馈内容
     * @param callBack 返回回调函数
     */
    public static void feedBack(Context context, String tp, JSONObject js, YYUDACallback callBack) {
        String url = EMMSDKConfig.emmUrl + "/mobem/problemFeedback/addProblem";
        YYUniversalDataAccessor accessor = YYUniversalHttpDataAccessor
                .getInstance(context, url);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tp", "none");
        params.put("data", js.toString());
        accessor.post(params, callBack);
    }

    /**
     * 功能：修改用户密码
     *
     * @param context  上下文
     * @param tp       业务类型（未使用）
     * @param oldpass  原密码
     * @param newpass  新密码
     * @param callBack 返回回调函数
     */
    public static void modifyPass(Context context, String tp, String oldpass, String newpass, YYUDACallback callBack) {
        String url = EMMSDKConfig.emmUrl + "/mobem/deviceinfo/updateuserpass";
        YYUniversalDataAccessor accessor = YYUniversalHttpDataAccessor
                .getInstance(context, url);

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("usercode", EMMSDKConfig.getUserId());
        params.put("oldpass", oldpass);
        params.put("newpass", newpass);
        accessor.post(params, callBack);
    }

    /**
     * 功能：修改头像
     *
     * @param context  上下文
     * @param tp       业务类型
     * @param filepath 头像图片路径
     * @param callBack 返回回调函数
     */
    public static void modifyAvatar(Context context, String tp, String filepath, YYUDACallback callBack) {
        String url = EMMSDKConfig.emmUrl + "/mobem/userservice/updateImg";
        YYUniversalDataAccessor accessor = YYUniversalHttpDataAccessor
                .getInstance(context, url);

        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("usercode", EMMSDKConfig.getUserId());
        params.put("tp", tp);
        params.put("imginfo", new File(filepath));
        accessor.post(params, callBack);
    }
}
