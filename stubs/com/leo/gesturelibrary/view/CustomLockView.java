// Stand-in for the gesture-lock library (com.leo.gesturelibrary, not served): a 3x3 pattern lock view.
// Touch draws a pattern over the nine points (indexes 0..8, row by row; a point passed over between two
// chosen points is taken too); lifting the finger completes it. The password string is the indexes
// written one after another.
// Modes: SETTING_PASSWORD asks twice and must match; EDIT_PASSWORD first checks the old pattern (unless
// editVerify is already true), then works like SETTING; VERIFY_PASSWORD and CLEAR_PASSWORD check against
// the old pattern. Wrong patterns count down errorNumber tries; at zero onErrorNumberMany fires and input
// stops until setMode is called again. With savePin a newly set pattern is stored through ConfigUtil
// under saveLockKey; with clearPasssword a cleared pattern is removed from there.
package com.leo.gesturelibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.leo.gesturelibrary.enums.LockMode;
import com.leo.gesturelibrary.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomLockView extends View {

    public interface OnCompleteListener {
        void onComplete(String password, int[] indexs);

        void onError(String errorTimesLeft);

        void onPasswordIsShort(int passwordMinLength);

        void onAginInputPassword(LockMode mode, String password, int[] indexs);

        void onInputNewPassword();

        void onEnteredPasswordsDiffer();

        void onErrorNumberMany();
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_DRAWING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_ERROR = 3;
    private static final long CLEAR_DELAY_MS = 600;

    private LockMode mode = LockMode.SETTING_PASSWORD;
    private boolean clearPassword;
    private boolean show = true;
    private int errorNumber = 5;
    private int passwordMinLength = 4;
    private boolean savePin;
    private String saveLockKey;
    private boolean editVerify;
    private String oldPassword;
    private int showTimes;
    private String firstPassword;
    private int errorCount;
    private boolean locked;
    private OnCompleteListener listener;

    private final List<Integer> selected = new ArrayList<Integer>();
    private int state = STATE_NONE;
    private float touchX, touchY;
    private final float[] cx = new float[9];
    private final float[] cy = new float[9];
    private float radius;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            selected.clear();
            state = STATE_NONE;
            invalidate();
        }
    };

    public CustomLockView(Context context) {
        this(context, null);
    }

    public CustomLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * d);
        dotPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * d);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        ConfigUtil.getInstance(context);
    }

    // ---- settings ----

    public void setClearPasssword(boolean clear) { clearPassword = clear; }

    public void setShow(boolean show) { this.show = show; invalidate(); }

    public void setErrorNumber(int n) { errorNumber = n; }

    public void setPasswordMinLength(int n) { passwordMinLength = n; }

    public void setSavePin(boolean save) { savePin = save; }

    public void setSaveLockKey(String key) { saveLockKey = key; }

    public void setOnCompleteListener(OnCompleteListener l) { listener = l; }

    public void setEditVerify(boolean verified) { editVerify = verified; }

    /** Starts a new input flow in this mode: pending first input, error count and lock-out are reset. */
    public void setMode(LockMode mode) {
        this.mode = mode;
        showTimes = 0;
        firstPassword = null;
        errorCount = 0;
        locked = false;
        removeCallbacks(clearRunnable);
        clearRunnable.run();
    }

    public LockMode getMode() { return mode; }

    public void setOldPassword(String password) { oldPassword = password; }

    /** How many times the new pattern has been entered so far (0 or 1); 0 restarts the setting. */
    public void setShowTimes(int times) {
        showTimes = times;
        if (times == 0) firstPassword = null;
    }

    // ---- completion logic ----

    private void complete(int[] indexs) {
        removeCallbacks(clearRunnable);
        String password = toPassword(indexs);
        boolean ok;
        if (indexs.length < passwordMinLength) {
            ok = false;
            if (listener != null) listener.onPasswordIsShort(passwordMinLength);
        } else {
            switch (mode) {
                case SETTING_PASSWORD:
                    ok = setNewPassword(password, indexs);
                    break;
                case EDIT_PASSWORD:
                    if (editVerify) {
                        ok = setNewPassword(password, indexs);
                    } else if (matchesOld(password)) {
                        ok = true;
                        editVerify = true;
                        errorCount = 0;
                        showTimes = 0;
                        firstPassword = null;
                        if (listener != null) listener.onInputNewPassword();
                    } else {
                        ok = false;
                        wrongPassword();
                    }
                    break;
                case CLEAR_PASSWORD:
                    if (matchesOld(password)) {
                        ok = true;
                        errorCount = 0;
                        if (clearPassword) {
                            if (saveLockKey != null) ConfigUtil.remove(saveLockKey);
                            oldPassword = null;
                        }
                        if (listener != null) listener.onComplete(password, indexs);
                    } else {
                        ok = false;
                        wrongPassword();
                    }
                    break;
                case VERIFY_PASSWORD:
                default:
                    if (matchesOld(password)) {
                        ok = true;
                        errorCount = 0;
                        if (listener != null) listener.onComplete(password, indexs);
                    } else {
                        ok = false;
                        wrongPassword();
                    }
                    break;
            }
        }
        state = ok ? STATE_SUCCESS : STATE_ERROR;
        invalidate();
        postDelayed(clearRunnable, CLEAR_DELAY_MS);
    }

    private boolean setNewPassword(String password, int[] indexs) {
        if (showTimes == 0 || firstPassword == null) {
            firstPassword = password;
            showTimes = 1;
            if (listener != null) listener.onAginInputPassword(mode, password, indexs);
            return true;
        }
        boolean same = password.equals(firstPassword);
        showTimes = 0;
        firstPassword = null;
        if (!same) {
            if (listener != null) listener.onEnteredPasswordsDiffer();
            return false;
        }
        if (savePin && saveLockKey != null) ConfigUtil.putString(saveLockKey, password);
        oldPassword = password;
        if (mode == LockMode.EDIT_PASSWORD) editVerify = false;
        if (listener != null) listener.onComplete(password, indexs);
        return true;
    }

    private boolean matchesOld(String password) {
        return oldPassword != null && oldPassword.length() > 0 && oldPassword.equals(password);
    }

    private void wrongPassword() {
        errorCount++;
        int left = errorNumber - errorCount;
        if (left <= 0) {
            locked = true;
            if (listener != null) listener.onErrorNumberMany();
        } else if (listener != null) {
            listener.onError(String.valueOf(left));
        }
    }

    private static String toPassword(int[] indexs) {
        StringBuilder sb = new StringBuilder();
        for (int i : indexs) sb.append(i);
        return sb.toString();
    }

    private static int[] toArray(List<Integer> list) {
        int[] a = new int[list.size()];
        for (int i = 0; i < a.length; i++) a[i] = list.get(i);
        return a;
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || locked) return false;
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(clearRunnable);
                selected.clear();
                state = STATE_DRAWING;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                hit(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_DRAWING) hit(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                if (state == STATE_DRAWING) {
                    if (selected.isEmpty()) {
                        state = STATE_NONE;
                    } else {
                        complete(toArray(selected));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearRunnable.run();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void hit(float x, float y) {
        if (radius <= 0) return;
        for (int i = 0; i < 9; i++) {
            if (selected.contains(i)) continue;
            float dx = x - cx[i], dy = y - cy[i];
            if (dx * dx + dy * dy <= radius * radius * 1.44f) {
                if (!selected.isEmpty()) {
                    int last = selected.get(selected.size() - 1);
                    int r1 = last / 3, c1 = last % 3, r2 = i / 3, c2 = i % 3;
                    if ((r1 + r2) % 2 == 0 && (c1 + c2) % 2 == 0) {
                        int middle = (r1 + r2) / 2 * 3 + (c1 + c2) / 2;
                        if (!selected.contains(middle)) selected.add(middle);
                    }
                }
                selected.add(i);
                return;
            }
        }
    }

    // ---- drawing ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int aw = w - getPaddingLeft() - getPaddingRight();
        int ah = h - getPaddingTop() - getPaddingBottom();
        float side = Math.min(aw, ah);
        float cell = side / 3f;
        float left = getPaddingLeft() + (aw - side) / 2f;
        float top = getPaddingTop() + (ah - side) / 2f;
        for (int i = 0; i < 9; i++) {
            cx[i] = left + cell * (i % 3) + cell / 2f;
            cy[i] = top + cell * (i / 3) + cell / 2f;
        }
        radius = cell * 0.3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius <= 0) return;
        int active = state == STATE_ERROR ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x3F, 0x8E, 0xF5);
        boolean trail = show || state == STATE_ERROR;
        for (int i = 0; i < 9; i++) {
            boolean on = trail && selected.contains(i);
            circlePaint.setColor(on ? active : Color.rgb(0xBD, 0xBD, 0xBD));
            canvas.drawCircle(cx[i], cy[i], radius, circlePaint);
            if (on) {
                dotPaint.setColor(active);
                canvas.drawCircle(cx[i], cy[i], radius / 3f, dotPaint);
            }
        }
        if (!trail || selected.isEmpty()) return;
        linePaint.setColor(active);
        for (int k = 1; k < selected.size(); k++) {
            int a = selected.get(k - 1), b = selected.get(k);
            canvas.drawLine(cx[a], cy[a], cx[b], cy[b], linePaint);
        }
        if (state == STATE_DRAWING) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(cx[last], cy[last], touchX, touchY, linePaint);
        }
    }
}
