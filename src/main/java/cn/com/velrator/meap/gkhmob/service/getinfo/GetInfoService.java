/*
 * Seeds local storage with first-run defaults and then logs in to obtain a token. onHandleIntent
 * writes fixed settings, host and port entries for three network targets, a bottom-bar list parsed
 * with Gson and a default user object, all before it calls confirmUserAndPwd. That call reads the
 * MA host and port back from storage, so it must run after those writes. The login response's
 * result.token is saved as "token_gkh"; a failed login leaves only the defaults.
 */
package cn.com.velrator.meap.gkhmob.service.getinfo;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.vos.BottomBarVo;

import java.util.ArrayList;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：写入默认配置并登录获取token。
 *
 */

public class GetInfoService extends IntentService {

    public GetInfoService() {
        super("GetInfoService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // LoadingActivity2 starts this service only while "firstOpen" is empty.
        BaseActivityMob_lib.writeLocationFile("firstOpen", "false");
        BaseActivityMob_lib.writeLocationFile("publickey", "");
        BaseActivityMob_lib.writeLocationFile(Constant.LOAD_PDF_METHOD,
                "tbs");
        BaseActivityMob_lib.writeLocationFile(Constant.EMM_DEFAULT_USER,
                "");
        BaseActivityMob_lib.writeLocationFile(Constant.HEAD_IS_SHOW,
                "N");
        BaseActivityMob_lib.writeLocationFile("push_source",
                "umpush");
        BaseActivityMob_lib.writeLocationFile("push_alias_type",
                "ctzqwbsjxm");
        BaseActivityMob_lib.writeLocationFile(
                "app_update_url",
                "http://server.example:8030/html/version/updateinfo.android");
        // This MA host and port are the values that confirmUserAndPwd and DownloadImgService read
        // back to build their URLs.
        BaseActivityMob_lib.writeLocationFile("net_setting_ip_ma",
                "server.example");
        BaseActivityMob_lib.writeLocationFile("net_setting_port_ma",
                "8030");
        BaseActivityMob_lib.writeLocationFile("net_setting_head_emm",
                "http");
        BaseActivityMob_lib.writeLocationFile("net_setting_ip_emm",
                "server.example");
        BaseActivityMob_lib.writeLocationFile("net_setting_port_emm",
                "8030");
        BaseActivityMob_lib.writeLocationFile("net_setting_head_upush",
                "http");
        BaseActivityMob_lib.writeLocationFile("net_setting_ip_upush",
                "203.0.113.10");
        BaseActivityMob_lib.writeLocationFile("net_setting_port_upush",
                "9001");
        /*
    底部按钮列表：存储在app中。
     */
        String btnlist = "[{'isshow':'Y','btncode':'messagebtn','btnname':'消息'},{'isshow':'Y','btncode':'dynamicbtn','btnname':'新闻'},{'isshow':'Y','btncode':'appbtn','btnname':'首页'},{'isshow':'N','btncode':'contactbtn','btnname':'通讯录'},{'isshow':'Y','btncode':'mybtn','btnname':'我'}]";

        // isNull is true only for blank or "null" text, so this literal list always reaches the
        // parser.
        if (!isNull(btnlist)) {
            // Gson's fromJson on a String reads in lenient mode, which accepts the single-quoted
            // names and values above; each object becomes one BottomBarVo.
            ArrayList<BottomBarVo> stringList = new Gson().fromJson(btnlist, new TypeToken<ArrayList<BottomBarVo>>() {
            }.getType());
            // Stored when at least one entry parsed. All five entries are kept, including the one
            // marked 'N', because nothing here filters on isshow.
            if (stringList != null && stringList.size() > 0) {
                BaseActivityMob_lib.writeLocationObject(Constant.bottombarlist, stringList);
            }
        }

        // The default user gets an empty mobile token; the login token is stored later under its
        // own key, not in this object.
        UserInfo_lib userInfo_lib = new UserInfo_lib();
        //存userinfo
        userInfo_lib.setUserName("appcust");
        userInfo_lib.setMobile_token("");
        BaseActivityMob_lib.writeLocationObject("userInfo_gkh", userInfo_lib);
        BaseActivityMob_lib.writeLocationFile("username_ma", "appcust");

        confirmUserAndPwd();

    }

    private enum NET_SETTING_TYPE {
        MA, EMM, UPUSH
    }

    /**
     * True for null, for the exact text "null", or for text that is blank after trim. For example
     * "  " and "null" count as null, but "null " does not, since its trimmed form is "null", not
     * empty.
     */
    private boolean isNull(Object string) {
        return string == null || "null".equals(string)
                || "".equals(string.toString().trim());
    }


    /**
     * 确认用户和密码
     */
    private void confirmUserAndPwd() {


        HttpParams params = new HttpParams();
        String usercode = "appcust";
        String password = "PASSWORD_PLACEHOLDER";

        params.put("usercode", usercode);
        params.put("password", password);
        String ma_ip = BaseActivityMob_lib.readLocationValue("net_setting_ip_ma");
        String ma_port = BaseActivityMob_lib.readLocationValue("net_setting_port_ma");
        // Host and port are read back from storage, so whatever value is stored at this moment is
        // the one used.
        String ip_pot = ma_ip + ":" + ma_port;
        String http = "";
        String ishttps = BaseActivityMob_lib.readLocationValue("ishttpskey");
        // Only a stored "true", in any letter case, selects https here, because
        // Boolean.parseBoolean returns false for anything else. DownloadImgService picks https for
        // any value other than empty or "false", so "yes" gives http here but https there.
        if (TextUtils.isEmpty(ishttps)) {
            http = "http://" + ip_pot + "/mobile/dologin";
        } else {
            if (Boolean.parseBoolean(ishttps)) {
                http = "https://" + ip_pot + "/mobile/dologin";
            } else {
                http = "http://" + ip_pot + "/mobile/dologin";
            }
        }


        OkGo.post(http)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                // optJSONObject returns null when "result" is missing or is not an
                                // object, which skips the write. A result without "token" stores
                                // an empty string, so {"result":{}} sets token_gkh to "".
                                JSONObject result = new JSONObject(s).optJSONObject("result");
                                if (result != null) {
                                    String token = result.optString("token");
                                    BaseActivityMob_lib.writeLocationFile("token_gkh", token);
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only printed, and any earlier token_gkh value
                                // stays.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Errors go only to the base callback; no token is written and the request
                        // is not retried.
                        super.onError(call, response, e);
                    }

                });
    }


}
