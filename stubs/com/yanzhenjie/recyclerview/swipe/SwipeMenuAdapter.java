// Stand-in for SwipeRecyclerView 1.0.x (yanzhenjie; 1.1.4 on Central lacks this class): adapter that builds each row from onCreateContentView.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子类提供内容视图（onCreateContentView）和对应的 ViewHolder（onCompatCreateViewHolder）。
 * 侧滑菜单属于 SwipeMenuRecyclerView，这里没有；行视图就是内容视图本身。
 */
public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        return onCompatCreateViewHolder(contentView, viewType);
    }

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);
}
