package com.galnovex.drarimex.contacts.listener;

/**
 * RecyclerView(组织导航条)的条目点击
 */
public interface MyRecyclerItemListener {
    void onClick(int position);
}
