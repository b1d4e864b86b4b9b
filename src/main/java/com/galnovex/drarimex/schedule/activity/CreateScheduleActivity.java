/*
 * Screen for creating a calendar schedule entry, or editing one, tied to an IM chat group. When
 * the add button is pressed, the fields are checked and a background task creates, or updates, the
 * group for the chosen participants. Its success reaches the main-thread handler, which calls
 * callService to send the schedule JSON with the group id. A successful save stores a reminder
 * date, starts the prompt service, returns a result and finishes. The handler then posts a summary
 * into the group and opens its chat. The participant selection lives in the static
 * Constant_ct.SELECT_LIST, shared with the picker screens and cleared at entry, on cancel, on save
 * and on destroy.
 */
package com.galnovex.drarimex.schedule.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.schedule.service.PromptService;
import com.galnovex.drarimex.schedule.view.pickerView.TimePickerView;
import com.galnovex.drarimex.schedule.vo.ScheduleDetail;
import com.galnovex.drarimex.schedule.vo.SelectContactsVO;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.uap.um.service.ServiceCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.schedule.MAService_schedule;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.view.view.ToggleButton;
import drarimex.galnovex.com.contacts.Constant_ct;
import com.galnovex.drarimex.schedule.vo.ContactsVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程创建
 */

public class CreateScheduleActivity extends BaseActivityMob_lib {
	public static final String EXTRA_TOKEN_CREATE_CHAT_GROUP = "EXTRA_TOKEN_CREATE_CHAT_GROUP";
	public static final String EXTRA_TAG = "EXTRA_TAG";
	public static final String EXTRA_TOKEN = "EXTRA_TOKEN";
	public static final String EXTRA_CHAT_GROUP_ID = "EXTRA_CHAT_GROUP_ID";
	public static final String EXTRA_CHAT_GROUP_TYPE = "EXTRA_CHAT_GROUP_TYPE";
	/**
	 * Message codes understood by GroupChatHandler; the two success codes and the three error
	 * codes share one switch there.
	 */
	private static final int GROUP_CHAT_CREATE_ERROR = 400;
	private static final int CREATE_SCHEDULE_ERROR = 601;
	private static final int CREATE_SCHEDULE_SUCCESS = 602;
	private static final int GROUP_CHAT_SUCCESS = 200;
	private static final int GROUP_ADD_ERROR = 603;
	private BaseActivityMob_lib context = null;
	private TextView tv_faqiren = null;
	private String theme;
	private TextView et_didian, et_beizhu;
	private ImageView iv_canyuren;
	private Button cancelBtn;
	private TextView tv_theme;
	private TextView addBtn;
	private TextView topbar_title;
	private TextView kaishishijian,jieshushijian;//开始时间，结束时间
	private TextView tv_huiyishi11;//会议室
	private TextView tv_tixing;//提醒标志
	private TextView tv_canyuren;//参与人
	/**
	 * pkOrg is filled from shared preferences when the request 33 / result 44 pair returns;
	 * clickDate comes from the launching intent.
	 */
	private String pkOrg = "", pkPra = "", clickDate;
	/**
	 * Importance flag as the server expects it, "1" or "0"; every toggle change is copied into
	 * detail.
	 */
	private String isImpro = "0";// 日程是否重要，默认不重要。
	/**
	 * Entry being built for the server; in edit mode onResume replaces it with the intent's detail
	 * on the first resume.
	 */
	private ScheduleDetail detail;
	/**
	 * Set by onResume when the intent lacks isAdd="true"; it adds pk_calendar to the payload and
	 * selects result code 1001 instead of 33.
	 */
	private boolean isModify = false;
	/**
	 * Time of the previous add-button press, read and overwritten by AllowClick.
	 */
	private long lastClickTime;
	private TimePickerView pvTime;
	private ToggleButton switchs;
	private ImageView top_img_back;
	private StringBuffer stringBufferName,stringBufferPk;
	/**
	 * chatgroupid holds the group of the edited entry or of a newly created group and is sent as
	 * the payload's chatgroupid; oldTheme keeps the theme at edit start so a change can trigger a
	 * group rename.
	 */
	private String chatgroupid,oldTheme;
	/**
	 * Becomes true once the participant picker is opened; only then does an edit save sync the
	 * group's members.
	 */
	boolean isCanyuren = false;
	private GroupChatHandler handler;
	/**
	 * Lower-cased member ids read from the existing group during an edit save, compared against
	 * the new selection.
	 */
	private ArrayList<String> oldSelected = new ArrayList<String>();
	/**
	 * Lower-cased participant ids built by CreateChatGroupTask and passed to group creation and
	 * invitation.
	 */
	List<String> users = null;
	/**
	 * Working copy of the selection, rebuilt from SELECT_LIST whenever a picker returns.
	 */
	private ArrayList<SelectContactsVO> contactsList = new ArrayList<SelectContactsVO>();
	private String initStartDateTime = "2016年6月10日 14:44"; // 初始化开始时间
	private String initEndDateTime = "2016年6月11日 17:44"; // 初始化结束时间



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initview must run before initListener and initData, because both use views, and
		// initListener uses the detail object that initview creates.
		initActionbar();
		setContentView(R.layout.schedulemainactivity);
		this.context = this;
		clickDate = getIntent().getStringExtra("clickDate");
		initview();
		initListener();
		initData();
		// A no-argument Handler binds to the looper of the thread that creates it, so messages
		// sent from the IM callbacks or the background task are handled on the UI thread.
		handler = new GroupChatHandler();
	}

	@Override
	public void initVeiw() {

	}

	@Override
	public void initListener() {
		tv_tixing.setOnClickListener(this);
		tv_faqiren.setOnClickListener(this);
		iv_canyuren.setOnClickListener(this);
		tv_huiyishi11.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		kaishishijian.setOnClickListener(this);
		jieshushijian.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		switchs.setToggleState(ToggleButton.ToggleState.Close);
		// Seeds detail with "0" so the payload carries importance even if the switch is never
		// touched.
		detail.setIsZhongYao(isImpro);
		switchs.setOnToggleStateChangeListener(new ToggleButton.OnToggleStateChangeListner() {
			@Override
			public void onToggleStateChange(ToggleButton.ToggleState state) {
				if (ToggleButton.ToggleState.Open == state) {
					switchs.setSwitchBackgroudResource(R.mipmap.switch_bg_on);
					isImpro = "1";
				} else {
					switchs.setSwitchBackgroudResource(R.mipmap.switch_bg_off);
					isImpro = "0";
				}
				detail.setIsZhongYao(isImpro);
			}
		});
	}

	@Override
	public void initData() {
		// Clears the shared static selection so picks from a previous screen do not carry over.
		Constant_ct.SELECT_LIST.clear();
		// For an entry passed in, participant codes are paired by index with the comma-split
		// names. For example, names "A,B" and codes [u1,u2] give u1→A and u2→B, so the name list
		// needs at least as many entries as there are codes.
		ScheduleDetail vo = (ScheduleDetail) getIntent().getSerializableExtra("detail");
		if (vo != null) {
			//名称
			String[] names = new String[0];
			if (vo != null) {
				if (vo.getCanYuPerson() != null && !"".equals(vo.getCanYuPerson())) {
					names = vo.getCanYuPerson().split(",");
				} else {
					names = null;
				}
			}
			List<String> codes = vo.getParticipants_code();
			if (codes != null && codes.size() != 0) {
				List<String> personlist = vo.getParticipants_code();
				for (int i = 0; i < codes.size(); i++) {
					ContactsVO vo_ct = new ContactsVO();
					vo_ct.setIscheck(true);
					vo_ct.setContactCode(personlist.get(i));
					vo_ct.setCuserId(personlist.get(i));
					vo_ct.setContactName(names[i]);
					Constant_ct.SELECT_LIST.add(vo_ct);
				}
			}

		}

		// Copies the selection into contactsList, using the contact code as the user id.
		if (Constant_ct.SELECT_LIST != null && (Constant_ct.SELECT_LIST.size() > 0)) {
			contactsList.clear();
			if (Constant_ct.SELECT_LIST.size() != 0) {
				for (int i = 0; i < Constant_ct.SELECT_LIST.size(); i++) {
					SelectContactsVO selectContactsVO = new SelectContactsVO();
					selectContactsVO.setContactName(Constant_ct.SELECT_LIST.get(i).getContactName());
					selectContactsVO.setCuserId(Constant_ct.SELECT_LIST.get(i).getContactCode());
					contactsList.add(selectContactsVO);
				}
			}
		}

	}

	// 设置修改日程的值到详情页
	public void setValue(ScheduleDetail vo) {
		// Fills the form from an existing entry; called only from onResume in edit mode.
		tv_theme.setText(vo.getTheme());
		oldTheme = vo.getTheme();
		kaishishijian.setText(vo.getStartTime());
		jieshushijian.setText(vo.getEndTime());
		// Expects a non-null importance value on the entry.
		if (vo.getIsZhongYao().equals("1")) {
			switchs.setToggleState(ToggleButton.ToggleState.Open);
			switchs.setSwitchBackgroudResource(R.mipmap.switch_bg_on);
		} else {
			switchs.setToggleState(ToggleButton.ToggleState.Close);
			switchs.setSwitchBackgroudResource(R.mipmap.switch_bg_off);
		}
		String tixing = vo.getTiXing();
		// An empty reminder is shown as "无", the label that getRemindTime treats as no offset.
		if (TextUtils.isEmpty(tixing.toString()))
			tv_tixing.setText("无");
		else
			tv_tixing.setText(tixing.toString());
		tv_huiyishi11.setText(vo.getHuiYiShi());
		et_didian.setText(vo.getLocation());
		et_beizhu.setText(vo.getMemo());
		tv_faqiren.setText(vo.getStartPerson());
		tv_canyuren.setText(vo.getCanYuPerson());
		// Keeping the entry's group id makes the save path update that group instead of creating a
		// new one.
		chatgroupid = vo.getChatgroupid();
	}

	// 初始化控件
	private void initview() {
		// Created here so that the listeners and pickers always have an entry to write into before
		// any edit data arrives.
		detail = new ScheduleDetail();
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setText("取消");
		addBtn = (TextView) findViewById(R.id.add_btn);
		addBtn.setText(("确认"));
		kaishishijian = (TextView) findViewById(R.id.kaishishijian);
		tv_theme = (TextView) findViewById(R.id.tv_theme);
		jieshushijian= (TextView) findViewById(R.id.jieshushijian);
		topbar_title = (TextView) findViewById(R.id.topbar_title);
		// 默认提醒时间
		tv_tixing = (TextView) findViewById(R.id.tv_tixing);
		tv_tixing.setText("无");
		tv_canyuren = (TextView) findViewById(R.id.tv_canyuren);
		tv_canyuren.setMovementMethod(ScrollingMovementMethod.getInstance()); // 多行可滚动
		iv_canyuren = (ImageView) findViewById(R.id.iv_canyuren);
		et_didian = (TextView) findViewById(R.id.et_didian);
		et_beizhu = (TextView) findViewById(R.id.et_beizhu);
		tv_faqiren = (TextView) findViewById(R.id.tv_faqiren);// 发起人
		// The initiator label shows the stored user's name; the stored user info must be present.
		UserInfo_lib userInfo = (UserInfo_lib) readLocationObject("userInfo_gkh", UserInfo_lib.class);
		tv_faqiren.setText(userInfo.getUserid_name());
		tv_huiyishi11 = (TextView) findViewById(R.id.tv_huiyishi11);
		topbar_title.setText("新增日程");
		// 返回按钮
		top_img_back = (ImageView) findViewById(R.id.top_img_back);
		// The back image is hidden in add mode; onResume shows it and hides the cancel button in
		// edit mode.
		top_img_back.setVisibility(View.GONE);
		switchs = (ToggleButton) findViewById(R.id.switchs);
		switchs.setSlideBackgroudResource(R.mipmap.switch_slide);
		switchs.setToggleState(ToggleButton.ToggleState.Close);
		switchs.setSwitchBackgroudResource(R.mipmap.switch_bg_off);
	}

	// 新增日程
	private void callService() {
		JSONObject json = new JSONObject();
		try {
			// Edits use the same transtype; the server tells them apart by the pk_calendar added
			// below.
			json.put("transtype", "addCalendar");
			UserInfo_lib userInfo = getUserInfo_gkh();
			json.put("user_code", userInfo.getUserName());
			json.put("user_id", userInfo.getUserid());
			json.put("sessionkey", userInfo.getSessionkey());
			json.put("theme", tv_theme.getText().toString());
			json.put("beginTime", detail.getStartTime());
			json.put("endTime", detail.getEndTime());
			// A missing importance flag is sent as "0".
			json.put("isImportant", detail.getIsZhongYao() == null ? "0" : detail.getIsZhongYao());
			// An empty reminder is sent as "无", the same label the UI shows.
			if(TextUtils.isEmpty(detail.getTiXing())){
				json.put("callTime", "无");
			}else{
				json.put("callTime", detail.getTiXing());
			}
			json.put("roomNum", "");
			json.put("place", et_didian.getText().toString());
			json.put("originator", userInfo.getUserName());
			json.put("remark", et_beizhu.getText().toString());
			// pushtime is the start time text moved back by the chosen reminder offset; see
			// getRemindTime.
			json.put("pushtime", getRemindTime());
			json.put("appid", Constant.appid_schedule);
			// Joins the codes with commas and drops the final one, so [u1,u2] becomes "u1,u2".
			String temp = "";
			if (detail.getParticipants_code() != null) {
				List<String> codes = detail.getParticipants_code();
				for (String key : codes) {
					temp = temp + key + ",";
				}
				temp = temp.substring(0, temp.length() - 1);
			}
			json.put("participants", temp);
			json.put("chatgroupid", chatgroupid);
			if (isModify) {
				try {
					json.put("pk_calendar", detail.getPk());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// With no network, the method returns before sending anything and posts no handler
			// message, so the loading dialog is closed only by the 10-second timer set in onClick.
			if (!CommonUtil.isNetworkConnected(this)) {
				CommonUtil.showToast(this, "当前网络不可用,请检查!");
				return;
			} else {
				LogUtils.json(json);
				MAService_schedule.callMACommonService(this, new ServiceCallback() {
					@Override
					public void execute(JSONObject json) {
						LogUtils.json(json);
						// A retflag of "1" means failure, and its msg is shown; if msg asks for a
						// new login, the login screen opens. Any other retflag, including none, is
						// taken as success.
						JSONObject jsObject = (JSONObject) json.opt("result");
						Object obj = jsObject.opt("retflag");
						if (obj != null && obj.toString().trim().equals("1")) {
							String msg = jsObject.optString("msg").toString().trim();
							showMessage(msg);
							if (msg.contains("请重新登录")) {
								turnToLoginActivity(CreateScheduleActivity.this);
							}
						} else {
							// The reminder date is stored and the prompt service started before
							// the screen finishes.
							performRemindService();

							Intent intent = new Intent(CreateScheduleActivity.this, CreateScheduleActivity.class);
							intent.putExtra("year_month", kaishishijian.getText().toString());
							// A new entry returns code 33; an edit returns 1001 with the updated
							// detail. Both carry the start time text as year_month.
							if (!isModify) {
								setResult(33, intent);
								finish();
							} else {
								Bundle bundle = new Bundle();
								bundle.putSerializable("detail", detail);
								intent.putExtras(bundle);
								setResult(1001, intent);
								finish();
							}
							Constant_ct.SELECT_LIST.clear();
							// Sent after finish(); the handler still runs on the main looper and
							// then posts the summary into the group and opens the chat.
							handler.sendEmptyMessage(CREATE_SCHEDULE_SUCCESS);

						}
					}

					@Override
					public void error(String code, String message) {
						// The error code and message are joined into one string for the toast. The
						// handler then dismisses the group in chatgroupid only if it was just
						// created for this save, not the one taken from the edited schedule.
						Message obtain = Message.obtain();
						obtain.obj = (code + message);
						obtain.what = CREATE_SCHEDULE_ERROR;
						handler.sendMessage(obtain);
					}

				}, json);

			}
		} catch (Exception e1) {
			// Any failure while building or sending the request is only logged.
			Log.e("mmmm", "" + e1);
			e1.printStackTrace();
		}

	}

	// 执行提醒任务的定时器
	private void performRemindService() {
		try {
			// A start time that cannot be parsed is swallowed here, so the prompt service is still
			// started.
			convertAndSaveRemindDate();
		} catch (Exception e) {
			e.printStackTrace();
		}

		startRemindService();
	}

	/**
	 * Debounce for the add button. It returns false when called less than 1000 ms after the
	 * previous call and always records the current time. Example: presses at 0, 500 and 1200 ms
	 * give true, false, false, because the third is measured from 500, not from 0.
	 */
	private boolean AllowClick() {
		long now = System.currentTimeMillis();
		long temp_lastClickTime = now - lastClickTime;
		lastClickTime = now;
		if (0 < temp_lastClickTime && temp_lastClickTime < 1000)
			return false;

		return true;
	}
	// 隐藏键盘
	private void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard before a time picker opens over the form.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The selection list is static, so it is emptied to keep it from outliving this screen.
		Constant_ct.SELECT_LIST.clear();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_faqiren) {

		} else if (v.getId() == R.id.kaishishijian) {
			HideKeyboard(v);
			kaishishijianTimePicker();
		} else if (v.getId() == R.id.tv_tixing) {
			// Reminder picker; the request 115 / result 222 pair is handled in onActivityResult.
			Intent intent222 = new Intent(this, ScheduleRemindActivity.class);
			startActivityForResult(intent222, 115);
		} else if (v.getId() == R.id.jieshushijian) {
			HideKeyboard(v);
			jieshushijianTimePicker();
		} else if (v.getId() == R.id.cancel_btn) {
			Constant_ct.SELECT_LIST.clear();
			finish();
		} else if (v.getId() == R.id.iv_canyuren) {
			// Flags the participant list as changed so that an edit save syncs the group members.
			isCanyuren = true;
			// Rebuilds the shared selection from detail, index-paired as in initData, so the
			// picker opens with the current participants preselected.
			Constant_ct.SELECT_LIST.clear();
			//名称
			ScheduleDetail vo = detail;
			String[] names = new String[0];
			if (vo != null) {
				if (vo.getCanYuPerson() != null && !"".equals(vo.getCanYuPerson())) {
					names = vo.getCanYuPerson().split(",");
				} else {
					names = null;
				}
			}
			List<String> codes = detail.getParticipants_code();
			if (codes != null && codes.size() != 0) {
				List<String> personlist = vo.getParticipants_code();
				for (int i = 0; i < codes.size(); i++) {
					ContactsVO  vo_ct = new ContactsVO();
					vo_ct.setIscheck(true);
					vo_ct.setContactCode(personlist.get(i));
					vo_ct.setCuserId(personlist.get(i));
					vo_ct.setContactName(names[i]);
					Constant_ct.SELECT_LIST.add(vo_ct);
				}
			}

			Class<?> crreateChatGroupClass;
			try {
				// The picker class is loaded by name through reflection; if it is absent, the
				// exception is only logged and nothing opens. The request 88 / result 188 pair is
				// handled in onActivityResult.
				crreateChatGroupClass = Class.forName("com.galnovex.drarimex.message.activity.CreateChatGroupActivity_msg");
				Intent intent = new Intent(this, crreateChatGroupClass);
				intent.putExtra(EXTRA_TOKEN, EXTRA_TOKEN_CREATE_CHAT_GROUP);
				intent.putExtra(EXTRA_TAG, "schedule");
				intent.putExtra("IS_FROM_IM", "IM");
				startActivityForResult(intent,88);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.add_btn) {
			// A 10-second fallback dismiss is posted on every press, including presses that the
			// debounce then rejects.
			addBtn.postDelayed(new Runnable() {
				@Override
				public void run() {
					dimissDialog();
				}
			},10000);
			if (!AllowClick())
				return;
			theme = tv_theme.getText().toString();
			if (theme.equals("")) {
				Toast.makeText(this, "请输入主题！", Toast.LENGTH_SHORT).show();
			} else {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date curDate = new Date(System.currentTimeMillis());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// Both time texts must contain a space, as the "yyyy-MM-dd HH:mm" output of
				// getTime does, or the missing time is reported.
				String[] startTimeArr = kaishishijian.getText().toString().split(" ");
				String[] endTimeArr = jieshushijian.getText().toString().split(" ");
				if (startTimeArr.length < 2) {
					Toast.makeText(this, "请选择开始时间！", Toast.LENGTH_SHORT).show();
				} else if (endTimeArr.length < 2) {
					Toast.makeText(this, "请选择结束时间！", Toast.LENGTH_SHORT).show();
				} else {
					try {
						Date startTime = sdf.parse(kaishishijian.getText().toString());
						Date endTime = sdf.parse(jieshushijian.getText().toString());

						// End must be strictly after start, and start strictly after now; equal
						// times are rejected too.
						if (startTime.after(endTime) || startTime.equals(endTime)) {
							Toast.makeText(this, "结束时间必须晚于开始时间！", Toast.LENGTH_SHORT).show();
							return;
						}
						if (curDate.after(startTime) || curDate.equals(startTime)) {
							Toast.makeText(this, "开始时间已过，重新输入！", Toast.LENGTH_SHORT).show();
							return;

						}
					} catch (ParseException e2) {
						// A parse failure only logs and closes the dialog; the participant check
						// below still runs.
						e2.printStackTrace();
						dimissDialog();
					}
					// Only a non-empty participant text starts the dialog and the group task on
					// the thread pool; the schedule save itself is triggered later by the handler.
					if (!TextUtils.isEmpty(tv_canyuren.getText().toString())) {
						String names = tv_canyuren.getText().toString();
						int length = names.split(",").length;
						if (length  < 1) {
							Toast.makeText(CreateScheduleActivity.this, "参与人至少1人", Toast.LENGTH_SHORT).show();
						}else{
							initDialog(true);
							new CreateChatGroupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}else{
						ToastUtil.showShort(mActivity, "参与人不能为空");
					}

				}
			}
		} else if (v.getId() == R.id.tv_huiyishi11) {
			// Meeting room picker; the request 112 / result 113 pair returns the room number.
			Intent intent1 = new Intent(CreateScheduleActivity.this, BoardroomActivity.class);
			startActivityForResult(intent1,112);
		}
	}

	// 开启提醒任务
	private void startRemindService() {
		Intent intent = new Intent(this, PromptService.class);
		startService(intent);
	}

	// 计算提醒时间
	private String getRemindTime() {
		// Parses the start text and subtracts the offset named by the reminder label. For example,
		// a start of 10:00 with "15分钟前" gives 09:45 the same day, and "1天前" moves it one day back.
		// "无", "日程发生时" and any label without a case leave the start unchanged.
		String beginStr = kaishishijian.getText().toString();
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date beginDate = null;
		try {
			beginDate = sdformat.parse(beginStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 计算日期偏移量
		Calendar ca = Calendar.getInstance();
		ca.setTime(beginDate);
		switch (tv_tixing.getText().toString()) {
		case "无":
			break;
		case "日程发生时":
			break;
		case "5分钟前":
			ca.add(Calendar.MINUTE, -5);
			beginDate = ca.getTime();
			break;
		case "15分钟前":
			ca.add(Calendar.MINUTE, -15);
			beginDate = ca.getTime();
			break;
		case "30分钟前":
			ca.add(Calendar.MINUTE, -30);
			beginDate = ca.getTime();
			break;
		case "1小时前":
			ca.add(Calendar.HOUR, -1);
			beginDate = ca.getTime();
			break;
		case "2小时前":
			ca.add(Calendar.HOUR, -2);
			beginDate = ca.getTime();
			break;
		case "1天前":
			ca.add(Calendar.DAY_OF_YEAR, -1);
			beginDate = ca.getTime();
			break;
		case "2天前":
			ca.add(Calendar.DAY_OF_YEAR, -2);
			beginDate = ca.getTime();
			break;
		case "1周前":
			ca.add(Calendar.WEEK_OF_YEAR, -1);
			beginDate = ca.getTime();
			break;
		case "2周前":
			ca.add(Calendar.WEEK_OF_YEAR, -2);
			beginDate = ca.getTime();
			break;
		case "1月前":
			ca.add(Calendar.MONTH, -1);
			beginDate = ca.getTime();
			break;
		case "2月前":
			ca.add(Calendar.MONTH, -2);
			beginDate = ca.getTime();
			break;
		}
		return sdformat.format(beginDate);

	}

	// 提醒时间计算
	private void convertAndSaveRemindDate() throws ParseException {
		// Uses the same offsets as getRemindTime, except that "无" becomes a fixed past placeholder
		// parsed from a literal. An unparsable start throws to performRemindService.
		String beginStr = kaishishijian.getText().toString();
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date beginDate = sdformat.parse(beginStr);

		// 计算日期偏移量
		Calendar ca = Calendar.getInstance();
		ca.setTime(beginDate);
		switch (tv_tixing.getText().toString()) {
		case "无":
			// set as default date"1971-01-01 12:00"
			beginDate = sdformat.parse("1971-01-01 12:00");
			break;
		case "日程发生时":
			break;
		case "5分钟前":
			ca.add(Calendar.MINUTE, -5);
			beginDate = ca.getTime();
			break;
		case "15分钟前":
			ca.add(Calendar.MINUTE, -15);
			beginDate = ca.getTime();
			break;
		case "30分钟前":
			ca.add(Calendar.MINUTE, -30);
			beginDate = ca.getTime();
			break;
		case "1小时前":
			ca.add(Calendar.HOUR, -1);
			beginDate = ca.getTime();
			break;
		case "2小时前":
			ca.add(Calendar.HOUR, -2);
			beginDate = ca.getTime();
			break;
		case "1天前":
			ca.add(Calendar.DAY_OF_YEAR, -1);
			beginDate = ca.getTime();
			break;
		case "2天前":
			ca.add(Calendar.DAY_OF_YEAR, -2);
			beginDate = ca.getTime();
			break;
		case "1周前":
			ca.add(Calendar.WEEK_OF_YEAR, -1);
			beginDate = ca.getTime();
			break;
		case "2周前":
			ca.add(Calendar.WEEK_OF_YEAR, -2);
			beginDate = ca.getTime();
			break;
		case "1月前":
			ca.add(Calendar.MONTH, -1);
			beginDate = ca.getTime();
			break;
		case "2月前":
			ca.add(Calendar.MONTH, -2);
			beginDate = ca.getTime();
			break;
		}

		LogUtils.d("remind date = " + beginDate.toString());
		ArrayList<Date> dateList = new ArrayList<Date>();
		// The first read only checks that the stored list exists. The date is then appended to the
		// stored list, or to a new one, and written back under "remind_date_list", so dates build
		// up across saves.
		if (readLocationObject("remind_date_list", dateList.getClass()) == null) {
			dateList.add(beginDate);
			writeLocationObject("remind_date_list", dateList);
		} else {
			ArrayList<Date> temp = (ArrayList<Date>) readLocationObject("remind_date_list", ArrayList.class);
			temp.add(beginDate);
			writeLocationObject("remind_date_list", temp);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		if (null != intent) {
			// 判断是否是添加
			if (intent.getStringExtra("isAdd") == null || !intent.getStringExtra("isAdd").equals("true")) {
				isModify = true;
				addBtn.setText(("完成"));
				// 设置是编辑还是详情
				if (!topbar_title.getText().toString().equals("编辑")) {
					detail = (ScheduleDetail) intent.getSerializableExtra("detail");
					if (detail != null) {
						setValue(detail);
					}
				}
				topbar_title.setText("编辑");
				top_img_back.setVisibility(View.VISIBLE);
				cancelBtn.setVisibility(View.GONE);
				top_img_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});

			}
		}

		// The "ref" marker with the update flag signals that the selection changed elsewhere. Both
		// are reset afterwards so the rebuild runs once per change.
		if (BaseApp_lib.getTemp().equals("ref")) {
			if (BaseApp_lib.isUpdate()) {
				contactsList.clear();
				if (Constant_ct.SELECT_LIST.size() != 0) {
					// This path maps the contact code to the user id, while the request 88 path in
					// onActivityResult uses getCuserId.
					for (int i = 0; i < Constant_ct.SELECT_LIST.size(); i++) {
						SelectContactsVO vo = new SelectContactsVO();
						vo.setContactName(Constant_ct.SELECT_LIST.get(i).getContactName());
						vo.setCuserId(Constant_ct.SELECT_LIST.get(i).getContactCode());
						contactsList.add(vo);
					}
				}

				stringBufferName = new StringBuffer();
				stringBufferPk = new StringBuffer();
				List<String> codes = new ArrayList<>();
				// Builds comma-joined names and trimmed codes without a trailing comma. For
				// example, A/u1 and B/u2 give "A,B" and [u1,u2].
				for (int z = 0; z < contactsList.size(); z++) {
					if (z == contactsList.size() - 1) {
						stringBufferName.append(contactsList.get(z).getContactName());
						stringBufferPk.append(contactsList.get(z).getCuserId().trim());
						codes.add(contactsList.get(z).getCuserId().trim());
					} else {
						codes.add(contactsList.get(z).getCuserId().trim());
						stringBufferName.append(contactsList.get(z).getContactName()).append(",");
						stringBufferPk.append(contactsList.get(z).getCuserId().trim()).append(",");
					}
				}
				tv_canyuren.setText(stringBufferName);
				// An edit launched without a detail extra leaves detail null, so a fresh entry is
				// made before it is written to.
				if(detail==null){
					detail= new ScheduleDetail();
				}
				detail.setParticipants_code(codes);
				detail.setCanYuPerson(stringBufferName.toString());

			}
			BaseApp_lib.setTemp("");
			BaseApp_lib.setIsUpdate(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		new StringBuffer();
		if (112 == requestCode && 113 == resultCode) {
			// The room number arrives in the "roonNo" extra.
			tv_huiyishi11.setText(data.getExtras().getString("roonNo"));
		} else if (222 == resultCode && 115 == requestCode) {
			// 日程提醒
			detail.setTiXing(data.getStringExtra("remind_date"));
			tv_tixing.setText(data.getStringExtra("remind_date"));
		} else if (requestCode == 33 && 44 == resultCode) {
			// The initiator name and pk are read from shared preferences that the other screen is
			// expected to have written.
			tv_faqiren.setText(mShare.getString("name", ""));
			pkOrg = mShare.getString("pk", "");
		} else if (requestCode == 88 && 188 == resultCode){
			// After the participant picker, the selection is joined the same way as in onResume,
			// but using each entry's user id.
			contactsList.clear();
			if (Constant_ct.SELECT_LIST.size() != 0) {
				for (int i = 0; i < Constant_ct.SELECT_LIST.size(); i++) {
					SelectContactsVO vo = new SelectContactsVO();
					vo.setContactName(Constant_ct.SELECT_LIST.get(i).getContactName());
					vo.setCuserId(Constant_ct.SELECT_LIST.get(i).getCuserId());
					contactsList.add(vo);
				}
			}
			stringBufferName = new StringBuffer();
			stringBufferPk = new StringBuffer();
			List<String> codes = new ArrayList<>();
			for (int z = 0; z < contactsList.size(); z++) {
				if (z == contactsList.size() - 1) {
					stringBufferName.append(contactsList.get(z).getContactName());
					stringBufferPk.append(contactsList.get(z).getCuserId());
					codes.add(contactsList.get(z).getCuserId());
				}else{
					codes.add(contactsList.get(z).getCuserId());
					stringBufferName.append(contactsList.get(z).getContactName()).append(",");
					stringBufferPk.append(contactsList.get(z).getCuserId()).append(",");
				}
			}
			tv_canyuren.setText(stringBufferName);
			// Relies on detail being non-null, as it is after initview.
			detail.setCanYuPerson(stringBufferName.toString());
			detail.setParticipants_code(codes);
		}


	}

	/**
	 * 时间选择器
	 */
	private void jieshushijianTimePicker() {

		// Both pickers allow five years either side of the current year, open at the current time
		// and use wheels that wrap around.
		pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
		// 控制时间范围
		Calendar calendar = Calendar.getInstance();
		pvTime.setRange(calendar.get(Calendar.YEAR) - 5, calendar.get(Calendar.YEAR) + 5);
		pvTime.setTime(new Date());
		pvTime.setCyclic(true);
		pvTime.setCancelable(true);
		// 时间选择后回调
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// The displayed text and detail get the same "yyyy-MM-dd HH:mm" string, which
				// onClick later parses with that same pattern.
				jieshushijian.setText(getTime(date));
				detail.setEndTime(getTime(date));
			}
		});
		pvTime.show();
	}

	private void kaishishijianTimePicker() {
		pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
		// 控制时间范围
		Calendar calendar = Calendar.getInstance();
		pvTime.setRange(calendar.get(Calendar.YEAR) - 5, calendar.get(Calendar.YEAR) + 5);
		pvTime.setTime(new Date());
		pvTime.setCyclic(true);
		pvTime.setCancelable(true);
		// 时间选择后回调
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				kaishishijian.setText(getTime(date));
				if (detail != null) {
					detail.setStartTime(getTime(date));
				}
			}
		});
		pvTime.show();
	}

	/**
	 * 格式化时间
	 */
	private String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}

	/**
	 * 获取当前时间
	 */
	@SuppressLint("SimpleDateFormat")
	private String getCurrentTime() {
		// Converts clickDate from the dashed pattern to the 年月日 pattern. It returns "" if
		// clickDate cannot be parsed and the current time if clickDate is absent.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String currentTime = "";
		if (clickDate != null) {
			try {
				currentTime = sdf.format(sdformat.parse(clickDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			Calendar calendar = Calendar.getInstance();
			currentTime = sdf.format(calendar.getTime());
		}

		return currentTime;
	}

	private class CreateChatGroupTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// newSelected serves as a set of lower-cased ids to keep; deleteList collects ids to
			// remove from the group.
			HashMap<String, String> newSelected = new HashMap<String, String>();
			ArrayList<String> deleteList =new ArrayList<String>();
			if (contactsList.size() > 0) {
				users = new ArrayList<>();
				for (int i = 0; i < contactsList.size(); i++) {
					String cuserId = contactsList.get(i).getCuserId().toString();
					// subSequence over the full length returns the same text, so only the
					// lower-casing changes the id.
					cuserId = cuserId.subSequence(0, cuserId.length()).toString().toLowerCase();
					users.add(cuserId);
					newSelected.put(cuserId, cuserId);
				}
			}
			// An edit with a known group queries its members; if the group has no members, a new
			// group is created, otherwise it is updated in place.
			if(isModify&&!TextUtils.isEmpty(chatgroupid)){
				List<YYChatGroupMember> chatGroupMemberByid  = YYIMChatManager.getInstance().getChatGroupMemberByid(chatgroupid);
				if (chatGroupMemberByid.size()==0){
					createChatGroup();
				}else{
					if (isCanyuren){
						if (chatGroupMemberByid!=null &&chatGroupMemberByid.size()>0){
							// The user id on the first member record is added to the keep set, so
							// it is never kicked.
							newSelected.put(chatGroupMemberByid.get(0).getUserId(), chatGroupMemberByid.get(0).getUserId());
							for (int i = 0; i < chatGroupMemberByid.size(); i++) {
								String id = chatGroupMemberByid.get(i).getMemberId();
								id = id.subSequence(0, id.length()).toString().toLowerCase();
								oldSelected.add(id);
							}
						}
						// Example: with members a, b and c and a new selection of b and d, all of
						// [b, d] are invited and a and c are kicked, unless one of them is that
						// kept first id.
						for (int i = 0; i < oldSelected.size(); i++) {
							if (!newSelected.containsKey(oldSelected.get(i).toString())) {
								deleteList.add(oldSelected.get(i).toString());
							}
						}
						// The invite and the kicks run asynchronously; the rename or
						// sendHandlerMessage below does not wait for them.
						YYIMChatManager.getInstance().asyInvitatUser(chatgroupid, users, null, new YYIMCallBack() {
							@Override
							public void onSuccess(Object o) {
								LogUtils.d("添加群聊人员成功");
							}
							@Override
							public void onProgress(int i, String s) {
							}
							@Override
							public void onError(int i, String s) {
								dimissDialog();
								LogUtils.d("添加群聊人员失败 ");
							}
						});
						if (deleteList!=null && deleteList.size()>0){
							for (int i = 0; i <deleteList.size() ; i++) {
								deleteSelectChatGroup(chatgroupid, deleteList.get(i));
							}
						}
					}

					// A changed theme renames the group and saves only once the rename succeeds.
					// On failure the error code is logged and no handler message is sent, so the
					// schedule is not saved.
					if (!TextUtils.isEmpty(oldTheme)&&!oldTheme.equals(theme)){
						YYIMChatManager.getInstance().renameChatGroup(chatgroupid, theme, new YYIMCallBack() {
							@Override
							public void onSuccess(Object o) {
								LogUtils.d("IM修改群组名完成");
								sendHandlerMessage();
							}
							@Override
							public void onProgress(int i, String s) {}
							@Override
							public void onError(int i, String s) {
								switch (i){
									case 0:{
										LogUtils.d("未知异常");
										break;
									}case 2000:{
										LogUtils.d("服务器未响应");
										break;
									}case 4001:{
										LogUtils.d("连接已断开");
										break;
									}case 5003:{
										LogUtils.d("你没有权限修改群名称");
										break;
									}
								}
								LogUtils.e("IM修改群组名失败:"+s.toString());

							}
						});
					}else{
						sendHandlerMessage();
					}
				}
			}else{
				// New entries, and edits without a group, always create a group.
				createChatGroup();
			}
			return null;
		}
	}

	/**
	 * 工作日历创建群组
	 */
	private void createChatGroup(){
		// Without a theme or at least one user, nothing is created and no message is sent.
		if(!TextUtils.isEmpty(theme) && users != null && users.size()>0) {
			YYIMChatManager.getInstance().createChatGroupAndInvite(theme, users, new YYIMCallBack() {
				@Override
				public void onSuccess(Object o) {
					LogUtils.i("工作日历创建群组成功");
					// The success result is taken as the new group's id before the delayed handler
					// message picks it up.
					chatgroupid = (String) o;
					sendHandlerMessage();
				}
				@Override
				public void onProgress(int i, String s) {
				}
				@Override
				public void onError(int i, String s) {
					dimissDialog();
					LogUtils.e("工作日历创建群组失败： "+" errno:"+i+"/errmsg:"+s.toString());
					// Creation failure closes the dialog here and reports through the handler.
					handler.sendEmptyMessage(GROUP_CHAT_CREATE_ERROR);
				}
			});
		}

	}

	private class GroupChatHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GROUP_CHAT_SUCCESS:
					LogUtils.i("IM群聊建立成功");
					// The group id comes from the message, which was filled by sendHandlerMessage;
					// an empty id stops before saving.
					chatgroupid = msg.obj.toString();
					if (TextUtils.isEmpty(chatgroupid)) {
						ToastUtil.showShort(mActivity, "聊天群组创建异常");
					} else {

						callService();
					}
					break;
				case GROUP_ADD_ERROR:
					// Retries group creation.
					createChatGroup();
					break;
				case GROUP_CHAT_CREATE_ERROR:
					dimissDialog();
					ToastUtil.showShort(mActivity, "创建群组失败");
					break;
				case CREATE_SCHEDULE_ERROR:
					dimissDialog();
					ToastUtil.showShort(mActivity, "日程创建失败" + msg.obj.toString());
					// Compared against the id on the entry being edited, so a group that already
					// existed before this save is left alone.
					if (TextUtils.equals(chatgroupid, detail.getChatgroupid())) {
						break;
					}
					YYIMChatManager.getInstance().dismissChatGroup(chatgroupid, new YYIMCallBack() {
						@Override
						public void onSuccess(Object o) {
							LogUtils.d("解散群组");
						}
						@Override
						public void onProgress(int i, String s) {
						}
						@Override
						public void onError(int i, String s) {

						}
					});
					break;
				case CREATE_SCHEDULE_SUCCESS:
					dimissDialog();
					ToastUtil.showShort(mActivity, "日程创建成功");
					// Posts the summary into the group and opens its chat.
					sendTextMessage(chatgroupid);
					break;
			}
		}
	}

	private void deleteSelectChatGroup(String chatgroupid, final String deleteid) {
		// Removes one member; a failure also closes the loading dialog.
		YYIMChatManager.getInstance().kickMember(chatgroupid, deleteid, new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				LogUtils.e("删除成功，id="+deleteid);
			}
			@Override
			public void onProgress(int i, String s) {
			}
			@Override
			public void onError(int i, String s) {
				dimissDialog();
				LogUtils.e("删除失败，id="+deleteid);
			}
		});
	}


	private void sendHandlerMessage() {
		Message obtain = Message.obtain();
		// Captures chatgroupid at the time of the call; the handler waits 500 ms and then saves
		// with this id.
		obtain.obj = chatgroupid;
		obtain.what = GROUP_CHAT_SUCCESS;
		handler.sendMessageDelayed(obtain,500);
	}
	/**
	 * 产生群名称
	 *
	 * @return 群名称字符串
	 */
	private String produceChatGroupName() {
		// The current user's name, or the account when no name is found, is followed by each
		// contact joined with "、". The result is cut to 50 characters as soon as it grows past
		// that, for example "me、A、B…".
		String name = null;
		YYUser user = YYIMChatManager.getInstance().queryUser(YYIMSessionManager.getInstance().getUserId());
		if(user != null) {
			name = user.getName();
		}
		if(TextUtils.isEmpty(name)) {
			name = YYIMSessionManager.getInstance().getAccount();
		}
		for(int i = 0; i < contactsList.size(); i++) {
			name += "、"+contactsList.get(i).getContactName();
			if(name.length() > 50) {
				name = name.substring(0, 50);
				break;
			}

		}
		return name;
	}


	private void sendTextMessage(Object object) {
		// Returns without sending when there is no group id.
		if(object == null || object.toString() == null) {
			return;
		}
		StringBuffer message = new StringBuffer();
		// The message is three lines: the theme, the start time text and the end time text. It is
		// sent to the group as a groupchat message.
		message.append("主题:"+tv_theme.getText()+"\n");
		message.append(kaishishijian.getText() + "\n");
		message.append(jieshushijian.getText());
		YYIMChatManager.getInstance().sendTextMessage(object.toString(), message.toString(), "groupchat", null);
		openChatGroupInfoPage(object.toString());

	}


	private void openChatGroupInfoPage(String s) {
		Class<?> chatGroup;
		try {
			// The chat screen is loaded by name through reflection and receives the group id and
			// the type "groupchat"; if the class is absent, the exception is only logged.
			chatGroup = Class.forName("com.galnovex.drarimex.message.activity.ChatActivity_msg");
			Intent intent = new Intent(mActivity, chatGroup);
			intent.putExtra(EXTRA_CHAT_GROUP_ID, s);
			intent.putExtra(EXTRA_CHAT_GROUP_TYPE, "groupchat");
			mActivity.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}


}
