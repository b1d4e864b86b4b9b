/*
 * Shows one month of calendar entries in a list beneath a drop-down month calendar and keeps both
 * in step with a remote service. Every load goes through callService, which posts the user's
 * session fields and a year-month, rebuilds the month list, the day list and the list of start
 * times that mark days on the calendar, then uses a flag to decide whether to build the list
 * adapter, slide a calendar card, re-mark the current card or recenter it. The popup holds three
 * CalendarCard pages recycled by a ViewPager: swiping or the month buttons load the neighbouring
 * month, and tapping a day filters the list to that day. Returning from the create or detail
 * screens reloads the month. State such as setDate, clickDateShare and calendarCard is shared
 * between the activity and its popup, so the popup's month-change callback must have set setDate
 * before a swipe or a title tap computes a month from it.
 */
package com.galnovex.drarimex.schedule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.schedule.activity.CreateScheduleActivity;
import com.galnovex.drarimex.schedule.activity.ScheduleDetailActivity;
import com.galnovex.drarimex.schedule.adapter.ScheduleAdapter;
import com.galnovex.drarimex.schedule.view.date.CalendarCard;
import com.galnovex.drarimex.schedule.view.date.CalendarViewAdapter;
import com.galnovex.drarimex.schedule.view.date.CustomDate;
import com.galnovex.drarimex.schedule.vo.ScheduleDetail;
import com.galnovex.uap.um.service.ServiceCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.schedule.MAService_schedule;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.UiUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getUserInfo_gkh, showMessage, turnToLoginActivity and isNull are called unqualified here and
 * come from BaseActivityMob_lib.
 */
public class ScheduleMainActivity extends BaseActivityMob_lib {
    private TextView tv_title;
    private ListView lv_detail;
    /**
     * Created once in initVeiw, shown before each request and dismissed in both service callbacks
     * and in the outer catch; every show and dismiss checks isShowing first.
     */
    private Dialog loadingDialog = null;
    /**
     * Created only by a flag "0" response or by the error callback; flags "1" to "3" and
     * clickDateSchedule call updataList on it, so one of those must have run first.
     */
    private ScheduleAdapter adapter;
    private ImageView top_left, top_back, top_right;
    private LinearLayout schedule_rili;
    /**
     * The card that refresh calls act on: the first of the three cards when the popup is built,
     * then the card at position % 3 after each swipe.
     */
    private CalendarCard calendarCard;

    private PopCalendar mCalendar;// 日历控件
    /**
     * Holds the measured content height while the popup is shown and 1 once it is hidden; both the
     * icon choice and the placeholder height read it.
     */
    private int popheight;// pop弹出高度
    private static boolean isShow = true;// 日历是否打开开关

    private String dateString;// 滑动日历时，设置月份数
    /**
     * Start-time strings of every entry in the loaded month, from both response arrays in response
     * order, handed to the calendar cards to mark days.
     */
    private List<String> haveScheduleList;// 传入有日程的日期
    /**
     * Replaced by a new list on every successful response and holds both response arrays.
     */
    private List<ScheduleDetail> scheduleList;//所有这个月的日程的列表
    /**
     * Filled with the whole month on each response, then narrowed in place by clickDateSchedule to
     * the tapped day.
     */
    private List<ScheduleDetail> scheduleListDay;// 传入每天的日程的列表
    private CustomDate clickDateShare;//全局变量点击日期
    /**
     * Stays null until a day is tapped, and is passed unchanged to the create screen.
     */
    private String clickDate;//全局变量点击日期2，为创建日程时提供时间
    /**
     * Last month reported by a card's changeDate; swipes and title taps compute their month from
     * it.
     */
    private CustomDate setDate;// 传入设置的Date

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initVeiw must run before initListener and initData, because the listeners attach to the
        // views it finds and the flag "0" response of initData's request uses lv_detail and
        // top_left.
        initActionbar();
        setContentView(R.layout.scheduledetail);
        initVeiw();
        initListener();
        initData();

    }

    @Override
    public void initVeiw() {
        // The single loading dialog reused by every callService request.
        loadingDialog = MobUtils.createLoadingDialog(ScheduleMainActivity.this, "加载中请稍后...");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("日程");
        lv_detail = (ListView) findViewById(R.id.lv_detail);
        // Placeholder whose height isShowPop and closePop set to the popup's height, or to 1 when
        // it is hidden.
        schedule_rili = (LinearLayout) findViewById(R.id.rrrrr);

        top_left = (ImageView) findViewById(R.id.top_left);
        top_left.setVisibility(View.VISIBLE);
        int padding = UiUtils.dip2px(11);
        top_left.setPadding(padding, padding, padding, padding);
        top_left.setImageResource(R.mipmap.qiehuanrili);

        top_right = (ImageView) findViewById(R.id.top_right);
        top_right.setVisibility(View.VISIBLE);
        top_right.setImageResource(R.drawable.button_press_or);
        top_right.setPadding(padding, padding, padding, padding);

        top_back = (ImageView) findViewById(R.id.top_back);


    }
    public void initView() {
    }

    @Override
    public void initListener() {
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the calendar popup when it is hidden and closes it when it is showing.
                isShowPop();
            }
        });
        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickDate is null if no day has been tapped yet; request code 22 is matched with
                // result code 33 in onActivityResult.
                Intent intent = new Intent(ScheduleMainActivity.this, CreateScheduleActivity.class);
                intent.putExtra("clickDate", clickDate);
                intent.putExtra("isAdd", "true");
                startActivityForResult(intent, 22);
            }
        });
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the popup before finish dismisses its window while the activity still
                // exists.
                closePop();
                finish();
            }
        });

        lv_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ScheduleMainActivity.this, ScheduleDetailActivity.class);
                Bundle bundle = new Bundle();
                // The tapped entry goes to the detail screen as a Serializable under "detail";
                // request code 44 is matched with result code 55.
                bundle.putSerializable("detail", adapter.getItem(position));

                intent.putExtras(bundle);

                startActivityForResult(intent, 44);
            }
        });
    }

    @Override
    public void initData() {
        // Loads only when no day is selected; on creation both clickDateShare and setDate are
        // null, so the current month in yyyy-MM form is requested with flag "0".
        if (null == clickDateShare) {
            String dateString;
            if (null != setDate) {
                // The month is padded to two digits, so month 3 gives "03" and the string matches
                // the yyyy-MM form of the other branch.
                dateString = setDate.getYear() + "-" + String.format("%02d", setDate.getMonth());
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                Date date = new Date();
                dateString = sdf.format(date);
            }
            callService(dateString, 0, null, false, "0");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    //回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With a day selected, its month is reloaded with flag "2" so the response re-applies the
        // day filter; only the exact pairs 22/33 and 44/55 reload.
        if (!isNull(clickDateShare)) { // 刷选选择了的日期的日程数据
            if (requestCode == 22 && resultCode == 33) {
                String year_month = clickDateShare.getYear() + "-" + String.format("%02d", clickDateShare.getMonth());
                callService(year_month, 0, null, false, "2");
            }
            if (requestCode == 44 && resultCode == 55) {
                String year_month = clickDateShare.getYear() + "-" + String.format("%02d", clickDateShare.getMonth());
                callService(year_month, 0, null, false, "2");
            }
        } else {  //刷新当前日期的日程数据
            // With no day selected, any request code with result 33 or 55 reloads the month named
            // by the "year_month" extra; keeping only the first two dash parts turns a
            // year-month-day value into year-month. data must be non-null and carry that extra.
            if (resultCode == 33 || resultCode == 55) {
                String month_date = data.getStringExtra("year_month");
                String[] split = month_date.split("-");
                callService(split[0] + "-" + split[1], 0, null, false, "2");
            }
        }

    }

    /**
     * @param dateString 要获取日程的年月
     * @param position
     * @param isRight
     * @param flag      flag为0为第一次进入时刷新数据，flag为1为滑动刷新数据
     *                  flag为2为操作日程后刷新，flag为3为点击月份标题后刷新
     */
    public void callService(String dateString, final int position, final CalendarViewAdapter<CalendarCard> popAdapter, final boolean isRight, final String flag) {
        JSONObject json = new JSONObject();
        try {
            UserInfo_lib userInfo = getUserInfo_gkh();
            json.put("user_code", userInfo.getUserName());
            json.put("transtype", "calendarlist");
            json.put("user_id", userInfo.getUserid());
            json.put("sessionkey", userInfo.getSessionkey());
            json.put("date", dateString);
            json.put("appid", Constant.appid_schedule);
            // Without a network only a toast is shown: no request is sent, the dialog stays hidden
            // and the lists and views keep their current state.
            if (!CommonUtil.isNetworkConnected(ScheduleMainActivity.this)) {
                CommonUtil.showToast(ScheduleMainActivity.this, "当前网络不可用,请检查!");
            } else {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();

                }
                MAService_schedule.callMACommonService(
                        ScheduleMainActivity.this, new ServiceCallback() {
                            @Override
                            public void execute(JSONObject json) {
                                // Dismissing first closes the dialog on every response path,
                                // including the retflag error and a JSONException.
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                LogUtils.d("result = " + json.toString());
                                LogUtils.json(json);
                                try {
                                    JSONObject jsObject = (JSONObject) json.opt("result");
                                    Object retflag = jsObject.opt("retflag");
                                    // A retflag of "1" shows the server message and leaves the
                                    // lists from the earlier load in place; a message asking to
                                    // log in again also opens the login screen.
                                    if (retflag != null && retflag.toString().trim().equals("1")) {
                                        String msg = jsObject.optString("msg").toString().trim();
                                        showMessage(msg);
                                        if (msg.contains("请重新登录")) {
                                            turnToLoginActivity(ScheduleMainActivity.this);
                                        }
                                    } else {
                                        JSONArray jsArray_o = (JSONArray) jsObject.opt("calendarlist_o");
                                        JSONArray jsArray_p = (JSONArray) jsObject.opt("calendarlist_p");


                                        // Fresh lists replace the old ones, so the calendar cards
                                        // and the adapter only see this month once the calls below
                                        // hand the lists to them.
                                        scheduleList = new ArrayList<>();
                                        haveScheduleList = new ArrayList<>();
                                        scheduleListDay = new ArrayList<>();
                                        // Entries of calendarlist_o are typed "A" and read with
                                        // optString, so a missing key becomes an empty string
                                        // instead of failing.
                                        for (int i = 0; i < jsArray_o.length(); i++) {
                                            ScheduleDetail Schedules = new ScheduleDetail();
                                            Schedules.setType("A");
                                            Schedules.setPk(jsArray_o.getJSONObject(i).optString("pk_calendar"));
                                            Schedules.setTheme(jsArray_o.getJSONObject(i).optString("theme"));
                                            Schedules.setStartTime(jsArray_o.getJSONObject(i).optString("begintime"));
                                            Schedules.setEndTime(jsArray_o.getJSONObject(i).optString("endtime"));
                                            Schedules.setIsZhongYao(jsArray_o.getJSONObject(i).optString("isimportant"));
                                            Schedules.setTiXing(jsArray_o.getJSONObject(i).optString("calltime"));
                                            Schedules.setHuiYiShi(jsArray_o.getJSONObject(i).optString("roomnum"));
                                            Schedules.setLocation(jsArray_o.getJSONObject(i).optString("place"));
                                            Schedules.setMemo(jsArray_o.getJSONObject(i).optString("remark"));
                                            Schedules.setStartPerson(jsArray_o.getJSONObject(i).optString("user_name"));
                                            Schedules.setCanYuPerson(jsArray_o.getJSONObject(i).optString("participants"));
                                            Schedules.setOriginator(jsArray_o.getJSONObject(i).optString("originator"));
                                            Schedules.setChatgroupid(jsArray_o.getJSONObject(i).optString("chatgroupid"));

                                            // A comma-separated code string such as "a,b" becomes
                                            // a two-element participant list; an empty or missing
                                            // value leaves the participant list unset.
                                            String codes = jsArray_o.getJSONObject(i).optString("participants_code", "");
                                            if (!codes.equals("")) {
                                                String[] splits = codes.split(",");
                                                List<String> participantList = new ArrayList<>();
                                                for (String key : splits) {
                                                    participantList.add(key);
                                                }
                                                Schedules.setParticipants_code(participantList);
                                            }

                                            // Each start time is recorded so the calendar can mark
                                            // that day.
                                            haveScheduleList.add(jsArray_o.getJSONObject(i).optString("begintime"));
                                            scheduleList.add(Schedules);
                                            scheduleListDay.add(Schedules);
                                        }
                                        // Entries of calendarlist_p are typed "B" and read with
                                        // getString, so a missing key throws JSONException, caught
                                        // below. The flag branch is then skipped, which leaves the
                                        // new lists partly filled and the views unchanged.
                                        for (int i = 0; i < jsArray_p.length(); i++) {
                                            ScheduleDetail Schedules = new ScheduleDetail();
                                            JSONObject json1 = jsArray_p.getJSONObject(i);
                                            Schedules.setType("B");
                                            Schedules.setPk(json1.getString("pk_calendar"));
                                            Schedules.setTheme(json1.getString("theme"));
                                            Schedules.setStartTime(json1.getString("begintime"));
                                            Schedules.setEndTime(json1.getString("endtime"));
                                            Schedules.setIsZhongYao(json1.getString("isimportant"));
                                            Schedules.setTiXing(json1.getString("calltime"));
                                            Schedules.setHuiYiShi(json1.getString("roomnum"));
                                            Schedules.setLocation(json1.getString("place"));
                                            Schedules.setMemo(json1.getString("remark"));
                                            Schedules.setStartPerson(json1.getString("user_name"));
                                            Schedules.setCanYuPerson(json1.getString("participants"));
                                            haveScheduleList.add(jsArray_p.getJSONObject(i).getString("begintime"));
                                            scheduleList.add(Schedules);
                                            scheduleListDay.add(Schedules);
                                        }

                                        if (flag.equals("0")) {//第一次进入时更新数据
                                            // Flag "0" builds the adapter over the full month and
                                            // opens the popup; the popup is built only now, after
                                            // haveScheduleList exists, so its cards receive this
                                            // first list.
                                            adapter = new ScheduleAdapter(ScheduleMainActivity.this, scheduleListDay);

                                            lv_detail.setAdapter(adapter);
                                            isShowPop();
                                        } else if (flag.equals("1")) {//滑动时更新数据
                                            // Flag "1" comes from a swipe: slide picks the card
                                            // for the new pager position and shifts it with the
                                            // new markers, and the list shows the whole new month.
                                            slide(popAdapter, isRight, position);
                                            adapter.updataList(scheduleListDay);
                                        } else if (flag.equals("2")) {//操作日程后更新数据
                                            // Flag "2" re-marks the current card without moving
                                            // it; if a day is still selected the list is filtered
                                            // to it again, otherwise it shows the whole month.
                                            calendarCard.initDate(haveScheduleList);
                                            calendarCard.invalidate();
                                            if (null != clickDateShare) {//保留选择状态
                                                clickDateSchedule(clickDateShare);
                                            }
                                            adapter.updataList(scheduleListDay);

                                        } else {//点击月份标题后更新数据
                                            // Flag "3" comes from a title tap and recenters the
                                            // current card on the reloaded month with the new
                                            // markers.
                                            calendarCard.centerSlide(haveScheduleList);
                                            calendarCard.invalidate();
                                            adapter.updataList(scheduleListDay);
                                        }

                                    }
                                } catch (JSONException e) {
                                    LogUtils.e(e);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void error(String code, String message) {
                                LogUtils.e("error = " + code + " " + message);
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                adapter = new ScheduleAdapter(ScheduleMainActivity.this, new ArrayList<ScheduleDetail>());

                                lv_detail.setAdapter(adapter);
                            }
                        }, json);
            }
        } catch (Exception e) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Log.e("mmmm", "" + e);
            e.printStackTrace();
        }
    }

    /**
     * 创建日历
     */
    private PopCalendar getPopCalendar() {
        // A throwaway PopCalendar built with the application context acts as a factory: its
        // getInstance inflates the calendar and returns a separate PopCalendar that holds the
        // content view and is anchored at top_back.
        return new PopCalendar(ScheduleMainActivity.this).getInstance(ScheduleMainActivity.this, top_back, Gravity.BOTTOM, new CalendarCard.OnCellClickListener() {
            @Override
            //点击日期，把日期传回
            public void clickDate(CustomDate date) {
                // The tapped day is kept so later reloads with flag "2" can filter to it again.
                clickDateShare = date;
                try {
                    // clickDate joins the tapped day in yyyy-MM-dd form with the current HH:mm
                    // time; if parsing fails the exception is printed and clickDate keeps its
                    // previous value.
                    SimpleDateFormat currSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String currDate = currSdf.format(new Date());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    clickDate = sdf.format(sdf.parse(date.toString()))+" "+currDate.split(" ")[1];

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                clickDateSchedule(date);
            }

            // Left empty here; month changes are handled inside PopCalendar's CellClickListener,
            // which updates setDate and the labels before forwarding.
            @Override
            public void changeDate(CustomDate date) {

            }
        }, haveScheduleList);
    }

    /**
     * 刷选某一天的日程数据，加载在listview重新显示
     */
    public void clickDateSchedule(CustomDate date) {
        // The day is padded to match the start-time text, so day 5 becomes "05".
        String date_day = String.format("%02d", date.getDay());

        // scheduleListDay is cleared in place and refilled, so filtering never touches
        // scheduleList.
        if (scheduleListDay != null) {
            scheduleListDay.clear();
        }
        if (scheduleList != null) {
            for (int i = 0; i < scheduleList.size(); i++) {
                // A start time "YYYY-MM-05 09:30" becomes "YYYY-MM-05-09:30", which splits into
                // [YYYY, MM, 05, 09:30], and index 2 gives "05". Only the day is compared, which
                // is enough because scheduleList holds a single month.
                if (scheduleList.get(i).getStartTime().toString().replace(" ", "-").split("-")[2].equals(date_day)) {
                    scheduleListDay.add(scheduleList.get(i));
                }
            }
            // Needs adapter to exist, which the flag "0" response or the error callback provides.
            adapter.updataList(scheduleListDay);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Dismissing the popup before the activity is destroyed keeps its window from staying
        // attached to a finished activity.
        if (mCalendar != null && mCalendar.isShowing()) {
            mCalendar.dismiss();
        }
        super.onDestroy();
    }


    /**
     * 显示或隐藏日历
     */
    public void isShowPop() {
        // On first use the popup is built and shown; getInstance measured its content view, so the
        // height can be read right away.
        if (mCalendar == null) {//弹出的日历为空，实例弹出
            mCalendar = getPopCalendar();
            mCalendar.show();
            popheight = mCalendar.getContentView().getMeasuredHeight();
        } else if (!mCalendar.isShowing()) {//弹出的日历不显示，实例弹出
            mCalendar.show();
            popheight = mCalendar.getContentView().getMeasuredHeight();
        } else {//弹出的日历显示，关闭
            if (mCalendar != null && mCalendar.isShowing()) {
                mCalendar.dismiss();
            }
            popheight = 1;
        }
        // The icon is chosen by popheight: 1 means hidden, any other value means shown.
        if (1 == popheight) {
            top_left.setImageResource(R.mipmap.qiehuanrili);
        } else {
            top_left.setImageResource(R.mipmap.qiehuanyueli);
        }
        if (schedule_rili != null) {
            // Resizes the placeholder to the popup's height so the layout reserves the space the
            // drop-down covers.
            schedule_rili.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, popheight));
        }
        isShow = !isShow;
    }

    /**
     * 隐藏日历
     */
    public void closePop() {
        // destroy only clears the popup's own instance field; mCalendar stays set, so isShowPop
        // later reopens the same popup and show() points instance back at mCalendar.
        if (mCalendar != null && mCalendar.isShowing()) {
            mCalendar.dismiss();
            mCalendar.destroy();
        }
        // The placeholder shrinks even when the popup was already hidden.
        popheight = 1;
        if (schedule_rili != null) {
            schedule_rili.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, popheight));
        }
        isShow = !isShow;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the popup first, then default key handling runs and its result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键关闭日历
            closePop();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 弹出日历类
     *
     */
    class PopCalendar extends PopupWindow {
        private CalendarViewAdapter<CalendarCard> popAdapter;
        private CalendarCard[] views;
        private Context context;
        /**
         * On the factory this is the built popup; on the built popup it stays null until show()
         * assigns mCalendar.
         */
        public PopCalendar instance;
        private int GRAVITY_FOR_POP = Gravity.BOTTOM;
        private int X_LOCATION = 0;
        private int Y_LOCATION = 0;
        private ViewPager mViewPager;
        private TextView preImgBtn;
        private TextView nextImgBtn;
        /**
         * Starts equal to the first page set in setViewPager so the first swipe has a baseline;
         * 498 % 3 = 0, so that page is the first card.
         */
        private int mCurrentIndex = 498;
        /**
         * NO_SILDE until the first page change, so no month load happens before a swipe.
         */
        private SildeDirection mDirection = SildeDirection.NO_SILDE;
        private TextView slide_time;
        private View parent;
        /**
         * An empty list passed to every card.
         */
        public List<Date> liang = new ArrayList<>();

        public PopCalendar(Context context) {
            // The superclass gets the application context, while the given context is kept for
            // inflating the layout and building the cards.
            super(context.getApplicationContext());
            this.context = context;
        }

        /**
         * Used for the built popup; parent is the anchor that show() drops down from.
         */
        public PopCalendar(View view, int width, int height, View parent) {
            super(view, width, height);
            this.parent = parent;
        }

        public synchronized PopCalendar getInstance(Context context,
                                                    View parent, int gravity,
                                                    CalendarCard.OnCellClickListener onClickdate, final List<String> haveScheduleList) {
            // A gravity of -1 keeps the BOTTOM default.
            if (-1 != gravity) {
                GRAVITY_FOR_POP = gravity;
            }
            // Returns null without building anything if context or parent is null.
            if (null != context && null != parent) {
                // Builds the popup once per factory; later calls return the cached instance.
                if (instance == null) {
                    View view = LayoutInflater.from(context).inflate(
                            R.layout.layout_calendar, null);
                    // Measuring with UNSPECIFIED makes getMeasuredHeight valid before the popup is
                    // shown, which isShowPop relies on.
                    view.measure(View.MeasureSpec.UNSPECIFIED,
                            View.MeasureSpec.UNSPECIFIED);
                    mViewPager = (ViewPager) view
                            .findViewById(R.id.activity_user_calendar_Viewpager);
                    preImgBtn = (TextView) view
                            .findViewById(R.id.activity_user_calendar_PreMonthBtn);
                    nextImgBtn = (TextView) view
                            .findViewById(R.id.activity_user_calendar_NextMonthBtn);
                    slide_time = (TextView) view.findViewById(R.id.slide_time);
                    instance = new PopCalendar(view,
                            ViewPager.LayoutParams.MATCH_PARENT,
                            ViewPager.LayoutParams.WRAP_CONTENT, parent);
                    final CalendarCard.OnCellClickListener listener = onClickdate;
                    slide_time.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A title tap reloads setDate's month with flag "3", so a card's
                            // changeDate must already have set setDate.
                            String year_month = setDate.getYear() + "-" + String.format("%02d", setDate.getMonth());
                            callService(year_month, 0, null, false, "3");
                        }
                    });
                    preImgBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moving the pager fires onPageSelected, which does the month load;
                            // the button itself loads nothing.
                            mViewPager.setCurrentItem(mViewPager
                                    .getCurrentItem() - 1);
                        }
                    });
                    nextImgBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mViewPager.setCurrentItem(mViewPager
                                    .getCurrentItem() + 1);
                        }
                    });
                    // Three cards are enough because slide picks among them by position % 3.
                    views = new CalendarCard[3];
                    for (int i = 0; i < 3; i++) {
                        class CellClickListener implements
                                CalendarCard.OnCellClickListener {
                            @Override
                            public void clickDate(
                                    CustomDate date) {
                                if (null != listener)
                                    listener.clickDate(date);
                            }

                            @Override
                            public void changeDate(
                                    CustomDate date) {
                                // setDate is stored before forwarding so swipes and title taps use
                                // the month now on screen.
                                setDate = date;
                                if (null != listener) listener.changeDate(date);
                                slide_time.setText(date.getYear() + "年" + date.getMonth() + "月");
                                // Month 1 labels the previous button with the year before;
                                // date.getYear() - 1 is integer arithmetic done before the string
                                // join, so year Y gives (Y-1)年12月.
                                if (date.getMonth() == 1) {
                                    preImgBtn.setText(date.getYear() - 1 + "年12月");
                                } else {
                                    preImgBtn.setText(date.getYear() + "年" + (date.getMonth() - 1) + "月");
                                }
                                // Month 12 likewise labels the next button with the following year
                                // and month 1.
                                if (date.getMonth() == 12) {
                                    nextImgBtn.setText(date.getYear() + 1 + "年1月");
                                } else {
                                    nextImgBtn.setText(date.getYear() + "年" + (date.getMonth() + 1) + "月");
                                }
                            }

                        }
                        views[i] = new CalendarCard(context,new CellClickListener(), liang, haveScheduleList);

                    }
                    popAdapter = new CalendarViewAdapter<>(views);

                    // The first card is current because the pager opens on page 498, and 498 % 3 =
                    // 0.
                    calendarCard = popAdapter.getAllItems()[0];
                    setViewPager();
                    // The popup gets a solid background drawable.
                    ColorDrawable dw = new ColorDrawable(-1);
                    instance.setBackgroundDrawable(dw);

                }
                return instance;
            }
            return null;
        }

        public void show() {

            // On the built popup instance is still null, so it points at mCalendar, which
            // isShowPop has assigned before calling show.
            if (null == instance) {
                instance = mCalendar;
            }
            if (!instance.isShowing()) {
                try {
                    // Drops down below parent with no offset; any exception is printed and
                    // swallowed, and the popup stays hidden.
                    instance.showAsDropDown(parent, X_LOCATION, Y_LOCATION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void setViewPager() {
            mViewPager.setAdapter(popAdapter);
            mViewPager.setCurrentItem(498);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Leaving a month clears the selected day so a later reload does not filter
                    // the new month to a day from the old one.
                    clickDateShare = null;//重置已选择日期
                    measureDirection(position);
                    updateCalendarView(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        /**
         * Compares with the previous page to find the swipe direction; an equal position leaves
         * the previous direction in place.
         */
        private void measureDirection(int position) {
            if (position > mCurrentIndex) {
                mDirection = SildeDirection.RIGHT;

            } else if (position < mCurrentIndex) {
                mDirection = SildeDirection.LEFT;
            }
            mCurrentIndex = position;
        }

        private void updateCalendarView(int position) {
            // The target month comes from setDate, the month before the swipe: month 12 swiped
            // right requests next year's "-01".
            if (mDirection == SildeDirection.RIGHT) {
                //加载相应月的数据
                callService(rightDate(setDate), position, popAdapter, true, "1");
            } else if (mDirection == SildeDirection.LEFT) {
                // Month 1 swiped left requests the previous year's "-12"; the card moves only when
                // the flag "1" response arrives.
                callService(leftDate(setDate), position, popAdapter, false, "1");
            }
        }

        /**
         * Also stores the result in the activity's dateString field; e.g. month 5 gives year-"04".
         */
        public String leftDate(CustomDate date) {
            if (date.getMonth() == 1) {
                dateString = date.getYear() - 1 + "-12";
            } else {
                String s = String.format("%02d", date.getMonth() - 1);
                dateString = date.getYear() + "-" + s;
            }
            return dateString;
        }

        /**
         * Also stores the result in dateString; e.g. month 9 gives year-"10".
         */
        public String rightDate(CustomDate date) {
            if (date.getMonth() == 12) {
                dateString = date.getYear() + 1 + "-01";
            } else {
                String s = String.format("%02d", date.getMonth() + 1);
                dateString = date.getYear() + "-" + s;
            }
            return dateString;
        }

        /**
         * Clears the instance field only; the content view and the pager state stay on their
         * objects.
         */
        public void destroy() {
            instance = null;
        }
    }

    /**
     * 滑动日历更换日程
     */
    public void slide(CalendarViewAdapter<CalendarCard> popAdapter, boolean isRight, int position) {
        // The card is chosen by position modulo the three cards: 499 gives 1, 500 gives 2 and 501
        // gives 0 again.
        CalendarCard[] mShowViews = popAdapter.getAllItems();
        if (isRight) {
            calendarCard = mShowViews[position % mShowViews.length];
            calendarCard.rightSlide(haveScheduleList);
        } else {
            calendarCard = mShowViews[position % mShowViews.length];
            calendarCard.leftSlide(haveScheduleList);
        }
    }

    /**
     * Swipe direction used by measureDirection and updateCalendarView.
     */
    enum SildeDirection {
        RIGHT, LEFT, NO_SILDE;
    }
}
