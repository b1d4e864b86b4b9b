/*
 * Shows a department or followed-contacts list fetched from the contact service, and can also act
 * as a person picker. The flow is onCreate, then initView, initListener and initData; initData
 * reads the intent extras and calls callService. callService posts a request and, in its callback,
 * turns the returned array into ContactsVO items and builds a SortAdapter_ct that matches the
 * current opFlag. The three sort tabs change opFlag and fetch again. opFlag "0" lists followed
 * contacts: a long press offers removal through setAttenService, and each onResume reloads the
 * list.
 */
package com.galnovex.drarimex.contacts.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.contacts.adapter.SortAdapter_ct;
import com.galnovex.drarimex.contacts.bean.SelecterBean_ct;
import com.galnovex.drarimex.schedule.utils.CharacterParser;
import com.galnovex.drarimex.contacts.utils.LevelComparator_ct;
import com.galnovex.drarimex.schedule.utils.PinyinComparator;
import com.galnovex.drarimex.view.LetterView;
import com.galnovex.uap.um.service.ServiceCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.contact.MAService_contact;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.view.SearchLayout;
import drarimex.galnovex.com.commonlib.view.view.RotateTextView;
import drarimex.galnovex.com.contacts.Constant_ct;
import com.galnovex.drarimex.schedule.vo.ContactsVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDepartmentActivity_ct extends BaseActivityMob_lib{
	
	/**
	 * Back button in the title bar; initListener makes it close the screen.
	 */
	private LinearLayout backLinear;
	
	/**
	 * Created in initView; callService shows it for each request. Cancelling it closes the whole
	 * activity (see initListener).
	 */
	private Dialog loadingDialog;
	private ListView sortListView;
	private LetterView letterView;
	private SortAdapter_ct adapter;
	private TextView letterDialog;
	private CharacterParser characterParserCt;
	private List<ContactsVO> contactsList;
	private List<ContactsVO> contactsListLevel;
	private PinyinComparator pinyinComparatorCt;
	private LevelComparator_ct levelComparatorCt;
	private SearchLayout myDepartmentSearch;
	/**
	 * Request mode sent to the service as "opflag" and used to pick the adapter layout: "11"
	 * alphabetical, "12" by level, "13" by department, "0" followed contacts. Any other value
	 * takes the alphabetical branch.
	 */
	private String opFlag;
	private LinearLayout mDepartmentSort;
	private FrameLayout mDepartmentLayoutAbc;
	private FrameLayout mDepartmentLayoutLevel;
	private FrameLayout mDepartmentLayoutDepart;
	private ImageView mDepartmentLayoutAbcIvDown;
	private ImageView mDepartmentLayoutLevelIvDown;
	private ImageView mDepartmentLayoutDepartIvDown;
	private CheckBox mDepartmentLayoutAbcCb;
	private CheckBox mDepartmentLayoutLevelCb;
	private CheckBox mDepartmentLayoutDepartCb;
	/**
	 * Department key taken from the intent extra "pk_detp". Only the first fetch in initData uses
	 * it; tab clicks query with an empty key.
	 */
	String pk_dept_trans;
	
	/**
	 * Set from the "selectFlag" extra in initView and passed to every adapter. When true, item
	 * clicks do not open contact details.
	 */
	private boolean isSelectPerson = false;//是否选择人员（创建日程或创建群聊）
	private String title;
	private TextView titleView;
	private TextView top_right;
	/**
	 * Loaded lazily from local storage under "userInfo_gkh" by the first service call, then
	 * reused.
	 */
	UserInfo_lib user;
    /**
     * Kept so that setAttenService's callbacks and onDestroy can dismiss the removal prompt.
     */
    AlertDialog deleteMyAttendDialog;
	private LinearLayout empty;
	/**
	 * Result code that initSelect passes to setResult when it returns the chosen contacts to the
	 * caller.
	 */
	public static final int MYDEPARTMENT_SELECT_RESULT_CODE = 1102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar is set up before setContentView. initView must run before initListener
		// and initData, because both use the views it looks up.
		initActionbar();
		setContentView(R.layout.department_list_ct);

		initView();
		initListener();
		initData();
	}

	@Override
	public void initVeiw() {
	}
	public String getOpFlag(){
		return opFlag;
	}
	/**
	 * In picker mode, shows a "confirm" button in the title bar. What it does depends on
	 * BaseApp_lib.getTemp().
	 */
	private void initSelect(){
		top_right.setVisibility(View.VISIBLE);
		top_right.setText("确认");
		top_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The update flag is set before navigating and cleared again if a target class
					// cannot be loaded.
					BaseApp_lib.setIsUpdate(true);
					// Both target screens are loaded by class name, so a missing class shows up as
					// a ClassNotFoundException at click time and not at compile time.
					Class<?> createScheduleClass = Class.forName(
							"com.galnovex.drarimex.schedule.activity.CreateScheduleActivity");
					// When the temp marker is "ref", the schedule-creation screen is opened and
					// this screen stays open.
					if(BaseApp_lib.getTemp().equals("ref")){
						Intent intent = new Intent(mActivity, createScheduleClass);
						startActivity(intent);
					}else{
						Class<?> chatGroupClass = Class.forName(
								"com.galnovex.drarimex.message.activity.CreateChatGroupActivity_msg");
						Intent chatIntent = new Intent(mActivity, chatGroupClass);
						// Any other marker copies the shared Constant_ct.SELECT_LIST into an
						// ArrayList. It is bundled under "data" inside the "message" extra and
						// returned to the caller with result code 1102, and this screen finishes.
						ArrayList<ContactsVO> data = new ArrayList<ContactsVO>();
						data.addAll(Constant_ct.SELECT_LIST);					
						Bundle bundle = new Bundle();
					    bundle.putSerializable("data",data);
					    chatIntent.putExtra("message", bundle);
						setResult(MYDEPARTMENT_SELECT_RESULT_CODE, chatIntent);
						finish();
					}
				} catch (ClassNotFoundException e) {
					BaseApp_lib.setIsUpdate(false);
					e.printStackTrace();
					LogUtils.e(e);
				}
				
				
			}
		});
	}
	
	
	protected void initView() {
		RotateTextView waterMark = (RotateTextView) findViewById(R.id.chat_message_watermark);
		// Watermark text is the user name stored locally under "username_ma".
		String username_ma = readLocationValue("username_ma");
		waterMark.setText(username_ma);

		empty=(LinearLayout)findViewById(R.id.common_empty);

		myDepartmentSearch = (SearchLayout) findViewById(R.id.search_textview);
		mDepartmentSort = (LinearLayout) findViewById(R.id.department_sort);

		mDepartmentLayoutAbc = (FrameLayout) findViewById(R.id.department_layout_abc);
		mDepartmentLayoutLevel = (FrameLayout) findViewById(R.id.department_layout_level);
		mDepartmentLayoutLevelCb = (CheckBox) findViewById(R.id.department_layout_level_cb);
		mDepartmentLayoutAbcCb = (CheckBox) findViewById(R.id.department_layout_abc_cb);
		mDepartmentLayoutDepart = (FrameLayout) findViewById(R.id.department_layout_depart);
		mDepartmentLayoutDepartCb = (CheckBox) findViewById(R.id.department_layout_depart_cb);
		
		// The three tab checkboxes act as a single choice: clicking a tab sets its opFlag and
		// checks only its own box. The list is fetched again even if that tab was already
		// selected.
		mDepartmentLayoutAbc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				opFlag = "11";
				if (!mDepartmentLayoutAbcCb.isChecked()) {
					mDepartmentLayoutAbcCb.setChecked(true);
					mDepartmentLayoutLevelCb.setChecked(false);
					mDepartmentLayoutDepartCb.setChecked(false);
				}
				callService("");

			}
		});
		mDepartmentLayoutLevel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				opFlag = "12";
				if (!mDepartmentLayoutLevelCb.isChecked()) {
					mDepartmentLayoutLevelCb.setChecked(true);
					mDepartmentLayoutAbcCb.setChecked(false);
					mDepartmentLayoutDepartCb.setChecked(false);
				}
				callService("");

			}
		});
		mDepartmentLayoutDepart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				opFlag = "13";
				if (!mDepartmentLayoutDepartCb.isChecked()) {
					mDepartmentLayoutLevelCb.setChecked(false);
					mDepartmentLayoutAbcCb.setChecked(false);
					mDepartmentLayoutDepartCb.setChecked(true);
				}
				callService("");

			}
		});
		top_right = (TextView) findViewById(R.id.common_title_bar_right);
		// If the intent has no extras, the exception is logged and isSelectPerson stays false, so
		// the screen opens in browse mode.
		try {
			isSelectPerson = getIntent().getExtras().getBoolean("selectFlag");//判断是否选择人员
			if (isSelectPerson){
				initSelect();
			}
		} catch (Exception e) {
			LogUtils.e(e);
			e.printStackTrace();
		}
		// Opens the contact search with a hint, "myDepartment" as the origin, and the picker flag
		// when this screen is in picker mode.
		myDepartmentSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent();
				searchIntent.putExtra("hint", "找人");
				searchIntent.putExtra("comeFrom", "myDepartment");
				if(isSelectPerson){
					searchIntent.putExtra("selectFlag", true);
				}
				searchIntent.setClass(mActivity.getApplicationContext(), SearchContactActivity_ct.class);
				startActivity(searchIntent);
			}
		});
		backLinear = (LinearLayout) findViewById(R.id.common_title_bar_back);
		loadingDialog = MobUtils.createLoadingDialog(this, "加载中请稍后...");

		characterParserCt = CharacterParser.getInstance();
		pinyinComparatorCt = new PinyinComparator();
		levelComparatorCt = new LevelComparator_ct();

		
		titleView = (TextView) findViewById(R.id.common_title_bar_title);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		letterDialog = (TextView) findViewById(R.id.latter_dialog);
		letterView = (LetterView) findViewById(R.id.latter_view_department);
		// The letter bar shows the touched letter in this overlay text view.
		letterView.setTextDialog(letterDialog);

	}
	//删除我的关注弹出框
	private void showDialog(final Context context,String name,final String cuserId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.mipmap.app_icon);
		builder.setTitle("删除关注");
		builder.setMessage("确定删除" + name + "?");

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						setAttenService(cuserId);

					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		deleteMyAttendDialog=builder.create();
		deleteMyAttendDialog.show();
	}

	@Override
	public void initListener() {
		backLinear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		// In browse mode, tapping a row opens the contact's detail screen with its name and
		// cuserId. In picker mode this listener does nothing.
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isSelectPerson){
					String name = adapter.getItem(position).getContactName();
					Intent intent = new Intent();
					intent.putExtra("name", name);
					intent.putExtra(
							"cuserId",
							adapter.getItem(position)
									.getCuserId());
					intent.setClass(MyDepartmentActivity_ct.this, ContactsDetailActivity_ct.class);

					startActivity(intent);
				}


			}
		});

		sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});

		letterView
				.setOnTouchingLetterChangedListener(new LetterView.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						int position = adapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							sortListView.setSelection(position);
						}
						LogUtils.e("1111111111   >>>   " + s + "  position = " + position);
					}
				});

		// Backing out of the loading dialog closes the screen rather than leaving an empty list.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		// The last sort mode is saved to local storage under "opFlag" whenever the screen stops.
		writeLocationFile("opFlag",opFlag);
	}

    @Override
    protected void onDestroy() {
        try {
            // Dismissing an open removal dialog here stops it outliving the activity; any
            // exception from this is ignored.
            if (deleteMyAttendDialog != null && deleteMyAttendDialog.isShowing() ) {
                deleteMyAttendDialog.dismiss();
            }
        }catch (Exception e){

        }
        super.onDestroy();
    }

	/**
	 * Sends a "contactlist" request built from the cached user, opFlag and the given department
	 * key. Without a network it only shows a toast and the current list stays as it is. The
	 * loading dialog is shown only if it is not already visible.
	 */
	private void callService(String pk_dept_search) {
		try {
			JSONObject json = new JSONObject();
			if (user == null) {
				user = (UserInfo_lib) readLocationObject("userInfo_gkh", UserInfo_lib.class);
			}
			json.put("transtype", "contactlist");
			json.put("user_code", user.getUserName());
			json.put("opflag", opFlag);
			json.put("pk_dept", pk_dept_search);
			json.put("search", "");
			json.put("appid", Constant.appid_contact);
			if (!CommonUtil.isNetworkConnected(this)) {
				CommonUtil.showToast(this, "当前网络不可用,请检查!");
			} else {
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				MAService_contact.callMACommonService(this, new ServiceCallback() {
					@Override
					public void execute(JSONObject json) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						try {
							JSONObject jsObject = (JSONObject) json.opt("result");
							Object obj = jsObject.opt("retflag");
							// A retflag of "1" marks a failed call. The message is shown unless it
							// is empty or "0", and a message asking the user to log in again leads
							// to the login screen. The list is not changed.
							if (obj != null && obj.toString().trim().equals("1")) {
								String msg = jsObject.optString("msg").toString()
										.trim();
								if (!msg.isEmpty() && !msg.equals("0")) {
									showMessage(msg);
									LogUtils.e(msg);
								}
								
								if(msg.contains("请重新登录")){
									turnToLoginActivity(MyDepartmentActivity_ct.this);
								}
							} 
							else {
								JSONArray jsArray = (JSONArray) jsObject
										.get("data");

								contactsList = new ArrayList<>();

								JSONObject jsonObject = new JSONObject();
								ContactsVO contacts;
								// Each array entry becomes one ContactsVO. A missing field becomes
								// "" because optString is given that default.
								for (int i = 0; i < jsArray.length(); i++) {
									contacts = new ContactsVO();
									jsonObject = jsArray.getJSONObject(i);
									contacts.setSex(jsonObject.optString("sex", ""));
									contacts.setPerson_level(jsonObject.optString("person_level", ""));
									contacts.setLevel_name(jsonObject
											.optString("level_name", ""));
									contacts.setContactName(jsonObject
											.optString("user_name", ""));
									contacts.setContactCode(jsonObject
											.optString("user_code", ""));
									contacts.setVdef(jsonObject
											.optString("user_mobilephone", ""));
									contacts.setConcernstatus(jsonObject.optString("concernstatus", ""));
									contacts.setContactTel(jsonObject
											.optString("user_telephone", ""));
									contacts.setUser_email(jsonObject
											.optString("user_email", ""));
									contacts.setCuserId(jsonObject
											.optString("cuserid", ""));
									contacts.setGroupName(jsonObject
											.optString("groupname", ""));
									contacts.setOrgName(jsonObject
											.optString("orgname", ""));
									contacts.setAvatar_url(jsonObject
											.optString("avatar_url", ""));
									contacts.setZhiwu_name(jsonObject
											.optString("zhiwu_name", ""));
									
									contactsList.add(contacts);
								}

								// An empty result shows the empty view and hides the list and the
								// letter bar. Otherwise the list is shown; the letter bar is
								// handled per mode below.
								if (contactsList.size() == 0) {
									empty.setVisibility(View.VISIBLE);
									sortListView.setVisibility(View.GONE);
									letterView.setVisibility(View.GONE);
								}else{
									empty.setVisibility(View.GONE);
									sortListView.setVisibility(View.VISIBLE);
								}

								// Sort letters must be filled before the pinyin sort, because the
								// alphabetical adapter and the letter bar use them.
								contactsList = filledData(contactsList);

								// Level ("12") and department ("13") modes keep the server order
								// and hide the letter bar. Every other flag, "0" and "11"
								// included, is sorted with the pinyin comparator and shows the
								// letter bar only if there are rows.
								switch (opFlag) {
									case "12":
										adapter = new SortAdapter_ct(MyDepartmentActivity_ct.this,
												contactsList,false,isSelectPerson,false,"level");
										letterView.setVisibility(View.GONE);
										break;
									case "13":
										adapter = new SortAdapter_ct(MyDepartmentActivity_ct.this,
												contactsList,false,isSelectPerson,false,"depart");
										letterView.setVisibility(View.GONE);
										break;
									default:
										Collections.sort(contactsList, pinyinComparatorCt);
										adapter = new SortAdapter_ct(MyDepartmentActivity_ct.this,
												contactsList,true,isSelectPerson,false);
										letterView.setVisibility(contactsList.size() == 0 ? View.GONE : View.VISIBLE);
										break;
								}
								sortListView.setAdapter(adapter);
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
							LogUtils.e(e);
						}
					}

					@Override
					public void error(String code, String message) {
						Log.e("department", "error: " + code + " " + message);
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						Toast.makeText(MyDepartmentActivity_ct.this, code + message,
								Toast.LENGTH_LONG).show();

						// On a service error the message is shown as a toast and an empty
						// alphabetical adapter replaces the list.
						adapter = new SortAdapter_ct(MyDepartmentActivity_ct.this,
								new ArrayList<ContactsVO>(),true,isSelectPerson,false);
						sortListView.setAdapter(adapter);

					}
				}, json);
			}
		} catch (Exception e) {
			Log.e("mmmm", "" + e);
			e.printStackTrace();
		}
	}
	
	@Override
	public void initData() {
		
		
		// Reads opflag, title and pk_detp from the intent extras. This method runs from onCreate
		// and, for opFlag "0", again from every onResume.
		opFlag = getIntent().getExtras().getString("opflag");
		title = getIntent().getExtras().getString("title");
		pk_dept_trans = getIntent().getExtras().getString("pk_detp");
		titleView.setText(title);
		// Followed-contacts mode hides the sort tabs and the search box and shows the letter
		// layout.
		if ("0".equals(opFlag)) {// 我的关注
			findViewById(R.id.letter_layout).setVisibility(View.VISIBLE);
			mDepartmentSort.setVisibility(View.GONE);
			myDepartmentSearch.setVisibility(View.GONE);
		}
		if("11".equals(opFlag)){
			mDepartmentLayoutAbcCb.setChecked(true);
		}
		
		// Only the followed-contacts list supports a long press, which offers to remove the
		// pressed contact.
		if(opFlag.equals("0")){
			sortListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
											   View view, int position, long id) {
					ContactsVO item = adapter.getItem(position);
					String name = item.getContactName();
					String cuserId = item.getCuserId();
					LogUtils.e("name=" + item.getContactName() + ", cuserId=" + item.getCuserId());
					showDialog(MyDepartmentActivity_ct.this,name,cuserId);
					return true;
				}
			});
		}
		
		callService(pk_dept_trans);
	}

	/**
	 * Gives each contact a sort letter taken from the first character of getSelling's result on
	 * its name, made uppercase. For example, "zhangsan" gives "Z". A result that is empty or does
	 * not start with A–Z, such as "1abc", gives "#". A null list is replaced by an empty one.
	 */
	private List<ContactsVO> filledData(List<ContactsVO> contactsList) {
		if (contactsList == null) {
			contactsList = new ArrayList<>();
		}
		for (int i = 0; i < contactsList.size(); i++) {
			// 汉字转换成拼音
			String pinyin = characterParserCt.getSelling(contactsList.get(i)
					.getContactName());

			String sortString = pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				contactsList.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				contactsList.get(i).setSortLetters("#");
			}
		}
		return contactsList;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For followed contacts the whole initData runs again, so the list is fetched again each
		// time the screen returns to the front, including after setAttenService succeeds.
		if(opFlag.equals("0")){
			initData();
		}
	}

	/**
	 * Unchecks every entry in the given selector list.
	 */
	private void resetSelecter(List<SelecterBean_ct> list){
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setChecked(false);
		}
	}
	
	/**
	 * Builds a filter object with "sex" and "person_level". A null value, or the placeholder
	 * labels "性别" (gender) and "职级" (rank), is sent as "".
	 */
	private JSONObject changeJson2MA(String sex,String person_level){
		JSONObject json = new JSONObject();
		try {
			if (sex!=null && !"性别".equals(sex)) {
				json.put("sex", sex);
			}else {
				json.put("sex", "");
			}
			if (person_level!=null && !"职级".equals(person_level)) {
				json.put("person_level", person_level);
			}else {
				json.put("person_level", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
    //删除我的关注
	private void setAttenService(String cuserID) {
		JSONObject json = new JSONObject();
		try {
			if (user == null) {
				user = (UserInfo_lib) readLocationObject("userInfo_gkh", UserInfo_lib.class);
			}
			json.put("transtype", "concerncontact");
			json.put("user_code", user.getUserName());
			json.put("cuserid", cuserID);
			json.put("opflag", "1");
			json.put("appid", Constant.appid_contact);
			if (!CommonUtil.isNetworkConnected(this)) {
				CommonUtil.showToast(this, "当前网络不可用,请检查!");
			} else {

				MAService_contact.callMACommonService(this, new ServiceCallback() {

					@Override
					public void execute(JSONObject response) {
						JSONObject json = (JSONObject) response.opt("result");
						Object obj = json.opt("retflag");
						// A retflag of "1" is a failure: its message is always shown, and a
						// request to log in again leads to the login screen.
						if (obj != null && obj.toString().trim().equals("1")) {
							String msg = json.optString("msg").toString()
									.trim();
							showMessage(msg);
							if(msg.contains("请重新登录")){
								turnToLoginActivity(MyDepartmentActivity_ct.this);
							}
						} else {
							// On success the prompt is closed if it is still showing, and onResume
							// is called directly. For opFlag "0" this refetches the list, so the
							// removed contact disappears.
							if(deleteMyAttendDialog!=null&&deleteMyAttendDialog.isShowing()){
								deleteMyAttendDialog.dismiss();
							}
							// 重新刷新当前页面
							onResume();
						}
					}

					@Override
					public void error(String code, String message) {
						// On a service error the prompt is closed and the code and message are
						// shown as a toast; the list is not reloaded.
						if(deleteMyAttendDialog!=null&&deleteMyAttendDialog.isShowing()){
							deleteMyAttendDialog.dismiss();
						}
						LogUtils.e("setAttenService error = " + code + ", " + message);
						Toast.makeText(MyDepartmentActivity_ct.this, code + message,
								Toast.LENGTH_LONG).show();
					}
				}, json);
			}
		} catch (Exception e) {
			Log.e("mmmm", "" + e);
			e.printStackTrace();
		}
	}
	
}
