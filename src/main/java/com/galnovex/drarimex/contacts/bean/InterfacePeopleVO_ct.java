package com.galnovex.drarimex.contacts.bean;

/**
 * 接口人:姓名、部门、电话
 */
public class InterfacePeopleVO_ct {
    private String name; //user_name
    private String adpt; //dept_name
    private String tel;  //user_phone

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdpt() {
        return adpt;
    }

    public void setAdpt(String adpt) {
        this.adpt = adpt;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
