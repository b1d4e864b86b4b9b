package com.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 取景遮罩：中间的取景框透明并画边框，四周半透明遮住
 */
public class MaskView extends ImageView {
    private final Paint mLinePaint;
    private final Paint mAreaPaint;
    private Rect mCenterRect = null;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#3F9FE0"));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(5f);
        mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAreaPaint.setColor(Color.GRAY);
        mAreaPaint.setStyle(Paint.Style.FILL);
        mAreaPaint.setAlpha(180);
    }

    /**
     * 设置取景框位置（屏幕像素），可在任意线程调用
     */
    public void setCenterRect(Rect r) {
        this.mCenterRect = r;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCenterRect == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        Rect r = mCenterRect;
        canvas.drawRect(0, 0, w, r.top, mAreaPaint);
        canvas.drawRect(0, r.bottom + 1, w, h, mAreaPaint);
        canvas.drawRect(0, r.top, r.left - 1, r.bottom + 1, mAreaPaint);
        canvas.drawRect(r.right + 1, r.top, w, r.bottom + 1, mAreaPaint);
        canvas.drawRect(r, mLinePaint);
    }
}
