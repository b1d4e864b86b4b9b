package drarimex.galnovex.com.commonlib.libs.refreshswipemenulistviewlibrary.swipemenu.bean;

import android.content.Context;

/**
 * 列表项侧滑菜单（由 SwipeMenuCreator 填充，点击时随回调传回）
 */
public class SwipeMenu {

    private Context mContext;
    private int mViewType;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }
}
