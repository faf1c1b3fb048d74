package cn.cydatix.online.smsapi;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import cn.cydatix.online.smsapi.core.CacheService;

/**
 * 消息设置页面JavaScript到Java的调用
 */
public class MessageSettingJsCallback {
	private Context context;
	private Handler handler;

	public MessageSettingJsCallback(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	@JavascriptInterface
	public void setCardMessageEnable(boolean enable) {
		if (enable) {
			SmsPlus.enableCardMessage(context);
		} else {
			SmsPlus.disableCardMessage(context);
		}
	}

	@JavascriptInterface
	public void setSpamEnable(boolean enable) {
		if (enable) {
			SmsPlus.enableSpam(context);
			SmsSafeApi.init(context);
		} else {
			SmsPlus.disableSpam(context);
		}
	}

	@JavascriptInterface
	public void updateCache() {
		// The refresh runs on its own thread. The empty message then makes the activity push the
		// new update time to the page.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				CacheService.refreshCache(context);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	@JavascriptInterface
	public void setFullScreenEnable(boolean enable) {
		if (enable) {
			SmsPlus.enableFullScreen(context);
		} else {
			SmsPlus.disableFullScreen(context);
		}
	}
}
