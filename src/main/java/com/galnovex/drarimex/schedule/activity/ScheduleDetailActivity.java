package com.galnovex.drarimex.schedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovex.drarimex.schedule.vo.ScheduleDetail;

/**
 * 日程详情：显示一条日程（extra "detail"）。我发起的日程（type "A"）可以编辑，
 * 编辑在 CreateScheduleActivity 完成（结果码 1001 带回新的 detail），
 * 编辑过后本页以结果码 55 返回，并带上 "year_month"（开始时间）供日程列表刷新。
 */
public class ScheduleDetailActivity extends Activity {
    private static final int REQUEST_EDIT = 1000;
    private static final int RESULT_EDITED = 1001;
    private static final int RESULT_CHANGED = 55;

    private ScheduleDetail detail;
    private LinearLayout fields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detail = (ScheduleDetail) getIntent().getSerializableExtra("detail");
        if (detail == null) {
            detail = new ScheduleDetail();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#3F9FE0"));
        TextView back = barText("返回");
        TextView title = barText("日程详情");
        title.setGravity(Gravity.CENTER);
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView edit = barText("编辑");
        // 只有自己发起的日程可以编辑
        edit.setVisibility("A".equals(detail.getType()) ? View.VISIBLE : View.INVISIBLE);
        bar.addView(edit);
        root.addView(bar);

        ScrollView scroll = new ScrollView(this);
        fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(fields);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScheduleDetailActivity.this, CreateScheduleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail", detail);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_EDIT);
            }
        });
        showDetail();
    }

    private TextView barText(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(17);
        tv.setTextColor(Color.WHITE);
        int p = dp(14);
        tv.setPadding(p, p, p, p);
        return tv;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void showDetail() {
        fields.removeAllViews();
        addField("主题", detail.getTheme());
        addField("开始时间", detail.getStartTime());
        addField("结束时间", detail.getEndTime());
        addField("重要", "1".equals(detail.getIsZhongYao()) ? "是" : "否");
        addField("提醒", TextUtils.isEmpty(detail.getTiXing()) ? "无" : detail.getTiXing());
        addField("会议室", detail.getHuiYiShi());
        addField("地点", detail.getLocation());
        addField("发起人", detail.getStartPerson());
        addField("参与人", detail.getCanYuPerson());
        addField("备注", detail.getMemo());
    }

    private void addField(String label, String value) {
        LinearLayout row = new LinearLayout(this);
        row.setBackgroundColor(Color.WHITE);
        int p = dp(14);
        row.setPadding(p, p, p, p);
        TextView name = new TextView(this);
        name.setText(label);
        name.setTextColor(Color.parseColor("#999999"));
        name.setWidth(dp(80));
        TextView content = new TextView(this);
        content.setText(value == null ? "" : value);
        content.setTextColor(Color.parseColor("#333333"));
        row.addView(name);
        row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 1;
        fields.addView(row, lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_EDITED && data != null) {
            ScheduleDetail edited = (ScheduleDetail) data.getSerializableExtra("detail");
            if (edited != null) {
                detail = edited;
                showDetail();
            }
            // 日程已修改：返回列表时刷新开始时间所在的月份
            Intent result = new Intent();
            String yearMonth = data.getStringExtra("year_month");
            result.putExtra("year_month", TextUtils.isEmpty(yearMonth) ? detail.getStartTime() : yearMonth);
            setResult(RESULT_CHANGED, result);
        }
    }
}
