package com.galnovex.sns.im.entity.voip;

/**
 * 会议预约/邀请的返回结果
 */
public class YYVoipResult {

    private String channelId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
