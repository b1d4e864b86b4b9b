/*
 * Carries one app's badge state, keyed by appid: whether it is shown, its type and its value. All
 * four fields are strings, passed through unconverted.
 */
package drarimex.galnovex.com.commonlib.vo;

public class AppVO_badge {
    /** 是否展示角标 */
    private String isshow;
    /** 0 数字 1 点  */
    private String badgetype;
    /** 角标数字 */
    private String badgeval;
    /** app_id */
    private String appid;

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    public String getBadgetype() {
        return badgetype;
    }

    public void setBadgetype(String badgetype) {
        this.badgetype = badgetype;
    }

    /**
     * Kept as a string, so a caller that needs a number must parse it and must handle null or
     * non-numeric text.
     */
    public String getBadgeval() {
        return badgeval;
    }

    public void setBadgeval(String badgeval) {
        this.badgeval = badgeval;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
