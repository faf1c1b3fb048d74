/*
 * Sends SMS true-check and support queries over HTTP. The static queryCheckSms and querySupport
 * methods normalize their number, post the parameters through HttpUtil2 and return the reply text,
 * or null on any failure. Run as a HandlerThread, the same queries can also be queued as messages;
 * the result is then posted to a reply Handler supplied in the message. URLs come from default
 * SharedPreferences when set, otherwise from ServerConstants.
 */
package cn.cydatix.online.smsapi.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;

import cn.cydatix.online.smsapi.interfaces.OnResultListener;
import cn.cydatix.online.util.Crypto;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.ServerConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求线程
 *
 */
public class SmsRequestThread extends HandlerThread {

	private Handler handler;
	private Context context;

	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();

		// The handler is built once the looper exists, so it stays null until the thread has
		// started and prepared. Messages cannot be queued before that.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// what 0 expects obj as Object[]{billId, content, reply Handler,
					// OnResultListener}, and what 1 expects Object[]{destNum, reply Handler,
					// OnResultListener}.
					Object[] arg = (Object[]) msg.obj;
					final String billId = (String) arg[0];
					final String smsContent = (String) arg[1];
					final Handler checkReplyHandler = (Handler) arg[2];
					final OnResultListener listener = (OnResultListener) arg[3];
					final String result = queryCheckSms(context, billId, smsContent);
					// Without a reply handler the query still runs, but its result is dropped.
					if (null != checkReplyHandler) {
						checkReplyHandler.post(new Runnable() {

							@Override
							public void run() {
								listener.onResult(result);
							}
						});
					}
					break;
				case 1:
					Object[] arg1 = (Object[]) msg.obj;
					final String destNum = (String) arg1[0];
					final Handler supportReplyHandler = (Handler) arg1[1];
					final OnResultListener listener1 = (OnResultListener) arg1[2];
					final String result1 = querySupport(context, destNum);
					if (null != supportReplyHandler) {
						supportReplyHandler.post(new Runnable() {

							@Override
							public void run() {
								listener1.onResult(result1);
							}
						});
					}
					break;
				}
			}
		};
	}

	public SmsRequestThread(Context context) {
		super(AppConstants.THREAD_NAME);
		this.context = context;
	}

	/**
	 * 真伪检测
	 */
	public static String queryCheckSms(Context context, String billId, String smsContent) {
		String result = null;
		try {
			String realBillId = billId;
			// Hyphens and spaces are stripped before sending. For example, "138-0000 1111" becomes
			// "13800001111".
			realBillId = realBillId.replace("-", "");
			realBillId = realBillId.replace(" ", "");
			Map<String, String> param = new HashMap<String, String>();
			param.put("Billid", realBillId);
			param.put("Smsroundup", Crypto.encryptAes(smsContent));
			byte[] resp = HttpUtil2.request(SmsRequestThread.getCheckSmsUrl(context), param,
					context);
			// Any exception, including a failed request, leaves result null, which callers treat
			// as failure.
			result = new String(resp);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 查询业务是否支持
	 */
	public static String querySupport(Context context, String destNum) {
		String result = null;
		try {
			String realdestNum = destNum;
			realdestNum = realdestNum.replace("-", "");
			realdestNum = realdestNum.replace(" ", "");
			Map<String, String> param = new HashMap<String, String>();
			param.put("DestNum", realdestNum);
			byte[] resp = HttpUtil2.request(SmsRequestThread.getSupportUrl(context), param, context);
			result = new String(resp);
		} catch (Exception e) {
		}
		return result;
	}

	private static String getCheckSmsUrl(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// A URL stored under this preference key replaces the built-in one without code changes.
		String ret = pref.getString("cn.cydatix.online.smsapi.url_check_sms_real", null);
		if (ret == null) {
			ret = new String(ServerConstants.smsCheckUrl);
		}
		return ret;
	}

	private static String getSupportUrl(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String ret = pref.getString("cn.cydatix.online.smsapi.url_support_real", null);
		if (ret == null) {
			ret = new String(ServerConstants.destnumQueryUrl);
		}
		return ret;
	}
}
