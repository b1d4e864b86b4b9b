// Stand-in for BGATitleBar (cn.bingoogolapple, not served by Maven Central): a title bar with a left
// back item and a centred title, built in code.
package cn.bingoogolapple.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BGATitleBar extends RelativeLayout {

    private final CheckedTextView leftCtv;
    private final TextView titleCtv;

    public BGATitleBar(Context context) {
        this(context, null);
    }

    public BGATitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        leftCtv = new CheckedTextView(context);
        leftCtv.setText("\u2039");
        leftCtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        leftCtv.setGravity(Gravity.CENTER_VERTICAL);
        leftCtv.setPadding(pad, 0, pad, 0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(leftCtv, lp);

        titleCtv = new TextView(context);
        titleCtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleCtv.setSingleLine(true);
        titleCtv.setGravity(Gravity.CENTER);
        LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tp.addRule(CENTER_IN_PARENT);
        addView(titleCtv, tp);
    }

    public void setTitleText(CharSequence text) {
        titleCtv.setText(text);
    }

    public CheckedTextView getLeftCtv() {
        return leftCtv;
    }
}
