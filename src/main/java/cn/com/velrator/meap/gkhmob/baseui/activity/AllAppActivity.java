/*
 * Shows every app the user can open in expandable groups and lets the user keep a frequently used
 * group that is stored on the device. Loading starts in onCreate: loadapplistinfo builds a
 * request, and getAppList runs it on a background executor. callback2 parses the reply into
 * summap, reconciles the stored frequently used list, then posts 9000 to handler, or 9900 when the
 * reply carries a particular message or has no apps array; 9900 falls back to native apps. The
 * handler calls initDatas, which rebuilds dataset and parentList through initialData and attaches
 * a new MyExpandableListViewAdapter that shares both objects with the activity. Edit mode, drag
 * reordering and update() change the frequently used list in place, and leaving edit mode saves it
 * under key_all_myuse_apps.
 */
package cn.com.velrator.meap.gkhmob.baseui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.velrator.meap.gkhmob.baseui.adapter.APPGridViewAdapter;
import cn.com.velrator.meap.gkhmob.view.DragGridView;
import cn.com.velrator.meap.gkhmob.vo.ChildrensVo;

import com.garreren.GarreRen;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.strongflc.appclient.R;
import com.galnovex.uap.emm.http.HttpCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.view.SearchLayout;
import drarimex.galnovex.com.commonlib.vo.AppVO_ap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllAppActivity extends BaseActivityMob_lib {
    private boolean isExperence;
    private boolean isSimpleVersion;
    View tv_application_text;
    private ExpandableListView listview;
    MyExpandableListViewAdapter adapter;
    /**
     * Maps each group name to a one-element list whose single ChildrensVo holds that group's whole
     * app list, which the child row draws as one grid; the adapter holds this same map object.
     */
    private Map<String, List<ChildrensVo>> dataset = new HashMap<>();
    /**
     * Group names in display order, built by initialData from each group's sort value and then
     * reordered in place by the adapter so that the frequently used group comes first.
     */
    private ArrayList<String> parentList = new ArrayList<>();
    private ImageView backImageview;
    private SearchLayout searchImageview;
    private TextView mEditAPPListTextView;
    /**
     * Apps grouped by appgroupname; replaced on every successful load and on the 9900 fallback,
     * and read by the first-start, sync and flag methods.
     */
    private HashMap<String, ArrayList<AppVO_ap>> summap;
    /**
     * Demo app ids joined without separators; an app whose id occurs in this string is marked as a
     * demo app.
     */
    private String demoApps = "";
    /**
     * Group name under which the native apps are placed in the 9900 fallback.
     */
    private String Default_Group = "\u5de5\u4f5c\u534f\u540c";

    /**
     * 9900: the server returned no usable app list, fall back to the native apps;
     * 9000: the app list was loaded, show it.
     */
    Handler handler = new Handler() {

        // Built without a Looper argument, the handler runs on the thread that created the
        // activity, so callback2 posts here instead of touching views itself.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 9900) {
                showMessage(msg.obj);
                // summap is replaced, so an earlier server list is dropped; when getNativeapps
                // returns null or the simple version skips them, summap stays empty and
                // initialData returns before rebuilding the groups.
                summap = new HashMap<>();
                ArrayList<AppVO_ap> nativeapps = MainPageActivity_gkh.getNativeapps();
                if (nativeapps != null) {
                    ArrayList<AppVO_ap> appVO_aps = new ArrayList<>();
                    // the simple version shows no native apps
                    if (!isSimpleVersion) {
                        appVO_aps.addAll(nativeapps);
                        summap.put(Default_Group, appVO_aps);
                    }
                }
                // initMyUseApp sets up the stored frequently used list before updateChangyongFlag
                // flags the apps against it, and initDatas then draws the result.
                initMyUseApp();
                updateChangyongFlag(summap);
                initDatas(false);
            } else if (msg.what == 9000) {
                // The edit button is made visible only after a server list loads; the 9900 path
                // leaves it as the layout set it.
                mEditAPPListTextView.setVisibility(View.VISIBLE);
                initDatas(false);
            }
            super.handleMessage(msg);
        }
    };


    @SuppressWarnings({"unchecked", "unused"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_app);
        // Registered here and unregistered in onDestroy; the subscriber method is
        // onEventMainThread.
        EventBus.getDefault().register(this);
        initVeiw();
        initListener();
        // initVeiw must run before initListener, which attaches listeners to the views it looks
        // up.
        initData();
    }

    @Override
    public void initData() {
        // isExperence is true when nothing is stored under Constant.isExperence; isSimpleVersion
        // decides in the 9900 fallback whether native apps are shown.
        isExperence = TextUtils.isEmpty(readLocationValue(Constant.isExperence));
        isSimpleVersion = isSimpleVersion(this);
        // Starts the load at once; callServiceToGetDemoApps is the variant that first fetches demo
        // ids and then calls this same method.
        loadapplistinfo();
    }

    /**
     * Fetches the ids of the demo apps, then loads the app list.
     */
    public void callServiceToGetDemoApps() {
        // The server address comes from stored settings, and the scheme defaults to http when none
        // is stored.
        String head = readLocationValue("net_setting_head_emm");
        if (TextUtils.isEmpty(head)) {
            head = "http";
        }

        String ip = readLocationValue("net_setting_ip_emm");
        String port = readLocationValue("net_setting_port_emm");

        String url = head + "://" + ip + ":" + port + "/mobem/appCategory/getdemoapps";
        HttpParams params = new HttpParams();
        OkGo.post(url).tag(this)
                .params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Every branch below ends in loadapplistinfo, so the app list loads whether the
                // demo query succeeds, returns nothing, fails to parse or errors.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.optString("qryflag").equals("true")) {
                            JSONArray jsonArray = jsonObject.optJSONArray("dempapps");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // Ids are appended with no separator: ["12","34"] gives "1234",
                                // which callback2 later searches with a substring test.
                                StringBuffer stringBuffer = new StringBuffer();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    stringBuffer.append(jsonArray.get(i).toString());
                                }
                                // demoApps changes only when qryflag is "true" and the array is
                                // non-empty; otherwise it keeps its earlier value.
                                demoApps = stringBuffer.toString();
                            }
                        }

                        loadapplistinfo();
                    } catch (JSONException e) {
                        loadapplistinfo();
                        e.printStackTrace();
                    }
                } else {
                    loadapplistinfo();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A network failure is only logged, and the list still loads without demo marks.
                super.onError(call, response, e);
                LogUtils.e(e.toString());
                loadapplistinfo();
            }


        });


    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering to a finished
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives JSONObject events on the main thread; the body is empty, so such events are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JSONObject event) {
    }

    /**
     * Adds an app to or removes it from the frequently used group and refreshes
     * the flags of the apps in the other groups.
     */
    public void update(AppVO_ap vo_ap, boolean isDelete) {
        // Only the frequently used key is handled here and the loop stops after it; put on an
        // existing key does not change the map's structure, so replacing the value during keySet
        // iteration does not fail.
        Set<String> keys = dataset.keySet();
        for (String str : keys) {
            if (!str.equals("\u5e38\u7528\u5e94\u7528")) {
                continue;
            }

            // Delete: the object is removed, then every remaining entry with the same app name is
            // filtered out too, so a same-named copy held as another object also goes. Requires
            // the key to hold at least one ChildrensVo.
            if (isDelete) {
                List<ChildrensVo> childrensVos2 = dataset.get(str);
                ChildrensVo childrensVo2 = childrensVos2.get(0);
                ArrayList<AppVO_ap> dataInfo2 = childrensVo2.getDataInfo();
                dataInfo2.remove(vo_ap);
                ArrayList<AppVO_ap> dalist = new ArrayList<>();
                for (AppVO_ap vap : dataInfo2) {
                    if (!vo_ap.getAppname().equals(vap.getAppname())) {
                        dalist.add(vap);
                    }
                }
                ChildrensVo childrensVo = new ChildrensVo();
                ArrayList<ChildrensVo> list = new ArrayList<>();
                childrensVo.setDataInfo(dalist);
                list.add(childrensVo);
                dataset.put(str, list);

            } else {
                // Add: the app is flagged and appended in place to the existing list, which is
                // then wrapped in a new ChildrensVo.
                vo_ap.setIsChangyong("true");

                List<ChildrensVo> childrensVos2 = dataset.get(str);
                ChildrensVo childrensVo2 = childrensVos2.get(0);
                ArrayList<AppVO_ap> dataInfo2 = childrensVo2.getDataInfo();
                dataInfo2.add(vo_ap);

                ChildrensVo childrensVo = new ChildrensVo();
                ArrayList<ChildrensVo> list = new ArrayList<>();
                childrensVo.setDataInfo(dataInfo2);
                list.add(childrensVo);
                dataset.put(str, list);
            }
            break;
        }


        // Other groups' flags are recomputed by app name from the updated list; e.g. if it holds A
        // and B, an app named B in any other group becomes "true" and one named C becomes "false".
        List<ChildrensVo> changyong = dataset.get("\u5e38\u7528\u5e94\u7528");
        if (changyong != null && changyong.size() > 0) {
            ChildrensVo childrensVo1 = changyong.get(0);
            if (childrensVo1 != null) {
                ArrayList<AppVO_ap> changyongdata = childrensVo1.getDataInfo();
                if (changyongdata != null && changyongdata.size() > 0) {

                    Set<String> keys3 = dataset.keySet();
                    for (String str : keys3) {
                        if (!str.equals("\u5e38\u7528\u5e94\u7528")) {
                            List<ChildrensVo> childrensVos = dataset.get(str);
                            if (childrensVos != null && childrensVos.size() > 0) {
                                ChildrensVo childrensVo = childrensVos.get(0);
                                if (childrensVo != null) {
                                    ArrayList<AppVO_ap> dataInfo = childrensVo.getDataInfo();
                                    if (dataInfo != null) {
                                        for (AppVO_ap feiappVO_ap : dataInfo) {
                                            boolean isTrue = false;
                                            for (AppVO_ap changappVO_ap : changyongdata) {
                                                if (changappVO_ap.getAppname().equals(feiappVO_ap.getAppname())) {
                                                    isTrue = true;
                                                    break;
                                                }
                                            }
                                            if (isTrue) {
                                                feiappVO_ap.setIsChangyong("true");
                                            } else {
                                                feiappVO_ap.setIsChangyong("false");
                                            }
                                        }
                                    }
                                    ArrayList<ChildrensVo> list = new ArrayList<>();
                                    ChildrensVo childrensVo2 = new ChildrensVo();
                                    childrensVo2.setDataInfo(dataInfo);
                                    list.add(childrensVo2);
                                    dataset.put(str, list);
                                }
                            }
                        }
                    }
                } else {
                    // When a delete leaves the frequently used list empty, only apps named like
                    // the deleted one are cleared, and other apps keep their flags.
                    if (isDelete) {
                        Set<String> keys2 = dataset.keySet();
                        for (String str2 : keys2) {
                            if (!str2.equals("\u5e38\u7528\u5e94\u7528")) {
                                List<ChildrensVo> childrensVos = dataset.get(str2);
                                if (childrensVos != null && childrensVos.size() > 0) {
                                    ChildrensVo childrensVo = childrensVos.get(0);
                                    if (childrensVo != null) {
                                        ArrayList<AppVO_ap> dataInfo = childrensVo.getDataInfo();
                                        if (dataInfo != null) {
                                            for (AppVO_ap feiappVO_ap : dataInfo) {
                                                if (vo_ap.getAppname().equals(feiappVO_ap.getAppname())) {
                                                    feiappVO_ap.setIsChangyong("false");
                                                }
                                            }
                                        }
                                        ArrayList<ChildrensVo> list = new ArrayList<>();
                                        ChildrensVo childrensVo2 = new ChildrensVo();
                                        childrensVo2.setDataInfo(dataInfo);
                                        list.add(childrensVo2);
                                        dataset.put(str2, list);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The adapter already holds this same map, so setDataset mainly triggers
        // notifyDataSetChanged to redraw.
        adapter.setDataset(dataset);
    }


    @Override
    public void initVeiw() {
        listview = (ExpandableListView) findViewById(R.id.expandablelistview);
        backImageview = (ImageView) findViewById(R.id.back_imageview);
        searchImageview = (SearchLayout) findViewById(R.id.search_textview);
        mEditAPPListTextView = (TextView) findViewById(R.id.edit_app_tv);
        tv_application_text = findViewById(R.id.tv_application_text);
        // Setting a listener makes the view clickable, so taps on it are consumed without any
        // action.
        tv_application_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Cache of the frequently used apps, loaded lazily by getMyChangyong and replaced by
     * setChangyong; it can differ from the stored list until one of them runs.
     */
    ArrayList<AppVO_ap> mMyAppVO_aps;

    /**
     * Marks every app outside the frequently used group as frequently used or not
     * and stores the grouped list.
     */
    public void updateChangyongFlag(HashMap<String, ArrayList<AppVO_ap>> fenZuMapapp) {
        // When the frequently used list is empty, nothing is flagged and nothing is written.
        mMyAppVO_aps = getMyChangyong();
        if (mMyAppVO_aps != null && mMyAppVO_aps.size() > 0) {
            Set<String> keySet2 = fenZuMapapp.keySet();
            for (String key : keySet2) {
                if (!key.equals("\u5e38\u7528\u5e94\u7528")) {
                    ArrayList<AppVO_ap> appVO_aps = fenZuMapapp.get(key);
                    // Matching is by app name, so apps sharing a name get the same flag.
                    for (AppVO_ap nativeapp : appVO_aps) {
                        boolean isContain = false;
                        for (AppVO_ap changyong : mMyAppVO_aps) {
                            if (changyong.getAppname().equals(nativeapp.getAppname())) {
                                isContain = true;
                                break;
                            }
                        }
                        if (isContain) {
                            nativeapp.setIsChangyong("true");
                        } else {
                            nativeapp.setIsChangyong("false");
                        }
                    }
                    // Re-putting the same list under an existing key leaves the map's structure
                    // unchanged, so the keySet loop continues.
                    fenZuMapapp.put(key, appVO_aps);
                }
            }
            // Saves the flagged grouping under Constant.GROUP_APP_LIST.
            writeLocationObject(Constant.GROUP_APP_LIST, fenZuMapapp);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initListener() {
        // The button toggles between two labels; the branch for the label shown while editing
        // saves and leaves edit mode, and the other branch enters it.
        mEditAPPListTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditAPPListTextView.getText().toString().equals("\u5b8c\u6210")) {
                    mEditAPPListTextView.setText("\u7f16\u8f91");
                    // save the edited frequently used apps
                    Set<String> keys = dataset.keySet();
                    for (String str : keys) {
                        if (!str.equals("\u5e38\u7528\u5e94\u7528")) {
                            continue;
                        }
                        // The frequently used group's apps, in their current and possibly dragged
                        // order, become the stored list.
                        List<ChildrensVo> childrensVos2 = dataset.get(str);
                        ChildrensVo childrensVo2 = childrensVos2.get(0);
                        ArrayList<AppVO_ap> dataInfo2 = childrensVo2.getDataInfo();
                        // setChangyong writes the list and makes it the cache, so later flag
                        // updates use the edited order.
                        setChangyong(dataInfo2);
                        break;
                    }
                    // Flags are recomputed after saving so other groups match the new list, then
                    // the grid redraws without dragging.
                    updateChangyongFlag(summap);
                    adapter.setEditFlag(false);
                } else {
                    mEditAPPListTextView.setText("\u5b8c\u6210");
                    adapter.setEditFlag(true);

                }
            }
        });
        backImageview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        searchImageview
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the search screen limited to apps.
                        Intent intent = new Intent(AllAppActivity.this, SearchAllActivity.class);
                        intent.putExtra("INTENT_ONLY_APPS", true);
                        startActivity(intent);
                    }
                });
        // groups cannot be collapsed
        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the click, so ExpandableListView never collapses the
                // groups that initDatas expanded.
                return true;
            }
        });
    }

    /**
     * Builds the group list and the grouped data, ordered by the group sort value.
     */
    private void initialData() {
        // fenZuMap copies the group entries of summap while sharing the app objects, so flags set
        // below show in both maps.
        HashMap<String, ArrayList<AppVO_ap>> fenZuMap = new HashMap<>();
        if (summap != null && summap.size() > 0) {
            fenZuMap.putAll(summap);
        }
        // If the cache is already an empty list, getMyChangyong returns that same list without
        // reading storage again.
        if (mMyAppVO_aps == null || mMyAppVO_aps.size() == 0) {
            mMyAppVO_aps = getMyChangyong();
        }

        if (mMyAppVO_aps != null && mMyAppVO_aps.size() > 0) {
            // The frequently used group always exists in fenZuMap, and it is empty when nothing is
            // stored.
            fenZuMap.put("\u5e38\u7528\u5e94\u7528", mMyAppVO_aps);
        } else {
            fenZuMap.put("\u5e38\u7528\u5e94\u7528", new ArrayList<AppVO_ap>());
        }

        // With no apps in summap, the method returns before dataset and parentList are cleared, so
        // both keep their previous contents.
        if (summap == null || summap.size() == 0) {
            return;
        }
        Iterator<Map.Entry<String, ArrayList<AppVO_ap>>> iterator = summap.entrySet().iterator();
        if (mMyAppVO_aps != null && mMyAppVO_aps.size() > 0) {
            while (iterator.hasNext()) {
                Map.Entry<String, ArrayList<AppVO_ap>> next = iterator.next();
                if (!next.getKey().equals("\u5e38\u7528\u5e94\u7528")) {
                    ArrayList<AppVO_ap> value = next.getValue();
                    for (AppVO_ap appVO_ap : value) {
                        // Matches by searching the list's toString output for the app name; the
                        // flags land on the objects that fenZuMap also holds.
                        if (mMyAppVO_aps.toString().contains(appVO_ap.getAppname())) {
                            appVO_ap.setIsChangyong("true");
                        } else {
                            appVO_ap.setIsChangyong("false");
                        }
                    }
                }
            }
        }

        Set<String> keySet = fenZuMap.keySet();
        dataset.clear();
        parentList.clear();
        HashMap<String, String> orderHashMap = new HashMap<>();
        // Each group becomes one ChildrensVo in a one-element list. The sort value is "0" for keys
        // containing the frequently used substring; otherwise it is the appgroupsort of the
        // group's first app.
        for (String key : keySet) {
            ArrayList<ChildrensVo> list = new ArrayList<>();
            ChildrensVo childrensVo = new ChildrensVo();
            childrensVo.setDataInfo(fenZuMap.get(key));
            list.add(childrensVo);
            if (key.contains("\u5e38\u7528")) {
                orderHashMap.put(key, "0");
            } else {
                orderHashMap.put(key, list.get(0).getDataInfo().get(0).getAppgroupsort());
            }

            dataset.put(key, list);
        }

        List<Map.Entry<String, String>> orderList = new ArrayList<>(orderHashMap.entrySet());
        // Sort values compare as strings, so "10" orders before "2"; Collections.sort is stable,
        // so equal values keep HashMap iteration order.
        Collections.sort(orderList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getValue().compareTo(o2.getValue()));
            }
        });

        for (Map.Entry<String, String> stringStringEntry : orderList) {
            parentList.add(stringStringEntry.getKey());
        }

    }

    @SuppressWarnings("unchecked")
    public ArrayList<AppVO_ap> getMyChangyong() {
        // Reads storage only while the cache is null and never returns null, because a missing
        // stored value becomes an empty list.
        if (mMyAppVO_aps == null) {
            mMyAppVO_aps = (ArrayList<AppVO_ap>) readLocationObject(
                    "key_all_myuse_apps", ArrayList.class);
            if (mMyAppVO_aps == null) {
                mMyAppVO_aps = new ArrayList<AppVO_ap>();
            }
        }
        return mMyAppVO_aps;
    }

    /**
     * A null list is stored as an empty list, and the cache becomes the same object that was
     * written.
     */
    public void setChangyong(ArrayList<AppVO_ap> list) {
        if (list == null) {
            list = new ArrayList<AppVO_ap>();
        }

        writeLocationObject("key_all_myuse_apps", list);
        mMyAppVO_aps = list;
    }

    public void initDatas(boolean isEditing) {
        // Rebuilds dataset and parentList, then creates a new adapter; isEditing decides whether
        // group 0 starts out draggable.
        initialData();
        adapter = new MyExpandableListViewAdapter(isEditing, parentList, dataset);
        listview.setAdapter(adapter);
        // The count is taken before any group expands, when the flattened list holds one row per
        // group, so every group is expanded.
        int count = listview.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            listview.expandGroup(i);
        }
    }


    /**
     * Replaces the stored frequently used web apps with the current ones from the
     * server, keeping their positions.
     */
    @SuppressWarnings({"unchecked", "unused"})
    private void NotFirstInitMyUse() {
        ArrayList<AppVO_ap> myUseApps = (ArrayList<AppVO_ap>) readLocationObject(
                "key_all_myuse_apps", ArrayList.class);
        // A null stored list means nothing was ever saved, so the final else runs the first-start
        // setup instead.
        if (myUseApps != null) {
            ArrayList<AppVO_ap> webApps = new ArrayList<AppVO_ap>();

            if (myUseApps.size() > 0) {

                // All current apps in summap are flattened into a lookup table that is searched by
                // appid.
                for (String fenzu : summap.keySet()) {
                    ArrayList<AppVO_ap> appVO_aps2 = summap.get(fenzu);
                    if (appVO_aps2 != null) {
                        webApps.addAll(appVO_aps2);
                    }
                }

                ListIterator<AppVO_ap> appVO_apListIterator = myUseApps.listIterator();
                ArrayList<AppVO_ap> appVO_aps = new ArrayList<AppVO_ap>();
                List<Integer> orderList = new ArrayList<Integer>();
                int i = 0;
                // Entries with an empty type are kept and local entries stay in place. Any other
                // entry is removed, and the server object with the same id is queued with the
                // original index i. Example: stored [L, W1, W2] with only W1 on the server gives
                // orderList [1] and, after reinsertion, [L, W1'].
                while (appVO_apListIterator.hasNext()) {
                    AppVO_ap appVO_ap = appVO_apListIterator.next();
                    String appType = appVO_ap.getApptype();
                    if (!TextUtils.isEmpty(appType)) {
                        if (!appType.equals("local")) {
                            appVO_apListIterator.remove();
                            for (AppVO_ap webApp : webApps) {
                                if (webApp.getAppid().equals(appVO_ap.getAppid())) {
                                    webApp.setIsChangyong("true");
                                    appVO_aps.add(webApp);
                                    orderList.add(i);
                                    break;
                                }
                            }
                        }
                    }
                    // i counts positions in the original list, removed entries included, so the
                    // queued indices refer to the original order.
                    i++;
                }
                if (appVO_aps.size() > 0) {
                    for (int j = 0; j < appVO_aps.size(); j++) {
                        // Reinserting in ascending index order puts each server app back in the
                        // slot its stored copy held.
                        myUseApps.add(orderList.get(j), appVO_aps.get(j));
                    }
                }
            }

            // replace the old calendar entry with the local schedule app
            int gzriPosition = -1;
            // Only the first entry with this name is replaced, and the new local entry takes the
            // same index, so the order is kept.
            for (int i = 0; i < myUseApps.size(); i++) {
                if (myUseApps.get(i).getAppname().equals("\u5de5\u4f5c\u65e5\u5386")) {
                    gzriPosition = i;
                    break;
                }
            }

            if (gzriPosition != -1) {
                myUseApps.remove(gzriPosition);
                AppVO_ap vo2 = new AppVO_ap();
                vo2.setApptype("local");
                vo2.setAppgroupsort("1");
                vo2.setAppname("\u65e5\u7a0b");
                vo2.setAppid("\u65e5\u7a0b");
                myUseApps.add(gzriPosition, vo2);
            }
            // The reconciled list overwrites the stored one; the mMyAppVO_aps cache is not updated
            // here.
            writeLocationObject("key_all_myuse_apps", myUseApps);
        } else {
            firstInitMyUse();
        }
    }


    private void initMyUseApp() {
        // firstInitMyUse writes this flag, so the first-start setup runs only until the flag is
        // stored, and later calls reconcile instead.
        String s = readLocationValue("ALREADY_INIT_MY_USE_APP");
        if (!TextUtils.isEmpty(s)) {
            NotFirstInitMyUse();
        } else {
            firstInitMyUse();
        }
    }

    /**
     * On first start, the apps flagged "often" by the server become the
     * frequently used apps.
     */
    @SuppressWarnings("unchecked")
    private void firstInitMyUse() {
        // The flag is written first, so even an empty summap marks the first start as done.
        writeLocationFile("ALREADY_INIT_MY_USE_APP", "Y");
        ArrayList<AppVO_ap> mList = new ArrayList<>();
        Set<String> keys = summap.keySet();
        for (String key : keys) {
            ArrayList<AppVO_ap> appVO_aps = summap.get(key);
            for (AppVO_ap appVO_ap : appVO_aps) {
                // Only apps with often "Y" are collected, across all groups in key-set order.
                if (appVO_ap.getOften() != null && "Y".equals(appVO_ap.getOften())) {
                    mList.add(appVO_ap);
                }
            }
        }
        for (AppVO_ap vo_ap : mList) {
            vo_ap.setIsChangyong("true");
        }
        // The cache is not touched here; it picks up this list only if it is still null when
        // getMyChangyong next runs.
        writeLocationObject("key_all_myuse_apps", mList);
    }

    /**
     * Syncs the frequently used apps with the app list from the server.
     */
    @SuppressWarnings("unchecked")
    private void updateChangyong(HashMap<String, ArrayList<AppVO_ap>> fenZuMapapp) {
        mMyAppVO_aps = getMyChangyong();
        Set<String> keys = fenZuMapapp.keySet();
        ArrayList<AppVO_ap> tempList = new ArrayList<AppVO_ap>();
        // A non-empty stored list is reconciled against the new server list and the previous list
        // under key_all_apps; otherwise every server app with often "Y" is added.
        if (mMyAppVO_aps != null && mMyAppVO_aps.size() > 0) {
            ArrayList<AppVO_ap> preAppVO = (ArrayList<AppVO_ap>) readLocationObject("key_all_apps", ArrayList.class);
            ArrayList<AppVO_ap> subAppVO = new ArrayList<AppVO_ap>();
            for (String key : keys) {
                ArrayList<AppVO_ap> appVO_aps = fenZuMapapp.get(key);
                for (AppVO_ap nativeapp : appVO_aps) {
                    tempList.add(nativeapp);
                }
            }

            // collect the frequently used apps that are gone or no longer frequently used
            for (AppVO_ap myuseapp : mMyAppVO_aps) {
                // k counts the server apps that share the stored app's id. A stored app is dropped
                // when no server app has its id (k stays 0), or when the server marks it often "N"
                // and its own flag is "false".
                int k = 0;
                for (AppVO_ap webapp : tempList) {
                    if (myuseapp.getAppid().equals(webapp.getAppid())) {
                        k++;
                        if (webapp.getOften().equals("N") && myuseapp.getIsChangyong().equals("false")) {
                            subAppVO.add(myuseapp);
                        }
                    }

                }
                if (k == 0) {
                    subAppVO.add(myuseapp);
                }
            }

            // Removal happens after the scan, so mMyAppVO_aps is not changed while it is being
            // iterated; contains and remove rely on AppVO_ap equality.
            for (AppVO_ap reduce : subAppVO) {
                if (mMyAppVO_aps.contains(reduce)) {
                    mMyAppVO_aps.remove(reduce);
                }
            }

            // add apps that are new or newly flagged "often"
            if (preAppVO != null && preAppVO.size() != 0) {
                // Additions need a previous list, so nothing is added when none is stored. An app
                // is added when the previous list had it with often "N" and the server now says
                // "Y", or when it is new to that list and flagged "Y".
                for (AppVO_ap webapp : tempList) {
                    int k = 0;
                    for (AppVO_ap myuseapp : preAppVO) {
                        if (webapp.getAppid().equals(myuseapp.getAppid())) {
                            k++;
                            if (webapp.getOften().equals("Y") && myuseapp.getOften().equals("N")) {
                                webapp.setIsChangyong("true");
                                mMyAppVO_aps.add(webapp);
                            }
                        }
                    }
                    if ((k == 0) && (webapp.getOften().equals("Y"))) {
                        webapp.setIsChangyong("true");
                        mMyAppVO_aps.add(webapp);
                    }
                }
            }

            // Both lists are saved; the full current list becomes the previous list for the next
            // sync.
            writeLocationObject("key_all_myuse_apps", mMyAppVO_aps);
            writeLocationObject("key_all_apps", tempList);
        } else {
            for (String key : keys) {
                ArrayList<AppVO_ap> appVO_aps = fenZuMapapp.get(key);
                if (appVO_aps != null && appVO_aps.size() > 0) {
                    for (AppVO_ap nativeapp : appVO_aps) {
                        if (nativeapp.getOften() != null && nativeapp.getOften().equals("Y")) {
                            // getMyChangyong never returns null, so these apps go into the cached
                            // list, which is then stored.
                            mMyAppVO_aps.add(nativeapp);
                        }
                    }
                }
            }
            writeLocationObject("key_all_myuse_apps", mMyAppVO_aps);
        }
    }


    public void loadapplistinfo() {
        final JSONObject json = new JSONObject();
        try {
            String user = getUserInfo_gkh().getUserName();
            // Without a user name no request is sent and nothing is posted to handler, so the
            // screen is not refreshed.
            if (!TextUtils.isEmpty(user)) {
                json.put("userid", user);
                // One particular user name sends an empty device id; every other user sends the
                // device id from MobUtils.
                if ("appcust".equals(user)) {
                    json.put("deviceid", "");
                } else {
                    json.put("deviceid", MobUtils.getDeviceId(this));
                }

                json.put("os", "android");
                // callback2 receives the server reply.
                final HttpCallback callBack = this.callback2;
                getAppList("none", json, callBack);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }

    }


    /**
     * Parses the app list returned by the server and groups the apps.
     */
    HttpCallback callback2 = new HttpCallback() {
        @Override
        public void execute(String paramString) {
            // An empty reply, a missing data field or a parse error ends with nothing posted to
            // handler, so the screen is not refreshed.
            boolean empty = TextUtils.isEmpty(paramString);
            try {
                if (!empty) {
                    JSONObject json = new JSONObject(paramString);
                    String data = json.optString("data", "");
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsondata = new JSONObject(data);
                        String msg = jsondata.optString("msg",
                                "\u83b7\u53d6\u5217\u8868\u6570\u636e\u9519\u8bef");
                        // A reply whose msg contains this particular text takes the 9900 fallback;
                        // the default msg is used when the field is absent.
                        if (msg.contains("\u672a\u4e0a\u4f20\u5e94\u7528\u6216\u672a\u6388\u6743")) {
                            Message message = handler.obtainMessage();
                            message.what = 9900;
                            message.obj = (msg);
                            handler.sendMessage(message);
                        } else {
                            JSONArray apps = jsondata.optJSONArray("apps");
                            if (apps != null) {
                                // An empty apps array posts nothing, and only a missing array
                                // posts 9900.
                                if (apps.length() != 0) {
                                    // summap and the shared BaseApp_lib app list are both reset
                                    // before the loop fills them in server order.
                                    summap = new HashMap<String, ArrayList<AppVO_ap>>();
                                    BaseApp_lib.setAppslist(new ArrayList<AppVO_ap>());

                                    ArrayList<AppVO_ap> myUseApps = (ArrayList<AppVO_ap>) readLocationObject(
                                            "key_all_myuse_apps", ArrayList.class);
                                    ArrayList<AppVO_ap> webAppsOfMyUse = new ArrayList<AppVO_ap>();

                                    ArrayList<AppVO_ap> allApps = new ArrayList<AppVO_ap>();

                                    out:
                                    for (int i = 0; i < apps.length(); i++) {
                                        AppVO_ap vo = new AppVO_ap();
                                        JSONObject jsonObject = apps.getJSONObject(i);
                                        String title = jsonObject.optString("title", "");
                                        vo.setAppname(title);
                                        vo.setTitle(title);
                                        vo.setAppcode(title);
                                        vo.setAppgroupsort(jsonObject.optString("appgroupsort", ""));
                                        vo.setAppid(jsonObject.optString("applicationId", ""));
                                        vo.setOften(jsonObject.optString("often", ""));

                                        // Every server app gets type "0", which NotFirstInitMyUse
                                        // treats as a non-local entry to refresh from the server.
                                        vo.setApptype("0");
                                        vo.setWebzipurl(jsonObject.optString("webzipurl", ""));
                                        vo.setWebiconurl(jsonObject.optString("webiconurl", ""));
                                        vo.setWebversion(jsonObject.optString("webversion", ""));
                                        vo.setWeburl(jsonObject.optString("weburl", ""));
                                        String appgroupname = jsonObject.optString("appgroupname", "");
                                        vo.setApplicationId(jsonObject.optString("applicationId", ""));
                                        vo.setAppgroupname(appgroupname);
                                        vo.setAppgroupcode(jsonObject.optString("appgroupcode", ""));
                                        // vo goes into the shared lists before its remaining
                                        // fields are set; the lists hold the same object, so they
                                        // see those fields too.
                                        BaseApp_lib.getAppslist().add(vo);
                                        allApps.add(vo);

                                        vo.setIconurl(jsonObject.optString("iconurl", ""));
                                        vo.setUrl(jsonObject.optString("url", ""));
                                        vo.setPackagename(jsonObject.optString("packageName", ""));
                                        vo.setClassname(jsonObject.optString("classname", ""));
                                        ArrayList<AppVO_ap> fenlei;
                                        // Apps are grouped by appgroupname, and apps without a
                                        // group name share the empty-string group.
                                        if (summap.keySet().contains(appgroupname)) {
                                            fenlei = summap.get(appgroupname);
                                            fenlei.add(vo);
                                        } else {
                                            fenlei = new ArrayList<AppVO_ap>();
                                            fenlei.add(vo);
                                            summap.put(appgroupname, fenlei);
                                        }
                                        // refresh the stored frequently used app with the server's web data
                                        if (myUseApps != null && myUseApps.size() > 0) {
                                            // The first stored entry with the same id takes the
                                            // server's web version, zip url and icon url and is
                                            // kept; continue out moves on to the next server app.
                                            // Stored entries that match no server app are left out
                                            // of webAppsOfMyUse.
                                            for (AppVO_ap myuseapp : myUseApps) {
                                                if (myuseapp != null && !isNull(myuseapp.getAppid())) {
                                                    if (myuseapp.getAppid().equals(vo.getAppid())) {
                                                        myuseapp.setWebversion(vo.getWebversion());
                                                        myuseapp.setWebzipurl(vo.getWebzipurl());
                                                        myuseapp.setWebiconurl(vo.getWebiconurl());
                                                        webAppsOfMyUse.add(myuseapp);
                                                        continue out;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // updateChangyong below reads key_all_apps back as the
                                    // previous app list, so the new list is written after it.
                                    BaseActivityMob_lib.writeLocationObject("key_all_myuse_apps",
                                            webAppsOfMyUse);


                                    // Demo marking tests whether each app id is a substring of
                                    // demoApps.
                                    Set<String> keySet = summap.keySet();
                                    for (String key : keySet) {
                                        ArrayList<AppVO_ap> appVO_aps = summap.get(key);
                                        for (AppVO_ap appVO_ap : appVO_aps) {
                                            if (demoApps.contains(appVO_ap.getAppid())) {
                                                appVO_ap.setDemoApp(true);
                                            }
                                        }
                                    }

                                    // updateChangyong reads the list written above through
                                    // getMyChangyong, but only if the cache is still null. Then
                                    // the full list is stored, and 9000 makes the handler redraw.
                                    if (summap != null && summap.size() > 0) {
                                        updateChangyong(summap);
                                        BaseActivityMob_lib.writeLocationObject("key_all_apps", allApps);
                                        handler.sendEmptyMessage(9000);
                                    }
                                }
                            } else {
                                Message message = handler.obtainMessage();
                                message.what = 9900;
                                message.obj = (msg);
                                handler.sendMessage(message);
                            }
                        }


                    }
                }
            } catch (Exception e) {
                // Any JSON or other failure is only logged, and nothing is posted to handler.
                LogUtils.e(e);
            }
        }
    };

    public void getAppList(final String tp, final JSONObject data, final HttpCallback callBack) {
        // With no stored EMM ip or port, the method returns without calling callBack, so the load
        // stops without notice.
        String EMM_IP = readLocationValue(Constant.SP_KEY_EMM_IP);
        String EMM_PORT = readLocationValue(Constant.SP_KEY_EMM_PORT);
        String emm_emm = EMM_IP + ":" + EMM_PORT;
        if (TextUtils.isEmpty(EMM_IP) || TextUtils.isEmpty(EMM_PORT)) {
            return;
        }
        String HTTP_emm;
        // The scheme comes from GarreRen.isEmmHttpsProtocol, and the request runs on the executor,
        // off the calling thread.
        if (GarreRen.isEmmHttpsProtocol()) {
            HTTP_emm = "https";
        } else {
            HTTP_emm = "http";
        }
        final String url = HTTP_emm + "://" + emm_emm + "/mobem/app/getapps";
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions thrown here are logged, and callBack is not called for them.
                    com.galnovex.uap.emm.util.GarreRen.getRequest(url, tp, data.toString(), callBack);
                } catch (Exception e) {
                    LogUtils.e(e);
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Draws one header per group and one child row per ChildrensVo, each child row being a
     * DragGridView of the group's apps. It holds the activity's parentList and dataset objects, so
     * changes made there show after notifyDataSetChanged.
     */
    private class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        private ArrayList<String> parentList;
        private Map<String, List<ChildrensVo>> dataset;


        private boolean isEdit;

        /**
         * Redraws so that group 0's grid is rebuilt with or without dragging.
         */
        void setEditFlag(boolean flag) {
            isEdit = flag;
            notifyDataSetChanged();
        }

        public void sortParentList(ArrayList<String> group) {
            // the frequently used group always comes first
            Collections.sort(group, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    // All other pairs compare equal, and Collections.sort is stable, so they keep
                    // the order initialData set.
                    if ("\u5e38\u7528\u5e94\u7528".equals(o1)) {
                        return -1;
                    } else if ("\u5e38\u7528\u5e94\u7528".equals(o2)) {
                        return 1;
                    }
                    return 0;
                }
            });
        }

        MyExpandableListViewAdapter(boolean isEdit, ArrayList<String> fenzu,
                                    Map<String, List<ChildrensVo>> dataset) {
            this.isEdit = isEdit;
            this.dataset = dataset;
            this.parentList = fenzu;
            // Sorting in place also reorders the activity's parentList, which is the same object.
            sortParentList(this.parentList);
        }

        /**
         * Replacing the map reference and notifying makes the list redraw from the new map.
         */
        void setDataset(Map<String, List<ChildrensVo>> dataset) {
            this.dataset = dataset;
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Group positions index parentList while dataset is keyed by name, so both must hold
            // the same groups.
            return dataset.get(parentList.get(groupPosition)).get(childPosition);
        }

        @Override
        public int getGroupCount() {
            // The group count comes from dataset while titles and lookups use parentList;
            // initialData fills both from the same key set.
            int size;
            if (dataset == null) {
                size = 0;
                Toast.makeText(AllAppActivity.this, "dataset\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
            } else {
                size = dataset.size();
            }
            return size;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int size;
            // Normally 1, since each group holds one ChildrensVo; a missing key gives 0 and shows
            // a toast.
            if ((dataset.get(parentList.get(groupPosition))) == null) {
                size = 0;
                Toast.makeText(AllAppActivity.this, parentList.get(groupPosition) + "\u6570\u636e\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
            } else {
                size = dataset.get(parentList.get(groupPosition)).size();
            }
            return size;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return dataset.get(parentList.get(groupPosition));
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Ids are plain positions, so they are reported as not stable.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.parent_item, null);
            }

            // Each view carries its group and child position as tags keyed by layout ids, and
            // group headers store -1 as the child position.
            view.setTag(R.layout.parent_item, groupPosition);
            view.setTag(R.layout.child_item, -1);
            TextView tv = (TextView) view.findViewById(R.id.parent_title);
            // After sortParentList, group 0 is the frequently used group; in edit mode its header
            // shows a fixed title instead of the group name.
            if (groupPosition == 0 && isEdit) {
                tv.setText("\u5e38\u7528\u5e94\u7528(\u6309\u4f4f\u62d6\u52a8\u8c03\u6574\u6392\u5e8f)");
            } else {
                tv.setText(parentList.get(groupPosition));
            }

            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = convertView;
            APPGridViewAdapter sim_adapter;

            // convertView is reused when given, but a new APPGridViewAdapter is built on every
            // call.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.child_item, null);
            }

            view.setTag(R.layout.parent_item, groupPosition);
            view.setTag(R.layout.child_item, childPosition);

            DragGridView gridView = (DragGridView) view.findViewById(R.id.child_title);
            // only the frequently used group can be reordered while editing
            if (groupPosition == 0 && isEdit) {
                gridView.setCanDrag(true);
            } else {
                gridView.setCanDrag(false);
            }
            String fenzukey = parentList.get(groupPosition);
            // The group's single ChildrensVo supplies the app list shown in the grid.
            ChildrensVo childrensVo = (dataset.get(fenzukey)).get(childPosition);
            List<AppVO_ap> dataInfo = childrensVo.getDataInfo();

            // Only the draggable grid passes gridView to its adapter.
            if (groupPosition == 0 && isEdit) {
                sim_adapter = new APPGridViewAdapter(dataInfo, AllAppActivity.this, isEdit, false, gridView);
            } else {
                sim_adapter = new APPGridViewAdapter(dataInfo, AllAppActivity.this, isEdit, false);
            }
            gridView.setAdapter(sim_adapter);

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

}
