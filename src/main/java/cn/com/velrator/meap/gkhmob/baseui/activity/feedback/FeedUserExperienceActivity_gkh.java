/*
 * Lists the current user's feedback entries for one category and lets them open an entry or go to
 * the post screen. onCreate finds the views, attaches the listeners and reads the "title" and
 * "type" extras. onResume sends a list request every time the screen comes to the front. A
 * successful reply is parsed into FeedBackVO rows and bound by initAdapter, and each row opens
 * FeedItemDetailPage for its opinion_id. The type field picks the request's opinion_type and is
 * also passed on to FeedbackActivity_gkh.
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

public class FeedUserExperienceActivity_gkh extends BaseActivityMob_lib {
    private RecyclerView mRecyclerView;
    private TextView rightTop;
    private ImageView leftTop;
    private TextView titleTop;
    // 传过来用于区分进入的feedBackMainActivity;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initVeiw must run first because initListener and initData use the view fields it fills.
        // type is set in initData and read only later, by click handlers and onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_user_experience_gkh);
        initVeiw();
        initData();
        initListener();
    }

    @Override
    public void initVeiw() {
        mRecyclerView = (RecyclerView) findViewById(R.id.feed_back_exp_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        titleTop = (TextView)findViewById(R.id.top_tv_title);
        leftTop = (ImageView)findViewById(R.id.iv_top_back);
        // This screen never changes the top-right view's visibility or text, so both come from the
        // layout.
        rightTop = (TextView)findViewById(R.id.iv_top_right);
    }

    @Override
    public void initListener() {
        leftTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, FeedbackActivity_gkh.class);
                // The category is passed on only when present, so the post screen keeps the same
                // type.
                if(type != null){
                    intent.putExtra("type", type);
                }
                // 到发表意见 Activity
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also refreshes the list after returning from posting or from an entry's
        // detail page.
        callserviceToGetFeedBacks();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // The layout's default title stays when no "title" extra is given.
        if(title != null){
            titleTop.setText(title);
        }
        type = intent.getStringExtra("type");
    }

    private void callserviceToGetFeedBacks(){
        JSONObject json = new JSONObject();
        try {
            json.put("user_code", getUserInfo().getUserName());
            json.put("transtype", "getopinionlist");
            // For example, "other" sends opinion_type 2. An unrecognised type sends no
            // opinion_type at all.
            if(type.equals("use_error")){
                json.put("opinion_type", 0);
            } else if(type.equals("user_learn")){
                json.put("opinion_type", 1);
            }  else if(type.equals("other")){
                json.put("opinion_type", 2);
            }
            // When offline the request is skipped, and the list keeps its previous contents.
            if (!NetUtil.isNetConnected(this)) {
                showToast("当前网络不可用,请检查!");
                dimissDialog();
            } else {
                FeedBackMAServices_gkh.callMACommonService(this, new ServiceCallback() {
                    @Override
                    public void execute(JSONObject json) {
                        JSONObject result = (JSONObject)json.opt("result");
                        Object retflag = result.opt("retflag");
                        // The value is compared in text form, so a numeric 1 and a string "1" both
                        // take the message branch. In that case the list is not touched.
                        if(retflag != null && (retflag + "").equals("1")){
                            showToast(result.optString("msg"));
                            dimissDialog();
                        } else {
                            // 请求数据成功后
                            JSONArray jsonArray = result.optJSONArray("data");
                            FeedBackVO feedBackVO;
                            Gson gson = new Gson();
                            JSONObject jsonObject;
                            // A missing or empty data array hides the list.
                            if(jsonArray == null || jsonArray.length() <= 0){
                                mRecyclerView.setVisibility(View.GONE);
                            } else {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                List<FeedBackVO> feedBackVOs = new ArrayList<FeedBackVO>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.optJSONObject(i);
                                    // Each element is turned back into JSON text and parsed by
                                    // Gson into a FeedBackVO.
                                    feedBackVO = gson.fromJson(jsonObject.toString(), FeedBackVO.class);
                                    feedBackVOs.add(feedBackVO);
                                }
                                if (feedBackVOs != null && feedBackVOs.size() > 0) {
                                    // 初始化 adapter
                                    initAdapter(feedBackVOs);
                                } else {
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    // Service errors produce no message on this screen, and the list stays as it
                    // was.
                    @Override
                    public void error(String s, String s1) {
                    }
                }, json);
            }

        }catch (Exception e) {
            // Any exception in building or sending the request shows the fixed connection-failure
            // message.
            mActivity.showMessage("服务器连接失败");
            dimissDialog();
        }
    }


    // 初始化 adapter
    private void initAdapter(final List<FeedBackVO> feedBackVOs) {
        // Every successful load replaces the adapter with a new one over the fresh list, using the
        // feed_back_item row layout.
        mRecyclerView.setAdapter(new CommonAdapter<FeedBackVO>(this, R.layout.feed_back_item, feedBackVOs) {
            @Override
            protected void convert(ViewHolder holder, final FeedBackVO feedBackVO, int position) {
                if(feedBackVO != null){
                    holder.setText(R.id.feed_back_item_title_tv, feedBackVO.getContent())
                            .setText(R.id.feed_back_item_time_tv,feedBackVO.getTs())
                            .setText(R.id.feed_back_item_state_tv, feedBackVO.getState());
                    // A null or empty reply_time colours the state text agree_feed_back. Any
                    // non-empty reply_time colours it dealing_feed_back.
                    if(TextUtils.isEmpty(feedBackVO.getReply_time())){
                        ((TextView)holder.getView(R.id.feed_back_item_state_tv)).setTextColor(getResources().getColor(R.color.agree_feed_back));
                    } else {
                        ((TextView)holder.getView(R.id.feed_back_item_state_tv)).setTextColor(getResources().getColor(R.color.dealing_feed_back));
                    }

                    // The listener is set again on every bind so that a recycled row's click
                    // carries the opinion_id of the entry it now shows.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(FeedUserExperienceActivity_gkh.this, FeedItemDetailPage.class);
                            intent.putExtra("INTENT_KEY_FEED_BACK_ITEM_KEY", feedBackVO.getOpinion_id());
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }
}
