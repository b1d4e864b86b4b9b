package drarimex.galnovex.com.commonlib.libs.refreshswipemenulistviewlibrary.swipemenu.bean;

/**
 * 列表项侧滑菜单（由 SwipeMenuCreator 填充，点击时随回调传回）
 */
public class SwipeMenu {
}
