package drarimex.galnovex.com.contacts;

import java.io.Serializable;

/**
 * 本地缓存的通讯录人员(来电显示用):姓名、手机、部门、组织
 */
public class Constant_user implements Serializable {
    private static final long serialVersionUID = 1L;

    private String user_name;
    private String user_mobilephone;
    private String dept_name;
    private String org_name;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_mobilephone() {
        return user_mobilephone;
    }

    public void setUser_mobilephone(String user_mobilephone) {
        this.user_mobilephone = user_mobilephone;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }
}
