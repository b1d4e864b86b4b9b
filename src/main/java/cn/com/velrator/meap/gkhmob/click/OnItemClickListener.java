/*
 * Callback for click and long-click events on an item's view.
 */
package cn.com.velrator.meap.gkhmob.click;

import android.view.View;

public interface OnItemClickListener {

	void onItemClick(View v);


	void onItemLongClick(View v);

}
