package com.galnovex.drarimex.contacts.bean;

/**
 * 搜索结果中的组织(部门),由 fastjson 从 orgdata 解析
 */
public class OrgVO {
    private String pk_dept;   //部门主键
    private String dept_name; //部门名称

    public String getPk_dept() {
        return pk_dept;
    }

    public void setPk_dept(String pk_dept) {
        this.pk_dept = pk_dept;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    @Override
    public String toString() {
        return "OrgVO{pk_dept='" + pk_dept + "', dept_name='" + dept_name + "'}";
    }
}
