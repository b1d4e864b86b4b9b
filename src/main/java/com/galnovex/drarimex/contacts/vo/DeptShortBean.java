package com.galnovex.drarimex.contacts.vo;

import java.io.Serializable;

/**
 * 部门下的人员简要信息(下级人员列表用,随 Bundle 以 Serializable 传递)
 */
public class DeptShortBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String user_code; //人员编码
    private String user_name; //姓名
    private String user_mobilephone; //手机
    private String dept_name; //部门名称
    private String pk_dept; //部门主键
    private String avatar_url; //头像地址

    public String getUser_code() {
        return user_code;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_mobilephone() {
        return user_mobilephone;
    }

    public String getDept_name() {
        return dept_name;
    }

    public String getPk_dept() {
        return pk_dept;
    }

    public String getAvatar_url() {
        return avatar_url;
    }
}
