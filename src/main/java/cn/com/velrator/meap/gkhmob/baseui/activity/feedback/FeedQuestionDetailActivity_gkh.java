/*
 * Shows one question passed in the "question" intent extra under a fixed title, with a back arrow
 * that closes the screen. It makes no service call.
 */
package cn.com.velrator.meap.gkhmob.baseui.activity.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.strongflc.appclient.R;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

/**
 * 反馈信息没有回复详情
 */

public class FeedQuestionDetailActivity_gkh extends BaseActivityMob_lib{

    private TextView titleTop;
    private ImageView backTop;
    private TextView questionText;
    private TextView rightTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_question_detail_gkh);
        // initVeiw has to run first because initData writes into questionText, which initVeiw
        // binds.
        initVeiw();
        initData();
        initListener();
    }

    @Override
    public void initVeiw() {
        titleTop = (TextView) findViewById(R.id.top_tv_title);
        titleTop.setText("问题详情");
        backTop = (ImageView) findViewById(R.id.iv_top_back);
        questionText = (TextView) findViewById(R.id.feed_question_text);
        rightTop = (TextView) findViewById(R.id.iv_top_right);
        // INVISIBLE hides the header's right-hand view but keeps its space in the layout.
        rightTop.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListener() {
        backTop.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        finish();
                    }
                }
        );
    }

    @Override
    public void initData() {
        String question = getIntent().getStringExtra("question");
        // Without the extra, the text view keeps whatever text the layout sets.
        if (question != null) {
            questionText.setText(question);
        }
    }
}
