package drarimex.galnovex.com.commonlib.app_config_tool.tool.base;

import android.content.res.Resources;

/**
 * 界面尺寸工具
 */
public class UiUtils {

    /**
     * dp 转 px（按系统屏幕密度）
     */
    public static int dip2px(int dip) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
