/*
 * Shows one organization's sub-departments and a preview of up to three of its members, both
 * loaded from the "orglist" service, and opens detail screens from them. onCreate looks up the
 * views, then sets up the listeners, then initData reads the Intent extras and sends the first
 * request, and onResume requests again. The service callback parses the reply with Gson into
 * mOrgList and mMemberList, trims the member preview, and posts two Handler messages that push the
 * lists into the adapters. When the screen is opened from participant selection
 * ("come_from_canyuren"), checkboxes and a right title button appear. Check changes are mirrored
 * into the shared static Constant_ct.SELECT_LIST, which whoWasSelect reads back on each load.
 */
package com.galnovex.drarimex.contacts.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.contacts.adapter.OrgMemberSortAdapter;
import com.galnovex.drarimex.contacts.adapter.OrgOrgAdapter;
import com.galnovex.drarimex.contacts.listener.MyCheckedChangeListener;
import com.galnovex.uap.um.service.ServiceCallback;

import java.util.ArrayList;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.contact.MAService_contact;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.contacts.Constant_ct;
import com.galnovex.drarimex.schedule.vo.ContactsVO;
import drarimex.galnovex.com.contacts.OrgListBean_ct;

import org.json.JSONObject;

/**
 * Implements MyCheckedChangeListener so OrgMemberSortAdapter can report checkbox toggles back to
 * onCheckedChange.
 */
public class OrgInfoActivity extends BaseActivityMob_lib implements
        MyCheckedChangeListener {
    private LinearLayout mCommonTitleBarBack;
    private TextView mCommonTitleBarTitle;
    private ListView mContactOrgMemeberLl;
    private TextView mContactOrgLoadmoreTv;
    private ListView mContactOrgOrgLl;
    private String pk_dept;
    private String dept_name;
    private String title;
    private String mComeFromCanyuren;

    private OrgOrgAdapter mOrgOrgAdapter;
    /**
     * Sub-departments from the last parsed reply; it is null until a reply is parsed and is
     * replaced as a whole on each reload.
     */
    private List<OrgListBean_ct.ResultBean.OrgdataBean> mOrgList;
    /**
     * Full member list from the last reply; check positions from the adapter and whoWasSelect
     * index into this list.
     */
    private List<OrgListBean_ct.ResultBean.DataBean> mMemberList;
    private List<OrgListBean_ct.ResultBean.OrgdataBean> mOrgListCord;

    public static final int HANDLER_REFRESH_ORG = 1102;
    public static final int HANDLER_REFRESH_MEMBER = 1103;
    private OrgListBean_ct mOrgListBean_cts;
    private Dialog mLoadingDialog;
    /**
     * Members actually shown. This is either the first three of mMemberList added by reference, or
     * the very same list object when mMemberList has three or fewer, so setChecked on mMemberList
     * items also changes the shown rows.
     */
    private List<OrgListBean_ct.ResultBean.DataBean> mMemberListThree;
    private OrgMemberSortAdapter mOrgMemberSortAdapter;
    private String user_code;
    /**
     * The Handler is created on the activity's thread, so the refreshes posted from the service
     * callback run on the UI thread's looper.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(final android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_REFRESH_ORG:
                    mOrgOrgAdapter.updateDatas(mOrgList);
                    break;
                case HANDLER_REFRESH_MEMBER:
                    mOrgMemberSortAdapter.updateDatas(mMemberListThree);
                    break;
            }
        }
    };
    private TextView mCommonTitleBarRight;
    /**
     * Set true only by initTitleBarRight in participant-selection mode, and passed to the adapters
     * and child screens to decide whether checkboxes show.
     */
    private boolean mShowBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionbar();
        setContentView(R.layout.org_info_ct);
        // Views must be looked up first, because initListener and initData attach listeners to
        // them and set the title.
        initVeiw();
        initListener();
        initData();
    }

    @Override
    public void initVeiw() {
        mCommonTitleBarTitle = (TextView) findViewById(R.id.common_title_bar_title);
        mCommonTitleBarBack = (LinearLayout) findViewById(R.id.common_title_bar_back);
        mContactOrgMemeberLl = (ListView) findViewById(R.id.contact_org_memeber_ll);
        mContactOrgLoadmoreTv = (TextView) findViewById(R.id.contact_org_loadmore_tv);
        mContactOrgOrgLl = (ListView) findViewById(R.id.contact_org_org_ll);
        mLoadingDialog = MobUtils.createLoadingDialog(this, "加载中请稍后...");
        mCommonTitleBarRight = (TextView) findViewById(R.id.common_title_bar_right);

        mOrgOrgAdapter = new OrgOrgAdapter(this, mOrgList, mShowBox);
        mContactOrgOrgLl.setAdapter(mOrgOrgAdapter);
        mContactOrgOrgLl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Opens the tapped sub-department in OrgDetailActivity and forwards the source
                // flag and showBox, so the selection mode carries one level down.
                bundle.putString("pk_dept", mOrgList.get(position).getPk_dept());
                bundle.putString("dept_name", mOrgList.get(position).getDept_name());
                bundle.putString("title", "组织架构");
                bundle.putString("memerOrOrg", "org");
                bundle.putString("user_code", user_code);
                bundle.putString("come_from_canyuren", mComeFromCanyuren);
                bundle.putBoolean("showBox", mShowBox);
                intent.putExtras(bundle);
                intent.setClass(OrgInfoActivity.this, OrgDetailActivity.class);
                startActivity(intent);


            }
        });
    }

    @Override
    public void initListener() {
        mCommonTitleBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mContactOrgLoadmoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The member view is opened with null pk_dept and dept_name; only the mode
                // "member", user_code and the selection flags are passed.
                bundle.putString("pk_dept", null);
                bundle.putString("dept_name", null);
                bundle.putString("title", "组织成员");
                bundle.putString("memerOrOrg", "member");
                bundle.putString("user_code", user_code);
                bundle.putString("come_from_canyuren",mComeFromCanyuren);
                bundle.putBoolean("showBox",mShowBox);
                intent.putExtras(bundle);
                intent.setClass(OrgInfoActivity.this, OrgDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Copies the checked state of each entry in the shared SELECT_LIST onto matching members of
     * mMemberList, so members picked earlier, here or on another screen, show as checked after a
     * reload. This only happens in participant-selection mode, and it is a nested scan over the
     * selected entries and the members.
     */
    private void whoWasSelect() {
        if (mComeFromCanyuren.equals("come_from_canyuren"))
            for (ContactsVO vo_ct : Constant_ct.SELECT_LIST) {
                for (int i = 0; i < mMemberList.size(); i++) {
                    if (Constant_ct.contactsVO_ctEqualsDataBean(vo_ct, mMemberList.get(i)))
                        mMemberList.get(i).setChecked(vo_ct.ischeck());
                }
            }
    }

    @Override
    public void initData() {
        // 获取Intent
        Intent intent = getIntent();

        // 获取Bundle
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            pk_dept = bundle.getString("pk_dept");
            dept_name = bundle.getString("dept_name");
            title = bundle.getString("title");
            // 页面来源，从参与人选择进入时为"come_from_canyuren"
            mComeFromCanyuren = bundle.getString("come_from_canyuren", "");
            // Decides mShowBox and whether the right title button shows, using the source flag
            // just read.
            initTitleBarRight();
            mCommonTitleBarTitle.setText("组织架构");
        }

        mOrgMemberSortAdapter = new OrgMemberSortAdapter(this, mMemberListThree, mShowBox);
        mContactOrgMemeberLl.setAdapter(mOrgMemberSortAdapter);
        mContactOrgMemeberLl
                .setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Tapping a preview row opens that member's contact detail, passing the
                        // name and cuserid of the adapter item.
                        String name = mOrgMemberSortAdapter.getItem(position)
                                .getUser_name();
                        Intent intent = new Intent();
                        intent.putExtra("name", name);
                        intent.putExtra("cuserId",mOrgMemberSortAdapter.getItem(position)
                                .getCuserid());
                        intent.setClass(OrgInfoActivity.this,
                                ContactsDetailActivity_ct.class);
                        startActivity(intent);
                    }
                });
         mOrgMemberSortAdapter.setMyCheckedChangeListener(this);
        mMemberListThree = new ArrayList<>();
        // This is the first load; onResume, which runs after onCreate, sends the same request
        // again.
        callService(user_code, pk_dept);

    }

    /**
     * 初始化右上角按钮
     */

    private void initTitleBarRight() {
        if ("come_from_canyuren".equals(mComeFromCanyuren)) {
            mShowBox = true;
            mCommonTitleBarRight.setVisibility(View.VISIBLE);
            mCommonTitleBarRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //跳回创建日程页面之前设置刷新标志
                    try {
                        // If the schedule screen class can't be loaded by name, the catch puts the
                        // flag back to false and finish() is never reached, so this screen stays
                        // open.
                        BaseApp_lib.setIsUpdate(true);
                        Class classname = Class.forName("com.galnovex.drarimex.schedule.activity.CreateScheduleActivity");
                        Intent intent = new Intent(mActivity, classname);
                        startActivity(intent);
                        finish();
                    } catch (ClassNotFoundException e) {
                        BaseApp_lib.setIsUpdate(false);
                        e.printStackTrace();
                        LogUtils.e(e);
                    }

                }
            });
        }

    }


    /**
     * Sends the "orglist" request for pkDept. The user_code sent is the user name from the stored
     * "userInfo_gkh" UserInfo_lib. With no network it only shows a toast; otherwise it shows the
     * loading dialog if it isn't already showing. Any exception while building the request, such
     * as missing stored user info, is only logged.
     */
    private void callService(String userCode, String pkDept) {

        JSONObject json = new JSONObject();
        try {
            json.put("transtype", "orglist");
            json.put("user_code", ((UserInfo_lib)readLocationObject("userInfo_gkh", UserInfo_lib.class)).getUserName());
            json.put("pk_dept", pkDept);
            if (!CommonUtil.isNetworkConnected(this)) {
                CommonUtil.showToast(this, "当前网络不可用,请检查!");
            } else {
                if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
                MAService_contact.callMACommonService(this,
                        new ServiceCallback() {
                            @Override
                            public void execute(JSONObject json) {
                                Log.e("department", "execute: json = " + json.toString());
                                try {
                                    JSONObject jsObject = (JSONObject) json
                                            .opt("result");
                                    // A retflag equal to "1" after trimming takes the message
                                    // branch; a missing retflag or any other value is treated as
                                    // success and parsed.
                                    Object obj = jsObject.opt("retflag");
                                    if (null == obj
                                            || !obj.toString().trim()
                                            .equals("1")) {
                                        Gson gson = new Gson();
                                        mOrgListBean_cts = gson.fromJson(
                                                json.toString(),
                                                OrgListBean_ct.class);
                                        mMemberList = mOrgListBean_cts.getResult().getData();
                                        mOrgList = mOrgListBean_cts.getResult()
                                                .getOrgdata();
                                        //成员列表大于3个 求出前3个显示在该页面 跳转到详情界面显示所有
                                        if (null != mMemberList && mMemberList.size() > 3) {
                                            // Example: with 5 members, the cleared preview gets
                                            // indices 0, 1 and 2. With 2 members, or with null,
                                            // the preview becomes that same list reference
                                            // instead.
                                            mMemberListThree.clear();
                                            for (int i = 0; i < 3; i++) {
                                                mMemberListThree.add(mMemberList.get(i));
                                            }
                                        } else {
                                            mMemberListThree = mMemberList;
                                        }
                                        // This runs after the preview is built and before the
                                        // refresh messages, so the adapters draw the restored
                                        // check states.
                                        whoWasSelect();
                                        // Posting through mHandler keeps the adapter updates on
                                        // the UI thread, whatever thread execute runs on.
                                        mHandler.sendEmptyMessage(HANDLER_REFRESH_MEMBER);
                                        mHandler.sendEmptyMessage(HANDLER_REFRESH_ORG);

                                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                            mLoadingDialog.dismiss();
                                        }

                                    } else {
                                        // An empty message or "0" is not shown. A message
                                        // containing "请重新登录" also sends the user to the login
                                        // screen.
                                        String msg = jsObject.optString("msg")
                                                .toString().trim();
                                        if (!msg.isEmpty() && !msg.equals("0")) {
                                            showMessage(msg);
                                            LogUtils.e(msg);
                                        }
                                        if (msg.contains("请重新登录")) {
                                            turnToLoginActivity(OrgInfoActivity.this);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtils.e(e);
                                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                        mLoadingDialog.dismiss();
                                    }
                                    showMessage("数据加载失败");
                                }
                            }

                            @Override
                            public void error(String arg0, String arg1) {
                                Log.e("department", "error: " + arg0 + " " + arg1);
                                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }
                                Toast.makeText(OrgInfoActivity.this, arg0 + arg1, Toast.LENGTH_LONG).show();

                            }

                        }, json);
            }

        } catch (Exception e) {
            Log.e("mmmm", e + "");
            e.printStackTrace();
        }

    }

    /**
     * 页面恢复时重新请求组织数据
     */

    @Override
    protected void onResume() {

        // Reloads each time the screen becomes visible, for example on return from
        // OrgDetailActivity, so selection changes made there are reapplied by whoWasSelect.
        callService(user_code, pk_dept);
        super.onResume();
    }

    /**
     * 下面列表成员勾选状态改变 实时更新集合
     */
    @Override
    public void onCheckedChange(int position, boolean isChecked) {
        // Outside participant-selection mode, a toggle changes nothing shared.
        if (isChecked) {
            if (mComeFromCanyuren.equals("come_from_canyuren")) {
                // Any equal entry is removed before adding, so checking the same member again
                // leaves one entry in SELECT_LIST; this relies on ContactsVO equality. The
                // position indexes mMemberList, which lines up because the shown rows are its
                // first three or the list itself.
                Constant_ct.SELECT_LIST.remove(Constant_ct.dataBeanToContactsVO_ct(mMemberList.get(position)));
                Constant_ct.SELECT_LIST.add(Constant_ct.dataBeanToContactsVO_ct(mMemberList.get(position)));
            }

        } else {
            // Unchecking removes the equal ContactsVO entry from SELECT_LIST, if one is present.
            if (mComeFromCanyuren.equals("come_from_canyuren"))
                Constant_ct.SELECT_LIST.remove(Constant_ct.dataBeanToContactsVO_ct(mMemberList.get(position)));
        }


    }
}
