/*
 * Shows two groups of board cards: the boards the user has added, which can be reordered by
 * dragging, and the boards not yet added. On start it reads both lists from local storage. It then
 * asks the server for the current boards, merges them into the two lists, signals `updateHandler`,
 * builds the list UI and writes both lists back. `addData` and `subData` are shared by every
 * adapter here: the child adapters move boards between them in place and then call
 * `setDataset(data)` so the whole expandable list rebinds. The save button writes both lists on a
 * background task and closes the screen.
 */
package cn.com.velrator.meap.gkhmob.baseui.activity.feedback;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.baseui.activity.BaseLRActivity;
import cn.com.velrator.meap.gkhmob.jsbridge.MyWebViewClient;
import cn.com.velrator.meap.gkhmob.jsbridge.core.SummerServiceExe;
import cn.com.velrator.meap.gkhmob.view.DragListView;

import com.bumptech.glide.Glide;
import com.garreren.GarreRen;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.strongflc.appclient.R;
import com.galnovex.uap.emm.http.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.view.MyListView;
import drarimex.galnovex.com.commonlib.vo.AppVO_board;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBoardActivity_gkh extends BaseLRActivity {

    private TextView mTitle, mTextSave;
    private ImageView mImageBack, mImageRight;
    private ExpandableListView groupListView;
    /**
     * Group titles; index 0 is the added group and index 1 the not-added group, and `getChildType`
     * and `updataUI` rely on that order.
     */
    private List<String> parent = new ArrayList<>();
    private Map<String, List<AppVO_board>> data = new HashMap<>(); //带数据的兄弟列表模型

    private MyExpandableListViewAdapter adapter;
    /**
     * Added boards in display order, read from and written to `Constant.BOARD_ADD_LIST`; the drag
     * adapter reorders this very list.
     */
    private List<AppVO_board> addData;
    /**
     * Boards the user has not added, stored under `Constant.BOARD_SUB_LIST`.
     */
    private List<AppVO_board> subData;
    /**
     * Union of both cached lists, used by `callback2` to tell which server boards are already
     * known.
     */
    private List<AppVO_board> sumData;
    /**
     * Collects every board parsed from server responses in server order; it is created once per
     * activity, in the constructor.
     */
    private List<AppVO_board> tempList;

    /**
     * `callback2` posts `what == 200` here. This moves the UI rebuild and save onto the thread
     * that owns this handler, which is the thread that constructed the activity.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
                updataUI();
                saveDataIntoLocal();
            }
        }
    };

    public AddBoardActivity_gkh() {
        tempList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_board_gkh);
        // Views must be looked up before `initListener` and `initData` touch them; `initData` then
        // starts the request.
        initVeiw();
        initListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initVeiw() {
        mImageBack = (ImageView) this.findViewById(R.id.iv_top_back);
        mTitle = (TextView) this.findViewById(R.id.top_tv_title);
        mTextSave = (TextView) this.findViewById(R.id.right_text);
        mImageRight = (ImageView) this.findViewById(R.id.iv_top_right);
        groupListView = (ExpandableListView) this.findViewById(R.id.group_list_View);
    }

    /**
     * Needs both titles in `parent` and non-null `addData` and `subData`, which `initData` and
     * `callService` guarantee. It puts the current lists into `data` and replaces the adapter.
     */
    private void updataUI() {
        data.put(parent.get(0), addData);
        data.put(parent.get(1), subData);
        adapter = new MyExpandableListViewAdapter((ArrayList<String>) parent, data);
        groupListView.setAdapter(adapter);
        //全展开
        int groupCount = groupListView.getAdapter().getCount();
        for (int i = 0; i < groupCount; i++) {
            groupListView.expandGroup(i);
        }
    }

    @Override
    public void initListener() {
        //关闭分组点击事件
        groupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Writes the current lists before closing; the back arrow closes without this extra write.
        mTextSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDataIntoLocal();
                finish();
            }
        });
    }

    /**
     * Copies are taken on the calling thread so the background write uses the lists as they are
     * now, even if the user moves cards afterwards; the board objects themselves are shared.
     */
    private void saveDataIntoLocal() {
        final List<AppVO_board> addCopy = new ArrayList<>(addData);
        final List<AppVO_board> subCopy = new ArrayList<>(subData);
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                BaseActivityMob_lib.writeLocationObject(Constant.BOARD_ADD_LIST, addCopy);
                BaseActivityMob_lib.writeLocationObject(Constant.BOARD_SUB_LIST, subCopy);
            }
        });
    }

    @Override
    public void initData() {
        mImageBack.setVisibility(View.VISIBLE);
        mTitle.setText("添加");
        mImageRight.setVisibility(View.GONE);
        mTextSave.setVisibility(View.VISIBLE);

        mTextSave.setText("保存");
        mTextSave.setTextColor(Color.parseColor("#FF3B30"));
        mTextSave.setTextSize(17);
        // Right padding reuses the `title_size` dimension as a pixel offset.
        mTextSave.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.title_size), 0);

        // Titles must be present before the server response arrives, because `updataUI` reads
        // `parent.get(0)` and `parent.get(1)`.
        parent.add("已添加卡片(按住拖动调整排序)");
        parent.add("未添加卡片");
        //获取接口
        callService();
    }

    /**
     * Loads the cached lists, replacing a missing cache with an empty list so later code can add
     * to it. It then picks the user id for the request.
     */
    private void callService() {
        sumData = new ArrayList<>();
        addData = (List<AppVO_board>) readLocationObject(Constant.BOARD_ADD_LIST, ArrayList.class);
        subData = (List<AppVO_board>) readLocationObject(Constant.BOARD_SUB_LIST, ArrayList.class);
        if (addData != null) {
            //拼接
            sumData.addAll(addData);
        } else {
            addData = new ArrayList<>();
        }
        if (subData != null) {
            sumData.addAll(subData);
        } else {
            subData = new ArrayList<>();
        }

        //getboards
        JSONObject json = new JSONObject();
        // The EMM default user, when stored, overrides the logged-in user name. If both are empty
        // no request is sent and `updataUI` is never reached.
        String name = getUserInfo().getUserName();
        String emmuser = readLocationValue(Constant.EMM_DEFAULT_USER);
        if (!TextUtils.isEmpty(emmuser)) {
            name = emmuser;
        }

        if (!TextUtils.isEmpty(name)) {
            try {
                json.put("userid", name);
                getBoardList("none", json, callback2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void getBoardList(final String tp, final JSONObject data, final HttpCallback callBack) {
        String ip = readLocationValue(Constant.SP_KEY_EMM_IP);
        String port = readLocationValue(Constant.SP_KEY_EMM_PORT);

        String host = (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) ? "" : ip + ":" + port;
        boolean isdebugmode = isDebugMode_EMM();
        if (isdebugmode && isNotNullDebugModeEmmIpPort()) {
            host = getDebugModeEmmIp() + ":" + getDebugModeEmmPort();
        }

        if (!TextUtils.isEmpty(host)) {
            String HTTP = (GarreRen.isEmmHttpsProtocol()) ? "https" : "http";
            final String url = HTTP + "://" + host + "/" + "mobem/app/getboards";

            // The request runs on the executor, so the UI thread is not blocked; any exception is
            // only logged.
            getExecutorService().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        com.galnovex.uap.emm.util.GarreRen.getRequest(url, tp, data.toString(), callBack);

                    } catch (Exception e) {
                        LogUtils.e(e);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Parses `data.boards`, rebuilds both lists against the server set, then signals the handler.
     * Example: cache add=[A], sub=[B], server returns [A, C]. C is unknown, so sub becomes [B, C].
     * B is not on the server, so sub becomes [C]. A is kept and replaced by the server's copy,
     * giving add=[A] and sub=[C].
     */
    HttpCallback callback2 = new HttpCallback() {
        @Override
        public void execute(String result) {
            if (result != null) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // A response without `data` or `boards` throws here; the outer catch logs it,
                    // and the handler is not signalled.
                    JSONArray boards = jo.optJSONObject("data").optJSONArray("boards");
                    for (int i = 0; i < boards.length(); i++) {
                        JSONObject tobj = boards.optJSONObject(i);

                        AppVO_board tempVO_boards = new AppVO_board();
                        tempVO_boards.setTitle(tobj.optString("boardtitle"));
                        tempVO_boards.setUrl(tobj.optString("boardurl"));
                        tempVO_boards.setAppid(tobj.optString("appid"));
                        tempVO_boards.setBoardid(tobj.optString("boardid"));
                        tempVO_boards.setIcon(tobj.optString("andriodBoardImg"));
                        //去除已经添加的
                        if (sumData == null || sumData.size() == 0) {
                            subData.add(tempVO_boards);
                        } else {
                            // The id list is rebuilt from `sumData` for each board; a board is
                            // appended to `subData` only if neither cached list holds its id.
                            List<String> boardIds = new ArrayList<>();
                            for (int h = 0; h < sumData.size(); h++) {
                                String boardid = sumData.get(h).getBoardid();
                                boardIds.add(boardid);
                            }
                            if (!boardIds.contains(tempVO_boards.getBoardid())) {
                                subData.add(tempVO_boards);
                            }
                        }
                        // Every server board goes into `tempList`, including already cached ones,
                        // so it can serve as the set of current ids below.
                        tempList.add(tempVO_boards);
                    }
                    //清除本地过期boadid
                    //先获取最新boards
                    List<String> tempBoard = new ArrayList<>();
                    for (int j = 0; j < tempList.size(); j++) {
                        String id = tempList.get(j).getBoardid();
                        tempBoard.add(id);
                    }
                    //addData清理
                    if (addData == null || addData.size() == 0) {
                    } else {
                        // After a removal the next element shifts into index `i`, so `i--` makes
                        // the loop check it instead of skipping it.
                        for (int i = 0; i < addData.size(); i++) {
                            if (!tempBoard.contains(addData.get(i).getBoardid())) {
                                addData.remove(addData.get(i));
                                i--;
                            }
                        }
                    }
                    //subData清理
                    if (subData == null || subData.size() == 0) {
                    } else {
                        for (int i = 0; i < subData.size(); i++) {
                            if (!tempBoard.contains(subData.get(i).getBoardid())) {
                                subData.remove(subData.get(i));
                                i--;
                            }
                        }
                    }
                    //本地缓存数据更新[添加数据]
                    //这里采用boardid进行数据更新
                    if (addData != null && addData.size() != 0) {
                        // Each cached board is replaced by the server object with the same id,
                        // refreshing title, url and icon while keeping the user's order.
                        for (int j = 0; j < addData.size(); j++) {
                            for (int k = 0; k < tempList.size(); k++) {
                                String subid = addData.get(j).getBoardid();
                                if (subid.equals(tempList.get(k).getBoardid())) {
                                    //更新
                                    addData.set(j, tempList.get(k));
                                }
                            }
                        }
                    }
                    //本地缓存数据更新[剩余数据]
                    if (subData != null && subData.size() != 0) {
                        for (int j = 0; j < subData.size(); j++) {
                            for (int k = 0; k < tempList.size(); k++) {
                                String subid = subData.get(j).getBoardid();
                                if (subid.equals(tempList.get(k).getBoardid())) {
                                    //更新
                                    subData.set(j, tempList.get(k));
                                }
                            }
                        }
                    }

                    //更新数据
                    updateHandler.sendEmptyMessage(200);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        }
    };

    /**
     * 数据源自定义带移动模式的ExpandableListViewAdapter
     */

    private class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

        /**
         * Group 0 uses the draggable layout and every other group uses the plain list layout.
         */
        public static final int TYPE_ONE = 0;//这里定义两个常量代表两种Item的布局项
        public static final int TYPE_SECOND = 1;

        private ArrayList<String> parentList;
        private Map<String, List<AppVO_board>> dataset;

        MyExpandableListViewAdapter(ArrayList<String> parentList, Map<String, List<AppVO_board>> dataset) {
            this.dataset = dataset;
            this.parentList = parentList;
        }

        /**
         * The child adapters pass the same map, whose lists were changed in place. The notify
         * makes `getChildView` run again and build fresh inner adapters over the new contents.
         */
        void setDataset(Map<String, List<AppVO_board>> dataset) {
            this.dataset = dataset;
            this.notifyDataSetChanged();
        }

        @Override
        public Object getChild(int parentPos, int childPos) {
            // Returns one board from the group's list; the visible child row itself hosts the
            // whole list.
            return dataset.get(parentList.get(parentPos)).get(childPos);
        }

        @Override
        public int getGroupCount() {
            // Group count is the number of map entries, 2 once `updataUI` has filled `data`.
            return (dataset == null ? 0 : dataset.size());
        }

        @Override
        public int getChildrenCount(int parentPos) {
            // Each group has exactly one child row holding an inner list view; it stays 1 even
            // when that list is empty, and is 0 only when the group has no list.
            return (dataset.get(parentList.get(parentPos)) == null ? 0 : 1);
        }

        @Override
        public Object getGroup(int parentPos) {
            // A group's value is its whole board list.
            return dataset.get(parentList.get(parentPos));
        }

        @Override
        public long getGroupId(int parentPos) {
            return parentPos;
        }

        @Override
        public long getChildId(int parentPos, int childPos) {
            return childPos;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int parentPos, boolean isExpanded, View view, ViewGroup viewGroup) {

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.parent_item_gkh, null);
            }

            // The group position and -1 are stored on the row under resource-id keys.
            view.setTag(R.layout.parent_item, parentPos);
            view.setTag(R.layout.child_item_gkh, -1);
            TextView eaxtTV = (TextView) view.findViewById(R.id.parent_title);
            eaxtTV.setText(parentList.get(parentPos));
            return view;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            return groupPosition == 0 ? TYPE_ONE : TYPE_SECOND;
        }

        /**
         * The framework requires every value from `getChildType` to be below this count. It
         * returns 2 here, which matches types 0 and 1.
         */
        @Override
        public int getChildTypeCount() {
            //子项View集合的数量，这个数量必须与类型的个数对应，否则报异常
            return parentList.size();
        }

        @Override
        public View getChildView(int parentPos, int childPos, boolean islastChild, View view, ViewGroup viewGroup) {
            // The inner adapter is recreated on every bind, so each `setDataset` call shows the
            // current list contents.
            String fenzukey = parentList.get(parentPos);
            List<AppVO_board> appVO_boards = this.dataset.get(fenzukey);

            MyListView myListView;

            if (getChildType(parentPos, childPos) == TYPE_ONE) {
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.child_item_gkh, null);
                }
                view.setTag(R.layout.parent_item, parentPos);
                view.setTag(R.layout.child_item_gkh, -1);
                //拖动区
                DragListView mDragListView = (DragListView) view.findViewById(R.id.child_title_gkh);

                // Only the added group allows dragging.
                mDragListView.setCanDrag(true);

                // The adapter gets the drag list so it can route item clicks to each row's remove
                // button.
                AddItemAdapter addItemAdapter = new AddItemAdapter(appVO_boards, mDragListView);
                mDragListView.setAdapter(addItemAdapter);


            } else {
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.child_item_new, null);
                }
                view.setTag(R.layout.parent_item, parentPos);
                view.setTag(R.layout.child_item_gkh, -1);
                myListView = (MyListView) view.findViewById(R.id.list_gkh);
                // The not-added group gets a plain list whose rows embed a web view per board.
                SubItemAdapter subItemAdapter = new SubItemAdapter(appVO_boards);
                myListView.setAdapter(subItemAdapter);
            }


            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    //兄弟item的adapter
    private class SubItemAdapter extends BaseAdapter {

        private List<AppVO_board> subDataSource;

        public SubItemAdapter(List<AppVO_board> subDataSource) {
            this.subDataSource = subDataSource;
        }

        @Override
        public int getCount() {
            // Returns the list size, or 0 when the list is null or empty.
            return (subDataSource == null || subDataSource.size() == 0) ? 0 : subDataSource.size();
        }

        @Override
        public Object getItem(int position) {
            return subDataSource.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                // The web view is configured only when a new row is inflated; recycled rows keep
                // their client and bridge handler.
                convertView = LayoutInflater.from(AddBoardActivity_gkh.this).inflate(R.layout.child_second, null);
                holder = new ViewHolder();
                //加入按钮
                holder.add = convertView.findViewById(R.id.second_add);
                // 卡片头图标
                holder.icon = (ImageView) convertView.findViewById(R.id.child_second_icon);
                // 卡片头标题
                holder.title = (TextView) convertView.findViewById(R.id.child_second_title);
                //卡片body
                holder.refresh = (TextView) convertView.findViewById(R.id.child_second_refresh);
                holder.webView = (BridgeWebView) convertView.findViewById(R.id.item_webivew);


                holder.webView.setHorizontalScrollBarEnabled(false);
                holder.webView.setVerticalScrollBarEnabled(false);
                holder.webView.setDefaultHandler(new DefaultHandler());
                holder.webView.setWebChromeClient(new WebChromeClient());
                holder.webView.setWebViewClient(new MyWebViewClient(holder.webView));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                }
                // JavaScript calls to `gotoNative` from a card page are passed to
                // `SummerServiceExe` with this activity and the reply callback.
                holder.webView.registerHandler("gotoNative", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        SummerServiceExe.gotoNative(AddBoardActivity_gkh.this, data, function);
                    }
                });
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //数据配置区
            final int pos=position;
            final AppVO_board value = subDataSource.get(pos);
            if (!(subDataSource == null || subDataSource.size() == 0)) {
                // The board URL is loaded on every bind, so a recycled row switches to the new
                // board's page.
                holder.webView.loadUrl(value.getUrl());
            }
            //用于交互
            final ViewHolder holder1=holder;
            // Moves the board to the end of the added group and out of this group. The outer
            // adapter then rebuilds both inner lists from the changed shared lists.
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addData.add(subDataSource.get(position));

                    subData.remove(subDataSource.get(position));
                    adapter.setDataset(data);
                }
            });
            holder.title.setText(value.getTitle());
            if (!TextUtils.isEmpty(value.getIcon())) {
                Glide.with(AddBoardActivity_gkh.this).load(value.getIcon()).into(holder.icon);
            }
            // 刷新
            holder.refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder1.webView.reload();
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView icon;//图标
            TextView title; //标题
            TextView refresh; //刷新
            BridgeWebView webView;//内容
            ImageView add;//加入按钮
        }
    }

    //推动区adapter
    public class AddItemAdapter extends BaseAdapter {
        /**
         * This is the same list object as `addData`, so removals and reorders here change what
         * gets saved.
         */
        private List<AppVO_board> addDataSource;
        private DragListView mDragListView;

        public AddItemAdapter(List<AppVO_board> addDataSource, DragListView mDragListView) {
            this.addDataSource = addDataSource;
            this.mDragListView = mDragListView;


        }

        @Override
        public int getCount() {
            return (addDataSource == null || addDataSource.size() == 0) ? 0 : addDataSource.size();
        }

        @Override
        public Object getItem(int position) {
            return addDataSource.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 推动配置选项
         */
        private int movePosition = -1;
        private boolean isMove = false;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(AddBoardActivity_gkh.this).inflate(R.layout.child_first, null);
                holder = new ViewHolder();
                //减少按钮
                holder.sub = convertView.findViewById(R.id.first_sub);
                //标题等配置
                holder.icon = (ImageView) convertView.findViewById(R.id.child_first_icon);
                holder.title = (TextView) convertView.findViewById(R.id.child_first_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //数据配置
            final int pos=position;
            final AppVO_board value = addDataSource.get(pos);
            // Moves the board to the end of the not-added group and rebuilds both inner lists.
            holder.sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subData.add(addDataSource.get(pos));
                    addData.remove(addDataSource.get(pos));
                    adapter.setDataset(data);
                }
            });


            holder.title.setText(value.getTitle());
            Glide.with(AddBoardActivity_gkh.this).load(value.getIcon()).into(holder.icon);
            //隐藏
            if (position == movePosition && isMove) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
            if (mDragListView != null) {
                // The listener is reinstalled on every bind. It turns a click on visible child
                // `pos` into a click on that row's remove button, using the on-screen child index.
                mDragListView.setOnMyItemClickListener(new DragListView.OnMyItemClickListener() {
                    @Override
                    public void setOnMyItemClickListener(int pos) {
                        mDragListView.getChildAt(pos).findViewById(R.id.first_sub).performClick();
                    }
                });
            }
            return convertView;
        }

        /**
         * 交换位置
         *
         * @param originalPosition
         * @param nowPosition
         */
        public void exchangePosition(int originalPosition, int nowPosition, boolean isMove) {
            // Removes then reinserts. Example: [A, B, C] with original 0 and now 2 becomes [B, C]
            // and then [B, C, A]. It then records which row to hide and refreshes this list and
            // the outer list.
            AppVO_board element = addDataSource.get(originalPosition);
            addDataSource.remove(originalPosition);
            addDataSource.add(nowPosition, element);
            this.movePosition = nowPosition;
            this.isMove = isMove;
            notifyDataSetChanged();
            //直接调用
            adapter.notifyDataSetChanged();
        }

        class ViewHolder {
            ImageView icon;//图标
            TextView title; //标题
            ImageView sub;//删除按钮
        }
    }
}
