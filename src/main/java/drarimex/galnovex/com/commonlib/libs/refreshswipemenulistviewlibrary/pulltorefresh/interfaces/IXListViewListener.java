/*
 * Callbacks for a list's refresh and load-more requests.
 */
package drarimex.galnovex.com.commonlib.libs.refreshswipemenulistviewlibrary.pulltorefresh.interfaces;

public interface IXListViewListener {
	public void onRefresh();

	public void onLoadMore();

}
