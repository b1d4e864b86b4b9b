/*
 * Notified with the list position when a row's swipe starts and when it ends.
 */
package drarimex.galnovex.com.commonlib.libs.refreshswipemenulistviewlibrary.swipemenu.interfaces;

public interface OnSwipeListener {
    void onSwipeStart(int position);

    void onSwipeEnd(int position);
}
