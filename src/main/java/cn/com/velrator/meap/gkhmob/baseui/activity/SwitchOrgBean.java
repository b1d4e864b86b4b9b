package cn.com.velrator.meap.gkhmob.baseui.activity;

/**
 * 切换组织列表的一项（侧滑菜单中显示）
 */
public class SwitchOrgBean {
    private String name;    //组织名称
    private String level;   //"0" 本级组织，"1" 下级组织（不显示图标）
    private String iconUrl; //组织图标

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
