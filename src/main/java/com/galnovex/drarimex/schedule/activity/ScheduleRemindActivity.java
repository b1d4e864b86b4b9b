/*
 * Offers a fixed list of reminder choices for a schedule and returns the one the user taps to the
 * screen that started it. onCreate inflates the layout, binds the views, attaches listeners and
 * only then fills the list, so the views exist before initListener and initData use them. A tap
 * saves the row's name and time under two local keys, puts the name in the result Intent with code
 * 222 and finishes. The back button finishes with no result.
 */
package com.galnovex.drarimex.schedule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.schedule.vo.RemindBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;

/*
 * 日程提醒页面(选择)
 */
public class ScheduleRemindActivity extends BaseActivityMob_lib {
    private ImageView button_left;// 左侧按钮
    private ListView lv_aa;// 列表视图
    /**
     * Set in onResume from the launching Intent's "pk" extra, or to the empty string.
     */
    private String pk;// 编码
    /**
     * The adapter gets this same list object, so a tapped position indexes it directly.
     */
    private List<RemindBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionbar();
        setContentView(R.layout.scheduleremindactivity);
        initView();
        initListener();
        initData();
    }

    @Override
    public void initVeiw() {
    }

    protected void initView() {
        button_left = (ImageView) findViewById(R.id.button_left);
        lv_aa = (ListView) findViewById(R.id.lv_aa);
    }

    /*
     * 
     * 获取编码数据
     */
    @Override
    protected void onResume() {
        super.onResume();

        // getExtras() is null when the Intent carries no extras, so the default is set by hand.
        // When extras exist but lack "pk", getString's second argument supplies the same empty
        // default.
        if (getIntent().getExtras() != null) {
            pk = getIntent().getExtras().getString("pk", "");

        } else {
            pk = "";
        }
    }

    @Override
    public void initListener() {
        button_left.setOnClickListener(this);
        lv_aa.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // setResult hands this Intent back to whichever activity started this one for a
                // result. The class named here is never launched.
                Intent intent = new Intent(ScheduleRemindActivity.this,
                        CreateScheduleActivity.class);
                // The tapped row is saved locally under these keys and is also returned in the
                // Intent.
                writeLocationFile("tv_tixingname", list.get(arg2).getName());
                writeLocationFile("tv_tixingtime", list.get(arg2).getTime());
                intent.putExtra("remind_date", list.get(arg2).getName()
                        .toString());
                // The caller has to check for result code 222 rather than RESULT_OK.
                setResult(222, intent);
                BaseApp_lib.setTemp("");
                ScheduleRemindActivity.this.finish();

            }
        });
    }

    @Override
    public void initData() {
        // Thirteen labels, from no reminder to two months before. Their order is the row order,
        // and a tapped position maps straight back to it.
        List<String> nameList = new ArrayList<String>();
        nameList.add("无");
        nameList.add("日程发生时");
        nameList.add("5分钟前");
        nameList.add("15分钟前");
        nameList.add("30分钟前");
        nameList.add("1小时前");
        nameList.add("2小时前");
        nameList.add("1天前");
        nameList.add("2天前");
        nameList.add("1周前");
        nameList.add("2周前");
        nameList.add("1月前");
        nameList.add("2月前");
        list = new ArrayList<RemindBean>();
        // Index 0 is added before the loop and indices 1 to 12 inside it, so each of the 13 labels
        // appears once. Every row's time is the moment the row was built, not shifted by its
        // reminder offset.
        RemindBean vo = new RemindBean();
        vo.setName(nameList.get(0));
        vo.setTime(getCurrentDate());
        list.add(vo);
        for (int i = 1; i < 13; i++) {

            RemindBean vo1 = new RemindBean();
            vo1.setName(nameList.get(i));
            vo1.setTime(getCurrentDate());
            list.add(vo1);
        }
        myAdapter adapter = new myAdapter(this, list);
        lv_aa.setAdapter(adapter);
    }

    class myAdapter extends BaseAdapter {
        private List<RemindBean> list;
        private Context context;

        public myAdapter(Context context, List<RemindBean> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {

            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {

            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            viewholder holder;
            // Rows are inflated and looked up only when new. Recycled rows reuse the holder stored
            // in their tag.
            if (convertView == null) {
                holder = new viewholder();
                convertView = View.inflate(context,
                        R.layout.scheduleremind_item, null);
                
                holder.remain_name = (TextView) convertView
                        .findViewById(R.id.remain_name);
                holder.remain_time = (TextView) convertView
                        .findViewById(R.id.remain_time);
                holder.remind_line = (TextView) convertView
                        .findViewById(R.id.remind_line);

                convertView.setTag(holder);
            } else {
                holder = (viewholder) convertView.getTag();
                
            }
            
            // Even positions hide remind_line and odd ones show it. Both branches set visibility
            // because a recycled row may come from either parity.
            if(position%2==0)
            {
                holder.remind_line.setVisibility(View.INVISIBLE);
            }
            else
                
            {
                holder.remind_line.setVisibility(View.VISIBLE);
            }
            
            RemindBean vo = list.get(position);

            holder.remain_name.setText(vo.getName());
            holder.remain_time.setText(vo.getTime());

            return convertView;
        }
    }

    class viewholder {
        TextView remain_name;
        TextView remain_time;
        TextView remind_line;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.button_left) {
            this.finish();
        }
    }

    @Override
    public String getCurrentDate() {

        // After the date comes a space, then hour, minute and second as six digits with no
        // separators, so 14:05:09 prints as 140509.
        SimpleDateFormat dateFormater = new SimpleDateFormat(
                "yyyy-MM-dd HHmmss");
        Date date = new Date();
        return dateFormater.format(date);

    }
}
