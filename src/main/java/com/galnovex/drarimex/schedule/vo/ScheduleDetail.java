package com.galnovex.drarimex.schedule.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 日程详情（calendarlist 返回的一条日程）
 * Passed between screens as the "detail" extra, so it is Serializable.
 */
public class ScheduleDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String pk;//日程主键 pk_calendar
    private String type;//A:我发起的 B:我参与的
    private String theme;//主题
    private String startTime;//开始时间 yyyy-MM-dd HH:mm
    private String endTime;//结束时间
    private String isZhongYao;//是否重要 1/0
    private String tiXing;//提醒
    private String huiYiShi;//会议室
    private String location;//地点
    private String memo;//备注
    private String startPerson;//发起人名称
    private String originator;//发起人编码
    private String canYuPerson;//参与人名称，逗号分隔
    private List<String> participants_code;//参与人编码
    private String chatgroupid;//IM 群组 id

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getIsZhongYao() {
        return isZhongYao;
    }

    public void setIsZhongYao(String isZhongYao) {
        this.isZhongYao = isZhongYao;
    }

    public String getTiXing() {
        return tiXing;
    }

    public void setTiXing(String tiXing) {
        this.tiXing = tiXing;
    }

    public String getHuiYiShi() {
        return huiYiShi;
    }

    public void setHuiYiShi(String huiYiShi) {
        this.huiYiShi = huiYiShi;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getStartPerson() {
        return startPerson;
    }

    public void setStartPerson(String startPerson) {
        this.startPerson = startPerson;
    }

    public void setOriginator(String originator) {
        this.originator = originator;
    }

    public String getCanYuPerson() {
        return canYuPerson;
    }

    public void setCanYuPerson(String canYuPerson) {
        this.canYuPerson = canYuPerson;
    }

    public List<String> getParticipants_code() {
        return participants_code;
    }

    public void setParticipants_code(List<String> participants_code) {
        this.participants_code = participants_code;
    }

    public String getChatgroupid() {
        return chatgroupid;
    }

    public void setChatgroupid(String chatgroupid) {
        this.chatgroupid = chatgroupid;
    }
}
