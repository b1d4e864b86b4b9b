/*
 * Lets the user pick people from the organisation's contact list and returns the chosen ones to
 * the calling screen. initData reads the caller's earlier selection and requests the full list.
 * The response is parsed, given pinyin sort letters, sorted and shown through SelectDptAdapter. A
 * search first keeps the rows checked in the previous results, then replaces contactsList with the
 * server's matches. Clearing the search box switches the adapter back to the full list. Confirm
 * gathers checked contacts from all these lists, plus the caller's unchanged picks, and returns
 * them with result code 44.
 */
package com.galnovex.drarimex.schedule.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.schedule.adapter.SelectDptAdapter;
import com.galnovex.drarimex.schedule.utils.CharacterParser;
import com.galnovex.drarimex.schedule.utils.PinyinComparator;
import com.galnovex.drarimex.schedule.vo.ContactEntity;
import com.galnovex.drarimex.schedule.vo.ContactsVO;
import com.galnovex.drarimex.schedule.vo.SelectContactsVO;
import com.galnovex.uap.um.service.ServiceCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.contact.MAService_contact;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.view.TextWatcherEx;
import drarimex.galnovex.com.commonlib.view.auto.AutoCompleteEditView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按部门组织结构中选择人员。
 */
public class SelectDepartmentActivity extends BaseActivityMob_lib {
    private SharedPreferences mSharedPreferences = null;
    private Button btn_queren;
    private ListView lv_persondeteil;
    private SelectDptAdapter adapter;
    private List<ContactEntity> mContacts;
    private ImageView iv_left;
    private AutoCompleteEditView searchView;
    private AutoCompleteTextView tv;// 搜索框
    private CharacterParser characterParser;

    private PinyinComparator pinyinComparator;

    /**
     * Full list from the first request. It is kept while searches run, so clearing the box can
     * show it again and confirm still reads its checked flags.
     */
    private List<ContactsVO> contactsListDpartment;

    /**
     * Results of the latest search. It is null before any search and replaced by each search
     * response.
     */
    private List<ContactsVO> contactsList;
    /**
     * Rows checked in earlier search results, saved just before a new search discards those
     * results so the choice lasts until confirm.
     */
    private List<ContactsVO> contactsListSelect = new ArrayList<>();

    /**
     * List sent back under "allSelect". Only the confirm handler fills it, and that handler then
     * finishes the activity.
     */
    private ArrayList<SelectContactsVO> allContactsListSelect = new ArrayList<>();

    /**
     * Selection passed in by the caller under "Selected". It is also given to the adapter, and its
     * entries are returned unless their ischange flag is set.
     */
    List<SelectContactsVO> selectContactsVOList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionbar();
        setContentView(R.layout.activity_department);
        // initView must run before initSerach, which uses searchView.
        initView();
        initSerach();
        mSharedPreferences = mShare;

        initData();
    }

    @Override
    public void initVeiw() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {

        // getExtras() is dereferenced without a check, so the caller must start this screen with
        // extras. If "Selected" is absent the list is null, and the confirm handler's null check
        // skips it.
        selectContactsVOList = getIntent().getExtras().getParcelableArrayList(
                "Selected");// 上个页面传过来的集合

        callService();

    }

    protected void initView() {

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        btn_queren = (Button) findViewById(R.id.button_right);

        iv_left = (ImageView) findViewById(R.id.button_left11);

        searchView = (AutoCompleteEditView) findViewById(R.id.search_view_pledge);
        tv = searchView.getTv();

        iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectDepartmentActivity.this.finish();

            }
        });
        lv_persondeteil = (ListView) findViewById(R.id.lv_persondeteil);

        lv_persondeteil.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            }
        });

        btn_queren.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SelectDepartmentActivity.this,
                        CreateScheduleActivity.class);

                // Checked rows are appended from the current results first, then those saved from
                // earlier searches, then the full list, then the caller's unchanged picks. Nothing
                // removes duplicates, so a person checked both in search results and in the full
                // list is appended once for each.
                if (contactsList != null && contactsList.size() != 0) {
                    for (int i = 0; i < contactsList.size(); i++) {
                        if (contactsList.get(i).getIscheck() == true) {
                            SelectContactsVO contactsVO = new SelectContactsVO();
                            contactsVO.setContactName(contactsList.get(i)
                                    .getContactName().trim());
                            contactsVO.setCuserId(contactsList.get(i)
                                    .getCuserId());
                            allContactsListSelect.add(contactsVO);

                        }

                    }
                }
                if (contactsListSelect != null && contactsListSelect.size() != 0) {
                    for (int i = 0; i < contactsListSelect.size(); i++) {
                        if (contactsListSelect.get(i).getIscheck() == true) {
                            SelectContactsVO contactsVO = new SelectContactsVO();
                            contactsVO.setContactName(contactsListSelect.get(i)
                                    .getContactName().trim());
                            contactsVO.setCuserId(contactsListSelect.get(i)
                                    .getCuserId());
                            allContactsListSelect.add(contactsVO);
                        }
                    }
                }

                if (contactsListDpartment != null
                        && contactsListDpartment.size() != 0) {
                    for (int i = 0; i < contactsListDpartment.size(); i++) {
                        if (contactsListDpartment.get(i).getIscheck() == true) {
                            SelectContactsVO contactsVO = new SelectContactsVO();
                            contactsVO.setContactName(contactsListDpartment
                                    .get(i).getContactName().trim());
                            contactsVO.setCuserId(contactsListDpartment.get(i)
                                    .getCuserId());
                            allContactsListSelect.add(contactsVO);
                        }
                    }
                }

                if (selectContactsVOList != null
                        && selectContactsVOList.size() != 0) {
                    for (int i = 0; i < selectContactsVOList.size(); i++) {
                        // The caller's earlier picks are kept unless flagged as changed. For this
                        // list the ischeck flag is not consulted at all.
                        if (!selectContactsVOList.get(i).getIschange()) {
                            SelectContactsVO contactsVO = new SelectContactsVO();
                            contactsVO
                                    .setContactName(selectContactsVOList.get(i)
                                            .getContactName().trim());
                            contactsVO.setCuserId(selectContactsVOList.get(i)
                                    .getCuserId());
                            allContactsListSelect.add(contactsVO);
                        }
                    }
                }

                // The chosen contacts travel as a Parcelable list under "allSelect" with result
                // code 44.
                Bundle bundle = new Bundle();

                bundle.putParcelableArrayList("allSelect",
                        allContactsListSelect);
                intent.putExtras(bundle);
                setResult(44, intent);

                SelectDepartmentActivity.this.finish();
            }
        });

    }

    /**
     * 解析json返回的联系人数据
     */
    private void callService() {
        // Requests the full list, with opflag "1" and an empty search string, for the user id and
        // code returned by getUserInfo_gkh().
        JSONObject json = new JSONObject();
        try {
            json.put("transtype", "contactlist");
            UserInfo_lib userInfo_lib = getUserInfo_gkh();

            json.put("user_id", userInfo_lib.getUserid());
            json.put("user_code", userInfo_lib.getUserName());
            json.put("opflag", "1");
            json.put("search", "");
            json.put("appid", Constant.appid_contact);
            LogUtils.d("param = " + json.toString());

            LogUtils.d("param = " + json.toString());
            // Offline, only a toast is shown and no adapter is set. Confirm can then return only
            // the caller's unchanged picks.
            if (!CommonUtil.isNetworkConnected(this)) {
                CommonUtil.showToast(this, "当前网络不可用,请检查!");
            } else {
                // 调用参照的ServiceCallback
                ServiceCallback callback = new ServiceCallback() {
                    @Override
                    public void execute(JSONObject json) {


                        LogUtils.d("result = " + json.toString());
                        try {
                            JSONObject jsObject = (JSONObject) json
                                    .opt("result");
                            Object obj = jsObject.opt("retflag");
                            // retflag is compared as trimmed text, so a number 1, "1" and " 1 "
                            // all mean failure. The message is shown, and if it asks for a new
                            // login the login screen opens. Nothing is loaded.
                            if (obj != null
                                    && obj.toString().trim().equals("1")) {
                                String msg = jsObject.optString("msg")
                                        .toString().trim();
                                showMessage(msg);
                                if (msg.contains("请重新登录")) {
                                    turnToLoginActivity(SelectDepartmentActivity.this);
                                }
                                return;
                            }
                            // get and getString throw JSONException for a missing key. One
                            // incomplete record therefore drops the whole list and shows the
                            // parse-failure message instead.
                            JSONArray jsArray = (JSONArray) jsObject.get("data");

                            // Each response builds a fresh list, so a repeated load replaces the
                            // old one rather than appending to it.
                            contactsListDpartment=new ArrayList<>();
                            for (int i = 0; i < jsArray.length(); i++) {

                                ContactsVO contacts = new ContactsVO();
                                contacts.setContactName(jsArray.getJSONObject(i)
                                        .getString("user_name"));
                                contacts.setVdef(jsArray.getJSONObject(i)
                                        .getString("user_mobilephone"));
                                contacts.setContactTel(jsArray.getJSONObject(i)
                                        .getString("user_telephone"));
                                contacts.setUser_email(jsArray.getJSONObject(i)
                                        .getString("user_email"));

                                contacts.setCuserId(jsArray.getJSONObject(i)
                                        .getString("cuserid"));

                                contactsListDpartment.add(contacts);
                            }
                            //对联系人集合进行排序
                            contactsListDpartment = filledData(contactsListDpartment);
                            Collections
                                    .sort(contactsListDpartment, pinyinComparator);

                            // The adapter is created only here, so it stays null until a first
                            // load succeeds. The null checks in the text watcher and in the search
                            // callback depend on that.
                            adapter = new SelectDptAdapter(
                                    SelectDepartmentActivity.this,
                                    contactsListDpartment,
                                    selectContactsVOList);
                                lv_persondeteil.setAdapter(adapter);

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            showMessage("联系人数据解析失败");
                        }
                    }

                    @Override
                    public void error(String arg0, String arg1) {
                        LogUtils.e("error = " + arg0 + " " + arg1);
                        Toast.makeText(SelectDepartmentActivity.this, arg0 + arg1,
                                Toast.LENGTH_LONG).show();
                    }
                };

                MAService_contact.callMACommonService(this, callback, json);
            }
        } catch (Exception e) {
            // Exceptions thrown while this method runs are logged and swallowed, which leaves the
            // list empty.
            Log.e("mmmm", "" + e);
            e.printStackTrace();
        }

    }

    public void initSerach() {

        // Emptying the field also fires the text watcher below, which shows the full list again.
        searchView.getIv().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchView.getTv().setText("");
            }
        });
        searchView.getTv().addTextChangedListener(new TextWatcherEx() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Text that is empty after trimming counts as empty. Typing three spaces, for
                // example, hides the clear icon and shows the full list.
                boolean isVisible = searchView.getTv().getText().toString()
                        .trim().length() == 0 ? true : false;
                if (isVisible) {
                    searchView.getIv().setVisibility(View.INVISIBLE);
                    if (adapter != null) {
                        adapter.updateListView(contactsListDpartment);
                    }

                } else {
                    searchView.getIv().setVisibility(View.VISIBLE);
                }
            }
        });
        searchView.getTv().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                boolean isVisible = true;
                // Done, Go, Next and Search all start a search, so whichever action key the
                // keyboard shows will work.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Unlike the text watcher, this check does not trim, so text made only of
                    // spaces is sent as the keyword.
                    isVisible = searchView.getTv().getText().toString()
                            .length() < 1 ? false : true;
                    if (isVisible) {
                        String key_word = searchView.getTv().getText()
                                .toString();

                        // Checked rows of the current results move into contactsListSelect before
                        // those results are discarded. Without this step, choices made in one
                        // search would be lost when the next one replaces contactsList.
                        if (contactsList != null) {
                            for (int i = 0; i < contactsList.size(); i++) {
                                if (contactsList.get(i).getIscheck() == true) {
                                    contactsListSelect.add(contactsList.get(i));

                                }
                            }
                        }

                        // Clearing here means that if the search never returns, confirm will not
                        // add the rows just saved a second time.
                        if (contactsList != null) {
                            contactsList.clear();
                        }
                        searchService(key_word);

                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs.
                return false;
            }
        });
        // The field starts empty, so the clear icon starts hidden.
        searchView.getIv().setVisibility(View.INVISIBLE);
    }

    /*
     * 搜索service
     */
    private void searchService(String key_word) {
        JSONObject json = new JSONObject();
        try {
            // Unlike the first load, the user is read from local storage under "userInfo_gkh", and
            // only user_code, search and appid are sent.
            UserInfo_lib user = (UserInfo_lib) readLocationObject("userInfo_gkh",
                    UserInfo_lib.class);

            json.put("transtype", "contactlist");
            json.put("user_code", user.getUserName());
            json.put("search", key_word);
            json.put("appid", Constant.appid_contact);

            LogUtils.e("param = " + json.toString());
            if (!CommonUtil.isNetworkConnected(this)) {
                CommonUtil.showToast(this, "当前网络不可用,请检查!");
            } else {
                LogUtils.e("param = " + json.toString());

                // 调用参照的ServiceCallback
                ServiceCallback callback = new ServiceCallback() {
                    @Override
                    public void execute(JSONObject json) {
                        LogUtils.e("result = " + json.toString());
                        try {
                            JSONObject jsObject = (JSONObject) json
                                    .opt("result");
                            Object obj = jsObject.opt("retflag");
                            // Failure is handled as in callService. contactsList keeps the cleared
                            // contents set before the request.
                            if (obj != null
                                    && obj.toString().trim().equals("1")) {
                                String msg = jsObject.optString("msg")
                                        .toString().trim();
                                showMessage(msg);
                                if (msg.contains("请重新登录")) {
                                    turnToLoginActivity(SelectDepartmentActivity.this);
                                }
                                return;
                            }
                            JSONArray jsArray = (JSONArray) jsObject.get("data");
                            contactsList=new ArrayList<>();
                            for (int i = 0; i < jsArray.length(); i++) {

                                ContactsVO contacts = new ContactsVO();
                                contacts.setContactName(jsArray.getJSONObject(i)
                                        .getString("user_name"));
                                contacts.setVdef(jsArray.getJSONObject(i)
                                        .getString("user_mobilephone"));
                                contacts.setContactTel(jsArray.getJSONObject(i)
                                        .getString("user_telephone"));
                                contacts.setUser_email(jsArray.getJSONObject(i)
                                        .getString("user_email"));

                                contacts.setCuserId(jsArray.getJSONObject(i)
                                        .getString("cuserid"));

                                contactsList.add(contacts);
                            }
                            contactsList = filledData(contactsList);

                            // 根据a-z进行排序源数据
                            Collections
                                    .sort(contactsList, pinyinComparator);

                            // With no adapter from the first load, results are kept in
                            // contactsList but not displayed.
                            if (adapter != null) {
                                adapter.updateListView(contactsList);
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            showMessage("联系人数据解析失败");
                        }
                    }

                    @Override
                    public void error(String arg0, String arg1) {
                        LogUtils.e("error = " + arg0 + " " + arg1);
                        Toast.makeText(SelectDepartmentActivity.this, arg0 + arg1,
                                Toast.LENGTH_LONG).show();
                    }
                };

                MAService_contact.callMACommonService(this, callback, json);
            }
        } catch (Exception e) {
            Log.e("mmmm", "" + e);
            e.printStackTrace();
        }

    }

    /**
     * Gives each contact a one-character sort letter taken from the pinyin of its name. Returns
     * the same list, or a new empty list when passed null.
     */
    private List<ContactsVO> filledData(List<ContactsVO> contactsList) {

        if (contactsList == null) {
            contactsList = new ArrayList<>();
        }
        // 将汉字转换成拼音
        for (int i = 0; i < contactsList.size(); i++) {
            // 汉字转换成汉语拼音
            String pinyin = characterParser.getSelling(contactsList.get(i)
                    .getContactName());
            // An empty pinyin string sorts under "#".
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1)
                    .toUpperCase() : "#";

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                // Only the uppercase letters A to Z pass. A pinyin starting with "z" yields "Z",
                // while one starting with a digit or symbol yields "#".
                contactsList.get(i).setSortLetters(sortString.toUpperCase());
            } else {
                contactsList.get(i).setSortLetters("#");
            }
        }
        // The list is changed in place. The returned reference only differs from the input when
        // the input was null.
        return contactsList;
    }

}
