package com.galnovex.drarimex.schedule.view.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 月历卡片：6行7列（周日开头）的月份网格。
 * 有日程的日期下方画一个圆点，今天画圆圈，点中的日期画实心圆。
 * 三张卡片放在 ViewPager 中轮流使用，当前显示的月份由它们共用（mShowDate）。
 */
public class CalendarCard extends View {
    private static final int TOTAL_COL = 7;
    private static final int TOTAL_ROW = 6;
    private static final int STATE_PAST = -1;   // 上个月
    private static final int STATE_CURRENT = 0; // 本月
    private static final int STATE_NEXT = 1;    // 下个月

    /**
     * 当前显示的月份，三张卡片共用：滑到哪张卡片，哪张卡片就按它重新填充。
     */
    private static CustomDate mShowDate;

    private OnCellClickListener mCellClickListener;
    private List<Date> lightDates;        // 需要高亮的日期
    private List<String> scheduleDates;   // 有日程的开始时间，yyyy-MM-dd HH:mm

    private final int[] cellDays = new int[TOTAL_COL * TOTAL_ROW];
    private final int[] cellStates = new int[TOTAL_COL * TOTAL_ROW];
    private final boolean[] hasSchedule = new boolean[32];
    private final boolean[] isLight = new boolean[32];
    private int cardYear, cardMonth;      // 本卡片当前填充的年月
    private CustomDate mClickDate;        // 点中的日期

    private Paint mTextPaint, mCirclePaint;
    private float mCellWidth, mCellHeight;
    private float mDownX, mDownY;
    private int touchSlop;

    public interface OnCellClickListener {
        void clickDate(CustomDate date); // 点击日期

        void changeDate(CustomDate date); // 显示的月份改变
    }

    public CalendarCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null, new ArrayList<Date>(), new ArrayList<String>());
    }

    public CalendarCard(Context context, OnCellClickListener listener, List<Date> lightDates, List<String> scheduleDates) {
        super(context);
        init(listener, lightDates, scheduleDates);
    }

    private void init(OnCellClickListener listener, List<Date> lightDates, List<String> scheduleDates) {
        this.mCellClickListener = listener;
        this.lightDates = lightDates;
        this.scheduleDates = scheduleDates;
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mShowDate = new CustomDate(); // 新建的日历从今天所在月份开始
        fillDate();
    }

    /**
     * 重新载入当前月份的日程标记
     */
    public void initDate(List<String> scheduleDates) {
        this.scheduleDates = scheduleDates;
        update();
    }

    /**
     * 当前月份（点击月份标题后重新加载）
     */
    public void centerSlide(List<String> scheduleDates) {
        this.scheduleDates = scheduleDates;
        update();
    }

    /**
     * 上一个月
     */
    public void leftSlide(List<String> scheduleDates) {
        this.scheduleDates = scheduleDates;
        CustomDate d = currentShowDate();
        mShowDate = d.getMonth() == 1 ? new CustomDate(d.getYear() - 1, 12, 1)
                : new CustomDate(d.getYear(), d.getMonth() - 1, 1);
        update();
    }

    /**
     * 下一个月
     */
    public void rightSlide(List<String> scheduleDates) {
        this.scheduleDates = scheduleDates;
        CustomDate d = currentShowDate();
        mShowDate = d.getMonth() == 12 ? new CustomDate(d.getYear() + 1, 1, 1)
                : new CustomDate(d.getYear(), d.getMonth() + 1, 1);
        update();
    }

    private static CustomDate currentShowDate() {
        if (mShowDate == null) {
            mShowDate = new CustomDate();
        }
        return mShowDate;
    }

    private void update() {
        fillDate();
        invalidate();
    }

    /**
     * 按当前显示月份填充42个格子和日程标记，并通知月份改变
     */
    private void fillDate() {
        CustomDate show = currentShowDate();
        if (show.getYear() != cardYear || show.getMonth() != cardMonth) {
            mClickDate = null;
        }
        cardYear = show.getYear();
        cardMonth = show.getMonth();

        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(cardYear, cardMonth - 1, 1);
        int firstWeek = c.get(Calendar.DAY_OF_WEEK) - 1; // 0 = 周日
        int monthDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.add(Calendar.MONTH, -1);
        int lastMonthDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cellDays.length; i++) {
            if (i < firstWeek) {
                cellDays[i] = lastMonthDays - firstWeek + i + 1;
                cellStates[i] = STATE_PAST;
            } else if (i < firstWeek + monthDays) {
                cellDays[i] = i - firstWeek + 1;
                cellStates[i] = STATE_CURRENT;
            } else {
                cellDays[i] = i - firstWeek - monthDays + 1;
                cellStates[i] = STATE_NEXT;
            }
        }

        for (int d = 0; d < hasSchedule.length; d++) {
            hasSchedule[d] = false;
            isLight[d] = false;
        }
        if (scheduleDates != null) {
            for (String s : scheduleDates) {
                markDay(s);
            }
        }
        if (lightDates != null) {
            Calendar lc = Calendar.getInstance();
            for (Date date : lightDates) {
                if (date == null) continue;
                lc.setTime(date);
                if (lc.get(Calendar.YEAR) == cardYear && lc.get(Calendar.MONTH) + 1 == cardMonth) {
                    isLight[lc.get(Calendar.DAY_OF_MONTH)] = true;
                }
            }
        }
        if (mCellClickListener != null) {
            mCellClickListener.changeDate(show);
        }
    }

    /**
     * 标记 "yyyy-MM-dd ..." 所在的日期（属于本月时）
     */
    private void markDay(String time) {
        if (time == null) return;
        try {
            String[] parts = time.trim().split(" ")[0].split("-");
            int y = Integer.parseInt(parts[0]);
            int m = Integer.parseInt(parts[1]);
            int d = Integer.parseInt(parts[2]);
            if (y == cardYear && m == cardMonth && d > 0 && d < hasSchedule.length) {
                hasSchedule[d] = true;
            }
        } catch (RuntimeException e) {
            // 格式不对的时间不做标记
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        float density = getResources().getDisplayMetrics().density;
        int cell = (int) Math.min(width / (float) TOTAL_COL, 44 * density);
        int height = resolveSize(cell * TOTAL_ROW, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCellWidth = w / (float) TOTAL_COL;
        mCellHeight = h / (float) TOTAL_ROW;
        mTextPaint.setTextSize(Math.min(mCellWidth, mCellHeight) / 2.8f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCellWidth <= 0 || mCellHeight <= 0) return;
        CustomDate today = new CustomDate();
        float radius = Math.min(mCellWidth, mCellHeight) / 2.4f;
        for (int i = 0; i < cellDays.length; i++) {
            float cx = (i % TOTAL_COL + 0.5f) * mCellWidth;
            float cy = (i / TOTAL_COL + 0.5f) * mCellHeight;
            int day = cellDays[i];
            boolean current = cellStates[i] == STATE_CURRENT;
            int textColor = current ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB");
            if (current) {
                boolean isToday = today.getYear() == cardYear && today.getMonth() == cardMonth && today.getDay() == day;
                boolean isClicked = mClickDate != null && mClickDate.getDay() == day;
                if (isClicked) {
                    mCirclePaint.setStyle(Paint.Style.FILL);
                    mCirclePaint.setColor(Color.parseColor("#3F9FE0"));
                    canvas.drawCircle(cx, cy, radius, mCirclePaint);
                    textColor = Color.WHITE;
                } else if (isLight[day]) {
                    mCirclePaint.setStyle(Paint.Style.FILL);
                    mCirclePaint.setColor(Color.parseColor("#FFE4C4"));
                    canvas.drawCircle(cx, cy, radius, mCirclePaint);
                }
                if (isToday && !isClicked) {
                    mCirclePaint.setStyle(Paint.Style.STROKE);
                    mCirclePaint.setStrokeWidth(2);
                    mCirclePaint.setColor(Color.parseColor("#3F9FE0"));
                    canvas.drawCircle(cx, cy, radius, mCirclePaint);
                    textColor = Color.parseColor("#3F9FE0");
                }
                if (hasSchedule[day]) {
                    mCirclePaint.setStyle(Paint.Style.FILL);
                    mCirclePaint.setColor(isClicked ? Color.WHITE : Color.parseColor("#FF9900"));
                    canvas.drawCircle(cx, cy + radius * 0.65f, radius / 8f, mCirclePaint);
                }
            }
            mTextPaint.setColor(textColor);
            float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(day), cx, baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - mDownX) < touchSlop && Math.abs(event.getY() - mDownY) < touchSlop) {
                    performClick();
                    measureClickCell((int) (mDownX / mCellWidth), (int) (mDownY / mCellHeight));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 点中本月的某一天：记录并回调 clickDate
     */
    private void measureClickCell(int col, int row) {
        if (col < 0 || col >= TOTAL_COL || row < 0 || row >= TOTAL_ROW) return;
        int index = row * TOTAL_COL + col;
        if (cellStates[index] != STATE_CURRENT) return;
        mClickDate = new CustomDate(cardYear, cardMonth, cellDays[index]);
        invalidate();
        if (mCellClickListener != null) {
            mCellClickListener.clickDate(mClickDate);
        }
    }
}
