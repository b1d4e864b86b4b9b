package com.galnovex.drarimex.contacts.vo;

import java.util.ArrayList;

/**
 * 联系人详情中的一个任职部门(major 为 "1" 时是主部门)
 */
public class DeptInfoBean {
    private String pk_dept; //部门主键
    private String dept_name; //部门名称
    private String duty; //职务
    private String major; //是否主部门 1是
    private String manager; //部门负责人
    private String manager_code; //负责人编码
    private String manager_name; //负责人姓名
    private String psncount; //部门人数
    private ArrayList<DeptShortBean> subordinate; //下级人员

    public String getPk_dept() {
        return pk_dept;
    }

    public String getDept_name() {
        return dept_name;
    }

    public String getDuty() {
        return duty;
    }

    public String getMajor() {
        return major;
    }

    public String getManager() {
        return manager;
    }

    public String getManager_code() {
        return manager_code;
    }

    public String getManager_name() {
        return manager_name;
    }

    public String getPsncount() {
        return psncount;
    }

    public ArrayList<DeptShortBean> getSubordinate() {
        return subordinate;
    }
}
