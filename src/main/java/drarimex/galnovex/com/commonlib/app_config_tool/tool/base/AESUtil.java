package drarimex.galnovex.com.commonlib.app_config_tool.tool.base;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * AES 会话密钥工具。
 * 大数据量接口在请求参数 "sk" 中带上本次进程的会话密钥，服务端用它加密返回的大数据。
 */
public class AESUtil {

    private static String skStr;

    /**
     * 本进程的 AES-128 会话密钥（随机生成一次，Base64 不换行）
     */
    public static synchronized String getSkStr() {
        if (skStr == null) {
            byte[] key = new byte[16];
            new SecureRandom().nextBytes(key);
            skStr = Base64.encodeToString(key, Base64.NO_WRAP);
        }
        return skStr;
    }
}
