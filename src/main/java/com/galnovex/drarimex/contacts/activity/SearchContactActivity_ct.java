/*
 * Runs a contact search screen. Text typed into the search field, picked from the saved history,
 * or sent from the keyboard goes to a remote contact-list service together with the selected field
 * filter. The reply fills a list of contacts and a footer list of matching organisations. The
 * filter checkboxes rebuild searchTag, which each later request carries, and the comeFrom extra
 * turns requests into department searches. Keywords of searches that return results move to the
 * end of an in-memory history of at most five entries, stored locally as one comma-joined string
 * that initData reads on the next launch.
 */
package com.galnovex.drarimex.contacts.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.contacts.adapter.ItemSearchRecordCtAdapter;
import com.galnovex.drarimex.contacts.adapter.SortAdapter_ct;
import com.galnovex.drarimex.contacts.bean.OrgVO;
import com.galnovex.drarimex.schedule.utils.CharacterParser;
import com.galnovex.drarimex.schedule.utils.PinyinComparator;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.uap.um.service.ServiceCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.contact.MAService_contact;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.UiUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.view.auto.AutoCompleteEditView;
import drarimex.galnovex.com.commonlib.view.view.RotateTextView;
import drarimex.galnovex.com.contacts.Constant_ct;
import com.galnovex.drarimex.schedule.vo.ContactsVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener itself so that initOnClick can register this activity on the
 * result list. That listener reads its rows through searchContactAdapter, which is only created
 * once a reply has been applied.
 */
public class SearchContactActivity_ct extends BaseActivityMob_lib implements
        AdapterView.OnItemClickListener {
    private ListView searchListView;
    private ListView mListSearchRecord;
    private ItemSearchRecordCtAdapter mItemSearchRecordCtAdapter;
    /**
     * Holds the latest keyword. Every path that calls callService sets it first. The reply handler
     * reads it when the reply arrives, not when the request was built.
     */
    private String keywordCord;
    /**
     * Raw comma-joined history string read from local storage under KEYWORD_CORD. It is used only
     * to seed mListSearchRecordString.
     */
    private String keywordCordStrings;
    private TextView SearchTextView;
    /**
     * Search history shown in mListSearchRecord, oldest first. The reply handler keeps it at five
     * entries or fewer, and writKeyCord stores it in this same order.
     */
    private List<String> mListSearchRecordString;
    private List<ContactsVO> contactsList;
    private CharacterParser characterParserCt;
    private PinyinComparator pinyinComparatorCt;
    private AutoCompleteEditView searchView;
    private SortAdapter_ct searchContactAdapter;
    private TextView top_tv_title;
    private TextView top_right;
    private ImageView emptyImageView;
    private TextView emptyTextView;
    private Drawable mRightDrawable;
    private LinearLayout iv_top_back;
    private Dialog mLoadingDialog;
    private TextView searchBtn;
    private AutoCompleteTextView tv;
    private LinearLayout empty;
    private String comeFrom;
    public static final int SEARCH_SELECT_REQUEST_CODE = 0x4b1;// 搜索选人请求码
    /**
     * Result code passed to setResult when the confirm button sends the selected people back to
     * the caller.
     */
    public static final int SEARCH_SELECT_RESULT_CODE = 0x4b2;// 搜索选人结果码

    /**
     * The footer's container and its nested organisation list. setFooterLists fills the list and
     * sizes the container, and the keyboard-submit handler hides the container before each search
     * it sends.
     */
    LinearLayout footerLl;
    ListView footerlv;

    private CheckBox mSearchMailCb;// 邮箱
    private CheckBox mSearchCallCb;// 电话
    private CheckBox mSearchDepartCb;//部门
    private CheckBox mSearchNameCb;// 姓名
    private CheckBox mSearchAllCb;// 全部
    /**
     * Holds the four field checkboxes in name, phone, mail, department order. setSearchTag walks
     * the list in that order, so this order fixes the order of codes in searchTag.
     */
    private List<CheckBox> mSearchCheckBoxes;
    /**
     * Comma-joined tag codes of the checked field boxes; for example, name and mail checked give
     * "1,3". An empty value means all fields. It is sent as searchTag with every request and is
     * also handed to SortAdapter_ct.
     */
    private String searchTag = "";// 查询条件的字符串
    /**
     * These codes are attached as view tags in intitview. setSearchTag reads them back from the
     * tags, not from these fields.
     */
    private String search_name = "1";//联系人姓名
    private String search_call = "2";// 联系人电话
    private String search_mail = "3";// 联系人电子邮件
    private String search_depart = "4";// 联系人部门
    private Thread mThread;
    public final static String SEARCH_TAG = "searchTag";//搜索条件字符串
    /**
     * 查询关键字的字符串
     */
    public final static String KEYWORD_CORD = "keywordCord";
    /**
     * 查询过程 的时间
     */
    private int oldTime, newTime;
    private LinearLayout mSearchLl;// 模糊查询条件层
    /**
     * Read from the selectFlag extra. When true it enables the confirm button, and it is also
     * passed to SortAdapter_ct and used to add extra keys for OrgDetailActivity.
     */
    private boolean isSelectPerson = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionbar();
        setContentView(R.layout.search_contact_list_ct);
        // Order matters here. intitview finds every view that initSerach, initData, initOnClick
        // and initListener later wire up, and intitview itself attaches the footer only after
        // searchListView has been found.
        intitview();
        initSerach();
        initData();
        initOnClick();
        initListener();

    }

    @Override
    public void initVeiw() {

    }

    @Override
    public void initListener() {
        // The search bar's side button always closes the screen. The text watcher and the reply
        // handler change only its label, switching between 取消 and 确定.
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initData() {


        // The stored history is one comma-joined string written by writKeyCord. A null or empty
        // value means there is no history yet.
        keywordCordStrings = readLocationValue(KEYWORD_CORD);// 读取上次查询值
        mListSearchRecordString = new ArrayList<String>();

        if (keywordCordStrings != null && keywordCordStrings.length() != 0) {

            String[] split = keywordCordStrings.split(",");
            // Only the last five entries are kept. For example, seven stored entries a..g give i
            // from 2 to 6, so c..g are shown.
            if (split.length > 5) {
                for (int i = split.length - 5; i < split.length; i++) {
                    mListSearchRecordString.add(split[i]);
                }
            } else {
                for (int j = 0; j < split.length; j++) {
                    mListSearchRecordString.add(split[j]);
                }
            }
        }

        mItemSearchRecordCtAdapter = new ItemSearchRecordCtAdapter(this,
                mListSearchRecordString);
        // The history list starts GONE in intitview and becomes visible here once its adapter is
        // set.
        mListSearchRecord.setVisibility(View.VISIBLE);
        mListSearchRecord.setAdapter(mItemSearchRecordCtAdapter);
        mListSearchRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Putting the entry into the field also runs the watcher's afterTextChanged, which
                // sends a request for the same keyword before the explicit call below. The loading
                // dialog is shown only for this path and for keyboard submits.
                keywordCord = mListSearchRecordString.get(position);
                SearchTextView.setText(keywordCord);
                // Moves the cursor to the end of the inserted keyword.
                tv.setSelection(keywordCord.length());
                if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
                callService(keywordCord);
            }
        });
    }


    /**
     * 根据listview的子条目数量 动态设置 ListView及其外层布局的高度.
     *
     * @param ll
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(LinearLayout ll, ListView listView) {
        // 获取ListView对应的Adapter
        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
        // Without an adapter there is nothing to measure, so the layout is left unchanged.
        if (listAdapter == null) {
            return;
        }

        // Builds every row view once and adds up its natural height. measure(0, 0) passes
        // UNSPECIFIED specs, so each row reports the height its content asks for.
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider more than the row count, plus 20dp when any rows exist. For example,
        // three rows of 100px with 2px dividers give 300 + 2×4 = 308px, plus dip2px(20). The row
        // count includes the header row that setFooterLists inserts.
        params.height = totalHeight
                + listView.getDividerHeight() * (listAdapter.getCount() + 1);
        if (listAdapter.getCount() > 0) {
            params.height += UiUtils.dip2px(20);
        }
        listView.setLayoutParams(params);
        // The outer container gets the same height, so the nested list shows all of its rows
        // inside the footer of searchListView instead of scrolling on its own.
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        ll.setLayoutParams(par);
    }

    /**
     * Called only when selectFlag is true. It turns the title bar's right-hand text into a confirm
     * button.
     */
    private void initSelect() {
        // 标题确定按钮点击事件
        top_right.setVisibility(View.VISIBLE);
        top_right.setText("确认");

        top_right.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings({"rawtypes", "unchecked"})
            @Override
            public void onClick(View v) {

                try {
                    // The flag is set before navigating and is cleared again if the class lookup
                    // or the launch throws.
                    BaseApp_lib.setIsUpdate(true);

                    // Target activities are looked up by class name at run time. If the class is
                    // not in the app, the lookup throws and the catch only logs the error.
                    Class classname = Class.forName("com.galnovex.drarimex.schedule.activity.CreateScheduleActivity");
                    // The value of BaseApp_lib.getTemp() picks the path. "ref" starts the first
                    // activity without extras and keeps this screen open. Any other value sends
                    // the selection back to the caller and closes this screen.
                    if (BaseApp_lib.getTemp().equals("ref")) {
                        Intent intent = new Intent(mActivity,
                                classname);
                        startActivity(intent);
                    } else {
                        classname = Class.forName("com.galnovex.drarimex.message.activity.CreateChatGroupActivity_msg");
                        Intent intent = new Intent(mActivity,
                                classname);
                        ArrayList<ContactsVO> list = new ArrayList<ContactsVO>();
                        // Copies the shared selection list Constant_ct.SELECT_LIST into an
                        // ArrayList so it can go into the Bundle as a Serializable under "data".
                        // That Bundle is wrapped in the "message" extra.
                        list.addAll(Constant_ct.SELECT_LIST);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", list);
                        intent.putExtra("message", bundle);
                        setResult(SEARCH_SELECT_RESULT_CODE, intent);
                        finish();
                    }
                } catch (Exception e) {
                    BaseApp_lib.setIsUpdate(false);
                    e.printStackTrace();
                    LogUtils.e(e);
                }
            }
        });
    }

    /**
     * init the view of this viewController
     */
    private void intitview() {
        // 水印
        RotateTextView waterMark = (RotateTextView) findViewById(R.id.chat_message_watermark);
        // The watermark shows the locally stored username_ma value.
        String username_ma = readLocationValue("username_ma");
        waterMark.setText(username_ma);

        searchBtn = (TextView) findViewById(R.id.cancel_search_tv);
        mSearchLl = (LinearLayout) findViewById(R.id.search_ll);
        mSearchAllCb = (CheckBox) findViewById(R.id.search_all_cb);
        mSearchNameCb = (CheckBox) findViewById(R.id.search_name_cb);
        mSearchCallCb = (CheckBox) findViewById(R.id.search_call_cb);
        mSearchMailCb = (CheckBox) findViewById(R.id.search_mail_cb);
        mSearchDepartCb = (CheckBox) findViewById(R.id.search_depart_cb);
        // The tags hold the field codes that setSearchTag joins. The all box has no tag and is
        // kept out of mSearchCheckBoxes.
        mSearchNameCb.setTag(search_name);
        mSearchCallCb.setTag(search_call);
        mSearchMailCb.setTag(search_mail);
        mSearchDepartCb.setTag(search_depart);
        mSearchCheckBoxes = new ArrayList<>();
        mSearchCheckBoxes.add(mSearchNameCb);
        mSearchCheckBoxes.add(mSearchCallCb);
        mSearchCheckBoxes.add(mSearchMailCb);
        mSearchCheckBoxes.add(mSearchDepartCb);
        // Unchecking the field boxes can run setSearchTag through their change listeners. The all
        // box is then forced back to checked, because a click on an already checked box would
        // otherwise clear it. Finally searchTag is reset to empty, which means all fields.
        mSearchAllCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mSearchCheckBoxes.size(); i++) {
                    mSearchCheckBoxes.get(i).setChecked(false);
                }
                if (!mSearchAllCb.isChecked()) {
                    mSearchAllCb.setChecked(true);
                }
                searchTag = "";
                Log.e("MU", "setSearchTag: " + searchTag);
            }
        });
        // Any change to a field box recomputes searchTag from all four boxes.
        mSearchNameCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSearchTag();
            }
        });
        mSearchCallCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSearchTag();
            }
        });
        mSearchDepartCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSearchTag();
            }
        });
        mSearchMailCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSearchTag();
            }
        });
        mListSearchRecord = (ListView) findViewById(R.id.list_search_record);
        mListSearchRecord.setVisibility(View.GONE);
        // Shown before explicit searches. It is dismissed when a reply or an error arrives, or
        // when there is no network.
        mLoadingDialog = MobUtils.createLoadingDialog(SearchContactActivity_ct.this,
                "加载中请稍后...");
        empty = (LinearLayout) findViewById(R.id.common_empty);
        emptyImageView = (ImageView) empty.findViewById(R.id.common_empty_bg);
        emptyTextView = (TextView) empty.findViewById(R.id.common_empty_text);
        top_right = (TextView) findViewById(R.id.common_title_bar_right);
        try {
            // getExtras() returns null when the screen is opened without extras. The resulting
            // exception is caught, and isSelectPerson stays false.
            isSelectPerson = getIntent().getExtras().getBoolean("selectFlag");
            if (isSelectPerson) {
                initSelect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // characterParserCt provides the pinyin that filledData turns into sort letters.
        characterParserCt = CharacterParser.getInstance();
        pinyinComparatorCt = new PinyinComparator();
        top_tv_title = (TextView) findViewById(R.id.common_title_bar_title);
        top_tv_title.setText("通讯录");
        iv_top_back = (LinearLayout) findViewById(R.id.common_title_bar_back);
        iv_top_back.setVisibility(View.VISIBLE);
        searchView = (AutoCompleteEditView) findViewById(R.id.search_view_pledge);
        comeFrom = getIntent().getStringExtra("comeFrom");
        if ("myDepartment".equals(comeFrom)) {
            mSearchLl.setVisibility(View.GONE);
        }
        // SearchTextView and tv are both taken from searchView.getTv(), so text set on
        // either one later goes through the TextWatcher added in initSerach.
        SearchTextView = searchView.getTv();
        SearchTextView.setHint("请输入姓名/电话/邮箱");
        SearchTextView.setTextColor(getResources().getColor(R.color.gray_9));
        SearchTextView.setTextSize(14);
        SearchTextView.setPadding(5, 0, 0, 5);
        // This call replaces the padding set on the line above. The left inset is 45dp converted
        // to pixels, while the right inset is 45 raw pixels.
        SearchTextView.setPadding(DensityUtils.dipTopx(this, 45), 0, 45, 0);

        searchListView = (ListView) findViewById(R.id.search_contact_list);
        tv = searchView.getTv();
        // Focus is requested so the soft keyboard opened by the timer below goes to this field.
        tv.setFocusable(true);
        tv.setFocusableInTouchMode(true);
        tv.requestFocus();
        // 延迟弹出软键盘
        Timer timer = new Timer();
        // The Timer runs this task once on its own thread after 998 ms. The keyboard request is
        // therefore made after the screen has had time to appear, rather than during onCreate.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) tv.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(tv, 0);
            }
        }, 998);
        // Attaches the footer here, before searchListView gets any adapter in the reply handler.
        addFooterView();
    }

    /**
     * 获取查询条件
     */
    private void setSearchTag() {
        // Joins the tags of the checked field boxes with commas, in list order. For example, name
        // and department checked give "1,4".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mSearchCheckBoxes.size(); i++) {
            CheckBox checkBox = mSearchCheckBoxes.get(i);
            if (checkBox.isChecked()) {
                stringBuilder.append(checkBox.getTag() + ",");
            }
        }
        // With no field checked, searchTag is empty and the all box is checked again. Otherwise
        // the all box is cleared and the trailing comma is cut off. Changing the all box does not
        // call this method again, because only the field boxes have change listeners.
        if (stringBuilder.length() == 0) {
            searchTag = "";
            mSearchAllCb.setChecked(true);
        } else {
            mSearchAllCb.setChecked(false);
            searchTag = stringBuilder.substring(0, stringBuilder.length() - 1);
        }
        Log.e("MU", "setSearchTag: " + searchTag);
    }

    public void addFooterView() {
        // The footer layout holds a container and a nested ListView. It is added once as
        // searchListView's footer, and setFooterLists then shows it, hides it and fills it.
        View v = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        footerLl = (LinearLayout) v.findViewById(R.id.ll);
        footerlv = (ListView) v.findViewById(R.id.lv);
        searchListView.addFooterView(v);

        footerlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows are OrgVO items from the adpater set in setFooterLists, so the header item
                // is at position 0.
                OrgVO orgVO = (OrgVO) parent.getAdapter().getItem(position);
                if (orgVO.getDept_name().equals("组织") && TextUtils.isEmpty(orgVO.getPk_dept())) {

                } else {
                    Intent intent = new Intent(mActivity, OrgDetailActivity.class);
                    Bundle bundle = new Bundle();
                    if (isSelectPerson) {
                        bundle.putString("come_from_canyuren", "come_from_canyuren");
                        bundle.putBoolean("showBox", true);
                    }
                    bundle.putString("title", "组织架构");
                    bundle.putString("memerOrOrg", "org");
                    // user_code comes from the locally stored userInfo_gkh object, as it does in
                    // callService.
                    bundle.putString("user_code",
                            ((UserInfo_lib) readLocationObject(
                                    "userInfo_gkh",
                                    UserInfo_lib.class)).getUserName());
                    bundle.putString("pk_dept", orgVO.getPk_dept());
                    bundle.putString("dept_name", orgVO.getDept_name());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    // 在组织列表头部插入“组织”标题项
    public void setFooterLists(List<OrgVO> listfooter) {

        // A null or empty list hides the container. A reply whose orgdata is an empty string
        // produces exactly this case.
        if (listfooter != null && !listfooter.isEmpty()) {

            OrgVO orgVO11 = new OrgVO();
            orgVO11.setDept_name("组织");
            // Changes the caller's list by putting a header item named "组织" with no pk_dept at
            // index 0. The footer click handler ignores that item, and getView styles it as a 35dp
            // gray row without an arrow. Both match on the name, so an org returned with that
            // exact name is treated the same way.
            listfooter.add(0, orgVO11);
            // A new adapter is built for each reply, and the container height is recomputed from
            // its rows.
            adpater h = new adpater(this, listfooter);
            footerlv.setAdapter(h);
            footerLl.setVisibility(View.VISIBLE);
            setListViewHeightBasedOnChildren(footerLl, footerlv);
        } else {
            footerLl.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter for the footer organisation list. It keeps the list it is given, so the header that
     * setFooterLists inserts at index 0 is its first row.
     */
    class adpater extends BaseAdapter {
        Context context;
        List<OrgVO> list;

        public adpater(Context context, List<OrgVO> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position is also used as the row id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            OrgVO orgVO = list.get(i);
            ViewHolderorg holder = null;
            // Row views are reused through the holder stored in the view tag. Because of that,
            // both row styles below are applied on every bind, not only when a row is first
            // inflated.
            if (view == null) {
                holder = new ViewHolderorg();
                view = LayoutInflater.from(context).inflate(R.layout.list_head_item, null);
                holder.ll_footer = (LinearLayout) view.findViewById(R.id.ll_footer);
                holder.tv_orgname = (TextView) view.findViewById(R.id.tv_orgname);
                holder.tv_orgcode = (TextView) view.findViewById(R.id.tv_orgcode);
                holder.tv_arror_item = (TextView) view.findViewById(R.id.tv_arror_item);
                view.setTag(holder);
            } else {
                holder = (ViewHolderorg) view.getTag();
            }
            holder.tv_orgname.setText(orgVO.getDept_name());
            holder.tv_orgcode.setText(orgVO.getPk_dept());
            if (orgVO.getDept_name().equals("组织")) {
                holder.ll_footer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dip2px(35)));
                holder.ll_footer.setBackgroundColor(getResources().getColor(R.color.bg_gray_45));
                holder.tv_arror_item.setVisibility(View.INVISIBLE);
            } else {
                holder.ll_footer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dip2px(50)));
                holder.tv_arror_item.setVisibility(View.VISIBLE);
                holder.ll_footer.setBackgroundColor(getResources().getColor(R.color.white));
            }
            return view;
        }
    }

    /**
     * Holder kept on each footer row view so that binding does not repeat findViewById lookups.
     */
    class ViewHolderorg {
        LinearLayout ll_footer;
        TextView tv_orgname;
        TextView tv_orgcode;
        TextView tv_arror_item;
    }

    /**
     * 初始化查询 编辑框
     */
    public void initSerach() {
        // The clear icon empties the field. The watcher below then switches the screen back to the
        // history list.
        searchView.getIv().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchView.getTv().setText("");
            }
        });
        searchView.getTv().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Sign is true when the field is empty or holds only spaces. The screen then
                // returns to the history list and hides the results, the empty notice and the
                // clear icon.
                boolean Sign = searchView.getTv()
                        .getText()
                        .toString()
                        .trim().length() == 0;

                if (Sign) {
                    searchView.getIv().setVisibility(View.INVISIBLE);
                    searchListView.setVisibility(View.INVISIBLE);
                    mListSearchRecord.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                    searchBtn.setText("取消");
                } else {
                    searchView.getIv().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field sends nothing. Text made only of spaces passes this check and,
                // after trim, sends an empty keyword.
                if (tv.getText().toString().length() < 1) {
                    return;
                }
                String key_word = tv.getText().toString().trim();
                keywordCord = key_word;
                if (keywordCord != null && !"".equals(keywordCord)) {
                    mListSearchRecord.setVisibility(View.GONE);
                }

                // Every edit sends a request without showing the loading dialog, so several
                // replies can be in flight while the user types.
                callService(keywordCord);
            }
        });
        searchView.getTv().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these four keyboard actions submits the search. Other actions fall
                // through without being handled.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The footer is hidden before submitting. The reply shows or hides it again
                    // through setFooterLists.
                    footerLl.setVisibility(View.GONE);
                    if (searchView.getTv().getText().toString().length() < 1) {
                        return false;
                    }
                    String key_word = searchView.getTv().getText().toString().trim();
                    keywordCord = key_word;
                    if (keywordCord != null && !"".equals(keywordCord)) {
                        mListSearchRecord.setVisibility(View.GONE);
                    }
                    if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                        mLoadingDialog.show();
                    }
                    callService(keywordCord);
                }
                // Returning false lets the field also apply its default handling of the action.
                return false;
            }
        });
        // The clear icon starts hidden while the field is empty.
        searchView.getIv().setVisibility(View.INVISIBLE);
    }

    /**
     * initalize the events of the views
     */
    public void initOnClick() {
        // Clicks on result rows go to onItemClick below.
        searchListView.setOnItemClickListener(this);
        iv_top_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Shorthand for a request with no extra arguments.
     */
    private void callService(String key_word) {
        callService(key_word, null);
    }

    /**
     * Adds the request fields to args, or to a new object when args is null, and sends the request
     * through MAService_contact. The reply is applied in the callback.
     */
    private void callService(String key_word, JSONObject args) {
        if (args == null) {
            args = new JSONObject();
        }

        Log.e("MU", "execute:---------> " + key_word);
        try {

            UserInfo_lib user = (UserInfo_lib) readLocationObject(
                    "userInfo_gkh", UserInfo_lib.class);
            // transtype and appid select the operation, and user_code identifies the user. If the
            // stored userInfo_gkh object is missing, the call throws and the outer catch only logs
            // the error.
            args.put("transtype", "contactlist");
            args.put("user_code", user.getUserName());
            args.put("searchTag", searchTag);
            // From "myDepartment" the keyword goes in deptSearch with opflag "11", and search is
            // sent empty. The filter row is hidden for that entry, so searchTag keeps its
            // initial "".
            if ("myDepartment".equals(comeFrom)) {
                args.put("opflag", "11");
                args.put("search", "");
                args.put("deptSearch", key_word);
            } else {
                args.put("search", key_word);
            }
            args.put("appid", Constant.appid_contact);
            // When offline, a toast is shown, any open loading dialog is closed, and no request is
            // sent.
            if (!CommonUtil.isNetworkConnected(SearchContactActivity_ct.this)) {
                CommonUtil.showToast(SearchContactActivity_ct.this, "当前网络不可用,请检查!");
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            } else {

                MAService_contact.callMACommonService(SearchContactActivity_ct.this, new ServiceCallback() {

                    @Override
                    public void execute(JSONObject arg0) {
                        LogUtils.e("result : " + arg0.toString());

                        JSONArray jsArray_orgs = null; // 组织数据集合
                        try {

                            // Expected reply shape: result.data is the contact array, and
                            // result.orgdata is either an organisation array or an empty string.
                            JSONObject jsObject = (JSONObject) arg0.opt("result");
                            JSONArray jsArray = (JSONArray) jsObject.get("data");

                            List<OrgVO> orgsList = null;
                            // A missing "orgdata" key makes get throw JSONException, which the
                            // catch below handles, and the finally still dismisses the loading
                            // dialog. When orgdata is an empty string, the footer is hidden.
                            if (!"".equals(jsObject.get("orgdata")) && jsObject.get("orgdata") != null) {
                                jsArray_orgs = (JSONArray) jsObject.get("orgdata");
                                // The organisation array is turned back into text so that fastjson
                                // can parse it into OrgVO objects.
                                String json = jsObject.get("orgdata") + "";

                                orgsList = JSON.parseArray(json, OrgVO.class);//fastjson
                                LogUtils.e("orgsList: " + orgsList);
                                setFooterLists(orgsList);
                            } else {
                                setFooterLists(null);
                            }
                            LogUtils.e("orgs = " + jsArray_orgs);
                            // Locks on String.class, a monitor that any other code in the process
                            // locking the same class object would share.
                            synchronized (String.class) {
                                contactsList = new ArrayList<ContactsVO>();

                                // Starts true and flips on the first contact whose text lacks the
                                // current keyword. The loop then stops, so contactsList holds only
                                // the rows read so far and the adapter below is not replaced.
                                // keywordCord is read when the reply arrives, not when the request
                                // was sent, so a reply to an older keystroke can fail this check
                                // once the user has typed more.
                                boolean isNowKey = true;

                                for (int i = 0; i < jsArray.length(); i++) {
                                    ContactsVO contacts = new ContactsVO();

                                    // optString returns an empty string for a missing key, so
                                    // absent fields become "" rather than null.
                                    contacts.setSex(jsArray.getJSONObject(i).optString("sex").trim());
                                    contacts.setPerson_level(jsArray.getJSONObject(i).optString("person_level").trim());
                                    contacts.setLevel_name(jsArray.getJSONObject(i).optString("level_name").trim());
                                    contacts.setContactName(jsArray.getJSONObject(i).optString("user_name").trim());
                                    contacts.setContactCode(jsArray.getJSONObject(i).optString("user_code").trim());
                                    contacts.setVdef(jsArray.getJSONObject(i).optString("user_mobilephone"));
                                    contacts.setConcernstatus(jsArray.getJSONObject(i).optString("concernstatus"));
                                    contacts.setContactTel(jsArray.getJSONObject(i).optString("user_telephone"));
                                    contacts.setUser_email(jsArray.getJSONObject(i).optString("user_email"));
                                    contacts.setCuserId(jsArray.getJSONObject(i).optString("cuserid"));
                                    contacts.setGroupName(jsArray.getJSONObject(i).optString("groupname"));
                                    contacts.setOrgName(jsArray.getJSONObject(i).optString("orgname"));
                                    contacts.setAvatar_url(jsArray.getJSONObject(i).optString("avatar_url"));
                                    contacts.setZhiwu_name(jsArray.getJSONObject(i).optString("zhiwu_name"));
                                    contacts.setPy(jsArray.getJSONObject(i).optString("py"));
                                    contactsList.add(contacts);
                                    // 结果不含当前关键字时视为过期的返回，不刷新列表
                                    if (contacts.toString().contains(keywordCord.toUpperCase()) || contacts.toString().contains(keywordCord.toLowerCase())) {
                                        continue;
                                    } else {
                                        isNowKey = false;
                                        Log.e("MU", "execute: " + keywordCord.toUpperCase() + isNowKey + contacts.toString() + i);
                                        break;
                                    }
                                }
                                // The empty notice appears only when neither contacts nor
                                // organisations came back. A reply with only organisations still
                                // counts as a hit.
                                if (contactsList.size() == 0 && (orgsList == null || orgsList.size() == 0)) {
                                    empty.setVisibility(View.VISIBLE);
                                    emptyImageView.setVisibility(View.GONE);
                                    emptyTextView.setText("没有找到与\u201c" + key_word + "\u201d相关内容");
                                    searchListView.setVisibility(View.GONE);
                                    searchBtn.setText("取消");
                                } else {
                                    empty.setVisibility(View.GONE);
                                    searchListView.setVisibility(View.VISIBLE);
                                    mListSearchRecord.setVisibility(View.GONE);
                                    // Removing and then adding moves a repeated keyword to the end
                                    // instead of adding it twice. When the list reaches six, the
                                    // oldest entry at index 0 is dropped. For example, history
                                    // a..e plus f becomes b..f.
                                    mListSearchRecordString.remove(key_word);
                                    mListSearchRecordString.add(key_word);
                                    mItemSearchRecordCtAdapter.notifyDataSetChanged();
                                    if (mListSearchRecordString.size() == 6) {
                                        mListSearchRecordString.remove(0);
                                    }
                                    // The history is stored after every reply that has results.
                                    writKeyCord();
                                    searchBtn.setText("确定");
                                }
                                // Only a reply judged current replaces the result adapter. A stale
                                // reply has still updated the footer, the empty notice and the
                                // history above.
                                if (isNowKey) {
                                    // Besides the rows, SortAdapter_ct gets the selection flag and
                                    // searchTag.
                                    searchContactAdapter = new SortAdapter_ct(
                                            SearchContactActivity_ct.this,
                                            contactsList, false, isSelectPerson, false, searchTag, "");
                                    searchListView
                                            .setAdapter(searchContactAdapter);
                                    searchContactAdapter
                                            .notifyDataSetChanged();
                                    searchListView.setVisibility(View.VISIBLE);
                                }

                            }

                        } catch (JSONException e) {
                            // Malformed JSON is logged, and the finally block still closes the
                            // loading dialog.
                            LogUtils.e(e);
                            e.printStackTrace();
                        } finally {
                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void error(String arg0, String arg1) {
                        // A service error shows both returned strings joined together in a long
                        // toast and closes the loading dialog.
                        Toast.makeText(SearchContactActivity_ct.this, arg0 + arg1, Toast.LENGTH_LONG).show();
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }
                }, args);
            }
        } catch (Exception e) {
            // Failures while building the request, such as a missing stored user, are only logged.
            Log.e("mmmm", e + "");
            e.printStackTrace();
        }
    }

    /**
     * 写入关键字信息
     */
    private void writKeyCord() {

        // Joins the history with commas in list order, so [a, b] becomes "a,b". This matches the
        // split in initData. An empty or null list stores null instead.
        if (mListSearchRecordString != null
                && mListSearchRecordString.size() > 0) {

            StringBuilder stringBuilder = new StringBuilder();
            for (String s : mListSearchRecordString) {
                stringBuilder.append(s + ",");
            }
            String substring = stringBuilder.substring(0,
                    stringBuilder.length() - 1);
            writeLocationFile(KEYWORD_CORD, substring);
        } else {
            writeLocationFile(KEYWORD_CORD, null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows come from searchContactAdapter. The chosen contact's name and cuserId are passed to
        // ContactsDetailActivity_ct.
        ContactsVO contactsVo = searchContactAdapter.getItem(position);
        // A null item opens nothing.
        if (contactsVo != null) {
            String name = contactsVo.getContactName();
            Intent intent = new Intent();
            intent.putExtra("name", name);
            intent.putExtra("cuserId", searchContactAdapter.getItem(position)
                    .getCuserId());
            intent.setClass(SearchContactActivity_ct.this,
                    ContactsDetailActivity_ct.class);
            startActivity(intent);
        }
    }

    // 为ListView填充数据
    @SuppressWarnings("unused")
    private List<ContactsVO> filledData(List<ContactsVO> date) {
        // A null input gives a new empty list. Otherwise the given list is changed in place and
        // returned.
        List<ContactsVO> mList;
        if (date == null) {
            mList = new ArrayList<ContactsVO>();
        } else {
            mList = date;
        }

        for (int i = 0; i < mList.size(); i++) {
            // 汉字转换成拼音
            String pinyin = characterParserCt.getSelling(mList.get(i)
                    .getContactName());
            // The first pinyin letter, in upper case, becomes the sort letter. Anything outside
            // A-Z, such as a digit, is grouped under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                mList.get(i).setSortLetters(sortString.toUpperCase());
            } else {
                mList.get(i).setSortLetters("#");
            }
        }
        return mList;

    }

    protected void setClearDrawableVisible(boolean isVisible) {
        Drawable rightDrawable;
        if (isVisible) {
            rightDrawable = mRightDrawable;
        } else {
            rightDrawable = null;
        }
    }

}
