/*
 * Holds connection defaults for login and updates as fixed constants, with no logic. It has
 * production and test values for the MA backend, cloud update, proxy, update-config list, VPN host
 * and push server; callers choose which set to use.
 */
package cn.com.velrator.meap.gkhmob.login;

/**
 * 常量类，放置常量
 */
public class LoginConstant {

    //uat环境参数,测试专用
    public static final String MA_IP_uat="10.4.102.52";
    /**
     * MA ports are strings, meant for joining into URLs, while the VPN and push ports below are
     * ints.
     */
    public static final String MA_PORT_uat="8090";



    /**
     * 默认下载更新路径
     * 正式版
     */
    public static final String DF_CLOUD_URL = "http://app.client.example:6080";
    /**
     * 默认MA后台服务路径
     * 正式版
     */
    public static final String DF_MA_URL = "http://10.13.137.82:8010";


    /**
     * 默认下载更新路径
     * 测试版本
     */
    public static final String DF_CLOUD_URL_test = "http://192.168.254.60:8010";
    /**
     * 默认MA后台服务路径
     * 测试版本
     */
    public static final String DF_MA_URL_test = "http://192.168.254.60:9010";

    /**
     * 正式环境默认代理路径
     * */
    public static final String DF_AGENT_URL ="http://proxy.client.example:80";
    /**ip地址**/
    public static final String MA_IP_normal = "proxy.client.example";
    /**端口**/
    public static final String MA_PORT_normal = "8010";



    /***
     * 测试环境默认代理路径
     */
    public static final String DF_AGENT_URL_test ="http://192.168.254.60:7080";

    /**
     * 升级用
     * 正式版
     */
    public final static String DF_URL_normal = "http://app.client.example:6080/emmserver/config/list";//正式

    /**
     * 升级用,默认为测试服务器IP
     * 测试版本
     */
    public final static String DF_URL_test = "http://203.0.113.19:8010/emmserver/config/list";//测试

    /**vpn的ip**/
    public static final String VPN_IP_normal="vpnapp.client.example";
    /**测试vpn的ip**/
    public static final String VPN_IP_TEST="203.0.113.18";
    public static final String VPN_username="YOUR_VPN_USERNAME";

    public static final String VPN_password="YOUR_VPN_PASSWORD";
    /**
     * One port serves both the production and test VPN hosts.
     */
    public static final int VPN_PORT=443;

    /**
     * upush的相关ip和端口
     */

    public static final String UPUSH_IP_normal="10.15.0.111";

    /**
     * The production and test push settings hold identical values, so switching environment does
     * not change the push server.
     */
    public static final int UPUSH_PROT_normal=9001;
    public static final String UPUSH_IP_test="10.15.0.111";
    public static final int UPUSH_PROT_test=9001;

}
