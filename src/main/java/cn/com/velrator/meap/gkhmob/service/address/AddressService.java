/*
 * Shows a draggable caller card over other apps when a call rings or an outgoing call is placed,
 * filled from a locally cached contact list. onCreate registers a call-state listener and an
 * outgoing-call receiver, and both hand the phone number to showToast. showToast builds the
 * overlay, matches the number against the cached users and adds the view only on a match. The IDLE
 * call state removes the view again, and onDestroy unregisters both listeners. The card's position
 * is saved when a drag ends and restored for the next card, through the shared mParams object.
 */
package cn.com.velrator.meap.gkhmob.service.address;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.strongflc.appclient.R;
import com.galnovex.uap.um.service.ServiceCallback;

import java.util.ArrayList;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.contact.MAService_contact;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.contacts.Constant_user;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressService extends Service {
	public static final String tag = "AddressService";
	private TelephonyManager mTM;
	private MyPhoneStateListener mPhoneStateListener;
	private InnerOutCallReceiver mInnerOutCallReceiver;
	private WindowManager mWM;
	private int mScreenHeight;
	private int mScreenWidth;
	private View mViewToast;
	private TextView tv_toast_name;
	private TextView tv_toast_dep;
	private WindowManager.LayoutParams params;
	/**
	 * showToast always aliases params to this one instance, so a dragged x/y stays in it between
	 * cards until the saved values overwrite it.
	 */
	private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
	private Context context;
	private String user_name;
	private TextView address_department;
	private TextView address_org;
	private TextView address_name;
	private TextView address_phone_number;
	private TextView cancel_address;
	private ImageView address_head_image;
	/**
	 * When contactName is non-empty, the card was added to the window, and the IDLE branch uses
	 * this to decide whether removeView is needed.
	 */
	private String contactName;
	private String contactOrg;
	private String contactDep;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service cannot be bound and only runs while started.
		return null;
	}

	@Override
	public void onCreate() {
		mTM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Log.e("mmmm", "服务启动");
		mPhoneStateListener = new MyPhoneStateListener();
		mTM.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		mWM = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The screen size is read once here and is later used only as the upper bound when
		// clamping drags.
		mScreenHeight = mWM.getDefaultDisplay().getHeight();
		mScreenWidth = mWM.getDefaultDisplay().getWidth();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		mInnerOutCallReceiver = new InnerOutCallReceiver();
		registerReceiver(mInnerOutCallReceiver, intentFilter);
		context = this;
		super.onCreate();
	}

	class MyPhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					Log.e("mmmm", "监听到来电");
					showToast(incomingNumber);
					break;

				case TelephonyManager.CALL_STATE_OFFHOOK:

					break;
				// When the call ends, the card is removed only if a contact matched, and
				// contactName is cleared so a later IDLE does not try to remove the view again.
				case TelephonyManager.CALL_STATE_IDLE:
					try {
						if (mWM != null && mViewToast != null) {
							if (!TextUtils.isEmpty(contactName)) {
								contactName = null;
								mWM.removeView(mViewToast);
							}
						}
					} catch (Exception e) {
						LogUtils.e(e);
						e.printStackTrace();
					}
					break;
			}

			super.onCallStateChanged(state, incomingNumber);
		}

	}

	class InnerOutCallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			Log.e("mmmm", "监听到来电");

			// For ACTION_NEW_OUTGOING_CALL, the dialed number is read from the broadcast's result
			// data.
			String phone = getResultData();
			showToast(phone);
		}

	}

	public void showToast(String incomingNumber) {
		params = mParams;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		params.format = PixelFormat.TRANSLUCENT;
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.setTitle("Toast");
		params.gravity = Gravity.CENTER;
		// A new view is inflated on every call, so mViewToast and the TextView fields always point
		// at the latest card.
		mViewToast = View.inflate(this, R.layout.phone_toast_view, null);
		cancel_address = (TextView) mViewToast.findViewById(R.id.cancel_address);
		address_name = (TextView) mViewToast.findViewById(R.id.address_name);
		address_org = (TextView) mViewToast.findViewById(R.id.address_org);
		address_department = (TextView) mViewToast.findViewById(R.id.address_department);
		cancel_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWM.removeView(mViewToast);
			}
		});

		mViewToast.setOnTouchListener(new View.OnTouchListener() {
			private int startX;
			private int startY;

			// Each move adds the finger's change since the previous event to the window position,
			// then resets the start point. For example, a DOWN at x=100 and a MOVE to 130 shifts
			// params.x by 30, and the next MOVE is measured from 130.
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startX = (int) event.getRawX();
						startY = (int) event.getRawY();

						break;
					case MotionEvent.ACTION_MOVE:
						int moveX = (int) event.getRawX();
						int moveY = (int) event.getRawY();

						int disX = moveX - startX;
						int disY = moveY - startY;
						params.x += disX;
						params.y += disY;

						// Only the right and bottom limits are applied. With a width of 1080 and a
						// 400-wide view, x is capped at 680, and y is also kept 22 pixels above
						// the bottom limit.
						if (params.x > mScreenWidth - mViewToast.getWidth()) {
							params.x = mScreenWidth - mViewToast.getWidth();
						}
						if (params.y > mScreenHeight - mViewToast.getHeight() - 22) {
							params.y = mScreenHeight - mViewToast.getHeight() - 22;
						}
						mWM.updateViewLayout(mViewToast, params);

						startX = (int) event.getRawX();
						startY = (int) event.getRawY();
						break;
					case MotionEvent.ACTION_UP:
						// The final position is saved when the drag ends, so the next card opens
						// where the user left this one.
						SpUtil.putInt(getApplicationContext(), "location_x", params.x);
						SpUtil.putInt(getApplicationContext(), "location_y", params.y);
						break;
				}
				return true;
			}

		});

		// The saved position is restored before the view is added, with defaults of 0 and 30 when
		// nothing has been saved.
		params.x = SpUtil.getInt(getApplicationContext(), "location_x", 0);
		params.y = SpUtil.getInt(getApplicationContext(), "location_y", 30);
		try {
			List<Constant_user> userList = new ArrayList<>();
			// Stored mobile numbers are compared with "86" prepended to the raw number, so an
			// incoming "123" must match a stored "86123" exactly.
			String resultString = "86" + incomingNumber;
			// The contact list is read from a local cache under the key "Constant_list". The first
			// user whose number matches supplies the name, department and organisation.
			userList = (List<Constant_user>) BaseActivityMob_lib.readLocationObject("Constant_list", ArrayList.class);
			if (userList != null && userList.size() != 0) {
				for (Constant_user user : userList) {
					if (!TextUtils.isEmpty(user.getUser_mobilephone()))
						if (resultString.equals(user.getUser_mobilephone())) {
							contactName = user.getUser_name();
							contactDep = user.getDept_name();
							contactOrg = user.getOrg_name();
							break;
						}
				}
			}
			// The overlay is added only when a name is set. Any exception from the lookup or from
			// addView is logged and the card is not shown.
			if (!TextUtils.isEmpty(contactName)) {
				address_name.setText(contactName);
				address_org.setText(contactOrg);
				address_department.setText(contactDep);
				mWM.addView(mViewToast, params);
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}

	}

	/**
	 * Stores the values on a background thread and then posts message 0 with a 3000 ms delay. The
	 * handler then writes the values into the current card's TextViews.
	 */
	private void setToastContent(final String name, final String org, final String dep) {
		new Thread() {
			@Override
			public void run() {
				contactName = name;
				contactOrg = org;
				contactDep = dep;
				mHandler.sendEmptyMessageDelayed(0, 3000);
			}
		}.start();
	}

	/**
	 * This Handler is built with the default constructor while the service is being created, so
	 * handleMessage runs on that thread's looper.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			address_name.setText(contactName);
			address_org.setText(contactOrg);
			address_department.setText(contactDep);
		}

	};

	@Override
	public void onDestroy() {
		// Stops call-state callbacks and unregisters the receiver that onCreate registered.
		if (mTM != null && mPhoneStateListener != null) {
			mTM.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		if (mInnerOutCallReceiver != null) {
			unregisterReceiver(mInnerOutCallReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Builds a "contactlist" search request for the cached logged-in user. If no user is cached,
	 * nothing is sent.
	 */
	private void callServiceToSearchContact(String key_word) {
		JSONObject json = new JSONObject();

		try {
			UserInfo_lib user = (UserInfo_lib) BaseActivityMob_lib.readLocationObject("userInfo_gkh", UserInfo_lib.class);
			if (user != null) {
				json.put("transtype", "contactlist");
				json.put("user_code", user.getUserName());
				json.put("searchTag", "");
				json.put("search", key_word);
				json.put("appid", Constant.appid_contact);
				// Without a network connection, a toast is shown and the request is skipped.
				if (!CommonUtil.isNetworkConnected(this)) {
					CommonUtil.showToast(this, "当前网络不可用,请检查!");
					return;
				} else {
					MAService_contact.callMACommonService(this, new ServiceCallback() {
						@Override
						public void error(String arg0, String arg1) {
						}

						@Override
						public void execute(JSONObject result) {
							LogUtils.e("result : " + result.toString());
							try {
								JSONObject jsObject = (JSONObject) result.opt("result");
								Object object = jsObject.opt("retflag");
								// The result is processed when retflag is missing or is anything
								// other than "1". For example, "0" goes on to read data, while " 1
								// " is trimmed and skipped.
								if (object == null || !object.toString().trim().equals("1")) {
									JSONArray dataJsonArray = jsObject.optJSONArray("data");
									// Only the first entry of data is used, and its user_name
									// decides whether the existing overlay view is added.
									if (dataJsonArray.length() >= 1) {
										JSONObject jsonObject = dataJsonArray.getJSONObject(0);
										user_name = jsonObject.optString("user_name");
										String groupname = jsonObject.optString("groupname");
										if (!TextUtils.isEmpty(user_name)) {
											mWM.addView(mViewToast, params);
										}
									}
								}
							} catch (Exception e) {
								LogUtils.e(e);
								e.printStackTrace();
							}

						}

					}, json);
				}

			}
		} catch (Exception e) {
			Log.e("mmmm", "" + e);
			e.printStackTrace();
		}

	}

}
