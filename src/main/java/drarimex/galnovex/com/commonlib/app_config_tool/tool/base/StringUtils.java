package drarimex.galnovex.com.commonlib.app_config_tool.tool.base;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null、空串、只含空白或字面 "null" 都算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }
}
