/*
 * Lets the user pick a contact for a schedule. The screen lists recently used contacts read from
 * the local database, and it has rows that open search, department, favourite-department and
 * organisation screens with a selection flag. onCreate runs initVeiw, initListener and initData in
 * that order, because the later steps use the views and the DBManager that initVeiw creates.
 * onResume runs initData again, so the list is re-read from the database whenever the screen
 * returns to the foreground. The confirm button returns result code 44 and closes the activity,
 * and swiping a contact left offers a delete that removes it from the database and rebuilds the
 * list.
 */
package com.galnovex.drarimex.contacts.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.contacts.adapter.SortAdapter_ct;
import com.galnovex.drarimex.schedule.dbhelper.DBManager;
import com.galnovex.sns.im.util.common.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import com.galnovex.drarimex.schedule.vo.ContactsVO;

/**
 * 选择欲约的联系人
 */
public class PickPersonActivity extends BaseActivityMob_lib {
	private View view;
	private TextView title;
	private LinearLayout back;
	private String opFlag;
	private LinearLayout mMyOrgpartmentLl;
	private TextView right;
	private View view1, view2, view3,contactGroupchat;
	private LinearLayout iterfacePeople, userPhone,myDepartment, myAttention;

	private SwipeMenuListView listView;
	private RelativeLayout searchClick;

	private DBManager dbmr;

	// 最近联系人数据集合
	private List<ContactsVO> recentlyContacts = new ArrayList<ContactsVO>();
	/**
	 * Replaced by initData and updateDatas each time the list is reloaded; item clicks and menu
	 * clicks read contacts by position through this adapter, so it must be the one currently set
	 * on listView.
	 */
	private SortAdapter_ct recentlyContactAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is also the content view, so children found through view and title bar
		// views found with findViewById come from the same tree.
		view = View.inflate(mActivity, R.layout.activity_pick_person_ct, null);
		setContentView(view);
		initVeiw();
		initListener();
		initData();
	}



	@Override
	public void initVeiw() {
		right = (TextView) findViewById(R.id.common_title_bar_right);
		right.setVisibility(View.VISIBLE);
		right.setText("确认");

		// initData queries dbmr, so it can only run after initVeiw has created this.
		dbmr = new DBManager(mActivity);

		listView = (SwipeMenuListView) view.findViewById(R.id.recently_contact_list);
		view1 = view.findViewById(R.id.divider_1);
		view2 = view.findViewById(R.id.divider_4);
		view3 = view.findViewById(R.id.divider_5);
		view2.setVisibility(View.GONE);
		view3.setVisibility(View.GONE);
		searchClick = (RelativeLayout) view.findViewById(R.id.search_btn);

		myDepartment = (LinearLayout) view.findViewById(R.id.my_department_ll);
		myAttention = (LinearLayout) view.findViewById(R.id.my_attention_ll);
		userPhone = (LinearLayout) view.findViewById(R.id.use_phone_ll);
		iterfacePeople = (LinearLayout) view.findViewById(R.id.iterface_people_ll);
		contactGroupchat = view.findViewById(R.id.contact_groupchat_ll);
		mMyOrgpartmentLl = (LinearLayout) view.findViewById(R.id.my_orgpartment_ll);
		// These two rows are hidden, so the click listeners wired to them in initListener cannot
		// be reached from this screen while they stay GONE.
		userPhone.setVisibility(View.GONE);
		contactGroupchat.setVisibility(View.GONE);
		back = (LinearLayout) findViewById(R.id.common_title_bar_back);
		title = (TextView) findViewById(R.id.common_title_bar_title);
		title.setText("选择联系人");

	}

	@Override
	public void initListener() {
		// 确认设置联系人
		right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Class classname = null;
				try {
					// The target class is resolved by name at run time instead of being referenced
					// directly.
					classname = Class.forName("com.galnovex.drarimex.schedule.activity.CreateScheduleActivity");
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();

					LogUtils.e(e1);
				}
				Intent intent = new Intent(mActivity, classname);
				// The result is set before finish so that it reaches the activity that started
				// this one with code 44.
				setResult(44, intent);
				finish();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		searchClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent5 = new Intent();
				// selectFlag true is passed to the search, department and favourite screens opened
				// from here, but not to the phone or interface-people screens.
				intent5.putExtra("selectFlag", true);
				intent5.setClass(mActivity.getApplicationContext(), SearchContactActivity_ct.class);
				startActivity(intent5);
			}
		});
		myDepartment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent1 = new Intent();
				// The department list and the favourites both open MyDepartmentActivity_ct; they
				// differ only in opflag ("12" here, "0" below) and in the title string.
				intent1.putExtra("opflag", "12");
				intent1.putExtra("title", getString(R.string.my_department_list));
				intent1.putExtra("selectFlag", true);
				intent1.setClass(mActivity.getApplicationContext(), MyDepartmentActivity_ct.class);
				startActivity(intent1);
			}
		});
		// 跳转我的收藏部门
		myAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent2 = new Intent();
				intent2.putExtra("opflag", "0");
				intent2.putExtra("title", getString(R.string.my_department_favourite));
				intent2.putExtra("selectFlag", true);
				intent2.setClass(mActivity.getApplicationContext(), MyDepartmentActivity_ct.class);
				startActivity(intent2);
			}
		});
		userPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent3 = new Intent();
				intent3.putExtra("title", "常用电话");
				intent3.setClass(mActivity.getApplicationContext(), UsefulTelephoneActivity_ct.class);
				startActivity(intent3);
			}
		});

		iterfacePeople.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent4 = new Intent();
				intent4.setClass(mActivity.getApplicationContext(), InterfacePeopleActivity_ct.class);
				startActivity(intent4);
			}
		});

		mMyOrgpartmentLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent5 = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("title", getString(R.string.contacts_ct_org));
				// The organisation screen gets memerOrOrg "org", the come_from_canyuren marker and
				// showBox true, in a Bundle rather than in single extras.
				bundle.putString("memerOrOrg", "org");
				bundle.putString("come_from_canyuren", "come_from_canyuren");
				bundle.putBoolean("showBox", true);
				intent5.putExtras(bundle);
				intent5.setClass(mActivity.getApplicationContext(), OrgDetailActivity.class);

				startActivity(intent5);
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEven) {
				// Lets the parent intercept again, then hands the event to the list itself and
				// returns true, so the event counts as consumed here.
				listView.getParent().requestDisallowInterceptTouchEvent(false);
				view.onTouchEvent(motionEven);
				return true;
			}
		});
		contactGroupchat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					Class chatclass = Class.forName("com.galnovex.drarimex.message.activity.ChatGroupActivity_msg");
					Intent intent = new Intent(mActivity,chatclass);
					startActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void initData() {
		recentlyContacts = dbmr.queryRecentlyContacts();
		// The creator and listeners are registered again on every initData call, which also runs
		// from onResume; each call replaces the ones set before.
		setSlideListView();
		recentlyContactAdapter = new SortAdapter_ct(mActivity, recentlyContacts, false, true, false);
		listView.setAdapter(recentlyContactAdapter);


	}

	/**
	 * 左滑删除item
	 */
	public void setSlideListView() {
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem item_delete = new SwipeMenuItem(mActivity.getApplicationContext());
				// set item width
				item_delete.setWidth(DensityUtils.dipTopx(mActivity, 60));
				// set item title
				item_delete.setTitle("删除");
				// set item title fontsize
				item_delete.setTitleSize(15);
				// set item title font color
				item_delete.setTitleColor(Color.WHITE);
				// set item background
				item_delete.setBackground(R.drawable.menu_delete_selector_ct);
				// add to menu
				menu.addMenuItem(item_delete);
			}
		};
		// set creator
		listView.setMenuCreator(creator);

		// 侧滑从右向左划动
		listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// position indexes the adapter built from recentlyContacts, so name and cuserId
				// belong to the tapped row.
				String name = recentlyContactAdapter.getItem(position).getContactName();
				Intent intent = new Intent();
				intent.putExtra("name", name);
				intent.putExtra("cuserId",recentlyContactAdapter.getItem(position).getCuserId());
				intent.setClass(mActivity.getApplicationContext(), ContactsDetailActivity_ct.class);
				startActivity(intent);
			}
		});
		// 左滑选项Item的点击事件
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			// step 2. listener item click event
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// delete
					String cuserid = recentlyContactAdapter.getItem(position).getCuserId();
					// The list returned by the delete is overwritten at once by updateDatas, which
					// queries the database again.
					recentlyContacts = dbmr.deleteRecentlyContact(cuserid);

					updateDatas();

					break;

				default:
					break;
				}
				// In SwipeMenuListView, returning false lets the swipe menu close after the click.
				return false;
			}
		});
		listView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
			@Override
			public void onMenuOpen(int i) {

			}

			@Override
			public void onMenuClose(int i) {
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
					}
				};
				timer.schedule(task, 300);
			}
		});
	}


	/**
	 * 删除数据重新加载数据
	 */
	private void updateDatas() {
		// A new adapter is built from a fresh query instead of changing the old one, so positions
		// stay in line with what the database now holds.
		recentlyContacts = dbmr.queryRecentlyContacts();
		recentlyContactAdapter = new SortAdapter_ct(mActivity, recentlyContacts, false, true, false);
		listView.setAdapter(recentlyContactAdapter);

	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the recent contacts, so changes made in screens started from here appear when
		// the user comes back.
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any swipe menu left open, so the list is not shown with a half-open row when the
		// screen returns.
		listView.smoothCloseMenu();
	}
}
