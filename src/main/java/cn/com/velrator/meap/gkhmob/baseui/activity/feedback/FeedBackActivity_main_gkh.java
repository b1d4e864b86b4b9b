/*
 * Main feedback menu with three tappable rows and a back arrow. Each row opens
 * FeedbackActivity_gkh with a "type" string extra that names the category. onCreate runs initVeiw,
 * then initData, then initListener, so every view field is bound before a click listener is
 * attached to it. The screen keeps no state besides its view references and fetches nothing.
 */
package cn.com.velrator.meap.gkhmob.baseui.activity.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.baseui.activity.FeedbackActivity_gkh;

import com.strongflc.appclient.R;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

/**
 * 意见反馈主界面
 *
 * 1.使用纠错
 * 2.使用心得
 * 3.其他 
 */
public class FeedBackActivity_main_gkh extends BaseActivityMob_lib{

    private LinearLayout useError;//使用纠错
    private LinearLayout userExpenrience;//使用心得
    private LinearLayout other;//其他
    private TextView title;
    private ImageView topleft;
    public static final int FEED_USEERROR_REQUESTCODE = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_gkh);
        // initVeiw must come before initListener, because the listeners are set on the fields it
        // assigns. Calling setOnClickListener on a still-null field would throw a
        // NullPointerException.
        initVeiw();
        initData();
        initListener();
    }


    @Override
    public void initVeiw() {
        title = (TextView)findViewById(R.id.top_tv_title);
        title.setText("问题反馈");
        topleft = (ImageView) findViewById(R.id.iv_top_back);
        topleft.setVisibility(View.VISIBLE);
        useError = (LinearLayout)findViewById(R.id.feedback_error);
        userExpenrience = (LinearLayout) findViewById(R.id.feedback_user);
        other = (LinearLayout) findViewById(R.id.feedback_other);
    }


    @Override
    public void initListener() {
        useError.setOnClickListener(new  View.OnClickListener(){
            public void onClick(View arg0) {
                Intent intent = new Intent(mActivity, FeedbackActivity_gkh.class);
                // The type values "use_error", "user_learn" and "other" are the same strings
                // FeedOtherActivity_gkh maps to opinion_type 0, 1 and 2 when it queries the list.
                intent.putExtra("type", "use_error");
                // 使用纠错.
                startActivity(intent);
            }
        });
        userExpenrience.setOnClickListener(new  View.OnClickListener(){
            public void onClick(View arg0) {
                Intent intent = new Intent(mActivity, FeedbackActivity_gkh.class);
                intent.putExtra("type", "user_learn");
                startActivity(intent);
                //使用心得
            }
        });
        other.setOnClickListener(new  View.OnClickListener(){
            public void onClick(View arg0) {
                //其他
                Intent intent = new Intent(mActivity, FeedbackActivity_gkh.class);
                intent.putExtra("type", "other");
                startActivity(intent);
            }
        });
        topleft.setOnClickListener(new  View.OnClickListener(){
            public void onClick(View arg0) {
                // The back arrow, which initVeiw makes visible, only closes this screen.
                finish();
            }
        });		
    }


    @Override
    public void initData() {
    }
}
