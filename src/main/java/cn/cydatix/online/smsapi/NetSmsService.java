package cn.cydatix.online.smsapi;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import cn.cydatix.online.util.DeviceInfo;
import cn.cydatix.online.util.NetUtil;

public class NetSmsService extends IntentService {
	public NetSmsService() {
		super("NetSmsService");
	}

	/**
	 * Runs on the IntentService worker thread, one intent at a time.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (!NetUtil.isConnected(this)) {
			return ;
		}
		
		String iccid = DeviceInfo.getIccid(this);
		if (!RegexUtil.isMobile(iccid)) { // 只有移动卡才上报
			return ;
		}
		
		// Reports only between 08:00 and 20:59 local time; hour 20 passes, 21 does not.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (hour < 8 || hour > 20) {
			return ;
		}
		GridItemReporter.report(this, iccid);
	}

	protected static void setAlarm(Context context, boolean enabled) {
		Intent intent = new Intent(context, NetSmsService.class);
		// Request code 0 and this same intent must match isAlarmScheduled, or it would look up a
		// different PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getService(context,
				0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		if (enabled) {
			// First run is 10 minutes from now (600,000 ms), then every 3 hours (10,800,000 ms),
			// waking the device.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + 10 * 60 * 1000, 3 * 60 * 60 * 1000,
					pendingIntent);
		} else {
			alarmManager.cancel(pendingIntent);
			// Cancelling the PendingIntent as well makes isAlarmScheduled report false afterwards.
			pendingIntent.cancel();
		}
	}

	protected static boolean isAlarmScheduled(Context context) {
		Intent intent = new Intent(context, NetSmsService.class);
		// FLAG_NO_CREATE returns null instead of creating one when no matching PendingIntent
		// exists.
		PendingIntent pendingIntent = PendingIntent.getService(context,
				0, intent, PendingIntent.FLAG_NO_CREATE);
		if (pendingIntent != null) {
			return true;
		} else {
			return false;
		}
	}
}
