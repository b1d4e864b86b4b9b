/*
 * Holds one application entry as plain fields behind getters and setters: its identity, group,
 * permission and usage flags, download and web addresses, icon, colour and font settings, and
 * badge values. Every setter only assigns its argument, so nothing is validated, trimmed or
 * converted, and string flags such as ispermiss, isuse or apptype are kept exactly as given. The
 * download address has two accessor pairs that share one field. Because equals and hashCode are
 * not overridden, two instances compare equal only when they are the same object.
 */
package drarimex.galnovex.com.commonlib.vo;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Serializable lets the whole entry be written out or passed between components, but fields are
 * not copied anywhere in this class, so getters hand back the stored references.
 */
public class AppVO_ap implements Serializable{

    /**
     * 靠后 数字
     */
    private int order;

    /** 包名 */
    private String applicationId;
    /** 应用名 */
    private String appname;
    /*简称*/
    private String short_appname;
    /** 应用ID */
    private String appid;
    /** 应用编码 */
    private String appcode;
    /** 分组名 */
    private String appgroupname;
    /** 分组编码 */
    private String appgroupcode;
    /** 分组排序 */
    private String appgroupsort;
    private String appgroupid;
    /** 是否有权限 */
    private String ispermiss;
    /** 是否在用 */
    private String isuse;
    private String appicon;
    private String iconfont;
    private String iconnor;

    /** 是否常用应用 */
    private String isChangyong;

    /** 应用类型 , 列表为 0,或者null  ,九宫格为1.,无界面为2*/
    private String apptype;
    /*包名*/
    private String packagename;
    /*首页*/
    private String startpage;

    /** 文件下载地址 */
    private String downloadurl;
    /** userapp_id */
    private String pk_userapp;
    /** 用户id */
    private String user_id;
    /** 入口类名 */
    private String classname;
    /** 图标地址 */
    private String iconurl;
    /** 标题 */
    private String title;

    private String webzipurl;
    /** 跳转地址 */
    private String url;

    private String webversion;

    private String webiconurl;

    private String weburl;

    /** 正常状态颜色 */
    private Color colornormal;
    /** 高亮显示颜色 */
    private Color colorhight;
    private String icontext;
    /**
     * Defaults to 0.0 until set, so a caller cannot tell an unset size from an explicit zero.
     */
    private double fontsizemain;
    private double fontsizelist;

    /**
     * Stays 0 until setIconResourceId is called; a caller reading 0 cannot tell a missing icon
     * from one set to 0.
     */
    private int iconResourceId;

    /**
     * Defaults to false. The accessors are isDemoApp and setDemoApp, so bean-style tools see the
     * property as demoApp, not isDemoApp.
     */
    private boolean isDemoApp;

    /**
     * These three values are stored as strings. badgetype and badgeval share names with the fields
     * in AppVO_badge, but no code here copies values between the two classes.
     */
    private String often;

    private String badgetype;

    private String badgeval;

    public String getOften() {
        return often;
    }

    public void setOften(String often) {
        this.often = often;
    }

    public String getBadgetype() {
        return badgetype;
    }

    public void setBadgetype(String badgetype) {
        this.badgetype = badgetype;
    }

    public String getBadgeval() {
        return badgeval;
    }

    public void setBadgeval(String badgeval) {
        this.badgeval = badgeval;
    }

    public boolean isDemoApp() {
        return isDemoApp;
    }

    public void setDemoApp(boolean demoApp) {
        isDemoApp = demoApp;
    }

    public String getAppgroupsort() {
        return appgroupsort;
    }

    public void setAppgroupsort(String appgroupsort) {
        this.appgroupsort = appgroupsort;
    }

    public String getAppgroupid() {
        return appgroupid;
    }

    public void setAppgroupid(String appgroupid) {
        this.appgroupid = appgroupid;
    }

    public String getIsChangyong() {
        return isChangyong;
    }

    public void setIsChangyong(String isChangyong) {
        this.isChangyong = isChangyong;
    }

    /**
     * Returns 0 for an entry whose order was never set, so unset entries sort together with
     * entries explicitly given 0.
     */
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Reads the same field as getDownurl, so a value stored through either setter is visible
     * through both getters.
     */
    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getAppgroupname() {
        return appgroupname;
    }

    public void setAppgroupname(String appgroupname) {
        this.appgroupname = appgroupname;
    }

    public String getAppgroupcode() {
        return appgroupcode;
    }

    public void setAppgroupcode(String appgroupcode) {
        this.appgroupcode = appgroupcode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    public String getWebzipurl() {
        return webzipurl;
    }

    public void setWebzipurl(String webzipurl) {
        this.webzipurl = webzipurl;
    }

    public String getWebversion() {
        return webversion;
    }

    public void setWebversion(String webversion) {
        this.webversion = webversion;
    }

    public String getWebiconurl() {
        return webiconurl;
    }

    public void setWebiconurl(String webiconurl) {
        this.webiconurl = webiconurl;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    /**
     * The value is a string, and null is one of the documented values, so comparisons should be
     * null-safe, for example "1".equals(vo.getApptype()).
     */
    public String getApptype() {
        return apptype;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getStartpage() {
        return startpage;
    }

    public void setStartpage(String startpage) {
        this.startpage = startpage;
    }

    /**
     * Alias for getDownloadurl; no separate field exists for this name.
     */
    public String getDownurl() {
        return downloadurl;
    }

    /**
     * Overwrites downloadurl, replacing any value set earlier through setDownloadurl.
     */
    public void setDownurl(String downurl) {
        this.downloadurl = downurl;
    }

    public String getIcontext() {
        return icontext;
    }

    public void setIcontext(String icontext) {
        this.icontext = icontext;
    }

    public double getFontsizemain() {
        return fontsizemain;
    }

    public void setFontsizemain(double fontsizemain) {
        this.fontsizemain = fontsizemain;
    }

    public double getFontsizelist() {
        return fontsizelist;
    }

    public void setFontsizelist(double fontsizelist) {
        this.fontsizelist = fontsizelist;
    }

    /**
     * Returns the stored Color object itself, so a change made to it through one reference is seen
     * by every holder of this entry.
     */
    public Color getColornormal() {
        return colornormal;
    }

    public void setColornormal(Color colornormal) {
        this.colornormal = colornormal;
    }

    public Color getColorhight() {
        return colorhight;
    }

    public void setColorhight(Color colorhight) {
        this.colorhight = colorhight;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getIspermiss() {
        return ispermiss;
    }

    public void setIspermiss(String ispermiss) {
        this.ispermiss = ispermiss;
    }

    public String getIsuse() {
        return isuse;
    }

    public void setIsuse(String isuse) {
        this.isuse = isuse;
    }

    public String getAppicon() {
        return appicon;
    }

    public void setAppicon(String appicon) {
        this.appicon = appicon;
    }

    public String getIconfont() {
        return iconfont;
    }

    public void setIconfont(String iconfont) {
        this.iconfont = iconfont;
    }

    public String getIconnor() {
        return iconnor;
    }

    public void setIconnor(String iconnor) {
        this.iconnor = iconnor;
    }

    public String getPk_userapp() {
        return pk_userapp;
    }

    public void setPk_userapp(String pk_userapp) {
        this.pk_userapp = pk_userapp;
    }

    public String getShort_appname() {
        return short_appname;
    }

    public void setShort_appname(String short_appname) {
        this.short_appname = short_appname;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Joins only four fields, with no separators, and null fields print as "null". For
        // example, appname "Mail", appid "7", appcode "m" and a null group give
        // "appnameMailappid7appcodemappgroupnamenull".
        return "appname" + appname + "appid" + appid + "appcode" + appcode + "appgroupname" + appgroupname;
    }
}
