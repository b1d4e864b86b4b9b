package com.galnovex.drarimex.contacts.bean;

/**
 * 筛选条件的一项(如性别、职级),带选中状态
 */
public class SelecterBean_ct {
    private boolean checked;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
