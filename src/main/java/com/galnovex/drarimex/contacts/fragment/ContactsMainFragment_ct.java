/*
 * Builds the contacts home screen: it inflates the layout, stamps a watermark with the stored
 * username, wires each entry row to launch an activity, and lists recently used contacts from
 * DBManager in a swipe list with a delete action. initViews creates dbmr and looks up every view,
 * so it must run before initLoadData, which onResume calls each time the fragment resumes so the
 * list reloads from the database. A swipe delete goes through deleteRecentlyContact and then
 * updateDatas, which queries again and rebuilds the adapter. Entries for the message module are
 * opened by class name and hidden when mActivity.isHaveMessage() is false.
 */
package com.galnovex.drarimex.contacts.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.contacts.activity.ContactsDetailActivity_ct;
import com.galnovex.drarimex.contacts.activity.InterfacePeopleActivity_ct;
import com.galnovex.drarimex.contacts.activity.MyDepartmentActivity_ct;
import com.galnovex.drarimex.contacts.activity.OrgDetailActivity;
import com.galnovex.drarimex.contacts.activity.SearchContactActivity_ct;
import com.galnovex.drarimex.contacts.activity.UsefulTelephoneActivity_ct;
import com.galnovex.drarimex.contacts.adapter.SortAdapter_ct;
import com.galnovex.drarimex.schedule.dbhelper.DBManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.fragment.BaseFragmentMob_lib;
import drarimex.galnovex.com.commonlib.view.SearchLayout;
import drarimex.galnovex.com.commonlib.view.view.RotateTextView;
import com.galnovex.drarimex.schedule.vo.ContactsVO;

public class ContactsMainFragment_ct extends BaseFragmentMob_lib {
	/**
	 * Created in initViews and used by initLoadData, the delete handler and updateDatas, so it
	 * stays null until the views are built.
	 */
	private DBManager dbmr;
	private SwipeMenuListView listView;
	private SearchLayout searchClick;
	/**
	 * Replaced, not mutated, on each load and after a delete, so the adapter always wraps whatever
	 * list was last read from the database.
	 */
	private List<ContactsVO> recentlyContacts = new ArrayList<ContactsVO>();
	/**
	 * Rebuilt on every load; the item-click and menu handlers read positions through this field,
	 * so they always resolve against the adapter currently set on the list.
	 */
	private SortAdapter_ct recentlyContactAdapter;
	private TextView empty;
	private String opFlag;
	private LinearLayout myDepartment;
	private LinearLayout myAttention;
	private LinearLayout pubaccount;
	private LinearLayout userPhone;
	private LinearLayout iterfacePeople;
	private LinearLayout mMyOrgpartmentLl;
	private TextView search_view;
	private View contactGroupchat;

	public ContactsMainFragment_ct() {
		super();
	}

	/**
	 * Inflates with a null root and looks up each view. When the message module is absent it hides
	 * its rows, then attaches the click handlers and returns the root view.
	 */
	public View initViews() {
		View view = View.inflate(mActivity, R.layout.fragment_main_contacts_ct,
				null);
		empty = (TextView) view.findViewById(R.id.empty_view_main_contact);
		RotateTextView waterMark = (RotateTextView) view
				.findViewById(R.id.chat_message_watermark);
		// The watermark text is whatever value is stored under the key "username_ma".
		String username_ma = BaseActivityMob_lib
				.readLocationValue("username_ma");
		waterMark.setText(username_ma);
		dbmr = new DBManager(mActivity);

		listView = (SwipeMenuListView) view
				.findViewById(R.id.recently_contact_list);
		searchClick = (SearchLayout) view.findViewById(R.id.search_textview);
		myDepartment = (LinearLayout) view.findViewById(R.id.my_department_ll);
		myAttention = (LinearLayout) view.findViewById(R.id.my_attention_ll);
		pubaccount = (LinearLayout) view.findViewById(R.id.pubaccount_ll);
		userPhone = (LinearLayout) view.findViewById(R.id.use_phone_ll);
		iterfacePeople = (LinearLayout) view
				.findViewById(R.id.iterface_people_ll);
		contactGroupchat = view.findViewById(R.id.contact_groupchat_ll);
		boolean isHaveMessage = mActivity.isHaveMessage();
		// Without the message module, both dividers and the two rows whose handlers load message
		// classes by name are hidden, so those entries are never offered.
		if (!isHaveMessage) { // 是否包含message组件
			view.findViewById(R.id.divider_33).setVisibility(View.GONE);
			view.findViewById(R.id.divider_5).setVisibility(View.GONE);
			pubaccount.setVisibility(View.GONE);
			contactGroupchat.setVisibility(View.GONE);
		}
		// This lookup must stay before initOnClick, because that method attaches a listener to
		// this field.
		mMyOrgpartmentLl = (LinearLayout) view.findViewById(R.id.my_orgpartment_ll);
		initSearch();
		initOnClick();
		return view;
	}

	@Override
	public void initData() {
		
	}
	
	/**
	 * Queries the recent contacts, sets up swipe behaviour and installs a new adapter. If the
	 * query returns zero rows, the empty text is shown and the list is gone; otherwise the
	 * reverse.
	 */
	public void initLoadData() {
		recentlyContacts = dbmr.queryRecentlyContacts();
		/** 从数据库查询最近常用联系人数据 */
		setSlideListView();
		recentlyContactAdapter = new SortAdapter_ct(mActivity,
				recentlyContacts, false, false, true,"");
		listView.setAdapter(recentlyContactAdapter);
		if (recentlyContactAdapter.getCount() == 0) {
			empty.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			empty.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	private void initSearch() {

	}

	/**
	 * Each row starts its own activity. Department and attention both open
	 * MyDepartmentActivity_ct, told apart only by "opflag" ("11" versus "0") and their titles.
	 */
	public void initOnClick() {
		searchClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity.getApplicationContext(),
						SearchContactActivity_ct.class);
				startActivity(intent);
			}
		});
		myDepartment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("opflag", "11");
				intent.putExtra("title", getString(R.string.my_department_list));
				intent.setClass(mActivity.getApplicationContext(),
						MyDepartmentActivity_ct.class);
				startActivity(intent);
			}
		});
		myAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("opflag", "0");
				intent.putExtra("title",
						getString(R.string.my_department_favourite));
				intent.setClass(mActivity.getApplicationContext(),
						MyDepartmentActivity_ct.class);
				startActivity(intent);
			}
		});
		pubaccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity is resolved by name at runtime, so this fragment builds without a
				// compile-time reference to the message module.
				try {
					Class<?> pubAccoutClass = Class
							.forName("com.galnovex.drarimex.message.activity.PubAccountActivity");
					Intent intent = new Intent(mActivity, pubAccoutClass);
					intent.putExtra("TITLE",
							getString(R.string.contacts_ct_pubaccout));
					mActivity.startActivity(intent);
				} catch (Exception e) {
					LogUtils.e(e);
					// A missing class is detected by substring on the exception text and shows a
					// fixed toast; any other failure is shown through showToast(e).
					if (e.toString().contains("ClassNotFoundException")) {
						mActivity.showToast("未编译message module.");
					} else {
						mActivity.showToast(e);
					}
					e.printStackTrace();
				}
			}
		});
		userPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "常用电话");
				intent.setClass(mActivity.getApplicationContext(),
						UsefulTelephoneActivity_ct.class);
				startActivity(intent);
			}
		});
		iterfacePeople.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity.getApplicationContext(),
						InterfacePeopleActivity_ct.class);
				startActivity(intent);
			}
		});
		mMyOrgpartmentLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The organisation screen reads these three bundle keys: title, memerOrOrg set to
				// "org", and showBox set to false.
				bundle.putString("title", "组织架构");
				bundle.putString("memerOrOrg", "org");
				bundle.putBoolean("showBox", false);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), OrgDetailActivity.class);
				startActivity(intent);
			}
		});
		// 加载滑动部分
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Lets the parent intercept again, feeds the event to the list's own onTouchEvent,
				// and returns true so no other listener receives it.
				listView.getParent().requestDisallowInterceptTouchEvent(false);
				v.onTouchEvent(event);
				return true;
			}
		});
		this.contactGroupchat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Class<?> groupClass = Class
							.forName("com.galnovex.drarimex.message.activity.ChatGroupActivity_msg");
					Intent intent = new Intent(mActivity, groupClass);

					getActivity().startActivity(intent);
				} catch (Exception e) {
					LogUtils.e(e);
					if (e.toString().contains("ClassNotFoundException")) {
						mActivity.showToast("未编译message module.");
					} else {
						mActivity.showToast(e);
					}
					e.printStackTrace();
				}
			}
		});
	}

	private class ContactOnTouchListener implements View.OnTouchListener {

		/**
		 * Consumes every touch event by returning true without acting on it.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	}

	@Override
	public void onResume() {
		// Reloading here makes contacts added or removed on other screens appear when the user
		// comes back.
		super.onResume();
		// 重新加载数据
		initLoadData();
	}

	/** 侧滑删除联系人数据 */
	public void setSlideListView() {
		// Each row gets one menu item: a 60dp-wide white "删除" label at size 15 on the delete
		// selector background.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem item_delete = new SwipeMenuItem(
						mActivity.getApplicationContext());
				// set item width
				item_delete.setWidth(dp2px(60));
				item_delete.setTitle("删除");
				item_delete.setTitleSize(15);
				item_delete.setTitleColor(Color.WHITE);
				item_delete.setBackground(R.drawable.menu_delete_selector_ct);
				// add to menu
				menu.addMenuItem(item_delete);
			}
		};
		// set creator
		listView.setMenuCreator(creator);
		// Only a leftward swipe opens the menu.
		listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Name and cuserId come from the adapter item at the clicked position and are
				// passed as extras to the detail screen.
				String name = recentlyContactAdapter.getItem(position)
						.getContactName();
				Intent intent = new Intent();
				intent.putExtra("name", name);
				intent.putExtra("cuserId", recentlyContactAdapter
						.getItem(position).getCuserId());
				intent.setClass(mActivity.getApplicationContext(),
						ContactsDetailActivity_ct.class);
				startActivity(intent);
			}
		});
		// set MenuListener
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// Index 0 is the only menu item the creator adds, which is the delete.
				switch (index) {
				case 0:
					String cuserid = recentlyContactAdapter.getItem(position)
							.getCuserId();
					// The list returned by the delete is stored, but updateDatas queries again
					// right away and overwrites it.
					recentlyContacts = dbmr.deleteRecentlyContact(cuserid);
					updateDatas();
				default:
					break;
				}
				return false;
			}
		});

		// other setting
		listView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
			@Override
			public void onMenuOpen(int i) {
			}

			@Override
			public void onMenuClose(int i) {
				// Schedules a task 300 ms after the menu closes; its only action is to cancel its
				// own timer, which ends the timer's thread.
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
	 * Same reload as initLoadData, except it does not re-register the swipe setup and it uses the
	 * five-argument adapter constructor.
	 */
	void updateDatas() {
		recentlyContacts = dbmr.queryRecentlyContacts();
		/** 从数据库查询最近常用联系人数据 */
		recentlyContactAdapter = new SortAdapter_ct(mActivity,
				recentlyContacts, false, false, true);
		listView.setAdapter(recentlyContactAdapter);
		if (recentlyContactAdapter.getCount() == 0) {
			empty.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			empty.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any open swipe menu, so a row is not left half-revealed when the fragment
		// returns.
		listView.smoothCloseMenu();
	}
}
