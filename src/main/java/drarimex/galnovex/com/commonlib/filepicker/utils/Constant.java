/*
 * File picker constants: the "paths" result key, three badge color codes (yellow 0, blue 1, green
 * 2), and three back-icon style codes 0–2.
 */
package drarimex.galnovex.com.commonlib.filepicker.utils;

public class Constant {
    public static String RESULT_INFO = "paths";

    /**
     * 角标样式
     */
    //蓝色
    public static final int ICON_STYLE_BLUE=1;
    //绿色
    public static final int ICON_STYLE_GREEN=2;
    //黄色
    public static final int ICON_STYLE_YELLOW=0;

    //返回键
    public static final int BACKICON_STYLEONE=0;
    //返回键
    public static final int BACKICON_STYLETWO=1;
    //返回键
    public static final int BACKICON_STYLETHREE=2;
}
