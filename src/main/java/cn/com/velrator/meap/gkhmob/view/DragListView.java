package cn.com.velrator.meap.gkhmob.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.velrator.meap.gkhmob.baseui.activity.feedback.AddBoardActivity_gkh;

/**
 * 可拖动排序的ListView：setCanDrag(true) 后长按条目可拖动，松手即放到新位置；
 * 拖动模式下单击条目回调 OnMyItemClickListener（参数为可见条目的下标，可直接用于 getChildAt）。
 * 放在 ExpandableListView 等列表中时展开全部高度。
 */
public class DragListView extends ListView {

    public interface OnMyItemClickListener {
        void setOnMyItemClickListener(int pos);
    }

    private OnMyItemClickListener mOnMyItemClickListener;
    private final DragGridView.DragController mController;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mController = new DragGridView.DragController(this, new DragGridView.DragController.Callback() {
            @Override
            public void exchange(int from, int to, boolean isMove) {
                ListAdapter adapter = getAdapter();
                if (adapter instanceof AddBoardActivity_gkh.AddItemAdapter) {
                    ((AddBoardActivity_gkh.AddItemAdapter) adapter).exchangePosition(from, to, isMove);
                }
            }

            @Override
            public void onItemTap(int childIndex) {
                if (mOnMyItemClickListener != null) {
                    mOnMyItemClickListener.setOnMyItemClickListener(childIndex);
                }
            }
        });
    }

    /**
     * 是否允许拖动排序
     */
    public void setCanDrag(boolean canDrag) {
        mController.setCanDrag(canDrag);
    }

    public void setOnMyItemClickListener(OnMyItemClickListener listener) {
        this.mOnMyItemClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mController.isCanDrag()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mController.isCanDrag() || mController.isDragging()) {
            return mController.onTouch(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mController.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //在列表中（高度不限）时显示全部条目
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
