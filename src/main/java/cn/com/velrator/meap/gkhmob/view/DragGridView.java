package cn.com.velrator.meap.gkhmob.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import cn.com.velrator.meap.gkhmob.baseui.adapter.APPGridViewAdapter;

/**
 * 可拖动排序的GridView：setCanDrag(true) 后长按条目可拖动，松手即放到新位置；
 * 拖动模式下单击条目回调 OnMyItemClickListener（参数为可见条目的下标，可直接用于 getChildAt）。
 * 放在 ExpandableListView 等列表中时展开全部高度。
 */
public class DragGridView extends GridView {

    public interface OnMyItemClickListener {
        void setOnMyItemClickListener(int pos);
    }

    private OnMyItemClickListener mOnMyItemClickListener;
    private final DragController mController;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mController = new DragController(this, new DragController.Callback() {
            @Override
            public void exchange(int from, int to, boolean isMove) {
                ListAdapter adapter = getAdapter();
                if (adapter instanceof APPGridViewAdapter) {
                    ((APPGridViewAdapter) adapter).exchangePosition(from, to, isMove);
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

    /**
     * 长按拖动的触摸处理，DragGridView 和 DragListView 共用
     */
    static class DragController {
        interface Callback {
            /** 把 from 位置的条目移到 to，isMove 为 true 时 to 位置的条目隐藏（拖动中） */
            void exchange(int from, int to, boolean isMove);

            /** 拖动模式下单击了条目，childIndex 为可见条目下标 */
            void onItemTap(int childIndex);
        }

        private final AbsListView mListView;
        private final Callback mCallback;
        private final int mTouchSlop;
        private final Paint mPaint = new Paint();
        private boolean mCanDrag;
        private boolean mDragging;
        private boolean mMoved;
        private float mDownX, mDownY, mLastX, mLastY, mOffsetX, mOffsetY;
        private int mDownPosition = AdapterView.INVALID_POSITION;
        private int mDragPosition = AdapterView.INVALID_POSITION;
        private Bitmap mDragBitmap;

        private final Runnable mLongPress = new Runnable() {
            @Override
            public void run() {
                startDrag();
            }
        };

        DragController(AbsListView listView, Callback callback) {
            mListView = listView;
            mCallback = callback;
            mTouchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
            mPaint.setAlpha(200);
        }

        void setCanDrag(boolean canDrag) {
            mCanDrag = canDrag;
            if (!canDrag) {
                mListView.removeCallbacks(mLongPress);
                if (mDragging) {
                    stopDrag();
                }
            }
        }

        boolean isCanDrag() {
            return mCanDrag;
        }

        boolean isDragging() {
            return mDragging;
        }

        boolean onTouch(MotionEvent ev) {
            float x = ev.getX();
            float y = ev.getY();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = mLastX = x;
                    mDownY = mLastY = y;
                    mMoved = false;
                    mDownPosition = mListView.pointToPosition((int) x, (int) y);
                    if (mDownPosition != AdapterView.INVALID_POSITION) {
                        mListView.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    mLastX = x;
                    mLastY = y;
                    if (mDragging) {
                        int position = mListView.pointToPosition((int) x, (int) y);
                        if (position != AdapterView.INVALID_POSITION && position != mDragPosition) {
                            mCallback.exchange(mDragPosition, position, true);
                            mDragPosition = position;
                        }
                        mListView.invalidate();
                    } else if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
                        mMoved = true;
                        mListView.removeCallbacks(mLongPress);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    mListView.removeCallbacks(mLongPress);
                    if (mDragging) {
                        stopDrag();
                    } else if (!mMoved && mDownPosition != AdapterView.INVALID_POSITION) {
                        mCallback.onItemTap(mDownPosition - mListView.getFirstVisiblePosition());
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    mListView.removeCallbacks(mLongPress);
                    if (mDragging) {
                        stopDrag();
                    }
                    return true;
                default:
                    return true;
            }
        }

        private void startDrag() {
            View child = mListView.getChildAt(mDownPosition - mListView.getFirstVisiblePosition());
            if (child == null || child.getWidth() <= 0 || child.getHeight() <= 0) {
                return;
            }
            mDragBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
            child.draw(new Canvas(mDragBitmap));
            mOffsetX = mDownX - child.getLeft();
            mOffsetY = mDownY - child.getTop();
            mDragPosition = mDownPosition;
            mDragging = true;
            ViewParent parent = mListView.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            mListView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            //隐藏原位置的条目
            mCallback.exchange(mDragPosition, mDragPosition, true);
            mListView.invalidate();
        }

        private void stopDrag() {
            mDragging = false;
            if (mDragPosition != AdapterView.INVALID_POSITION) {
                //放下：显示新位置的条目
                mCallback.exchange(mDragPosition, mDragPosition, false);
            }
            mDragPosition = AdapterView.INVALID_POSITION;
            if (mDragBitmap != null) {
                mDragBitmap.recycle();
                mDragBitmap = null;
            }
            ViewParent parent = mListView.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
            mListView.invalidate();
        }

        void draw(Canvas canvas) {
            if (mDragging && mDragBitmap != null) {
                canvas.drawBitmap(mDragBitmap, mLastX - mOffsetX, mLastY - mOffsetY, mPaint);
            }
        }
    }
}
