/*
 * Mutable static host and port strings for reaching the MA service.
 */
package drarimex.galnovex.com.commonlib.app_config_tool.constant;

public class NetUtilContant {

    
    /**
     * MA服务时的地址
     */
    public static String ip_ma = "203.0.113.37";
    public static String port_ma = "8086";
}
