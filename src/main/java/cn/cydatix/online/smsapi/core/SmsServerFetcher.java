package cn.cydatix.online.smsapi.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.cydatix.online.smsapi.interfaces.OnResultListener;
import cn.cydatix.online.util.DeviceInfo;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.ServerConstants;
import cn.cydatix.online.util.StackTraceUtil;
import cn.cydatix.online.util.StringSplitter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Worker thread for port information queries. The result is delivered on the Handler that the
 * caller supplies.
 */
public class SmsServerFetcher extends HandlerThread {
	private Context context;
	private Handler handler;

	public SmsServerFetcher(Context context) {
		super("SmsServerFetcher");

		this.context = context;
	}

	protected void onLooperPrepared() {
		super.onLooperPrepared();

		handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 1:
					// Expected layout is [port, qryType, callback Handler, OnResultListener].
					Object[] obj = (Object[]) msg.obj;
					final String port = (String) obj[0];
					String qryType = (String) obj[1];
					Handler callback = (Handler) obj[2];
					final OnResultListener listener = (OnResultListener) obj[3];

					final String info = queryPortInfo(context, port, qryType);

					callback.post(new Runnable() {

						public void run() {
							listener.onResult(info);
						}
					});

					break;

				default:
					break;
				}
			}
		};

	}

	/**
	 * Starts the thread when needed and queues one query (message 1); the result reaches the
	 * listener on the given Handler.
	 */
	public void query(String port, String qryType, Handler callback, OnResultListener listener) {
		if (!isAlive()) {
			start();
		}
		getLooper();
		while (handler == null) {
			try {
				sleep(20);
			} catch (InterruptedException e) {
			}
		}
		handler.obtainMessage(1, new Object[] { port, qryType, callback, listener }).sendToTarget();
	}

	/**
	 * Drops a query still queued and stops the thread.
	 */
	public void cancel() {
		if (handler != null) {
			handler.removeMessages(1);
		}
		quit();
	}

	/**
	 * Always returns a JSON string: the cached or fetched reply, a 404 body for ignored ports, or
	 * a 500 body on any failure.
	 */
	public static String queryPortInfo(Context context, String port,
			String qryType) {
		String result;

		try {
			port = port.replace("-", "").replace(" ", "");

			if (StringSplitter.isIgnored(port)) {
				return "{'Returncode':'404', 'Returnmessage':'无相关信息'}";
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("Sourport", port);
			params.put("Qrytype", qryType);
			// The cache key is the request URL plus the ICCID when available, so cached answers
			// are kept per SIM. prefetchPorts must build the same key.
			String key = getServerUrl(context) + "?" + "Sourport" + "="
					+ port + "&" + "Qrytype" + "=" + qryType;
			String iccid = DeviceInfo.getIccid(context);
			if (iccid != null && iccid.length() > 0) {
				key += "&" + "Iccid" + "=" + iccid;
			}

			CacheDatabase cache = CacheDatabase.getInstance(context);
			result = cache.selectCache(key);
			if (result == null) {
				byte[] respBytes = HttpUtil2.request(getServerUrl(context),
						params, context);
				result = new String(respBytes);
			}

			JSONObject obj = new JSONObject(result);
			String returnCode = obj.getString("Returncode");
			// A reply read from the cache is parsed and saved again as well.
			if ("200".equals(returnCode)) {
				cache.insertCache(key, obj.toString());
			}
		} catch (Exception e) {
			return "{'Returncode':'500', 'Returnmessage':'服务异常'}";
		}

		return result;
	}

	/**
	 * Queries ports in batches of 100, e.g. 250 ports gives batches 0-99, 100-199 and 200-249. A
	 * failed batch sets the result to false but later batches still run. An empty list returns
	 * true.
	 */
	public static boolean prefetchPorts(Context context, List<String> ports) {
		boolean result = true;
		CacheDatabase cache = CacheDatabase.getInstance(context);

		int total = ports.size();
		for (int i = 0; i < total;) {
			int end = (i + 100) > total ? total : (i + 100);
			List<String> batch = ports.subList(i, end);
			i += 100;

			String joinedPorts = joinPorts(batch);

			Map<String, String> params = new HashMap<String, String>();
			params.put("Sourport", joinedPorts);
			params.put("Qrytype", "all");

			try {
				byte[] respBytes = HttpUtil2.request(
						getServerUrl(context), params, context);
				JSONObject respObj = new JSONObject(new String(
						respBytes));
				String returnCode = respObj.optString("Returncode");
				if ("200".equals(returnCode)) {
					if (batch.size() > 1) {
						// A multi-port reply lists each port under "ports". Each entry gets its
						// own success code and message, so it is cached as if it were a
						// single-port reply.
						JSONArray array = respObj.getJSONArray("ports");
						for (int j = 0; j < array.length(); j++) {
							JSONObject obj = array.getJSONObject(j);
							obj.put("Returncode", "200");
							obj.put("Returnmessage", "接口调用成功");

							String objPort = obj.getString("port");

							String key = getServerUrl(context)
									+ "?"
									+ "Sourport"
									+ "="
									+ objPort
									+ "&"
									+ "Qrytype"
									+ "="
									+ "all";
							String iccid = DeviceInfo
									.getIccid(context);
							if (iccid != null && iccid.length() > 0) {
								key += "&" + "Iccid" + "=" + iccid;
							}
							cache.insertCache(key, obj.toString());
						}
					} else {
						String key = getServerUrl(context) + "?"
								+ "Sourport" + "=" + joinedPorts + "&"
								+ "Qrytype" + "=" + "all";
						String iccid = DeviceInfo.getIccid(context);
						if (iccid != null && iccid.length() > 0) {
							key += "&" + "Iccid" + "=" + iccid;
						}
						cache.insertCache(key, respObj.toString());
					}
				}
			} catch (Exception e) {
				result = false;

				Log.e("SmsServerFetcher",
						StackTraceUtil.getStackTraceString(e));
			}
		}

		return result;
	}

	/**
	 * Joins ports with "_", e.g. ["10086", "10010"] becomes "10086_10010".
	 */
	private static String joinPorts(List<String> ports) {
		if (ports == null) {
			return null;
		}

		StringBuilder builder = new StringBuilder();
		boolean needSeparator = false;
		for (String port : ports) {
			if (needSeparator) {
				builder.append("_");
			} else {
				needSeparator = true;
			}
			builder.append(port);
		}

		return builder.toString();
	}

	public static String getServerUrl(Context context) {
		String url = PreferenceManager.getDefaultSharedPreferences(
				context).getString("cn.cydatix.online.smsapi.url_sms_server", null);
		if (url == null) {

			url = new String(ServerConstants.smsChannelMenuUrl);
		}

		return url;
	}
}
