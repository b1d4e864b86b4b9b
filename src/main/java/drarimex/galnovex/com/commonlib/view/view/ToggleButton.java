package drarimex.galnovex.com.commonlib.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片开关：底图 + 滑块图，滑块在右为打开、在左为关闭。
 * 点击切换状态并回调监听；代码调用 {@link #setToggleState(ToggleState)} 只改变显示。
 * 未设置图片时用圆角矩形和圆形绘制。
 */
public class ToggleButton extends View {

    public enum ToggleState {
        Open, Close
    }

    public interface OnToggleStateChangeListner {
        void onToggleStateChange(ToggleState state);
    }

    private Bitmap switchBg;
    private Bitmap slideBg;
    private ToggleState state = ToggleState.Close;
    private OnToggleStateChangeListner listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ToggleButton(Context context) {
        super(context);
        setClickable(true);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * 设置开关底图
     */
    public void setSwitchBackgroudResource(int resId) {
        switchBg = BitmapFactory.decodeResource(getResources(), resId);
        requestLayout();
        invalidate();
    }

    /**
     * 设置滑块图
     */
    public void setSlideBackgroudResource(int resId) {
        slideBg = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setToggleState(ToggleState state) {
        this.state = state == null ? ToggleState.Close : state;
        invalidate();
    }

    public void setOnToggleStateChangeListener(OnToggleStateChangeListner listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        state = state == ToggleState.Open ? ToggleState.Close : ToggleState.Open;
        invalidate();
        if (listener != null) {
            listener.onToggleStateChange(state);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = switchBg != null ? switchBg.getWidth() : (int) (50 * density);
        int h = switchBg != null ? switchBg.getHeight() : (int) (28 * density);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        boolean open = state == ToggleState.Open;
        if (switchBg != null) {
            canvas.drawBitmap(switchBg, 0, 0, paint);
        } else {
            rect.set(0, 0, w, h);
            paint.setColor(open ? Color.parseColor("#3CB371") : Color.parseColor("#DDDDDD"));
            canvas.drawRoundRect(rect, h / 2f, h / 2f, paint);
        }
        if (slideBg != null) {
            float left = open ? w - slideBg.getWidth() : 0;
            canvas.drawBitmap(slideBg, Math.max(0, left), (h - slideBg.getHeight()) / 2f, paint);
        } else {
            float r = h / 2f;
            paint.setColor(Color.WHITE);
            canvas.drawCircle(open ? w - r : r, r, r * 0.8f, paint);
        }
    }
}
