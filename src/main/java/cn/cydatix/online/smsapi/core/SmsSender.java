package cn.cydatix.online.smsapi.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.util.Log;

import cn.cydatix.online.smsapi.LogEntry;
import cn.cydatix.online.smsapi.LogManager;
import cn.cydatix.online.util.DeviceInfo;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.smsapi.NumberUtil;
import cn.cydatix.online.util.PermissionUtil;
import cn.cydatix.online.util.ServerConstants;
import cn.cydatix.online.util.StackTraceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One-shot thread: it sends a single message and then quits its looper.
 */
public class SmsSender extends HandlerThread {
	private static String TAG = "SmsSender";

	private Context context;
	private Handler handler;

	public SmsSender(Context context) {
		super(TAG);

		this.context = context;
	}

	protected void onLooperPrepared() {
		super.onLooperPrepared();

		handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Every message is treated as a send; the expected layout is [number, content].
				Object[] obj = (Object[]) msg.obj;
				String number = (String) obj[0];
				String content = (String) obj[1];

				sendAndQuit(number, content);
			}
		};
	}

	private void sendAndQuit(String number, String content) {
		String billId = DeviceInfo.getSimPhoneNumber(context);
		String iccid = DeviceInfo.getIccid(context);
		DeviceInfo.getAreaCode(iccid);

		// disabled path: store the message locally and poll the server for replies
		if (false) {
			insertSentSms(context, number, content, true);

			for (int i = 0; i < 5; i++) {
				try {
					sleep(2 * 1000);
				} catch (Exception e) {
				}

				boolean received = fetchReceivedSms(context, billId);
				if (received) {
					break;
				}
			}
		} else {
			sendBySms(context, number, content);
		}

		// Drops any further queued sends before the looper stops.
		if (handler != null) {
			handler.removeMessages(3);
		}

		quit();
	}

	/**
	 * Starts the thread if needed, then waits in 200 ms steps for onLooperPrepared to create the
	 * handler. Without this wait, the message could not be queued.
	 */
	public void send(String number, String content) {
		if (!isAlive()) {
			start();
			getLooper();
		}

		while (handler == null) {
			try {
				sleep(200);
			} catch (InterruptedException e) {
			}
		}

		Object[] sms = new Object[] {

		number, content };

		handler.obtainMessage(3, sms).sendToTarget();
	}

	/**
	 * Sends nothing without SMS permission. From an Activity it asks for the permission instead;
	 * from other contexts it returns silently. Errors are only logged.
	 */
	public static void sendBySms(Context context, String number, String content) {
		try {
			if (PermissionUtil.hasSmsPermission(context)) {
				SmsManager smsManager = SmsManager.getDefault();
				// Long text is split into parts. One sent intent (request code 1) and one delivery
				// intent (request code 2) are passed for the whole message.
				ArrayList<String> parts = smsManager.divideMessage(content);
				ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
				sentIntents.add(PendingIntent.getBroadcast(context, 1,
						new Intent("cn.cydatix.online.smsapi.core.SmsSender.SENT"), 0));
				ArrayList<PendingIntent> deliverIntents = new ArrayList<PendingIntent>();
				deliverIntents.add(PendingIntent.getBroadcast(context, 2,
						new Intent("cn.cydatix.online.smsapi.core.SmsSender.DELIVERED"), 0));
				smsManager.sendMultipartTextMessage(number, null, parts,
						sentIntents, deliverIntents);

				Log.d(TAG, "send via sms manager");
			} else if (context instanceof Activity) {

				PermissionUtil.requestPermission(context,
						new String[] { "android.permission.SEND_SMS" }, 1);
			}

		} catch (Exception e) {
			Log.d(TAG, StackTraceUtil.getStackTraceString(e));
		}
	}

	/**
	 * Returns true for any "200" reply, even one carrying no messages.
	 */
	protected static boolean fetchReceivedSms(Context context, String billId) {
		boolean result = false;

		Map<String, String> params = new HashMap<String, String>();
		params.put("Billid", billId);

		try {
			byte[] response = HttpUtil2.request(getReceiveUrl(context),
					params, context);
			String sResult = new String(response);
			JSONObject resultObject = new JSONObject(sResult);
			String returnCode = resultObject.optString("Returncode");
			if ("200".equals(returnCode)) {
				result = true;

				Log.d(TAG, "receive sms via http");

				LogEntry logEntry = new LogEntry(context, 15);
				LogManager.log(context, logEntry);

				String returnMessage = resultObject
						.optString("Returnmessage");
				if (returnMessage != null && returnMessage.length() > 0) {
					// Returnmessage holds records separated by "|", with fields separated by "^".
					// For example, "10086^1500000000000^hi|bad" yields one insert; "bad" has fewer
					// than 3 fields and is skipped.
					String[] messages = returnMessage.split("\\|");
					for (int i = 0; i < messages.length; i++) {
						String[] message = messages[i].split("\\^");
						if (message.length >= 3) {
							String address = message[0];
							long date = NumberUtil.parseLong(message[1]);
							String body = message[2];

							if (address != null && address.length() > 0
									&& body != null && body.length() > 0) {
								insertInboxSms(context, body, address, date,
										true);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}

		return result;
	}

	private static Uri insertSentSms(Context context, String address,
			String body, boolean needSubject) {
		Uri smsUri = null;
		try {
			ContentValues values = new ContentValues();
			values.put("address", address);

			if (needSubject) {
				values.put("subject", "SmsPlus");
			}

			// Type 2 with read set to 1 files the row as an already-read sent message. Returns
			// null if the insert fails.
			values.put("type", "2");
			values.put("read", "1");
			values.put("body", body);
			long date = new Date().getTime();
			values.put("date", date);
			smsUri = context.getContentResolver().insert(
					Uri.parse("content://sms/sent"), values);
		} catch (Exception e) {
		}

		return smsUri;
	}

	private static Uri insertInboxSms(Context context, String address,
			String body, long date, boolean needSubject) {
		Uri smsUri = null;
		try {
			ContentValues values = new ContentValues();
			values.put("address", address);

			if (needSubject) {
				values.put("subject", "SmsPlus");
			}

			// Type 1 with read set to 0 files the row as an unread inbox message.
			values.put("type", "1");
			values.put("read", "0");
			values.put("body", body);
			// A date of 0 is replaced with the current time.
			if (date == 0) {
				date = new Date().getTime();
			}
			values.put("date", date);
			smsUri = context.getContentResolver().insert(
					Uri.parse("content://sms/inbox"), values);
		} catch (Exception e) {
		}

		return smsUri;
	}

	private static String getReceiveUrl(Context context) {
		String url = PreferenceManager.getDefaultSharedPreferences(
				context).getString("cn.cydatix.online.smsapi.url_receive_sms", null);
		if (url == null) {

			url = new String(ServerConstants.findFlowMsgUrl);
		}

		return url;
	}
}
