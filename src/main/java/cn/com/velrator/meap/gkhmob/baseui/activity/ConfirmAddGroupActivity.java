/*
 * Shows a confirmation screen for joining a chat group identified by an id passed in the launching
 * intent. initData reads the id and, if it is present, fetches the group's details with a GET
 * request that carries the id, the stored IM token and the current user name. The success callback
 * fills in the name and member-count views, and only then gives the confirm button a click
 * handler. That handler checks the group's capacity, asks the chat manager to join, and closes the
 * screen. Any request error is reported as a dissolved group or an expired code.
 */
package cn.com.velrator.meap.gkhmob.baseui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.strongflc.appclient.R;
import com.galnovex.sns.im.core.YYIMChatManager;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认加入群组页面
 */

public class ConfirmAddGroupActivity extends BaseActivityMob_lib {

    private ImageView mGroupHeadImageView;
    private TextView mGroupTitleTextView;
    private TextView mGroupTotalCounTextView;
    private TextView mTitleTextView;
    private Button mConfirmButton; // 确认加入群组按钮

    /**
     * Read from the intent extra "chatGroupId" and sent as the mucqr_id query parameter; it is not
     * the id used to join, which is parsed from the server reply.
     */
    private String mChatGroupId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_add_chat_group);
        // initData runs before initVeiw but only launches the asynchronous request; the view
        // fields its callback writes are assigned by initVeiw.
        initData();
        initVeiw();
    }

    @Override
    public void initVeiw() {
        ImageView backImageView = (ImageView) findViewById(R.id.iv_top_back);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmAddGroupActivity.this.finish();
            }
        });
        mTitleTextView = (TextView) findViewById(R.id.top_tv_title);
        mTitleTextView.setText("加入群组");
        mConfirmButton = (Button) findViewById(R.id.confirm_add_chat_group_button);
        mGroupHeadImageView = (ImageView) findViewById(R.id.confirm_add_chat_group_head_icon);
        mGroupTitleTextView = (TextView) findViewById(R.id.confirm_add_chat_group_name);
        mGroupTotalCounTextView = (TextView) findViewById(R.id.confirm_add_chat_group_total_count);
    }

    @Override
    public void initListener() {



    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mChatGroupId = intent.getStringExtra("chatGroupId");
            // A missing or empty id skips the request, leaving the views as laid out and the
            // confirm button with no click handler.
            if (!TextUtils.isEmpty(mChatGroupId)) {
                callServiceToGetChatGroupInfo();
            }
        }
    }

    private void callServiceToGetChatGroupInfo() {
        UserInfo_lib userInfo = getUserInfo();
        // When there is no logged-in user, no request is sent.
        if (userInfo != null) {
            String imToken = readLocationValue("IMToken");
            // Query values are added through Uri.Builder, so they are percent-encoded; the token
            // is read from local storage under the key "IMToken".
            String url = Uri.parse("http://im-server.example:1443/sysadmin/rest/user/etp/app/mucqrcode/info")
                    .buildUpon()
                    .appendQueryParameter("mucqr_id", mChatGroupId)
                    .appendQueryParameter("token", imToken)
                    .appendQueryParameter("userid", userInfo.getUserName())
                    .build()
                    .toString();
            // The request is tagged with this activity instance.
            GetRequest request = OkGo.get(url).tag(this);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // An empty body is treated as an error even though the call itself succeeded.
                    if (TextUtils.isEmpty(s)) {
                        Toast.makeText(ConfirmAddGroupActivity.this, "发生未知错误", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // optInt yields 0 for a missing or non-numeric field, so a reply
                            // lacking both counts gives 0 and 0.
                            final int maxUsers = jsonObject.optInt("maxUsers");
                            final int memberCount = jsonObject.optInt("memberCount");
                            String naturalLanguageName = jsonObject.optString("naturalLanguageName");
                            String name = jsonObject.optString("name");
                            mGroupTitleTextView.setText(naturalLanguageName);
                            mGroupTotalCounTextView.setText("(共" + memberCount + "人)");
                            // Splits the full group name on literal dots and keeps the first
                            // segment as the join id; for example "g7.conf.host" gives ["g7",
                            // "conf", "host"] and joins "g7". A name with no dot gives a single
                            // element, so no click handler is set.
                            String temp[] = name.split("\\.");
                            if (temp.length>1) {
                                final String chatGroupId = temp[0];
                                mConfirmButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The capacity check uses equality: with memberCount 50
                                        // and maxUsers 50 the join is refused, and so is a reply
                                        // missing both counts (0 and 0).
                                        if (memberCount == maxUsers) {
                                            Toast.makeText(ConfirmAddGroupActivity.this, "群组人数已达上限,无法加入", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The join call passes null as its second argument,
                                            // and the screen closes right away without waiting for
                                            // any result.
                                            YYIMChatManager.getInstance().joinChatGroup(chatGroupId, null);
                                            ConfirmAddGroupActivity.this.finish();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ConfirmAddGroupActivity.this, "发生未知错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // Every request failure, whatever its cause, shows the same dissolved-group or
                    // expired-code message.
                    Toast.makeText(ConfirmAddGroupActivity.this, "群组已解散或二维码已过期，请从新获取", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
