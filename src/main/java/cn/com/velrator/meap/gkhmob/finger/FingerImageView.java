package cn.com.velrator.meap.gkhmob.finger;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 指纹图标：startGif() 显示扫描中（扫描线上下移动），end(true/false) 显示成功（绿色）/失败（红色）
 */
public class FingerImageView extends AppCompatImageView {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_OK = 2;
    public static final int STATE_FAIL = 3;

    private static final int COLOR_SCAN = Color.parseColor("#1E90FF");
    private static final int COLOR_OK = Color.parseColor("#2EB82E");
    private static final int COLOR_FAIL = Color.parseColor("#E53935");

    private int mState = STATE_IDLE;
    private float mScanFraction = 0f;
    private ValueAnimator mScanAnimator;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FingerImageView(Context context) {
        this(context, null);
    }

    public FingerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FingerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 开始扫描动画
     */
    public void startGif() {
        stopScan();
        mState = STATE_SCANNING;
        setColorFilter(COLOR_SCAN);
        mScanAnimator = ValueAnimator.ofFloat(0f, 1f);
        mScanAnimator.setDuration(1200);
        mScanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mScanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mScanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScanFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mScanAnimator.start();
    }

    /**
     * 结束扫描
     *
     * @param success true 识别成功，false 识别失败
     */
    public void end(boolean success) {
        stopScan();
        mState = success ? STATE_OK : STATE_FAIL;
        setColorFilter(success ? COLOR_OK : COLOR_FAIL);
        if (!success) {
            //失败时左右抖动一下
            ObjectAnimator.ofFloat(this, "translationX", 0, -12, 12, -8, 8, 0).setDuration(300).start();
        }
        invalidate();
    }

    private void stopScan() {
        if (mScanAnimator != null) {
            mScanAnimator.cancel();
            mScanAnimator = null;
        }
        mScanFraction = 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mState == STATE_SCANNING) {
            float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * mScanFraction;
            mPaint.setColor(COLOR_SCAN);
            canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, mPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScan();
        super.onDetachedFromWindow();
    }
}
