/*
 * Builds the base URL of the mobile application server from a cached host and port, a scheme, and
 * the fixed path /umserver/core/.
 */
package drarimex.galnovex.com.commonlib.app_config_tool.gkh;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;

public class Services {

    public static String initMaRequestUrl(Context ctx){
        String ip_ma = BaseApp_lib.getIp_gkh();
        String port_ma = BaseApp_lib.getPort_gkh();
        // If either cached value is empty, both are reread from the "shared" preferences and
        // cached back, even when empty, so later calls reuse them.
        if (TextUtils.isEmpty(ip_ma) || TextUtils.isEmpty(port_ma)) {
            SharedPreferences account = ctx.getSharedPreferences(
                    "shared", Context.MODE_PRIVATE);
            if (account != null) {
                ip_ma = account.getString("net_setting_ip_ma", "");
                port_ma = account.getString("net_setting_port_ma", "");
                BaseApp_lib.setIp_gkh(ip_ma);
                BaseApp_lib.setPort_gkh(port_ma);
            }
        }
        // 当前服务器地址
        StringBuffer requestURL_ma = new StringBuffer();
        String ishttps = BaseActivityMob_lib.readLocationValue("ishttpskey");
        // Only text that Boolean.parseBoolean reads as true, in any letter case, selects https;
        // empty or any other text gives http. For example, "TRUE" gives https and "yes" gives
        // http.
        if (TextUtils.isEmpty(ishttps)){
            //http
            requestURL_ma.append("http://").append(ip_ma).append(":").append(port_ma).append("/umserver/core/");
        }else if (Boolean.parseBoolean(ishttps)){ // 是https地址
            requestURL_ma.append("https://").append(ip_ma).append(":").append(port_ma).append("/umserver/core/");
        }else{
            //http
            requestURL_ma.append("http://").append(ip_ma).append(":").append(port_ma).append("/umserver/core/");
        }
        return requestURL_ma.toString();
    }
}
