package drarimex.galnovex.com.commonlib.utis;

import android.icu.text.Transliterator;
import android.os.Build;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;

/**
 * 汉字转拼音（使用系统 ICU 的 Han-Latin 转写，Android 10 及以上可用）
 */
public class Pinyin4jUtil {

    private static Transliterator transliterator;

    /**
     * 汉字转全拼（小写、无声调、无空格），非汉字原样保留；null 返回 ""。
     * 系统不支持转写时返回原文。
     */
    public static String converterToSpell(String chines) {
        if (chines == null) {
            return "";
        }
        Transliterator t = get();
        if (t == null) {
            return chines;
        }
        return t.transliterate(chines).replace(" ", "").toLowerCase();
    }

    private static synchronized Transliterator get() {
        if (transliterator == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            } catch (Throwable e) {
                LogUtils.e(e);
            }
        }
        return transliterator;
    }
}
