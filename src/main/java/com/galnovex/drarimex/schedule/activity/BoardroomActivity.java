package com.galnovex.drarimex.schedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * 选择会议室：输入会议室名称。
 * 以结果码 113 返回，extra "roonNo" 为会议室名称（CreateScheduleActivity 的请求码为 112）。
 */
public class BoardroomActivity extends Activity {
    private static final int RESULT_ROOM = 113;

    private EditText et_room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        et_room = new EditText(this);
        et_room.setHint("请输入会议室名称");
        et_room.setSingleLine(true);
        Button ok = new Button(this);
        ok.setText("确定");
        root.addView(et_room);
        root.addView(ok);
        setContentView(root);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String room = et_room.getText().toString().trim();
                if (TextUtils.isEmpty(room)) {
                    Toast.makeText(BoardroomActivity.this, "请输入会议室名称", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("roonNo", room);
                    setResult(RESULT_ROOM, intent);
                    finish();
                }
            }
        });
    }
}
