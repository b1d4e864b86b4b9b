package com.galnovex.drarimex.contacts.vo;

import java.util.List;

/**
 * 联系人详情(contacterinfo 返回的 data,由 Gson 解析)
 */
public class PersonDetailVo_ct {
    private String user_code; //人员编码
    private String user_name; //姓名
    private String sex;
    private String org_name; //组织
    private String user_number; //工号
    private String user_place; //办公地点
    private String user_station; //工位号
    private String user_mobilephone; //手机
    private String user_telephone; //办公电话
    private String user_email; //邮箱
    private String avatar_url; //头像地址
    private String concernstatus; //是否已关注
    private List<DeptInfoBean> deptlist; //任职部门

    public String getUser_code() {
        return user_code;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getSex() {
        return sex;
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getUser_number() {
        return user_number;
    }

    public String getUser_place() {
        return user_place;
    }

    public String getUser_station() {
        return user_station;
    }

    public String getUser_mobilephone() {
        return user_mobilephone;
    }

    public String getUser_telephone() {
        return user_telephone;
    }

    public String getUser_email() {
        return user_email;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getConcernstatus() {
        return concernstatus;
    }

    public List<DeptInfoBean> getDeptlist() {
        return deptlist;
    }
}
