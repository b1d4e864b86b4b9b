/*
 * Callback for a tapped item inside a SwipeMenuView, receiving that view, its SwipeMenu and the
 * index of the tapped item.
 */
package drarimex.galnovex.com.commonlib.libs.refreshswipemenulistviewlibrary.swipemenu.interfaces;

import drarimex.galnovex.com.commonlib.libs.refreshswipemenulistviewlibrary.swipemenu.bean.SwipeMenu;
import drarimex.galnovex.com.commonlib.libs.refreshswipemenulistviewlibrary.swipemenu.view.SwipeMenuView;

public interface OnSwipeItemClickListener {
    public abstract void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
}
