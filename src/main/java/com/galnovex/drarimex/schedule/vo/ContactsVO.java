package com.galnovex.drarimex.schedule.vo;

/**
 * 人员联系方式
 */
public class ContactsVO {
    /**
     * All fields are unvalidated and may be null; only the selection flag is not a String.
     */
    private String contactName;  //人员名称
    private String cuserId;//用户主键id
    private String vdef;//手机号码
    private String user_email;//人员的邮箱

    private String groupName;
    private String orgName;

    /**
     * The field name starts with a capital letter, so the setter parameter differs only by case
     * and the assignment there needs no "this".
     */
    private String Concernstatus;    //是否被关注
    private String contactTel;  //人员的联系方式
    private String sortLetters; //显示数据拼音的首字母
    /**
     * False on a new instance; only setIscheck changes it.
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
        // Prints every field, including phone, email and contact number, so logging an instance
        // writes out contact details.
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
                '}';
    }
}
