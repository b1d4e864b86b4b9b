/*
 * Lists the current user's submitted feedback for one category, and lets them open an entry, post
 * a new one, or open one of two fixed question topics. onCreate finds the views, reads the "title"
 * and "type" extras and then attaches the listeners. onResume asks the feedback service for the
 * list each time the screen comes to the front. The callback parses "result.data" into FeedBackVO
 * rows and hands them to initAdapter. The type field is shared state: it chooses the request's
 * opinion_type and is passed on to FeedbackActivity_gkh.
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

public class FeedUseErrorActivity_gkh extends BaseActivityMob_lib {
    private RecyclerView mRecyclerView;
    private ImageView topLeft;
    private TextView title;
    private TextView topRight;

    /**
     * The known values "use_error", "user_learn" and "other" map to opinion_type 0, 1 and 2 in the
     * list request.
     */
    private String type; // 传过来用于区分进入的feedBackMainActivity;
    /**
     * These two rows are fixed topic entries, and each opens FeedQuestionDetailActivity_gkh with
     * its own question text.
     */
    private TextView optText;
    private TextView vpnText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData and initListener use the view fields, which stay null until
        // initVeiw has found them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail_gkh);
        initVeiw();
        initData();
        initListener();
    }

    @Override
    public void initVeiw() {
        mRecyclerView = (RecyclerView) findViewById(R.id.feed_back_recyclerview);
        // A RecyclerView draws no items until it has a layout manager, so this vertical list
        // manager must be set before any adapter arrives.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        title = (TextView) findViewById(R.id.top_tv_title);
        topLeft = (ImageView) findViewById(R.id.iv_top_back);
        topLeft.setVisibility(View.VISIBLE);
        topRight = (TextView) findViewById(R.id.iv_top_right);
        // The top-right text becomes the post-opinion button, and its click is wired in
        // initListener.
        topRight.setVisibility(View.VISIBLE);
        topRight.setText("发表意见");
        optText = (TextView)findViewById(R.id.feed_detail_otp);
        vpnText = (TextView)findViewById(R.id.feed_detail_vpn);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // 传过来的 title
        String titleData = intent.getStringExtra("title");
        // Kept in a field because the request builder and the post button both read it later.
        type = intent.getStringExtra("type");
        // The title is replaced only when the extra is present, so without it the layout's own
        // text remains.
        if (titleData != null) {
            title.setText(titleData);
        }
        optText.setText("门户升级");
        vpnText.setText("门户与EMM交互");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume covers the first display and every return from the post or
        // detail screens, so a newly posted opinion shows up.
        callserviceToGetFeedBacks();
    }

    private void callserviceToGetFeedBacks(){
        JSONObject json = new JSONObject();
        try {
            json.put("user_code", getUserInfo().getUserName());
            json.put("transtype", "getopinionlist");
            // For example, type "user_learn" puts opinion_type 1. Any other value leaves
            // opinion_type out of the request.
            if(type.equals("use_error")){
                json.put("opinion_type", 0);
            } else if(type.equals("user_learn")){
                json.put("opinion_type", 1);
            }  else if(type.equals("other")){
                json.put("opinion_type", 2);
            }
            // Without a network the request is not sent, and the list keeps whatever it showed
            // before.
            if (!NetUtil.isNetConnected(this)) {
                showToast("当前网络不可用,请检查!");
                dimissDialog();
            } else {
                FeedBackMAServices_gkh.callMACommonService(this, new ServiceCallback() {
                    @Override
                    public void execute(JSONObject json) {
                        JSONObject result = (JSONObject)json.opt("result");
                        Object retflag = result.opt("retflag");
                        // Adding "" compares the text form of the value, so a numeric 1 and a
                        // string "1" both count as the failure flag. The service's msg is then
                        // shown and the list is left unchanged.
                        if(retflag != null && (retflag + "").equals("1")){
                            showToast(result.optString("msg"));
                            dimissDialog();
                        } else {
                            // 请求数据成功后
                            JSONArray jsonArray = result.optJSONArray("data");
                            FeedBackVO feedBackVO;
                            Gson gson = new Gson();
                            JSONObject jsonObject;
                            // A missing or empty data array hides the list. Any earlier adapter
                            // stays attached but is not visible.
                            if(jsonArray == null || jsonArray.length() <= 0){
                                mRecyclerView.setVisibility(View.GONE);
                            } else {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                List<FeedBackVO> feedBackVOs = new ArrayList<FeedBackVO>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.optJSONObject(i);
                                    // Each array element is turned back into JSON text and parsed
                                    // by Gson into a FeedBackVO.
                                    feedBackVO = gson.fromJson(jsonObject.toString(), FeedBackVO.class);
                                    feedBackVOs.add(feedBackVO);
                                }
                                if (feedBackVOs != null && feedBackVOs.size() > 0) {
                                    // 初始化 adapter
                                    initAdapter(feedBackVOs);
                                } else if(feedBackVOs.size() == 0){
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void error(String s, String s1) {
                        // The two error strings are joined with no separator into a single toast.
                        showToast(s + s1);
                    }
                }, json);
            }

        }catch (Exception e) {
            // Any exception while building or sending the request is reported with the same fixed
            // connection-failure message.
            mActivity.showMessage("服务器连接失败");
            dimissDialog();
        }
    }

    // 初始化 adapter
    private void initAdapter(final List<FeedBackVO> feedBackVOs) {
        // Each successful load sets a new adapter over the new list, replacing the previous one.
        // Each row uses the feed_back_item layout.
        mRecyclerView.setAdapter(new CommonAdapter<FeedBackVO>(this, R.layout.feed_back_item, feedBackVOs) {
            @Override
            protected void convert(ViewHolder holder, final FeedBackVO feedBackVO, int position) {
                if(feedBackVO != null){
                    holder.setText(R.id.feed_back_item_title_tv, feedBackVO.getContent())
                            .setText(R.id.feed_back_item_time_tv,feedBackVO.getTs())
                            .setText(R.id.feed_back_item_state_tv, feedBackVO.getState());
                    // TextUtils.isEmpty treats both null and "" as empty. So a row without a
                    // reply_time gets the agree_feed_back colour, and any non-empty value gets
                    // dealing_feed_back.
                    if(TextUtils.isEmpty(feedBackVO.getReply_time())){
                        ((TextView)holder.getView(R.id.feed_back_item_state_tv)).setTextColor(getResources().getColor(R.color.agree_feed_back));
                    } else {
                        ((TextView)holder.getView(R.id.feed_back_item_state_tv)).setTextColor(getResources().getColor(R.color.dealing_feed_back));
                    }

                    // The listener is set again on every bind so that a recycled row opens the
                    // entry it currently shows, not an older one.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(FeedUseErrorActivity_gkh.this, FeedItemDetailPage.class);
                            // The detail page receives only the row's opinion_id under this key.
                            intent.putExtra("INTENT_KEY_FEED_BACK_ITEM_KEY", feedBackVO.getOpinion_id());
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initListener() {
        topRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, FeedbackActivity_gkh.class);
                // The category is passed on only when one was given, so the post screen files the
                // opinion under the same type.
                if(type != null){
                    intent.putExtra("type", type);
                }
                startActivity(intent);
            }
        });

        topLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //问题反馈列表
        optText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both topic entries open the same screen and differ only in the "question" text
                // they pass.
                Intent intent = new Intent(mActivity, FeedQuestionDetailActivity_gkh.class);
                intent.putExtra("question", "二维码扫描应用安装不成功、 更新失败及更新成功后问题反馈");
                startActivity(intent);
            }
        });
        vpnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, FeedQuestionDetailActivity_gkh.class);
                intent.putExtra("question", "设备绑定、解绑、应用授权及其他功能限制问题反馈");
                startActivity(intent);
            }
        });
    }

}
