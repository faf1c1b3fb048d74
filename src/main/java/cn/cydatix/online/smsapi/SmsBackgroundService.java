package cn.cydatix.online.smsapi;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 短信服务
 * 启动后一直在后台运行
 */
public class SmsBackgroundService extends Service {
	// 广播接收器
	private ReceiverBase receiver;
	// 监听短信变化
	private ContentObserver observer;
	// 用于检测全屏状态的悬浮视图
	private WindowManager windowManager;
	private View overlayView;
	
	/**
	 * 创建
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate() {
		super.onCreate();
		
		// 检测全屏状态
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				// Toast类型窗口
				params.type = WindowManager.LayoutParams.TYPE_TOAST;
				params.gravity = Gravity.TOP | Gravity.LEFT;
				// 透明
				params.format = PixelFormat.TRANSLUCENT;
				// 1像素
				params.width = 1;
				params.height = 1;
				// 不可获取焦点+不可触摸
				params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
				overlayView = new View(this);
				overlayView.setBackgroundColor(Color.TRANSPARENT);
				overlayView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						if (visibility == 0) {
							// 非全屏模式，存储状态
							PreferenceManager.getDefaultSharedPreferences(SmsBackgroundService.this).edit()
									.putBoolean("cn.cydatix.online.smsapi.pref_is_fullscreen", false).commit();
						} else {
							// 全屏模式，存储状态
							PreferenceManager.getDefaultSharedPreferences(SmsBackgroundService.this).edit()
									.putBoolean("cn.cydatix.online.smsapi.pref_is_fullscreen", true).commit();
						}
					}
				});
				windowManager.addView(overlayView, params);
			} catch (Exception e) {
				// Ignore
			}
		}
		
		// 监听短信变化
		observer = new SmsActions(new Handler(), this);
		getContentResolver().registerContentObserver(Uri.parse("content://mms-sms/"), true, observer);
		
		// 动态注册广播接收器
		receiver = new ReceiverBase();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SmsActions.getPrimaryAction(this));
		intentFilter.addAction(SmsActions.getSecondaryAction(this));
		registerReceiver(receiver, intentFilter);
		
		// 定时上报SIM卡、上传短信回执记录
		if (!NetSmsService.isAlarmScheduled(this)) {
			NetSmsService.setAlarm(this, true);
		}
		if (!AnaSmsFileService.isAlarmSet(this)) {
			AnaSmsFileService.setAlarm(this, true);
		}
	}
	
	/**
	 * 启动服务
	 * @param intent
	 * @param flags
	 * @param startId
	 * @return START_STICKY
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
	
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}
	
	/**
	 * 销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (windowManager != null && overlayView != null) {
			windowManager.removeView(overlayView);
			windowManager = null;
			overlayView = null;
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (observer != null) {
			getContentResolver().unregisterContentObserver(observer);
		}
	}
}
