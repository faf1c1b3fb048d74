/*
 * Answers identification queries for SMS. smsTrueCheck and getSupportState block on a network call
 * through SmsRequestThread and map Returncode 200 to a positive answer. smsTrueCheckAsync runs the
 * true-check on a new thread and delivers the outcome on the main thread. The select methods read
 * stored records from IdentifyDatabase.
 */
package cn.cydatix.online.smsapi.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.WorkerThread;

import cn.cydatix.online.smsapi.entity.IdentifyInfo;
import cn.cydatix.online.smsapi.entity.SmsIdentifyResult;
import cn.cydatix.online.smsapi.interfaces.SmsIdentifyManager;

import java.util.List;

import org.json.JSONObject;

public class SmsIdentifyManagerImpl implements SmsIdentifyManager {

	private final String prefFileName = "pref_safe_model_files";

	/** 白名单 */
	private static final String[] whiteList = {
	};

	@Override
	public boolean isWhite(String phoneNumber) {
		boolean flag = false;
		// A number is white when it starts with any listed prefix.
		for (String item : SmsIdentifyManagerImpl.whiteList) {
			if (phoneNumber.startsWith(item)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	@Override
	@WorkerThread
	public SmsIdentifyResult smsTrueCheck(Context context, String billId, String content) {
		SmsIdentifyResult result = null;
		// This is a blocking network call, hence @WorkerThread. It yields null when the request
		// fails.
		String res = SmsRequestThread.queryCheckSms(context, billId, content);

		try {
			// A null response means the result is null. A reply with any code still produces a
			// result object; only code 200 sets result 1, and the tip is copied either way.
			if (null != res) {
				result = new SmsIdentifyResult();
				result.setType(SmsIdentifyResult.IDENTIFY_TYPE_REAL);
				JSONObject json = new JSONObject(res);
				int returncode = json.optInt("Returncode");
				if (200 == returncode) {
					result.setResult(1);
				}
				result.setTip(json.optString("Tip"));
			}
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public void smsTrueCheckAsync(final Context context, final String billId, final String content,
			final ResultListener<SmsIdentifyResult> listener) {

		// Each call starts its own thread, and the outcome is posted to the main looper, so
		// listener methods always run on the UI thread.
		Thread thread = new Thread() {

			@Override
			public void run() {
				final SmsIdentifyResult result = smsTrueCheck(context, billId, content);
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (result != null) {
							listener.loadSuccess(result);
						} else {
							listener.loadFail();
						}
					}
				});
			}
		};

		thread.start();
	}

	@Override
	@WorkerThread
	public boolean getSupportState(Context context, String destNum) {
		boolean flag = false;
		String res = SmsRequestThread.querySupport(context, destNum);
		try {
			if (null != res) {
				JSONObject json = new JSONObject(res);
				int returncode = json.optInt("Returncode");
				if (200 == returncode) {
					flag = true;
				}
			}
		} catch (Exception e) {
		}
		return flag;
	}

	@Override
	public IdentifyInfo selectIdentifyInfo(Context context, String messageId) {
		try {
			// The argument may be JSON such as {"type":1,"content":"..."}. Type 1 searches the
			// recovery table by content, and any other type looks up content as a message id. A
			// plain string fails to parse, so the original argument is used as the message id.
			JSONObject json = new JSONObject(messageId);
			int type = json.optInt("type", -1);
			messageId = json.getString("content");
			if (type == 1) {
				return IdentifyDatabase.getInstance(context).findRecoveryByContent(messageId);
			}
		} catch (Exception e) {
		}
		return IdentifyDatabase.getInstance(context).findByMessageId(messageId);
	}

	@Override
	public List<IdentifyInfo> selectAllIdentifyInfo(Context context) {
		return IdentifyDatabase.getInstance(context).findAll();
	}

	@Override
	public List<IdentifyInfo> selectIdentifyInfosByResult(Context context, int result) {
		return IdentifyDatabase.getInstance(context).findByResult(result);
	}
}
