/*
 * Shows a list of useful telephone entries fetched from a remote contact service and grouped by
 * index letters. onCreate sets up the screen, then initData puts the title from the intent and
 * calls callService. callService builds a fixed JSON request and, when the network is up, sends it
 * through MAService_contact. The callback either reports the server message or flattens the
 * returned groups into one IndexDetail_ct list that backs a new UsefulTelAdapter_ct.
 */
package com.galnovex.drarimex.contacts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.contacts.adapter.UsefulTelAdapter_ct;
import com.galnovex.drarimex.contacts.bean.IndexDetail_ct;
import com.galnovex.uap.um.service.ServiceCallback;

import java.util.ArrayList;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.contact.MAService_contact;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.view.view.RotateTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 常用电话
 *
 */
public class UsefulTelephoneActivity_ct extends BaseActivityMob_lib {

	// 标题相关
	private LinearLayout back_btn;
	private TextView title_name;

	// 电话号码
	private ListView usefulTelListView;
	private UsefulTelAdapter_ct adapter;

	// 索引
	private List<String> index;
	private List<IndexDetail_ct> indexDetailCts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionbar();
		// initView must run after setContentView so findViewById finds this layout's views, and
		// initListener and initData rely on the fields initView fills.
		setContentView(R.layout.useful_tel_layout_ct);
		initView();
		initListener();
		initData();
	}

	/**
	 * Left empty; the views are looked up in initView, which onCreate calls itself.
	 */
	@Override
	public void initVeiw() {}

	/**
	 * 获取控件
	 */
	public void initView() {
		back_btn = (LinearLayout) findViewById(R.id.common_title_bar_back);
		title_name = (TextView) findViewById(R.id.common_title_bar_title);
		usefulTelListView = (ListView) findViewById(R.id.useful_tel);
		RotateTextView waterMark = (RotateTextView) findViewById(R.id.chat_message_watermark);
		// The watermark shows the value stored locally under the key username_ma.
		String username_ma = readLocationValue("username_ma");
		waterMark.setText(username_ma);
	}

	/**
	 * 监听事件
	 */
	@Override
	public void initListener() {
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UsefulTelephoneActivity_ct.this.finish();
			}
		});
	}

	@Override
	public void initData() {
		title_name.setText(getIntent().getStringExtra("title"));
		callService();
	}

	private void callService() {
		// 构建json参数
		JSONObject json = new JSONObject();
		try {
			UserInfo_lib info_lib = (UserInfo_lib) readLocationObject("userInfo_gkh",UserInfo_lib.class);
			// The request body is the same on every call: transtype, the contact appid and opflag
			// "2".
			json.put("transtype", "contactlist");
			json.put("appid", Constant.appid_contact);
			json.put("opflag", "2");

			// 调用远程接口获取电话以及索引

			// 判断当前网络状态
			if (CommonUtil.isNetworkConnected(UsefulTelephoneActivity_ct.this)) {
				MAService_contact.callMACommonService(this,new ServiceCallback() {
					@Override
					public void execute(JSONObject json) {
						try {
							JSONObject jsObject = (JSONObject) json.opt("result");
							// A retflag equal to "1" after trimming marks a failure carrying a
							// msg; any other value, or none at all, is treated as success.
							Object obj = jsObject.opt("retflag");
							if (obj != null && obj.toString().trim().equals("1")) {
								String msg = jsObject.optString("msg").toString().trim();
								showMessage(msg);
								if(msg.contains("请重新登录")){
									turnToLoginActivity(UsefulTelephoneActivity_ct.this);
								}
							}else{
								// A response without data throws JSONException here, before the
								// two lists are replaced, so the old fields stay as they were.
								JSONArray jsArray = (JSONArray) jsObject.get("data");
								index = new ArrayList<String>();
								indexDetailCts = new ArrayList<IndexDetail_ct>();
								// Each group gives one index entry, and each of its CellDatas
								// gives one IndexDetail_ct tagged with that index; for groups A
								// with two cells and B with one cell, index becomes A, B and the
								// details become A, A, B.
								for (int i = 0; i < jsArray.length(); i++) {
									index.add(jsArray.getJSONObject(i).getString("index"));
									JSONArray jsArrayCell = jsArray.getJSONObject(i).getJSONArray("CellDatas");
									for (int j = 0; j < jsArrayCell.length(); j++) {
										IndexDetail_ct indexDetailCt = new IndexDetail_ct();
										// index.get(i) is the entry added earlier in this same
										// iteration, because exactly one index is added per group.
										indexDetailCt.setIndex(index.get(i));
										indexDetailCt.setDetail(jsArrayCell.getJSONObject(j).getString("detail"));
										indexDetailCt.setTitle(jsArrayCell.getJSONObject(j).getString("title"));
										indexDetailCts.add(indexDetailCt);
									}
								}
								adapter = new UsefulTelAdapter_ct(UsefulTelephoneActivity_ct.this, indexDetailCts);
								usefulTelListView.setAdapter(adapter);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					@Override
					public void error(String string, String string2) {
						LogUtils.e("error = "+string +" "+string2);
						// The toast joins the two error strings with no separator.
						Toast.makeText(UsefulTelephoneActivity_ct.this, string + string2, Toast.LENGTH_LONG).show();
					}
				},json);
			} else {
				CommonUtil.showToast(UsefulTelephoneActivity_ct.this, "当前网络不可用,请检查!");
			}
		}catch (Exception e) {
			LogUtils.e(e);
			e.printStackTrace();
		}
	}
}
