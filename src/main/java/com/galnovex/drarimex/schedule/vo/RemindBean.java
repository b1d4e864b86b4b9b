package com.galnovex.drarimex.schedule.vo;

/**
 * 日程提醒选项：名称（如“15分钟前”）和时间
 */
public class RemindBean {
    private String name;//提醒名称
    private String time;//时间

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
