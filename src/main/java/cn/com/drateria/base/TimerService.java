/*
 * Pre-Lollipop fallback that runs the timer callbacks from an IntentService woken by AlarmManager.
 * Each creation sets a one-shot alarm one period ahead whose PendingIntent restarts this service.
 * The IntentService stops itself after onHandleIntent runs the callbacks, so the next alarm
 * creates it again and the chain repeats every eight hours.
 */
package cn.com.drateria.base;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

@Keep
public class TimerService extends IntentService {
	private static final String TAG = "SafeTimer";
	private final int PERIODIC = 1000 * 60 * 60 * 8;

	public TimerService() {
		super("SafeTimer");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		scheduleAlarm();
	}

	@Override
	public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {
		TimerObserver.getInstance(getApplicationContext()).callBack(getApplicationContext());
	}

	private void scheduleAlarm(){
		Intent intent = new Intent(getApplicationContext(), TimerService.class);
		// Request code 0 with an identical intent gives the same PendingIntent each time, so a new
		// alarm replaces any earlier one instead of stacking.
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// 下次触发时间为当前时间之后一个周期
		long triggerAt = System.currentTimeMillis() + PERIODIC;
		// From KitKat, set may be deferred by the system, so setExact keeps the eight-hour
		// spacing.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
		}else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
		}
	}
}
