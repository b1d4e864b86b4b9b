/*
 * Shows the people of one department, passed in as a serialized list under "datalist". Each row
 * shows an avatar or the last two characters of the name, the department, and call and SMS
 * buttons. Tapping a row opens ContactsDetailActivity_ct with the person's name and user code.
 * Both buttons require a non-empty mobile number of exactly 11 characters and use the SIM state
 * read when the adapter was built. Both record the contact with a timestamp through
 * DBManager.querychongfu; timeStr and getUserNameTest are shared fields that every such click
 * overwrites.
 */
package com.galnovex.drarimex.contacts.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.schedule.dbhelper.DBManager;
import com.galnovex.drarimex.schedule.utils.CSIMCardUtil;
import com.galnovex.drarimex.schedule.view.MaterialDialog;
import com.galnovex.drarimex.contacts.vo.DeptShortBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseadapter.BaseAdapterEx_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import com.galnovex.drarimex.schedule.vo.ContactsVO;

public class SubDeptPersonActivity extends BaseActivityMob_lib {
    ListView person_list;
    TextView titleView;
    /**
     * Stored timestamps use this exact layout: year/month/day, two spaces, then 24-hour time with
     * seconds.
     */
    private SimpleDateFormat formatterSave = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
    private String timeStr;
    private String getUserNameTest = "";
    private DBManager dbmr;
    /**
     * Stays null until initData reads it from the launching intent.
     */
    ArrayList<DeptShortBean> personlistdata = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_dept_person);
        initVeiw();
        initListener();
        initData();
    }

    @Override
    public void initVeiw() {
        dbmr = new DBManager(this);
        // The back button goes through this activity's own onClick override below.
        findViewById(R.id.back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.common_title_bar_title);
        titleView.setText("人员列表");
        person_list = (ListView) findViewById(R.id.person_list);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
        // The click still reaches the base class's onClick after back has been handled.
        super.onClick(v);
    }

    @Override
    public void initListener() {
        person_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The row object comes from the adapter and is cast to DeptShortBean; any
                    // exception from the cast or the launch is logged, so a bad row does not end
                    // the activity.
                    DeptShortBean bean = (DeptShortBean) parent.getAdapter().getItem(position);
                    String name = bean.getUser_name();
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    intent.putExtra("cuserId", bean.getUser_code());
                    intent.setClass(SubDeptPersonActivity.this, ContactsDetailActivity_ct.class);
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bl = intent.getExtras();
            if (null != bl) {
                try {
                    // This is an unchecked cast; a value of the wrong type throws
                    // ClassCastException, which the catch below logs.
                    personlistdata = (ArrayList<DeptShortBean>) bl.getSerializable("datalist");
                    // When the list is missing or empty, no adapter is set and the list view stays
                    // blank.
                    if (null != personlistdata && personlistdata.size() > 0) {
                        AdapterEx adx = new AdapterEx(this, personlistdata);
                        person_list.setAdapter(adx);
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                    e.printStackTrace();
                }
            }
        }
    }

    class AdapterEx extends BaseAdapterEx_lib {
        List<DeptShortBean> itemList;
        Context context;

        public AdapterEx(Context context, List<DeptShortBean> data) {
            super(context, data);
            itemList = data;
            this.context = context;
            // The SIM state is read once, here, into the outer hasSIMCard field; a SIM inserted or
            // removed later is seen only after a new adapter is built.
            hasSIMCard = new CSIMCardUtil(this.context).isHasSIMCard();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoldere holder;
            // A new row inflates its views and caches them in a ViewHoldere tag; a recycled row
            // reuses the cached views.
            if (convertView == null) {
                holder = new ViewHoldere();
                convertView = LayoutInflater.from(context).inflate(R.layout.subdeptpersonitem, null);
                holder.point_quan = (TextView) convertView.findViewById(R.id.point_quan3);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.title3);
                holder.phoneView = (ImageView) convertView.findViewById(R.id.phone3);
                holder.messageView = (ImageView) convertView.findViewById(R.id.message3);
                // The SMS button is made visible only when a row is first inflated; recycled rows
                // keep that state.
                holder.messageView.setVisibility(View.VISIBLE);
                holder.checkbox_quan = (CheckBox) convertView.findViewById(R.id.checkbox_quan3);
                holder.deaprtment = (TextView) convertView.findViewById(R.id.department_des3);
                holder.headImage = (ImageView) convertView.findViewById(R.id.contact_headImage3);
                holder.rank = (TextView) convertView.findViewById(R.id.department_rant3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHoldere) convertView.getTag();
            }
            DeptShortBean bean = itemList.get(position);
            // Concatenating with "" turns a null avatar into the text "null", which is why the
            // check below compares with "null" as well as testing for empty.
            StringBuilder imgUrl = new StringBuilder("" + bean.getAvatar_url());

            // 设置头像
            if (!TextUtils.isEmpty(imgUrl.toString()) && !"null".equals(imgUrl.toString())) {
                holder.point_quan.setVisibility(View.GONE);
                holder.headImage.setVisibility(View.VISIBLE);

                // 加载完成显示
                Glide.with(context).load(imgUrl.toString()).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().error(R.mipmap.name_background_ct)
                        .placeholder(R.mipmap.name_background_ct).into(holder.headImage);

            } else {
                // 显示圆圈背景
                holder.point_quan.setVisibility(View.VISIBLE);
                String name_str2;
                // Without an avatar, the circle shows the last two characters of the name. For
                // example, "Wang Xiaoming" gives "ng". Names of two characters or fewer are shown
                // whole, and a null name is passed to setText unchanged.
                if (bean.getUser_name() == null || bean.getUser_name().length() <= 2) {
                    name_str2 = bean.getUser_name();
                } else {
                    name_str2 = bean.getUser_name().substring(bean.getUser_name().length() - 2);
                }
                holder.point_quan.setText(name_str2);
                // 隐藏图像
                holder.headImage.setVisibility(View.GONE);

            }

            holder.tvTitle.setText(bean.getUser_name());

            // The row shows getPk_dept, while the call and SMS records store getDept_name.
            holder.deaprtment.setText(bean.getPk_dept());
            holder.messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order: empty number, then a length other than 11 (so a
                    // 12-character number is rejected), then SIM presence.
                    String userPhone = bean.getUser_mobilephone();
                    if (TextUtils.isEmpty(userPhone)) {
                        showMessage("电话号码为空");
                    } else if (userPhone.length() != 11) {
                        showMessage("电话号码长度不对");
                    } else {
                        if (hasSIMCard) {
                            Uri smsToUri = Uri.parse("smsto:" + userPhone);
                            Intent intent1 = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                            try {
                                // The record is written only after startActivity returns; if no
                                // SMS app exists, ActivityNotFoundException skips the record and
                                // shows a toast.
                                startActivity(intent1);
                                Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                                timeStr = formatterSave.format(curDate);
                                Log.e("little", bean.getUser_code());
                                getUserNameTest = bean.getUser_name();
                                // A null or empty name falls back to the user code.
                                if (TextUtils.isEmpty(getUserNameTest)) {
                                    getUserNameTest = bean.getUser_code();
                                }
                                // Stored fields: display name (or the user code if the name is
                                // empty), mobile, timestamp, "", user code, department name,
                                // avatar URL, "".
                                dbmr.querychongfu(getUserNameTest, bean.getUser_mobilephone(), timeStr, "", bean.getUser_code(), bean.getDept_name(), bean.getAvatar_url(), "");
                            } catch (ActivityNotFoundException e) {
                                LogUtils.e(e);
                                Toast.makeText(mActivity, "请确认是否已安装短信应用", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            CommonUtil.showToast(context, "SIM卡未插入或暂时不可用!");
                        }
                    }
                }
            });

            holder.phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String userPhone = bean.getUser_mobilephone();
                    if (TextUtils.isEmpty(userPhone)) {
                        showMessage("电话号码为空");
                    } else if (userPhone.length() != 11) {
                        showMessage("电话号码长度不对");
                    } else {
                        // Calls go through a confirmation dialog that shows the name and number;
                        // the SMS button has none.
                        final MaterialDialog dialog = new MaterialDialog(context);
                        dialog.setTitle("拨打确认");
                        dialog.setMessage(bean.getUser_name() + "\n" + userPhone);
                        dialog.setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The SIM check happens only after the user confirms, so the
                                // dialog is shown even without a SIM.
                                if (hasSIMCard) {
                                    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                                    timeStr = formatterSave.format(curDate);
                                    getUserNameTest = bean.getUser_name();
                                    if (TextUtils.isEmpty(getUserNameTest)) {
                                        getUserNameTest = bean.getUser_code();
                                    }
                                    // Unlike SMS, the contact is recorded before the call intent
                                    // starts. ACTION_CALL dials directly rather than opening the
                                    // dialer, which needs the CALL_PHONE permission.
                                    dbmr.querychongfu(getUserNameTest, bean.getUser_mobilephone(), timeStr, "", bean.getUser_code(), bean.getDept_name(), bean.getAvatar_url(), "");
                                    Intent intent = new Intent().setData(Uri.parse("tel:" + bean.getUser_mobilephone()));
                                    intent.setAction("android.intent.action.CALL");
                                    context.startActivity(intent);
                                } else {
                                    CommonUtil.showToast(context, "SIM卡未插入或暂时不可用!");
                                }
                            }
                        });
                        dialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Holds the views of one row so getView can refill a recycled row without calling findViewById
     * again.
     */
    class ViewHoldere {
        TextView tvTitle;
        ImageView phoneView;
        ImageView messageView;
        ImageView headImage;
        CheckBox checkbox_quan;
        TextView point_quan;
        TextView deaprtment;
        TextView rank;
    }

    /**
     * Written by the AdapterEx constructor and read by both the call and the SMS handler.
     */
    boolean hasSIMCard = false;

    private String isPhoneNumber(ContactsVO obj) {
        if (obj != null) {
            if (!obj.getVdef().equals("")) {
                return obj.getVdef().toString();
            } else if (!obj.getContactTel().equals("")) {
                return obj.getContactTel().toString();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }
}
