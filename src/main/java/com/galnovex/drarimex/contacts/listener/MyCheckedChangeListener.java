package com.galnovex.drarimex.contacts.listener;

/**
 * 组织成员列表中某一行的勾选状态改变
 */
public interface MyCheckedChangeListener {
    void onCheckedChange(int position, boolean isChecked);
}
