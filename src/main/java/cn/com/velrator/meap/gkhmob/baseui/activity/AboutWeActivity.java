package cn.com.velrator.meap.gkhmob.baseui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.velrator.meap.gkhmob.login.HttpUtil;

import com.bumptech.glide.Glide;
import com.gartavik.office.StartDebugModeActivity;
import com.strongflc.appclient.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.vo.AppVO_ap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows locally stored apps grouped by group name, with the app version and a manual update check.
 * Groups cannot collapse, so every app stays visible.
 */
public class AboutWeActivity extends BaseLRActivity {
    private ExpandableListView listview;
    private AboutWeExpandableListViewAdapter adapter;
    private ImageView iv_top_back;
    private ImageView updatedot;
    private String app_version;
    LinearLayout debug_mode_layout;

    private Map<String, List<AppVO_ap>> dataset = new HashMap<>();
    private ArrayList<String> parentList = new ArrayList<>();
    public TextView tv_checkupdate;
    TextView tv_introduce;
    TextView tv_versioncode;
    TextView tv_logo22;
    TextView tv_nameaa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutwe_gkh);
        // Views must be looked up before listeners attach to them and before initData fills the
        // list and the version text.
        initVeiw();
        initListener();
        initData();
        showUpdateDot();

    }

    /**
     * This only ever turns the dot on. Nothing here hides it again.
     */
    private void showUpdateDot() {
        if(checkupdateVersion()){
            updatedot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initVeiw() {
        listview = (ExpandableListView) findViewById(R.id.version_listview);
        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap, so groups expanded in initDatas never collapse.
                return true;
            }
        });

        iv_top_back= (ImageView) findViewById(R.id.iv_top_back);
        iv_top_back.setVisibility(View.VISIBLE);
        tv_nameaa= (TextView) findViewById(R.id.tv_nameaa);
        String appname = getAppName(this);
        // The fixed name is set only when getAppName returns text. Otherwise the layout's own text
        // stays.
        if(!TextUtils.isEmpty(appname))
        tv_nameaa.setText("样例企业");
        updatedot= (ImageView) findViewById(R.id.updatedot);
        ((TextView) findViewById(R.id.top_tv_title)).setText("关于");

        debug_mode_layout= (LinearLayout) findViewById(R.id.debug_mode_layout);

        tv_introduce= (TextView) findViewById(R.id.tv_introduce);
        tv_introduce.setVisibility(View.GONE);

        tv_versioncode= (TextView) findViewById(R.id.tv_versioncode);

        tv_logo22= (TextView) findViewById(R.id.tv_logo22);
        tv_logo22.setBackground(getAppIcon(this));

        tv_checkupdate= (TextView) findViewById(R.id.tv_versionnew);
    }

    @Override
    public void initListener() {
        debug_mode_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AboutWeActivity.this,StartDebugModeActivity.class);
                startActivity(intent);
            }
        });

        tv_checkupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdateForApk("check");
            }
        });


       iv_top_back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
       });
        tv_nameaa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView    aa= (TextView) v;
                aa.setTextColor(Color.parseColor("#02cbd3"));
            }
        });
    }

    @Override
    public void initData() {
        initDatas();
           if (!isOffice()) {
               tv_versioncode.setText("" + getVersionName());
           } else{
               LogUtils.e("是项目");
               // Office builds other than "shanzhong" hide the debug entry and show the project
               // version. For "shanzhong", the debug entry stays and the version text is left
               // unset.
               if(!getGalnovexProject(this).equals("shanzhong")){
                   debug_mode_layout.setVisibility(View.GONE);
                   tv_versioncode.setText(getVersionNameProject());
               }
           }
        tv_introduce.setText(R.string.setting_introduce);
    }

    private void initDatas(){
        // Rebuilt from scratch on every call. A missing or empty stored list returns before any
        // adapter is set, so the list stays empty.
        dataset = new HashMap<>();
        parentList = new ArrayList<>();
        ArrayList<AppVO_ap> allapps = (ArrayList<AppVO_ap>) readLocationObject("key_all_apps",ArrayList.class);
        if(allapps==null || allapps.size()==0){
            return;
        }
        // Within a group, apps keep their stored order. A null group name becomes its own HashMap
        // key.
        for(AppVO_ap appvo : allapps){
            if(dataset.keySet().contains(appvo.getAppgroupname())){
                ArrayList<AppVO_ap> appVO_aps = (ArrayList<AppVO_ap>) dataset.get(appvo.getAppgroupname());
                appVO_aps.add(appvo);
            }else{
                ArrayList<AppVO_ap> appVO_aps = new ArrayList<AppVO_ap>();
                appVO_aps.add(appvo);
                dataset.put(appvo.getAppgroupname(),appVO_aps);
            }
        }
        // Group order follows HashMap iteration, not the stored order of the apps.
        Set<String> set = dataset.keySet();
        for(String value : set){
            parentList.add(value);
        }
        adapter = new AboutWeExpandableListViewAdapter(dataset, parentList);
        listview.setAdapter(adapter);

        // Read before any group is expanded, so the flat count equals the group count.
        int count = listview.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            listview.expandGroup(i);
        }
    }
    private void checkVersion(){
        // The request runs on a worker thread because network calls are not allowed on the main
        // thread. The reply goes through updateHandler so the UI work runs back on the main
        // thread.
        if (!CommonUtil.isNetworkConnected(this)) {
            Toast.makeText(mActivity, "当前网络不可用，请检查！", Toast.LENGTH_SHORT).show();
        } else {
            try {
                Thread ti = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        String content = HttpUtil.sendPost(
                                "https://appstore.example/sites/update.php",
                                "type=apk&&name=" + getResources().getString(R.string.description));
                        Message message = Message.obtain();
                        message.what = 90000;
                        message.obj = content;
                        updateHandler.sendMessage(message);
                    }

                });
                ti.start();
            }  catch (Exception e) {
            }
        }
    }


    String update_msg = "";
    /**
     * Created while the activity is constructed, so it handles messages on the main thread. The
     * code 90000 must match the one set in checkVersion.
     */
    Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 90000:
                    // A null reply becomes the string "null". JSONObject rejects it, and the
                    // JSONException is only printed, with no toast.
                    checkJudeyApkVersion(msg.obj + "");
                    break;
            }
        }
    };


    private void checkJudeyApkVersion(String info) {
        try {
            LogUtils.e(info + "");
            JSONObject json = new JSONObject(info);
            // Success depends only on msg equal to "检测更新成功". A missing msg falls back to "错误", so
            // it reports failure.
            String message = json.optString("msg", "错误");
            String versionCode = json.optString("versionCode", "1.0");
            String update_url = json.optString("update_url", "www.baidu.com");
            String update_msg = json.optString("update_msg", "更新出错啦!");
            if (message.equals("检测更新成功")) {
                // The URL and version are stored before the dialog appears. The update button
                // later reads update_url back under the same key, not from this response.
                updateVersionInfo(update_url, versionCode);
                if (checkupdateVersion()) {
                    showUpdateDialog(update_msg, versionCode);
                } else {
                    showToast("已经是最新版本");
                }
            } else {
                showToast("检测更新失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void showUpdateDialog(String update_msg,String versionCode) {
        // The update action sits on the negative button and cancel on the positive one. Swapping
        // them also swaps which side each label appears on.
        AlertDialog.Builder builder = new AlertDialog.Builder(AboutWeActivity.this).setTitle(update_msg)
                .setMessage("检测到有新的版本,是否更新到"+versionCode+"版本")
                .setNegativeButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the stored URL rather than the JSON value. An empty one shows a
                        // toast and opens nothing.
                        String update_url = BaseActivityMob_lib.readLocationValue("update_url");
                        LogUtils.e("从本地读取update_url = " + update_url);
                        if (!TextUtils.isEmpty(update_url)) {
                            updateAppVersion(update_url);
                        } else {
                            mActivity.showToast("更新路径URL有误!");
                        }
                    }
                });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    private void updateVersionInfo(String update_url, String versioncode) {
        writeLocationFile("app_version", "" + versioncode);
        writeLocationFile("update_url", update_url);
    }


    @Override
    public void updateAppVersion(String url) {
        // An empty URL does nothing. Otherwise the URL is handed to whichever app handles
        // ACTION_VIEW.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }


    /**
     * Shares the activity's map and key list. Group position i is parentList.get(i), and
     * getGroupCount matches because parentList holds exactly the map's keys.
     */
    private class AboutWeExpandableListViewAdapter extends BaseExpandableListAdapter {
        private Map<String, List<AppVO_ap>> dataset;
        private ArrayList<String> parentList;

        AboutWeExpandableListViewAdapter(Map<String, List<AppVO_ap>> dataset, ArrayList<String> parentList) {
            this.dataset = dataset;
            this.parentList = parentList;
        }


        @Override
        public int getGroupCount() {
            // The list calls this repeatedly, so a null dataset shows the toast on every call.
            if (dataset == null) {
                Toast.makeText(AboutWeActivity.this, "dataset为空", Toast.LENGTH_SHORT).show();
                return 0;
            } else {
                return dataset.size();
            }
        }

        @Override
        public int getChildrenCount(int groupPostion) {
            // A group with no list reports zero children instead of failing later in getChildView.
            if (dataset.get(parentList.get(groupPostion)) == null) {

                Toast.makeText(AboutWeActivity.this, "" +
                        "" +
                        "\" + parentList[parentPos] + \" + "+
                        "数据为空", Toast.LENGTH_SHORT).show();
                return 0;
            } else {

                return dataset.get(parentList.get(groupPostion)).size();
            }
        }

        @Override
        public Object getGroup(int groupPosition) {

            return dataset.get(parentList.get(groupPosition));

        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            return dataset.get(parentList.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPostion, boolean isExpand, View convertView, ViewGroup viewGroup) {
            // Recycled rows are reused, and only the title text is refreshed.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.activity_aboutwe_parent_item, null);
            }
            TextView text = (TextView) convertView.findViewById(R.id.aboutwe_parent);

            text.setText(parentList.get(groupPostion));
            return convertView;

        }

        @Override
        public View getChildView(int groupPostion, int childPostion,
                                 boolean isLastChild, View convertView, ViewGroup viewGroup) {
            ChildViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.activity_aboutwe_child_item, null);
                holder = new ChildViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.aboutwe_child_icon);
                holder.name = (TextView) convertView.findViewById(R.id.aboutwe_child_name);
                holder.version = (TextView) convertView.findViewById(R.id.aboutwe_child_version);
                convertView.setTag(holder);
            } else {
                // The holder saves repeated findViewById calls on recycled child rows.
                holder = (ChildViewHolder) convertView.getTag();
            }
            AppVO_ap appVO_ap = dataset.get(parentList.get(groupPostion)).get(childPostion);

            // Icon priority is web icon URL, then icon URL, then appicon. Every branch loads
            // something, so a recycled row never keeps the previous app's icon unchanged.
            if(!TextUtils.isEmpty(appVO_ap.getWebiconurl())) {
                Glide.with(AboutWeActivity.this)
                        .load(appVO_ap.getWebiconurl())
                        .into(holder.icon);
            }else if(!isNull(appVO_ap.getIconurl())){
                Glide.with(AboutWeActivity.this)
                        .load(appVO_ap.getIconurl())
                        .into(holder.icon);
            }
            else{
                Glide.with(AboutWeActivity.this)
                        .load(appVO_ap.getAppicon())
                        .into(holder.icon);
            }
            holder.name.setText(appVO_ap.getAppname());
            holder.version.setText(appVO_ap.getWebversion());
            return convertView;

        }


        class ChildViewHolder {
            ImageView icon;
            TextView name;
            TextView version;
        }

        /**
         * Children are display-only and cannot be selected.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

}
