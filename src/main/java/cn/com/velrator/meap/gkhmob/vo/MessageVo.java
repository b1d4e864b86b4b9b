package cn.com.velrator.meap.gkhmob.vo;

import java.io.Serializable;

/**
 * 消息列表的一条消息
 */
public class MessageVo implements Serializable {
    private String icon;        //头像资源id（十进制文本）
    private String content;
    private String sendTime;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
