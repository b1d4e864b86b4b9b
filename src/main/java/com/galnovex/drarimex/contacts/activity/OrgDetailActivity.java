/*
 * Shows one level of an organisation tree at a time: a horizontal breadcrumb trail of departments,
 * the sub-departments of the current level and its members, with optional checkboxes for picking
 * people. Every navigation goes through callService: the initial load, a department tap, a
 * breadcrumb tap or back. Its callback parses the response, replaces mMemberList and mOrgList, may
 * extend mOrgListCord and posts messages to mHandler, which pushes the lists into the adapters.
 * Breadcrumb taps and back trim mOrgListCord before requesting. A department tap parks the
 * department in mPendingOrg so it is appended only after its level loads. Checked members are kept
 * both in mDataBeenCheck, which is returned to the caller on confirm, and in the shared
 * Constant_ct.SELECT_LIST, which each load reads back to restore check marks.
 */
package com.galnovex.drarimex.contacts.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.contacts.adapter.OrgMemberSortAdapter;
import com.galnovex.drarimex.contacts.adapter.OrgOrgAdapter;
import com.galnovex.drarimex.contacts.adapter.OrgOrgNavAdapter;
import com.galnovex.drarimex.contacts.bean.SelecterBean_ct;
import com.galnovex.drarimex.contacts.listener.MyCheckedChangeListener;
import com.galnovex.drarimex.contacts.listener.MyRecyclerItemListener;
import com.galnovex.uap.um.service.ServiceCallback;

import java.util.ArrayList;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.contact.MAService_contact;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.view.view.RotateTextView;
import drarimex.galnovex.com.contacts.Constant_ct;
import com.galnovex.drarimex.schedule.vo.ContactsVO;
import drarimex.galnovex.com.contacts.OrgListBean_ct;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1 直接进入组织架构界面
 * 2 联系人进入部门内
 * 3 日程参与人进入该界面
 * <p/>
 * <p/>
 * 组织架构样式
 * 根组织-群成员(默认第几个)或者返回上一级-第二级部门....
 */

public class OrgDetailActivity extends BaseActivityMob_lib implements MyRecyclerItemListener, MyCheckedChangeListener {

    //-----handler
    public static final int HANDLER_REFRESH_NAV = 1111;
    /**
     * Message codes for mHandler. Each one names which adapter or view to refresh after a response
     * has replaced the data lists.
     */
    public static final int HANDLER_REFRESH_ORG = 1112;
    public static final int HANDLER_REFRESH_MEMBER = 1113;


    //----传值
    public static final String I_AM_MEMBER = "member";
    /**
     * Display modes read from the "memerOrOrg" extra. The org mode shows sub-departments and
     * members; the member mode refreshes only members.
     */
    public static final String I_AM_ORG = "org";

    /**
     * Stays I_AM_MEMBER only when the activity starts with no extras at all. If a bundle exists
     * but lacks the key, initData falls back to I_AM_ORG.
     */
    private String mMemberOrOrg = I_AM_MEMBER;
    /**
     * Department key requested by the first load; later levels use the keys of OrgdataBean entries
     * instead.
     */
    private String mPkDept ;
    /**
     * Sent as user_code on every request and shown as the watermark text.
     */
    private String mUserCode ;
    private String mPkName ;
    private String mTitle ;
    private Intent mIntentFromPre;

    //----checkBox
    private boolean mShowBox;
    /**
     * True means the next tap on the select-all button selects every member. whoWasSelect sets it
     * false when all loaded members are already chosen.
     */
    private boolean mSelectFlag = true;

    //----适配器
    private OrgOrgNavAdapter mOrgOrgNavAdapter;
    private OrgOrgAdapter mOrgOrgAdapter;
    private OrgMemberSortAdapter mOrgMemberSortAdapter;

    //----控件
    private LinearLayout mCommonTitleBarBack;
    private RelativeLayout mOrgDetailSearchRl;
    private RecyclerView mOrgDetailOrgNavRv;
    private ListView mOrgDetailOrgLl;
    private ListView mOrgDetailMemberLl;
    private RotateTextView watermark;
    private TextView mCommonTitleBarTitle;
    private TextView mCommonTitleBarRight;
    private TextView mSelectAll;
    private ScrollView mOrgDetailMemberScroll;
    /**
     * Separator that is visible only when a level has both members and sub-departments.
     */
    private View mOrgDetailOrgGray;
    /**
     * Shown only when a level returns neither members nor sub-departments.
     */
    private LinearLayout mEmptyLayout;

    //----数据集
    private List<OrgListBean_ct.ResultBean.DataBean> mMemberList;
    private List<OrgListBean_ct.ResultBean.OrgdataBean> mOrgList;
    /**
     * Breadcrumb trail used by the nav adapter. Index 0 is the root entry added in onCreate, and
     * the last entry is the level currently shown.
     */
    private List<OrgListBean_ct.ResultBean.OrgdataBean> mOrgListCord;
    /**
     * Passes a tapped department to callService, which copies it into a local and clears this
     * field before sending.
     */
    private OrgListBean_ct.ResultBean.OrgdataBean mPendingOrg;

    /**
     * Members checked on this screen, returned under CONTACT_CHECKED_MEMBER when the right title
     * button is tapped. Entries are removed before being added, so a member is recorded once.
     */
    private ArrayList<OrgListBean_ct.ResultBean.DataBean> mDataBeenCheck;
    //----Bean
    private OrgListBean_ct mOrgListBean_cts;
    private List<OrgListBean_ct> mOrgListBeanList;

    //----Dialog
    private Dialog mLoadingDialog;

    /**
     * Keys and result code of the picked-members result. The bundle holding the list goes into the
     * result intent under CONTACT_CHECKED_BUNDLE.
     */
    public static final String CONTACT_CHECKED_BUNDLE = "checkedBundle";
    public static final String CONTACT_CHECKED_MEMBER = "checkedMember";
    public static final int CONTACT_CHECKED_REQUEST = 0x45a;
    public static final int CONTACT_CHECKED_RESPONSE = 0x45b;
    private String mComeFrom;
    /**
     * Used both as the extras key and as the value that mComeFrom is compared against on confirm.
     */
    public static final String COME_FROM_CANYUREN = "come_from_canyuren";


    /**
     * These calls must run in this order. The trail must exist before initData builds the nav
     * adapter over it, and views must be looked up before listeners are attached to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionbar();
        setContentView(R.layout.org_detail_ct);
        mOrgListCord = new ArrayList<>();
        // The root breadcrumb is built from a label and null. Tapping it, or backing up to it,
        // requests the level with whatever getPk_dept returns for this entry.
        mOrgListCord.add(new OrgListBean_ct.ResultBean.OrgdataBean("组织架构", null));//初始化
        initVeiw();
        initListener();
        initData();
    }

    @Override
    public void initVeiw() {
        mCommonTitleBarRight = (TextView) findViewById(R.id.common_title_bar_right);
        mCommonTitleBarBack = (LinearLayout) findViewById(R.id.common_title_bar_back);
        mCommonTitleBarTitle = (TextView) findViewById(R.id.common_title_bar_title);
        mOrgDetailSearchRl = (RelativeLayout) findViewById(R.id.org_detail_search_rl);
        mOrgDetailOrgNavRv = (RecyclerView) findViewById(R.id.org_detail_org_nav_rv);
        mOrgDetailOrgLl = (ListView) findViewById(R.id.org_detail_org_ll);
        mOrgDetailMemberLl = (ListView) findViewById(R.id.org_detail_member_ll);
        mEmptyLayout = (LinearLayout) findViewById(R.id.common_empty);
        watermark = (RotateTextView) findViewById(R.id.org_detail_watermark);
        mOrgDetailOrgGray = findViewById(R.id.org_detail_org_gray);
        mOrgDetailMemberScroll = (ScrollView) findViewById(R.id.org_detail_member_scroll);
        mSelectAll = (TextView) findViewById(R.id.common_title_bar_right2);
        // Created once here, then shown and dismissed around each request.
        mLoadingDialog = MobUtils.createLoadingDialog(this, "加载中请稍后...");

    }

    @Override
    public void initListener() {
        mCommonTitleBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mOrgDetailSearchRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OrgDetailActivity.this, SearchContactActivity_ct.class);
                startActivity(intent);
            }
        });
        // Toggles between selecting and clearing every member in the adapter. The label always
        // names the action the next tap will perform.
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectFlag) {
                    mOrgMemberSortAdapter.selectAll();
                    mSelectAll.setText("取消");
                } else {
                    mOrgMemberSortAdapter.unSelectAll();
                    mSelectAll.setText("全选");
                }
                mSelectFlag = !mSelectFlag;
            }
        });
    }

    @Override
    public void initData() {

        // With no extras, every field below keeps its declared value (null, false, I_AM_MEMBER).
        // The defaults given here apply only when a bundle exists but lacks a key.
        mIntentFromPre = getIntent();
        Bundle bundle = mIntentFromPre.getExtras();
        if (bundle != null) {
            mMemberOrOrg = bundle.getString("memerOrOrg", I_AM_ORG);
            mPkDept = bundle.getString("pk_dept", "1000");
            // The fallback reads the stored login record even when user_code is present, because
            // Java evaluates the argument before the call.
            mUserCode = bundle.getString("user_code", ((UserInfo_lib) readLocationObject("userInfo_gkh", UserInfo_lib.class)).getUserName());
            mTitle = bundle.getString("title", "组织架构");
            mPkName = bundle.getString("dept_name", getString(R.string.contacts_ct_org));
            mShowBox = bundle.getBoolean("showBox", false);
            mComeFrom = bundle.getString(COME_FROM_CANYUREN, "");
        }
        mCommonTitleBarTitle.setText(mTitle);
        watermark.setText(mUserCode);
        // The nav adapter is given mOrgListCord itself, so changes to the trail show after
        // notifyDataSetChanged without passing a new list.
        mOrgOrgNavAdapter = new OrgOrgNavAdapter(OrgDetailActivity.this, mOrgListCord);
        //布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mOrgDetailOrgNavRv.setLayoutManager(linearLayoutManager);
        mOrgDetailOrgNavRv.setAdapter(mOrgOrgNavAdapter);
        //设置自定义点击监听
        mOrgOrgNavAdapter.setMyRecyclerItemListener(this);
        // mOrgList and mMemberList are still null at this point. The adapters receive real lists
        // later through updateDatas in mHandler.
        mOrgOrgAdapter = new OrgOrgAdapter(OrgDetailActivity.this, mOrgList, mShowBox);
        mOrgDetailOrgLl.setAdapter(mOrgOrgAdapter);
        mOrgDetailOrgLl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击更新导航和下面的部门
                OrgListBean_ct.ResultBean.OrgdataBean org = mOrgList.get(position);

                Log.e("MU", "onItemClick: " + org.getDept_name() + "        " + mOrgList.get(position).getDept_name());

                boolean i = false;

                // A department already in BaseApp_lib.SELECT_ORG_LIST is refused entry. It is
                // matched by dept name only.
                for (int j = 0; j < BaseApp_lib.SELECT_ORG_LIST.size(); j++) {
                    if (org.getDept_name().equals(BaseApp_lib.SELECT_ORG_LIST.get(j).getDept_name())) {
                        i = true;
                        break;
                    }
                }

                if (i) {
                    showToast("已选择部门");
                } else {
                    // The department joins the trail once its level has loaded, so the nav bar
                    // already ends with it when HANDLER_REFRESH_NAV arrives.
                    mPendingOrg = org;
                    //进行service请求
                    callService(mUserCode, org.getPk_dept());
                }

            }
        });

        // Tapping a member opens ContactsDetailActivity_ct with that member's name and cuserid.
        mOrgMemberSortAdapter = new OrgMemberSortAdapter(OrgDetailActivity.this, mMemberList, mShowBox);
        mOrgDetailMemberLl.setAdapter(mOrgMemberSortAdapter);

        mOrgDetailMemberLl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = mOrgMemberSortAdapter.getItem(position).getUser_name();
                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("cuserId", mOrgMemberSortAdapter.getItem(position).getCuserid());
                intent.setClass(OrgDetailActivity.this, ContactsDetailActivity_ct.class);
                startActivity(intent);
            }
        });
        // Check changes on member rows come back to onCheckedChange with the row position.
        mOrgMemberSortAdapter.setMyCheckedChangeListener(this);

        // The confirm button is shown only in picking mode.
        if (mShowBox) {
            mCommonTitleBarRight.setVisibility(View.VISIBLE);
            mCommonTitleBarRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle checkedBundle = new Bundle();
                    checkedBundle.putParcelableArrayList(CONTACT_CHECKED_MEMBER, mDataBeenCheck);
                    intent.putExtra(CONTACT_CHECKED_BUNDLE, checkedBundle);
                    // The result is set before any other navigation, so the caller gets the list
                    // even when another screen is also opened.
                    setResult(CONTACT_CHECKED_RESPONSE, intent);

                    // When mComeFrom equals COME_FROM_CANYUREN, it sets the update flag and loads
                    // CreateScheduleActivity by name, then starts it only if BaseApp_lib.getTemp()
                    // returns "ref". If the class cannot be loaded, the flag is cleared again.
                    if (COME_FROM_CANYUREN.equals(mComeFrom)) {
                        try {
                            BaseApp_lib.setIsUpdate(true);
                            Class classname = Class.forName("com.galnovex.drarimex.schedule.activity.CreateScheduleActivity");
                            if (BaseApp_lib.getTemp().equals("ref")) {
                                Intent intent1 = new Intent(mActivity, classname);
                                startActivity(intent1);
                            }
                        } catch (ClassNotFoundException e) {
                            BaseApp_lib.setIsUpdate(false);
                            e.printStackTrace();
                            LogUtils.e(e);
                        }
                    }
                    // Reached on every path, so confirming always closes this screen.
                    finish();
                }
            });
        }
        // mDataBeenCheck must exist before the first response arrives, because whoWasSelect adds
        // to it from the callback.
        mOrgListBeanList = new ArrayList<>();
        mDataBeenCheck = new ArrayList<>();

        //显示什么
        showWhat();
        // No department is pending on this first request, so the trail stays at the root entry.
        callService(mUserCode, mPkDept);
    }

    /**
     * 重置列表中所有的选择器=>只有唯一性可选
     *
     * @param list
     */
    private void resetSelecter(List<SelecterBean_ct> list) {
        // Clears the checked flag of every entry. An empty list does nothing.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setChecked(false);
        }
    }

    /**
     * Turns filter values into request fields. Null or the placeholder labels "性别" and "职级" become
     * empty strings, so an unfiltered request still carries both keys. A JSONException leaves the
     * object holding whatever was put before it.
     */
    private JSONObject changeJson2MA(String sex, String person_level) {
        JSONObject json = new JSONObject();
        try {
            if (sex == null || "性别".equals(sex)) {
                json.put("sex", "");
            } else {
                json.put("sex", sex);
            }
            if (person_level == null || "职级".equals(person_level)) {
                json.put("person_level", "");
            } else {
                json.put("person_level", person_level);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 服务器请求方法
     *
     * @param user_code
     * @param pk_dept
     */
    private void callService(String user_code, String pk_dept) {
        // Requests a level with both filters left blank.
        callService(user_code, pk_dept, null);
    }

    private void callService(String user_code, String pk_dept, JSONObject json) {
        // The pending department is taken first and the field cleared, so only the request a
        // department tap started can extend the trail. If the network check below fails, that
        // department is dropped and the trail is untouched.
        if (json == null) json = changeJson2MA(null, null);
        final OrgListBean_ct.ResultBean.OrgdataBean pendingOrg = mPendingOrg;
        mPendingOrg = null;
        try {
            // Fixed request fields. pk_dept selects which level of the tree comes back.
            json.put("transtype", "orglist");
            json.put("user_code", user_code);
            json.put("appid", Constant.appid_contact);
            json.put("pk_dept", pk_dept);
            if (!CommonUtil.isNetworkConnected(OrgDetailActivity.this)) {

                CommonUtil.showToast(this, "当前网络不可用,请检查!");
            } else {
                // Calling show only when the dialog is hidden keeps overlapping requests from
                // stacking shows. The dialog is dismissed in the callback's finally block or in
                // error.
                if (mLoadingDialog != null && !mLoadingDialog.isShowing())
                    mLoadingDialog.show();
                MAService_contact.callMACommonService(this, new ServiceCallback() {

                    @Override
                    public void execute(JSONObject json) {
                        try {
                            JSONObject jsObject = (JSONObject) json.opt("result");
                            Object returnFlag = jsObject.opt("retflag");
                            // A retflag of "1" takes the failure path. Its msg is shown unless it
                            // is empty or "0", and a msg containing "请重新登录" calls
                            // turnToLoginActivity. In this branch no list and no trail entry
                            // changes.
                            if (returnFlag != null && returnFlag.toString().trim().equals("1")) {
                                String msg = jsObject.optString("msg").toString().trim();
                                if (!msg.isEmpty() && !msg.equals("0")) {
                                    showMessage(msg);
                                    LogUtils.e(msg);
                                }
                                if (msg.contains("请重新登录")) {
                                    turnToLoginActivity(OrgDetailActivity.this);
                                }
                            } else {
                                // The whole response is parsed into OrgListBean_ct. result.data
                                // becomes the members and result.orgdata the sub-departments of
                                // the requested level.
                                Gson gson = new Gson();
                                mOrgListBean_cts = gson.fromJson(json.toString(), OrgListBean_ct.class);
                                mMemberList = mOrgListBean_cts.getResult().getData();
                                mOrgList = mOrgListBean_cts.getResult().getOrgdata();
                                // The trail grows only here, after the level has loaded, so a
                                // failed or offline request leaves the breadcrumbs as they were.
                                if (pendingOrg != null) {
                                    mOrgListCord.add(pendingOrg);
                                }
                                //每刷新一个地方清空全选
                                mSelectAll.setText("全选");
                                // The select-all state is reset before whoWasSelect, so
                                // whoWasSelect can switch it to the cancel state when every member
                                // is already chosen.
                                mSelectFlag = true;
                                whoWasSelect();

                                // Hidden by default. In org mode it is shown again only when the
                                // level has members and checkboxes are on; in member mode it stays
                                // hidden.
                                mSelectAll.setVisibility(View.GONE);

                                if (I_AM_ORG.equals(mMemberOrOrg)) {
                                    //当时机关的时候，刷新人，刷新组织目录
                                    mHandler.sendEmptyMessage(HANDLER_REFRESH_MEMBER);
                                    // No members and no departments shows the empty layout. Two
                                    // members and zero departments hide both the empty layout and
                                    // the separator. Both lists non-empty show the separator.
                                    if (mMemberList.size() == 0 && mOrgList.size() == 0) {
                                        mEmptyLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        mEmptyLayout.setVisibility(View.GONE);
                                    }
                                    if (mMemberList.size() == 0) {
                                        mOrgDetailOrgGray.setVisibility(View.GONE);
                                    } else {
                                        if (mShowBox) {
                                            //全选按钮来判断是否展示 默认全选
                                            mSelectAll.setVisibility(View.VISIBLE);
                                        }

                                        if (mOrgList.size() == 0) {
                                            mOrgDetailOrgGray.setVisibility(View.GONE);
                                        } else {
                                            mOrgDetailOrgGray.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // Both lists become visible here, even though showWhat hid the
                                    // member list in org mode at start.
                                    mOrgDetailSearchRl.setVisibility(View.GONE);
                                    mOrgDetailMemberLl.setVisibility(View.VISIBLE);
                                    mOrgDetailOrgLl.setVisibility(View.VISIBLE);
                                    // The three messages are handled after this callback returns,
                                    // in the order member, org, nav, so the trail is redrawn after
                                    // the pending department was appended.
                                    mHandler.sendEmptyMessage(HANDLER_REFRESH_ORG);
                                    mHandler.sendEmptyMessage(HANDLER_REFRESH_NAV);
                                } else if (I_AM_MEMBER.equals(mMemberOrOrg)) {
                                    //成员的时候，只刷新人
                                    mHandler.sendEmptyMessage(HANDLER_REFRESH_MEMBER);
                                }
                            }
                        } catch (Exception e1) {
                            // Any parse or view error is only logged. The finally block still
                            // dismisses the dialog.
                            e1.printStackTrace();
                            LogUtils.e(e1);
                        } finally {
                            if (mLoadingDialog != null && mLoadingDialog.isShowing())
                                mLoadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void error(String errorCode, String errorMessage) {
                        //失败处理
                        Log.e("mmmm", "error: " + errorCode + " " + errorMessage);
                        if (mLoadingDialog != null && mLoadingDialog.isShowing())
                            mLoadingDialog.dismiss();
                        // The toast shows the code and message joined without a separator.
                        Toast.makeText(OrgDetailActivity.this, errorCode + errorMessage, Toast.LENGTH_LONG).show();
                    }

                }, json);
            }
        } catch (Exception e) {
            Log.e("mmmm", "" + e);
            e.printStackTrace();
        }
    }

    /**
     * Restores check marks from the shared selections. Members matching an entry of
     * Constant_ct.SELECT_LIST are checked and recorded in mDataBeenCheck. Departments are checked
     * from SELECT_ORG_LIST only when the level has no members.
     */
    private void whoWasSelect() {
        //判断SELECM_LIST有哪些在Member里 然后设置状态
        if (mMemberList != null && mMemberList.size() != 0) {
            //筛选单个人
            int ckNum = 0;
            for (ContactsVO contactsVO_ct : Constant_ct.SELECT_LIST) {
                for (int i = 0; i < mMemberList.size(); i++) {
                    if (Constant_ct.contactsVO_ctEqualsDataBean(contactsVO_ct, mMemberList.get(i))) {
                        //在可选集合中有这个选中的人,设置为选中状态
                        mMemberList.get(i).setChecked(true);
                        // Removing before adding keeps a member that is already recorded from
                        // being added twice.
                        mDataBeenCheck.remove(mMemberList.get(i));
                        mDataBeenCheck.add(mMemberList.get(i));
                        ckNum++;
                    }
                }
            }
            // ckNum counts matches. For example, three members that all match SELECT_LIST give 3
            // and switch the button to cancel. Two of three leave it as select all.
            if (mMemberList.size() == ckNum) {
                mSelectAll.setText("取消");
                mSelectFlag = false;
            }
        } else if (mOrgList != null && mOrgList.size() != 0) {
            //筛选组织
            for (int i = 0; i < mOrgList.size(); i++) {
                // Departments match by dept name, the same rule the department tap uses to refuse
                // re-entry.
                for (int j = 0; j < BaseApp_lib.SELECT_ORG_LIST.size(); j++) {
                    if (mOrgList.get(i).getDept_name().equals(BaseApp_lib.SELECT_ORG_LIST.get(j).getDept_name())) {
                        mOrgList.get(i).setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Built as a field while the activity is constructed, so it uses that thread's looper. Each
     * case pushes one data list or the trail into its view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_REFRESH_NAV:
                    mOrgOrgNavAdapter.notifyDataSetChanged();
                    // Scrolls the trail to its last entry so the current level stays in view.
                    mOrgDetailOrgNavRv.scrollToPosition(mOrgListCord.size()-1);
                    break;
                case HANDLER_REFRESH_MEMBER:
                    mOrgMemberSortAdapter.updateDatas(mMemberList);
                    // Both list refreshes reset the shared scroll view to the top.
                    mOrgDetailMemberScroll.scrollTo(0, 0);
                    break;
                case HANDLER_REFRESH_ORG:
                    mOrgOrgAdapter.updateDatas(mOrgList);
                    mOrgDetailMemberScroll.scrollTo(0, 0);
                    break;
            }
        }
    };

    /**
     * Sets the first layout before any data arrives. Org mode hides members until the callback
     * shows them, member mode hides sub-departments, and both modes hide the search bar.
     */
    private void showWhat() {
        //如果是组织架构进来
        //默认显示的数据
        if (I_AM_ORG.equals(mMemberOrOrg)) {
            if (mOrgListCord != null && mOrgListCord.size() != 0) {

            }
            mOrgDetailSearchRl.setVisibility(View.GONE);
            mOrgDetailMemberLl.setVisibility(View.GONE);
            mOrgDetailOrgNavRv.setVisibility(View.VISIBLE);
            mOrgDetailOrgLl.setVisibility(View.VISIBLE);
        } else if (I_AM_MEMBER.equals(mMemberOrOrg)) {
            //部门成员选择过来
            mOrgDetailSearchRl.setVisibility(View.GONE);
            mOrgDetailMemberLl.setVisibility(View.VISIBLE);
            mOrgDetailOrgNavRv.setVisibility(View.VISIBLE);
            mOrgDetailOrgLl.setVisibility(View.GONE);
        }
    }

    /**
     * Breadcrumb tap: drops every entry after index i, then reloads that level. Example: trail
     * [root, A, B, C], tap 1, off = 4 - 1 - 1 = 2, so C and B go, leaving [root, A], and A's key
     * is requested. Tapping the last entry gives off 0 and just reloads it. mPendingOrg is already
     * null, so nothing is appended. An index outside the trail throws and is only logged.
     */
    @Override
    public void onClick(int i) {
        try {
            int off = mOrgListCord.size() - i - 1;
            for (int j = 0; j < off; j++) {
                //移除数据集
                mOrgListCord.remove(mOrgListCord.size() - 1);
            }
            callService(mUserCode, mOrgListCord.get(i).getPk_dept());
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * With only the root entry left, back leaves the screen. Otherwise it acts like tapping the
     * second-to-last breadcrumb: size 3 calls onClick(1), which drops the last entry and reloads
     * its parent.
     */
    @Override
    public void onBackPressed() {
        if (mOrgListCord == null || mOrgListCord.size() <= 1) {
            super.onBackPressed();
        } else {
            onClick(mOrgListCord.size() - 1 - 1);
        }
    }


    /**
     * Keeps mDataBeenCheck and Constant_ct.SELECT_LIST in step for one member row. position
     * indexes mMemberList, so it must refer to the list last given to the adapter.
     */
    @Override
    public void onCheckedChange(int position, boolean isChecked) {

        if (isChecked) {
            //选中状态
            mDataBeenCheck.remove(mMemberList.get(position));
            mDataBeenCheck.add(mMemberList.get(position));
            // Removes any earlier entry using an object converted from the same row, then adds a
            // fresh copy marked as checked. Whether the removal finds the earlier entry depends on
            // ContactsVO equality.
            Constant_ct.SELECT_LIST.remove(Constant_ct.dataBeanToContactsVO_ct(mMemberList.get(position)));
            //先将新添加的select为true
            ContactsVO vo_ct = Constant_ct.dataBeanToContactsVO_ct(mMemberList.get(position));
            vo_ct.setIscheck(true);
            Constant_ct.SELECT_LIST.add(vo_ct);
        } else {
            // Unchecking removes the member from both collections. Removing an entry that is
            // absent leaves the list unchanged.
            mDataBeenCheck.remove(mMemberList.get(position));
            Constant_ct.SELECT_LIST.remove(Constant_ct.dataBeanToContactsVO_ct(mMemberList.get(position)));
        }
    }
}
