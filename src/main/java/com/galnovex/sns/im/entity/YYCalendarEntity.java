package com.galnovex.sns.im.entity;

/**
 * 系统日历事件（会议预约同步到日历用），时间为毫秒
 */
public class YYCalendarEntity {

    private String channelId;
    private String title;
    private String location;
    private long beginTime;
    private long endTime;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
