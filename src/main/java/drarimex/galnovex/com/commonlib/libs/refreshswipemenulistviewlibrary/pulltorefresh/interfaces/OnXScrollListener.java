/*
 * Scroll listener with an extra callback that receives the view while it is scrolling.
 */
package drarimex.galnovex.com.commonlib.libs.refreshswipemenulistviewlibrary.pulltorefresh.interfaces;

import android.view.View;
import android.widget.AbsListView;

public interface OnXScrollListener extends AbsListView.OnScrollListener {

	public void onXScrolling(View view);

}
