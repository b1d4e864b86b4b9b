/*
 * Single callback that receives a SwipeMenu to set up.
 */
package drarimex.galnovex.com.commonlib.libs.refreshswipemenulistviewlibrary.swipemenu.interfaces;

import drarimex.galnovex.com.commonlib.libs.refreshswipemenulistviewlibrary.swipemenu.bean.SwipeMenu;

public interface SwipeMenuCreator {
	public abstract void create(SwipeMenu menu);
}
