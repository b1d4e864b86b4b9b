package com.galnovex.drarimex.schedule.vo;

/**
 * 联系人（名称、号码）
 */
public class ContactEntity {
    private String name;//名称
    private String number;//号码

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
