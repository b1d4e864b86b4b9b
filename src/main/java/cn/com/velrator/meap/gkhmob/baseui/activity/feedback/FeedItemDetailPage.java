/*
 * Detail screen for one feedback entry. initData reads the opinion id from the intent and asks the
 * service for that entry with transtype "getopinioninfo". The response's "data" array is parsed
 * into feedBackVOs, and only then does initVeiw bind the views, fill in question and answer, and
 * attach the back listener. Each branch of the call ends by calling initVeiw: no network, a
 * failure flag, parsed data, a transport error or a thrown exception.
 */
package cn.com.velrator.meap.gkhmob.baseui.activity.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.strongflc.appclient.R;
import com.galnovex.uap.um.service.ServiceCallback;

import java.util.ArrayList;

import drarimex.galnovex.com.commonlib.app_config_tool.gkh.FeedBackMAServices_gkh;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.NetUtil;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示反馈详情
 */
public class FeedItemDetailPage extends BaseActivityMob_lib {
    private TextView title;
    private ImageView topLeft;

    private TextView mAnswerTextView;
    private TextView mQuestionTextView;
    private TextView mQuestionTimeTextView;
    private TextView mAnswerTimeTextView;

    public static final String INTENT_KEY_FEED_BACK_ITEM_KEY = "INTENT_KEY_FEED_BACK_ITEM_KEY";

    /**
     * Filled only by the service callback and read by initVeiw. initData runs once per onCreate,
     * so the list is not cleared before records are added.
     */
    private ArrayList<FeedBackVO> feedBackVOs = new ArrayList<>();
    private String opinion_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_detail_page);
        initData();
    }

    @Override
    public void initVeiw() {
        title = (TextView) findViewById(R.id.top_tv_title);
        title.setText("问题详情");
        topLeft = (ImageView) findViewById(R.id.iv_top_back);
        topLeft.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
        mQuestionTextView = (TextView) findViewById(R.id.feed_back_question_tv);
        mAnswerTextView = (TextView) findViewById(R.id.feed_back_answer_tv);
        mQuestionTimeTextView = (TextView) findViewById(R.id.feed_back_question_time);
        mAnswerTimeTextView = (TextView) findViewById(R.id.feed_back_answer_time);
        // The views are filled only when the response held exactly two records: the first is the
        // question and the second is the reply. With one or three records, for example, all four
        // text views keep their layout defaults.
        if (feedBackVOs != null && feedBackVOs.size() == 2) {
            FeedBackVO feedBackVO = feedBackVOs.get(0);
            mQuestionTimeTextView.setText(feedBackVO.getTs());
            mQuestionTextView.setText("Q: " + feedBackVO.getContent());

            FeedBackVO feedBackVOAnswer = feedBackVOs.get(1);

            // An empty ts on the reply record means there is no reply. In that case the answer
            // shows "未回复" and its time is blanked, rather than showing "A: " with empty content.
            if (!TextUtils.isEmpty(feedBackVOAnswer.getTs())) {
                mAnswerTextView.setText("A: " + feedBackVOAnswer.getContent());
                mAnswerTimeTextView.setText(feedBackVOAnswer.getTs());
            } else {
                mAnswerTextView.setText("未回复");
                mAnswerTimeTextView.setText("");
            }
        }
        // Listeners are attached here rather than in onCreate because the views are bound only
        // once the service call has finished.
        initListener();

    }


    @Override
    public void initListener() {
        topLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        final Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, opinion_id stays null, and JSONObject.put with a null value
            // leaves the key out of the request.
            opinion_id = intent.getStringExtra(INTENT_KEY_FEED_BACK_ITEM_KEY);
        }
        callServiceToGetFeedBackDetail();
    }


    /**
     * 根据反馈Id查询反馈意见详细信息
     */
    private void callServiceToGetFeedBackDetail() {
        JSONObject params = new JSONObject();
        try {
            params.put("opinion_id", opinion_id);
            params.put("transtype", "getopinioninfo");
            if (!NetUtil.isNetConnected(FeedItemDetailPage.this)) {
                showToast("当前网络不可用,请检查!");
                dimissDialog();
                initVeiw();
            } else {
                FeedBackMAServices_gkh.callMACommonService(this, new ServiceCallback() {
                    public void execute(JSONObject arg0) {
                        JSONObject json = (JSONObject) arg0.opt("result");
                        Object retflag = json.opt("retflag");
                        // The flag is turned into a string before comparing, so both a numeric 1
                        // and the string "1" count as failure. The service message is then shown
                        // as a toast.
                        if (retflag != null && ("" + json.opt("retflag")).equals("1")) {
                            showToast(json.optString("msg"));
                            dimissDialog();
                            initVeiw();
                        } else {
                            try {
                                // getJSONArray throws if "data" is missing or not an array. The
                                // catch below swallows that, so feedBackVOs stays empty and
                                // initVeiw leaves the layout defaults.
                                JSONArray jsonArray = json.getJSONArray("data");
                                JSONObject jsonObject;
                                Gson gson = new Gson();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        FeedBackVO feedBackVO = gson.fromJson(jsonObject.toString(), FeedBackVO.class);
                                        feedBackVOs.add(feedBackVO);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            initVeiw();
                        }
                    }

                    public void error(String arg0, String arg1) {
                        showToast("服务器连接失败");
                        dimissDialog();
                        initVeiw();
                    }
                }, params);
            }
        } catch (Exception e) {
            mActivity.showMessage("服务器连接失败");
            dimissDialog();
            initVeiw();
        }

    }


}
