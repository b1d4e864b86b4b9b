package com.vos;

import java.io.Serializable;

/**
 * 底部导航按钮配置（服务端 btnlist 的一项，经 gson 解析后以序列化对象存入 SharedPreferences）
 */
public class BottomBarVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 按钮编码
     */
    private String btncode;
    /**
     * 按钮名称，如 "消息"
     */
    private String btnname;
    /**
     * 是否显示："Y"/"N"
     */
    private String isshow;

    public String getBtncode() {
        return btncode;
    }

    public String getBtnname() {
        return btnname;
    }

    public String getIsshow() {
        return isshow;
    }
}
