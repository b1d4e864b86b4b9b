package drarimex.galnovex.com.commonlib.view.residemenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 侧滑菜单：把 Activity 的内容缩小并平移，露出下面的左/右菜单。
 * attachToActivity 后，本控件替代 Activity 内容成为 DecorView 的第一个子控件。
 * 从屏幕横向滑动可打开菜单（可按方向禁用），菜单打开时点击内容区域关闭菜单。
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private static final float SCALE = 0.75f;
    private static final long DURATION = 250;

    private final ImageView backgroundView;
    private View leftMenu;
    private View rightMenu;
    private View contentView;
    private boolean opened;
    private final boolean[] swipeDisabled = new boolean[2];
    private OnMenuListener menuListener;
    private float downX;
    private boolean touchOnContent;

    /**
     * @param customLeftMenuId  左菜单布局，小于 0 表示没有
     * @param customRightMenuId 右菜单布局，小于 0 表示没有
     */
    public ResideMenu(Context context, int customLeftMenuId, int customRightMenuId) {
        super(context);
        backgroundView = new ImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        if (customLeftMenuId >= 0) {
            leftMenu = inflater.inflate(customLeftMenuId, this, false);
            addMenu(leftMenu, Gravity.START);
        }
        if (customRightMenuId >= 0) {
            rightMenu = inflater.inflate(customRightMenuId, this, false);
            addMenu(rightMenu, Gravity.END);
        }
    }

    private void addMenu(View menu, int gravity) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.gravity = gravity;
        menu.setVisibility(GONE);
        addView(menu, lp);
    }

    /**
     * 设置菜单背景图
     */
    public void setBackground(int imageResource) {
        backgroundView.setImageResource(imageResource);
    }

    /**
     * 挂到 Activity 上：Activity 原内容移入本控件顶层
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        contentView = decor.getChildAt(0);
        decor.removeViewAt(0);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenuListener(OnMenuListener listener) {
        this.menuListener = listener;
    }

    public void setSwipeDirectionDisable(int direction) {
        if (direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT) {
            swipeDisabled[direction] = true;
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void openMenu(int direction) {
        View menu = direction == DIRECTION_RIGHT ? rightMenu : leftMenu;
        if (menu == null || contentView == null) {
            return;
        }
        View other = menu == leftMenu ? rightMenu : leftMenu;
        if (other != null) {
            other.setVisibility(GONE);
        }
        menu.setVisibility(VISIBLE);
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        float shift = width * 0.55f * (direction == DIRECTION_RIGHT ? -1 : 1);
        contentView.animate().scaleX(SCALE).scaleY(SCALE).translationX(shift).setDuration(DURATION).start();
        opened = true;
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        if (contentView != null) {
            contentView.animate().scaleX(1f).scaleY(1f).translationX(0).setDuration(DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (!opened) {
                                hideMenus();
                            }
                        }
                    }).start();
        }
        boolean wasOpened = opened;
        opened = false;
        if (wasOpened && menuListener != null) {
            menuListener.closeMenu();
        }
    }

    private void hideMenus() {
        if (leftMenu != null) {
            leftMenu.setVisibility(GONE);
        }
        if (rightMenu != null) {
            rightMenu.setVisibility(GONE);
        }
    }

    /**
     * 菜单打开时拦截内容区域的触摸（点击即关闭）
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (opened && contentView != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchOnContent = isOnContent(ev);
            return touchOnContent;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (opened && touchOnContent) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                closeMenu();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 观察横向滑动：向右滑开左菜单，向左滑开右菜单
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (!opened) {
                    float dx = ev.getX() - downX;
                    float min = 100 * getResources().getDisplayMetrics().density;
                    if (dx > min && !swipeDisabled[DIRECTION_LEFT] && leftMenu != null) {
                        openMenu(DIRECTION_LEFT);
                    } else if (dx < -min && !swipeDisabled[DIRECTION_RIGHT] && rightMenu != null) {
                        openMenu(DIRECTION_RIGHT);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOnContent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        float cw = contentView.getWidth() * contentView.getScaleX();
        float ch = contentView.getHeight() * contentView.getScaleY();
        float left = contentView.getX() + (contentView.getWidth() - cw) / 2f;
        float top = contentView.getY() + (contentView.getHeight() - ch) / 2f;
        return x >= left && x <= left + cw && y >= top && y <= top + ch;
    }
}
