package drarimex.galnovex.com.message.im;

import android.text.TextUtils;

/**
 * IM 账号工具
 */
public class IMHelper {

    /**
     * 多租户账号形如 "账号@appkey.etpkey":"@" 前有账号,其后第一个 "." 两侧各有 appkey 与 etpkey
     */
    public static boolean isMultiTenantAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        int atIndex = account.indexOf("@");
        int dotIndex = account.indexOf(".", atIndex + 1);
        return atIndex > 0 && dotIndex > atIndex + 1 && dotIndex < account.length() - 1;
    }
}
