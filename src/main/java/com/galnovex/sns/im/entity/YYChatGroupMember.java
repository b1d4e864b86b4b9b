package com.galnovex.sns.im.entity;

/**
 * 群成员：memberId 成员账号，userId 成员的用户 id
 */
public class YYChatGroupMember {

    private String chatGroupId;
    private String memberId;
    private String userId;

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
