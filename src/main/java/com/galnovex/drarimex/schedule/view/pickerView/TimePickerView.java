package com.galnovex.drarimex.schedule.view.pickerView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galnovex.drarimex.schedule.view.pickerView.adapter.NumericWheelAdapter;
import com.galnovex.drarimex.schedule.view.pickerView.adapter.WheelAdapter;
import com.galnovex.drarimex.schedule.view.pickerView.listener.OnItemSelectedListener;
import com.galnovex.drarimex.schedule.view.pickerView.utils.PickerViewAnimateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器：底部弹出，年/月/日/时/分五个滚轮（NumberPicker），
 * 每个滚轮的取值由 NumericWheelAdapter 提供。确定后回调 OnTimeSelectListener。
 */
public class TimePickerView {

    public enum Type {
        ALL // 年月日时分
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final String[] LABELS = {"年", "月", "日", "时", "分"};
    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MIN = 4;

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout content;
    private final NumberPicker[] wheels = new NumberPicker[5];
    private final WheelAdapter[] adapters = new WheelAdapter[5];
    private int startYear = 1990, endYear = 2100;
    private boolean cyclic = false;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        TextView cancel = barButton("取消");
        TextView submit = barButton("确定");
        View space = new View(context);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        content.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == YEAR ? 1.4f : 1f));
        }
        content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeSelectListener != null) {
                    timeSelectListener.onTimeSelect(getTime());
                }
                dismiss();
            }
        });

        // 年、月变化时，日的范围跟着变
        OnItemSelectedListener dayUpdater = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        listen(YEAR, dayUpdater);
        listen(MONTH, dayUpdater);
        setTime(new Date());

        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView barButton(String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor("#3F9FE0"));
        int p = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(p * 2, p, p * 2, p);
        return tv;
    }

    private void listen(int wheel, final OnItemSelectedListener listener) {
        wheels[wheel].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onItemSelected(newVal);
            }
        });
    }

    /**
     * 设置滚轮的取值并选中 value
     */
    private void setAdapter(int wheel, WheelAdapter<Integer> adapter, int value) {
        adapters[wheel] = adapter;
        int count = adapter.getItemsCount();
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            texts[i] = adapter.getItem(i) + LABELS[wheel];
        }
        NumberPicker picker = wheels[wheel];
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(count - 1);
        picker.setDisplayedValues(texts);
        int index = adapter.indexOf(value);
        picker.setValue(Math.max(0, Math.min(count - 1, index)));
        picker.setWrapSelectorWheel(cyclic);
    }

    private int valueOf(int wheel) {
        return (Integer) adapters[wheel].getItem(wheels[wheel].getValue());
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(valueOf(YEAR), valueOf(MONTH) - 1, 1);
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(valueOf(DAY), maxDay);
        setAdapter(DAY, new NumericWheelAdapter(1, maxDay), day);
    }

    /**
     * 设置可选年份范围
     */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
        if (adapters[YEAR] != null) {
            setTime(getTime());
        }
    }

    /**
     * 设置选中时间，null 为当前时间
     */
    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        int year = Math.max(startYear, Math.min(endYear, c.get(Calendar.YEAR)));
        setAdapter(YEAR, new NumericWheelAdapter(startYear, endYear), year);
        setAdapter(MONTH, new NumericWheelAdapter(1, 12), c.get(Calendar.MONTH) + 1);
        setAdapter(DAY, new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)), c.get(Calendar.DAY_OF_MONTH));
        setAdapter(HOUR, new NumericWheelAdapter(0, 23), c.get(Calendar.HOUR_OF_DAY));
        setAdapter(MIN, new NumericWheelAdapter(0, 59), c.get(Calendar.MINUTE));
        updateDays();
    }

    /**
     * 当前滚轮选中的时间
     */
    private Date getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(valueOf(YEAR), valueOf(MONTH) - 1, valueOf(DAY), valueOf(HOUR), valueOf(MIN));
        return c.getTime();
    }

    /**
     * 设置是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        for (NumberPicker wheel : wheels) {
            wheel.setWrapSelectorWheel(cyclic);
        }
    }

    /**
     * 点击外部/返回键是否可关闭
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public void show() {
        if (dialog.isShowing()) return;
        dialog.show();
        try {
            content.startAnimation(AnimationUtils.loadAnimation(context,
                    PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
        } catch (RuntimeException e) {
            // 没有动画资源时直接显示
        }
    }

    private void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
