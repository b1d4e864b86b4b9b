/*
 * Serializable value object holding a person's name, ids, phone, email, group, organisation, rank,
 * pinyin and a selection flag, exposed through plain getters and setters. Equality and hash code
 * depend only on cuserId. Two instances for the same user are therefore interchangeable in
 * collections, even if their other fields differ. This lets a list remove an entry using a freshly
 * built object that carries only the id.
 */
package com.galnovex.drarimex.schedule.vo;

import java.io.Serializable;

/**
 * 人员联系方式
 */
public class ContactsVO implements Serializable {
    private String contactName;  //人员名称
    private String cuserId;//用户主键id
    private String vdef;//手机号码
    private String user_email;//人员的邮箱

    private String groupName;
    private String orgName;

    /**
     * The capitalised field name differs from the setter's parameter, so setConcernstatus assigns
     * it without needing "this".
     */
    private String Concernstatus;    //是否被关注
    private String contactTel;  //人员的联系方式
    private String sortLetters; //显示数据拼音的首字母
    /**
     * One flag is read by two getters, getIscheck() and ischeck(). Both return the same value, so
     * either style of caller sees a change made through setIscheck.
     */
    private boolean ischeck;//标识是否选中 

    public boolean getIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getCuserId() {
        return cuserId;
    }

    public void setCuserId(String cuserId) {
        this.cuserId = cuserId;
    }

    public String getVdef() {
        return vdef;
    }

    public void setVdef(String vdef) {
        this.vdef = vdef;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getConcernstatus() {
        return Concernstatus;
    }

    public void setConcernstatus(String concernstatus) {
        Concernstatus = concernstatus;
    }

    @Override
    public String toString() {
        // It lists contactCode, py, level_name and zhiwu_name, which are declared further down;
        // Java allows this. It leaves out avatar_url, person_level and sex.
        return "ContactsVO{" +
                "cuserId='" + cuserId + '\'' +
                ", contactName='" + contactName + '\'' +
                ", contactTel='" + contactTel + '\'' +
                ", vdef='" + vdef + '\'' +
                ", user_email='" + user_email + '\'' +
                ", groupName='" + groupName + '\'' +
                ", orgName='" + orgName + '\'' +
                ", Concernstatus='" + Concernstatus + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                ", ischeck=" + ischeck +
                ", contactCode='" + contactCode + '\'' +
                ", py='" + py + '\'' +
                ", level_name='" + level_name + '\'' +
                ", zhiwu_name='" + zhiwu_name + '\'' +
                '}';
    }

    // ---- 通讯录模块(contacts)使用的字段 ----
    private String contactCode;  //人员编码 user_code
    private String avatar_url;   //头像地址
    private String level_name;   //职级名称
    private String zhiwu_name;   //职务名称
    private String person_level; //职级编码
    private String py;           //姓名拼音(搜索匹配用)
    private String sex;

    /** 通讯录的列表用法,同 getIscheck() */
    public boolean ischeck() {
        return ischeck;
    }

    public String getContactCode() {
        return contactCode;
    }

    public void setContactCode(String contactCode) {
        this.contactCode = contactCode;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getZhiwu_name() {
        return zhiwu_name;
    }

    public void setZhiwu_name(String zhiwu_name) {
        this.zhiwu_name = zhiwu_name;
    }

    public String getPerson_level() {
        return person_level;
    }

    public void setPerson_level(String person_level) {
        this.person_level = person_level;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * 同一个人(cuserId 相同)视为相等:通讯录的已选列表 Constant_ct.SELECT_LIST 用 remove(新建的对象) 去掉已选的人
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The check uses instanceof, so a subclass instance with the same cuserId also compares
        // equal.
        if (!(o instanceof ContactsVO)) return false;
        ContactsVO other = (ContactsVO) o;
        // Two objects whose cuserId is null are equal. For example, a new ContactsVO with only
        // cuserId "42" set equals a fully filled one with cuserId "42", whatever their names.
        return cuserId == null ? other.cuserId == null : cuserId.equals(other.cuserId);
    }

    @Override
    public int hashCode() {
        // It stays consistent with equals by hashing only cuserId. A null id hashes to 0, so all
        // null-id objects share one bucket.
        return cuserId == null ? 0 : cuserId.hashCode();
    }
}
