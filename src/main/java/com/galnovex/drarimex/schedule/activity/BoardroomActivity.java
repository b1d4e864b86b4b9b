package com.galnovex.drarimex.schedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择会议室：输入会议室名称，或从最近用过的会议室中选一个。
 * 以结果码 113 返回，extra "roonNo" 为会议室名称（CreateScheduleActivity 的请求码为 112）。
 */
public class BoardroomActivity extends Activity {
    private static final int RESULT_ROOM = 113;
    private static final String PREFS = "schedule_boardroom";
    private static final String KEY_RECENT = "recent_rooms";
    private static final int MAX_RECENT = 10;

    private EditText et_room;
    private List<String> recentRooms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recentRooms = readRecent();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int p = (int) (12 * getResources().getDisplayMetrics().density);
        root.setPadding(p, p, p, p);

        TextView title = new TextView(this);
        title.setText("会议室");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        LinearLayout inputRow = new LinearLayout(this);
        et_room = new EditText(this);
        et_room.setHint("请输入会议室名称");
        et_room.setSingleLine(true);
        Button ok = new Button(this);
        ok.setText("确定");
        inputRow.addView(et_room, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        inputRow.addView(ok);
        root.addView(inputRow);

        TextView recentTitle = new TextView(this);
        recentTitle.setText("最近使用");
        recentTitle.setTextColor(Color.GRAY);
        recentTitle.setPadding(0, p, 0, 0);
        recentTitle.setVisibility(recentRooms.isEmpty() ? View.GONE : View.VISIBLE);
        root.addView(recentTitle);

        ListView lv_rooms = new ListView(this);
        lv_rooms.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, recentRooms));
        root.addView(lv_rooms, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String room = et_room.getText().toString().trim();
                if (TextUtils.isEmpty(room)) {
                    Toast.makeText(BoardroomActivity.this, "请输入会议室名称", Toast.LENGTH_SHORT).show();
                } else {
                    selectRoom(room);
                }
            }
        });
        lv_rooms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectRoom(recentRooms.get(position));
            }
        });
    }

    private void selectRoom(String room) {
        saveRecent(room);
        Intent intent = new Intent();
        intent.putExtra("roonNo", room);
        setResult(RESULT_ROOM, intent);
        finish();
    }

    private List<String> readRecent() {
        String saved = getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_RECENT, "");
        List<String> rooms = new ArrayList<String>();
        if (!TextUtils.isEmpty(saved)) {
            rooms.addAll(Arrays.asList(saved.split("\n")));
        }
        return rooms;
    }

    /**
     * 最近使用的排在最前，最多保留 MAX_RECENT 个
     */
    private void saveRecent(String room) {
        List<String> rooms = readRecent();
        rooms.remove(room);
        rooms.add(0, room.replace("\n", " "));
        while (rooms.size() > MAX_RECENT) {
            rooms.remove(rooms.size() - 1);
        }
        SharedPreferences.Editor editor = getSharedPreferences(PREFS, MODE_PRIVATE).edit();
        editor.putString(KEY_RECENT, TextUtils.join("\n", rooms));
        editor.apply();
    }
}
