/*
 * Screen listing contact persons fetched from the backend. initData installs an empty adapter and
 * calls getData, which, when the network is up, opens a progress dialog and sends a JSON request
 * with the service and transaction types, the module's app id and the signed-in user's id and
 * session key. The callback closes the dialog first, then either shows the server's message,
 * sending the user to login when it asks for a new sign-in, or replaces the list with rows built
 * by parseInterfacePeople. Transport errors close the dialog and show a toast.
 */
package com.galnovex.drarimex.contacts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.contacts.adapter.InterfacePropleAdapter_ct;
import com.galnovex.drarimex.contacts.bean.InterfacePeopleVO_ct;
import com.galnovex.uap.um.service.ServiceCallback;

import java.util.ArrayList;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.contact.MAService_contact;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterfacePeopleActivity_ct extends BaseActivityMob_lib implements View.OnClickListener{

    private TextView tvTitle;

    private ListView listView;

    private LinearLayout backll;

    private InterfacePropleAdapter_ct adapter;

    private List<InterfacePeopleVO_ct> data;

    private static final int CODE_FOR_CALL_PHONE = 0;

    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置actionbar
        initActionbar();
        setContentView(R.layout.activity_interface_people_ct);
        initUI();
        initData();
        initListener();
    }

    @Override
    public void initVeiw() {

    }

    private void initUI() {
        backll = (LinearLayout) findViewById(R.id.common_title_bar_back);
        tvTitle = (TextView) findViewById(R.id.common_title_bar_title);
        listView = (ListView) findViewById(R.id.lv_interface_people);
    }


    @Override
    public void initData() {
        tvTitle.setText("接口人");

        // Starts with no rows; getData fills it once the server answers.
        adapter = new InterfacePropleAdapter_ct(this,null);
        listView.setAdapter(adapter);
        getData();
    }

    /**
     * 从后台获取数据
     */
    private void getData() {
        // Offline, no request is sent and the list stays empty apart from the toast.
        if (!CommonUtil.isNetworkConnected(this)) {
            CommonUtil.showToast(this, "当前网络不可用,请检查!");
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("servicetype", "ipa");
                json.put("transtype", "itfpsn");
                json.put("appid", Constant.appid_contact);
                json.put("user_id", getUserInfo().getUserid());
                json.put("sessionkey", getUserInfo().getSessionkey());
                // 获取数据需要一定的时间，此时需要先显示进度条，表明后台正在进行数据的获取
                CommonUtil.openProgressDialog(this, "提示", "正在刷新");
                // 调用通用后台处理方法
                MAService_contact.callMACommonService(this, new ServiceCallback() {
                    @Override
                    public void execute(JSONObject jsonObject) {
                        CommonUtil.closeProgressDialog(InterfacePeopleActivity_ct.this);
                        try {
                            // retflag is compared as trimmed text, so both the number 1 and the
                            // string " 1 " count as the error flag.
                            JSONObject json = (JSONObject) jsonObject.opt("result");
                            Object obj = json.opt("retflag");
                            if (obj != null && obj.toString().trim().equals("1")) {
                                String msg = json.opt("msg").toString().trim();
                                // showMessage runs for every retflag error; the redirect to login
                                // below is added only when the message holds the re-login text.
                                showMessage(msg);
                                // 返回的msg信息如果存在 ：请重新登录；重新调用登录页面
                                if (msg.contains("请重新登录")) {
                                    turnToLoginActivity(InterfacePeopleActivity_ct.this);
                                }

                            } else {
                                // 判断返回码
                                JSONObject result = jsonObject.getJSONObject("result");
                                // getString gives text even for a numeric returncode, so 0 and "0"
                                // both mean success. A missing returncode throws before clear,
                                // leaving the old rows in place.
                                if (result.getString("returncode").equals("0")) {
                                    // 清空之前的数据
                                    adapter.clear();
                                    // 解析数据
                                    data = parseInterfacePeople(result);
                                    // 刷新页面数据
                                    adapter.append(data);
                                } else {
                                    // Any other return code shows the server's msg text.
                                    CommonUtil.showToast(InterfacePeopleActivity_ct.this, result.getString("msg"));
                                }
                            }
                        } catch (JSONException e) {
                            // Parse failures are only logged; the progress dialog was already
                            // closed at the top of execute.
                            e.printStackTrace();
                        }
                    }
                    // 接口调用出错从这里可以看到出错信息
                    @Override
                    public void error(String s, String s1) {
                        CommonUtil.closeProgressDialog(InterfacePeopleActivity_ct.this);
                        // The two error strings are joined with no separator.
                        CommonUtil.showToast(InterfacePeopleActivity_ct.this, s + s1);
                    }
                }, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Maps each element of the "data" array to a row using user_name, dept_name and user_phone.
     * optString yields an empty string for a missing field, while a missing or non-array "data"
     * throws JSONException to the caller; an empty array gives an empty list.
     */
    public static List<InterfacePeopleVO_ct> parseInterfacePeople(JSONObject result) throws JSONException {
        List<InterfacePeopleVO_ct> data = new ArrayList<InterfacePeopleVO_ct>();
        JSONArray array = result.getJSONArray("data");
        for(int i = 0; i < array.length(); i++) {
            InterfacePeopleVO_ct vo = new InterfacePeopleVO_ct();
            vo.setName(array.getJSONObject(i).optString("user_name"));
            vo.setAdpt(array.getJSONObject(i).optString("dept_name"));
            vo.setTel(array.getJSONObject(i).optString("user_phone"));
            data.add(vo);
        }
        return data;
    }

    @Override
    public void initListener() {
        backll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
