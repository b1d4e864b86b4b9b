package cn.com.velrator.meap.gkhmob.vo;

import java.io.Serializable;

/**
 * 首页消息列表的一条（审批/考勤/会议/日程通知）
 */
public class ExpenseAccount implements Serializable {
    private String type;        //类型，传给MessageActivity的INTENT_TYPE
    private int icon;           //图标资源id
    private String title;
    private String description;
    private String date;

    public String getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}
