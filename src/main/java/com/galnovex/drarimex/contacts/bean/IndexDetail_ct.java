package com.galnovex.drarimex.contacts.bean;

/**
 * 常用电话的一行:所属索引(分组)、名称、电话
 */
public class IndexDetail_ct {
    private String index;  //分组索引
    private String title;  //名称
    private String detail; //电话号码

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
