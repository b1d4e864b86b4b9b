// Stand-in for SwipeMenuListView (baoyz, not served by Maven Central): fills the swipe menu of each row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
