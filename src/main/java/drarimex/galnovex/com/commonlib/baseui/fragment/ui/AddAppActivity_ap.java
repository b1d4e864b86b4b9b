/*
 * Activity that lists every application available to the signed-in user and lets each one be
 * switched on or off. On creation it finds its views, wires the back button and calls callService,
 * which posts an allapplist request and, on success, turns the returned data array into AppVO_ap
 * objects shown through myAdapter. Each row's SlideSwitch carries its app id as a tag; toggling it
 * first updates isuse in the shared list, then callAppService posts a switchapp request.
 * revertIsUse undoes that local flag when the device is offline, the request errors or the server
 * answers with retflag 1.
 */
package drarimex.galnovex.com.commonlib.baseui.fragment.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.galnovex.uap.um.service.ServiceCallback;

import java.util.ArrayList;
import java.util.List;

import drarimex.galnovex.com.commonlib.R;
import drarimex.galnovex.com.commonlib.app_config_tool.gkh.MAServices_gkh;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.MAServices_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.view.SlideSwitch;
import drarimex.galnovex.com.commonlib.vo.AppVO_ap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加应用
 */

public class AddAppActivity_ap extends BaseActivityMob_lib {


    TextView top_tv_title;
    ImageView top_img_back;
    ListView lv_addapp;
    private BitmapUtils bitmapUtils = null;
    // 底部弹出提示框
    Toast mToask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initActionbar runs before setContentView, and initVeiw must precede initListener because
        // the listener is attached to top_img_back, which initVeiw looks up.
        initActionbar();
        setContentView(R.layout.activity_addapp_ap);
        initVeiw();
        initListener();
        // The load starts only after mActivity and lv_addapp are assigned, both of which the
        // request callbacks use.
        initData();
    }

    /**
     * Assigned to this in initVeiw; callService and callAppService read user data and show toasts
     * through it.
     */
    BaseActivityMob_lib mActivity;

    public void initVeiw() {
        mActivity = this;
        // Shared by every row in getView to load the icon named by appicon.
        bitmapUtils = new BitmapUtils(mActivity);// 实例化网络图片加载框架
        top_tv_title = (TextView) findViewById(R.id.top_tv_title);

        top_img_back = (ImageView) findViewById(R.id.iv_top_back);
        lv_addapp = (ListView) findViewById(R.id.lv_addapp);

        top_img_back.setVisibility(View.VISIBLE);
        top_tv_title.setText("添加应用");
    }

    public void initListener() {
        top_img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Holds a row's child views on the row itself via setTag, so recycled rows skip findViewById.
     */
    class viewholder {
        ImageView iv_icon;
        TextView tv_appname, app_key;
        SlideSwitch switchs;
    }

    class myAdapter extends BaseAdapter {
        /**
         * The same list object that updateIsUse, isPermiss and callAppService search and mutate,
         * so a changed isuse shows on the next redraw.
         */
        List<AppVO_ap> list;

        public myAdapter(List<AppVO_ap> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list yields an empty ListView rather than an exception.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final viewholder holder;
            // Inflate and build a holder only for a fresh row; a recycled convertView already
            // carries its holder as its tag.
            if (convertView == null) {
                convertView = View.inflate(AddAppActivity_ap.this, R.layout.activity_addapp_item_ap, null);
                holder = new viewholder();
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_appname = (TextView) convertView.findViewById(R.id.tv_appname);
                holder.app_key = (TextView) convertView.findViewById(R.id.app_key);
                holder.switchs = (SlideSwitch) convertView.findViewById(R.id.switchs);
                convertView.setTag(holder);
            } else
                holder = (viewholder) convertView.getTag();
            AppVO_ap vo = list.get(position);

            bitmapUtils.display(holder.iv_icon, vo.getAppicon());
            holder.tv_appname.setText(vo.getAppname());
            holder.app_key.setText(vo.getAppid());
            holder.switchs.setState(true);
            // The tag holds this row's app id, and the listener below reads it at toggle time, so
            // it acts on whichever app the recycled row currently shows.
            holder.switchs.setTag(vo.getAppid());
            holder.switchs.setSlideListener(new SlideSwitch.SlideListener() {

                @Override
                public void open() {
                    // Turning on is allowed only when the app's ispermiss is Y; otherwise any
                    // toast held in mToask is cancelled and the no-permission message is shown,
                    // with neither the list nor the server updated.
                    if (isPermiss(list, holder.switchs.getTag() + "")) {
                        updateIsUse(list, holder.switchs.getTag() + "", "Y");
                        callAppService(list, holder.switchs.getTag() + "");
                    } else {
                        if (mToask != null) {
                            mToask.cancel();
                        }
                        showToast("您还没有该应用的权限哦~");
                    }


                }

                @Override
                public void close() {
                    // Turning off needs no permission check: the flag becomes N locally and is
                    // then sent.
                    updateIsUse(list, holder.switchs.getTag() + "", "N");
                    callAppService(list, holder.switchs.getTag() + "");
                }
            });

            // The final state comes from isuse: Y shows as on, and any other value, including the
            // empty string optString gives for a missing key, shows as off.
            if (vo.getIsuse().toString().equals("Y")) {
                holder.switchs.setState(true);
            } else {
                holder.switchs.setState(false);
            }
            return convertView;
        }

    }

    /**
     * update 是否启用标志
     */
    void updateIsUse(List<AppVO_ap> list, String key, String YN) {
        // Sets isuse on the first item whose appid equals key and stops; with no match the list is
        // unchanged.
        for (int i = 0; i < list.size(); i++) {
            if (key.equals(list.get(i).getAppid())) {
                list.get(i).setIsuse(YN);
                break;
            }
        }
    }

    private void revertIsUse(AppVO_ap vo, String sentIsuse) {
        // Restores the value held before the toggle: a sent Y becomes N and anything else becomes
        // Y, so a failed switch-off that sent N puts back Y.
        vo.setIsuse("Y".equals(sentIsuse) ? "N" : "Y");
        // Refreshing the adapter makes getView reapply the restored isuse to the visible switch.
        if (lv_addapp.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) lv_addapp.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * 判断是否有权限
     */
    private boolean isPermiss(List<AppVO_ap> list, String key) {
        // An empty list or no matching appid gives false; only a match whose ispermiss is exactly
        // Y gives true.
        boolean isTrue = false;
        for (int i = 0; i < list.size(); i++) {
            if (key.equals(list.get(i).getAppid()) && list.get(i).getIspermiss().equals("Y")) {
                isTrue = true;
                break;
            }
        }
        return isTrue;
    }

    void callService() {
        // The dialog is dismissed once the request finishes, fails or throws.
        final Dialog dialog = MobUtils.createLoadingDialog(AddAppActivity_ap.this, "加载中请稍后...");
        // The user's id and session key go into the request; anything thrown before the request is
        // handed off reaches the outer catch, which dismisses the dialog.
        UserInfo_lib user = mActivity.getUserInfo_gkh();
        try {
            // 请求全部应用列表
            JSONObject json = new JSONObject();
            json.put("transtype", "allapplist");
            json.put("user_id", user.getUserid());
            json.put("sessionkey", user.getSessionkey());

            // When offline only a toast is shown; the dialog never opens and the list stays as it
            // was.
            if (!CommonUtil.isNetworkConnected(mActivity)) {
                CommonUtil.showToast(mActivity, "当前网络不可用,请检查!");
            } else {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }

                MAServices_gkh.callMACommonService(mActivity, new ServiceCallback() {
                    @Override
                    public void execute(JSONObject arg0) {
                        LogUtils.d(arg0);
                        try {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // A retflag of 1 marks a failure whose msg is shown; a missing or
                            // different retflag is treated as success and its data array is
                            // parsed.
                            JSONObject ret = (JSONObject) arg0.opt("result");
                            Object retflag = ret.opt("retflag");
                            if (null != retflag && retflag.toString().trim().equals("1")) {
                                String info = ret.opt("msg").toString().trim();
                                mActivity.showToast(info);
                                // 如果返回错误，提示重新登陆
                                if (info.contains("请重新登陆")) {
                                    mActivity.turnToLoginActivity(mActivity);
                                    mActivity.showToast("请重新登录");
                                }
                            } else {
                                // getJSONArray throws when data is missing, which the catch below
                                // reports as a toast; item fields use optString, so absent keys
                                // become empty strings.
                                JSONArray array = ret.getJSONArray("data");
                                List<AppVO_ap> list =new ArrayList<AppVO_ap>();
                                if (array != null)
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject item = array.getJSONObject(i);
                                        AppVO_ap vo = new AppVO_ap();
                                        vo.setAppname(item.optString("appname"));
                                        vo.setIspermiss(item.optString("ispermiss"));
                                        vo.setIsuse(item.optString("isuse"));
                                        vo.setIconnor(item.optString("iconnor"));
                                        vo.setAppicon(item.optString("appicon"));
                                        vo.setAppid(item.optString("appid"));
                                        vo.setAppcode(item.optString("appcode"));
                                        vo.setPk_userapp(item.optString("pk_userapp"));
                                        vo.setShort_appname(item.optString("short_appname"));
                                        vo.setUser_id(item.optString("user_id"));
                                        list.add(vo);
                                    }

                                // Each successful load binds a fresh adapter over a new list,
                                // replacing the previous one.
                                myAdapter adapter = new myAdapter(list);
                                lv_addapp.setAdapter(adapter);
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                            mActivity.showToast(e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(String errorType, String errorMsg) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A toast appears only for a non-blank message, but every error is logged.
                        if (!errorMsg.trim().equals("")) {
                            mActivity.showToast(errorType + " - " + errorMsg);
                        }
                        LogUtils.e(errorType + " -> " + errorMsg);
                    }
                }, json);
            }

        } catch (Exception e) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            LogUtils.e(e);
            e.printStackTrace();
        }
    }

    /**
     * 调起app服务
     */
    void callAppService(List<AppVO_ap> list, final String key) {
        AppVO_ap vo = null;
        try {
            // 取列表中最后一个匹配的应用
            for (int y = 0; y < list.size(); y++) {
                if (list.get(y).getAppid().equals(key)) {
                    vo = list.get(y);
                }
            }
            // No item has this appid: nothing is sent and a toast is shown.
            if (vo == null) {
                showToast("pk_userapp 有问题!");
            } else {
                JSONObject json = new JSONObject();
                json.put("transtype", "switchapp");
                json.put("user_id", getUserInfo().getUserid());
                json.put("app_id", vo.getAppid());
                json.put("isuse", vo.getIsuse());
                // The item and its isuse value are captured now so the callbacks revert exactly
                // what was sent, even if the flag changes again before the reply.
                final AppVO_ap sentVo = vo;
                final String sentIsuse = vo.getIsuse();
                json.put("sessionkey", mActivity.getUserInfo().getSessionkey());
                if (!CommonUtil.isNetworkConnected(mActivity)) {
                    // Offline: the local toggle is undone at once, since nothing was sent.
                    revertIsUse(sentVo, sentIsuse);
                    CommonUtil.showToast(mActivity, "当前网络不可用,请检查!");
                } else {
                    MAServices_lib.callMACommonService(mActivity, new ServiceCallback() {
                        @Override
                        public void execute(JSONObject content) {
                            try {
                                JSONObject ret = (JSONObject) content.opt("result");
                                Object retflag = ret.opt("retflag");
                                // Only an explicit retflag of 1 counts as refusal and reverts the
                                // switch; any other reply keeps the new state.
                                if (null != retflag && retflag.toString().trim().equals("1")) {
                                    revertIsUse(sentVo, sentIsuse);
                                    String info = ret.opt("msg").toString().trim();
                                    mActivity.showToast(info);
                                }
                            } catch (Exception e) {
                                LogUtils.e(e);
                                mActivity.showToast(e);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void error(String errorType, String errorMsg) {
                            // Transport errors also revert, so the row shows the value held before
                            // the toggle.
                            revertIsUse(sentVo, sentIsuse);
                            if (!errorMsg.trim().equals("")) {
                                mActivity.showToast(errorType + " - " + errorMsg);
                            }
                            LogUtils.e(errorType + " - " + errorMsg);
                        }
                    }, json);
                }
            }
        } catch (Exception e) {
            // Exceptions while building the request are only printed; the local flag keeps its
            // toggled value because updateIsUse already ran.
            e.printStackTrace();
        }
    }

    public void initData() {
        // Called once from onCreate, so the list reloads each time the activity is created.
        callService();
    }

    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
