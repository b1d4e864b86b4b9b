/*
 * Feedback history for one category. initData takes the screen title and the category "type" from
 * the intent. onResume then queries the service with transtype "getopinionlist" for the current
 * user's entries of that type. Each object in the response's "data" array becomes a FeedBackVO
 * row, and tapping a row opens FeedItemDetailPage with that entry's opinion_id. The right-hand
 * header view opens FeedbackActivity_gkh with the same type, and the list is reloaded in every
 * onResume, so returning from that screen fetches it again.
 */
package cn.com.velrator.meap.gkhmob.baseui.activity.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.baseui.activity.FeedbackActivity_gkh;

import com.google.gson.Gson;
import com.strongflc.appclient.R;
import com.galnovex.uap.um.service.ServiceCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.gkh.FeedBackMAServices_gkh;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.NetUtil;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示反馈列表,跳转反馈意见页面
 * 分【使用纠错、使用心得、其他】等子条目
 * <p/>
 * 查询条目-- 根据用户ID 意见type
 */
public class FeedOtherActivity_gkh extends BaseActivityMob_lib {

    private RecyclerView mRecyclerView;
    private ImageView leftTop;
    private TextView rightTop;
    private TextView titleTop;
    /**
     * Category string from the intent. "use_error", "user_learn" and "other" map to opinion_type
     * 0, 1 and 2; any other value sends no opinion_type.
     */
    private String type;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_other_gkh);
        // initVeiw must run before initData, which writes the title into titleTop. initData must
        // run before onResume so that type is set when the query is built.
        initVeiw();
        initData();
        initListener();
    }

    @Override
    public void initVeiw() {
        mRecyclerView = (RecyclerView) findViewById(R.id.feed_back_other_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        titleTop = (TextView) findViewById(R.id.top_tv_title);
        leftTop = (ImageView) findViewById(R.id.iv_top_back);
        rightTop = (TextView) findViewById(R.id.iv_top_right);
    }

    @Override
    public void initListener() {
        leftTop.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        finish();
                    }
                }
        );
        rightTop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, FeedbackActivity_gkh.class);
                // Without a type, the form screen is started with no "type" extra at all.
                if (type != null) {
                    intent.putExtra("type", type);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        final Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (title != null) {
            titleTop.setText(title);
        }
        type = intent.getStringExtra("type");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, not only on first show, so new entries appear
        // after coming back from the feedback form.
        callserviceToGetFeedBacks();
    }

    private void callserviceToGetFeedBacks() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_code", getUserInfo().getUserName());
            params.put("transtype", "getopinionlist");
            // For example, type "user_learn" fails the first test and sends opinion_type 1. If
            // type is null, equals throws, and the catch at the end shows the connection failure
            // message without sending any request.
            if (type.equals("use_error")) {
                //使用纠错.
                params.put("opinion_type", 0);
            } else if (type.equals("user_learn")) {
                //使用心得
                params.put("opinion_type", 1);
            } else if (type.equals("other")) {
                //其他
                params.put("opinion_type", 2);
            }
            if (!NetUtil.isNetConnected(FeedOtherActivity_gkh.this)) {
                showToast("当前网络不可用,请检查!");
                dimissDialog();
            } else {
                FeedBackMAServices_gkh.callMACommonService(this, new ServiceCallback() {
                    public void execute(JSONObject arg0) {
                        JSONObject json = (JSONObject) arg0.opt("result");
                        Object retflag = json.opt("retflag");
                        // As on the detail page, the flag is compared as a string, so a numeric 1
                        // and the string "1" both count as failure and show the service message.
                        if (retflag != null && ("" + json.opt("retflag")).equals("1")) {
                            showToast(json.optString("msg"));
                            dimissDialog();
                        } else {
                            // optJSONArray returns null when "data" is absent or not an array.
                            // That falls to the else branch, which hides the list.
                            JSONArray jsonArray = json.optJSONArray("data");
                            Gson gson = new Gson();
                            JSONObject jsonObject;
                            if (jsonArray != null && jsonArray.length() > 0) {
                                mRecyclerView.setVisibility(View.VISIBLE);//获取意见列表
                                List<FeedBackVO> feedBackVOs = new ArrayList<FeedBackVO>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.optJSONObject(i);
                                    FeedBackVO feedBackVO = gson.fromJson(jsonObject.toString(), FeedBackVO.class);
                                    feedBackVOs.add(feedBackVO);
                                }
                                if (feedBackVOs != null && feedBackVOs.size() > 0) {
                                    // A new adapter is set on each reload, replacing the rows
                                    // shown before.
                                    initAdapter(feedBackVOs);
                                } else if (feedBackVOs.size() == 0) {
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                // No records hides the RecyclerView entirely rather than showing
                                // an empty list.
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    }

                    // A transport error only shows the two error strings joined into one toast.
                    // The list keeps whatever it showed before.
                    public void error(String arg0, String arg1) {
                        showToast(arg0 + arg1);
                    }
                }, params);
            }
        } catch (Exception e) {
            mActivity.showMessage("服务器连接失败");
            dimissDialog();
        }
    }


    /**
     * Binds each FeedBackVO to a feed_back_item row, using content as the title, ts as the time
     * and state as the status text.
     */
    private void initAdapter(List<FeedBackVO> feedBackVOs) {
        mRecyclerView.setAdapter(new CommonAdapter<FeedBackVO>(
                this, R.layout.feed_back_item, feedBackVOs) {
            @Override
            protected void convert(ViewHolder holder, final FeedBackVO feedBackVO, int position) {
                if (feedBackVO != null) {
                    holder.setText(R.id.feed_back_item_title_tv, feedBackVO.getContent())
                            .setText(R.id.feed_back_item_time_tv, feedBackVO.getTs())
                            .setText(R.id.feed_back_item_state_tv, feedBackVO.getState());
                    // The status text colour is picked by reply_time: an empty or null value uses
                    // agree_feed_back, and any other value uses dealing_feed_back.
                    if (TextUtils.isEmpty(feedBackVO.getReply_time())) {
                        ((TextView) holder.getView(R.id.feed_back_item_state_tv)).setTextColor(getResources().getColor(R.color.agree_feed_back));
                    } else {
                        ((TextView) holder.getView(R.id.feed_back_item_state_tv)).setTextColor(getResources().getColor(R.color.dealing_feed_back));
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(FeedOtherActivity_gkh.this, FeedItemDetailPage.class);
                            // Only the opinion_id is passed. FeedItemDetailPage uses it to fetch
                            // the full entry from the service.
                            intent.putExtra(FeedItemDetailPage.INTENT_KEY_FEED_BACK_ITEM_KEY, feedBackVO.getOpinion_id());
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }
}
