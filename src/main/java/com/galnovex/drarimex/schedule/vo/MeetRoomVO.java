/*
 * Holds one meeting room's name, location, video-conference flag and daily booking count, all as
 * strings, with getters, setters and a toString listing all four. The fields have package access,
 * so classes in the same package can read them without the accessors.
 */
package com.galnovex.drarimex.schedule.vo;

public class MeetRoomVO {
  String  roonNo;//会议室名称
   String roomAddress;//地点
   String isusAble;//安装有视频会议系统（1：是 0：否）
  /**
   * The count is kept as text, so callers must parse it before comparing or doing arithmetic.
   */
  String scheduled;//安排本日会议次数

    public String getRoomAddress() {
        return roomAddress;
    }

    public void setRoomAddress(String roomAddress) {
        this.roomAddress = roomAddress;
    }

    public String getIsusAble() {
        return isusAble;
    }

    public void setIsusAble(String isusAble) {
        this.isusAble = isusAble;
    }

    public String getScheduled() {
        return scheduled;
    }

    public void setScheduled(String scheduled) {
        this.scheduled = scheduled;
    }

    public String getRoonNo() {
        return roonNo;
    }

    public void setRoonNo(String roonNo) {
        this.roonNo = roonNo;
    }

    @Override
    public String toString() {
        return "MeetRoomVO{" +
                "roonNo='" + roonNo + '\'' +
                ", roomAddress='" + roomAddress + '\'' +
                ", isusAble='" + isusAble + '\'' +
                ", scheduled='" + scheduled + '\'' +
                '}';
    }
}
