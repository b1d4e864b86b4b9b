package com.galnovex.sns.im.entity;

/**
 * IM 用户
 */
public class YYUser {

    private String userId;
    private String name;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
