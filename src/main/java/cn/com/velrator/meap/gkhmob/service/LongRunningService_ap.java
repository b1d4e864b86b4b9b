package cn.com.velrator.meap.gkhmob.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CStringUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.SDCardHelper;

/**
 * Started service that polls the clock and broadcasts a morning or afternoon reminder on
 * non-holiday days; the static isLoop flag pauses polling between reminders.
 */
public class LongRunningService_ap extends Service {
	public static boolean isLoop = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isLoop = true;
	}

	/**
	 * True only when the file under the public "data" directory holds exactly this key after
	 * trimming; no mounted card or no file counts as not reminded.
	 */
	private boolean isAlreadyRemind(String date) {
		boolean isRemind = false;
		if (SDCardHelper.isSDCardMounted()) {
			String type = SDCardHelper.getSDCardPublicDir("data");
			File dir = new File(type);
			byte[] resutl =
							SDCardHelper.loadFileFromSDCard(dir.getAbsolutePath()
											+ "/" + "file.txt");
			if (resutl != null) {
				isRemind = date.equals(new String(resutl).trim());
			}
		}
		return isRemind;
	}

	private Thread thread = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the first start creates the loop; later start commands leave the running thread as
		// it is.
		if (thread == null) {
			thread = new Thread(new Runnable() {
				public void run() {
					long current = 0;
					Date todayDate = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat myFm2 = new SimpleDateFormat("yy/MM/dd HH:mm");
					// current cycles 0, 10, 20, 0, so the clock is checked only on every third
					// 30-second pass, roughly every 90 seconds; each three-minute window below
					// therefore still gets at least one check.
					while (true) {
						if (current > 20) {
							break;
						}
						if (isLoop) {
							todayDate = new Date();
							String isJiaQitempDateString = sdf.format(todayDate);
							// Uses the same yyyy-MM-dd text as the jiaqiList entries; on a listed
							// day the thread sleeps an hour per pass.
							if (isJiaQi(isJiaQitempDateString)) {
								SystemClock.sleep(60 * 60 * 1000);
							} else if (current == 20) {
								String tempDateString = myFm2.format(todayDate);
								if (tempDateString != null && !tempDateString.trim().equals("")) {
									if (tempDateString.endsWith("08:18") || tempDateString.endsWith("08:20")||tempDateString.endsWith("08:19")) {
										if (handler != null) {
											Message message = Message.obtain();
											message.obj = true;
											message.what = 100100;
											// A morning reminder already recorded for today still
											// pauses the loop via 100102 but sends no broadcast.
											if (isAlreadyRemind(isJiaQitempDateString + "-" + "am")) {
												message.what = 100102;
											}
											handler.sendMessage(message);
										} else {
											isLoop = false;
										}

									} else if (tempDateString.endsWith("16:58") || tempDateString.endsWith("16:59") || tempDateString.endsWith("17:00")) {

										if (handler != null) {
											Message message = Message.obtain();
											message.obj = false;
											message.what = 100100;
											handler.sendMessage(message);
										} else {
											isLoop = false;
										}
									}
								}
							}
						}
						if (current >= 20) {
							current = 0;
						} else {
							current += 10;
						}
						SystemClock.sleep(30 * 1000);
					}
				}
			});
			thread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	Bundle bundle = null;
	/**
	 * Bound to the thread that creates the service, so messages from the polling thread are
	 * handled there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 100100) {
				Intent intent = new Intent();
				bundle = new Bundle();
				if (msg.obj == null || !msg.obj.toString().equals("true")) {
					bundle.putString("isAM", "false");
				} else {
					bundle.putString("isAM", "true");

				}
				intent.putExtras(bundle);
				intent.setAction("com.xiao.xi.push.tixing");
				// Five hours outlasts each three-minute window, so one window yields one
				// broadcast; a pause starting in the morning window ends before the afternoon
				// window opens.
				isLoop = false;
				// pause reminders for five hours, then resume the polling loop
				if (temp == null || !temp.isAlive()) {
					temp = new Thread(new Runnable() {
						@Override
						public void run() {
							SystemClock.sleep(5 * 60 * 60 * 1000);
							isLoop = true;
						}
					});
					temp.start();
				}
				sendBroadcast(intent);
			} else if (msg.what == 100102) {
				isLoop = false;
				// Only one resume thread runs at a time; a pause that arrives while it is alive
				// does not extend it.
				if (temp == null || !temp.isAlive()) {
					temp = new Thread(new Runnable() {
						@Override
						public void run() {
							SystemClock.sleep(5 * 60 * 60 * 1000);
							isLoop = true;
						}
					});
					temp.start();
				}
			}

		}

	};
	List<String> jiaqiList = null;

	/**
	 * The holiday list is the fixed dates plus every Saturday and Sunday returned by
	 * CStringUtils.dateSplit for 2016; other days never count as holidays.
	 */
	void getJiaQi() {
		jiaqiList = new ArrayList<String>();
		jiaqiList.add("2016-09-15");
		jiaqiList.add("2016-09-16");
		jiaqiList.add("2016-09-17");
		jiaqiList.add("2016-10-01");
		jiaqiList.add("2016-10-02");
		jiaqiList.add("2016-10-03");
		jiaqiList.add("2016-10-04");
		jiaqiList.add("2016-10-05");
		jiaqiList.add("2016-10-06");
		jiaqiList.add("2016-10-07");
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date minDate = dateFormat.parse("2016-01-01");
			Date maxDate = dateFormat.parse("2016-12-31");
			List<Date> lists = CStringUtils.dateSplit(minDate, maxDate);
			if (!lists.isEmpty()) {
				for (Date date : lists) {
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
						String tmep = dateFormat.format(cal.getTime());
						jiaqiList.add(tmep);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Thread temp = null;

	/**
	 * Builds the list lazily on first call; only the polling thread calls this.
	 */
	private boolean isJiaQi(String dateString) {
		if (jiaqiList == null) {
			getJiaQi();
		}
		return jiaqiList.contains(dateString);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (thread != null) {
		}
	}

}
