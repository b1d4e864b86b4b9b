// Stand-in for SwipeMenuListView (baoyz, not served by Maven Central): one button of a swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;

public class SwipeMenuItem {

    private int width;
    private String title;
    private int titleSize = 15;
    private int titleColor = Color.WHITE;
    private int backgroundResId;

    public SwipeMenuItem(Context context) {
    }

    /** 宽度，单位 px；0 表示按标题自适应 */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** 标题字号，单位 sp */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    /** 背景资源 id（drawable 或 color） */
    public void setBackground(int resId) {
        this.backgroundResId = resId;
    }

    public int getBackground() {
        return backgroundResId;
    }
}
