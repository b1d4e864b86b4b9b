/*
 * Key names for the address and port settings of three network services; each string value equals
 * its own field name.
 */
package drarimex.galnovex.com.commonlib.constant;

/**
 * 名称:网络配置变量
 *
 */
public class PocConstant {
    // gkh 网络地址配置
    public static String ip_gkh = "ip_gkh";
    public static String port_gkh = "port_gkh";
    // EMM 网络地址配置
    public static String net_setting_ip_emm = "net_setting_ip_emm";
    public static String net_setting_port_emm = "net_setting_port_emm";
    // 消息推送 网络地址配置
    public static String net_setting_ip_upush = "net_setting_ip_upush";
    public static String net_setting_port_upush = "net_setting_port_upush";
}
