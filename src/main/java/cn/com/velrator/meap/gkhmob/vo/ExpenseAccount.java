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

    public void setType(String type) {
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
