package cn.cydatix.online.smsapi.core;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.cydatix.online.smsapi.Feature;
import cn.cydatix.online.smsapi.ListenerRegistry;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.ServerConstants;
import cn.cydatix.online.util.StackTraceUtil;

import org.json.JSONObject;

/**
 * Scene recognition rules ({"data":[...]}) from the server, kept in preferences and refreshed when
 * the feature starts.
 */
public class AutoRecognizer implements Feature {
	private static final String PREF_RULES = "cn.cydatix.online.smsapi.pref_auto_recognize_rules";
	private static final long RETRY_INTERVAL = 10 * 60 * 1000L;

	private static volatile AutoRecognizer instance;

	private String rules;
	private long lastAttempt;

	public static AutoRecognizer getInstance() {
		if (instance == null) {
			synchronized (AutoRecognizer.class) {
				if (instance == null) {
					instance = new AutoRecognizer();
					ListenerRegistry.register(instance);
				}
			}
		}
		return instance;
	}

	/**
	 * The kept rules; fetched first when none are kept. Null when none can be had.
	 */
	public static String getRecognizedResult(Context context) {
		return getInstance().getRules(context);
	}

	private synchronized String getRules(Context context) {
		if (rules == null) {
			rules = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_RULES, null);
		}
		if (rules == null && System.currentTimeMillis() - lastAttempt > RETRY_INTERVAL) {
			update(context);
		}
		return rules;
	}

	private synchronized void update(Context context) {
		lastAttempt = System.currentTimeMillis();
		try {
			byte[] data = HttpUtil2.request(getUrl(context), null, context);
			String result = new String(data, "UTF-8");
			if (new JSONObject(result).optJSONArray("data") != null) {
				rules = result;
				PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_RULES, result).apply();
			}
		} catch (Exception e) {
			Log.e("AutoRecognizer", StackTraceUtil.getStackTraceString(e));
		}
	}

	@Override
	public void start(Context context) {
		update(context);
	}

	@Override
	public Priority getPolicy() {
		return Priority.DEFAULT;
	}

	/**
	 * A URL stored in preferences overrides the built-in default.
	 */
	private static String getUrl(Context context) {
		String url = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("cn.cydatix.online.smsapi.url_auto_recognize_regex", null);
		if (url == null) {
			url = new String(ServerConstants.fetchSceneRecognitionsUrl);
		}
		return url;
	}
}
