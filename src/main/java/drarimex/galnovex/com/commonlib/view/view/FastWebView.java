/*
 * A WebView that pauses itself when its window becomes GONE and resumes when it becomes VISIBLE.
 * onPause and onResume are called through reflection, and any exception is logged and printed.
 * pauseTimers and resumeTimers act on all WebViews in the process, not only this one. A flag
 * records the last GONE or VISIBLE state, and on detach the view is destroyed only if that state
 * was GONE.
 */
package drarimex.galnovex.com.commonlib.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;

public class FastWebView extends WebView {

    private boolean is_gone = false;

    public FastWebView(Context context) {
        super(context);
    }

    public FastWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Other visibility values, such as INVISIBLE, match neither branch and leave is_gone
        // unchanged.
        if (visibility == GONE) {
            try {
                WebView.class.getMethod("onPause")
                        .invoke(this);
            } catch (Exception e) {
                LogUtils.e(e);
                e.printStackTrace();
            }
            pauseTimers();
            is_gone = true;
        } else if (visibility == VISIBLE) {
            try {
                WebView.class.getMethod("onResume")
                        .invoke(this);
            } catch (Exception e) {
                LogUtils.e(e);
                e.printStackTrace();
            }
            resumeTimers();
            is_gone = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view that is detached while still visible is not destroyed here.
        if (is_gone) {
            try {
                destroy();
            } catch (Exception e) {
                LogUtils.e(e);
                e.printStackTrace();
            }
        }
    }
}
