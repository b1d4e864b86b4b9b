/*
 * Callback for a tapped swipe-menu item, given the list position, the SwipeMenu and the item
 * index.
 */
package drarimex.galnovex.com.commonlib.libs.refreshswipemenulistviewlibrary.swipemenu.interfaces;

import drarimex.galnovex.com.commonlib.libs.refreshswipemenulistviewlibrary.swipemenu.bean.SwipeMenu;

public interface OnMenuItemClickListener {
	public abstract void onMenuItemClick(int position, SwipeMenu menu, int index);
}
