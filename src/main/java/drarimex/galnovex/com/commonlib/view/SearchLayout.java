package drarimex.galnovex.com.commonlib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 搜索入口条：点击后由页面跳转到搜索页。
 * 布局中未放子控件时，自动显示圆角灰底的 "搜索" 提示。
 */
public class SearchLayout extends LinearLayout {

    public SearchLayout(Context context) {
        super(context);
        init();
        addHint();
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 0) {
            addHint();
        }
    }

    private void addHint() {
        float density = getResources().getDisplayMetrics().density;
        TextView hint = new TextView(getContext());
        hint.setText("搜索");
        hint.setTextColor(Color.parseColor("#999999"));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#F0F0F0"));
        bg.setCornerRadius(4 * density);
        hint.setBackground(bg);
        int pad = (int) (8 * density);
        hint.setPadding(pad, pad, pad, pad);
        // 提示本身不拦截点击，交给 SearchLayout 的监听
        hint.setClickable(false);
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
