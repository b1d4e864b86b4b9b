// Stand-in for SwipeMenuListView (baoyz, not served by Maven Central): ListView whose rows reveal a button menu on a horizontal swipe.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 每行外面包一层 FrameLayout，菜单按钮放在行的一侧；打开时内容平移露出菜单。
 * 同一时间只有一行打开。position 都是适配器位置（不含 header）。
 */
public class SwipeMenuListView extends ListView {

    /** 从右向左滑打开（菜单在右侧） */
    public static final int DIRECTION_LEFT = 1;
    /** 从左向右滑打开（菜单在左侧） */
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        /** @return false 时点击后关闭菜单 */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    private SwipeMenuCreator menuCreator;
    private int direction = DIRECTION_LEFT;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnMenuStateChangeListener onMenuStateChangeListener;
    private MenuAdapter menuAdapter;
    private int openPosition = -1;

    private final int touchSlop;
    private float downX, downY;
    private int downPosition = -1;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = -1;
        menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(menuAdapter);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        refreshRows();
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction == DIRECTION_RIGHT ? DIRECTION_RIGHT : DIRECTION_LEFT;
        refreshRows();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        this.onMenuStateChangeListener = listener;
    }

    /** 打开某一行的菜单（先关闭已打开的另一行）；该行没有菜单项时什么也不做 */
    public void openMenu(int position) {
        if (menuAdapter == null || position < 0 || position >= menuAdapter.getCount()) return;
        if (position == openPosition) return;
        if (createMenu().getMenuItems().isEmpty()) return;
        smoothCloseMenu();
        openPosition = position;
        refreshRows();
        if (onMenuStateChangeListener != null) onMenuStateChangeListener.onMenuOpen(position);
    }

    /** 关闭打开的菜单 */
    public void smoothCloseMenu() {
        if (openPosition < 0) return;
        int closed = openPosition;
        openPosition = -1;
        refreshRows();
        if (onMenuStateChangeListener != null) onMenuStateChangeListener.onMenuClose(closed);
    }

    private void onMenuItemClicked(int position, SwipeMenu menu, int index) {
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(position, menu, index);
        if (!keepOpen) smoothCloseMenu();
    }

    private SwipeMenu createMenu() {
        SwipeMenu menu = new SwipeMenu();
        if (menuCreator != null) menuCreator.create(menu);
        return menu;
    }

    private void refreshRows() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow) ((MenuRow) child).updateState();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                int p = pointToPosition((int) downX, (int) downY);
                downPosition = p == INVALID_POSITION ? -1 : p - getHeaderViewsCount();
                if (openPosition >= 0 && downPosition != openPosition) smoothCloseMenu();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && downPosition >= 0) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        swiping = true;
                        if (dx * direction < 0) {
                            openMenu(downPosition);
                        } else if (downPosition == openPosition) {
                            smoothCloseMenu();
                        }
                        // 横向滑动不再当作点击或纵向滚动
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (swiping) return true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** 一行：内容 + 菜单按钮 */
    private class MenuRow extends FrameLayout {
        View content;
        final LinearLayout menuView;
        SwipeMenu menu;
        int position = -1;
        int menuWidth;

        MenuRow(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        void bind(int position, View newContent) {
            this.position = position;
            if (newContent != content) {
                if (content != null) removeView(content);
                if (newContent.getParent() instanceof ViewGroup) ((ViewGroup) newContent.getParent()).removeView(newContent);
                ViewGroup.LayoutParams lp = newContent.getLayoutParams();
                int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
                addView(newContent, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
                content = newContent;
            }
            buildMenu();
            updateState();
        }

        private void buildMenu() {
            menu = createMenu();
            menuView.removeAllViews();
            menuWidth = 0;
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItem(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                int pad = dp(8);
                button.setPadding(pad, 0, pad, 0);
                if (item.getBackground() != 0) {
                    try {
                        button.setBackgroundResource(item.getBackground());
                    } catch (Resources.NotFoundException ignored) {
                        // 资源缺失时不设背景
                    }
                }
                int width = item.getWidth() > 0 ? item.getWidth() : dp(72);
                menuWidth += width;
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClicked(position, menu, index);
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }

        void updateState() {
            boolean open = position >= 0 && position == openPosition && menuWidth > 0;
            ((LayoutParams) menuView.getLayoutParams()).gravity =
                    direction == DIRECTION_LEFT ? Gravity.END : Gravity.START;
            menuView.setVisibility(open ? VISIBLE : GONE);
            if (content != null) content.setTranslationX(open ? -direction * menuWidth : 0);
            requestLayout();
        }
    }

    /** 包装用户的适配器，把每行放进 MenuRow */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            View content = inner.getView(position, row.content, parent);
            row.bind(position, content);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return inner.isEmpty();
        }
    }
}
