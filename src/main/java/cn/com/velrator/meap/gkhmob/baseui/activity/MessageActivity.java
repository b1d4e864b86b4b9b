/*
 * Lists notification messages of one category, chosen by the INTENT_TYPE extra. initData reads the
 * category code and fills the list with two messages whose text and icon depend on that code.
 * initVeiw then sets the matching title and binds the list to a MessageAdapter. Codes "0" to "3"
 * select approval, attendance, meeting and schedule notices.
 */
package cn.com.velrator.meap.gkhmob.baseui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.baseui.adapter.MessageAdapter;
import cn.com.velrator.meap.gkhmob.vo.MessageVo;

import com.strongflc.appclient.R;

import java.util.ArrayList;
import java.util.List;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

public class MessageActivity extends BaseActivityMob_lib {

    /**
     * Intent extra key that the caller sets to a category code from "0" to "3".
     */
    public final static String INTENT_TYPE = "INTENT_TYPE";

    private ListView mMessageListView;

    /**
     * Filled once in initData; this same list object is passed to the adapter.
     */
    private List<MessageVo> mMessageVos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // initData must come first, because initTitle reads type and the adapter is built over the
        // list that initData fills.
        initData();
        initVeiw();
    }

    @Override
    public void initVeiw() {
        initTitle();
        inirRecyclerview();
    }

    private void initTitle(){
        TextView mTextView = (TextView)findViewById(R.id.top_tv_title);
        String title = "";
        // A code outside "0" to "3" leaves the title empty.
        if (type.equals("0")) {
            title = "审批通知";
        }else if (type.equals("1")){
            title = "考勤通知";
        }else if (type.equals("2")){
            title = "会议通知";
        }else if (type.equals("3")){
            title = "日程提醒";
        }
        mTextView.setText(title);
        ImageView imageView = (ImageView)findViewById(R.id.iv_top_back);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity.this.finish();
            }
        });
    }

    private void inirRecyclerview(){
        mMessageListView = (ListView)findViewById(R.id.message_lv);
        // The adapter is created once, when the list already holds both messages.
        MessageAdapter messageAdapter = new MessageAdapter(this,mMessageVos);
        mMessageListView.setAdapter(messageAdapter);
    }


    private  String type;
    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null){
            // If the launching intent lacks the extra, type stays null.
            type = intent.getStringExtra(INTENT_TYPE);
        }
        initMessageTempData();
    }

    /**
     * Builds exactly two messages per category, both using that category's icon string.
     */
    private void initMessageTempData(){

        MessageVo messageVo1 = new MessageVo();
        // The first message carries only a time and the second a full date and time, so both
        // formats reach the adapter.
        messageVo1.setSendTime("12:30:17");
        MessageVo messageVo2 = new MessageVo();
        messageVo2.setSendTime("2017-06-20 14:30:17");

        // A code outside "0" to "3" leaves both messages with only their send times set.
        if (type.equals("0")) {
            messageVo1.setContent("张三崔您审批“张三的事项办理”，赶紧去办理吧");
            messageVo1.setIcon("2130903251");
            messageVo2.setContent("李四崔您审批“李四的事项办理”，赶紧去办理吧");
            messageVo2.setIcon("2130903251");
        }else if (type.equals("1")){
            messageVo1.setContent("你有5次缺勤记录，请于6月22日前补考勤");
            messageVo1.setIcon("2130903163");
            messageVo2.setContent("你有5次缺勤记录，请于6月22日前补考勤");
            messageVo2.setIcon("2130903163");
        }else if (type.equals("2")){
            messageVo1.setContent("有一个视频会议正等待您参加");
            messageVo1.setIcon("2130903286");
            messageVo2.setContent("有一个视频会议正等待您参加");
            messageVo2.setIcon("2130903286");
        }else if (type.equals("3")){
            messageVo1.setContent("今天有一个日程计划请查看");
            messageVo1.setIcon("2130903104");
            messageVo2.setContent("今天有一个日程计划请查看");
            messageVo2.setIcon("2130903104");
        }

        // Both messages are appended even when no category matched.
        mMessageVos.add(messageVo1);
        mMessageVos.add(messageVo2);

    }
}
