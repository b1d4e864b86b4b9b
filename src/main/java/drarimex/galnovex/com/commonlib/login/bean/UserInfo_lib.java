package drarimex.galnovex.com.commonlib.login.bean;

import java.io.Serializable;

/**
 * 登录用户信息。登录成功后以序列化对象存入 SharedPreferences（"shared" 文件，键 "userInfo_gkh"，
 * 见 MobUtils.writeObject / readObject）。
 */
public class UserInfo_lib implements Serializable {

    // 字段默认为空串：未登录时 getUserInfo() 返回的空对象也可直接取值

    private static final long serialVersionUID = 1L;

    /**
     * 登录账号（用户编码）
     */
    private String userName = "";
    private String password = "";
    private String userid = "";
    /**
     * 用户姓名
     */
    private String userid_name = "";
    private String sessionkey = "";
    private String icon_url = "";
    private String dynamic_url = "";
    private String pk_department = "";
    private String department_name = "";
    /**
     * 请求头 Mobile-Token / Mobile-User-Code
     */
    private String mobile_token = "";
    private String mobile_user_code = "";

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserid_name() {
        return userid_name;
    }

    public void setUserid_name(String userid_name) {
        this.userid_name = userid_name;
    }

    public String getSessionkey() {
        return sessionkey;
    }

    public void setSessionkey(String sessionkey) {
        this.sessionkey = sessionkey;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setDynamic_url(String dynamic_url) {
        this.dynamic_url = dynamic_url;
    }

    public void setPk_department(String pk_department) {
        this.pk_department = pk_department;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getMobile_token() {
        return mobile_token;
    }

    public void setMobile_token(String mobile_token) {
        this.mobile_token = mobile_token;
    }

    public String getMobile_user_code() {
        return mobile_user_code;
    }

    public void setMobile_user_code(String mobile_user_code) {
        this.mobile_user_code = mobile_user_code;
    }

    /**
     * 不输出密码
     */
    @Override
    public String toString() {
        return "UserInfo_lib{userName=" + userName + ", userid=" + userid
                + ", userid_name=" + userid_name + ", pk_department=" + pk_department
                + ", department_name=" + department_name + ", icon_url=" + icon_url
                + ", dynamic_url=" + dynamic_url + ", mobile_user_code=" + mobile_user_code + "}";
    }
}
