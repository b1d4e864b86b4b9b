/*
 * Runs a search screen that matches the typed keyword against locally cached apps and, unless the
 * launching intent asks for apps only, also asks a remote contact service for matching contacts.
 * Text edits are debounced through mHandlerSearch: each edit records lastInputTime and posts a
 * delayed check, and a search starts only when 400 ms have passed since the last edit. The Enter
 * or search key hides the keyboard and searches at once. Each search clears both result lists,
 * rebuilds the app list synchronously, and fills the contact list later from the service callback.
 * onCreate calls initData before initVeiw because the onlyAPP flag decides whether the contact
 * list is hidden.
 */
package cn.com.velrator.meap.gkhmob.baseui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.baseui.adapter.MainPageSearchAllAdapter;
import cn.com.velrator.meap.gkhmob.view.MeasuredRecyclerView;

import com.bumptech.glide.Glide;
import com.strongflc.appclient.R;
import com.galnovex.uap.um.service.ServiceCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.contact.MAService_contact;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.utis.OpenWebAppUtils;
import drarimex.galnovex.com.commonlib.utis.Pinyin4jUtil;
import drarimex.galnovex.com.commonlib.view.TextWatcherEx;
import drarimex.galnovex.com.commonlib.view.auto.AutoCompleteEditView;
import drarimex.galnovex.com.commonlib.vo.AppVO_ap;
import com.galnovex.drarimex.schedule.vo.ContactsVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAllActivity extends BaseActivityMob_lib {
    /**
     * Intent boolean extra key; when true, the contact list is hidden and contact searches are
     * skipped.
     */
    public static final String INTENT_ONLY_APPS="INTENT_ONLY_APPS";
    private MainPageSearchAllAdapter mainPageSearchAllAdapter;
    private MeasuredRecyclerView mAppRecyclerView, mContactListView;
    /**
     * Reassigned to a new list on each app search, and that list is handed to the app adapter
     * built in searchAPP.
     */
    private List<AppVO_ap> mSearchedAppVO_aps = new ArrayList<>();
    private TextView mHintTextView, contactTitle, APPVoTitle;
    /**
     * Replaced by callService with a fresh list on each accepted response, and also bound to the
     * adapter that clearSerachResult creates.
     */
    private List<ContactsVO> contactsList = new ArrayList<>();
    private ImageView backImageview;
    private LinearLayout searched_record_ll, common_empty;
    private AutoCompleteEditView searchEdittext;
    /**
     * Set from the intent in initData, then read by initVeiw and by the search handler.
     */
    private boolean onlyAPP = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_all_activity);
        // Must run before initVeiw, otherwise onlyAPP would still be false when the contact list's
        // visibility is decided.
        initData();
        initVeiw();
        initListener();
    }

    @Override
    public void initVeiw() {

        mHintTextView = (TextView) findViewById(com.example.zhang.amap.R.id.search_empty_view);
        searched_record_ll = (LinearLayout) findViewById(R.id.search_all_record_ll);
        common_empty = (LinearLayout) findViewById(com.example.zhang.amap.R.id.search_empty_layout);
        // The empty-result layout starts hidden; only searchAPP shows it, when no app matches.
        common_empty.setVisibility(View.GONE);
        mContactListView = (MeasuredRecyclerView) findViewById(R.id.search_contact_list);
        mContactListView.setLayoutManager(new LinearLayoutManager(this));
        if (onlyAPP){
            mContactListView.setVisibility(View.GONE);
        }
        mAppRecyclerView = (MeasuredRecyclerView) findViewById(R.id.search_appvo_list);
        mAppRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        contactTitle = (TextView) findViewById(R.id.search_contact_title);
        APPVoTitle = (TextView) findViewById(R.id.search_appvo_title);
        searchEdittext = (AutoCompleteEditView) findViewById(R.id.search_view_pledge);
        ((TextView) findViewById(R.id.common_title_bar_title)).setText("搜索");
        backImageview = (ImageView) findViewById(com.android.zhumu.R.id.back);


    }

    @Override
    public void initListener() {
        initListenerForSearchView();
        initListenerForBackImage();
    }

    private void initListenerForBackImage() {
        backImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListenerForSearchView() {
        // Clearing the text fires afterTextChanged with an empty value, which in turn clears the
        // results.
        searchEdittext.getIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdittext.getTv().setText(null);
            }
        });
        searchEdittext.getTv().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //修改回车键功能
                boolean enterAction = false;
                // Only key release triggers a search, so one press searches once. Key-down events
                // return false and are passed on to the field.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    //虚拟键盘搜索键 || 实体键盘回车键
                    if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
                        enterAction = true;
                        // Message 2 hides the keyboard and then falls through to the search in
                        // case 3.
                        mHandlerSearch.sendEmptyMessage(2);
                    }
                }
                return enterAction;
            }
        });

        searchEdittext.getTv().addTextChangedListener(new TextWatcherEx() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (!TextUtils.isEmpty(s)) {
                    // Debounce example: edits at 0 ms and 250 ms post checks that run at 400 and
                    // 650 ms. The first check sees 400−250=150 ms, under 400, and does nothing.
                    // The second sees 400 ms and searches.
                    lastInputTime = System.currentTimeMillis();
                    mHandlerSearch.sendEmptyMessageDelayed(1, 400);
                } else {
                    // Empty text clears the results right away. A check still pending from an
                    // earlier edit reaches case 3, which clears again because the keyword is
                    // empty.
                    clearSerachResult();
                }
            }
        });
    }

    /**
     * Empties both result lists and hides both section titles. The contact list gets a new adapter
     * built on the emptied contactsList, so old contact rows disappear.
     */
    private void clearSerachResult() {
        mSearchedAppVO_aps.clear();
        contactsList.clear();
        APPVoTitle.setVisibility(View.GONE);
        contactTitle.setVisibility(View.GONE);

        // The app adapter, if one exists, is told to redraw. Its rows vanish only when it was
        // built on the list object that was just cleared.
        RecyclerView.Adapter appAdapter = mAppRecyclerView.getAdapter();
        if (appAdapter != null) {
            appAdapter.notifyDataSetChanged();
        }

        mainPageSearchAllAdapter = new MainPageSearchAllAdapter(this, R.layout.item_ct, contactsList);
        mContactListView.setAdapter(mainPageSearchAllAdapter);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboad() {
        InputMethodManager imm = (InputMethodManager) searchEdittext.getTv().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 键盘显示时才隐藏
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(searchEdittext.getTv().getApplicationWindowToken(), 0);
        }
    }

    /**
     * Time in ms of the last edit or of the last search start, compared against 400 in case 1.
     */
    private long lastInputTime = 0;
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * activity. Message 1 is the debounce check, 2 is an explicit search that hides the keyboard,
     * and 3 runs the search.
     */
    Handler mHandlerSearch = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Exactly 400 ms counts as quiet. A later edit moves lastInputTime forward and
                    // so cancels the search of an earlier check.
                    if (System.currentTimeMillis() - lastInputTime >= 400) {
                        sendEmptyMessage(3);
                    }
                    break;
                // There is no break here, so hiding the keyboard is always followed by the case 3
                // search.
                case 2:
                    //搜索一下
                    hideKeyboad();
                case 3:
                    //开始搜索
                    lastInputTime = System.currentTimeMillis();
                    final String key_word = searchEdittext.getTv().getText().toString();
                    if (!TextUtils.isEmpty(key_word)) {
                        // The keyword is captured now and the search runs later from the view's
                        // message queue, after the current message finishes.
                        searchEdittext.post(new Runnable() {
                            @Override
                            public void run() {
                                common_empty.setVisibility(View.GONE);
                                searched_record_ll.setVisibility(View.VISIBLE);
                                clearSerachResult();
                                searchAPP(key_word);
                                // Contacts are queried only when the screen was not opened in
                                // apps-only mode.
                                if (!onlyAPP){
                                    searchContect(key_word);
                                }
                            }
                        });
                    } else {
                        clearSerachResult();
                    }
                    break;
            }
        }
    };

    private boolean isChinese(char c) {
        // True only for chars in the range 0x4E00 to 0x9FA5. Characters outside it, including
        // Chinese punctuation, count as non-Chinese.
        return c >= 0x4E00 && c <= 0x9FA5;// 根据字节码判断
    }

    /**
     * Returns true at the first Chinese char; null or empty input gives false.
     */
    private boolean isContainsChinese(String str) {
        boolean isCon = false;
        if (str != null) {
            char[] chs = str.toCharArray();
            for (char c : chs) {
                if (isChinese(c)) {
                    isCon = true;
                    break;
                }
            }
        }
        return isCon;
    }

    private void searchAPP(final String key_word) {
        if (TextUtils.isEmpty(key_word)) {
            // Callers in this file already skip empty keywords, so this branch guards only direct
            // calls.
            showToast("请输入搜索关键字");
            clearSerachResult();
            return;
        }
        mSearchedAppVO_aps = new ArrayList<>();
        // Reads the cached app list stored under "key_all_apps". If it is missing, size becomes 0,
        // nothing matches and the empty view is shown.
        ArrayList<AppVO_ap> allAppVO_aps = (ArrayList<AppVO_ap>) readLocationObject(
                "key_all_apps", ArrayList.class);
        int size = allAppVO_aps == null ? 0 : allAppVO_aps.size();
        String s1 = key_word.toLowerCase();
        AppVO_ap appVO_ap;
        // A keyword with any Chinese char is compared with app names directly, so Latin letters
        // mixed into it are matched literally. Otherwise it is compared with each name's pinyin
        // spelling.
        if (isContainsChinese(s1)) {
            String appName;
            for (int i = 0; i < size; i++) {
                appVO_ap = allAppVO_aps.get(i);
                appName = appVO_ap.getAppname().toLowerCase();
                // Matching works both ways, so the keyword "日程安排" matches the app "日程" because the
                // keyword contains the name.
                if (appName.contains(s1) || s1.contains(appName))
                    mSearchedAppVO_aps.add(appVO_ap);
            }
        } else {
            String appNamePinYin;
            for (int i = 0; i < size; i++) {
                appVO_ap = allAppVO_aps.get(i);
                appNamePinYin = Pinyin4jUtil.converterToSpell(
                        appVO_ap.getAppname()).toLowerCase();
                if (appNamePinYin.contains(s1) || s1.contains(appNamePinYin))
                    mSearchedAppVO_aps.add(appVO_ap);
            }
        }
        // With no match, the empty layout shows the escaped keyword in bold and the results area
        // is hidden. The contact search still runs afterwards.
        if (mSearchedAppVO_aps == null || mSearchedAppVO_aps.size() == 0) {
            APPVoTitle.setVisibility(View.GONE);
            common_empty.setVisibility(View.VISIBLE);
            // The keyword is HTML-escaped before it goes into the markup, so characters such as <
            // appear as text.
            mHintTextView.setText(Html.fromHtml("没有找到与“<b><tt>" + TextUtils.htmlEncode(s1)
                    + "</tt></b>”相关内容"));
            searched_record_ll.setVisibility(View.GONE);
        } else {
            APPVoTitle.setVisibility(View.VISIBLE);
            // A new adapter is built on each search and bound to the list filled above.
            mAppRecyclerView.setAdapter(new CommonAdapter<AppVO_ap>(this, R.layout.searched_app, mSearchedAppVO_aps) {
                @Override
                protected void convert(ViewHolder holder, final AppVO_ap appVOAp, int position) {
                    holder.setText(R.id.search_app_name, appVOAp.getAppname());
                    // A web icon URL is loaded with Glide. Without one, a bundled icon is chosen
                    // by exact app name, with the launcher icon as the fallback.
                    String url = appVOAp.getWebiconurl();
                    if (!TextUtils.isEmpty(url)) {
                        (Glide.with(SearchAllActivity.this)
                                .load(url)).into((ImageView) holder.getView(R.id.search_app_icon));
                    } else {
                        if ("考勤中心".equals(appVOAp.getAppname())) {
                            holder.setImageResource(R.id.search_app_icon, com.example.zhang.amap.R.mipmap.kaoqin);
                        } else if ("日程".equals(appVOAp.getAppname())) {
                            holder.setImageResource(R.id.search_app_icon, com.example.zhang.amap.R.mipmap.gongzuorili);
                        } else if ("视频会议".equals(appVOAp.getAppname())) {
                            holder.setImageResource(R.id.search_app_icon, com.example.zhang.amap.R.mipmap.yuanchenghuiyi);
                        } else if ("企业网盘".equals(appVOAp.getAppname())) {
                            holder.setImageResource(R.id.search_app_icon, com.example.zhang.amap.R.mipmap.wangpan);
                        } else if ("调查投票".equals(appVOAp.getAppname())) {
                            holder.setImageResource(R.id.search_app_icon, com.example.zhang.amap.R.mipmap.toupiao);
                        } else {
                            holder.setImageResource(R.id.search_app_icon, com.gartavik.office1.R.mipmap.ic_launcher);
                        }

                    }




                    // Tapping a row passes that app's VO to OpenWebAppUtils to open it.
                    holder.getView(R.id.searched_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OpenWebAppUtils openWebAppUtils = new OpenWebAppUtils(SearchAllActivity.this);
                            openWebAppUtils.onClickInnerAPP(appVOAp);
                        }
                    });
                }
            });
        }
    }

    private void searchContect(String key_word) {
        // The dialog opened here is closed by callService on its offline, error and response
        // paths.
        initDialog(true);
        callService(key_word, null);
    }

    @Override
    public void initData() {
        Intent intent=getIntent();
        if (intent!=null){
            onlyAPP=intent.getBooleanExtra(INTENT_ONLY_APPS, false);
        }
    }


    /**
     * A non-null data object is filled in place; null gets a new JSONObject. The user info comes
     * from local storage under "userInfo_gkh".
     */
    private void callService(final String key_word, JSONObject data) {
        if (data == null) {
            data = new JSONObject();
        }
        try {
            final UserInfo_lib user = (UserInfo_lib) readLocationObject("userInfo_gkh", UserInfo_lib.class);
            data.put("transtype", "contactlist");
            data.put("user_code", user.getUserName());
            // The search tag is sent empty, so only the keyword narrows the contact query.
            data.put("searchTag", "");
            data.put("search", key_word);
            data.put("appid", Constant.appid_contact);

            // Offline, a toast is shown, the dialog is closed and no request is sent.
            if (!CommonUtil.isNetworkConnected(this)) {
                dimissDialog();
                CommonUtil.showToast(this, "当前网络不可用,请检查!");
            } else {
                // The callback runs when the service answers. Exceptions thrown while building the
                // request are caught at the end and only printed.
                MAService_contact.callMACommonService(this, new ServiceCallback() {
                    @Override
                    public void execute(JSONObject JSONObject) {

                        try {
                            JSONObject jsObject = (JSONObject) JSONObject.opt("result");
                            Object obj = jsObject.opt("retflag");
                            // A retflag of "1" is treated as failure. A message containing the
                            // re-login text sends the user to the login screen, and the list is
                            // left as cleared.
                            if (obj != null && obj.toString().trim().equals("1")) {
                                dimissDialog();
                                if (jsObject.optString("msg").trim().contains("请重新登录")) {
                                    turnToLoginActivity(SearchAllActivity.this);
                                }
                            } else {
                                // A stale response is dropped when the field no longer holds the
                                // keyword this request was sent for, so older results cannot
                                // overwrite newer ones.
                                if (!key_word.equals(searchEdittext.getTv().getText().toString())) {
                                    dimissDialog();
                                    return;
                                }
                                // A missing or non-array "data" throws here; the JSONException is
                                // logged, the dialog is closed and the list stays as it was.
                                JSONArray jsArray = (JSONArray) jsObject.get("data");
                                // A new list is built rather than the old one cleared, so any
                                // adapter bound earlier keeps its own items.
                                contactsList = new ArrayList<>();
                                //遍历得到搜索得到的数据
                                for (int i = 0; i < jsArray.length(); i++) {
                                    ContactsVO contacts = new ContactsVO();
                                    // Name and code are trimmed, while the phone, id and avatar
                                    // fields are stored as received. Missing keys become empty
                                    // strings through optString.
                                    contacts.setContactName(jsArray.getJSONObject(i).optString("user_name").trim());
                                    contacts.setContactCode(jsArray.getJSONObject(i).optString("user_code").trim());
                                    contacts.setVdef(jsArray.getJSONObject(i).optString("user_mobilephone"));
                                    contacts.setContactTel(jsArray.getJSONObject(i).optString("user_telephone"));
                                    contacts.setCuserId(jsArray.getJSONObject(i).optString("cuserid"));
                                    contacts.setAvatar_url(jsArray.getJSONObject(i).optString("avatar_url"));
                                    contactsList.add(contacts);
                                }

                                dimissDialog();
                                // The contact title is shown only when at least one contact was
                                // parsed.
                                if (contactsList != null && contactsList.size() > 0) {
                                    contactTitle.setVisibility(View.VISIBLE);
                                    mainPageSearchAllAdapter = new MainPageSearchAllAdapter(SearchAllActivity.this,
                                            R.layout.item_ct, contactsList);
                                    mContactListView.setAdapter(mainPageSearchAllAdapter);
                                } else {
                                    contactTitle.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            dimissDialog();
                        }
                    }

                    @Override
                    public void error(String errorCode, String message) {
                        // On a service error only the dialog is closed, and the contact list stays
                        // as cleared.
                        dimissDialog();
                    }
                }, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
